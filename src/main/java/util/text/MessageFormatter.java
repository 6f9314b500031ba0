package util.text;

/**
 * Builds log and error messages from parts, without String.format.
 */
public final class MessageFormatter {

    private MessageFormatter() {
    }

    /** The parts' string values (null as "null") joined in order. */
    public static String concat(Object... parts) {
        return builder(parts).toString();
    }

    /** A StringBuilder holding the parts, for the caller to append more. */
    public static StringBuilder builder(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }
}
