package com.briridor.virtuososdk.database.impl.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Utility class that holds constants and static methods required for accessing
 * the file segment data. A file segment in the case of a downloaded
 * <code>File</code> would be a segmented media file.
 */
public final class FileSegment
{
	/**
	 * A <code>File</code> downloaded via the downloader service can be composed
	 * of multiple segments (like HLS video), segments can be any type defined
	 * by <code>FileSegmentTypes</code>.
	 */
	public static final class FileSegmentTypes
	{

		/**
		 * File type for when the downloader is fetching video content for the
		 * registered file with a segmented playlist.
		 */
		public static final int FILE_SEGMENT_TYPE_VIDEO = 2;

		/**
		 * File type for when the downloader is fetching audio content for the
		 * registered file with a segmented playlist.
		 */
		public static final int FILE_SEGMENT_TYPE_AUDIO = 3;

		/**
		 * File type for when the downloader is fetching subtitle content for
		 * the registered file with a segmented playlist.
		 */
		public static final int FILE_SEGMENT_TYPE_SUBTITLES = 4;

		/**
		 * File type for when the downloader is fetching closed caption content
		 * for the registered file with a segmented playlist.
		 */
		public static final int FILE_SEGMENT_TYPE_CC = 5;

		/**
		 * File type for when the downloader is fetching initialization data that is needed 
		 * for processing some media segment files
		 */
		public static final int FILE_SEGMENT_TYPE_INIT = 6;
		
		/**
		 * File type for when the downloader is fetching a license for a protected asset that is
		 * required in order to decrypt and play the media segments
		 */
		public static final int FILE_SEGMENT_TYPE_LICENSE = 7;

		/**
		 * Utility method to obtain segment type as a string
		 * 
		 * @param type One of the segmented media types in <code>FileSegmentTypes</code>
		 * @return String representation of that type
		 */
		public static String SegmentTypeToString(int type)
		{
			// Segment types start at 2. Any other value, including 0 and 1, maps to "UNKNOWN" and
			// does not throw. The literals in Query.WHERE_IS_VIDEO, WHERE_IS_AUDIO,
			// WHERE_IS_SUBTITLES and WHERE_IS_CC repeat the values 2 to 5. Renumbering a type here
			// means changing those clauses too.
			switch(type)
			{
			case FILE_SEGMENT_TYPE_VIDEO:
				return "FILE_SEGMENT_TYPE_VIDEO";
			case FILE_SEGMENT_TYPE_AUDIO:
				return "FILE_SEGMENT_TYPE_AUDIO";
			case FILE_SEGMENT_TYPE_SUBTITLES:
				return "FILE_SEGMENT_TYPE_SUBTITLES";
			case FILE_SEGMENT_TYPE_CC:
				return "FILE_SEGMENT_TYPE_CC";
			case FILE_SEGMENT_TYPE_INIT:
				return "FILE_SEGMENT_TYPE_INIT";
			case FILE_SEGMENT_TYPE_LICENSE:
				return "FILE_SEGMENT_TYPE_LICENSE";
			default:
				return "UNKNOWN";
			}
		}
	}

	/**
	 * Table definition of file segment columns in database.
	 */
	public static final class SegmentColumns implements BaseColumns
	{

		/**
		 * The content Uri definition that is used to access the data in this
		 * table.
		 * 
		 * @param clientAuthority the authority given to the application by the OS
		 * @return The uri
		 */
		public static final Uri CONTENT_URI(final String clientAuthority)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(ContentResolver.SCHEME_CONTENT);
			sb.append("://");
			sb.append(clientAuthority);
			sb.append("/fragment");
			return Uri.parse(sb.toString());
		}
		
		/**
        * The content Uri definition that is used to access the data in this
        * table for orphaned files.
        * 
        * @param clientAuthority the authority given to the application by the OS
        * @return The uri
        */
       public static final Uri ORPHANED_FRAGMENT_URI(final String clientAuthority)
       {
           StringBuilder sb = new StringBuilder();
           sb.append(ContentResolver.SCHEME_CONTENT);
           sb.append("://");
           sb.append(clientAuthority);
           sb.append("/fragment/orphaned");
           return Uri.parse(sb.toString());
       }

		/** The MIME type of {@link #CONTENT_URI} providing a directory of segments. */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.virtuososdk.fragment";

		/** The MIME type of a {@link #CONTENT_URI} sub-directory of a single segment. */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.virtuososdk.fragment";

		/**
		 * The unique ID for a row. <P>Type: INTEGER (long)</P>
		 */
		public static final String _ID = "_id";

		/**
		 * The ID of the file element that is the parent of this segment.
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String PARENT_UUID = "parentUuid";

		/**
		 * The segment type, one of the constants in <code>FileSegmentTypes</code>.
		 * <P>
		 * Type: INT
		 * </P>
		 */
		public static final String FILE_TYPE = "fileType";

		/**
		 * The subtype of the segment. Think VOD video vs live if you have
		 * different types of the same AVE type of video.
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String FILE_SUBTYPE = "fileSubtype";

		/**
		 * The local file system path of the file.
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String FILE_PATH = "filePath";

		/**
		 * The URL of the segment.
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String ASSET_URL = "assetUrl";

		/**
		 * The creation time of the segment in milliseconds since January 1,
		 * 1970.
		 * <P>
		 * Type: INTEGER (long)
		 * </P>
		 */
		public static final String CREATION_TIME = "creationTime";

		/**
		 * The modification time of the segment in milliseconds since January 1,
		 * 1970.
		 * <P>
		 * Type: INTEGER (long)
		 * </P>
		 */
		public static final String MODIFY_TIME = "modifyTime";
		
		/**
		 * The complete time of the segment in milliseconds since January 1,
		 * 1970 and represents when the segment was fully downloaded
		 * <P>
		 * Type: INTEGER (long)
		 * </P>
		 */
		public static final String COMPLETE_TIME = "completeTime";
		
		/**
		 * The expected content length of the segment in bytes.
		 * <P>
		 * Type: INTEGER (long)
		 * </P>
		 */
		public static final String EXPECTED_SIZE = "expectedSize";
		
		/**
		 * The duration of the segment in seconds.
		 * <P>
		 * Type: FLOAT
		 * </P>
		 */
		public static final String DURATION = "duration";

		/**
		 * The internal error type of the file segment.
		 * <P>
		 * Type: INT
		 * </P>
		 */
		public static final String ERROR_TYPE = "errorType";
		
		/**
		 * The http status code of the downloaded file segment.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String STATUS_CODE = "httpStatusCode";
		
		/**
		 * The actual content length of the segment in bytes.
		 * <P>
		 * Type: INTEGER (long)
		 * </P>
		 */
		public static final String CONTENT_LENGTH = "contentLength";

		/**
		 * If this segment is a raw file segment, and this attribute is
		 * present, then this is a tag used within the manifest, such as
		 * <code>#EXT-X-STREAM-INF</code>.
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String RAW_TAG = "rawTag";

		/**
		 * If this segment is a raw data segment, and this attribute is present,
		 * then this is the data that comes after the tag within the manifest,
		 * such as a uri.
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String RAW_DATA = "rawData";

		/**
		 * If this segment is a raw data segment, this attribute is its raw id.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String RAW_ID = "rawId";

		/**
		 * If this segment is a raw data segment, this attribute is the id of
		 * the previous row, which makes up its parent.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String RAW_PARENT = "rawParent";

		/**
		 * If this segment is a raw data segment, and this attribute is present,
		 * then this is the attribute data that came before the data within the
		 * manifest, such as a bitrate value, etc.
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String RAW_ATTRIBS = "rawAttribs";

		/**
		 * Signifies if a file segment is raw, holding manifest file
		 * information.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String IS_RAW = "isRaw";

		/**
		 * Signifies if a file segment is pending to be downloaded.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String PENDING = "pending";

		/**
		 * The mime type of this segment.
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String MIME_TYPE = "mimeType";

		/**
		 * Custom HTTP headers associated with this file. In encoded format which is file path, key, value pairs
		 */
		public static final String CUSTOM_HEADERS = "customHeaders";

		/**
		 * The method used to encrypt the file segment
		 * 
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String ENC_METHOD = "enc_method";
		
		/**
		 * The data used to encrypt the file segment
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String ENC_DATA = "enc_data";
		
		/**
		 * Whether the segment is encryptable or not.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String ENCRYPT = "enc_fragment";
				
		/**
		 * The current size of the file segment in bytes.
		 * <P>
		 * Type: INTEGER (long)
		 * </P>
		 */
		public static final String CURRENT_SIZE = "currentSize";

		/**
		 * Temporary used for progress calc to store last percent contribution to the current percent
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String LAST_PERCENT_CONTRIBUTION = "lastPercentContribution";
	}

	/**
	 * Some where clause definitions for the file segment table.
	 */
	public static class Query
	{

		/**
		 * Where selects the table based on the parent.
		 */
		public static final String WHERE_PARENT_IS = SegmentColumns.PARENT_UUID + "=?";

		/**
		 * Where selects the table based on the file type.
		 */
		public static final String WHERE_FILE_TYPE_IS = SegmentColumns.FILE_TYPE + "=?";

		/**
		 * Where selects the table based on the file subtype.
		 */
		public static final String WHERE_FILE_SUBTYPE_IS = SegmentColumns.FILE_SUBTYPE + "=?";

		/**
		 * Where selects the table based on the file type and subtype.
		 */
		public static final String WHERE_FILE_TYPE_AND_SUBTYPE_IS = SegmentColumns.FILE_TYPE + "=? AND " + SegmentColumns.FILE_SUBTYPE + "=?";
		
		/**
		 * Where selects the table based on if the segment is raw or not.
		 */
		public static final String WHERE_IS_NOT_RAW = SegmentColumns.IS_RAW + "=0";
		
		/**
		 * Where selects the table based on the if the segment is video or not.
		 */
		public static final String WHERE_IS_VIDEO = SegmentColumns.FILE_TYPE + "=2";

		/**
		 * Where selects the table based on the if the segment is audio
		 */
		public static final String WHERE_IS_AUDIO = SegmentColumns.FILE_TYPE + "=3";
		
		/**
		 * Where selects the table based on the if the segment is subtitle
		 */
		public static final String WHERE_IS_SUBTITLES = SegmentColumns.FILE_TYPE + "=4";
		
		/**
		 * Where selects the table based on the if the segment is cc
		 */
		public static final String WHERE_IS_CC = SegmentColumns.FILE_TYPE + "=5";

	}
}
