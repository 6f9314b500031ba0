/*
 * Turns the attribute list of an EXT-X-MEDIA or EXT-X-STREAM-INF manifest line into a map keyed by
 * lower-case attribute name. Each method runs the matching pattern from
 * M3uConstants.HlsTagPatterns over the whole line and then walks the captured groups. A group
 * whose lower-cased text equals a known name is taken as a key, and the group right after it is
 * taken as that key's value. Enumerated and numeric values are only trimmed, while string values
 * also lose their double quotes; attributes with other names are dropped. Playlist.parse then
 * checks the returned maps for required attributes.
 */
package com.briridor.virtuososdk.hlsm3u8.impl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utils for parsing manifest lines
 */
public final class M3u8ParseUtils {

    // main EXT-X-MEDIA tags
    public static final String MEDIA_GROUP_ID = "group-id";
    /**
     * These lower-case names serve both as switch labels and as keys of the returned map, so
     * Playlist reads the map using exactly these strings.
     */
    public static final String MEDIA_LANGUAGE = "language";
    public static final String MEDIA_ASSOC_LANG = "assoc-language";
    public static final String MEDIA_NAME = "name";
    public static final String MEDIA_DEFAULT = "default";
    public static final String MEDIA_AUTOSELECT = "autoselect";
    public static final String MEDIA_FORCED = "forced";
    public static final String MEDIA_URI = "uri";
    public static final String MEDIA_INSTREAM_ID = "instream-id";
    public static final String MEDIA_CHARACTERISTICS = "characteristics";
    public static final String MEDIA_TYPE = "type";

    // main EXT-X-STREAM-INF tags
    public static final String PROGRAM_ID_GROUP = "program-id";
    /**
     * program-id is also used as the default key that parseStreamInfLine fills in before reading
     * the line.
     */
    public static final String RESOLUTION_GROUP = "resolution";
    public static final String BANDWIDTH_GROUP = "bandwidth";
    public static final String AVG_BANDWIDTH_GROUP = "average-bandwidth";
    public static final String CODECS_GROUP = "codecs";
    public static final String VIDEO_GROUP = "video";
    public static final String AUDIO_GROUP = "audio";
    public static final String SUBTITLES_GROUP = "subtitles";
    public static final String CC_GROUP = "closed-captions";
    public static final String NAME_GROUP = "name";

    /**
     * Extracts all parameters for EXT-X-MEDIA tags
     *
     * @param line the Manifest line
     * @return a Map with K,V combinations where K = tag name and V the value, or null if the line does not match
     */
    public static Map<String, String> parseMediaInfLine(String line) {
        Map<String, String> info = new HashMap<>();

        Pattern pattern = M3uConstants.HlsTagPatterns.mediaPattern;
        Matcher matcher = pattern.matcher(line);
        //cue up
        if (matcher.find() && matcher.matches()) {
            //extract group items
            for (int i = 0; i < matcher.groupCount(); i++) {
                // Group 0 is the whole line and never equals a name. The first attribute fills
                // groups 1 to 4 (name, value, quoted form, unquoted form), and each later
                // attribute adds five, starting with an enclosing group that includes the
                // separator. For #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aud",NAME="English", group 1 is
                // TYPE and group 2 is AUDIO; group 6 is GROUP-ID and group 7 is "aud". The loop
                // stops before the last group because a key needs a following value group.
                if (matcher.group(i) != null) {
                    try {
                        String validKey = matcher.group(i);
                        switch (validKey.toLowerCase(Locale.ROOT)) {
                            case MEDIA_TYPE:
                            case MEDIA_AUTOSELECT:
                            case MEDIA_DEFAULT:
                            case MEDIA_FORCED:
                                // Only trimmed, so a quoted value here keeps its quotes;
                                // TYPE=AUDIO is stored as type → AUDIO.
                                info.put(validKey.toLowerCase(Locale.ROOT), matcher.group(i + 1).trim());
                                break;
                            case MEDIA_GROUP_ID:
                            case MEDIA_NAME:
                            case MEDIA_LANGUAGE:
                            case MEDIA_URI:
                            case MEDIA_INSTREAM_ID:
                            case MEDIA_ASSOC_LANG:
                            case MEDIA_CHARACTERISTICS:
                                // Every double quote in the value is removed, so NAME="English" is
                                // stored as name → English.
                                info.put(validKey.toLowerCase(Locale.ROOT), matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            default:
                                break;
                        }
                    } catch (Exception ignored) {
                        // Any exception while reading a value discards the partial map, and the
                        // whole line counts as invalid.
                        return null;
                    }
                }
            }
            return info;
        }
        // Returning null rather than an empty map signals a rejected line; Playlist turns that
        // into a ParseException.
        return null;
    }

    /**
     * Extracts all parameters for EXT-X-STREAM-INF tags
     *
     * @param line the Manifest line
     * @return a Map with K,V combinations where K = tag name and V the value, or null if the line does not match
     */
    public static Map<String, String> parseStreamInfLine(String line) {
        Map<String, String> info = new HashMap<>();

        Pattern pattern = M3uConstants.HlsTagPatterns.streamInfPattern;
        Matcher matcher = pattern.matcher(line);
        if (matcher.find() && matcher.matches()) {
            //default program id
            info.put(PROGRAM_ID_GROUP, "0");
            // program-id was preset to "0" before this loop, so it is replaced only when the line
            // carries PROGRAM-ID, and Playlist's presence check passes without it. For
            // #EXT-X-STREAM-INF:BANDWIDTH=1280000,RESOLUTION=1280x720 the map is program-id 0,
            // bandwidth 1280000, resolution 1280x720.
            for (int i = 0; i < matcher.groupCount(); i++) {
                if (matcher.group(i) != null) {
                    try {
                        String validKey = matcher.group(i);
                        switch (validKey.toLowerCase(Locale.ROOT)) {
                            case PROGRAM_ID_GROUP:
                            case RESOLUTION_GROUP:
                            case BANDWIDTH_GROUP:
                            case AVG_BANDWIDTH_GROUP:
                                // Numeric values keep any quotes, so BANDWIDTH="800000" reaches
                                // Playlist quoted and fails Integer.valueOf there.
                                info.put(validKey.toLowerCase(Locale.ROOT), matcher.group(i + 1).trim());
                                break;
                            case CODECS_GROUP:
                            case VIDEO_GROUP:
                            case AUDIO_GROUP:
                            case SUBTITLES_GROUP:
                            case CC_GROUP:
                            case NAME_GROUP:
                                // CODECS="avc1.4d401f,mp4a.40.2" stays one value because the
                                // quoted alternative in the pattern allows commas; only afterwards
                                // are the quotes stripped.
                                info.put(validKey.toLowerCase(Locale.ROOT), matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            default:
                                break;
                        }
                    } catch (Exception ignored) {
                        return null;
                    }
                }
            }
            return info;
        }
        return null;
    }
}
