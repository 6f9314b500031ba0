/*
 * Exercises the download flow end to end. setUp resets the download SDK's static database and
 * settings and gives the device a Wi-Fi network. Each test then logs in or not, opens the app
 * through AppStart with the SDK services bound, and drives the match details, downloads or player
 * screens by stepping the main looper. Helpers read what the SDK stored through its Assets
 * provider under AUTHORITY, so assertions check both what is shown and what was queued or stored.
 */
package tv.accedo.foxsports.hawk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.download.DownloaderImpl;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVirtuosoFileSegment;
import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import tv.accedo.foxsports.hawk.Injector;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.fragment.FullScrnPlayerFragment;
import tv.accedo.foxsports.hawk.fragment.LoginFragment;
import tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment;
import tv.accedo.foxsports.hawk.fragment.MatchDetailsFragmentTest;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.splash.AppStart;
import tv.accedo.foxsports.hawk.splash.ShadowGoogleApiAvailability;
import tv.accedo.foxsports.hawk.splash.ShadowServiceStarts;
import tv.accedo.foxsports.hawk.splash.SplashActivity;
import tv.accedo.foxsports.hawk.util.SharedPreferencesController;

/**
 * Downloads against the stand-in server, with the download service and its playback proxy run as a
 * device runs them (AppStart.bindServices). The stand-in backplane issues no SDK licence, so the engine downloads nothing:
 * the licence check stays in force.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowServiceStarts.class}, instrumentedPackages = "com.google.android.gms.common.GoogleApiAvailability")
public class DownloadsTest {

    // Content-provider authority under which Assets looks up stored assets and the download queue.
    static final String AUTHORITY = "au.com.foxsports.watchafl.briridor.identifier";

    StandInServer standIn;
    // Keeps the activity controllers it creates for this test instance.
    AppStart app = new AppStart();
    Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        standIn = StandInServer.start();
        // Installs the Play services package, the ANDROID_ID and storage sizes before any app code
        // reads them.
        AppStart.setUpDevice();
        // the SDK keeps its database and settings in statics across the tests of one run
        if (VSdkDb.instance != null) VSdkDb.release();
        Settings.instanceRef = null;
        BackplaneSettings.instance = null;
        VirtuosoContentBox.observers.clear();
        // Downloads default to Wi-Fi only, so each test starts on Wi-Fi unless it switches to
        // mobile.
        wifi(true);
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
        // the user's login is kept in this singleton's preferences
        SharedPreferencesController.onDestroy();
    }

    // Replaces the active network with a connected, available one of Wi-Fi or mobile type. The
    // Wi-Fi-only test flips between the two.
    public void wifi(boolean wifi) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, true));
    }

    // Registers a bearer token on the StandInServer for its first user, and saves it with user id
    // 101 as the app's login, so later requests carrying the token are answered as that user.
    public void login() {
        String token = "Bearer downloads-test";
        standIn.tokens.put(token, standIn.users.get(0).getAsJsonObject());
        UserManager.getInstance().saveUserIdAndToken(101, token);
    }

    // Binds the SDK services first, then starts the launcher intent with the fixture id in the
    // extra "id". It waits up to 60 s for MainActivity and returns the match details fragment once
    // it has loaded.
    public MatchDetailsFragment open(String fixtureId) throws Exception {
        AppStart.bindServices(context);
        app.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).putExtra("id", fixtureId));
        return MatchDetailsFragmentTest.loaded((FragmentActivity) app.runUntilStarted(AppStart.MAIN_ACTIVITY, 60_000));
    }

    // Polls up to 500 steps for a fragment tagged with the type's simple name. Each step advances
    // the looper 20 ms and sleeps 20 ms, so this is at least 10 s of clock. Throws AssertionError
    // if none appears.
    public static <T> T shown(FragmentActivity activity, Class<T> type) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            AppStart.step();
            Object fragment = activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    // Returns null when nothing is stored under the asset id, otherwise the first match cast to
    // IAsset.
    public IAsset stored(String assetId) {
        List<IIdentifier> found = new Assets(context, AUTHORITY).getByAssetId(assetId);
        return found.isEmpty() ? null : (IAsset) found.get(0);
    }

    @Test
    public void loggedOutADownloadOpensTheLoginDialog() throws Exception {
        MatchDetailsFragment details = open("9001");
        // While logged out, tapping download must open the login dialog with the download reason.
        details.binding.postMatchDownloadBtn.performClick();
        LoginFragment login = shown(details.getActivity(), LoginFragment.class);
        assertEquals(LoginFragment.LoginReason.DOWNLOAD_ATTEMPT, login.loginReason);
    }

    @Test
    public void withoutABackplaneLicenceADownloadIsRefusedWithTheRegistrationError() throws Exception {
        login();
        MatchDetailsFragment details = open("9001");
        details.binding.postMatchDownloadBtn.performClick();
        // Logged in, the tap passes the login check and reaches the licence check. That check
        // fails because no licence is issued, so nothing may be stored for the fixture's asset
        // AFL-2001.
        assertTrue(app.runUntilShown("This device could not be registered for downloads.", 10_000));
        assertNull(stored("AFL-2001"));
    }

    @Test
    public void aQueuedMatchAndEpisodeAreListedInDownloadsAndEditModeDeletesOne() throws Exception {
        login();
        MatchDetailsFragment details = open("9001");
        MainActivity main = (MainActivity) details.getActivity();
        // what the download buttons ask for once past the licence check: the stand-in backplane
        // issues no licence, so the engine keeps both queued
        D2GModel d2g = details.matchDetailsModel.getD2GModel();
        // Medium quality is saved before queuing, and it shows up below as bitrate 48000 in the
        // queue row.
        d2g.saveDownloadQuality(DownloadSettings.Quality.MEDIUM);
        d2g.startDownload(details.fixture);
        // The episode is built from the server's JSON for asset 6102.
        d2g.startDownload(new Gson().fromJson(standIn.assets.get("6102"), BaseAsset.class));
        main.showDownloads();
        DownloadsFragment downloads = shown(main, DownloadsFragment.class);
        // Waits, at most 500 steps, until both the match and the episode are listed.
        for (int i = 0; i < 500 && downloads.adapter.matchItems.size() + downloads.adapter.episodeItems.size() < 2; i++) {
            AppStart.step();
        }
        assertEquals("Round 1", downloads.adapter.matchItems.get(0).getRound());
        assertEquals("Footy Talk: Round 2 preview", downloads.adapter.episodeItems.get(0).getTitle());
        // the medium quality's bitrate and the expiry windows of the offline config
        try (Cursor queued = context.getContentResolver().query(new Assets(context, AUTHORITY).getQueue().CONTENT_URI(),
                new String[]{"bitrate"}, "assetId=?", new String[]{"AFL-2001"}, null)) {
            queued.moveToFirst();
            assertEquals(48000, queued.getInt(0));
        }
        IAsset match = stored("AFL-2001");
        // Windows are in seconds: 30 days is 2,592,000 for the match and 14 days is 1,209,600 for
        // the episode.
        assertEquals(TimeUnit.DAYS.toSeconds(30), match.getEndWindow() - match.getStartWindow());
        IAsset episode = stored("6102");
        assertEquals(TimeUnit.DAYS.toSeconds(14), episode.getEndWindow() - episode.getStartWindow());

        // Edit mode relabels the button Done and gives the first match row the message Tap to
        // delete.
        downloads.binding.editButton.performClick();
        assertEquals("Done", downloads.binding.editButton.getText().toString());
        assertEquals("Tap to delete", downloads.adapter.matchItems.get(0).getMessage());
        // Tapping the item at adapter position 1, the match, deletes it while in edit mode. The
        // loop then waits for the match list to empty.
        downloads.binding.downloadList.findViewHolderForAdapterPosition(1).itemView.performClick();
        for (int i = 0; i < 500 && !downloads.adapter.matchItems.isEmpty(); i++) {
            AppStart.step();
        }
        assertTrue(downloads.adapter.matchItems.isEmpty());
        assertNull(stored("AFL-2001"));
        // Only the match is removed, and the single episode stays listed.
        assertEquals(1, downloads.adapter.episodeItems.size());
    }

    @Test
    public void aDownloadedEpisodePlaysFromDownloadsThroughTheSdksProxy() throws Exception {
        login();
        app.launch();
        MainActivity main = (MainActivity) app.runUntilStarted(AppStart.MAIN_ACTIVITY, 60_000);
        // the episode queued as its download button asks, then its segments fetched and the asset
        // completed by the SDK's own engine calls (the stand-in's backplane licenses no engine run)
        D2GModel d2g = Injector.INSTANCE.provideD2GModel();
        d2g.startDownload(new Gson().fromJson(standIn.assets.get("6102"), BaseAsset.class));
        // Waits until the SDK has stored the queued episode before its engine is used.
        for (int i = 0; i < 500 && stored("6102") == null; i++) AppStart.step();
        // The engine is taken from the VirtuosoService instance that AppStart created, so the test
        // can call its segment fetch and finish directly.
        DownloaderImpl engine = (DownloaderImpl) ((VirtuosoService) AppStart.services.get(new ComponentName(context, VirtuosoService.class))).downloader;
        IEngVSegmentedFile episode = (IEngVSegmentedFile) stored("6102");
        for (ISegment segment : episode.getSegments(context)) {
            assertEquals(0, engine.fetchSegment(episode, (IEngVirtuosoFileSegment) segment));
        }
        engine.finish(episode);
        // The asset is read from the store again after finish, so the status checked is the
        // persisted one rather than the in-memory episode's.
        assertEquals(10, ((IEngVSegmentedFile) stored("6102")).getDownloadStatus());

        // Opens the drawer without animation so the My Downloads entry is visible, because
        // AppStart.click only finds visible views.
        main.getDrawerLayout().openDrawer(Gravity.START, false);
        AppStart.click("My Downloads");
        DownloadsFragment downloads = shown(main, DownloadsFragment.class);
        for (int i = 0; i < 500 && downloads.adapter.episodeItems.isEmpty(); i++) AppStart.step();
        // Switches to the TV shows tab, where the episode is listed, then taps it by its title.
        AppStart.click("TV shows");
        AppStart.click("Footy Talk: Round 2 preview");
        FullScrnPlayerFragment player = shown(main, FullScrnPlayerFragment.class);
        // Steps up to 500 times until the player exists and reports STATE_READY.
        for (int i = 0; i < 500 && (player.playbackPresenter.getPlayer() == null
                || player.playbackPresenter.getPlayer().getPlaybackState() != Player.STATE_READY); i++) AppStart.step();
        assertEquals(Player.STATE_READY, player.playbackPresenter.getPlayer().getPlaybackState());
        String url = player.playbackPresenter.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
        // The media URI must start with the address of the SDK's local HTTP proxy and equal the
        // download item's playback URL, so playback goes to the downloaded copy through the proxy.
        assertTrue(url, url.startsWith(((VirtuosoClientHTTPService) AppStart.services.get(new ComponentName(context, VirtuosoClientHTTPService.class))).binder.getServer()));
        assertEquals(url, player.playable.getDownloadItem().getPlaybackUrl());
    }

    @Test
    public void wifiOnlyOnAMobileNetworkRefusesWithItsMessage() throws Exception {
        // Starts on a mobile network, where the default Wi-Fi-only setting refuses downloads.
        wifi(false);
        app.launch();
        app.runUntilStarted(AppStart.MAIN_ACTIVITY, 60_000);
        // the refusals past the licence check (the stand-in backplane issues none), with the
        // default setting: Wi-Fi only
        D2GModel model = Injector.INSTANCE.provideD2GModel();
        // A dynamic proxy answers true for isSDKInitialized and forwards every other call to the
        // real model, so the check gets past SDK registration and reaches the network rule.
        D2GModel registered = (D2GModel) Proxy.newProxyInstance(D2GModel.class.getClassLoader(), new Class<?>[]{D2GModel.class},
                (proxy, method, args) -> method.getName().equals("isSDKInitialized") ? Boolean.TRUE : method.invoke(model, args));
        // On mobile the helper reports an error and shows its message. Once back on Wi-Fi, it
        // reports none.
        assertTrue(D2GUtilKt.shownUnableToDownloadError(registered));
        assertTrue(app.runUntilShown("Downloads are set to Wi-Fi only.", 5_000));
        wifi(true);
        assertFalse(D2GUtilKt.shownUnableToDownloadError(registered));
    }

    @Test
    public void theDownloadServiceIsStartedWithTheAppsForegroundNotification() throws Exception {
        app.launch();
        app.runUntilStarted(AppStart.MAIN_ACTIVITY, 60_000);
        Notification notice = null;
        // Scans every service start that Robolectric recorded for the SDK's foreground-notice
        // extra. If several carry it, the last one is kept.
        for (Intent start : shadowOf(context).getAllStartedServices()) {
            if (start.hasExtra("com.briridor.virtuoso.ForegroundNotice")) {
                notice = start.getParcelableExtra("com.briridor.virtuoso.ForegroundNotice");
            }
        }
        assertEquals("Sports Video", notice.extras.getString(Notification.EXTRA_TITLE));
        // a tap opens the app
        assertEquals(SplashActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
