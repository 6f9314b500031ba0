/*
 * Starts the app against the StandInServer, waits for MainActivity and the home carousel entry,
 * then plays assets in the full-screen player. It checks the player's media URI, resume position,
 * cast wiring, login prompt and the messages shown for server-side refusals. Teardown destroys
 * every activity and clears the singletons and the MediaRouter global that would otherwise carry
 * this test's application into the next. Small helpers find the player and login fragments by tag
 * and step the main looper until they appear.
 */
package tv.accedo.foxsports.hawk.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cast.dialogs.RouteChooserDialog;
import standin.StandInServer;
import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.cast.CastManager;
import tv.accedo.foxsports.hawk.cast.CastUtil;
import tv.accedo.foxsports.hawk.fragment.FullScrnPlayerFragment;
import tv.accedo.foxsports.hawk.fragment.LoginFragment;
import tv.accedo.foxsports.hawk.manager.LifecycleManager;
import tv.accedo.foxsports.hawk.splash.AppStart;
import tv.accedo.foxsports.hawk.splash.ShadowGoogleApiAvailability;
import tv.accedo.foxsports.hawk.splash.ShadowServiceStarts;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacManager;
import tv.accedo.foxsports.hawk.util.SharedPreferencesController;

/**
 * Playing a carousel asset of the home tab in the full-screen player, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowServiceStarts.class}, instrumentedPackages = "com.google.android.gms.common.GoogleApiAvailability")
public class PlaybackTest {

    StandInServer standIn;
    AppStart app = new AppStart();
    FragmentActivity main;

    @Before
    public void startApp() throws Exception {
        standIn = StandInServer.start();
        // Set before launch, so the configuration served at start already carries an event
        // interval of 1. The kicked-session test relies on events reaching the server within its
        // wait.
        standIn.appgrid.getAsJsonObject("metadata").getAsJsonObject("api").addProperty("playerEventInterval", 1);
        AppStart.setUpDevice();
        app.launch();
        main = (FragmentActivity) app.runUntilStarted(AppStart.MAIN_ACTIVITY, 60_000);
        // The carousel has loaded once this entry text is on screen, and every test clicks from
        // there.
        assertTrue(app.runUntilShown("Round 1 in five minutes", 20_000));
    }

    @After
    public void stopApp() throws Exception {
        // closing the screens releases the players and their event timers
        for (ActivityController<? extends Activity> controller : app.controllers) controller.pause().stop().destroy();
        standIn.stop();
        // singletons that hold this test's application
        SharedPreferencesController.onDestroy();
        AppgridManager.instance = null;
        LifecycleManager.instance = null;
        FragTransacManager.instance = null;
        // MediaRouter keeps its global router in the private static sGlobal. Clearing it by
        // reflection makes the next test build one for its own application.
        Field router = MediaRouter.class.getDeclaredField("sGlobal");
        router.setAccessible(true);
        router.set(null, null);
    }

    @Test
    public void freeAssetPlaysTheStandInsStream() throws Exception {
        AppStart.click("Round 1 in five minutes");
        SimpleExoPlayer player = runUntilPlayerCreated();
        // The URI must be the server's base URL followed by the HLS master playlist path for asset
        // 3001.
        assertEquals(standIn.getBaseUrl() + "/hls/3001/master.m3u8",
                player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void castButtonOfThePlayerOpensTheRouteChooserWhichFindsNoDevice() throws Exception {
        AppStart.click("Round 1 in five minutes");
        runUntilPlayerCreated();
        // The cast button sits in the player fragment's view, and tapping it should open a chooser
        // titled Cast to.
        player().getView().findViewById(R.id.mediaRouteButton).performClick();
        assertTrue(app.runUntilShown("Cast to", 5_000));
        // The chooser is found under the tag MediaRouter's support library uses, and its dialog
        // must be the app's own RouteChooserDialog.
        Fragment chooser = main.getSupportFragmentManager().findFragmentByTag("android.support.v7.mediarouter:MediaRouteChooserDialogFragment");
        assertTrue(((DialogFragment) chooser).getDialog() instanceof RouteChooserDialog);
    }

    @Test
    public void castMediaInfoOfTheFixtureCarriesItsAssetAndThisDevice() throws Exception {
        AppStart.click("Round 1 in five minutes");
        runUntilPlayerCreated();
        // Builds the cast media info straight from the playable, with no cast session. The content
        // id must match the asset, and senderDeviceId must match the ANDROID_ID set by
        // setUpDevice.
        MediaInfo info = CastUtil.buildMediaInfo(player().playable);
        assertEquals(player().playable.getAssetId(), info.getContentId());
        assertEquals(AppStart.DEVICE_ID, info.getCustomData().getString("senderDeviceId"));
    }

    @Test
    public void castReceiverErrorIsShownWhenNoCastScreenListens() throws Exception {
        // Feeds a receiver error straight into the cast message callback, with no device or
        // session. The app must turn ASSET_NOT_FOUND into its no-longer-available text.
        CastManager.getInstance().messageCallback.onMessageReceived(null, "urn:x-cast:au.com.foxsports.hawk.media.chromecast", "{\"error\":\"ASSET_NOT_FOUND\"}");
        assertTrue(app.runUntilShown("This video is no longer available.", 5_000));
    }

    @Test
    public void lockedAssetWhileLoggedOutOpensTheLoginDialog() throws Exception {
        AppStart.click("Round 1: Hawks v Rovers");
        // Waits up to 200 steps for the login fragment to be added.
        for (int i = 0; i < 200 && loginFragment() == null; i++) AppStart.step();
        assertEquals(LoginFragment.LoginReason.PLAYBACK_ATTEMPT, loginFragment().loginReason);
    }

    @Test
    public void resumePointFromViewingHistoryIsOfferedAndPlayedFrom() throws Exception {
        // The server reports 4000 ms watched under key 102/2002. The offer shows it as 00:00:04,
        // and the player must start at 4000 ms or later.
        standIn.viewingHistory.put("102/2002", 4000);
        AppStart.click("Round 1: Vikings v Comets");
        logIn("free@example.com", "premiership2");
        assertTrue(app.runUntilShown("Resume 00:00:04", 20_000));
        AppStart.click("Resume 00:00:04");
        assertTrue(runUntilPlayerCreated().getCurrentPosition() >= 4000);
    }

    @Test
    public void kickedViewingSessionShowsDeviceLimitExceeded() throws Exception {
        AppStart.click("Round 1: Vikings v Comets");
        logIn("free@example.com", "premiership2");
        runUntilPlayerCreated();
        // Waits until a player event has reached the server, so this device's viewing session
        // exists before another one is reported.
        for (int i = 0; i < 500 && standIn.playerEvents.isEmpty(); i++) AppStart.step();
        // the same account starts a stream on another device
        JsonObject user = standIn.tokens.get(UserManager.getInstance().getToken());
        // Sends the same user a player event from a different viewing session. The app must
        // respond with the device-limit message.
        standIn.playerEvent(user, "{\"client\":{\"viewingSession\":\"lounge-tv\"}}");

        assertTrue(app.runUntilShown("Your account is playing on too many devices.", 20_000));
    }

    @Test
    public void failedPlaybackRequestShowsItsError() throws Exception {
        // the account has no subscription, so the playback request of a paid video is refused
        AppStart.click("Round 1: Hawks v Rovers");
        logIn("free@example.com", "premiership2");

        assertTrue(app.runUntilShown("Your account has no active subscription for this video.", 20_000));
    }

    FullScrnPlayerFragment player() {
        return (FullScrnPlayerFragment) main.getSupportFragmentManager().findFragmentByTag("FullScrnPlayerFragment");
    }

    // Steps up to 500 times until the player fragment and its ExoPlayer exist. It fails if the
    // fragment never appears, but returns null if only the player is missing.
    SimpleExoPlayer runUntilPlayerCreated() throws InterruptedException {
        for (int i = 0; i < 500 && (player() == null || player().playbackPresenter.getPlayer() == null); i++) AppStart.step();
        assertNotNull(player());
        return player().playbackPresenter.getPlayer();
    }

    LoginFragment loginFragment() {
        return (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("LoginFragment");
    }

    // Waits for the login dialog, fills in both fields and taps sign in. Callers then wait for the
    // result on screen.
    void logIn(String username, String password) throws InterruptedException {
        for (int i = 0; i < 200 && loginFragment() == null; i++) AppStart.step();
        loginFragment().binding.username.setText(username);
        loginFragment().binding.password.setText(password);
        loginFragment().binding.signinButton.performClick();
    }
}
