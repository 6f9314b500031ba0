package com.briridor.virtuososdk.database.impl.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Classes supporting the persistence of registry items
 * @exclude
 */
public final class Registry {
	
	/**
	 * Subclass that contains table column details
	 */
	public static final class RegistryColumns implements BaseColumns {
		/**
		 * Registry table index column name.
		 * <P>Type: INTEGER</p>
		 */
		public static final String _ID = "_id";
		
		/**
		 * Registry table name column name.
		 * <P>Type: TEXT</p>
		 */
		public static final String NAME = "name";
		
		/**
		 * Registry table value column name.
		 * <P>Type: TEXT</p>
		 */
		public static final String VALUE = "value";
		
 
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI(String authority) {
            return Uri.parse("content://" + authority + "/registry");
        }
 
        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of registry items.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.virtuososdk.registry";
 
        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single registry item.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.virtuososdk.registry";
	}
}
