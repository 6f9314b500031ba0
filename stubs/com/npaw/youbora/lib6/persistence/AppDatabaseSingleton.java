// Stand-in for the Youbora analytics library (com.npaw.youbora.lib6, not served): the SQLite database that keeps the
// events of views played without a connection.
package com.npaw.youbora.lib6.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseSingleton {

    private static SQLiteOpenHelper helper;

    public static synchronized void init(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "youbora_offline_events.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE events (uid INTEGER PRIMARY KEY AUTOINCREMENT, json_events TEXT,"
                            + " date_update INTEGER, offline_id INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
