package com.briridor.virtuososdk.database.impl.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This holds the table definition reached under the "/dremoved" path. Each row stores an asset id
 * and a UUID, with no reason code.
 */
public final class OutstandingDownloadsRemoved
{
	
	/**
	 * Holds the set of columns in the outstanding downloads removed table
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
			sb.append("/dremoved");
			return Uri.parse(sb.toString());
		}
		
		/** The MIME type of {@link #CONTENT_URI} providing a directory of items. */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.virtuososdk.dremoved";

		/** The MIME type of a {@link #CONTENT_URI} sub-directory of a single item. */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.virtuososdk.dremoved";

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
	}
}
