package com.briridor.virtuososdk.client.database;

/**
 * Column names for the asset table
 * @exclude
 */
public class AssetColumns {
	
	// database column for table
	public static final String _ID                  = "_id";
	/**
	 * These values are the stored column names, not display text. A Java constant can be renamed
	 * freely, but changing a string breaks queries against existing tables.
	 */
	public static final String UUID                 = "uuid";
	public static final String FILE_PATH			= "filePath";
	public static final String CREATION_TIME        = "creationTime";
	public static final String COMPLETION_TIME      = "completeTime";
	public static final String MODIFY_TIME          = "modifyTime"; 
	public static final String FIRST_PLAY_TIME		= "firstPlayTime";
	public static final String TYPE 				= "contentType";
	public static final String SUBTYPE				= "subContentType";
	public static final String MIME_TYPE            = "mimeType";
	/**
	 * The stored name does not match the constant name. Queries must use the constant, not a
	 * guessed column name.
	 */
	public static final String FRACTION_COMPLETE    = "activePercentOfDownloads";
	public static final String CONTENT_LENGTH       = "contentLength";
	public static final String CUSTOM_HEADERS       = "customHeaders";
	/**
	 * DOWNLOAD_STATUS is stored under "errorType". Keep this mapping when writing raw SQL.
	 */
	public static final String DOWNLOAD_STATUS      = "errorType";
    public static final String ERROR_COUNT          = "errorCount";
	public static final String ASSET_URL            = "assetUrl";
	public static final String FEED_UUID			= "feedUuid";
	public static final String ASSET_ID             = "assetId";
	public static final String ASSET_DOWNLOAD_LIMIT = "assetDownloadLimit";
	public static final String AUTO_CREATED         = "autoCreated";
	public static final String QUEUE_POSITION       = "queuePosition";
	public static final String EAP					= "eap";
	public static final String EAD					= "ead";
	public static final String SUBSCRIBED			= "subscribed";
	public static final String BITRATE				= "bitrate";
	/**
	 * Unlike its neighbours, this name uses an underscore. It must stay exactly as stored.
	 */
	public static final String AUDIO_BITRATE		= "audio_bitrate";	
	
	public static final String SEGMENT_TARGET_DURATION	= "targetDuration";
	/**
	 * Segment counts are stored under "hlsFragment..." names, whatever the segment format.
	 */
	public static final String SEGMENT_COUNT			= "hlsFragmentCount";
	public static final String SEGMENT_COMPLETED_COUNT	= "hlsFragmentCompletedCount";
	public static final String SEGMENT_DOWNLOAD_ENCRYPTION_KEYS = "hlsdownloadEncryptionKeys";
	public static final String HTTP_STATUS_CODE		= "httpStatusCode";	
	public static final String SEGMENT_ERROR_COUNT	= "segmentErrorCount";
	
	/**
	 * Column for the playlist for this asset.
	 */
	@SuppressWarnings("unused")
	public static final String PLAYLIST 			= "playlist";
	/**
	 * Column for the asset metadata.
	 */
	public static final String METADATA				= "description";

	public static final String EXPECTED_SIZE		= "expectedSize";
	public static final String CURRENT_SIZE			= "currentSize";
	public static final String DURATION_SECONDS		= "durationSeconds";
	
	public static final String START_WINDOW			= "startWindow";
	public static final String END_WINDOW			= "endWindow";
	
	/**
	 * The response received when requesting the asset download permission from the backplane.
	 */
	@SuppressWarnings("unused")
	public static final String ASSET_PERMISSION = "downloadPermissionResponse";

    /**
     * The value is stored as "unsupportedProtection", which is separate from
     * HAS_CONTENT_PROTECTION ("protected").
     */
    public static final String CONTENT_PROTECTION_UNSUPPORTED = "unsupportedProtection";
	/**
	 * This column indicates that the media this asset represents has content protection.
	 */
	public static final String HAS_CONTENT_PROTECTION = "protected";
	/**
	 * The UUID of the content protection used by this asset.
	 */
	public static final String PROTECTION_UUID = "protectionUuid";
	/**
	 * Whether the asset has all its licenses.
	 */
	@SuppressWarnings("unused")
	public static final String IS_LICENSED = "hasAllLicenses";
}
