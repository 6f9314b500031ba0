/*
 * setUp clears the process-wide singletons (database, both settings holders, content box
 * observers) so no state leaks between tests. It then points CommonUtil at the test's Starter and
 * Subscriptions classes, binds a client HTTP service stub and creates the content provider. Last,
 * it builds a Virtuoso whose backplane observer logs every callback into heard. Tests shape the
 * server's answers through standIn's devices, policy and downloads. They build VirtuosoService by
 * hand, feed it the intents the code under test started (found with started()), and poll with
 * await, which also runs the main looper. A test's order of steps matters: an intent must be
 * fished out before the next start replaces it as the latest.
 */
package com.briridor.virtuososdk.backplane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.briridor.virtuososdk.client.Observers;
import com.briridor.virtuososdk.client.Virtuoso;
import com.briridor.virtuososdk.client.subscriptions.FcmMessagingService;
import com.briridor.virtuososdk.client.subscriptions.SubscriptionsService;
import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.interfaces.IClientHTTPService;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoSegmentedFile;
import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.service.VirtuosoServiceStarter;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInServer;
import tv.accedo.foxsports.hawk.offline.briridor.BriridorContentProvider;

/** The SDK's backplane and subscription jobs against the stand-in backplane on loopback. */
@RunWith(RobolectricTestRunner.class)
public class BackplaneJobsTest {

    /**
     * Each part of the tests must use this same authority: the provider created in setUp,
     * BackplaneSettings, Assets and the content URIs queried.
     */
    private static final String AUTHORITY = "au.com.foxsports.watchafl.briridor.identifier";

    /** the app's starter and subscriptions service are not in the build: these only do the SDK's part */
    public static class Starter extends VirtuosoServiceStarter {
        @Override
        public Notification getForegroundServiceNotification(Context context, Intent intent) {
            return null;
        }
    }

    /**
     * A concrete subclass that Robolectric can build and that CommonUtil.subscriptionServiceClass
     * can name. The feed test binds its binder and runs it with the intent the push handler
     * started.
     */
    public static class Subscriptions extends SubscriptionsService {
        public Subscriptions() {
            super("subscriptions");
        }
    }

    private Application app;
    private StandInServer standIn;
    private ServiceController<VirtuosoService> service;
    private Virtuoso virtuoso;
    /**
     * A copy-on-write list, so additions made by observers while await reads it for its check or
     * timeout message cannot fail that read.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        standIn = StandInServer.start();
        // The database and settings singletons would otherwise keep the previous test's registered
        // device and flags such as backplaneDisabled.
        if (VSdkDb.getInstance() != null) {
            VSdkDb.release();
        }
        BackplaneSettings.instance = null;
        Settings.instanceRef = null;
        // The observer list is static, so observers added by an earlier test's Virtuoso would
        // still be called.
        VirtuosoContentBox.observers.clear();
        CommonUtil.setApplicationContext(app);
        CommonUtil.serviceStarterClass = Starter.class;
        CommonUtil.subscriptionServiceClass = Subscriptions.class;
        // Any bind to VirtuosoClientHTTPService connects to this stub, whose getServer returns
        // null.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VirtuosoClientHTTPService.class),
                new IClientHTTPService.Stub() {
                    @Override
                    public String getServer() {
                        return null;
                    }
                });
        // Registers the provider under AUTHORITY, so that Assets and the resolver queries in
        // assetIds reach it.
        Robolectric.buildContentProvider(BriridorContentProvider.class).create(AUTHORITY);
        virtuoso = new Virtuoso(app);
        // Each callback is logged as callback and result joined by a colon; callback 2 with result
        // 0 gives "2:0", the kind of string the tests await.
        virtuoso.addObserver((Observers.IBackplaneObserver) (callback, result) -> heard.add(callback + ":" + result));
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        standIn.stop();
    }

    /**
     * Polls up to 1500 times, 10 ms apart: about 15 seconds plus the time spent idling. Each round
     * first runs the tasks posted to the main looper, since the code under test finishes work
     * there and nothing else runs them while the test thread waits. On timeout the message lists
     * heard and standIn's devices.
     */
    private void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what + ", heard " + heard + ", devices " + standIn.devices);
    }

    /** A device the stand-in knows, registered and allowed to download, with the service running. */
    private BackplaneSettings registered() throws Exception {
        BackplaneSettings settings = BackplaneSettings.getInstance(app, AUTHORITY);
        settings.isLoaded();
        // save() writes the URL, user, keys, device and download flag. setAuthenticated follows,
        // on the saved settings.
        settings.setURL(new URL(standIn.baseUrl + "/backplane")).setUserId("user-1").setPublicKey("public")
                .setPrivateKey("private").setDeviceId("device-1").setDownloadEnabled(true).save();
        settings.setAuthenticated();
        JsonObject device = new JsonObject();
        device.addProperty("device_id", "device-1");
        device.addProperty("user_id", "user-1");
        // standIn answers for this device only when it is in devices, with the same device and
        // user ids as the settings.
        standIn.devices.put("device-1", device);
        // The service is only created here. Tests that need a run call startCommand themselves.
        service = Robolectric.buildService(VirtuosoService.class).create();
        return settings;
    }

    /** @return the latest intent that started the service */
    private Intent started(Class<?> serviceClass) {
        Intent intent = null;
        // Drains every intent Robolectric recorded as started and keeps the last one for the
        // class. A later call sees only intents started after this one. It returns null when none
        // matched.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(serviceClass.getName())) {
                intent = next;
            }
        }
        return intent;
    }

    private VirtuosoSegmentedFile stored(Assets assets, String assetId) {
        VirtuosoSegmentedFile file = VirtuosoSegmentedFile.hlsSegmentedFile(assetId, null, false, "VOD", "3");
        assets.store(file);
        return file;
    }

    private List<String> assetIds(Uri uri) {
        List<String> ids = new ArrayList<>();
        // Only the assetId column is read. try-with-resources closes the cursor even if the read
        // fails.
        try (Cursor c = app.getContentResolver().query(uri, new String[]{"assetId"}, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    @Test
    public void startupRegistersTheDeviceAndReportsAuthenticated() throws Exception {
        // the first sync is held back until the registration was reported
        CountDownLatch syncHeld = new CountDownLatch(1);
        // Every request goes to standIn.dispatch, but a sync request first blocks on the latch for
        // up to 20 s. This lets the test read the status at the registration callback before any
        // sync changes it.
        standIn.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().contains("client/sync")) {
                    syncHeld.await(20, TimeUnit.SECONDS);
                }
                return standIn.dispatch(request);
            }
        });
        // A one-element array, because the lambda below cannot assign a local.
        int[] statusWhenRegistered = {0};
        virtuoso.addObserver((Observers.IBackplaneObserver) (callback, result) -> {
            // The status is read inside the callback for 2, not afterwards, so it reflects the
            // moment of that callback.
            if (callback == 2) {
                statusWhenRegistered[0] = virtuoso.getBackplane().getAuthenticationStatus();
            }
        });
        virtuoso.startup(new URL(standIn.baseUrl + "/backplane"), "user-1", "app-device-1", "public", "private",
                (pushService, availability) -> heard.add("push service " + pushService));
        // startCommand is what makes the created service run the startup work.
        service = Robolectric.buildService(VirtuosoService.class).create().startCommand(0, 1);
        // Waits until callback 2 has arrived with result 0.
        await("registration", () -> heard.contains("2:0"));

        // The status read at that callback must be 1.
        assertEquals(1, statusWhenRegistered[0]);
        // The push callback must report service 2 for the push service in use.
        assertTrue("FCM, as ADM is not on this device: " + heard, heard.contains("push service 2"));
        // standIn must hold exactly one device, whose external_device_id is the id passed to
        // startup.
        JsonObject device = standIn.devices.values().iterator().next();
        assertEquals("user-1", device.get("user_id").getAsString());
        assertEquals("app-device-1", device.get("external_device_id").getAsString());

        // the stand-in issues no licence: the first sync leaves the device with an invalid licence
        syncHeld.countDown();
        // After the sync the test waits for "1:5" and then expects status 3.
        await("licence refused", () -> heard.contains("1:5"));
        assertEquals(3, virtuoso.getBackplane().getAuthenticationStatus());
    }

    @Test
    public void theTwoHourlySyncAppliesAChangedSetting() throws Exception {
        BackplaneSettings settings = registered();
        // The test expects the policy key mda to come back as getMaxDownloadsPerAccount.
        standIn.policy.addProperty("mda", 7);
        // Drops any wake lock left in the static field, so the checks below see the one this
        // alarm's start takes.
        VirtuosoService.iWakeLock = null;

        // Creating the service must have scheduled a repeating alarm at
        // BACKPLANE_SYNC_REPEAT_INTERVAL.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(VirtuosoService.BACKPLANE_SYNC_REPEAT_INTERVAL, alarm.getIntervalMs());
        // Fires the alarm by hand: Starter receives the saved PendingIntent's intent and starts
        // VirtuosoService. The next line feeds that started intent into the existing service.
        new Starter().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        service.withIntent(started(VirtuosoService.class)).startCommand(0, 2);

        await("the new policy", () -> settings.refresh().getMaxDownloadsPerAccount() == 7);

        // the wake lock the alarm takes goes again, also when the backplane is off or the service cannot start
        await("the wake lock released", () -> !VirtuosoService.getWakeLock(app).isHeld());
        settings.backplaneDisabled = true;
        new Starter().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        service.withIntent(started(VirtuosoService.class)).startCommand(0, 3);
        await("the wake lock released with the backplane off", () -> !VirtuosoService.getWakeLock(app).isHeld());
        // This context's startService throws as a refused start would. The assertion follows at
        // once, without await, so Starter must release the lock before onReceive returns.
        new Starter().onReceive(new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service");
            }
        }, shadowOf(alarm.operation).getSavedIntent());
        assertFalse(VirtuosoService.getWakeLock(app).isHeld());
    }

    @Test
    public void aStartRefusedForTheAssetsLimitMarksTheAssetWithThatCode() throws Exception {
        BackplaneSettings settings = registered();
        // Saved before the asset is queued, so the download asks the backplane for permission
        // first.
        settings.setRequirePermissionWhenQueued(true).save();
        // two other devices of the account hold the asset: the policy allows two per asset
        standIn.downloads.add(new String[]{"user-1", "device-2", "AFL-9"});
        standIn.downloads.add(new String[]{"user-1", "device-3", "AFL-9"});
        Assets assets = new Assets(app, AUTHORITY);
        VirtuosoSegmentedFile file = stored(assets, "AFL-9");
        assets.getQueue().add(file);
        // Tells the downloader that the queue has a new item.
        service.get().downloader.NewItem();

        // Waits for status 14, then expects 14 as the permission code as well.
        await("the refusal", () -> ((VirtuosoSegmentedFile) assets.get(file.getId())).getDownloadStatus() == 14);
        VirtuosoSegmentedFile refused = (VirtuosoSegmentedFile) assets.get(file.getId());
        assertEquals(14, refused.getDownloadPermissionCode());
        assertEquals(2, refused.getLastPermissionResponse().getTotalDownloadsOfAssetAcrossAccount());

        // a deletion lets an asset refused for its copies ask again
        VSdkDb.getHelper().getWritableDatabase().execSQL("UPDATE file SET downloadPermissionCode=-64");
        VSdkDb.getHelper().releaseDatabase();
        // Only this deletion notice is sent. The await expects it alone to rewrite the -64.
        app.getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/assets/deletion"), null);
        await("the copies refusal reset", () -> ((VirtuosoSegmentedFile) assets.get(file.getId())).getDownloadPermissionCode() != -64);
    }

    @Test
    public void aRemoteWipeDeletesEveryAssetAndUnregisters() throws Exception {
        // as the stand-in leaves every device: registered, without a licence
        registered().setAuthenticatedWithInvalidLicense();
        // Two stored assets, both expected to be gone after the wipe.
        Assets assets = new Assets(app, AUTHORITY);
        stored(assets, "AFL-1");
        stored(assets, "AFL-2");
        // The remote_wipe flag on the device's record is what the sync below must act on.
        standIn.devices.get("device-1").addProperty("remote_wipe", true);

        virtuoso.getBackplane().sync();

        // After "0:0" the stored status must read -1, the file table must be empty and standIn
        // must have dropped the device.
        await("the wipe", () -> heard.contains("0:0"));
        assertEquals(-1, BackplaneSettings.getInstance(app, AUTHORITY).getBackplaneAuthenticationStatus());
        await("the assets deleted", () -> assetIds(com.briridor.virtuososdk.database.impl.provider.File.FileColumns.CONTENT_URI(AUTHORITY)).isEmpty());
        assertTrue("the backplane forgot the device", standIn.devices.isEmpty());
    }

    @Test
    public void anItemOfASubscribedFeedIsQueued() throws Exception {
        registered();
        List<String> feeds = new CopyOnWriteArrayList<>();
        // Turns each subscription callback into a string, so the awaits can match the feed id.
        virtuoso.addObserver(new Observers.ISubscriptionObserver() {
            @Override
            public void onSubscribe(int result, String uuid) {
                feeds.add("subscribed " + uuid);
            }

            @Override
            public void onUnsubscribe(int result, String uuid) {
                feeds.add("unsubscribed " + uuid);
            }

            @Override
            public void onSubscriptions(int result, String[] uuids) {
                feeds.add("listed " + String.join(",", uuids));
            }
        });
        virtuoso.subscribe("601");
        await("subscribed", () -> feeds.contains("subscribed 601"));
        // The listing joins the returned ids with commas. With one subscription it is just that
        // id.
        virtuoso.getSubscriptions();
        await("listed", () -> feeds.contains("listed 601"));

        // a push asks for a catalog update, which the app's subscriptions service runs
        ServiceController<Subscriptions> subscriptions = Robolectric.buildService(Subscriptions.class).create();
        // Binds to Subscriptions now reach this built instance through its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Subscriptions.class), subscriptions.get().binder);
        // A push whose data holds subscription_sync set to 1 makes the messaging service start
        // Subscriptions. The next line runs that started intent.
        Robolectric.buildService(FcmMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("backplane").addData("subscription_sync", "1").build());
        subscriptions.withIntent(started(Subscriptions.class)).startCommand(0, 1);

        Uri queue = virtuoso.getAssetManager().getQueue().CONTENT_URI();
        // The feed must queue three items, one of them 6101.
        await("the feed's episodes queued", () -> assetIds(queue).size() == 3);
        assertTrue(assetIds(queue).toString(), assetIds(queue).contains("6101"));

        virtuoso.unsubscribe("601");
        // Unsubscribing must also empty the queue.
        await("unsubscribed", () -> feeds.contains("unsubscribed 601") && assetIds(queue).isEmpty());
    }
}
