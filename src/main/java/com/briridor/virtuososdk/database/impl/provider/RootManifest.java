package com.briridor.virtuososdk.database.impl.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implementation of the client API for the manifest table
 * @exclude  
 */
public final class RootManifest {
	
	/**
	 * Subclass that contains table column details
	 */
	public static final class RootManifestColumns implements BaseColumns {
		
		/**
		 * Manifest table index column name.
		 * <P>Type: INTEGER</p>
		 */
		public static final String _ID = "_id";
		
		
		/**
		 * File manifest original value.
		 * <P>Type: TEXT</p>
		 */
		public static final String LINE = "line";
		
		/**
		 * File uuid key.
		 * <P>Type: TEXT</p>
		 */
		public static final String FILE_UUID = "uuid";
		
		/**
		 * File language.
		 * <P>Type: TEXT</p>
		 */
		public static final String LANG = "lang";
		
		/**
		 * File subfolder for manifest key.
		 * <P>Type: TEXT</p>
		 */
		public static final String SUB_FOLDER = "sub_folder";
		
		
		/**
		 * File rendition type.
		 * <P>Type: INTEGER</p>
		 */
		public static final String TYPE = "type";
		
		/**
		 * Helper builder for the content URI
		 * @param authority string
		 * @return URI
		 */
		public static final Uri CONTENT_URI(String authority) {
			return Uri.parse("content://" + authority  + "/manifest"); //$NON-NLS-1$
		}
 
        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of files.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.virtuososdk.manifest"; //$NON-NLS-1$
 
        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single file.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.virtuososdk.manifest"; //$NON-NLS-1$
	}
	
	/*
	 * Selection strings to prepare queries for the content URI
	 */
	public static final class Query {
		/** ID equality query */
		public static final String WHERE_ID_IS = RootManifestColumns._ID + "=?"; //$NON-NLS-1$ 
		/** File UUID equality query */
		public static final String WHERE_FILE_UUID_IS = RootManifestColumns.FILE_UUID + "=?"; //$NON-NLS-1$
	}
}
