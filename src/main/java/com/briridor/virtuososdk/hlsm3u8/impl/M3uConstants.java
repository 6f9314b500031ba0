/*
 * Holds the compiled regular expressions that Playlist and M3u8ParseUtils use to recognise HLS tag
 * lines and pull values out of them, plus a string constant; the class itself cannot be
 * instantiated.
 */
package com.briridor.virtuososdk.hlsm3u8.impl;

import java.util.regex.Pattern;

public final class M3uConstants {

    /**
     * Callers rely on group numbers. extInfPattern puts the duration (-1, or digits and dots,
     * possibly empty) in group 1 and the title after the first comma in group 2. keyPattern puts
     * METHOD in group 1, the unquoted URI in group 3 and the rest after the next comma in group 4,
     * so METHOD=AES-128,URI="k.bin",IV=0x1 yields AES-128, k.bin and IV=0x1. mediaTimePattern
     * needs a decimal point, so 12.5 matches but 12 does not.
     */
    public static class HlsTagPatterns {

        /**
         * The tag text is inserted as regex source without escaping, and surrounding whitespace
         * and whitespace around the colon are allowed; for #EXT-X-TARGETDURATION the digits then
         * follow as group 1.
         */
        public static String tagPrefixRegex(String tag) {
            return "\\s*" + tag + "\\s*:\\s*";
        }

        // Pattern matcher for EXTINF
        public static final Pattern extInfPattern =
                Pattern.compile(tagPrefixRegex("#EXTINF") + "\\s*(-1|[0-9\\.]*)\\s*(?:,((.*)))?");

        // match EXT-X-MEDIA tag
        public static final Pattern mediaPattern =
                Pattern.compile("^#EXT-X-MEDIA\\s*:\\s*([^=]*)[=](([\"][^\"]*[\"])|([^,]+))([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?");

        // match EXT-X-STREAM-INF tag
        public static final Pattern streamInfPattern =
                Pattern.compile("^#EXT-X-STREAM-INF\\s*:\\s*([^=]*)[=](([\"][^\"]*[\"])|([^,]+))([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?");

        //match EXT-X-KEY tag
        public static final Pattern keyPattern =
                Pattern.compile(tagPrefixRegex("#EXT-X-KEY") +
                        "METHOD=([0-9A-Za-z\\-]*)(,URI=\"([^\\\\\"]*.*)\")?(?:,(.*))?(?:,IV=(.*))?");

        // match EXT-X-TARGETDURATION tag
        public static final Pattern targetDurationPattern =
                Pattern.compile(tagPrefixRegex("#EXT-X-TARGETDURATION") + "([0-9]*)");

        // match EXT-X-MEDIA-SEQUENCE tag
        public static final Pattern mediaSequencePattern =
                Pattern.compile(tagPrefixRegex("#EXT-X-MEDIA-SEQUENCE") + "([0-9]*)");

        // match EXT-X-MEDIA-TIME tags
        public static final Pattern mediaTimePattern =
                Pattern.compile(tagPrefixRegex("#EXT-X-MEDIA-TIME") + "([0-9]*\\.[0-9]*)");

        // match EXT-X-PROGRAM-DATE-TIME tags
        public static final Pattern programDateTimePattern =
                Pattern.compile(tagPrefixRegex("#EXT-X-PROGRAM-DATE-TIME") + "(.*)");
    }

    public static final String URI_TAG = "URI_TAG";

    /**
     * Cannot be instantiated.
     */
    public M3uConstants() {
        // Throwing here makes any construction fail, including through reflection; every member is
        // static.
        throw new AssertionError("Not allowed");
    }
}
