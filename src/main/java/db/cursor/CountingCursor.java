/*
 * Counts open SQLite cursors across the process in one static counter. The database helper is told
 * to keep the database open while any cursor is live, and that closing may go ahead when the last
 * one closes. Counts above 25 are logged on each open and close.
 */
package db.cursor;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

public class CountingCursor extends SQLiteCursor {

    public static int openCursorCount = 0;
    public CountingCursor(SQLiteDatabase db, SQLiteCursorDriver driver,	String editTable, SQLiteQuery query) {
        super(db,driver,editTable,query);
        int cursorCount;
        // the counter is shared by all cursors, so guard it with the class lock
        synchronized(CountingCursor.class){
            // The first open cursor withdraws any pending close request.
            if(openCursorCount==0){
                VSdkDb.DatabaseHelper helper = VSdkDb.getHelper();
                if( helper != null){
                    helper.setCloseRequested( false );
                }
            }
            cursorCount = ++openCursorCount;
        }
        if(cursorCount>25){
            CnCLogger.Log.d("Cursor created, open: " + cursorCount);
        }
    }

    @Override
    public void close() {
        // Checking isClosed under the instance lock means repeated close calls decrement the
        // counter only once.
        synchronized(this){
            if( !isClosed() ){
                super.close();
                int cursorCount;
                synchronized(CountingCursor.class){
                    cursorCount = --openCursorCount;
                    // Only the last close asks the helper to close.
                    if( cursorCount == 0){
                        VSdkDb.DatabaseHelper helper = VSdkDb.getHelper();
                        if( helper != null){
                            helper.setCloseRequested( true );
                        }
                    }
                }
                if(cursorCount>25){
                    CnCLogger.Log.d("Cursor closed, open: " + cursorCount);
                }
            }
        }
    }
}
