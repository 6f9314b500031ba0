package com.briridor.virtuososdk.internal.interfaces;

import app.download.model.ParcelableIdentifier;

import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.interfaces.toolkit.InterfaceFactory;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoSegmentedFile;

/**
 * Static builders that hand back the interface types rather than the concrete classes.
 */
public final class InternalInterfaceFactory extends InterfaceFactory {

    /**
     * Retrieve an instance of IIdentifier.
     * @return an instance of IIdentifier.
     */
    public static IIdentifier identifier() {
        // Both constructor arguments are zero. Each call returns a separate ParcelableIdentifier,
        // so callers never share one.
        return new ParcelableIdentifier(0, 0);
    }

    /**
     * Retrieve an instance of ISegmentedAsset for an HLS segmented asset.
     * @param manifestPath the path to the manifest file for this HLS asset.
     * @param id the tree id that identifies this HLS asset.
     * @param encrypted true if this HLS asset's segments are all AES encrypted, false otherwise.
     * @param encryptionKeyHash the hash that is prepended to all keys for this asset.
     * @param customerMediaId the ID assigned to this asset by the APP customer.
     * @return an instance of ISegmentedAsset.
     */
    public static ISegmentedAsset virtuosoHLSFile(String manifestPath, String id, boolean encrypted, String encryptionKeyHash, String customerMediaId) {
        // Only HLS carries the encryption flag, key hash and customer media ID. The HSS and MPD
        // builders take just the manifest path and tree id.
        return VirtuosoSegmentedFile.hlsSegmentedFile(manifestPath, id, encrypted, encryptionKeyHash, customerMediaId);
    }

    /**
     * Retrieve an instance of ISegmentedAsset for an HSS segmented asset.
     * @param manifestPath the path to the manifest file for this HSS asset.
     * @param id the tree id that identifies this HSS asset.
     * @return an instance of ISegmentedAsset.
     */
    public static ISegmentedAsset virtuosoHSSFile(String manifestPath, String id) {
        return VirtuosoSegmentedFile.hssSegmentedFile(manifestPath, id);
    }

    /**
     * Retrieve an instance of ISegmentedAsset for an MPD (DASH) segmented asset.
     * @param manifestPath the path to the manifest file for this MPD asset.
     * @param id the tree id that identifies this MPD asset.
     * @return an instance of ISegmentedAsset.
     */
    public static ISegmentedAsset virtuosoMPDFile(String manifestPath, String id) {
        return VirtuosoSegmentedFile.mpdSegmentedFile(manifestPath, id);
    }

}
