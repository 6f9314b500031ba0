package media.hls.m3u8.parser.support;

import com.briridor.virtuososdk.hlsm3u8.impl.Element;
import com.briridor.virtuososdk.hlsm3u8.impl.M3uConstants;
import com.briridor.virtuososdk.hlsm3u8.impl.MediaInfo;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the tags read before a URI or EXT-X-MEDIA line and builds the element they describe.
 */
public final class ElementBuilder {

    public float duration;
    public String title;
    public URI uri;
    public PlaylistElement.KeyInfo keyInfo;
    public PlaylistElement.StreamInfo streamInfo;
    /** Epoch milliseconds of EXT-X-PROGRAM-DATE-TIME, 0 when absent. */
    public long programDateTime;
    public MediaInfo mediaInfo;
    public List<Element> rawElements = new ArrayList<>();

    /**
     * Keeps a tag line, as tag and the text after its colon (or null), to rebuild the manifest.
     */
    public void addUnknownTag(String tag, String value) {
        rawElements.add(new PlaylistElement(null, null, 0, null, null, null, null, tag, value));
    }

    /**
     * Makes this an EXT-X-MEDIA element; its URI, if any, is the rendition's playlist.
     */
    public void setMediaInfo(String type, String groupId, String name, String autoselect, String def, String language, String uri,
                             String line) {
        String lineWithUriTag = line;
        if (uri != null) {
            this.uri = URI.create(uri);
            lineWithUriTag = line.replaceFirst("(?i)(URI\\s*=\\s*\")[^\"]*", "$1" + M3uConstants.URI_TAG);
        }
        mediaInfo = new MediaInfo(type, groupId, name, autoselect, def, language, lineWithUriTag);
    }

    public Element build() {
        return new PlaylistElement(uri, title, duration, keyInfo, streamInfo, mediaInfo, rawElements, null, null);
    }

    public void reset() {
        duration = 0;
        title = null;
        uri = null;
        keyInfo = null;
        streamInfo = null;
        programDateTime = 0;
        mediaInfo = null;
        rawElements = new ArrayList<>();
    }
}
