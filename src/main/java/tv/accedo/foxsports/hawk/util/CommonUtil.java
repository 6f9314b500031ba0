package tv.accedo.foxsports.hawk.util;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static helpers shared by the app.
 */
public class CommonUtil {

    /**
     * True for null, an empty string, collection, map or array. A reference counts by itself,
     * not by its referent.
     */
    public static boolean isNull(Object value) {
        if (value == null) return true;
        if (value instanceof CharSequence) return ((CharSequence) value).length() == 0;
        if (value instanceof Collection) return ((Collection<?>) value).isEmpty();
        if (value instanceof Map) return ((Map<?, ?>) value).isEmpty();
        if (value instanceof Object[]) return ((Object[]) value).length == 0;
        return false;
    }

    /**
     * True when any of the values is one that isNull accepts.
     */
    public static boolean isNullFound(Object... values) {
        if (values == null) return true;
        for (Object value : values) {
            if (isNull(value)) return true;
        }
        return false;
    }

    /**
     * Parses UTC text with a literal T and Z, as the APIs send it. Returns null when the text is
     * empty or unparsable.
     */
    public static Date stringToDate(String text) {
        if (isNull(text)) return null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf.parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Message key of an error code's title, e.g. NO_INTERNET_TITLE.
     */
    public static String getTitleKeyByCode(String code) {
        return code + "_TITLE";
    }

    /**
     * Message key of an error code's description, e.g. NO_INTERNET_DESC.
     */
    public static String getDescKeyByCode(String code) {
        return code + "_DESC";
    }
}
