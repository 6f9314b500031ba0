#!/bin/bash
# AAR handling for a Maven build without the Android SDK:
#  1. unpack every target/aar-files/*.aar (copied there by maven-dependency-plugin) to target/aar/<name>/
#  2. extract each AAR's classes.jar and libs/*.jar into target/classes (javac, kotlinc, surefire see them there)
#  3. compile app + AAR resources with Debian's aapt (v1): R.java for every package, resources.ap_ for Robolectric
# usage: build/android-prep.sh <project basedir> <project build dir>
set -euo pipefail
base=$1; out=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install -y android-framework-res" >&2; exit 1; }
gen=$out/generated-sources/r; ap=$out/aapt; classes=$out/classes
x() { if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else mkdir -p "$2" && (cd "$2" && jar xf "$1"); fi; }
mkdir -p "$out/aar" "$classes"
# drop unpacked AARs whose file is gone (version changed); run 'mvn clean' after version changes anyway,
# since classes extracted from an old version stay in target/classes
for d in "$out"/aar/*/; do d=${d%/}; [ -e "$d" ] && [ ! -f "$out/aar-files/$(basename "$d").aar" ] && rm -rf "$d"; done
for f in "$out"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d=$out/aar/$(basename "$f" .aar)
  if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
    rm -rf "$d"; x "$f" "$d"
    [ -f "$d/classes.jar" ] && x "$d/classes.jar" "$classes"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && x "$j" "$classes"; done
    touch "$d/.done"
  fi
done
rm -f "$classes/META-INF/MANIFEST.MF"
tmp=$out/aapt/r-new; rm -rf "$tmp"; mkdir -p "$gen" "$ap" "$tmp"
S=(); pk=()
for d in "$out"/aar/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt v1 vs. resources written for aapt2 (idempotent rewrites):
  #  <id name="x"/>                      -> <item type="id" name="x"/>
  #  <attr format=".." name="android:x"/> -> <attr name="android:x"/>   (no format on framework attrs)
  #  "@id/x" in layouts (forward refs)   -> "@+id/x"
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  S+=(-S "$d/res")
  pk+=("$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
# the data-binding runtime stand-in (stubs/) reads its view-tag id from androidx.databinding.library.R
pk+=(androidx.databinding.library)
extra=$(IFS=:; echo "${pk[*]}")
A=(); [ -d "$base/src/main/assets" ] && A=(-A "$base/src/main/assets")  # fonts etc., read through AssetManager
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${S[@]}" \
  "${A[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$tmp" -F "$ap/resources.ap_"
set +x
# copy only changed R.java files, so javac's stale-source check does not recompile everything each build
(cd "$tmp" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$tmp/$f" "$gen/$f"; then mkdir -p "$(dirname "$gen/$f")"; cp "$tmp/$f" "$gen/$f"; fi
done
(cd "$gen" && find . -name R.java) | while read -r f; do [ -f "$tmp/$f" ] || rm -f "$gen/$f"; done
