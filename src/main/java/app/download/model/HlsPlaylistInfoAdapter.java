/*
 * Adapts one parsed HLS playlist variant to the SDK playlist-info interface. The constructor
 * copies the bandwidth, program id, codecs, raw line, audio and subtitle groups and resolution out
 * of the PlaylistInfo into final fields, and it takes the URI as a separate argument. The getters
 * only return those copies, so later changes to the source PlaylistInfo are not seen.
 */
package app.download.model;

import com.briridor.virtuososdk.hlsm3u8.impl.PlaylistInfo;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsPlaylistInfo;

import java.net.URI;

/**
 * {@link IHlsPlaylistInfo} arayüzünün bir HLS playlist varyantını taşıyan
 * sarmalayıcısı.
 *
 * <p>Bir {@link PlaylistInfo} nesnesinden ses/altyazı grubu, bant genişliği,
 * çözünürlük ve codec bilgisini kopyalar.</p>
 */
public final class HlsPlaylistInfoAdapter implements IHlsPlaylistInfo {

    public final URI uri;
    public final int bandwidth;
    public final int programId;
    public final String codecs;
    public final String line;
    public final String audioGroup;
    public final String subtitleGroup;
    public final String resolution;

    /**
     * The URI comes from the caller and is not read from info. A null info throws
     * NullPointerException on the first getter call.
     */
    public HlsPlaylistInfoAdapter(URI uri, PlaylistInfo info) {
        this.uri       = uri;
        // The source getter is spelled getBandWitdh, while this class exposes the value as
        // getBandWidth.
        this.bandwidth = info.getBandWitdh();
        this.programId = info.getProgramId();
        this.codecs    = info.getCodecs();
        this.line      = info.getLine();
        this.audioGroup    = info.getAudio();
        this.subtitleGroup = info.getSubtitles();
        this.resolution    = info.getResolution();
    }

    /**
     * Returns the audio group copied at construction; it may be null if the source had none.
     */
    @Override                           public String  getAudioGroup()     { return audioGroup; }
    @Override                           public int     getBandWidth()      { return bandwidth; }
    /** Parse edilmiş codec listesini döndürür. */
    @Override                           public String  getCodecs()         { return codecs; }
    /** Parse edilmiş satırı döndürür. */
    @Override                           public String  getLine()           { return line; }
    @Override                           public int     getProgramId()      { return programId; }
    /** Parse edilmiş çözünürlüğü döndürür. */
    @Override                           public String  getResolution()     { return resolution; }
    @Override                           public String  getSubtitleGroup()  { return subtitleGroup; }
    /**
     * Returns the URI passed to the constructor, not a value taken from the PlaylistInfo.
     */
    @Override                           public URI     getURI()            { return uri; }
}
