// Stand-in for the repackaged version-1 player library class Assertions (not served by any registry):
// hands on to ExoPlayer 2's Assertions.
package com.briridor.exoplayer.com.google.android.exoplayer.util;

public final class Assertions {

    private Assertions() {}

    public static void checkArgument(boolean expression) {
        com.google.android.exoplayer2.util.Assertions.checkArgument(expression);
    }

    public static String checkNotEmpty(String string) {
        return com.google.android.exoplayer2.util.Assertions.checkNotEmpty(string);
    }

    public static <T> T checkNotNull(T reference) {
        return com.google.android.exoplayer2.util.Assertions.checkNotNull(reference);
    }
}
