/*
 * Robolectric tests of the download service against a loopback MockWebServer origin that serves a
 * one-variant HLS master, a three-segment media playlist and 24 KiB segments, with optional
 * throttling, a 404 for one chosen path, and Range support. setUp resets the SDK's statics, stops
 * the clock, fakes a connected Wi-Fi network, marks the backplane authenticated with downloads
 * enabled, and starts the origin. Observer callbacks are recorded in heard and the dispatcher
 * records every request in requests. Tests queue the asset with queueAndStart, which also creates
 * VirtuosoService, then poll with await until the stored status, the files or the callbacks reach
 * the expected state. tearDown destroys the service before shutting the origin down.
 */
package com.briridor.virtuososdk.service;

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
import android.os.Looper;

import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.client.ISegmentedAssetFromParserObserver;
import com.briridor.virtuososdk.client.IService;
import com.briridor.virtuososdk.client.Observers;
import com.briridor.virtuososdk.client.Virtuoso;
import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.interfaces.IClientHTTPService;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVirtuosoFileSegment;
import com.briridor.virtuososdk.manager.PermissionManager;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.VirtuosoClock;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import tv.accedo.foxsports.hawk.offline.briridor.BriridorContentProvider;

/**
 * The download service against a loopback HLS origin of three small segments.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtuosoServiceTest {

    private static final String AUTHORITY = "au.com.foxsports.watchafl.briridor.identifier";
    /**
     * Each segment is 24 * 1024 = 24576 bytes; the file-length assertions and the Content-Range
     * total both use this value.
     */
    private static final int SEGMENT = 24 * 1024;

    /** the app's starter is not in the build yet: this one only starts the service */
    public static class Starter extends VirtuosoServiceStarter {
        @Override
        public Notification getForegroundServiceNotification(Context context, Intent intent) {
            // The test supplies no notification.
            return null;
        }
    }

    private Application app;
    private MockWebServer origin;
    /**
     * The test thread sets slow and missing while MockWebServer's threads read them in dispatch,
     * so volatile makes the new value visible to the next request.
     */
    private volatile boolean slow;
    private volatile String missing;
    /**
     * Both lists are written from server and SDK threads and read by the test thread;
     * CopyOnWriteArrayList lets the stream checks iterate them while they are still being appended
     * to.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * This field stays null until queueAndStart creates the service, and tearDown destroys the
     * service only when it was created.
     */
    private ServiceController<VirtuosoService> service;
    private Virtuoso virtuoso;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the SDK keeps these across tests of one run
        if (VSdkDb.getInstance() != null) {
            VSdkDb.release();
        }
        BackplaneSettings.instance = null;
        Settings.instanceRef = null;
        VirtuosoContentBox.observers.clear();
        // These statics give the SDK its context and the Starter class to launch the service with,
        // so they are set before any Virtuoso or provider is built.
        VirtuosoContentBox.appContext = app;
        CommonUtil.setApplicationContext(app);
        CommonUtil.serviceStarterClass = Starter.class;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VirtuosoClientHTTPService.class),
                new IClientHTTPService.Stub() {
                    @Override
                    public String getServer() {
                        // In these tests the fake client HTTP service reports no server; the proxy
                        // test starts the real service and sets the proxy itself.
                        return null;
                    }
                });
        Robolectric.buildContentProvider(BriridorContentProvider.class).create(AUTHORITY);
        // the clock would ask a public time server once a network shows: it is stopped first
        VirtuosoClock.instanceRef = null;
        VirtuosoClock clock = VirtuosoClock.getInstance(app, AUTHORITY);
        clock.terminate();
        VirtuosoService.clock.set(clock);
        // A connected Wi-Fi network as the active network lets the SDK's connectivity checks pass.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // a registered device the backplane lets download (the first call loads the stored settings)
        BackplaneSettings backplane = BackplaneSettings.getInstance(app, AUTHORITY);
        backplane.setAuthenticated();
        // The settings are saved so that readers loading the stored backplane see downloads
        // enabled.
        backplane.setDownloadEnabled(true).save();

        origin = new MockWebServer();
        origin.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Each request is recorded as the path, a space and its Range header, which is
                // "null" when absent; later checks match on this text, for example "/s1.ts null".
                requests.add(path + " " + request.getHeader("Range"));
                if (path.endsWith("master.m3u8")) {
                    return new MockResponse().setBody("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nmedia.m3u8\n");
                }
                // Only a path ending in the chosen name gets the 404, and the master playlist is
                // answered before this check, so it is never refused.
                if (missing != null && path.endsWith(missing)) {
                    return new MockResponse().setResponseCode(404);
                }
                if (path.endsWith("media.m3u8")) {
                    return new MockResponse().setBody("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\ns0.ts\n"
                            + "#EXTINF:2.0,\ns1.ts\n#EXTINF:2.0,\ns2.ts\n#EXT-X-ENDLIST\n");
                }
                // The body is filled with the character four places from the end of the path; for
                // "/s1.ts" that is '1', so every byte of s1 is the digit 1.
                byte[] body = new byte[SEGMENT];
                java.util.Arrays.fill(body, (byte) path.charAt(path.length() - 4));
                int from = 0;
                String range = request.getHeader("Range");
                if (range != null) {
                    // Non-digits are stripped from the header, so a header such as "bytes=12288-"
                    // yields a start of 12288.
                    from = Integer.parseInt(range.replaceAll("[^0-9]", ""));
                }
                // The body sent is the rest of the segment from the start offset onward, SEGMENT -
                // from bytes.
                MockResponse response = new MockResponse().setBody(new Buffer().write(body, from, SEGMENT - from));
                if (range != null) {
                    // A ranged reply is 206 with a Content-Range header; from 12288 it reads
                    // "bytes 12288-24575/24576".
                    response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + (SEGMENT - 1) + "/" + SEGMENT);
                }
                // Throttling sends 4096 bytes every 200 ms, so a full segment takes six chunks,
                // about 1.2 s, which is long enough for a pause to land mid-transfer.
                return slow ? response.throttleBody(4096, 200, TimeUnit.MILLISECONDS) : response;
            }
        });
        // Port 0 lets the system pick a free port, and origin.url reports the port chosen.
        origin.start(InetAddress.getByName("127.0.0.1"), 0);
        virtuoso = new Virtuoso(app);
        // These queue callbacks append their names to heard, and the assertions check both
        // presence and order.
        virtuoso.addObserver(new Observers.IQueueObserver() {
            @Override public void engineUpdatedQueue() { }
            @Override public void engineStartedDownloadingAsset(IIdentifier asset) { heard.add("start"); }
            @Override public void enginePerformedProgressUpdateDuringDownload(IIdentifier asset) { heard.add("progress"); }
            @Override public void engineCompletedDownloadingAsset(IIdentifier asset) { heard.add("complete"); }
            @Override public void engineEncounteredErrorDownloadingAsset(IIdentifier asset) { heard.add("error"); }
            @Override public void engineEncounteredErrorParsingAsset(String feed) { }
            @Override public void engineCompletedDownloadingSegment(IIdentifier asset) { }
        });
        virtuoso.addObserver(new com.briridor.virtuososdk.client.EngineObserver() {
            @Override public void engineStatusChanged(int status) { heard.add("status " + status); }
            @Override public void assetExpired(IIdentifier asset) { heard.add("expired"); }
            @Override public void assetDeleted(String assetId, String feed) { heard.add("deleted " + assetId); }
        });
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        origin.shutdown();
    }

    /**
     * Each round idles the main looper so posted callbacks run before the condition is checked;
     * about 3000 rounds of 10 ms each give a limit of roughly 30 s, and the error message includes
     * heard and requests.
     */
    private void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what + ", heard " + heard + ", requested " + requests);
    }

    /** Queues the origin's asset as the app does, and starts the service. */
    private ISegmentedAsset queueAndStart() throws Exception {
        // The single-element array lets the callback, running on another thread, hand the asset
        // back to this method.
        final ISegmentedAsset[] created = new ISegmentedAsset[1];
        virtuoso.getAssetManager().createHLSSegmentedAssetAsync(new ISegmentedAssetFromParserObserver() {
            @Override public void complete(ISegmentedAsset asset, int error, boolean queued) { created[0] = asset; }
            @Override public void willAddToQueue(ISegmentedAsset asset) { }
            @Override public String didParseSegment(ISegment segment) { return segment.getRemotePath(); }
        }, origin.url("/master.m3u8").url(), 1000000, "AFL-7", "{\"title\":\"final\"}", true, true, null);
        await("the asset", () -> created[0] != null);
        // The service is created only after the asset is queued, so it starts with a queue that
        // already holds the asset.
        service = Robolectric.buildService(VirtuosoService.class).create();
        return created[0];
    }

    private int status(ISegmentedAsset asset) {
        // The asset is read back fresh from storage, so the status is the stored one rather than
        // the cached object's, and -1 means the row is gone.
        IIdentifier stored = new Assets(app, AUTHORITY).get(asset.getId());
        return stored == null ? -1 : ((ISegmentedAsset) stored).getDownloadStatus();
    }

    private ISegmentedAsset downloaded() throws Exception {
        ISegmentedAsset asset = queueAndStart();
        await("status complete", () -> status(asset) == 10);
        // The asset is reloaded after completion so its segment counts and paths reflect the
        // finished download.
        return (ISegmentedAsset) new Assets(app, AUTHORITY).get(asset.getId());
    }

    private int rows(String table, String where) {
        // The where argument is passed as the provider's selection, so callers give SQL text such
        // as "_id=5".
        try (Cursor c = app.getContentResolver().query(android.net.Uri.parse("content://" + AUTHORITY + "/" + table), null, where, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void anHlsAssetDownloadsEverySegmentWithProgressOnTheWay() throws Exception {
        ISegmentedAsset asset = downloaded();

        assertEquals(3, asset.getTotalSegmentsComplete());
        for (ISegment segment : ((IEngVSegmentedFile) asset).getSegments(app)) {
            assertEquals(10, segment.getDownloadStatus());
            // Each segment file on disk must hold exactly SEGMENT bytes.
            assertEquals(SEGMENT, new File(((IEngVirtuosoFileSegment) segment).internalFilePath()).length());
        }
        await("completion heard", () -> heard.contains("complete"));
        assertTrue(heard.toString(), heard.contains("start") && heard.indexOf("progress") < heard.indexOf("complete"));
        // Waiting for downloader state 1, the state the await labels idle, lets the service settle
        // before tearDown destroys it.
        await("idle", () -> service.get().downloader.state() == 1);
    }

    @Test
    public void pauseStopsTheDownloadAndResumeFinishesIt() throws Exception {
        slow = true;
        ISegmentedAsset asset = queueAndStart();
        // With the origin throttled, the first .ts request shows that a segment transfer is in
        // progress when the pause is issued.
        await("a segment under way", () -> requests.stream().anyMatch(r -> r.contains(".ts")));
        IService client = virtuoso.getService();
        // Robolectric answers the client's bind with the running service's stub, so the pause and
        // resume calls below reach this same service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VirtuosoService.class), service.get().stub);
        client.bind();
        await("bound", client::isBound);
        client.pauseDownloads();
        assertEquals(2, client.getStatus());
        // No request may arrive between the two samples, so for 600 ms after the first sleep the
        // service must stay silent.
        Thread.sleep(600);
        int asked = requests.size();
        Thread.sleep(600);
        assertEquals("no request while paused", asked, requests.size());
        assertFalse(status(asset) == 10);

        // Turning off throttling lets the resumed transfer finish quickly.
        slow = false;
        client.resumeDownloads();
        await("status complete", () -> status(asset) == 10);
        // the segment cut off by the pause went on from where it stopped
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains(".ts bytes=")));
        client.unbind();
    }

    @Test
    public void aSegmentTheOriginRefusesFailsTheAssetAndCountsTheError() throws Exception {
        // Only s1 gets the 404, so s0 can succeed and the asset fails at its second segment.
        missing = "s1.ts";
        ISegmentedAsset asset = queueAndStart();
        // The error count is read from a freshly loaded asset so the stored value is checked.
        await("the error counted", () -> ((IEngVSegmentedFile) new Assets(app, AUTHORITY).get(asset.getId())).getErrorCount() == 1);

        assertEquals(3, status(asset));
        await("error heard", () -> heard.contains("error") && heard.contains("status 5"));
        // the queue passes the failed item over until it comes round again
        await("idle", () -> service.get().downloader.state() == 1);
        // Exactly one request for s1 reached the origin, so the failed segment was not fetched
        // again before the service went idle.
        assertEquals(1, requests.stream().filter(r -> r.startsWith("/s1.ts")).count());
    }

    @Test
    public void deleteRemovesTheFilesAndTheRows() throws Exception {
        ISegmentedAsset asset = downloaded();
        File dir = new File(asset.getLocalBaseDir());
        assertTrue(dir.isDirectory());

        virtuoso.getAssetManager().delete(asset);
        // The await covers the local directory, the content row by id and the fragment rows keyed
        // by the asset's parentUuid, and returns only when all three are gone.
        await("files and rows gone", () -> !dir.exists() && rows("content", "_id=" + asset.getId()) == 0
                && rows("fragment", "parentUuid='" + asset.getUuid() + "'") == 0);
        await("deletion heard", () -> heard.contains("deleted AFL-7"));
    }

    @Test
    public void anAssetPastItsEndWindowIsExpiredAndRefusedForPlay() throws Exception {
        ISegmentedAsset asset = downloaded();
        assertEquals(PermissionManager.Permission.ACCESS_ALLOWED, new PermissionManager().canPlay(app, AUTHORITY, asset.getUuid()));

        // The end window is in seconds: the current time divided by 1000, minus 60, puts it one
        // minute in the past.
        asset.setEndWindow(System.currentTimeMillis() / 1000 - 60);
        virtuoso.getAssetManager().update(asset);
        // The expiry action is broadcast straight to the service's receiver, and the status is
        // then polled until it reaches 11.
        CommonUtil.Broadcasts.sendBroadcast(AUTHORITY + ".virtuoso.intent.action.ACTION_PROCESS_EXPIRY", VirtuosoService.ServiceMessageReceiver.class);
        await("status expired", () -> status(asset) == 11);

        assertEquals(PermissionManager.Permission.ACCESS_DENIED_EXPIRED, new PermissionManager().canPlay(app, AUTHORITY, asset.getUuid()));
        // An expired asset is expected to report no playlist.
        assertNull(((ISegmentedAsset) new Assets(app, AUTHORITY).get(asset.getId())).getPlaylist());
        await("expiry heard", () -> heard.contains("expired"));
    }

    @Test
    public void theProxyServesTheDownloadedPlaylistAndARangeOfASegment() throws Exception {
        ISegmentedAsset asset = downloaded();
        // The call starts the real proxy service with flags 0 and start id 1.
        ServiceController<VirtuosoClientHTTPService> proxy = Robolectric.buildService(VirtuosoClientHTTPService.class).create().startCommand(0, 1);
        try {
            // The running proxy's address is handed to the SDK before the playlist URL is read.
            CommonUtil.setProxy(proxy.get().binder.getServer());
            URL playlist = ((ISegmentedAsset) new Assets(app, AUTHORITY).get(asset.getId())).getPlaylist();
            String master = get(playlist, null, 200);
            // The variant URL runs from the first "http" in the master to the end of the first
            // ".m3u8".
            String variant = master.substring(master.indexOf("http"), master.indexOf(".m3u8") + 5);
            String media = get(new URL(variant), null, 200);
            assertTrue(media, media.contains("#EXTINF"));
            String segment = null;
            for (String line : media.split("\\s+")) {
                if (line.endsWith("s1.ts")) {
                    segment = line;
                }
            }
            // A segment line may be absolute or relative; a relative one is resolved against the
            // variant URL.
            URL segmentUrl = segment.startsWith("http") ? new URL(segment) : new URL(new URL(variant), segment);
            // The range 100-199 covers 100 bytes, and the proxy must answer it with 206.
            assertEquals(100, get(segmentUrl, "bytes=100-199", 206).length());
            // The origin's only s1 request was the download itself, so the proxy served this range
            // from the local file.
            assertEquals("served from disk, not the origin", 1, requests.stream().filter(r -> r.startsWith("/s1.ts")).count());
            // a file of the app outside the downloads is not served
            File outside = new File(app.getFilesDir(), "outside.txt");
            okio.Okio.buffer(okio.Okio.sink(outside)).writeUtf8("private").close();
            // The absolute path of a file written to the app's own files directory is resolved
            // against the variant URL, and the proxy must refuse it with 403.
            assertEquals(403, ((HttpURLConnection) new URL(new URL(variant), outside.getAbsolutePath()).openConnection()).getResponseCode());
        } finally {
            proxy.destroy();
        }
    }

    private static String get(URL url, String range, int expected) throws Exception {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        if (range != null) {
            c.setRequestProperty("Range", range);
        }
        // The URL is used as the failure message, so a wrong status shows which request failed.
        assertEquals(url.toString(), expected, c.getResponseCode());
        try (java.io.InputStream in = c.getInputStream()) {
            // ISO-8859-1 maps every byte to one char, so the string length equals the number of
            // bytes received.
            return new String(okio.Okio.buffer(okio.Okio.source(in)).readByteArray(), "ISO-8859-1");
        }
    }
}
