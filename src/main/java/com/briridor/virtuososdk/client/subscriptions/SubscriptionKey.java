package com.briridor.virtuososdk.client.subscriptions;

/**
 * Keys for the JSON entries that can be set and received from the subscription service.
 *
 */
public final class SubscriptionKey {
	/**
	 * The url of the asset [STRING].
	 */
	public static final String DOWNLOAD_URL = "downloadURL";
	/**
	 * The mime type [STRING] of the asset.
	 */
	public static final String ASSET_MIME_TYPE = "mime";
	/**
	 * The subcontent type [STRING] of the asset.
	 */
	public static final String ASSET_SUBTYPE = "subContentType";
	/**
	 * The file type [STRING] of the asset.
	 */
	public static final String ASSET_TYPE = "fileType";
	/**
	 * The unique id [STRING] for the asset.
	 */
	public static final String ASSET_UUID = "assetUUID";
	
	/**
	 * The metadata for the asset [JSON STRING].
	 */
	public static final String META_DATA = "metadata";
	
	/**
	 * The asset metadata [STRING]. This is a serialised JSON string mapping for the asset metadata key/value pairs
	 */
	public static final String ASSET_META_DATA = "assetMetaData";

	/**
	 * The expected size [INTEGER] of the asset.
	 */
	public static final String EXPECTED_SIZE = "expectedSize";
	/**
	 * The default expiry [TIMESTAMP] to apply to an asset if no explicity values are provided.
	 */
	public static final String EXPIRY = "expiry";
	/**
	 * The default expiry time after download for the asset [INTERVAL].
	 */
	public static final String EXPIRY_AFTER_DOWNLOAD = "expiryAfterDownload";
	/**
	 * The default expiry time after play for the asset [INTERVAL].
	 */
	public static final String EXPIRY_AFTER_PLAY = "expiryAfterPlay";
	/**
	 * The time after which the asset should be available [TIMESTAMP].
	 */
	public static final String AVAILABLE_FROM = "availableFrom";
	/**
	 * The encryption key to be used for this asset [STRING].
	 */
	public static final String DOWNLOAD_ENCRYPTION_KEYS = "downloadEncryptionKeys";
	
	
	
	/**
	 * The type [STRING] to be used for the feed. Feed types must map on the client to an on-device feed processor.
	 */
	public static final String FEED_TYPE = "FeedType";
	/**
	 * The item count [INTEGER] for the feed. This designates the total number of items in the feed, but not necessarily the 
	 * number of items to be queued by the on-device feed processor.
	 */
	public static final String FEED_MAX_ITEMS = "maxItems";
	/**
	 * Tells whether the items in this feed can be deleted by the user [BOOLEAN].
	 */
	public static final String FEED_CAN_DELETE = "canDelete";
	/**
	 * The maximum bit rate [INT] to use for any assets in this feed. Requires an on-device feed processor to use 
	 * this value appropriately.  Only applicable if the feed can provide assets downloaded with different bitrates.
	 */
	public static final String FEED_MAX_BIT_RATE = "maxBitRate";
	/**
	 * The unique identifier [STRING] for this feed instance.  Required for feeds used to manage collections.
	 */
	public static final String FEED_UUID = "collectionUuid";
	
	
}
