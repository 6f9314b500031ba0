package com.briridor.virtuososdk.database.impl.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Utility class that holds constants and static methods needed to manage file
 * access.
 */
public final class File
{
	
	/**
	 * The content has been marked for delete.
	 */
	public static final int CONTENT_STATE_FOR_DELETE = 1;

	/**
	 * The content has been marked for delete external.
	 */
	public static final int CONTENT_STATE_FOR_DELETE_REMOTE = 2;

	/**
	 * The content has been expired and no longer has a valid license.
	 */
	public static final int CONTENT_STATE_EXPIRED = 3;

	/**
	 * The content has been marked for delete internal.
	 */
	public static final int CONTENT_STATE_FOR_DELETE_INTERNAL = 4;

	/**
	 * The content state is valid.
	 */
	public static final int CONTENT_STATE_OKAY = 0;

	/**
	 * The content state is invalid, not yet set.
	 */
	public static final int CONTENT_STATE_INVALID = -1;

	/**
	 * Definition of file status columns in database.
	 */
	public static final class FileColumns implements BaseColumns
	{
		/**
		 * The content Uri definition that is used to access the data in this
		 * table. This should be used by OS extensions.
		 *
		 * @param clientAuthority the authority given to the application by the OS
		 * @return Uri the URI
		 */
		public static final Uri CONTENT_URI(final String clientAuthority)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(ContentResolver.SCHEME_CONTENT);
			sb.append("://");
			sb.append(clientAuthority);
			sb.append("/content");
			return Uri.parse(sb.toString());
		}

		/** The MIME type of {@link #CONTENT_URI} providing a directory of files. */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.virtuososdk.file";

		/** The MIME type of a {@link #CONTENT_URI} sub-directory of a single file. */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.virtuososdk.file";

		/**
		 * The unique ID for a row. <P>Type: INTEGER (long)</P>
		 */
		public static final String _ID = "_id";
		
		/**
		 * The feed UUID of this file
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String FEED_UUID = "feedUuid";
		
		/**
		 * The client authority of this file which should be set to the package
		 * of the application whose context is to be used for any
		 * downloader service calling methods
		 * <P>
		 * Type: STRING*
		 * </P>
		 */
		public static final String CLIENT_AUTHORITY = "clientAuthority";

		/**
		 * The identifier that uniquely defines this file.
		 * <P>
		 * Type: String
		 * </P>
		 */
		public static final String UUID = "uuid";
        
        /**
         * The identifier that uniquely identifies the protection wrapper of
         * this file.
         * <P>
         * Type: String
         * </P>
         */
        public static final String PROTECTION_UUID = "protectionUuid";
        
		/**
		 * The identifier that uniquely identifies the parent wrapper for
		 * this file.
		 * <P>
		 * Type: String
		 * </P>
		 */
		public static final String PARENT_UUID = "parentUuid";
		
		/**
		 * The asset ID of this file
		 * <P>
		 * Type: String
		 * </P>
		 */
		public static final String ASSET_ID = "assetId";
		
		/**
		 * The type of file.
		 * <P>
		 * Type: INT
		 * </P>
		 */
		public static final String TYPE = "contentType";

		/**
		 * The sub-type of file.
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String SUBTYPE = "subContentType";

		/**
		 * The path to the given file. Note, this is not the URL of the
		 * file.
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String FILE_PATH = "filePath";
		
		/**
		 * The URL from which this file was downloaded.
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String ASSET_URL = "assetUrl";

		/**
		 * The created time of the file in milliseconds since January 1, 1970.
		 * <P>
		 * Type: INTEGER (long)
		 * </P>
		 */
		public static final String CREATION_TIME = "creationTime";

		/**
		 * The modified time of the file in milliseconds since January 1, 1970.
		 * This is the last time this row entry was updated. This is generally
		 * the last time that the file download record was updated, not
		 * necessarily the time the underlying file itself was converted or
		 * written to.
		 * <P>
		 * Type: INTEGER (long)
		 * </P>
		 */
		public static final String MODIFY_TIME = "modifyTime";
		
		/**
		 * The completion time of the file in milliseconds since January 1, 1970.
		 * <P>
		 * Type: INTEGER(long)
		 * </P>
		 */
		public static final String COMPLETE_TIME = "completeTime";

		/**
		 * Duration of this content in seconds.
		 * <P>
		 * Type: INTEGER (long)
		 * </P>
		 */
		public static final String DURATION_SECONDS = "durationSeconds";

		/**
		 * The content state of this file.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String CONTENT_STATE = "contentState";
		
		/**
		 * Signifies if this file has any protection or not.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String HAS_CONTENT_PROTECTION = "protected";

        /**
         * Signifies if this file has any unsupported protection or not.
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String CONTENT_PROTECTION_UNSUPPORTED = "unsupportedProtection";
		
		/**
		 * Signifies if this file has all the download permissions it requires
		 * or not. If a file is not protected this will always be true.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String IS_LICENSED = "hasAllLicenses";

		
		/**
		 * The digital signature applied to the download permission response.
		 * <P>
		 * <b>hex string</b>
		 * </P>
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String DOWNLOAD_PERMISSION_RESPONSE = "downloadPermissionResponse";
		
		/**
		 * The A/V engine code that represents the download permission details.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String DOWNLOAD_PERMISSION_CODE = "downloadPermissionCode";
		
		/**
		 * The segmented stream type of the file.
		 * <P>
		 * Type: INT
		 * </P>
		 */
		public static final String SEGMENTED_TYPE = "playlistType";
		
		/**
		 * The version  of the segmented file
		 * <P>
		 * Type: int
		 * </P>
		 */
		public static final String SEGMENTED_VERSION = "hlsVersion";

		/**
		 * The target duration of the segmented file
		 * <P>
		 * Type: long
		 * </P>
		 */
		public static final String SEGMENTED_TARGET_DURATION = "targetDuration";
		
		/**
		 * The codecs used in the segmented file
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String SEGMENTED_CODECS = "hlsCodecs";
		
		/**
		 * The number of fragments in the segmented file
		 * <P>
		 * Type: INT
		 * </P>
		 */
		public static final String SEGMENTED_FRAG_COUNT = "hlsFragmentCount";
		
		/**
		 * The number of video segments in the segmented file.
		 * Is separate to the main seg fragment count.
		 * <P>
		 * Type: INT
		 * </P>
		 */
		public static final String SEGMENTED_VIDEO_FRAG_COUNT = "hlsVideoFragmentCount";
		/**
		 * Number of segment fragments that have completed downloading.
		 * <P>
		 * Type: INT
		 * <P>
		 */
		public static final String SEGMENTED_FRAG_COMPLETED_COUNT = "hlsFragmentCompletedCount";
		
		/**
		 * Number of video segments that have completed downloading.
		 * <P>
		 * Type: INT
		 * <P>
		 */
		public static final String SEGMENTED_VIDEO_FRAG_COMPLETED_COUNT = "hlsVideoFragmentCompletedCount";

		/**
		 * Current number of fragment retries.
		 * <P>
		 * Type: INT
		 * <P>
		 */
		public static final String RETRY_COUNT = "hlsRetryCount";

		/**
		 * The error count of the file which is incremented each time the file has failed a download attempt.
		 * <P>
		 * Type: INT
		 * </P>
		 */
		public static final String ERROR_COUNT = "errorCount";
		
		/**
		 * The error count of the file segments which are incremented each time a file segment fails a download attempt.
		 * <P>
		 * Type: INT
		 * </P>
		 */
		public static final String SEGMENT_ERROR_COUNT = "segmentErrorCount";
		
		/**
		 * The number of segments of that can be downloaded for this asset.
		 * <P>
		 * Type: INT
		 * <P>
		 */
		public static final String ASSET_DOWNLOAD_LIMIT = "assetDownloadLimit";
		
		/**
		 * The download priority of the file.
		 * <P>
		 * Type: INT
		 * </P>
		 */
		public static final String QUEUE_POSITION = "queuePosition";
		
		/**
		 * The expected size in bytes of the whole file expected from the http
		 * download of the file.
		 * <P>
		 * Type: INTEGER (long)
		 * </P>
		 */
		public static final String EXPECTED_SIZE = "expectedSize";

		/**
		 * The http status code of the downloaded file.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String STATUS_CODE = "httpStatusCode";

		/**
		 * This is the internal error type to help keep track what error of a type happened.
		 * <P>
		 * Type: INT
		 * </P>
		 */
		public static final String ERROR_TYPE = "errorType";
		
		/**
		 * The current file size in bytes of the downloaded file.
		 * <P>
		 * Type: INTEGER (long)
		 * </P>
		 */
		public static final String CURRENT_SIZE = "currentSize";

		/**
		 * The file contents content length from the http request in bytes. This
		 * is enables the handling of encoded file content lengths from the
		 * downloader service.
		 * <P>
		 * Type: INTEGER (long)
		 * </P>
		 */
		public static final String CONTENT_LENGTH = "contentLength";

		/**
		 * String of hex value used in digital signature of the expected size.
		 * 
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String EAD = "ead";

		/**
		 * String of hex value used in digital signature of the expected size.
		 * 
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String EAP = "eap";

		/**
		 * The file's mime type as a string.
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String MIME_TYPE = "mimeType";

		/**
		 * The optional file description.
		 * 
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String DESCRIPTION = "description";
		
		/**
		 * Signifies if a file has been removed from the content items list by
		 * the app.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String REMOVED = "removed";
		
		/**
		 * Signifies if this file has been added to the queue.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String ADDED = "addedToQueue";
		
		/**
		 * Signifies whether this file was created during a downloader 
		 * synchronization with the server.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String SUBSCRIBED = "subscribed";
		
		/**
		 * Signifies whether this file was created automatically by the downloader.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String AUTO_CREATED = "autoCreated";
		
		/**
		 * Signifies whether this file is pending creation.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String PENDING = "pending";
		
		/**
		 * The total of the character value of the file uuid, file path and description. Used by the downloader 
		 * to track changes to a file since its initial enqueue and to reschedule the file
		 * if anything has changed.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String SUM_SIZE = "sumSize";
		
		/**
		 * Extra HTTP headers to use when requesting this file. In encoded
		 * format which is file path, key, value pairs
		 */
		public static final String CUSTOM_HEADERS = "customHeaders";
		
		/**
		 * The segmented manifest string.
		 */
		public static final String SEGMENTED_MANIFEST_STRING = "manifest_string";

		/**
		 * The encryption keys that have been downloaded.
		 */
		public static final String HLS_DOWNLOAD_ENCRYPTION_KEYS = "hlsdownloadEncryptionKeys";
		
		/**
		 * The creation time of the content's subscription.
		 */
		public static final String SUBSCRIPTION_CREATION_TIME = "subscription_creation_time";
		
		/**
		 * The number of aggregate active time spent weighted so that it represents an equivalency to the percentage of downloads remaining
		 */
		public static final String ACTIVE_PERCENT_OF_DOWNLOADS = "activePercentOfDownloads";
		
		/**
		 * The first time the content was played
		 */
		public static final String FIRST_PLAY_TIME = "firstPlayTime";
		
		/**
		 * The protected asset's audio bitrate
		 */
		public static final String SEGMENTED_AUDIO_BITRATE = "audio_bitrate";
		
		/**
		 * The protected asset's video bitrate
		 */
		public static final String SEGMENTED_BITRATE = "bitrate";
		/**
		 * The video resolution for the selected stream
		 */
		public static final String WIDTH = "width";
		/**
		 * This pairs with WIDTH to give the resolution of the selected stream.
		 */
		public static final String HEIGHT = "height";
		
		/**
		 * The segmented manifest playlist parsed type
		 */
		public static final String PLAYLIST = "playlist";

		/**
		 * The earliest window for which this is playable
		 */
		public static final String START_WINDOW = "startWindow";

		/**
		 * The latest window for which this is playable
		 */
		public static final String END_WINDOW = "endWindow";
		
		/**
		 * Fraction of download that has already been downloaded
		 * <P>
		 * Type: Double
		 * </P>
		 */
		public static final String FRACTION_OF_DOWNLOAD = "fraction_complete";
	}
	
	/**
	 * Definitions of where clause terms for files table.
	 */
	public static final class Query
	{

		/**
		 * Where selects the table based on the feed uuid.
		 */
		public static final String WHERE_FEED_UUID_IS = FileColumns.FEED_UUID + "=?";
		
		/**
		 * Where selects the table based on the file id.
		 */
		public static final String WHERE_ID_IS = FileColumns._ID + "=?";
		
		/**
		 * Where selects the table based on the file uuid.
		 */
		public static final String WHERE_UUID_IS = FileColumns.UUID + "=?";
		
		/**
		 * Where selects the table based on the asset id.
		 */
		public static final String WHERE_ASSET_ID_IS = FileColumns.ASSET_ID + "=?";

		/**
		 * Where selects the table based on the asset id for pending auto-created files.
		 */
		public static final String WHERE_ASSET_ID_IS_AND_PENDING_AUTO_CREATED =  FileColumns.ASSET_ID + "=? AND " + FileColumns.PENDING + "=1 AND " + FileColumns.AUTO_CREATED + "=1";
		
		/**
		 * Where selects the table based on its deletion status.
		 */
		public static final String WHERE_DELETED = FileColumns.CONTENT_STATE + "=" + CONTENT_STATE_FOR_DELETE;

		/**
		 * Where selects the table based on the file path.
		 */
		public static final String WHERE_FILE_PATH_IS = FileColumns.FILE_PATH + "=?";

	}
	
}
