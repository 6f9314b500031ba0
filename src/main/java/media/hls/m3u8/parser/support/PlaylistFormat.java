package media.hls.m3u8.parser.support;

/**
 * Playlist formats the line parser reads, with the header line each must start with.
 */
public enum PlaylistFormat {
    M3U8("#EXTM3U");

    public final String header;

    PlaylistFormat(String header) {
        this.header = header;
    }
}
