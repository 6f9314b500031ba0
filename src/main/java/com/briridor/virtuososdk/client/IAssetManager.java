package com.briridor.virtuososdk.client;

import android.net.Uri;

import com.briridor.virtuososdk.internal.interfaces.m3u8.HlsManifestParser;

import java.net.URL;
import java.util.List;

/**
 * The app's access to its assets: create, update and delete them, and the lists they stand in.
 */
public interface IAssetManager {

    /** A list of assets that a loader can watch. */
    interface IAssetList {
        Uri CONTENT_URI();
    }

    IAssetList getQueue();

    IAssetList getDownloaded();

    IAssetList getExpired();

    List<IIdentifier> getByAssetId(String assetId);

    void update(IAsset asset);

    void delete(IAsset asset);

    void deleteAll();

    /**
     * Parses an HLS manifest and creates an asset of the variant nearest the given bitrate.
     * @param observer follows the creation
     * @param url the manifest
     * @param maxBitrate the highest bitrate wanted
     * @param assetId the app's id of the asset
     * @param metadata the app's data kept with the asset
     * @param downloadEncryptionKeys true to download the keys of encrypted segments
     * @param addToQueue true to queue the asset for download
     * @param parserObserver also told of the manifest download and parse, may be null
     */
    void createHLSSegmentedAssetAsync(ISegmentedAssetFromParserObserver observer, URL url, int maxBitrate, String assetId,
                                      String metadata, boolean downloadEncryptionKeys, boolean addToQueue,
                                      HlsManifestParser.M3u8ParserObserver parserObserver);
}
