/*
 * Robolectric tests that drive the SDK's content layer through a provider registered under
 * AUTHORITY. They cover engine startup and observers, creating an asset from an HLS manifest
 * served by MockWebServer, the download queue, deletion records, cursor projections and settings
 * persistence. setUp answers the application's bind for the client HTTP service with a fake and
 * creates the provider, so Virtuoso, Assets and app.getContentResolver() all reach the same
 * database. tearDown clears the static database, settings and observer list so that rows and
 * callbacks from one test cannot leak into the next.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.net.Uri;
import android.os.Looper;

import com.briridor.virtuososdk.client.EngineObserver;
import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.client.ISegmentedAssetFromParserObserver;
import com.briridor.virtuososdk.client.Virtuoso;
import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.database.impl.provider.AssetCursorWrapper;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.database.impl.provider.VirtuosoSDKContentProvider;
import com.briridor.virtuososdk.interfaces.IClientHTTPService;
import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.accedo.foxsports.hawk.offline.briridor.BriridorContentProvider;

@RunWith(RobolectricTestRunner.class)
public class VirtuosoContentBoxTest {

    private static final String AUTHORITY = "au.com.foxsports.watchafl.briridor.identifier";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric binds no service by itself: it answers the provider's bind with this proxy
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VirtuosoClientHTTPService.class),
                new IClientHTTPService.Stub() {
                    @Override
                    public String getServer() {
                        return "http://127.0.0.1:5000";
                    }
                });
        Robolectric.buildContentProvider(BriridorContentProvider.class).create(AUTHORITY);
    }

    @After
    public void tearDown() {
        // the SDK keeps its database and settings in statics: the next test starts afresh
        VSdkDb.release();
        Settings.instanceRef = null;
        BackplaneSettings.instance = null;
        // Observers added through Virtuoso.addObserver stay in this static list; clearing it stops
        // an earlier test's callbacks from firing in a later one.
        VirtuosoContentBox.observers.clear();
    }

    @Test
    public void startupStoresTheBackplaneAndReportsThroughTheObservers() throws Exception {
        // The startup arguments are only stored and compared here, and each callback the engine
        // delivers is recorded in heard.
        Virtuoso virtuoso = new Virtuoso(app);
        final List<String> heard = new ArrayList<>();
        virtuoso.addObserver(new EngineObserver() {
            @Override
            public void backplaneSettingChanged(int updated) {
                heard.add("backplane");
            }
        });
        virtuoso.startup(new URL("http://127.0.0.1:9/backplane"), "user", "device", "public", "private",
                (service, status) -> heard.add("push"));
        // Observer callbacks are posted to the main looper and do not run until it is idled, so
        // the assertions on heard depend on this line.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1:9/backplane", virtuoso.getBackplane().getSettings().getURL().toString());
        assertEquals("public", virtuoso.getBackplane().getSettings().getPublicKey());
        // The list is the failure message, so a missing callback shows which ones did arrive.
        assertTrue(heard.toString(), heard.contains("push") && heard.contains("backplane"));
    }

    @Test
    public void aQueuedAssetIsListedUntilDeleted() throws Exception {
        MockWebServer server = new MockWebServer();
        // The master playlist offers two variants at 800000 and 3000000 bandwidth, and every other
        // path returns the same two-segment media playlist.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().endsWith("master.m3u8")) {
                    return new MockResponse().setBody("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow.m3u8\n"
                            + "#EXT-X-STREAM-INF:BANDWIDTH=3000000\nhigh.m3u8\n");
                }
                return new MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\na.ts\n#EXTINF:4.0,\nb.ts\n#EXT-X-ENDLIST\n");
            }
        });
        server.start();
        Virtuoso virtuoso = new Virtuoso(app);
        final ISegmentedAsset[] created = new ISegmentedAsset[1];
        // Creation is asynchronous and reports back only through complete, which fills created[0].
        virtuoso.getAssetManager().createHLSSegmentedAssetAsync(new ISegmentedAssetFromParserObserver() {
            @Override
            public void complete(ISegmentedAsset asset, int error, boolean addedToQueue) {
                created[0] = asset;
            }

            @Override
            public void willAddToQueue(ISegmentedAsset asset) {
            }

            @Override
            public String didParseSegment(ISegment segment) {
                return segment.getRemotePath();
            }
        }, server.url("/master.m3u8").url(), 1000000, "AFL-1", "{\"title\":\"match\"}", true, true, null);
        // Polling runs for at most 500 rounds of idling plus 10 ms, about five seconds, and stops
        // as soon as complete has delivered an asset.
        for (int i = 0; i < 500 && created[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The origin can be shut down here because the test only checks the queue row and never
        // downloads segments.
        server.shutdown();

        Uri queue = virtuoso.getAssetManager().getQueue().CONTENT_URI();
        // In this three-column projection, index 1 is description and index 2 is bitrate.
        try (Cursor c = app.getContentResolver().query(queue, new String[]{"_id", "description", "bitrate"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("{\"title\":\"match\"}", c.getString(1));
            // The limit of 1000000 passed at creation lies between the two variants, and the
            // stored bitrate is expected to be the 800000 one rather than 3000000.
            assertEquals(800000, c.getInt(2));
        }
        virtuoso.getAssetManager().delete(created[0]);
        try (Cursor c = app.getContentResolver().query(queue, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void deletingAllAssetsRecordsTheirRemoval() {
        Assets assets = new Assets(app, AUTHORITY);
        for (int i = 0; i < 2; i++) {
            // The two assets get distinct names, R0 and R1, so the dremoved count below should be
            // one row per deleted asset.
            assets.store(VirtuosoSegmentedFile.hlsSegmentedFile("R" + i, null, false, "VOD", "3"));
        }
        // both downloads were allowed and have finished
        VSdkDb.getHelper().getWritableDatabase().execSQL("UPDATE file SET pending=0, downloadPermissionCode=0");
        assets.deleteAll();
        // dremoved is read through the provider, and deleteAll is expected to leave one record for
        // each of the two assets.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://" + AUTHORITY + "/dremoved"), null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void aProjectionWithoutThePlaylistReadsItsColumnsAsStoredAndTheWindowWritesADecimalPoint() {
        new Assets(app, AUTHORITY).store(VirtuosoSegmentedFile.hlsSegmentedFile("P1", null, false, "VOD", "3"));
        Uri root = Uri.parse("content://" + AUTHORITY + "/assets/root");
        // The columns start from the client's full projection, minus the playlist, the file path
        // and the asset id.
        List<String> columns = new ArrayList<>(Arrays.asList(AssetCursorWrapper.CLIENT_FULL_PROJECTION()));
        columns.remove("playlist");
        columns.remove("filePath");
        columns.remove("assetId");
        // the asset id is asked for at the position where the provider's own cursor holds the playlist
        try (Cursor all = app.getContentResolver().query(root, null, null, null, null)) {
            // playlistMapper.actualIndex comes from the provider's unprojected cursor and gives
            // the insertion point for assetId.
            columns.add(((AssetCursorWrapper) all).playlistMapper.actualIndex, "assetId");
        }
        String[] projection = columns.toArray(new String[0]);
        Locale locale = Locale.getDefault();
        // The German default locale writes a comma as its decimal separator, which is what makes
        // the decimal point asserted below meaningful; the original locale is restored in finally.
        Locale.setDefault(Locale.GERMANY);
        // stored reads the file table directly while c goes through the provider with the same
        // projection, so each column can be compared as a string, with the column name as the
        // failure message.
        try (Cursor stored = VSdkDb.getHelper().getReadableDatabase().query("file", projection, null, null, null, null, null);
             Cursor c = app.getContentResolver().query(root, projection, null, null, null)) {
            stored.moveToFirst();
            c.moveToFirst();
            for (int i = 0; i < projection.length; i++) {
                assertEquals(projection[i], stored.getString(i), c.getString(i));
            }
            CursorWindow window = new CursorWindow("assets");
            ((CrossProcessCursor) c).fillWindow(0, window);
            // The column index comes from the columns list, so the value is read at the position
            // activePercentOfDownloads holds in the projection.
            assertEquals("0.000000", window.getString(0, columns.indexOf("activePercentOfDownloads")));
            window.close();
        } finally {
            // Releasing the database here and restoring the locale both run in finally, so neither
            // leaks into later tests if an assertion fails.
            VSdkDb.getHelper().releaseDatabase();
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theQueueMovesPastADeletedAndAFailingItem() {
        Assets assets = new Assets(app, AUTHORITY);
        VirtuosoSegmentedFile[] files = new VirtuosoSegmentedFile[3];
        for (int i = 0; i < files.length; i++) {
            files[i] = VirtuosoSegmentedFile.hlsSegmentedFile("A" + i, null, false, "VOD", "3");
            assets.store(files[i]);
            // Each file is stored first and then queued, in order A0, A1, A2, so A0 is expected to
            // come first.
            assets.getQueue().add(files[i]);
        }
        assertEquals(files[0].getUuid(), assets.getDownloadQueue().getNextDownload().getUuid());

        // Deleting A0 is expected to drop it from the queue as well, so A1 becomes the next
        // download.
        assets.delete(files[0].getId());
        assertEquals(files[1].getUuid(), assets.getDownloadQueue().getNextDownload().getUuid());

        // Raising A1's error count to MAX_QUEUE_ERRORS before markErrored makes the queue skip it,
        // leaving A2 next while A1 and A2 still count toward the size of 2.
        files[1].setErrorCount(VirtuosoSDKContentProvider.MAX_QUEUE_ERRORS);
        assets.getDownloadQueue().markErrored(files[1]);
        assertEquals(files[2].getUuid(), assets.getDownloadQueue().getNextDownload().getUuid());
        assertEquals(2, assets.getDownloadQueue().size());
        assertEquals(1, assets.getDownloadQueue().maxErroredCount());
    }

    @Test
    public void savedSettingsAreReadBackByANewVirtuoso() {
        // The setters chain, and save persists both values.
        new Virtuoso(app).getSettings().setMaxStorageAllowed(1234).setBatteryThreshold(0.3f).save();
        // a new process holds no cached settings
        Settings.instanceRef = null;

        Virtuoso next = new Virtuoso(app);
        assertEquals(1234, next.getSettings().getMaxStorageAllowed());
        // A tolerance of 0.001 absorbs rounding in the stored float.
        assertEquals(0.3f, next.getSettings().getBatteryThreshold(), 0.001f);
    }
}
