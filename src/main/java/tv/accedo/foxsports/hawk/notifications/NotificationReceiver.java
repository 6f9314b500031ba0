/*
 * Handles two kinds of broadcast: the boot broadcast, and the alarm broadcasts that
 * ReminderManager schedules. After boot it re-registers every stored reminder, since alarms do not
 * survive a restart; any other intent has its id and type extras turned into a posted
 * notification.
 */
package tv.accedo.foxsports.hawk.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.accedo.foxsports.hawk.model.Reminder;

public class NotificationReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {

    if (intent.getAction() != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
      ReminderManager.getInstance(context).rescheduleAllReminders();
    } else {
      try {
        // A missing or non-numeric id, or a type ordinal outside the enum, throws and is swallowed
        // below. A missing type extra defaults to ordinal 0.
        int id = Integer.parseInt(intent.getStringExtra(ReminderManager.NOTIFICATION_ID));
        Reminder.NOTIFICATION_TYPE type =
            Reminder.NOTIFICATION_TYPE.values()[intent.getIntExtra(ReminderManager.NOTIFICATION_TYPE_EXTRA, 0)];
        ReminderManager.getInstance(context).triggerNotification(id, type);
      } catch (Exception ignore) {
        //DO NOT TRIGGER A NOTIFICATION FOR BAD DATA
      }
    }
  }
}
