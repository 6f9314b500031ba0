/*
 * Holds one parsed playlist entry, or one raw tag line, as immutable fields that are null when
 * absent. ElementBuilder.build fills the URI, title, duration, key, stream and media parts and
 * passes its list of raw tag elements, with tag and data left null. ElementBuilder.addUnknownTag
 * makes the other shape: only tag and data are set, and the list is null. The is* methods answer
 * from nullness alone, so each kind check costs nothing. KeyInfo and StreamInfo carry the values
 * of a key line and a stream line.
 */
package media.hls.m3u8.parser.support;

import com.briridor.virtuososdk.hlsm3u8.impl.Element;
import com.briridor.virtuososdk.hlsm3u8.impl.EncryptionInfo;
import com.briridor.virtuososdk.hlsm3u8.impl.MediaInfo;
import com.briridor.virtuososdk.hlsm3u8.impl.PlaylistInfo;

import java.net.URI;
import java.util.List;
import java.util.Objects;

/**
 * The {@link Element} that {@link ElementBuilder} builds.
 */
public final class PlaylistElement implements Element {

    public final URI uri;
    public final String title;
    public final float duration;
    public final KeyInfo keyInfo;
    public final StreamInfo streamInfo;
    public final MediaInfo mediaInfo;
    /**
     * On a built element, these are the tag lines kept before it, in reading order; on a raw tag
     * element this is null.
     */
    public final List<Element> rawElements;
    /**
     * Set only on raw tag elements; data is the text after the tag's colon, or null when nothing
     * follows it.
     */
    public final String tag;
    public final String data;

    public PlaylistElement(URI uri, String title, float duration, KeyInfo keyInfo, StreamInfo streamInfo, MediaInfo mediaInfo,
                           List<Element> rawElements, String tag, String data) {
        this.uri = uri;
        this.title = title;
        this.duration = duration;
        this.keyInfo = keyInfo;
        this.streamInfo = streamInfo;
        this.mediaInfo = mediaInfo;
        this.rawElements = rawElements;
        this.tag = tag;
        this.data = data;
    }

    @Override public URI getURI() { return uri; }
    @Override public String getTitle() { return title; }
    @Override public float getFloatDuration() { return duration; }
    /**
     * Encryption is known only from whether a key was attached, so a null keyInfo reads as
     * unencrypted.
     */
    @Override public boolean isEncrypted() { return keyInfo != null; }
    @Override public EncryptionInfo getEncryptionInfo() { return keyInfo; }
    @Override public boolean isPlayList() { return streamInfo != null; }
    @Override public PlaylistInfo getPlayListInfo() { return streamInfo; }
    @Override public boolean isMedia() { return mediaInfo != null; }
    @Override public MediaInfo getMediaInfo() { return mediaInfo; }
    /**
     * False both for a raw tag element's null list and for a built element with no kept tags.
     */
    @Override public boolean hasRawElements() { return rawElements != null && !rawElements.isEmpty(); }
    @Override public List<Element> rawElements() { return rawElements; }
    @Override public String getTag() { return tag; }
    @Override public String getData() { return data; }

    @Override
    public String toString() {
        // A raw tag element prints as the line it came from; for example, tag "#EXT-X-VERSION"
        // with data "3" gives "#EXT-X-VERSION:3", while null data prints as ":null".
        return tag != null ? tag + ":" + data : "Element{uri=" + uri + ", duration=" + duration + ", key=" + keyInfo + "}";
    }

    /**
     * An EXT-X-KEY line.
     */
    public static final class KeyInfo implements EncryptionInfo {
        public final URI uri;
        public final String method;
        public final String extra;

        public KeyInfo(URI uri, String method, String extra) {
            this.uri = uri;
            this.method = method;
            this.extra = extra;
        }

        @Override public String getMethod() { return method; }
        @Override public URI getURI() { return uri; }
        @Override public String getExtra() { return extra; }

        @Override
        public boolean isEqual(EncryptionInfo other) {
            // All three parts are compared with Objects.equals, so two keys that both lack a URI
            // match; a null other is never equal.
            return other != null && Objects.equals(method, other.getMethod()) && Objects.equals(uri, other.getURI())
                    && Objects.equals(extra, other.getExtra());
        }

        @Override
        public String toString() {
            return "KeyInfo{" + method + ", " + uri + ", " + extra + "}";
        }
    }

    /**
     * An EXT-X-STREAM-INF line.
     */
    public static final class StreamInfo implements PlaylistInfo {
        public final int programId;
        public final int bandwidth;
        public final String codecs;
        public final String subtitles;
        public final String audio;
        public final String line;
        public final String resolution;

        public StreamInfo(int programId, int bandwidth, String codecs, String subtitles, String audio, String line, String resolution) {
            this.programId = programId;
            this.bandwidth = bandwidth;
            this.codecs = codecs;
            this.subtitles = subtitles;
            this.audio = audio;
            this.line = line;
            this.resolution = resolution;
        }

        @Override public int getProgramId() { return programId; }
        @Override public int getBandWitdh() { return bandwidth; }
        @Override public String getCodecs() { return codecs; }
        @Override public String getSubtitles() { return subtitles; }
        @Override public String getAudio() { return audio; }
        @Override public String getResolution() { return resolution; }
        @Override public String getLine() { return line; }
    }
}
