/*
 * Cursor factory for SQLiteDatabase that makes every query return a CountingCursor, so each cursor
 * opened through it enters the open-cursor count.
 */
package db.cursor;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class TrackingCursorFactory implements SQLiteDatabase.CursorFactory {

    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        CountingCursor cursor = new CountingCursor(db, masterQuery, editTable, query);
        return cursor;
    }

}
