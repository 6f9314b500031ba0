package com.briridor.virtuososdk.client;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * An asset made of segments (HLS, HSS or DASH).
 */
public interface ISegmentedAsset extends IAsset {

    /** the playlist to hand to a player */
    URL getPlaylist() throws MalformedURLException;

    String getLocalBaseDir();

    int getTotalSegments();

    int getTotalSegmentsComplete();

    /** duration in seconds */
    long getDuration();
}
