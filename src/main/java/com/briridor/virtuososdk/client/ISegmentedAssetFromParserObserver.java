package com.briridor.virtuososdk.client;

/**
 * Follows the creation of a segmented asset from its manifest.
 */
public interface ISegmentedAssetFromParserObserver {

    /**
     * Called when creation ends.
     * @param asset the asset, null if it could not be created
     * @param error 0 or a SegmentedParserError code
     * @param addedToQueue true if the asset was queued for download
     */
    void complete(ISegmentedAsset asset, int error, boolean addedToQueue);

    /** Called before the asset is queued; changes made here are kept. */
    void willAddToQueue(ISegmentedAsset asset);

    /**
     * Called for each segment parsed.
     * @return the url to download the segment from
     */
    String didParseSegment(ISegment segment);
}
