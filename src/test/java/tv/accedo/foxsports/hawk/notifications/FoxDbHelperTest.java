/*
 * Checks that a row inserted into the Notifications table through the shared FoxDbHelper survives
 * closing and reopening the helper, and that an upgrade by one version leaves the table empty.
 */
package tv.accedo.foxsports.hawk.notifications;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoxDbHelperTest {

  /**
   * Reads the single row of a COUNT(*) query. The cursor must be moved to that row before
   * getInt(0), and try-with-resources closes it.
   */
  private static int count(SQLiteDatabase db) {
    try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM Notifications", null)) {
      c.moveToFirst();
      return c.getInt(0);
    }
  }

  @Test
  public void remindersSurviveReopenAndAreDroppedOnVersionChange() {
    FoxDbHelper helper = FoxDbHelper.getInstance(RuntimeEnvironment.getApplication());
    SQLiteDatabase db = helper.getWritableDatabase();
    ContentValues row = new ContentValues();
    row.put("fixtureId", 42);
    row.put("name", "A v B");
    row.put("reminder_type", 1);
    row.put("time", 1_700_000_000_000L);
    db.insert("Notifications", null, row);
    helper.close();

    db = helper.getWritableDatabase();
    assertEquals(1, count(db));
    helper.onUpgrade(db, FoxDbHelper.DATABASE_VERSION, FoxDbHelper.DATABASE_VERSION + 1);
    assertEquals(0, count(db));
  }
}
