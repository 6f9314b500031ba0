/*
 * Drives NotificationReceiver directly with the intents the system would deliver, after scheduling
 * reminders through ReminderManager, and inspects the alarms and notifications that Robolectric's
 * shadows record. Each test starts from fresh ReminderManager and FoxDbHelper singletons, so
 * reminders stored by one test never reach the next. The tests cover rescheduling on boot, posting
 * a due reminder, and ignoring the alarm of a cancelled reminder.
 */
package tv.accedo.foxsports.hawk.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.model.Reminder;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    Context context;
    AlarmManager alarmManager;
    ReminderManager reminders;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Both statics are cleared before getInstance, so the manager and its database helper are
        // built against this test's application.
        ReminderManager.instance = null;
        FoxDbHelper.instance = null;
        reminders = ReminderManager.getInstance(context);
    }

    @After
    public void tearDown() {
        // The manager is closed and both statics are cleared, so the next setUp builds its own
        // instances.
        reminders.close();
        ReminderManager.instance = null;
        FoxDbHelper.instance = null;
    }

    @Test
    public void bootReschedulesTheStoredReminders() {
        // Kick-off is two hours (7,200,000 ms) ahead. The reminders fall 30 minutes (1,800,000 ms)
        // and 5 minutes (300,000 ms) before it, so both trigger times lie in the future.
        long kickOff = System.currentTimeMillis() + 7_200_000;
        reminders.scheduleReminder(new Reminder("9006", "Vikings v Rovers", kickOff - 1_800_000, Reminder.NOTIFICATION_TYPE.PRE_MATCH));
        reminders.scheduleReminder(new Reminder("9006", "Vikings v Rovers", kickOff - 300_000, Reminder.NOTIFICATION_TYPE.LIVE));
        // a reboot forgets every alarm
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }

        new NotificationReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Set<Long> times = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            times.add(alarm.triggerAtTime);
        }
        // Compared as sets because the order of the rescheduled alarms is not checked. Both
        // trigger times can only come back from the stored reminders.
        assertEquals(new HashSet<>(Arrays.asList(kickOff - 1_800_000, kickOff - 300_000)), times);
    }

    @Test
    public void aDueReminderPostsItsNotificationOnceOpeningMainActivityAtTheMatch() {
        reminders.scheduleReminder(new Reminder("9005", "Comets v Hawks", System.currentTimeMillis(), Reminder.NOTIFICATION_TYPE.PRE_MATCH));
        // The alarm's PendingIntent is unwrapped through two shadows to get the intent the
        // receiver is handed when the alarm fires.
        Intent alarm = shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation).getSavedIntent();

        new NotificationReceiver().onReceive(context, alarm);
        // The notification is looked up under id 9005, the fixture id given to the reminder.
        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9005);
        assertEquals("Pre Match Reminder", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Comets v Hawks", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent can carry a stack of intents, and the last one is the activity opened
        // on tap.
        Intent[] tap = shadowOf(posted.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());
        assertEquals("9005", tap[tap.length - 1].getStringExtra(ReminderManager.NOTIFICATION_ID));
        assertEquals(Reminder.NOTIFICATION_TYPE.PRE_MATCH.ordinal(), tap[tap.length - 1].getIntExtra(ReminderManager.NOTIFICATION_TYPE_EXTRA, -1));
        assertFalse(reminders.isNotificationSet("9005", Reminder.NOTIFICATION_TYPE.PRE_MATCH));
    }

    @Test
    public void anAlarmOfARemovedReminderPostsNothing() {
        reminders.scheduleReminder(new Reminder("9006", "Vikings v Rovers", System.currentTimeMillis(), Reminder.NOTIFICATION_TYPE.LIVE));
        Intent alarm = shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation).getSavedIntent();
        // The alarm intent was captured before cancelling, so it still describes the removed
        // reminder.
        reminders.cancelReminder("9006", Reminder.NOTIFICATION_TYPE.LIVE);

        new NotificationReceiver().onReceive(context, alarm);
        assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
