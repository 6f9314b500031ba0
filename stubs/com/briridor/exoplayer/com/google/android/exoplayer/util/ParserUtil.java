// Stand-in for the repackaged version-1 player library class ParserUtil (not served by any registry):
// XML pull-parser helpers for the DASH manifest, handing on to ExoPlayer 2's XmlPullParserUtil and
// Util.parseXsDuration.
package com.briridor.exoplayer.com.google.android.exoplayer.util;

import com.google.android.exoplayer2.util.XmlPullParserUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads DASH manifest XML through a pull parser: tag checks go to ExoPlayer 2's XmlPullParserUtil,
 * and each attribute read returns its default when the attribute is absent, -1 for numbers and
 * null for strings in the short overloads; a malformed number throws NumberFormatException.
 */
public final class ParserUtil {

    private ParserUtil() {}

    public static boolean isStartTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        return XmlPullParserUtil.isStartTag(xpp, name);
    }

    public static boolean isStartTag(XmlPullParser xpp) throws XmlPullParserException {
        return XmlPullParserUtil.isStartTag(xpp);
    }

    public static boolean isEndTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        return XmlPullParserUtil.isEndTag(xpp, name);
    }

    public static boolean isTextTag(XmlPullParser xpp) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.TEXT;
    }

    /** An xs:duration attribute in milliseconds, or defaultValue when absent. */
    public static long parseDuration(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? defaultValue : com.google.android.exoplayer2.util.Util.parseXsDuration(value);
    }

    public static int parseInt(XmlPullParser xpp, String name) {
        return parseInt(xpp, name, -1);
    }

    public static int parseInt(XmlPullParser xpp, String name, int defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public static long parseLong(XmlPullParser xpp, String name) {
        return parseLong(xpp, name, -1);
    }

    public static long parseLong(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public static String parseString(XmlPullParser xpp, String name) {
        return parseString(xpp, name, null);
    }

    public static String parseString(XmlPullParser xpp, String name, String defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        return value == null ? defaultValue : value;
    }
}
