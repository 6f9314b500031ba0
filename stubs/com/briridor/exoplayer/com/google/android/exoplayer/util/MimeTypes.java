// Stand-in for the repackaged version-1 player library class MimeTypes (not served by any registry):
// hands on to ExoPlayer 2's MimeTypes.
package com.briridor.exoplayer.com.google.android.exoplayer.util;

public final class MimeTypes {

    private MimeTypes() {}

    public static boolean isText(String mimeType) {
        return com.google.android.exoplayer2.util.MimeTypes.isText(mimeType);
    }
}
