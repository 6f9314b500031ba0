package com.briridor.virtuososdk.database.impl.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Constants naming the asset viewed table. Changing a value changes the column or path that every
 * query built from it asks for.
 */
public final class AssetViewed {
    public static final class Columns implements BaseColumns {

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI(String authority) { return Uri.parse("content://" + authority + "/assetviewed"); }

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of asset viewed records.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.virtuososdk.aviewed";
        /**
         * The MIME type of a single asset viewed record.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.virtuososdk.aviewed";
        /**
         * The UUID of the asset
         * <P>Type: STRING</P>
         */
        public static final String ASSET_UUID = "uuid";

        /**
         * The asset id of the asset (String from server)
         * <P>Type: STRING</P>
         */
        public static final String ASSET_ID = "assetId";

        /**
         * The _ID column
         * <P>Type: INTEGER</P>
         */
        public static final String _ID = BaseColumns._ID;
    }
}
