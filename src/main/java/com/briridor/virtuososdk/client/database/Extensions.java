package com.briridor.virtuososdk.client.database;

import android.database.Cursor;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Extension methods that are useful to other packages in the SDK.
 */
public final class Extensions {

    /**
     * extensions for Asset Table operations
     */
    public static class AssetCursorWrapper {

        /**
         * Returns the deserialized base64 string at column's index retrieved from the provided cursor.
         *
         * @param cursor 			the cursor to extract the data from
         * @param columnIndex 		the index of the column to pull the data from
         * @param <T> 				the type to unserialize and return
         * @return 					the deserialized object, or null if retrieval failed
         */
        public static <T> T getBase64DeserializedObject(Cursor cursor, int columnIndex) {
            // Every Throwable is caught here, Errors included, so the caller only ever sees null
            // on failure and must check for it.
            try {
                // The cast to T is unchecked. A type mismatch throws ClassCastException at the
                // caller's assignment, not inside this try.
                return Common.Base64Serialization.deserialize(cursor.getString(columnIndex));
            }
            catch (Throwable e) {
                CnCLogger.Log.e("Retrieval of Base64 serialized object failed for column: %s", columnIndex, e);
            }
            return null;
        }

    }
}
