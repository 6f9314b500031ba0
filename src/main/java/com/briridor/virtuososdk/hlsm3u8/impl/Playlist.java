/*
 * Parses an HLS M3U8 manifest into an unmodifiable list of Element entries plus playlist-wide
 * settings. parse reads trimmed lines one by one and dispatches on the tag prefix. Tag lines feed
 * values into one shared ElementBuilder; an element is emitted, and the builder reset, at each URI
 * line and at each EXT-X-MEDIA line. Key settings from EXT-X-KEY are kept outside the builder and
 * carry over to every later URI until replaced or cleared by METHOD=NONE. The String, InputStream
 * and channel overloads only wrap their input as a Readable.
 */
package com.briridor.virtuososdk.hlsm3u8.impl;

import android.text.TextUtils;

import media.hls.m3u8.parser.support.ElementBuilder;
import media.hls.m3u8.parser.support.PlaylistElement;
import media.hls.m3u8.parser.support.PlaylistFormat;
import media.hls.m3u8.parser.support.PlaylistLineParser;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;

/**
 * Iteration runs over the elements in the order they were emitted from the manifest.
 */
public final class Playlist implements Iterable<Element> {

    /**
     * mediaSequenceNumber and targetDuration are -1 when the manifest lacks the tag; type defaults
     * to VOD and version to 3 when their tags are absent.
     */
    public int mediaSequenceNumber;
    public final float mediaTime;
    public final String version;
    public final String type;
    public final List<Element> elements;
    public final boolean endSet;
    public final int targetDuration;
    /**
     * Holds the trimmed lines rejoined with CRLF, not the exact input text.
     */
    public final String rawManifest;

    public Playlist(List<Element> elements, boolean endSet, int targetDuration, int mediaSequenceNumber, String type, String version,
                    float time, String rawManifest) {
        // Only elements is checked; every other value is stored as given.
        if (elements == null) {
            throw new NullPointerException("elements");
        }
        this.targetDuration = targetDuration;
        this.mediaSequenceNumber = mediaSequenceNumber;
        this.elements = elements;
        this.endSet = endSet;
        this.type = type;
        this.version = version;
        this.mediaTime = time;
        this.rawManifest = rawManifest;
    }

    public int getMediaSequenceNumber() {
        return mediaSequenceNumber;
    }

    public float getMediaTime() {
        return mediaTime;
    }

    public String getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    @Override
    public Iterator<Element> iterator() {
        return elements.iterator();
    }

    public boolean isEndSet() {
        return endSet;
    }

    public int getTargetDuration() {
        return targetDuration;
    }

    public List<Element> getElements() {
        return elements;
    }

    public String getRawManifest() {
        return rawManifest;
    }

    @Override
    public String toString() {
        return "PlayListImpl{" +
                "elements=" + elements +
                ", endSet=" + endSet +
                ", targetDuration=" + targetDuration +
                ", mediaSequenceNumber=" + mediaSequenceNumber +
                ", type=" + type +
                ", mediaTime=" + mediaTime +
                ", version=" + version +
                '}';
    }

    /**
     * Makes a single pass over the lines; the state that spans lines is the builder, nextKeyInfo
     * and the playlist-level locals declared below. Malformed tags raise ParseException carrying
     * the zero-based line index.
     */
    public static Playlist parse(Readable playlist) throws ParseException {
        if (playlist == null) {
            throw new NullPointerException("playlist");
        }

        //initialize the parser.  Only supporting m3u right now
        PlaylistLineParser parser = new PlaylistLineParser(PlaylistFormat.M3U8);
        // Scanner.nextLine accepts CRLF, LF or CR endings, so manifests with any of them parse
        // alike.
        Scanner scanner = new Scanner(playlist);
        List<Element> elements = new ArrayList<>(10);
        boolean endSet = false;
        int lineNumber = 0;
        // -1 marks a tag as not yet seen, and the duplicate checks for target duration and media
        // sequence rely on it.
        int targetDuration = -1;
        int mediaSquenceNumber = -1;
        // Stays true until the first #EXT line, so every URI line before that point is also
        // format-checked.
        boolean isFirstMediaLine = true;
        String type = "VOD";
        // One builder collects tag data for the next element; build() and reset() always run
        // together when an element is emitted.
        ElementBuilder elemBuilder = new ElementBuilder();
        // Kept outside the builder so that reset() does not clear it; it is copied onto each URI
        // element.
        PlaylistElement.KeyInfo nextKeyInfo = null;
        String version = "3";
        float mediaTime = 0;
        StringBuilder rawManifest = new StringBuilder(500);
        //read through manifest
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine().trim();
            // A separator is added only once something has been appended, so leading blank lines
            // vanish: the lines "", "#EXTM3U", "" give "#EXTM3U\r\n".
            if (rawManifest.length() > 0) {
                rawManifest.append("\r\n");
            }
            rawManifest.append(line);

            // Blank lines are skipped here, but they were already added to rawManifest and they
            // still advance lineNumber.
            if (line.length() > 0) {
                //check tag/non tag condition
                if (line.startsWith("#EXT")) {
                    //extended tag check

                    //for first line check the parser type
                    if (isFirstMediaLine) {
                        // match the parser to the right format
                        parser.checkFormat(lineNumber, line);

                        // Whatever the first #EXT line is, it goes to the parser as the #EXTM3U
                        // header and is not examined by the branches below; a manifest opening
                        // with #EXTINF would have that line taken as the header.
                        parser.parseTag(elemBuilder, "#EXTM3U", line);
                        //do not change this get value again
                        isFirstMediaLine = false;
                    } else {
                        if (line.startsWith("#EXTINF")) {
                            //entry line
                            //use RE to parse
                            Matcher matcher = M3uConstants.HlsTagPatterns.extInfPattern.matcher(line);
                            String title, duration;

                            // For #EXTINF:9.5,Intro group 1 is 9.5 and group 2 is Intro.
                            if ((!matcher.find() && !matcher.matches()) || matcher.groupCount() < 1) {
                                throw new ParseException(line, lineNumber, "EXTINF must specify at " +
                                        "least the duration");
                            } else {
                                duration = matcher.group(1);
                                // groupCount is fixed by the pattern at more than one, so this
                                // branch is always taken; with no comma, group 2 is null and the
                                // title becomes null.
                                if (matcher.groupCount() > 1) {
                                    title = matcher.group(2);
                                } else {
                                    title = "";
                                }
                                try {
                                    // An empty duration, as in #EXTINF:,Intro, fails Float.valueOf
                                    // and becomes a ParseException; -1 parses to -1.0.
                                    elemBuilder.duration = Float.valueOf(duration);
                                    elemBuilder.title = title;
                                } catch (NumberFormatException ex) {
                                    throw new ParseException(line, lineNumber, ex);
                                }
                            }
                            // Duration and title stay on the builder until the next URI line emits
                            // the element.
                            parser.parseTag(elemBuilder, "#EXTINF", line);

                        } else if (line.startsWith("#EXT-X-VERSION")) {
                            //playlist version
                            version = line.substring("#EXT-X-VERSION".length() + 1);
                            // version was taken as the text after the tag and one separator
                            // character, so #EXT-X-VERSION:4 gives 4.
                            parser.parseTag(elemBuilder, "#EXT-X-VERSION", line);
                        } else if (line.startsWith("#EXT-X-PLAYLIST-TYPE")) {
                            //playlist type
                            type = line.substring("#EXT-X-PLAYLIST-TYPE".length() + 1);
                            // Likewise, #EXT-X-PLAYLIST-TYPE:EVENT sets type to EVENT in place of
                            // the VOD default.
                            parser.parseTag(elemBuilder, "#EXT-X-PLAYLIST-TYPE", line);
                        } else if (line.startsWith("#EXT-X-ENDLIST")) {
                            // The end marker only sets the flag and is not passed to the parser.
                            endSet = true;
                        } else if (line.startsWith("#EXT-X-TARGETDURATION")) {
                            //Target duration
                            if (targetDuration != -1) {
                                // The scanner is closed before throwing on a repeated target
                                // duration.
                                scanner.close();  //release the scanner
                                throw new ParseException(line, lineNumber, "#EXT-X-TARGETDURATION duplicated");
                            } else {
                                // parseNumber reads the value through targetDurationPattern, and
                                // the result is narrowed to int.
                                targetDuration = (int) parser.parseNumber(line, lineNumber, M3uConstants.HlsTagPatterns.targetDurationPattern, "#EXT-X-TARGETDURATION");
                                parser.parseTag(elemBuilder, "#EXT-X-TARGETDURATION", line);
                            }
                        } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
                            //media-sequence
                            if (mediaSquenceNumber != -1) {
                                // The same duplicate rule applies to the media sequence number.
                                scanner.close();  //release the scanner
                                throw new ParseException(line, lineNumber,
                                        "#EXT-X-MEDIA-SEQUENCE duplicated");
                            } else {
                                mediaSquenceNumber = (int) parser.parseNumber(line, lineNumber, M3uConstants.HlsTagPatterns.mediaSequencePattern, "#EXT-X-MEDIA-SEQUENCE");
                                parser.parseTag(elemBuilder, "#EXT-X-MEDIA-SEQUENCE", line);
                            }
                        } else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME")) {
                            Matcher matcher = M3uConstants.HlsTagPatterns.programDateTimePattern.matcher(line);
                            if (!matcher.find() || !matcher.matches() || matcher.groupCount() < 1) {
                                throw new ParseException(line, lineNumber,
                                        " must specify date-time");
                            } else {
                                // Three layouts are tried in turn: whole seconds, then
                                // milliseconds, then microseconds, each ending in a Z zone field.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                                System.out.println(formatter.format(new Date()));
                                String dt = matcher.group(1);
                                try {
                                    Date date = formatter.parse(dt);
                                    // Stored on the builder as epoch milliseconds, for the next
                                    // element to carry.
                                    elemBuilder.programDateTime = date.getTime();
                                } catch (java.text.ParseException e) {
                                    try {
                                        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                                        System.out.println(format2.format(new Date()));
                                        // Fractions longer than three digits are cut to three
                                        // first, so .123456+0000 becomes .123+0000 and fits the
                                        // SSS layout.
                                        Date date2 = format2.parse(dt.replaceFirst("(\\.\\d{3})\\d+", "$1"));
                                        elemBuilder.programDateTime = date2.getTime();
                                    } catch(java.text.ParseException e2){
                                        try {
                                            SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");
                                            System.out.println(format3.format(new Date()));
                                            // Tried on the untrimmed text only after the
                                            // millisecond parse failed; a failure here is the one
                                            // reported.
                                            Date date3 = format3.parse(dt);
                                            elemBuilder.programDateTime = date3.getTime();
                                        } catch (java.text.ParseException e3) {
                                            throw new ParseException(line, lineNumber, e3);
                                        }
                                    }
                                }
                            }
                        } else if (line.startsWith("#EXT-X-KEY") && !line.contains("faxs://")) {
                            Matcher matcher = M3uConstants.HlsTagPatterns.keyPattern.matcher(line);
                            String method, uri, iv;
                            if (!matcher.find() || !matcher.matches() || matcher.groupCount() < 1) {
                                throw new ParseException(line, lineNumber,
                                        "illegal input: " + line);
                            } else {
                                // Group 3 is the URI without its quotes, and group 4 is the text
                                // after the next comma, so for METHOD=AES-128,URI="k.bin",IV=0x1
                                // the iv is the whole of IV=0x1.
                                method = matcher.group(1);
                                uri = matcher.group(3);
                                iv = matcher.group(4);
                                // The method is compared ignoring case, so NONE and none both
                                // clear the key.
                                if ("none".equalsIgnoreCase(method)) {
                                    //remove any key setting for this element, (i.e. key reset)
                                    nextKeyInfo = null;
                                } else {
                                    //parse uri if present and update nextKeyInfo
                                    nextKeyInfo = new PlaylistElement.KeyInfo(
                                            uri != null ? parser.parseUri(uri, lineNumber) : null, method, iv);
                                }
                            }

                        } else if (line.startsWith("#EXT-X-STREAM-INF")) {

                            //Map conversion of line
                            Map<String, String> streamInfo = M3u8ParseUtils.parseStreamInfLine(line);
                            // Null means the attribute pattern did not match the line.
                            if (streamInfo == null) {
                                //throw exception
                                throw new ParseException(line, lineNumber, "Invalid EXT_X_STREAM_INF line");
                            } else {
                                //check if bandwidth and program id exists
                                if (TextUtils.isEmpty(streamInfo.get("bandwidth")) || TextUtils.isEmpty(streamInfo.get("program-id"))) {
                                    // parseStreamInfLine presets program-id to 0, so in practice
                                    // this rejects lines without BANDWIDTH or with an empty quoted
                                    // PROGRAM-ID.
                                    throw new ParseException(line, lineNumber, "EXT_X_STREAM_INF must specify at least bandwidth and program id");
                                } else {
                                    //success, set streaminfo
                                    CnCLogger.Log.d("PlaylistParser Parsed stream info line with ProgramID("
                                            + streamInfo.get("program-id")
                                            + ") Bandwidth(" + streamInfo.get("bandwidth")
                                            + ") Codecs(" + streamInfo.get("codecs")
                                            + ") Resolution(" + streamInfo.get("resolution")
                                            + ") Subtitles(" + streamInfo.get("subtitles") + ")");

                                    try {
                                        // Integer.valueOf rejects values above 2147483647 and
                                        // quoted numbers, and both cases become a ParseException.
                                        int programId = Integer.valueOf(streamInfo.get("program-id"));
                                        int bandwidth = Integer.valueOf(streamInfo.get("bandwidth"));
                                        String codecs = streamInfo.get("codecs");
                                        String subtitles = streamInfo.get("subtitles");
                                        String audio = streamInfo.get("audio");
                                        String resolution = streamInfo.get("resolution");
                                        // The stream info waits on the builder; the variant URI on
                                        // a following line emits it as one element.
                                        elemBuilder.streamInfo = new PlaylistElement.StreamInfo(programId, bandwidth, codecs, subtitles, audio, line, resolution);
                                    } catch (NumberFormatException ex) {
                                        throw new ParseException(line, lineNumber, ex);
                                    }
                                }
                            }
                        } else if (line.startsWith("#EXT-X-MEDIA-TIME")) {
                            // media time
                            Matcher matcher = M3uConstants.HlsTagPatterns.mediaTimePattern.matcher(line);
                            // #EXT-X-MEDIA-TIME:12.5 sets mediaTime to 12.5; a later tag
                            // overwrites an earlier one.
                            if ((!matcher.find() && !matcher.matches()) || matcher.groupCount() < 1) {
                                throw new ParseException(line, lineNumber, "#EXT-X-MEDIA-TIME must specify float value");
                            } else {
                                try {
                                    mediaTime = Float.valueOf(matcher.group(1));
                                } catch (NumberFormatException ex) {
                                    throw new ParseException(line, lineNumber, ex);
                                }
                            }
                            parser.parseTag(elemBuilder, "#EXT-X-MEDIA-TIME", line);

                        } else if (line.startsWith("#EXT-X-MEDIA")) {

                            // This branch must come after the EXT-X-MEDIA-SEQUENCE and
                            // EXT-X-MEDIA-TIME branches, because their lines also start with
                            // #EXT-X-MEDIA; placed earlier, it would swallow them.
                            Map<String, String> mediaInfo = M3u8ParseUtils.parseMediaInfLine(line);
                            if (mediaInfo == null) {
                                throw new ParseException(line, lineNumber, "Invalid EXT_X_MEDIA line");
                            }
                            //check type
                            if (TextUtils.isEmpty(mediaInfo.get("type")) || TextUtils.isEmpty(mediaInfo.get("group-id")) || TextUtils.isEmpty(mediaInfo.get("name"))) {
                                //throw exception
                                throw new ParseException(line, lineNumber, "EXT_X_MEDIA must specify at least type,group and name");
                            } else {
                                //success, validate uri and instream id
                                switch (mediaInfo.get("type")) {
                                    // The type is compared exactly as written: the subtitles rules
                                    // apply only to lower-case subtitles, closed captions are
                                    // matched in either case, and every other spelling, SUBTITLES
                                    // included, takes the default branch.
                                    case "subtitles":
                                        if (TextUtils.isEmpty(mediaInfo.get("uri")))
                                            throw new ParseException(line, lineNumber, "EXT_X_MEDIA must specify uri for subtitles");
                                        if (!TextUtils.isEmpty(mediaInfo.get("instream-id")))
                                            throw new ParseException(line, lineNumber, "EXT_X_MEDIA must not set instream_id for " + mediaInfo.get("type"));

                                        break;
                                    // Closed-caption renditions must name an INSTREAM-ID and must
                                    // not have a URI, the reverse of subtitles.
                                    case "closed-captions":
                                    case "CLOSED-CAPTIONS":
                                        if (!TextUtils.isEmpty(mediaInfo.get("uri")))
                                            throw new ParseException(line, lineNumber, "EXT_X_MEDIA must not specify uri for closed-captions");
                                        if (TextUtils.isEmpty(mediaInfo.get("instream-id")))
                                            throw new ParseException(line, lineNumber, "EXT_X_MEDIA must specify instream_id for closed-captions");
                                        break;
                                    default:
                                        if (!TextUtils.isEmpty(mediaInfo.get("instream-id")))
                                            throw new ParseException(line, lineNumber, "EXT_X_MEDIA must not set instream_id for " + mediaInfo.get("type"));
                                        break;
                                }
                                CnCLogger.Log.d("Parsed media info line with Type(" + mediaInfo.get("type")
                                        + ") Group-ID(" + mediaInfo.get("group-id")
                                        + ") Language(" + mediaInfo.get("language")
                                        + ") URI(" + mediaInfo.get("uri") + ")");
                                try {
                                    // Only type, group-id, name, autoselect, default, language and
                                    // uri are passed on; forced, assoc-language and
                                    // characteristics are parsed but go no further.
                                    elemBuilder.setMediaInfo(mediaInfo.get("type"), mediaInfo.get("group-id"), mediaInfo.get("name"), mediaInfo.get("autoselect"), mediaInfo.get("default"), mediaInfo.get("language"), mediaInfo.get("uri"), line);
                                } catch (NumberFormatException ex) {
                                    // A NumberFormatException from setMediaInfo is rethrown as a
                                    // ParseException for this line.
                                    CnCLogger.Log.d("Caught exception.  Throwing new parse exception.", ex);
                                    throw new ParseException(line, lineNumber, ex);
                                }
                                //add to element list and start the next element
                                elements.add(elemBuilder.build());
                                // Unlike stream info, a rendition is emitted at once as its own
                                // element, built from the builder's current contents, without
                                // waiting for a URI line.
                                elemBuilder.reset();
                            }
                        } else if (line.startsWith("#EXT-X-I-FRAME-STREAM-INF")) {
                            // I-frame lines become neither elements nor unknown tags.
                            CnCLogger.Log.d("Caught and ignored iframe streams.");
                        } else {
                            //catch all
                            CnCLogger.Log.d("Unknown: '" + line + "'");

                            // store unknown tags as key/value pairs
                            // (the key is the whole line if it did not parse into a key:value pair)
                            int colonPosition = line.indexOf(":");
                            // #EXT-X-FOO:A=1 gives key #EXT-X-FOO and value A=1; #EXT-X-FOO: gives
                            // a null value, and a line without a colon becomes the key with a null
                            // value. These tags attach to the pending element.
                            if (colonPosition > -1) {
                                String key = line.substring(0, colonPosition);
                                String value = (colonPosition + 1) < line.length() ? line.substring(colonPosition + 1) : null;
                                elemBuilder.addUnknownTag(key, value);
                            } else {
                                elemBuilder.addUnknownTag(line, null);
                            }
                        }
                    }
                } else if (line.startsWith("#")) {
                    // comment don't do anything
                    CnCLogger.Log.d("----- Comment: " + line);
                } else {

                    //match the parser to the right format
                    if (isFirstMediaLine) {
                        // Until the first #EXT line appears, each URI line is also format-checked.
                        parser.checkFormat(lineNumber, line);
                    }
                    // The current key is attached at emit time, so one key line applies to every
                    // URI after it.
                    elemBuilder.keyInfo = nextKeyInfo;
                    elemBuilder.uri = parser.parseUri(line, lineNumber);
                    // Building and resetting here closes the element; tags that follow belong to
                    // the next URI.
                    elements.add(elemBuilder.build());
                    elemBuilder.reset();
                }
            }

            //increment the line count
            lineNumber++;
        }

        //release scanner
        scanner.close();

        // The list is wrapped so callers cannot change the elements.
        return new Playlist(Collections.unmodifiableList(elements), endSet, targetDuration,
                mediaSquenceNumber, type, version, mediaTime, rawManifest.toString());
    }

    public static Playlist parse(String playlist) throws ParseException {
        if (playlist == null) {
            throw new NullPointerException("playlist");
        }
        return parse(new StringReader(playlist));
    }

    /**
     * Decodes with the platform default charset; Scanner.close at the end of a successful parse
     * also closes this reader and, through it, the stream.
     */
    public static Playlist parse(InputStream playlist) throws ParseException {
        if (playlist == null) {
            throw new NullPointerException("playlist");
        }
        return parse(new InputStreamReader(playlist));
    }

    public static Playlist parse(ReadableByteChannel playlist) throws ParseException {
        if (playlist == null) {
            throw new NullPointerException("playlist");
        }
        // Uses the same default charset as the InputStream overload.
        return parse(Channels.newReader(playlist, Charset.defaultCharset().name()));
    }
}
