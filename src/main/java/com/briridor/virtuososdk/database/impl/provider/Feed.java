package com.briridor.virtuososdk.database.impl.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Utility class that holds constants and static methods used in Feed database access.
 */
public final class Feed {

	/**
	 * This value is -1. It is the sentinel for a feed setting that has not been set.
	 */
	public static final int UNSET = -1;
	/**
	 * Table definition of feed table.
	 */
	public static final class FeedColumns implements BaseColumns {

		/**
		 * Content provider Uri definition for feed table.
		 *        
		 * @param shortCodePackageName  The applications short code package name
		 * @return The uri
		 */
		public static final Uri CONTENT_URI(final String shortCodePackageName) {
			StringBuilder sb = new StringBuilder();
			sb.append(ContentResolver.SCHEME_CONTENT);
			sb.append("://");
			sb.append(shortCodePackageName);
			sb.append("/feed");
			
			return Uri.parse(sb.toString());
		}

		/** The MIME type of {@link #CONTENT_URI} providing a directory of feeds. */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.virtuososdk.feed";

		/** The MIME type of a {@link #CONTENT_URI} sub-directory of a single feed. */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.virtuososdk.feed";

		/**
		 * The unique Feed ID
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String _ID = "_id";
		
		/**
		 * The time the feed was created in milliseconds since January 1, 1970.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String CREATION_TIME = "creationTime";
		
		/**
		 * The time the feed was last updated in milliseconds since January 1, 1970.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String UPDATE_TIME = "udpateTime";
		
		
		/**
		 * The type of feed this record represents.
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String FEED_TYPE = "feedType";
		
		/**
		 * The UUID of the feed this record represents.
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String FEED_UUID = "feedUuid";
		
		/**
		 * Should videos be downloaded sequentially
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String FEED_DOWNLOAD_SEQUENTIALLY = "downloadSequentially";
			
		/**
		 * Should videos be deleted after download
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String FEED_DELETE_AFTER_DOWNLOAD = "deleteItemsAfter";
		
		/**
		 * The type of bitrate that should be downloaded.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String BIT_RATE = "bitRate";
        
        /**
         * The maximum number of items in this feed
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String MAX_ITEMS = "maxItems";
		
		/**
		 *  Boolean value indicating if this feed has video that was pending download
		 *  when the list was received.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String PENDING_ITEMS = "pendingItems";
		
		/**
		 * Boolean value indicating if any item in this feed has made it past pending
		 * to downloading status.
		 * <P>
		 * Type: INTEGER
		 * </P>
		 */
		public static final String DELETE_ITEMS = "deleteItems";
	}

    /**
     * Definition of sort orders for the feed table.
     */
    public static class Sort {

        /**
         * Orders the table by creation time, oldest items first
         */
        public static final String PENDING_ITEMS_SORT = FeedColumns.CREATION_TIME + " ASC";

    }
	
	/**
	 * Definition of where clause terms for the feed table.
	 */
	public static class Query {

		/**
		 * Where selects the table based on the feeds UUID.
		 */
		public static final String WHERE_FEED_UUID_IS = FeedColumns.FEED_UUID + "=?";
		
		/**
		 * Where selects the table based on the feeds to see if it has pending items.
		 */
		public static final String WHERE_PENDING_ITEMS = FeedColumns.PENDING_ITEMS + "=1";
	}
	
	/**
	 * Convenience methods for database transactions
	 */
	public static class Transaction {
		
		/**
		 * Mark a collection based on its feed UUID as having or not having items pending
		 * @param context The context
		 * @param clientAuthority The package name
		 * @param feedUuid The UUID of the feed
		 * @param pending Whether the feed has pending items
		 */
		public static void markPendingItems(
				final Context context,
				final String clientAuthority,
				final String feedUuid, boolean pending) {
			
			// This updates every feed row with this UUID. If no row matches, nothing changes and
			// no error is raised.
			CnCLogger.Log.i("marking collection: has pending items: " + feedUuid);
			// A new resolver is taken from the given context on each call, so this needs no
			// EventInstance or other state.
			ContentResolver resolver = context.getContentResolver();
			ContentValues addValues = new ContentValues();
			// Pending is stored as 1 or 0. Query.WHERE_PENDING_ITEMS matches only the literal 1,
			// so other truthy values would not be selected.
			addValues.put(Feed.FeedColumns.PENDING_ITEMS, (pending?1:0));
			resolver.update(Feed.FeedColumns.CONTENT_URI(clientAuthority), addValues,
					Feed.Query.WHERE_FEED_UUID_IS,
					new String[] {feedUuid});
		}
	}
}
