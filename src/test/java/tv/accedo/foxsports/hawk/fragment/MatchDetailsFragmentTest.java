/*
 * Tests MatchDetailsFragment inside the whole app, started by AppStart against a StandInServer,
 * with shadows for Google API availability and service starts. open() launches the app with a
 * fixture id extra and steps it until the details fragment holds its fixture. confirm() taps a
 * reminder button and then the dialog's positive button. alarmTimes() and reminderAlarms() read
 * the shadow AlarmManager and keep only alarms whose PendingIntent targets NotificationReceiver.
 * The ReminderManager and FoxDbHelper singletons are nulled before and after each test so that
 * reminders don't carry over.
 */
package tv.accedo.foxsports.hawk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import tv.accedo.foxsports.hawk.model.Reminder;
import tv.accedo.foxsports.hawk.notifications.FoxDbHelper;
import tv.accedo.foxsports.hawk.notifications.NotificationReceiver;
import tv.accedo.foxsports.hawk.notifications.ReminderManager;
import tv.accedo.foxsports.hawk.splash.AppStart;
import tv.accedo.foxsports.hawk.splash.ShadowGoogleApiAvailability;
import tv.accedo.foxsports.hawk.splash.ShadowServiceStarts;
import tv.accedo.foxsports.hawk.view.CountDownClock;
import tv.accedo.foxsports.hawk.view.ReminderButton;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowServiceStarts.class}, instrumentedPackages = "com.google.android.gms.common.GoogleApiAvailability")
public class MatchDetailsFragmentTest {

    StandInServer standIn;
    // A fresh AppStart for each test, since JUnit makes a new instance per test.
    AppStart app = new AppStart();
    Context context;
    ShadowAlarmManager alarms;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        standIn = StandInServer.start();
        AppStart.setUpDevice();
        // With both singletons nulled, the reminder manager and its database are built again for
        // this test's application.
        ReminderManager.instance = null;
        FoxDbHelper.instance = null;
    }

    @After
    public void stopServer() throws Exception {
        standIn.stop();
        ReminderManager.instance = null;
        FoxDbHelper.instance = null;
    }

    @Test
    public void upcomingMatchShowsTheCountdownAndBothReminderButtons() throws Exception {
        // Fixture 9005 has not started yet, so the clock counts down.
        MatchDetailsFragment details = open("9005");
        assertEquals(View.VISIBLE, details.binding.countdownClock.getVisibility());
        assertEquals(CountDownClock.State.PRE_MATCH_COVERAGE_NOT_STARTED, details.binding.countdownClock.getState());
        // kick-off six days after the server's start
        assertEquals("05", details.binding.countdownClock.binding.days.getText().toString());
        assertEquals(View.VISIBLE, details.binding.reminderContainer.getVisibility());
        assertEquals(ReminderButton.State.ENABLED_AND_NOT_SET, details.binding.preMatchReminder.getState());
        assertEquals(ReminderButton.State.ENABLED_AND_NOT_SET, details.binding.liveMatchReminder.getState());
        // Before the match there is no score to toggle.
        assertEquals(View.GONE, details.binding.scoreToggle.getVisibility());
    }

    @Test
    public void finishedMatchShowsTheScoreOnlyWhenToggled() throws Exception {
        // Fixture 9001 is finished: no countdown, a score toggle, and the score hidden until
        // toggled.
        MatchDetailsFragment details = open("9001");
        assertEquals(View.GONE, details.binding.countdownClock.getVisibility());
        assertEquals(View.VISIBLE, details.binding.scoreToggle.getVisibility());
        assertEquals(View.GONE, details.binding.fixtureCard.homeTeamScore.getVisibility());

        details.binding.scoreToggle.performClick();
        // One step lets the toggle's change reach the score view.
        AppStart.step();
        assertEquals(View.VISIBLE, details.binding.fixtureCard.homeTeamScore.getVisibility());
        assertTrue(details.binding.fixtureCard.homeTeamScore.getText().toString().contains("82"));
        // the replay page's carousel of the match's videos
        for (int i = 0; i < 500 && details.binding.tabbedCarousels.getChildCount() == 0; i++) {
            // Up to 500 steps, until the carousel is added.
            AppStart.step();
        }
        assertEquals(1, details.binding.tabbedCarousels.getChildCount());
    }

    @Test
    public void reminderButtonsScheduleAtBroadcastAndBeforeKickOffAndRemoveBoth() throws Exception {
        // coverage starts half an hour before the kick-off
        standIn.assets.get("2006").addProperty("liveBroadcastTime", "$NOW+90m");
        MatchDetailsFragment details = open("9006");
        ReminderManager reminders = ReminderManager.getInstance(context);

        confirm(details, details.binding.preMatchReminder);
        confirm(details, details.binding.liveMatchReminder);
        assertTrue(reminders.isNotificationSet("9006", Reminder.NOTIFICATION_TYPE.PRE_MATCH));
        assertTrue(reminders.isNotificationSet("9006", Reminder.NOTIFICATION_TYPE.LIVE));
        Set<Long> expected = new HashSet<>();
        // One alarm at the broadcast time and one 5 minutes before kick-off, both cut to whole
        // seconds as the server writes them: for example, 7_200_750 ms becomes 7_200_000, and
        // minus 300_000 gives 6_900_000.
        expected.add(whole(standIn.time("$NOW+90m")));
        expected.add(whole(standIn.time("$NOW+2h")) - TimeUnit.MINUTES.toMillis(5));
        assertEquals(expected, alarmTimes());
        // Once its reminder is set, the button shows it as already set.
        assertEquals(ReminderButton.State.ENABLED_AND_ALREADY_SET, details.binding.preMatchReminder.getState());

        // Confirming on buttons that are already set removes each reminder and cancels its alarm.
        confirm(details, details.binding.preMatchReminder);
        confirm(details, details.binding.liveMatchReminder);
        assertTrue(alarmTimes().isEmpty());
        assertTrue(reminders.getAll().isEmpty());
        assertEquals(ReminderButton.State.ENABLED_AND_NOT_SET, details.binding.liveMatchReminder.getState());
    }

    @Test
    public void tappingAReminderOfAMatchWhoseCoverageStartedOpensAndPlaysIt() throws Exception {
        // A broadcast one minute ago means coverage has already started.
        standIn.assets.get("2006").addProperty("liveBroadcastTime", "$NOW-1m");
        app.launch();
        // Waits up to 60 seconds for the main activity.
        FragmentActivity main = (FragmentActivity) app.runUntilStarted(AppStart.MAIN_ACTIVITY, 60_000);
        // The reminder is scheduled for now, and the receiver is then called directly with the
        // alarm's saved intent instead of waiting for the alarm to fire.
        ReminderManager.getInstance(context).scheduleReminder(
                new Reminder("9006", "Vikings v Rovers", System.currentTimeMillis(), Reminder.NOTIFICATION_TYPE.PRE_MATCH));
        new NotificationReceiver().onReceive(context, shadowOf(reminderAlarms().get(0).operation).getSavedIntent());
        // The notification is looked up by the id 9006, the same number as the fixture.
        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9006);

        // The content intent may hold several intents; the last one is the activity on top, so it
        // goes to the newest activity controller as a new intent.
        Intent[] tap = shadowOf(posted.contentIntent).getSavedIntents();
        app.controllers.get(app.controllers.size() - 1).newIntent(tap[tap.length - 1]);
        MatchDetailsFragment details = loaded(main);
        assertEquals("9006", details.getFixtureId());
        assertEquals(CountDownClock.State.PRE_MATCH_COVERAGE_STARTED, details.binding.countdownClock.getState());
        // the stream needs a login: the play attempt asks for it
        for (int i = 0; i < 200 && main.getSupportFragmentManager().findFragmentByTag("LoginFragment") == null; i++) {
            // Up to 200 steps for the login dialog to appear.
            AppStart.step();
        }
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("LoginFragment") instanceof LoginFragment);
    }

    /** Starts the app with the "id" of a match, as a push does, and waits for the match's details. */
    public MatchDetailsFragment open(String fixtureId) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The services are bound before the app starts, so that its bind calls connect.
        AppStart.bindServices(application);
        app.start(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()).putExtra("id", fixtureId));
        return loaded((FragmentActivity) app.runUntilStarted(AppStart.MAIN_ACTIVITY, 60_000));
    }

    public static MatchDetailsFragment loaded(FragmentActivity main) throws InterruptedException {
        // Up to 1000 steps; the fragment counts only once its fixture has loaded, so the views
        // already show the match's state.
        for (int i = 0; i < 1000; i++) {
            AppStart.step();
            MatchDetailsFragment details = (MatchDetailsFragment) main.getSupportFragmentManager().findFragmentByTag("MatchDetailsFragment");
            if (details != null && details.fixture != null) return details;
        }
        throw new AssertionError("no match details shown");
    }

    /** Taps a reminder button and the positive button of the dialog it opens. */
    public static void confirm(MatchDetailsFragment details, ReminderButton button) throws InterruptedException {
        button.performClick();
        for (int i = 0; i < 500; i++) {
            AppStart.step();
            // The dialog is searched for in the details fragment's parent manager and used only
            // once its binding exists.
            FoxDialogFragment dialog = (FoxDialogFragment) details.getParentFragmentManager().findFragmentByTag("FoxDialogFragment");
            if (dialog != null && dialog.binding != null) {
                dialog.binding.posBtn.performClick();
                // One more step lets the click's effect settle before the caller checks state.
                AppStart.step();
                return;
            }
        }
        throw new AssertionError("no reminder dialog");
    }

    public Set<Long> alarmTimes() {
        Set<Long> times = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : reminderAlarms()) {
            // Every reminder alarm must be an RTC_WAKEUP alarm; the set keeps only distinct
            // trigger times.
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            times.add(alarm.triggerAtTime);
        }
        return times;
    }

    /** The reminders' alarms, not the download SDK's. */
    public List<ShadowAlarmManager.ScheduledAlarm> reminderAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> reminders = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Only alarms whose intent names NotificationReceiver are kept; alarms with another
            // component or none are left out.
            if (intent.getComponent() != null && NotificationReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                reminders.add(alarm);
            }
        }
        return reminders;
    }

    /** The stand-in writes times to the second. */
    public static long whole(long millis) {
        // Integer division drops the milliseconds: 1_234_567 / 1000 * 1000 = 1_234_000.
        return millis / 1000 * 1000;
    }
}
