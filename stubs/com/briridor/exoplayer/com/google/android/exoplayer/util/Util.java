// Stand-in for the repackaged version-1 player library class Util (not served by any registry):
// hands on to ExoPlayer 2's Util where it does the same work; the licence POST is written here.
package com.briridor.exoplayer.com.google.android.exoplayer.util;

import com.google.android.exoplayer2.ExoPlayerLibraryInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class Util {

    public static final int SDK_INT = com.google.android.exoplayer2.util.Util.SDK_INT;

    private Util() {}

    public static boolean areEqual(Object o1, Object o2) {
        return com.google.android.exoplayer2.util.Util.areEqual(o1, o2);
    }

    public static long ceilDivide(long numerator, long denominator) {
        return com.google.android.exoplayer2.util.Util.ceilDivide(numerator, denominator);
    }

    public static String getUserAgent() {
        return ExoPlayerLibraryInfo.VERSION_SLASHY;
    }

    /** POSTs data to url with the given request properties and returns the response body. */
    public static byte[] executePost(String url, byte[] data, Map<String, String> requestProperties) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(data != null);
            connection.setDoInput(true);
            if (requestProperties != null) {
                for (Map.Entry<String, String> property : requestProperties.entrySet()) {
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
            }
            if (data != null) {
                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.close();
            }
            InputStream in = connection.getInputStream();
            try {
                return com.google.android.exoplayer2.util.Util.toByteArray(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Lets a connection closed before its end be dropped instead of drained. The platform's
     * connection needs no help for that on the API levels this build runs on, so nothing is done.
     */
    public static void maybeTerminateInputStream(HttpURLConnection connection, long bytesRemaining) {
    }
}
