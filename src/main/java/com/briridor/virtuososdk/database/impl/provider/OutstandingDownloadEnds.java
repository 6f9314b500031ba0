package com.briridor.virtuososdk.database.impl.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This holds the table definition reached under the "/dend" path. Each row stores an asset id, a
 * UUID and a reason code.
 */
public final class OutstandingDownloadEnds
{
	
	/**
	 * Holds the set of columns in the outstanding download ends table
	 */
	public static final class Columns implements BaseColumns
	{
		/**
		 * The content URI definition for this table.
		 *
		 * @param clientAuthority the authority given to the application by the OS
		 * @return The content URI of the given table
		 */
		public static final Uri CONTENT_URI(final String clientAuthority)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(ContentResolver.SCHEME_CONTENT);
			sb.append("://");
			sb.append(clientAuthority);
			sb.append("/dend");
			return Uri.parse(sb.toString());
		}
		
		/** The MIME type of {@link #CONTENT_URI} providing a directory of items. */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.virtuososdk.dend";

		/** The MIME type of a {@link #CONTENT_URI} sub-directory of a single item. */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.virtuososdk.dend";

		/**
		 * The _id of this item
		 * <P>
		 * Type: INT
		 * </P>
		 */
		public static final String _ID = "_id";

		/**
		 * The assetId of this item
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String ASSET_ID = "assetId";
		
		/**
		 * The UUID of this item
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String ASSET_UUID = "uuid";


		/**
		 * The reason code for this item
		 * <P>
		 * Type: INT
		 * </P>
		 */
		public static final String REASON = "reason";
	}
}
