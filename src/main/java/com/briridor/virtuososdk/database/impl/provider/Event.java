package com.briridor.virtuososdk.database.impl.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Constants naming the event table. Each value is the literal column name used in queries, so
 * renaming one changes what is read and written.
 */
public final class Event {
    public static final class EventColumns implements BaseColumns {

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI(String authority) {
            // Builds a new Uri on each call from the given authority, under the path event. The
            // dir and item MIME types below follow the content provider convention for many rows
            // and one row.
            return Uri.parse("content://" + authority + "/event");
        }

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of events.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.virtuososdk.event";

        /**
         * The MIME type of a single event.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.virtuososdk.event";

        /**
         * The asset id for the event
         * <P>Type: STRING</P>
         */
        public static final String ASSET_ID = "assetId";

        /**
         * The name of the event.
         * <P>Type: STRING</P>
         */
        public static final String NAME = "eventName";

        /**
         * Flag set if the event has numeric data.
         */
        public static final String HAS_NUMERIC_DATA = "hasNumericData";

        /**
         * String data for the event.
         * <P>Type: STRING</P>
         */
        public static final String STRING_DATA = "stringData";

        /**
         * The numeric data for the event.
         * <P>Type: REAL</P>
         */
        public static final String NUMERIC_DATA = "numericData";

        /**
         * The time for the event.
         * <P>Type: INTEGER</P>
         */
        public static final String TIME = "timeStamp";

        /**
         * The provider client identifier
         * <P>Type: STRING</P>
         */
        public static final String PROVIDER = "provider";

        /**
         * The bearer supplied by the client for the event
         * <P>Type: STRING</P>
         */
        public static final String BEARER = "bearer";

        /**
         * Flag set if the event is custom.
         * <P>Type: BOOLEAN</P>
         */
        public static final String CUSTOM = "custom";

        /**
         * The _ID column
         * <P>Type: INTEGER</P>
         */
        public static final String _ID = BaseColumns._ID;

        /**
         * The mobile user id (String from client)
         * <P>Type: STRING</P>
         */
        public static final String USER_ID = "user_id";

    }
}
