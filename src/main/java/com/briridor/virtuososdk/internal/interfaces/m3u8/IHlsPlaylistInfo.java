package com.briridor.virtuososdk.internal.interfaces.m3u8;

import java.net.URI;

/**
 * A variant stream (EXT-X-STREAM-INF) of an HLS master playlist.
 */
public interface IHlsPlaylistInfo {

    URI getURI();

    int getBandWidth();

    int getProgramId();

    String getCodecs();

    String getResolution();

    String getAudioGroup();

    String getSubtitleGroup();

    String getLine();
}
