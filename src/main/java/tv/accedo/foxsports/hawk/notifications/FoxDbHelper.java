/*
 * Opens the SQLite database that holds scheduled reminders: one Notifications row per fixture id
 * and reminder type, with a display name and a trigger time in epoch milliseconds.
 */
package tv.accedo.foxsports.hawk.notifications;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FoxDbHelper extends SQLiteOpenHelper {
  public static final int DATABASE_VERSION = 3;
  public static final String DATABASE_NAME = "Foxsports.db";
  public static FoxDbHelper instance;

  public FoxDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  public static FoxDbHelper getInstance(Context context) {
    if (instance == null) {
      instance = new FoxDbHelper(context);
    }
    return instance;
  }

  @Override public void onCreate(SQLiteDatabase sqLiteDatabase) {
    sqLiteDatabase.execSQL("CREATE TABLE Notifications (fixtureId INT,name TEXT,reminder_type INT,time BIGINT )");
  }

  /**
   * Downgrades reuse the upgrade path, so moving to any other schema version drops the table.
   */
  @Override public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    onUpgrade(db, oldVersion, newVersion);
  }

  @Override public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    // Stored reminders are discarded rather than migrated, and the table is recreated empty.
    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Notifications");
    onCreate(sqLiteDatabase);
  }
}
