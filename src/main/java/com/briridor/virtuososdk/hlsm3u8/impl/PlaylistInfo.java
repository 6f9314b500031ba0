package com.briridor.virtuososdk.hlsm3u8.impl;

/**
 * Attributes of an EXT-X-STREAM-INF variant.
 */
public interface PlaylistInfo {

    int getProgramId();

    int getBandWitdh();

    String getCodecs();

    String getSubtitles();

    String getAudio();

    String getResolution();

    /**
     * The whole EXT-X-STREAM-INF line.
     */
    String getLine();
}
