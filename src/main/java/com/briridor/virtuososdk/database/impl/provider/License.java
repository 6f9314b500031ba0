package com.briridor.virtuososdk.database.impl.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Definition of content provider table to persist the download response from the server.
 */
public final class License 
{

	/**
	 * Holds the set of columns for the licenses table.
	 */
	public static final class LicenseColumns implements BaseColumns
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
			sb.append("/license");
			return Uri.parse(sb.toString());
		}

		/** The MIME type of {@link #CONTENT_URI} providing a directory of licenses. */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.virtuososdk.license";
		/** The MIME type {@link #CONTENT_URI} sub-directory of a single license. */	
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.virtuososdk.license";

		/**
		 * The license cache key
		 * <P>Type: STRING</P>
		 */
		public static final String KEY = "key";
		
		/**
		 * The license cache id
		 * <P>Type: STRING</P>
		 */
		public static final String CACHE_ID = "cache_id";
		
		/**
		 * The unique ID for a row.
		 * <P>Type: INT</P>
		 */
		public static final String _ID = "_id";
		
		/**
		 * String identifier of the content...such as the UUID
		 * <P>Type: STRING</P>
		 */
		public static final String UUID = "uuid";
	}
}
