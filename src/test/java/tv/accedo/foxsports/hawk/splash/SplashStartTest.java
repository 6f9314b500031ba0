/*
 * Runs the app's start through the splash under Robolectric against a StandInServer, which is
 * started before each test and stopped after it. Each test calls AppStart.launch and then runs the
 * app until an activity starts or a text is shown, failing when the given limit passes. The two
 * shadows report Play services as present when a com.google.android.gms package is installed, and
 * run onStartCommand for services listed in AppStart.services. Some tests edit the server's
 * appgrid JSON before launch to reach the maintenance and forced-update branches, and the last
 * launches a second time offline to read the cached config.
 */
package tv.accedo.foxsports.hawk.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Gravity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.StandInServer;
import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowServiceStarts.class}, instrumentedPackages = "com.google.android.gms.common.GoogleApiAvailability")
public class SplashStartTest {

    StandInServer standIn;
    // JUnit builds a new test object for each test, so each test gets its own AppStart.
    AppStart app = new AppStart();

    @Before
    public void startServer() throws Exception {
        standIn = StandInServer.start();
        // Runs after the server has started, so device setup happens before every launch.
        AppStart.setUpDevice();
    }

    @After
    public void stopServer() throws Exception {
        standIn.stop();
    }

    @Test
    public void splashReachesMainActivityShowingTheHomeTab() throws Exception {
        app.launch();
        assertNotNull(app.runUntilStarted(AppStart.MAIN_ACTIVITY, 60_000));
        // the venue of the stand-in's live match, on the home tab
        assertTrue(app.runUntilShown("Harbour Oval", 20_000));
        // The home tab's label must be on screen along with the live match.
        assertTrue(AppStart.visibleTexts().contains("Home"));
    }

    @Test
    public void theDrawersHelpRowOpensTheHelpPageForThisDevice() throws Exception {
        app.launch();
        MainActivity main = (MainActivity) app.runUntilStarted(AppStart.MAIN_ACTIVITY, 60_000);
        assertTrue(app.runUntilShown("Harbour Oval", 20_000));
        // opened without its slide, which runs on drawing
        main.getDrawerLayout().openDrawer(Gravity.START, false);
        AppStart.click("Help");
        // Reads the intent that the Help row passed to startActivity on the main activity.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The help URL is built from the server's base URL plus the device id, so the link follows
        // the config served for this device.
        assertEquals(standIn.getBaseUrl() + "/web/page/help?viewer=" + AppStart.DEVICE_ID, opened.getDataString());
    }

    @Test
    public void maintenanceStatusShowsTheMaintenanceDialog() throws Exception {
        JsonObject status = standIn.appgrid.getAsJsonObject("status");
        // This is edited before launch, so the first config fetch reports maintenance with this
        // message.
        status.addProperty("status", "maintenance");
        status.addProperty("message", "Back after the upgrade");

        app.launch();
        assertTrue(app.runUntilShown("Back after the upgrade", 30_000));
        // No activity start is recorded, so the app stays on the dialog instead of moving past the
        // splash.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void minimumVersionAboveTheAppsShowsTheForcedUpdateDialog() throws Exception {
        JsonObject version = standIn.appgrid.getAsJsonObject("metadata").getAsJsonObject("android").getAsJsonObject("version");
        // This minimum lies above the app's own version, and force is set, which drives the
        // forced-update branch.
        version.addProperty("minimum", 9999);
        version.addProperty("force", true);
        version.addProperty("message", "Update to keep watching");

        app.launch();
        assertTrue(app.runUntilShown("Update to keep watching", 30_000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void startWithoutNetworkRestoresTheCachedConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        app.launch();
        assertNotNull(app.runUntilStarted(AppStart.MAIN_ACTIVITY, 60_000));
        File cache = context.getFileStreamPath("appgrid_cache");
        // Steps the app up to 100 times, because the cache file can be written after the main
        // activity has already started.
        for (int i = 0; i < 100 && !cache.exists(); i++) AppStart.step();
        assertTrue(cache.exists());
        // the first start's page requests end before its server goes
        app.settle(20_000);

        // the next start: no network, no config in memory
        standIn.stop();
        // Clearing the singleton makes getInstance build a new manager, so the config cannot come
        // from memory.
        AppgridManager.instance = null;
        // With no active network info, the app sees itself as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        app.launch();
        assertNotNull(app.runUntilStarted(AppStart.MAIN_ACTIVITY, 30_000));
        assertTrue(AppgridManager.getInstance().getAppgridData().isRestoredFromCache);
        // The restored config still holds menus, which shows the cache kept the whole config and
        // not just a flag.
        assertFalse(AppgridManager.getInstance().getAppgridData().getMenuMap().isEmpty());
    }
}
