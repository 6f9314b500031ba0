/*
 * Gathers, for one app authority, what every SDK call goes through: an asset store and a backplane
 * built at construction, a service client made on first request, and settings and a key store read
 * when asked for. Start-up saves the backplane credentials, registers for push, starts the service
 * and asks it to register the device, repeating that request once the service broadcasts that it
 * has started. Status checks combine storage, cellular quota, network, battery and download-count
 * readings, and subscription calls become broadcasts to the service. The nested receiver turns the
 * service's broadcasts back into calls on the shared observers, keyed by the last dotted segment
 * of each action.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import app.download.model.VirtuosoServiceClient;

import com.briridor.virtuoso.net.security.VSClientExtension;
import com.briridor.virtuoso.net.security.client.IKeyStore;
import com.briridor.virtuososdk.client.IAssetManager;
import com.briridor.virtuososdk.client.IBackplane;
import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.client.IPushRegistrationObserver;
import com.briridor.virtuososdk.client.IService;
import com.briridor.virtuososdk.client.ISettings;
import com.briridor.virtuososdk.client.Observers;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.subscriptions.PushTokenManager;
import com.briridor.virtuososdk.utility.ClientStorageInfo;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import org.json.JSONArray;

import java.net.URL;
import java.security.KeyStoreException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What {@link com.briridor.virtuososdk.client.Virtuoso} hands every call to: the asset manager,
 * backplane, settings, service and key store of the app's authority, start-up with the
 * backplane, and the observers the service's broadcasts are passed to.
 */
public class VirtuosoContentBox {

    /** the application context the SDK's objects write through */
    public static Context appContext;

    /** observers told of the service's broadcasts, shared by every Virtuoso of the process */
    public static final List<Observers.IObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * The application context where one exists, so the box holds no shorter-lived context such as
     * an activity.
     */
    public final Context context;
    /**
     * Computed once from the context; it keys the settings, the registry, the feed store and the
     * prefixes of the broadcast actions.
     */
    public final String authority;
    public final Assets assets;
    public final Backplane backplane;
    /**
     * Stays null until getService runs, and onPause reads this field directly, so a pause before
     * that does nothing.
     */
    public IService service;

    public VirtuosoContentBox(Context context) {
        // Falls back to the passed context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Each construction overwrites the static field, so static readers see the context of the
        // most recently built box.
        appContext = this.context;
        // Must come before the asset store and backplane, which are both built for this authority.
        this.authority = CommonUtil.getAuthority(this.context);
        this.assets = new Assets(this.context, authority);
        this.backplane = new Backplane(this.context, authority);
    }

    /** the base url of the local playback proxy, null while it is not running */
    public static String httpServiceBase() {
        return CommonUtil.getProxy();
    }

    /** @return the folder of the asset's files, made if missing */
    public static String createFilePath(VirtuosoSegmentedFile file, ContentResolver resolver, String authority, Context context) {
        // Concatenation adds no separator before the uuid, so the base path must end with one:
        // base "/media/" and uuid "abc" give "/media/abc/".
        String path = new RegistryInstance(resolver, authority).GetRegistryBaseDestinationPath(context) + file.getUuid() + "/";
        // Made before returning so callers can write into the folder at once.
        CommonUtil.Directory.mkdirs(path);
        return path;
    }

    /**
     * Stores the backplane's address and the app's credentials, registers for push messages
     * (the observer hears whether they are available), starts the service and asks it to register
     * the device.
     * @param user the app's user id
     * @param device the app's id of the device
     */
    public void startupWithBackplane(URL url, String user, String device, String publicKey, String privateKey,
                                     IPushRegistrationObserver observer) {
        BackplaneSettings settings = BackplaneSettings.getInstance(context, authority);
        // read first, as for getSettings
        settings.isLoaded();
        // All five values go onto the one instance and are written with a single save.
        settings.setURL(url).setUserId(user).setExternalDeviceId(device).setPublicKey(publicKey).setPrivateKey(privateKey).save();
        PushTokenManager.getInstance().register(context, observer);
        // a service still starting drops the request: it is asked again once it says it has started
        CommonUtil.Broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregisters on the first delivery, so one start-up call repeats its request at
                // most once.
                CommonUtil.Broadcasts.unregisterReceiver(this);
                requestStartup();
            }
        }, new IntentFilter(authority + ".virtuosos.intent.action.SERVICE_STARTED"));
        // The receiver is registered before the service is started, so a started broadcast sent
        // quickly cannot be missed.
        startService();
        // Asked at once as well, for a service that is already running; in that case the receiver
        // stays registered until some later started broadcast and then repeats the request.
        requestStartup();
    }

    /** Asks the service to register the device with the backplane. */
    public final void requestStartup() {
        // Any exception is logged instead of thrown, so a refusal cannot escape into
        // startupWithBackplane or the broadcast callback.
        try {
            backplane.startup();
        } catch (Exception e) {
            CnCLogger.Log.e("backplane startup refused", e);
        }
    }

    /** Asks the app's service starter to start the download service. */
    public final void startService() {
        // Nothing is sent when the app names no starter class.
        Class<?> starter = CommonUtil.appsServiceStarterClass(context);
        if (starter != null) {
            // Unlike the other actions here, this one carries no authority prefix; the broadcast
            // is aimed at the starter class itself.
            CommonUtil.Broadcasts.sendBroadcastWithContext("virtuoso.intent.action.START_SERVICE", null, context, starter);
        }
    }

    public void addObserver(Observers.IObserver observer) {
        // Null and already-present observers are ignored, so each observer is told of a broadcast
        // at most once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Observers.IObserver observer) {
        // Removing an observer that was never added leaves the list unchanged.
        observers.remove(observer);
    }

    /** The app came to the front: the service is started if it is not running. */
    public void onResume() {
        startService();
    }

    /** The app left the front: a bound service is let go. */
    public void onPause() {
        // Only unbinds: the client stays cached, so a later getService returns the same, now
        // unbound, client.
        if (service != null && service.isBound()) {
            service.unbind();
        }
    }

    public IAssetManager getAssetManager() {
        return assets;
    }

    public IBackplane getBackplane() {
        return backplane;
    }

    /**
     * Synchronized, so concurrent first calls create just one client.
     */
    public synchronized IService getService() {
        if (service == null) {
            service = new VirtuosoServiceClient(context);
        }
        return service;
    }

    /**
     * @return the settings, read from the store first: a store read after a setter would replace
     * the set value with the defaults
     */
    public ISettings getSettings() {
        Settings settings = Settings.getInstance(context, authority);
        // Called only for its read of the store; its result is not used.
        settings.isLoaded();
        return settings;
    }

    public IKeyStore keyStore() throws KeyStoreException {
        // A new extension is built on each call, at the key-store path expected for this context;
        // construction may throw KeyStoreException.
        return new VSClientExtension(CommonUtil.Directory.getExpectedKSPath(context), authority);
    }

    /** @return megabytes downloads may still use */
    public double allowableStorageRemaining() {
        // Storage info is built from the registry and settings, refreshed by update, and its
        // available bytes are converted to megabytes.
        ClientStorageInfo info = new ClientStorageInfo(authority, context, new RegistryInstance(context.getContentResolver(), authority),
                Settings.getInstance(context, authority));
        info.update();
        return CommonUtil.toMbytes(info.getAvailable());
    }

    /** @return megabytes of the downloaded files */
    public double storageUsed() {
        // Measures the files under the media root, not the registry's records.
        return CommonUtil.toMbytes(ClientStorageInfo.used(new java.io.File(CommonUtil.Directory.getMediaRoot(context))));
    }

    /** @return megabytes downloaded over the cellular network since the quota started */
    public double utilizedCellularDataQuota() {
        return CommonUtil.toMbytes(CommonUtil.usedCellQuota(new RegistryInstance(context.getContentResolver(), authority)));
    }

    public boolean cellularDataQuotaOK() {
        Settings settings = Settings.getInstance(context, authority);
        // A negative quota means no limit and passes without reading the registry; otherwise the
        // available quota must be above zero.
        return settings.getCellularDataQuota() < 0
                || CommonUtil.availableCellQuota(new RegistryInstance(context.getContentResolver(), authority), settings) > 0;
    }

    public boolean diskStatusOK() {
        // Strictly above zero, so exactly 0 MB left fails.
        return allowableStorageRemaining() > 0;
    }

    /** @return false once the backplane's limit of downloads on this device is reached */
    public boolean downloadLimitOK() {
        BackplaneSettings settings = BackplaneSettings.getInstance(context, authority);
        // Counts downloaded assets against the backplane limit: with a limit of 5, four downloads
        // pass and five fail.
        return assets.count(com.briridor.virtuososdk.database.impl.provider.VirtuosoSDKContentProvider.DOWNLOADED_WHERE)
                < settings.getMaxPermittedDownloads();
    }

    public boolean networkStatusOK() {
        // No connection fails outright; on cellular the quota decides; any other connected network
        // passes.
        return CommonUtil.NetworkHelpers.isConnected(context)
                && (!CommonUtil.NetworkHelpers.isCell(context) || cellularDataQuotaOK());
    }

    /** @return true while charging or above the battery threshold of the settings */
    public boolean powerStatusOK() {
        // A null receiver for the sticky battery broadcast returns its last intent without
        // subscribing; with no such intent there is no reading, and power counts as OK.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return true;
        }
        // Missing extras default to -1, so an unknown level or scale passes the check instead of
        // blocking downloads.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Any nonzero plugged value passes whatever the level. Otherwise the float cast keeps the
        // fraction: level 30 and scale 100 give 0.3, which passes a threshold of 0.25 but not 0.5.
        // Integer division would give 0 below a full charge.
        return battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
                || level < 0 || scale <= 0 || (float) level / scale >= Settings.getInstance(context, authority).getBatteryThreshold();
    }

    public int getThrottleDownload() {
        return Settings.getInstance(context, authority).getDownloadThrottle();
    }

    public void throttleDownload(int throttle) {
        // Saved at once, so the service sees the new throttle on its next settings read.
        Settings.getInstance(context, authority).setDownloadThrottle(throttle).save();
    }

    /** Moves an asset into a feed. */
    public void registerItem(String authority, String feedId, int assetId) {
        // Uses the authority passed in, not the box's own, so the asset is read and written in
        // that authority's store.
        Assets store = new Assets(context, authority);
        IIdentifier asset = store.get(assetId);
        // Ids that give no segmented file, including ids with no asset, leave the store unchanged.
        if (asset instanceof VirtuosoSegmentedFile) {
            ((VirtuosoSegmentedFile) asset).setFeedUuid(feedId);
            store.update((VirtuosoSegmentedFile) asset);
        }
    }

    /*
     * Subscriptions: the service makes the backplane requests.
     */

    public void subscribe(String feedUuid, int maxItems, boolean canDelete, int maxBitrate, boolean inSequence, String feedType) {
        VirtuosoFeed feed = new VirtuosoFeed(feedUuid);
        feed.setMaxItems(maxItems);
        feed.setAutoDelete(canDelete);
        feed.setMaxBitRate(maxBitrate);
        feed.setDownloadInSequence(inSequence);
        feed.setFeedType(feedType);
        // The bundle carries this box's authority so the service can tell which app's store the
        // request is for.
        Bundle b = request();
        b.putParcelable("virtuoso_feed", feed);
        // The feed's settings travel as one parcel; the service's own receiver class is the
        // target.
        CommonUtil.Broadcasts.sendBroadcast(authority + ".virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE_REQUEST", b, VirtuosoService.ServiceMessageReceiver.class);
    }

    public void unsubscribe(String feedUuid) {
        Bundle b = request();
        b.putString("feedUuid", feedUuid);
        CommonUtil.Broadcasts.sendBroadcast(authority + ".virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE_REQUEST", b, VirtuosoService.ServiceMessageReceiver.class);
    }

    public void subscriptions() {
        // The leading underscore in the action matches the "_SUBSCRIPTIONS" case in dispatch,
        // which reads the reply's list.
        CommonUtil.Broadcasts.sendBroadcast(authority + ".virtuoso.intent.action._SUBSCRIPTIONS_REQUEST", request(), VirtuosoService.ServiceMessageReceiver.class);
    }

    public final Bundle request() {
        Bundle b = new Bundle();
        b.putString("com.briridor.virtuososdk.client.pckg", authority);
        return b;
    }

    /*
     * Per-feed settings, kept with the feed.
     */

    public boolean getFeedCanDelete(String feedUuid) {
        // An unknown feed reads as false here and in the next getter, and as -1 from the two int
        // getters.
        VirtuosoFeed feed = assets.getFeeds().get(feedUuid);
        return feed != null && feed.getAutoDelete();
    }

    public boolean getFeedDownloadInSequence(String feedUuid) {
        VirtuosoFeed feed = assets.getFeeds().get(feedUuid);
        return feed != null && feed.getDownloadInSequence();
    }

    public int getFeedMaxItems(String feedUuid) {
        VirtuosoFeed feed = assets.getFeeds().get(feedUuid);
        return feed == null ? -1 : feed.getMaxItems();
    }

    public int getFeedMaxBitRate(String feedUuid) {
        VirtuosoFeed feed = assets.getFeeds().get(feedUuid);
        return feed == null ? -1 : feed.getMaxBitRate();
    }

    public void setFeedCanDelete(String feedUuid, boolean canDelete) {
        // An unknown feed is ignored without error; a change to a known feed is saved at once, and
        // the three setters below do the same.
        VirtuosoFeed feed = assets.getFeeds().get(feedUuid);
        if (feed != null) {
            feed.setAutoDelete(canDelete);
            assets.getFeeds().save(feed);
        }
    }

    public void setFeedDownloadInSequence(String feedUuid, boolean inSequence) {
        VirtuosoFeed feed = assets.getFeeds().get(feedUuid);
        if (feed != null) {
            feed.setDownloadInSequence(inSequence);
            assets.getFeeds().save(feed);
        }
    }

    public void setFeedMaxItems(String feedUuid, int maxItems) {
        VirtuosoFeed feed = assets.getFeeds().get(feedUuid);
        if (feed != null) {
            feed.setMaxItems(maxItems);
            assets.getFeeds().save(feed);
        }
    }

    public void setFeedMaxBitRate(String feedUuid, int maxBitRate) {
        VirtuosoFeed feed = assets.getFeeds().get(feedUuid);
        if (feed != null) {
            feed.setMaxBitRate(maxBitRate);
            assets.getFeeds().save(feed);
        }
    }

    /**
     * Passes the service's broadcasts to the observers added through the Virtuoso objects.
     */
    public static class ClientMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are dropped before anything is logged.
            if (action == null) {
                return;
            }
            // An empty bundle stands in for missing extras, so dispatch reads defaults (0, false,
            // null) and never needs a null check.
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            // Keeps the text after the last dot, so "x.y.NOTIFICATION_DOWNLOAD_START" gives
            // "NOTIFICATION_DOWNLOAD_START"; with no dot, lastIndexOf gives -1 and the whole
            // action is kept.
            String name = action.substring(action.lastIndexOf('.') + 1);
            CnCLogger.Log.d("VirtuosoContentBox-ClientMessageReceiver got action [" + action + "]");
            // Logging configuration goes only to the registered log receiver and is never passed
            // to observers.
            if ("CONFIGURE_VIRTUOSO_SERVICE_LOGGING".equals(name)) {
                CnCLogger.CnCLogConfiguratonReceiver logging = CnCLogger.configReceiver.get();
                if (logging != null) {
                    logging.onReceive(context, intent);
                }
                return;
            }
            // Each observer gets its own try, so one that throws does not stop the rest. The
            // copy-on-write list is iterated as a snapshot, so adding or removing during the loop
            // does not change this pass.
            for (Observers.IObserver observer : observers) {
                try {
                    dispatch(context, name, extras, observer);
                } catch (Exception e) {
                    CnCLogger.Log.e("observer failed on " + action, e);
                }
            }
        }

        public final void dispatch(Context context, String name, Bundle extras, Observers.IObserver observer) throws Exception {
            IIdentifier file = extras.getParcelable("notification_file");
            // 0 on success; on failure the reason code, or 1 when that code is 0, so a failure
            // never reads as success: did_fail with code 7 gives 7, and did_fail with no code
            // gives 1.
            int result = !extras.getBoolean("did_fail") ? 0 : extras.getInt("failure_reason_code") == 0 ? 1 : extras.getInt("failure_reason_code");
            // The checks are not exclusive: an observer implementing several interfaces is called
            // once per interface, so a download start reaches both its engine and queue callbacks.
            if (observer instanceof Observers.IEngineObserver) {
                Observers.IEngineObserver engine = (Observers.IEngineObserver) observer;
                switch (name) {
                    case "SETTING_CHANGED": engine.settingChanged(extras.getInt("flags")); break;
                    case "BACKPLANE_UPDATED": engine.backplaneSettingChanged(extras.getInt("flags")); break;
                    case "ASSET_EXPIRED":
                        // The asset is looked up in the package named in the extras, because this
                        // static receiver has no box of its own; a missing id reads as 0.
                        engine.assetExpired(new Assets(context, extras.getString("com.briridor.virtuososdk.client.pckg")).get(extras.getInt("_id")));
                        break;
                    case "ASSET_DELETED": engine.assetDeleted(extras.getString("assetId"), extras.getString("feedUuid")); break;
                    case "SEVICE_STARTUP_FAILED": engine.engineDidNotStart(extras.getString("failure_reason")); break;
                    // A download start always reports engine status 0, whatever the extras hold.
                    case "NOTIFICATION_DOWNLOAD_START": engine.engineStatusChanged(0); break;
                    case "NOTIFICATION_DOWNLOAD_STOPPED":
                    case "NOTIFICATION_DOWNLOADS_PAUSED":
                        engine.engineStatusChanged(extras.getInt("notification_engine_status")); break;
                }
            }
            if (observer instanceof Observers.IQueueObserver) {
                Observers.IQueueObserver queue = (Observers.IQueueObserver) observer;
                switch (name) {
                    case "NOTIFICATION_DOWNLOAD_START": queue.engineStartedDownloadingAsset(file); queue.engineUpdatedQueue(); break;
                    case "NOTIFICATION_DOWNLOAD_UPDATE": queue.enginePerformedProgressUpdateDuringDownload(file); break;
                    case "NOTIFICATION_DOWNLOAD_COMPLETE": queue.engineCompletedDownloadingAsset(file); queue.engineUpdatedQueue(); break;
                    case "NOTIFICATION_DOWNLOAD_STOPPED":
                        // Reported as an asset error only when a file came with the broadcast and
                        // the engine status is 5; other stops are left to the engine callback.
                        if (file != null && extras.getInt("notification_engine_status") == 5) {
                            queue.engineEncounteredErrorDownloadingAsset(file);
                        }
                        break;
                    case "NOTIFICATION_MANIFEST_PARSE_FAILED": queue.engineEncounteredErrorParsingAsset(extras.getString("feedUuid")); break;
                    // The segment arrives under "virtuoso_file", not the "notification_file" key
                    // read above.
                    case "INTENT_SEGMENT_COMPLETE_CALLBACK": queue.engineCompletedDownloadingSegment((IIdentifier) extras.getParcelable("virtuoso_file")); break;
                }
            }
            if (observer instanceof Observers.IBackplaneObserver) {
                Observers.IBackplaneObserver backplane = (Observers.IBackplaneObserver) observer;
                switch (name) {
                    case "BACKPLANE_VALIDATION_COMPLETE":
                    case "BACKPLANE_SYNC_COMPLETE":
                    case "DEVICE_REGISTRATION":
                    case "DEVICE_UNREGISTRATION":
                    case "ACTION_BACKPLANE_DEVICE_UNREGISTERED":
                    case "BACKPLANE_DEVICE_ENABLE_DOWNLOAD_COMPLETE":
                    case "BACKPLANE_DEVICE_NICKNAME_COMPLETE":
                        // Every listed action reports the callback type from the extras with the
                        // result computed above.
                        backplane.requestComplete(extras.getInt("backplane_callback_type"), result);
                        break;
                    // A remote kill reports type 0 and result 0, whatever the extras hold.
                    case "REMOTE_KILL": backplane.requestComplete(0, 0); break;
                }
            }
            if (observer instanceof Observers.ISubscriptionObserver) {
                Observers.ISubscriptionObserver subscriptions = (Observers.ISubscriptionObserver) observer;
                switch (name) {
                    case "SUBSCRIPTIONS_SUBSCRIBE": subscriptions.onSubscribe(result, extras.getString("uuid")); break;
                    case "SUBSCRIPTIONS_UNSUBSCRIBE": subscriptions.onUnsubscribe(result, extras.getString("uuid")); break;
                    case "_SUBSCRIPTIONS":
                        String list = extras.getString("uuid");
                        // A null or empty list gives no channels; malformed JSON throws
                        // JSONException, which the loop in onReceive logs.
                        JSONArray array = list == null || list.isEmpty() ? new JSONArray() : new JSONArray(list);
                        String[] channels = new String[array.length()];
                        for (int n = 0; n < channels.length; n++) {
                            channels[n] = array.getString(n);
                        }
                        // Channels keep the order of the JSON array.
                        subscriptions.onSubscriptions(result, channels);
                        break;
                }
            }
        }
    }
}
