package com.briridor.virtuososdk.exceptions;

/**
 * Thrown by asset creation methods to indicate an error creating the asset that has been asked for.
 */
public class AssetCreationFailedException extends Exception {

    /**
     * Null when nothing was created before the failure; isPartiallyCreated() relies on this.
     */
    public final String assetUuid;

    public AssetCreationFailedException(String assetUuid, String reason) {
        super(reason);
        this.assetUuid = assetUuid;
    }

    /**
     * For failures that left no asset behind; assetUuid stays null, so isPartiallyCreated()
     * returns false.
     */
    public AssetCreationFailedException(String reason) {
        super(reason);
        this.assetUuid = null;
    }

    /**
     * Returns the uuid of the asset that was only partially created.
     * @return a uuid for the asset that was only part-created, or null if none was given.
     */
    @SuppressWarnings("unused")
    public String getAssetUuid() {
        return assetUuid;
    }

    /**
     * Tells whether an asset was partially created before the failure.
     * @return true if a uuid for a partially created asset is set
     */
    public boolean isPartiallyCreated() {
        return assetUuid != null;
    }


}
