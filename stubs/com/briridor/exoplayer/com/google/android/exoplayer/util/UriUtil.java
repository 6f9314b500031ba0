// Stand-in for the repackaged version-1 player library class UriUtil (not served by any registry):
// hands on to ExoPlayer 2's UriUtil.
package com.briridor.exoplayer.com.google.android.exoplayer.util;

public final class UriUtil {

    private UriUtil() {}

    /** The reference resolved against the base URI (RFC 3986). */
    public static String resolve(String baseUri, String referenceUri) {
        return com.google.android.exoplayer2.util.UriUtil.resolve(baseUri, referenceUri);
    }
}
