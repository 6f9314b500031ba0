/*
 * Downloads queued items on a single worker thread. Every event handler records state in a
 * volatile field and calls kick, which schedules at most one waiting pass. A pass checks pause,
 * backplane authentication and enablement, network, power and quotas, takes the provider's current
 * item, vets it in startItem and downloads it. Segmented items are spread over a fixed pool of
 * connections, each pulling the next pending segment until a shared stop code is set; single files
 * stream through fetch, which also serves segments and resumes with a Range request. The download
 * loops read the flags set by the handlers between buffers, so a stop takes effect at the next
 * read.
 */
package com.briridor.virtuososdk.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;

import app.proxy.ProxyDispatcher;

import com.briridor.virtuososdk.backplane.DownloadStartPermissionRequest;
import com.briridor.virtuososdk.client.IAssetPermission;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.database.impl.provider.VirtuosoSDKContentProvider;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.internal.interfaces.IEngVFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVirtuosoFileSegment;
import com.briridor.virtuososdk.internal.interfaces.IVirtuosoDownloadEngineStatus;
import com.briridor.virtuososdk.internal.interfaces.concurrent.ConcurrentHashSet;
import com.briridor.virtuososdk.manager.PermissionManager;
import com.briridor.virtuososdk.monitor.BatteryMonitor;
import com.briridor.virtuososdk.monitor.CpuMonitor;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The download engine. One worker takes the queue's current item from the provider and downloads
 * it (a segmented asset over several connections, segment by segment), while the battery, network,
 * storage, cellular quota and the backplane allow it. Partly written files are resumed with a
 * range request. Status changes, progress and completion go to the observer.
 */
public class DownloaderImpl implements DownloaderInterfaces.IDownloader {

    /** a queued item is passed over once it has failed this many times */
    public static final Integer MAX_DOWNLOAD_ERRORS = 3;

    /** What the sanity checker reaches through the downloader. */
    public static class DownloadState {
        public final Context context;
        public final String authority;
        public final Assets engine;

        public DownloadState(Context context, String authority, Assets engine) {
            this.context = context;
            this.authority = authority;
            this.engine = engine;
        }
    }

    /** Megabytes per second over a window of time; a window of 0 never restarts. */
    public static class Throughput implements DownloaderInterfaces.IThroughput {
        /**
         * Restart interval in milliseconds; with 0 the counter keeps summing from the first add
         * onward.
         */
        public final long windowMs;
        public long start;
        public long bytes;

        public Throughput(long windowMs) {
            this.windowMs = windowMs;
        }

        public synchronized void add(long n) {
            long now = SystemClock.elapsedRealtime();
            // A restart happens on the first add and whenever the window has elapsed. Example:
            // with a 1000 ms window started at 5000, an add at 6200 is 1200 ms later, so the count
            // restarts holding only the new bytes.
            if (start == 0 || (windowMs > 0 && now - start > windowMs)) {
                start = now;
                bytes = 0;
            }
            bytes += n;
        }

        @Override
        public synchronized double mbs() {
            long ms = SystemClock.elapsedRealtime() - start;
            // Bytes become megabytes and are divided by the elapsed seconds. Example: 2 MB counted
            // over 500 ms gives 2 × 1000 / 500 = 4.0; before any add, or with no elapsed time, the
            // rate is 0.
            return start == 0 || ms <= 0 ? 0 : CommonUtil.toMbytes(bytes) * 1000.0 / ms;
        }
    }

    public final DownloadState state;
    public final DownloaderInterfaces.DownloaderObserver observer;
    public final DownloaderInterfaces.DownloadProvider provider;
    public final BatteryMonitor batteryMonitor;
    public final CpuMonitor cpuMonitor;
    public final Settings settings;
    /**
     * A single thread, so two passes never run at once; pass, startItem and download all run on
     * it.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Runs the per-segment loops of downloadSegments; its size is fixed when the downloader is
     * built.
     */
    public final ExecutorService connections;
    public final int connectionCount;
    /**
     * True while a pass is scheduled but not yet started, so a burst of events collapses into one
     * pass.
     */
    public final AtomicBoolean queued = new AtomicBoolean(false);
    /**
     * Three views of the same byte counts: restarting every second, every ten seconds, and never.
     */
    public final Throughput current = new Throughput(1000);
    public final Throughput windowed = new Throughput(10000);
    public final Throughput overall = new Throughput(0);
    /**
     * Bytes received on a mobile network since the last reportCellUsage, which takes and clears
     * them.
     */
    public final AtomicLong cellBytes = new AtomicLong(0);

    /**
     * Replaced by a new object in setStatus, never changed in place.
     */
    public VirtuosoEngineStatus engineStatus = new VirtuosoEngineStatus();
    public volatile boolean paused;
    /** set to stop the current item: flush, setting change, cleanup */
    public volatile boolean interrupted;
    /** set when queue items were removed: the current item is checked */
    public volatile boolean itemRemoved;
    public volatile boolean removedRemotely;
    /**
     * -1 until a level is known; powerStatusOK treats any negative level as enough power.
     */
    public volatile int batteryLevel = -1;
    public volatile boolean charging;
    /**
     * Null when the last connectivity change reported no connectivity; stopReason then returns 7.
     */
    public volatile NetworkInfo network;
    public Bundle requestHeaders;
    public int connectTimeout;
    public int socketTimeout;
    public Bundle testSettings;
    /**
     * Defaults for progress reporting; each pass overwrites both from the item's bundle and keeps
     * the old value when a key is absent.
     */
    public long progressMillis = 3000;
    public int progressPercent = 1;

    public DownloaderImpl(Context context, String authority, DownloaderInterfaces.DownloaderObserver observer,
                          DownloaderInterfaces.DownloadProvider provider, BatteryMonitor batteryMonitor, CpuMonitor cpuMonitor, Assets assets) {
        this.state = new DownloadState(context, authority, assets);
        this.observer = observer;
        this.provider = provider;
        this.batteryMonitor = batteryMonitor;
        this.cpuMonitor = cpuMonitor;
        this.settings = Settings.getInstance(context, authority);
        // At least one connection, even when the setting gives 0 or a negative count.
        this.connectionCount = Math.max(1, DownloadSpec.Instance().getMaxDownloadThreads(settings));
        this.connections = Executors.newFixedThreadPool(connectionCount);
        this.network = CommonUtil.NetworkHelpers.activeNetwork(context);
        // Starts from the stored headers and timeouts; the service may replace them later through
        // setClientConfiguration.
        setClientConfiguration(settings.getGlobalRequestHeaders(), settings.getHTTPConnectionTimeout(), settings.getHTTPSocketTimeout());
    }

    /*
     * Configuration and state
     */

    /** The service passes the global request headers and the connection and socket timeouts. */
    @Override
    public void setClientConfiguration(Bundle headers, int connectionTimeout, int socketTimeout) {
        this.requestHeaders = headers;
        this.connectTimeout = connectionTimeout;
        this.socketTimeout = socketTimeout;
    }

    @Override
    public void InitiliazationComplete() {
        // the state the user left the downloader in ("2" paused)
        paused = "2".equals(new RegistryInstance(state.context.getContentResolver(), state.authority).get("downloader_init_state"));
        // Takes the monitor's last level so the first pass does not treat the battery as unknown.
        batteryLevel = batteryMonitor.level;
        kick();
    }

    @Override
    public void verifyState() {
        kick();
    }

    /** Paused reads as paused at once, before the worker has stopped. */
    @Override
    public int state() {
        // Pause sets the flag before the worker reaches pass, so callers see 2 even while the
        // current item is still stopping.
        return paused ? 2 : engineStatus.status();
    }

    @Override
    public IVirtuosoDownloadEngineStatus status() {
        return engineStatus;
    }

    @Override
    public String authority() {
        return state.authority;
    }

    @Override public DownloaderInterfaces.IThroughput currentThroughput() { return current; }
    @Override public DownloaderInterfaces.IThroughput overallThroughput() { return overall; }
    @Override public DownloaderInterfaces.IThroughput windowedThroughput() { return windowed; }

    @Override
    public void setTestSettings(Bundle testSettings) {
        this.testSettings = testSettings;
    }

    @Override
    public void clearTestSettings() {
        this.testSettings = null;
    }

    /**
     * Sends the current status to the app again: paused as paused, any other stop as stopped.
     */
    @Override
    public void broadcastStatus() {
        int status = engineStatus.status();
        // Status 0 (downloading) is never re-broadcast.
        if (status == 0) {
            return;
        }
        Bundle b = new Bundle();
        b.putInt("notification_engine_status", status);
        b.putInt("notification_download_stop_reason", engineStatus.failureReason());
        // Status 2 goes out as a paused notification; every other non-zero status goes out as
        // stopped, with the stored failure reason.
        CommonUtil.Broadcasts.sendBroadcast(state.authority + (status == 2 ? ".NOTIFICATION_DOWNLOADS_PAUSED" : ".NOTIFICATION_DOWNLOAD_STOPPED"),
                b, com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox.ClientMessageReceiver.class);
    }

    /**
     * Reports a status change: 0 downloading, 1 idle, 2 paused, 3 disabled, 4 blocked, 5 error,
     * 6 authentication failure. The same status for the same reason and no file is not repeated.
     */
    public final synchronized void setStatus(int status, int reason, IEngVAsset file) {
        // Repeats are dropped only when no file is attached; a call carrying a file always goes
        // out because it tells which asset the status concerns.
        if (file == null && status == engineStatus.status() && reason == engineStatus.failureReason()) {
            return;
        }
        VirtuosoEngineStatus s = new VirtuosoEngineStatus();
        s.setStatus(status);
        s.extras.putInt("failure_reason", reason);
        if (file != null) {
            s.extras.putParcelable("virtuoso_file", file);
        }
        engineStatus = s;
        CnCLogger.Log.d("engine status " + status + " reason " + reason);
        // The observer gets its own object holding the same extras, so it does not hold the
        // instance kept in engineStatus.
        VirtuosoEngineStatus sent = new VirtuosoEngineStatus();
        sent.setStatus(status);
        sent.extras.putAll(s.extras);
        observer.downloadUpdate(this, 0, bundle("download_update_data", sent));
    }

    public static Bundle bundle(String key, android.os.Parcelable value) {
        Bundle b = new Bundle();
        b.putParcelable(key, value);
        return b;
    }

    /*
     * Events
     */

    /** Runs a pass over the queue unless one is waiting already. */
    public final void kick() {
        // The compareAndSet lets only the first of several concurrent kicks schedule a run; once
        // cleanup has shut the worker down, nothing is scheduled.
        if (!worker.isShutdown() && queued.compareAndSet(false, true)) {
            try {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the pass starts, so an event that arrives during a long
                        // download schedules one more pass, which runs after this one and checks
                        // again.
                        queued.set(false);
                        pass();
                    }
                });
            } catch (Exception e) {
                // If execute throws, for example because shutdown happened between the check and
                // the call, the flag is reset so later kicks are not blocked.
                queued.set(false);
            }
        }
    }

    @Override public void NewItem() { kick(); }
    @Override public void Pause() { paused = true; kick(); }
    @Override public void Resume() { paused = false; kick(); }
    /**
     * No kick here: the running loops see interrupted and stop with 15, and FlushEnd then
     * schedules the pass that clears the flag.
     */
    @Override public void FlushBegin() { interrupted = true; }
    @Override public void FlushEnd() { kick(); }
    @Override public void RetryOnStorageChange() { kick(); }
    @Override public void BatterySettingChanged() { kick(); }
    @Override public void deletionComplete(int assetToken) { kick(); }

    @Override
    public void SettingChange(int type) {
        // Stops the current item at its next check, then starts a pass that re-reads everything
        // under the new setting.
        interrupted = true;
        kick();
    }

    @Override
    public void ItemRemoved(boolean remote) {
        // Kept so that a removal reported with code 16 can say whether it came from outside.
        removedRemotely = remote;
        itemRemoved = true;
        kick();
    }

    @Override
    public void registerExternalSegmentDownload(ISegmentedAsset asset, int segmentSize) {
        // Segments fetched outside the engine still count toward throughput and, on a mobile
        // network, toward cellular usage.
        account(segmentSize);
    }

    @Override
    public void onBatteryLevelChanged(int level) {
        batteryLevel = level;
        kick();
    }

    @Override
    public void onPowerConnected() {
        charging = true;
        kick();
    }

    @Override
    public void onPowerDisconnected() {
        charging = false;
        kick();
    }

    @Override
    public void onConnectivityChange(NetworkInfo info, boolean noConnectivity) {
        network = noConnectivity ? null : info;
        kick();
    }

    /** Charging, or the battery at or above the threshold of the settings. */
    @Override
    public boolean powerStatusOK() {
        // The threshold is a fraction scaled to a percentage. Example: a threshold of 0.2 gives
        // 20, so level 19 fails unless charging, and level 20 passes.
        return charging || batteryLevel < 0 || batteryLevel >= settings.getBatteryThreshold() * 100f;
    }

    /** Stops the engine; the observer hears when the last download has stopped. */
    @Override
    public void cleanup(final DownloaderInterfaces.IDownloaderCleanupObserver cleanupObserver) {
        // Set first so the download loops return at their next check instead of running to the end
        // of the item.
        interrupted = true;
        worker.shutdown();
        connections.shutdown();
        // Waiting happens on its own thread, so cleanup returns at once; the observer is told
        // after both pools finish or after up to 60 seconds each.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    worker.awaitTermination(60, TimeUnit.SECONDS);
                    connections.awaitTermination(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // report now
                }
                if (cleanupObserver != null) {
                    cleanupObserver.cleanupComplete();
                }
            }
        }).start();
    }

    /*
     * The queue
     */

    /** @return the reason the engine cannot download now, 0 if it can */
    public final int stopReason() {
        // Checked in order, so pause wins over the other reasons, and pass relies on 2 meaning
        // paused.
        if (paused) {
            return 2;
        }
        if (interrupted) {
            return 15;
        }
        if (network == null || !network.isConnected()) {
            return 7;
        }
        if (!powerStatusOK()) {
            return 3;
        }
        return 0;
    }

    public final boolean onCell() {
        NetworkInfo info = network;
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Storage and cellular quota, asked of the provider before each file or segment. */
    public final int quotaReason() {
        // Storage is checked before cellular quota, so an exhausted storage quota reports 5 even
        // on a mobile network.
        if (provider.getAllowedStorageQuota(this) <= 0) {
            return 5;
        }
        // The cellular quota matters only while the active network is mobile.
        if (onCell() && provider.getAllowedCellQuota(this) <= 0) {
            return 1;
        }
        return 0;
    }

    /** Downloads the queue's items one after another until it cannot go on. */
    public final void pass() {
        while (!worker.isShutdown()) {
            // Both flags are reset for each item. An interrupt that stopped the last item does not
            // stop the next one, and one raised before this point is discarded.
            interrupted = false;
            itemRemoved = false;
            // Fetched again on every iteration, so backplane changes made during a download apply
            // to the next item.
            BackplaneSettings backplane = BackplaneSettings.getInstance(state.context, state.authority);
            int reason = stopReason();
            // A paused engine reports pause without checking authentication or whether downloading
            // is enabled.
            if (reason == 2) {
                setStatus(2, reason, null);
                return;
            }
            // Any authentication status other than 1 stops the pass with status 6 and reason 18.
            if (backplane.getAuthenticationStatus() != 1) {
                setStatus(6, 18, null);
                return;
            }
            if (!backplane.getDownloadEnabled()) {
                setStatus(3, 0, null);
                return;
            }
            // The quota is asked only when nothing else stops the engine. Example: with no network
            // the reason stays 7 and is reported as status 4 (blocked) without calling the
            // provider.
            if (reason == 0) {
                reason = quotaReason();
            }
            if (reason != 0) {
                setStatus(4, reason, null);
                return;
            }
            // The provider's current item; its bundle also carries the progress settings read
            // below.
            Bundle item = provider.getItemBundle(this);
            IEngVAsset asset = item == null ? null : (IEngVAsset) item.getParcelable("download_file_data");
            if (asset == null) {
                // all queued items errored or refused, or nothing is queued
                if (item != null && item.getBoolean("JUST_MAX_ERRED_ITEMS")) {
                    setStatus(5, 12, null);
                } else {
                    setStatus(1, 0, null);
                }
                return;
            }
            progressMillis = item.getLong("virtuososdk.progressupdate.onMillisecond", progressMillis);
            progressPercent = item.getInt("virtuososdk.progressupdate.onPercent", progressPercent);
            // On false the pass ends without downloading; an expired item is left to the expiry
            // notice to restart the queue.
            if (!startItem(asset, backplane)) {
                return;
            }
            // After the item ends, the loop checks again. A stop from pause, network or power is
            // reported on the next iteration, while a stop from interrupted is cleared and the
            // provider's current item is taken again.
            download(asset);
        }
    }

    /**
     * The checks on the item itself: its window, the device's download limit and, when the
     * backplane wants one, its permission to start.
     * @return false when the engine must stop; an expired item is marked so, and the expiry
     * notice starts the next pass
     */
    public final boolean startItem(IEngVAsset asset, BackplaneSettings backplane) {
        // Asks whether this device may download now, given the asset's end window.
        int permission = new PermissionManager().canDownload(state.context, state.authority, true, asset.getEndWindow());
        if (permission == PermissionManager.Permission.ACCESS_DENIED_EXPIRED) {
            provider.SetExpired();
            return false;
        }
        if (permission == PermissionManager.Permission.ACCESS_DENIED_DEVICE_DISABLED) {
            setStatus(3, 0, null);
            return false;
        }
        // Only an item not yet started counts against the limit, so partly downloaded items always
        // continue. Example: with a limit of 5 and 5 items downloaded, a new item gets download
        // status 12 and the engine is blocked with reason 19.
        if (asset.getCurrentSize() <= 0 && state.engine.count(VirtuosoSDKContentProvider.DOWNLOADED_WHERE) >= backplane.getMaxPermittedDownloads()) {
            asset.setDownloadStatus(12);
            setStatus(4, 19, asset);
            return false;
        }
        // Permission is requested only while the asset's stored code is negative, so an asset that
        // already has an answer is not asked again.
        if (backplane.getRequirePermissionWhenQueued() && asset.getDownloadPermissionCode() < 0) {
            DownloadStartPermissionRequest request = new DownloadStartPermissionRequest(state.context, state.authority,
                    asset.getAssetId(), asset.getUuid(), asset.getAssetDownloadLimit());
            // A blocking request made on the worker thread before any byte of the item is fetched.
            request.executeToJson(state.context, new Bundle());
            IAssetPermission answer = request.getAssetPermission();
            // With no answer the download goes ahead; the code stays negative, so the next start
            // asks again.
            if (answer != null) {
                asset.setPermissionResponse(answer);
                asset.setDownloadPermissionCode(answer.getPermission());
                if (!answer.isPermitted()) {
                    // refused for the account, the asset or its copies, by an outside policy, or
                    // still waiting for an answer
                    int refused = answer.getAssetStatus();
                    asset.setDownloadStatus(refused);
                    // The asset status picks the blocked reason: 13 gives 20, 16 gives 23, 15
                    // gives 22, and any other status gives 21.
                    setStatus(4, refused == 13 ? 20 : refused == 16 ? 23 : refused == 15 ? 22 : 21, asset);
                    return false;
                }
            }
        }
        return true;
    }

    /** Downloads one item; it ends complete, errored, or stopped to be resumed later. */
    public final void download(IEngVAsset asset) {
        // Downloading is announced before any check of the item's own data, and once per item.
        setStatus(0, 0, null);
        observer.downloadUpdate(this, 1, bundle("download_update_data", asset));
        int reason;
        try {
            // Type 4 items are treated as segmented files; every other type is fetched as one
            // file.
            if (asset.getType() == 4) {
                IEngVSegmentedFile file = (IEngVSegmentedFile) asset;
                reason = downloadSegments(file);
                // a protected asset's licences not fetched at its creation are fetched before it is complete
                if (reason == 0 && !file.hasLicenses(state.context)) {
                    file.fetchLicenses(state.context);
                }
            } else {
                IEngVFile file = (IEngVFile) asset;
                // A single file is never a key, so a partial file on disk is resumed.
                reason = fetch(file.getAssetURL(), file.internalFilePath(), asset.getCustomHeaders(), null, asset, false);
                if (reason == 0) {
                    // Both sizes come from the file on disk, which includes any part written by
                    // earlier passes.
                    asset.setContentLength(new File(file.internalFilePath()).length());
                    asset.setCurrentSize(new File(file.internalFilePath()).length());
                }
            }
        } catch (Exception e) {
            CnCLogger.Log.e("download of " + asset.getAssetId() + " stopped", e);
            // a cleanup stops the connections; anything else fails the item
            reason = worker.isShutdown() ? 15 : 14;
        }
        // Cellular usage is reported after every item, whatever its outcome.
        reportCellUsage();
        // 16 comes from itemReason when the item has left the queue; the observer hears of the
        // removal and the item is not saved.
        if (reason == 16) {
            Bundle b = bundle("virtuoso_file", asset);
            if (removedRemotely) {
                b.putBoolean("INTERNAL_FILE_REMOVED_REMOTE", true);
            }
            observer.downloadUpdate(this, 16, b);
        } else if (reason == 2 || reason == 3 || reason == 7 || reason == 15 || reason == 1 || reason == 5) {
            // stopped: what is written is kept for the next pass
            observer.saveFileState(this, bundle("virtuoso_file", asset), true);
        } else if (reason == 0) {
            finish(asset);
        } else {
            // Any other reason fails the item with asset status 3, including 6 from an HTTP error
            // and 14 from an exception.
            fail(asset, 3, reason);
        }
    }

    /** The sanity checker decides whether the item is complete, to be tried again or failed. */
    public final void finish(IEngVAsset asset) {
        SanityChecker checker = new SanityChecker(asset, state);
        // The provider's limit on segment errors bounds both the content-length and the count
        // checks.
        int permitted = provider.getMaxSegmentErrors();
        if (checker.validateContentLengths(permitted) && checker.checkCount(permitted)) {
            if (asset.getType() == 4) {
                ((IEngVSegmentedFile) asset).setValidatedFinalSize(checker.finalSize());
            }
            // Status 10 marks the asset complete before the observer is told with code 3.
            asset.setDownloadStatus(10);
            observer.downloadUpdate(this, 3, bundle("download_update_data", asset));
            return;
        }
        int code = checker.handleInvalidContent(this);
        // Any code from the checker other than 514 fails the item with asset status 7.
        if (code != 514) {
            fail(asset, 7, code);
        }
    }

    /** The item failed; after MAX_DOWNLOAD_ERRORS failures the queue passes it over. */
    public final void fail(IEngVAsset asset, int assetStatus, int reason) {
        asset.setDownloadStatus(assetStatus);
        // The count the item will reach decides the reason. Example: with 2 earlier errors, 2 + 1
        // >= 3 reports 12, so the queue passes the item over; with 0 or 1 it reports the given
        // reason.
        setStatus(5, asset.getErrorCount() + 1 >= MAX_DOWNLOAD_ERRORS ? 12 : reason, asset);
    }

    /**
     * Downloads the pending segments over the engine's connections.
     * @return 0 when every segment was tried, else the reason the item stopped
     */
    public final int downloadSegments(final IEngVSegmentedFile file) throws Exception {
        // The segment provider is set up before any connection asks it for a segment, and
        // finalized in the finally block below.
        file.initDownloadSegmentProvider();
        file.resetSegmentErrorCount();
        // Ids of segments in flight, passed to getNextDownloadSegment so no two connections take
        // the same one.
        final Set<Integer> downloading = new ConcurrentHashSet<>();
        // Holds the first non-zero reason any connection sees; compareAndSet keeps the first, and
        // every connection checks it before taking another segment.
        final AtomicInteger stop = new AtomicInteger(0);
        // Holds the time and percent of the last progress notice; it is shared by all connections
        // and changed only inside the synchronized progress.
        final long[] lastUpdate = {SystemClock.elapsedRealtime(), 0};
        List<Future<?>> running = new ArrayList<>();
        try {
            for (int n = 0; n < connectionCount; n++) {
                running.add(connections.submit(new Runnable() {
                    @Override
                    public void run() {
                        while (stop.get() == 0) {
                            // Each connection checks the item, the engine and the quotas before
                            // every segment.
                            int reason = itemReason(file);
                            if (reason == 0) {
                                reason = quotaReason();
                            }
                            if (reason != 0) {
                                stop.compareAndSet(0, reason);
                                return;
                            }
                            IEngVirtuosoFileSegment segment = file.getNextDownloadSegment(state.context, downloading);
                            // No pending segment is left, so this connection ends while the others
                            // finish the segments they hold.
                            if (segment == null) {
                                return;
                            }
                            downloading.add(segment.getId());
                            try {
                                int result = fetchSegment(file, segment);
                                // A failed segment (6) is tolerated until the count exceeds the
                                // provider's limit. Example: with a limit of 2, the third failure
                                // makes the count 3 > 2 and stops the item with 6, which download
                                // then fails.
                                if (result != 0 && result != 6) {
                                    stop.compareAndSet(0, result);
                                } else if (result == 6 && file.incrementAndGetSegmentErrorCount() > provider.getMaxSegmentErrors()) {
                                    stop.compareAndSet(0, 6);
                                } else if (result == 0) {
                                    progress(file, lastUpdate);
                                }
                            } finally {
                                // Removed in finally so that a segment whose fetch throws can be
                                // offered again.
                                downloading.remove(segment.getId());
                            }
                        }
                    }
                }));
            }
            ExecutionException failure = null;
            // Waits for every connection, even after one fails, so none is still running when the
            // provider is finalized.
            for (Future<?> f : running) {
                try {
                    f.get();
                } catch (ExecutionException e) {
                    // the other connections stop before the segment provider is finalized
                    stop.compareAndSet(0, 14);
                    if (failure == null) {
                        failure = e;
                    }
                }
            }
            if (failure != null) {
                // Rethrown after all connections end; download turns it into 15 if cleanup has
                // shut the worker down, else 14.
                throw failure;
            }
        } finally {
            file.finalizeDownloadSegmentProvider();
        }
        // 0 only when no connection recorded a reason, that is, every segment was tried.
        return stop.get();
    }

    /** @return the reason the current item must stop, 16 when it left the queue */
    public final int itemReason(IEngVAsset asset) {
        if (itemRemoved) {
            // The flag is consumed by the first check that sees it. When the queue reports a
            // non-zero state for the asset, interrupted is also set, so other connections stop
            // with 15 while this one returns 16.
            itemRemoved = false;
            if (((Assets.Queue) state.engine.getQueue()).contentstate(asset.getId()) != 0) {
                interrupted = true;
                return 16;
            }
        }
        // The sleep comes before each segment and, for a single-file item, after every buffer read
        // in fetch.
        if (cpuMonitor.systemThreshold() == CpuMonitor.Threshold.CRITICAL) {
            // the device is busy: each connection waits a moment
            SystemClock.sleep(1000);
        }
        return stopReason();
    }

    /** Tells the app of progress, at most as often as the settings ask. */
    public final synchronized void progress(IEngVSegmentedFile file, long[] last) {
        long now = SystemClock.elapsedRealtime();
        // Truncated to a whole percent. Example: a fraction of 0.437 gives 43.
        long percent = (long) (file.getFractionComplete() * 100);
        Bundle b = bundle("virtuoso_file", file);
        // A notice goes out when either limit is reached. Example: with 3000 ms and 1%, last at
        // 40%, reaching 40.9% one second later only saves state, while reaching 41% notifies.
        if (now - last[0] >= progressMillis || percent - last[1] >= progressPercent) {
            last[0] = now;
            last[1] = percent;
            observer.hlsProgressUpdate(this, b, false);
            observer.segmentsComplete(this, bundle("virtuoso_file", file));
        } else {
            observer.saveFileState(this, b, false);
        }
        reportCellUsage();
    }

    /**
     * @return 0 complete, 6 failed (counted against the asset's permitted segment errors), else the
     * reason it stopped
     */
    public final int fetchSegment(IEngVSegmentedFile file, IEngVirtuosoFileSegment segment) {
        // A segment without a path is given one; if it still has none, it counts as a failed
        // segment.
        if (segment.internalFilePath() == null) {
            segment.generateFilePath();
        }
        if (segment.internalFilePath() == null) {
            return 6;
        }
        Bundle headers = file.getCustomHeaders();
        Bundle own = segment.getCustomHeaders();
        if (own != null) {
            // Segment headers overwrite file headers of the same name.
            headers.putAll(own);
        }
        int reason;
        try {
            reason = fetch(segment.getRemotePath(), segment.internalFilePath(), headers, segment, null, segment.isEncryptionSegment());
        } catch (Exception e) {
            CnCLogger.Log.w("segment " + segment.getId() + " failed: " + e.getMessage());
            // An exception counts as a failed segment only when the network is up; without a
            // network it stops the item with 7 and is not counted.
            reason = network == null || !network.isConnected() ? 7 : 6;
        }
        if (reason == 0) {
            // All sizes are set from the file on disk, which includes any part resumed from an
            // earlier pass.
            double length = new File(segment.internalFilePath()).length();
            segment.setCurrentSize(length);
            segment.setContentLength(length);
            segment.setExpectedSize(length);
            segment.markComplete();
        } else if (reason == 6) {
            segment.setDownloadStatus(3);
        }
        // The segment's state is stored whatever the result, so a stopped segment keeps its
        // written size.
        updateFragment(file, segment);
        return reason;
    }

    /**
     * Fetches url into path, resuming a partly written file with a range request. A key is stored
     * encrypted as the playback proxy reads it.
     * @param segment the segment downloaded, or null for a single-file asset
     * @param asset the single-file asset, or null for a segment
     * @return 0 complete, 6 an HTTP error, else the reason it stopped
     */
    public final int fetch(String url, String path, Bundle headers, IEngVirtuosoFileSegment segment, IEngVAsset asset, boolean key) throws IOException {
        File target = new File(path);
        CommonUtil.Directory.mkdirs(target.getParentFile());
        // A key is always fetched whole; for other files the length already on disk is where the
        // request resumes.
        long have = key || !target.exists() ? 0 : target.length();
        HttpURLConnection c = CommonUtil.Parser.getConnection(new URL(url));
        try {
            c.setConnectTimeout(connectTimeout);
            c.setReadTimeout(socketTimeout);
            // Global headers are set first and item headers second, so an item header replaces a
            // global one of the same name.
            for (Bundle b : new Bundle[]{requestHeaders, headers}) {
                if (b != null) {
                    for (String name : b.keySet()) {
                        c.setRequestProperty(name, String.valueOf(b.get(name)));
                    }
                }
            }
            if (have > 0) {
                c.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = c.getResponseCode();
            if (segment != null) {
                segment.setStatusCode(code);
            } else {
                asset.setStatusCode(code);
            }
            // A range beyond the end of a partly written file means the file is already whole.
            if (code == 416 && have > 0) {
                // nothing left to fetch
                return 0;
            }
            if (code >= 400) {
                CnCLogger.Log.w("HTTP " + code + " for " + url);
                return 6;
            }
            // Only a 206 appends. A 200 to a range request returns the whole body, so the file is
            // rewritten from the start.
            boolean append = code == 206;
            long length = c.getContentLengthLong();
            if (asset != null && length > 0) {
                // The expected size includes the part already on disk. Example: 4000 bytes on disk
                // and a 206 with length 6000 give 10000.
                asset.setExpectedSize((append ? have : 0) + length);
            }
            InputStream in = c.getInputStream();
            // A key is held in memory so it can be encrypted before it reaches the disk.
            OutputStream out = key ? new ByteArrayOutputStream() : new FileOutputStream(target, append);
            long written = append ? have : 0;
            long shown = SystemClock.elapsedRealtime();
            try {
                byte[] buffer = new byte[DownloadSpec.Instance().getBufferSize()];
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                    written += n;
                    account(n);
                    if (asset != null && SystemClock.elapsedRealtime() - shown >= progressMillis) {
                        shown = SystemClock.elapsedRealtime();
                        asset.setCurrentSize(written);
                        observer.downloadUpdate(this, 2, bundle("download_update_data", asset));
                    }
                    // A single file checks removal and CPU load after every buffer; a segment
                    // checks only the engine, because its connection checks the item before each
                    // segment.
                    int reason = segment == null ? itemReason(asset) : stopReason();
                    if (reason != 0) {
                        // Flushed and the size recorded so the next pass resumes from the last
                        // byte written.
                        out.flush();
                        if (segment != null) {
                            segment.setCurrentSize(written);
                        } else {
                            asset.setCurrentSize(written);
                        }
                        return reason;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // The key bytes are encrypted with the parameters loaded for this authority and
            // written over the target file.
            if (key) {
                FileOutputStream keyOut = new FileOutputStream(target);
                try {
                    keyOut.write(ProxyDispatcher.EncryptionKeys.encrypt(
                            ProxyDispatcher.EncryptionKeys.loadKeyParams(state.context, state.authority),
                            ((ByteArrayOutputStream) out).toByteArray()));
                } catch (Exception e) {
                    throw new IOException("cannot store key", e);
                } finally {
                    keyOut.close();
                }
            }
            return 0;
        } finally {
            // The connection is released on every path, including the early returns and
            // exceptions.
            c.disconnect();
        }
    }

    /** Counts downloaded bytes for the throughput and, on a cellular network, the quota. */
    public final void account(long bytes) {
        current.add(bytes);
        windowed.add(bytes);
        overall.add(bytes);
        if (onCell()) {
            cellBytes.addAndGet(bytes);
        }
    }

    public final void reportCellUsage() {
        // getAndSet takes and clears the count in one step, so bytes added meanwhile go into the
        // next report.
        long used = cellBytes.getAndSet(0);
        if (used > 0) {
            Bundle b = new Bundle();
            b.putInt("bearer", 2);
            b.putInt("bearer_data_usage", (int) used);
            observer.quotaUpdate(this, b);
        }
    }

    /** Stores a segment's progress and state. */
    public void updateFragment(IEngVSegmentedFile asset, IEngVirtuosoFileSegment fragment) {
        asset.downloaderUpdateSegment(state.context, fragment);
    }
}
