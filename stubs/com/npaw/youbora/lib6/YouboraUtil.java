// Stand-in for the Youbora analytics library's helpers (com.npaw.youbora.lib6, not served).
package com.npaw.youbora.lib6;

import java.util.Locale;

public class YouboraUtil {

    /** "host" becomes "https://host" (or "http://host"); a host that already names its protocol is kept. */
    public static String addProtocol(String host, boolean https) {
        if (host.contains("://")) {
            return host;
        }
        return (https ? "https://" : "http://") + host;
    }

    /** For example 1280, 720, 2500000 give "1280x720@2.5Mbps"; unknown parts are left out. */
    public static String buildRenditionString(int width, int height, double bitrate) {
        StringBuilder rendition = new StringBuilder();
        if (width > 0 && height > 0) {
            rendition.append(width).append('x').append(height);
            if (bitrate > 0) {
                rendition.append('@');
            }
        }
        if (bitrate >= 1e6) {
            rendition.append(String.format(Locale.US, "%.1fMbps", bitrate / 1e6));
        } else if (bitrate >= 1e3) {
            rendition.append(String.format(Locale.US, "%.0fKbps", bitrate / 1e3));
        } else if (bitrate > 0) {
            rendition.append(String.format(Locale.US, "%.0fbps", bitrate));
        }
        return rendition.toString();
    }
}
