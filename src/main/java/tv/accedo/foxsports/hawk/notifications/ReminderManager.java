/*
 * Schedules, stores, cancels and fires match reminders by pairing an exact AlarmManager alarm with
 * a row in the Notifications table. scheduleReminder sets the alarm and inserts the row. When the
 * alarm fires, NotificationReceiver calls triggerNotification, which looks the row up by fixture
 * id and type, posts the notification and deletes the row. The alarm is identified by a request
 * code derived from id and type, so cancelReminder and rescheduleAllReminders must rebuild an
 * intent with the same component, category and request code for AlarmManager to match the
 * PendingIntent. The one shared instance keeps the first Context it is given, along with the
 * shared FoxDbHelper.
 */
package tv.accedo.foxsports.hawk.notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.model.Reminder;

public class ReminderManager {
  /**
   * Extra keys shared by the alarm intents and the MainActivity intent; the id travels as a String
   * and the type as the enum ordinal.
   */
  public static final String NOTIFICATION_ID = "id";
  public static final String NOTIFICATION_TYPE_EXTRA = "type";
  /**
   * Created lazily by the first getInstance call, and it keeps that call's Context for all later
   * work.
   */
  public static ReminderManager instance;
  public FoxDbHelper dbHelper;
  public Context context;

  public ReminderManager(Context context) {
    this.context = context;
    dbHelper = FoxDbHelper.getInstance(context);
  }

  public static ReminderManager getInstance(Context context) {
    if (instance == null) {
      instance = new ReminderManager(context);
    }
    return instance;
  }

  /**
   * Removes the rows for one fixture and reminder type. The type is spliced into the clause as its
   * ordinal, while the id is bound as a parameter. It returns true when at least one row matched,
   * and if scheduling stored duplicates, all of them go.
   */
  public final boolean deleteReminder(String id, Reminder.NOTIFICATION_TYPE type) {
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    int numRowsDeleted = database.delete("Notifications", "fixtureId = ? AND reminder_type = " + type.ordinal(),
        new String[]{String.valueOf(id)});
    return numRowsDeleted > 0;
  }

  /**
   * Maps the cursor's current row to a Reminder. reminder_type holds an enum ordinal, so a stored
   * value outside the enum's range throws ArrayIndexOutOfBoundsException.
   */
  public final Reminder cursorToReminder(Cursor cursor) {
    Reminder reminder = new Reminder();
    reminder.setFixtureId(cursor.getString(cursor.getColumnIndexOrThrow("fixtureId")));
    reminder.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
    reminder.setNotificationTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
    reminder.setType(Reminder.NOTIFICATION_TYPE.values()[cursor.getInt(cursor.getColumnIndexOrThrow("reminder_type"))]);
    return reminder;
  }

  /**
   * Keeps pre-match and other alarms for the same fixture apart. PRE_MATCH uses the numeric id as
   * is, while other types add Integer.MAX_VALUE / 2 (1073741823), so fixture 42 gives 42 or
   * 1073741865. A non-numeric id throws NumberFormatException, and ids above 1073741824 wrap into
   * negative codes.
   */
  public final int getRequestCode(Reminder.NOTIFICATION_TYPE type, String id) {
    return type == Reminder.NOTIFICATION_TYPE.PRE_MATCH ? Integer.valueOf(id) : Integer.valueOf(id) + Integer.MAX_VALUE / 2;
  }

  public void cancelReminder(String id, Reminder.NOTIFICATION_TYPE type) {
    // The alarm is cancelled and the row deleted only when the alarm service is available.
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    if (alarmManager != null) {
      // PendingIntent matching ignores extras, so this intent only needs the same component and
      // category used at scheduling time; the request code then picks out the alarm to cancel.
      Intent intent = new Intent(context, NotificationReceiver.class);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra(NOTIFICATION_TYPE_EXTRA, type.ordinal());
      int requestCode = getRequestCode(type, id);
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      alarmManager.cancel(pendingIntent);
      deleteReminder(id, type);
    }
  }

  public void close() {
    dbHelper.close();
  }

  /**
   * Reads every stored reminder into a list. An empty table gives an empty list, and the cursor is
   * closed even if a row fails to map.
   */
  public List<Reminder> getAll() {
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    Cursor cursor =
        database.rawQuery("SELECT * FROM Notifications", null);
    List<Reminder> reminderList = new ArrayList<>();
    try {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          reminderList.add(cursorToReminder(cursor));
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return reminderList;
  }

  /**
   * Returns the first row matching the fixture id and type, or null. The empty group, having and
   * order arguments apply no grouping or ordering.
   */
  public Reminder getReminder(String id, Reminder.NOTIFICATION_TYPE type) {
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    Cursor cursor = database.query("Notifications", Reminder.projection,
        "fixtureId = ? AND reminder_type = " + type.ordinal(), new String[]{id}, "", "", "");
    try {
      if (cursor != null && cursor.moveToFirst()) {
        return cursorToReminder(cursor);
      }
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  public boolean isNotificationSet(String id, Reminder.NOTIFICATION_TYPE type) {
    return getReminder(id, type) != null;
  }

  /**
   * Re-registers an exact wake-up alarm for every stored row; NotificationReceiver calls this
   * after boot. Times already in the past are set as well, and AlarmManager fires those straight
   * away.
   */
  public void rescheduleAllReminders() {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // The same Intent is reused for every reminder, with its extras overwritten before each
    // PendingIntent is built. FLAG_UPDATE_CURRENT then puts those extras into any existing
    // PendingIntent with the same request code.
    Intent intent = new Intent(context, NotificationReceiver.class);
    intent.addCategory(Intent.CATEGORY_DEFAULT);

    List<Reminder> reminders = getAll();
    for (Reminder r : reminders) {
      if (r != null) {
        intent.putExtra(NOTIFICATION_ID, r.getFixtureId());
        intent.putExtra(NOTIFICATION_TYPE_EXTRA, r.getType().ordinal());
        int requestCode = getRequestCode(r.getType(), r.getFixtureId());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, r.getNotificationTime(), pendingIntent);
      }
    }
  }

  /**
   * Sets the alarm first and then inserts the row. No existing row is looked up, so scheduling the
   * same fixture and type twice stores two rows, while the second alarm replaces the first.
   */
  public void scheduleReminder(Reminder reminder) {
    if (reminder != null) {
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      Intent intent = new Intent(context, NotificationReceiver.class);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra(NOTIFICATION_ID, reminder.getFixtureId());
      intent.putExtra(NOTIFICATION_TYPE_EXTRA, reminder.getType().ordinal());
      int requestCode = getRequestCode(reminder.getType(), reminder.getFixtureId());
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminder.getNotificationTime(), pendingIntent);
      SQLiteDatabase database = dbHelper.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("fixtureId", reminder.getFixtureId());
      values.put("name", reminder.getName());
      values.put("time", reminder.getNotificationTime());
      values.put("reminder_type", reminder.getType().ordinal());
      database.insert("Notifications", null, values);
    }
  }

  /**
   * Runs when an alarm fires. If no row is stored, for example after cancelReminder, nothing is
   * shown; otherwise it posts a notification that opens MainActivity with the id and type extras,
   * then deletes the row.
   */
  public void triggerNotification(int reminderId, Reminder.NOTIFICATION_TYPE type) {
    Reminder reminder = getReminder(String.valueOf(reminderId), type);
    if (reminder != null) {
      Intent resultIntent = new Intent(context, MainActivity.class);
      resultIntent.putExtra(NOTIFICATION_ID, String.valueOf(reminderId));
      resultIntent.putExtra(NOTIFICATION_TYPE_EXTRA, type.ordinal());

      TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
      stackBuilder.addParentStack(MainActivity.class);
      stackBuilder.addNextIntent(resultIntent);
      // The fixture id serves as this request code and as the notification id below, so a later
      // reminder for the same fixture replaces the earlier notification whatever its type.
      PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(reminderId, PendingIntent.FLAG_UPDATE_CURRENT);
      NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
      mBuilder.setAutoCancel(true);
      String title = "Match Reminder";
      // PRE_MATCH gets its own title; every other type shows the generic one.
      if(type == Reminder.NOTIFICATION_TYPE.PRE_MATCH){
        title = "Pre Match Reminder";
      }
      mBuilder.setContentTitle(title)
          .setContentText(reminder.getName())
          .setSmallIcon(R.drawable.ic_launcher)
          .setContentIntent(resultPendingIntent)
          .build();

      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // Android 8.0 and later need a channel. Creating it again on each notification keeps the
      // existing channel with this id.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel channel =
            new NotificationChannel("reminder_default_id", "Reminder Notification", NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);
        mBuilder.setChannelId("reminder_default_id");
      }
      notificationManager.notify(reminderId, mBuilder.build());
      // Once the row is gone, the fired reminder is no longer reported by isNotificationSet or
      // rescheduled after a reboot.
      deleteReminder(String.valueOf(reminderId), type);
    }
  }
}
