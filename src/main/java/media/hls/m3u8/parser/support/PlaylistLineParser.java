package media.hls.m3u8.parser.support;

import com.briridor.virtuososdk.hlsm3u8.impl.ParseException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Line-level checks and conversions for one playlist format.
 */
public final class PlaylistLineParser {

    public final PlaylistFormat format;

    public PlaylistLineParser(PlaylistFormat format) {
        this.format = format;
    }

    /**
     * The first line of the playlist must be the format's header.
     */
    public void checkFormat(int lineNumber, String line) throws ParseException {
        if (!line.startsWith(format.header)) {
            throw new ParseException(line, lineNumber, "playlist must start with " + format.header);
        }
    }

    /**
     * Keeps a known tag line on the element being built, so the manifest can be written again.
     */
    public void parseTag(ElementBuilder builder, String tag, String line) {
        builder.addUnknownTag(tag, line.length() > tag.length() + 1 ? line.substring(tag.length() + 1) : null);
    }

    /**
     * The number in group 1 of the tag's pattern.
     */
    public long parseNumber(String line, int lineNumber, Pattern pattern, String tag) throws ParseException {
        Matcher matcher = pattern.matcher(line);
        if (!matcher.matches()) {
            throw new ParseException(line, lineNumber, tag + " must specify a number");
        }
        try {
            return Long.parseLong(matcher.group(1));
        } catch (NumberFormatException e) {
            throw new ParseException(line, lineNumber, e);
        }
    }

    public URI parseUri(String uri, int lineNumber) throws ParseException {
        try {
            return new URI(uri);
        } catch (URISyntaxException e) {
            throw new ParseException(uri, lineNumber, e);
        }
    }
}
