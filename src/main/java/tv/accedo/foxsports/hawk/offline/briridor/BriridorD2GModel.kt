/*
 * Implements the app's download-to-go model on the Briridor Virtuoso SDK. It starts, retries,
 * cancels, pauses and deletes downloads, stores download settings, and reports state to registered
 * listeners. Three cursor loaders watch the SDK's queue, downloaded and expired content URIs. Each
 * finished cursor is parsed off the main thread by ItemParserTask, which replaces one of three
 * item lists and pushes the combined list to listeners. Engine status reaches listeners through
 * the SDK engine observer and the service connection callback. Both are wired up when the bound
 * lifecycle owner resumes and removed when it pauses.
 */
package tv.accedo.foxsports.hawk.offline.briridor

import android.database.Cursor
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.google.gson.Gson
import com.briridor.virtuososdk.client.EngineObserver
import com.briridor.virtuososdk.client.IPushRegistrationObserver
import com.briridor.virtuososdk.client.IService
import com.briridor.virtuososdk.client.Observers
import com.briridor.virtuososdk.client.Virtuoso
import java.net.URL
import tv.accedo.foxsports.hawk.account.UserManager
import tv.accedo.foxsports.hawk.appgrid.AppgridManager
import tv.accedo.foxsports.hawk.application.FoxApplication
import tv.accedo.foxsports.hawk.model.appgrid.metadata.BriridorConfig
import tv.accedo.foxsports.hawk.model.foxsports.Fixture
import tv.accedo.foxsports.hawk.model.pcd.DownloadItemMetadata
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset
import tv.accedo.foxsports.hawk.offline.D2GModel
import tv.accedo.foxsports.hawk.offline.DownloadItem
import tv.accedo.foxsports.hawk.offline.DownloadItem.EngineBlockedReason
import tv.accedo.foxsports.hawk.offline.DownloadItem.EngineStatus
import tv.accedo.foxsports.hawk.offline.DownloadSettings
import tv.accedo.foxsports.hawk.offline.DownloadSettings.NetworkType
import tv.accedo.foxsports.hawk.offline.DownloadSettings.Quality
import tv.accedo.foxsports.hawk.util.DeviceUtil
import tv.accedo.foxsports.hawk.util.NetworkUtil
import tv.accedo.foxsports.hawk.util.SharedPreferencesController

@Suppress("NAME_SHADOWING")
class BriridorD2GModel : D2GModel {

    /**
     * Loader ids tie each loader to its content URI in createLoaderById, to its notification URI
     * in updateDownloadItems and to its target list in ItemParserTask. Any id other than the queue
     * and downloaded ids is treated as expired in all three places.
     */
    companion object {
        private var queueLoaderId = 1
        private var downloadedLoaderId = 2
        private var expiredLoaderId = 3
        /**
         * Column order matters: ItemParserTask reads the description column by its index in this
         * array, and that is also the cursor's column order because every loader queries with this
         * projection.
         */
        private val projection = arrayOf("_id", "errorType", "description",
                "currentSize", "expectedSize", "durationSeconds", "activePercentOfDownloads")
    }

    private val gson = Gson()
    /**
     * Main-looper handler used to move engine status callbacks onto the main thread before
     * listeners see them.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableSetOf<D2GModel.Listener>()
    private val virtuoso = Virtuoso(FoxApplication.getContext())
    private val sharedPref = SharedPreferencesController.getInstance()
    /**
     * Download requests still in flight. While a starter for an asset id is here, a second start
     * or retry for that id is ignored, until the starter's callback removes it.
     */
    private val starters = mutableSetOf<BriridorDownloadStarter>()

    /**
     * Each list is replaced whole when its loader's parse finishes. Listeners always receive all
     * three joined, so a change in one list still sends the latest copy of the other two.
     */
    private var queuedItems: List<BriridorDownloadItem> = emptyList()
    private var downloadedItems: List<BriridorDownloadItem> = emptyList()
    private var expiredItems: List<BriridorDownloadItem> = emptyList()

    /**
     * Set only on resume, when the SDK offers a service. Until then, pauseDownload and
     * resumeDownload do nothing and engineStatus reports UNKNOWN.
     */
    private var service: IService? = null

    /**
     * Attached through bindLifecycleOwner. Resume registers the SDK observers and binds the
     * service; pause removes them and unbinds; destroy detaches this observer from the owner.
     */
    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume(lifecycleOwner: LifecycleOwner) {
            virtuoso.onResume()
            virtuoso.addObserver(backplaneObserver)

            virtuoso.addObserver(engineObserver)

            virtuoso.service?.let { service ->
                service.setConnectionObserver(object : IService.IConnectionObserver {
                    override fun connected() {
                        // Listeners get the engine status as soon as the service connects, because
                        // engineStatus reads it from this service.
                        listeners.forEach { it.onReceivedEngineStatus(engineStatus()) }
                    }

                    override fun disconnected() {}
                })
                this@BriridorD2GModel.service = service
                service.bind()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause(lifecycleOwner: LifecycleOwner) {
            virtuoso.removeObserver(backplaneObserver)
            virtuoso.removeObserver(engineObserver)
            virtuoso.onPause()
            service?.unbind()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy(lifecycleOwner: LifecycleOwner) {
            lifecycleOwner.lifecycle.removeObserver(this)
        }
    }

    private val backplaneObserver = object : Observers.IBackplaneObserver {
        override fun requestComplete(callbackType: Int, result: Int) {}
    }

    private val loaderCallbacks = object : LoaderManager.LoaderCallbacks<Cursor> {
        override fun onCreateLoader(id: Int, args: Bundle?): CursorLoader {
            return createLoaderById(id)
        }

        override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
            // Each load goes through updateDownloadItems, which sets change notification on the
            // cursor and parses it in the background.
            updateDownloadItems(loader, data)
        }

        override fun onLoaderReset(loader: Loader<Cursor>) {
        }
    }

    private val engineObserver = object : EngineObserver() {
        override fun engineStatusChanged(status: Int) {
            // Posting to the main-looper handler runs the listener calls on the main thread,
            // whatever thread delivered the status change.
            handler.post(object : Runnable {
                override fun run() {
                    listeners.forEach { it.onReceivedEngineStatus(engineStatus()) }
                }
            })
        }
    }

    /**
     * Parses one loader's cursor into download items and, back on the main thread, stores them in
     * the list chosen by loaderId. A cancelled AsyncTask skips onPostExecute, so that loader's
     * previous list stays in place and listeners are not notified.
     */
    private inner class ItemParserTask(val loaderId: Int) : AsyncTask<Cursor?, Any, List<BriridorDownloadItem>>() {

        override fun doInBackground(vararg cursors: Cursor?): List<BriridorDownloadItem> {
            val cItemList = mutableListOf<BriridorDownloadItem>()
            try {
                // Parsing runs on a background thread. A row that cannot be parsed is skipped; any
                // other failure cancels the task so no partial list is delivered. A null cursor
                // gives an empty list.
                cursors[0]?.let { cursor ->
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        try {
                            val metadataJson = cursor.getString(projection.indexOf("description"))
                            val downloadItemMetadata = gson.fromJson<DownloadItemMetadata>(metadataJson,
                                    DownloadItemMetadata::class.java)

                            // Each item is built with the engine status as it was at parse time.
                            val downloadItem = BriridorDownloadItem(virtuoso.assetManager,
                                    downloadItemMetadata,
                                    engineStatus())

                            cItemList.add(downloadItem)
                        } catch (e: Exception) {
                            // A closed cursor fails on every remaining row, so instead of being
                            // skipped the error is rethrown to the outer catch, which cancels the
                            // task.
                            if (cursor.isClosed) throw e
                        }
                        cursor.moveToNext()
                    }
                    // Rewinds so the cursor is left at its first row for any later reader of the
                    // same Cursor object.
                    cursor.moveToFirst()
                }
            } catch (e: Exception) {
                // cancel(false) does not interrupt this thread; it marks the task cancelled so
                // AsyncTask calls onCancelled instead of onPostExecute.
                cancel(false)
            }
            return cItemList
        }

        override fun onPostExecute(result: List<BriridorDownloadItem>) {
            super.onPostExecute(result)
            // Example: a finished parse for loader id 2 replaces downloadedItems, and queuedItems
            // and expiredItems are kept as they were.
            when (loaderId) {
                queueLoaderId -> queuedItems = result
                downloadedLoaderId -> downloadedItems = result
                else -> expiredItems = result
            }

            notifyDownloadItemUpdate()
        }
    }

    override val usedStorageMB: Long get() =
            virtuoso.storageUsed

    /**
     * Destroys the three loaders that initLoader creates, using the same ids.
     */
    override fun destroyLoader(loaderManager: LoaderManager) {
        loaderManager.destroyLoader(queueLoaderId)
        loaderManager.destroyLoader(downloadedLoaderId)
        loaderManager.destroyLoader(expiredLoaderId)
    }

    /**
     * The stored name goes through valueOf, so a stored string that is not a NetworkType name
     * throws IllegalArgumentException. The WIFI_ONLY name is the default passed to getString.
     */
    override val downloadNetworkType: DownloadSettings.NetworkType get() =
        DownloadSettings.NetworkType.valueOf(sharedPref.getString(DownloadSettings.KEY_DOWNLOAD_NETWORK_TYPE, NetworkType.WIFI_ONLY.name))

    override fun saveDownloadNetworkType(networkType: DownloadSettings.NetworkType) {
        sharedPref.saveString(DownloadSettings.KEY_DOWNLOAD_NETWORK_TYPE, networkType.name)
        // Each network type maps to one cellular quota: WIFI_ONLY writes 0, WIFI_AND_MOBILE
        // writes -1. The quota start is reset on each change.
        when (networkType) {
            NetworkType.WIFI_ONLY -> virtuoso.settings
                    .setCellularDataQuota(0L)
                    .resetCellularDataQuotaStart()
                    .save()

            NetworkType.WIFI_AND_MOBILE -> virtuoso.settings
                    .setCellularDataQuota(-1L)
                    .resetCellularDataQuotaStart()
                    .save()
        }
    }

    override fun saveDownloadQuality(quality: DownloadSettings.Quality) {
        sharedPref.saveString(DownloadSettings.KEY_DOWNLOAD_QUALITY, quality.name)
    }

    /**
     * Same lookup as downloadNetworkType, with the HIGH name as the default.
     */
    override val downloadQuality: DownloadSettings.Quality get() =
        DownloadSettings.Quality.valueOf(sharedPref.getString(DownloadSettings.KEY_DOWNLOAD_QUALITY, Quality.HIGH.name))

    override val maxStorageAllowedMB: Long get() =
            virtuoso.settings.maxStorageAllowed

    /**
     * LoaderManager.initLoader reuses an existing loader with the same id, so repeated calls keep
     * one loader per list. Results arrive through loaderCallbacks.
     */
    override fun initLoader(loaderManager: LoaderManager) {
        loaderManager.initLoader(queueLoaderId, null, loaderCallbacks)
        loaderManager.initLoader(downloadedLoaderId, null, loaderCallbacks)
        loaderManager.initLoader(expiredLoaderId, null, loaderCallbacks)
    }

    /**
     * An exact asset id match blocks a duplicate request. The callback drops the finished starter
     * from starters and forwards the fixture, error and description to listeners.
     */
    override fun startDownload(fixture: Fixture) {
        if (starters.find { it.getAssetId() == fixture.assetId } == null) {
            BriridorDownloadStarter(
                    source = fixture,
                    virtuoso = virtuoso,
                    quality = this.downloadQuality,
                    gson = gson) { error, description, startDownload ->
                starters.remove(startDownload)
                notifyStartDownloadResult(fixture, error, description)
            }
                    .addTo(this.starters)
                    .start()
        }
    }

    /**
     * Same flow as the Fixture overload, keyed by the asset's id and reporting the asset itself to
     * listeners.
     */
    override fun startDownload(asset: BaseAsset) {
        if (starters.find { it.getAssetId() == asset.id } == null) {
            BriridorDownloadStarter(
                    source = asset,
                    virtuoso = virtuoso,
                    quality = this.downloadQuality,
                    gson = gson) { error, description, startDownload ->
                starters.remove(startDownload)
                notifyStartDownloadResult(asset, error, description)
            }
                    .addTo(this.starters)
                    .start()
        }
    }

    /**
     * Unlike the start and retry paths, this lookup ignores case. A null id does nothing. Only the
     * first matching starter is cancelled and removed, and this method sends no start result.
     */
    override fun cancelPendingDownloadRequest(assetId: String?) {
        assetId?.let {
            starters.find { it.getAssetId().equals(assetId, ignoreCase = true) }?.apply {
                this.cancel()
                starters.remove(this)
            }
        }
    }

    /**
     * Same flow as startDownload, keyed by the item's metadata asset id; listeners receive the
     * DownloadItem as the source.
     */
    override fun retryDownload(item: DownloadItem) {
        if (starters.find { it.getAssetId() == item.metadata.assetId } == null) {
            BriridorDownloadStarter(
                    source = item,
                    virtuoso = virtuoso,
                    quality = this.downloadQuality,
                    gson = gson) { error, description, startDownload ->
                starters.remove(startDownload)
                notifyStartDownloadResult(item, error, description)
            }
                    .addTo(this.starters)
                    .start()
        }
    }

    override fun addListener(listener: D2GModel.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: D2GModel.Listener) {
        listeners.remove(listener)
    }

    /**
     * Items that are not BriridorDownloadItem are ignored.
     */
    override fun deleteItem(item: DownloadItem) {
        (item as? BriridorDownloadItem)?.let { virtuoso.assetManager.delete(it.segmentedAsset) }
    }

    override fun deleteAll() {
        virtuoso.assetManager.deleteAll()
    }

    /**
     * Does nothing before the first resume has set service. Exceptions from the SDK are swallowed,
     * so callers get no failure signal.
     */
    override fun pauseDownload() {
        try {
            service?.pauseDownloads()
        } catch (e: Exception) {
        }
    }

    /**
     * As in pauseDownload, a null service is a no-op and exceptions are swallowed.
     */
    override fun resumeDownload() {
        try {
            service?.resumeDownloads()
        } catch (e: Exception) {
        }
    }

    /**
     * Written to the SDK settings rather than to shared preferences, and read back through
     * maxStorageAllowedMB.
     */
    override fun saveMaxStorageAllowedMB(maxMB: Long) {
        virtuoso.settings.setMaxStorageAllowed(maxMB).save()
    }

    override fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        // Removing before adding leaves at most one registration of lifecycleObserver on this
        // owner.
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    override fun release() {
        // Drops all listeners and cancels every pending starter.
        listeners.clear()
        starters.forEach { it.cancel() }
    }

    override val isSDKInitialized: Boolean get() = virtuoso.backplane.authenticationStatus == 1

    /**
     * Reads the Briridor config from AppGrid metadata and starts the SDK with the backplane URL,
     * user id, device id and key pair. Listeners learn the result only from the service
     * availability callback.
     */
    override fun initSDK() {
        //@formatter:off
        val config: BriridorConfig? =
                AppgridManager.getInstance()
                        .appgridData.metaData.offlineConfig.briridorConfig

        // With no Briridor config, listeners get a false init result and the SDK is never started.
        if (config == null) {
            notifySdkInitResult(false)
            return
        }
        //@formatter:on

        virtuoso.startup(
                URL(config.backplaneUrl),
                UserManager.getInstance().userId.toString(),
                DeviceUtil.getDeviceId(),
                config.publicKey,
                config.privateKey,
                object : IPushRegistrationObserver {
                    override fun onServiceAvailabilityResponse(protocol: Int, maxAllowableVersion: Int) {
                        setUpSDKSettings()
                        // The result is false only when protocol is 2 and maxAllowableVersion is
                        // non-zero. For example, protocol 2 with version 0 gives true, and
                        // protocol 1 with version 3 gives true. Settings are applied before
                        // listeners hear the result.
                        notifySdkInitResult(protocol != 2 || maxAllowableVersion == 0)
                    }
                }
        )
    }

    /**
     * Applies SDK-wide settings once the service responds. The cellular quota follows the network
     * type saved in preferences, so it matches what saveDownloadNetworkType writes. The headroom
     * is fixed at 100.
     */
    private fun setUpSDKSettings() {
        val offlineConfig = AppgridManager.getInstance()
                .appgridData?.metaData?.offlineConfig

        // An unparsable threshold falls back to 0
        val batteryThreshold = try {
            // Example: a config value of "15" gives 15f; a missing config or threshold gives 0f
            // through the elvis.
            offlineConfig?.briridorConfig?.batteryThreshold?.toFloat() ?: 0f
        } catch (e: Exception) {
            0f
        }

        virtuoso.settings
                .setBatteryThreshold(batteryThreshold)
                .setCellularDataQuota(if (downloadNetworkType == NetworkType.WIFI_AND_MOBILE) -1L else 0L)
                .resetCellularDataQuotaStart()
                .setHeadroom(100L)
                .save()
    }

    /**
     * All three loaders use the same projection with no selection or sort order and differ only in
     * content URI. Unknown ids get the expired URI.
     */
    private fun createLoaderById(id: Int): CursorLoader = when (id) {
        queueLoaderId -> CursorLoader(
                FoxApplication.getContext(),
                virtuoso.assetManager.queue.CONTENT_URI(),
                projection,
                null,
                null,
                null
        )

        downloadedLoaderId -> CursorLoader(
                FoxApplication.getContext(),
                virtuoso.assetManager.downloaded.CONTENT_URI(),
                projection,
                null,
                null,
                null
        )

        else -> CursorLoader(
                FoxApplication.getContext(),
                virtuoso.assetManager.expired.CONTENT_URI(),
                projection,
                null,
                null,
                null
        )
    }

    /**
     * Setting the notification URI makes the cursor report changes at that SDK content URI, so the
     * CursorLoader reloads and onLoadFinished runs again. A null cursor is still handed to the
     * parser and yields an empty list.
     */
    private fun updateDownloadItems(loader: Loader<Cursor>, data: Cursor?) {
        when (loader.id) {
            downloadedLoaderId -> data?.setNotificationUri(FoxApplication.getContext().contentResolver,
                    virtuoso.assetManager.downloaded.CONTENT_URI())

            queueLoaderId -> data?.setNotificationUri(FoxApplication.getContext().contentResolver,
                    virtuoso.assetManager.queue.CONTENT_URI())

            expiredLoaderId -> data?.setNotificationUri(FoxApplication.getContext().contentResolver,
                    virtuoso.assetManager.expired.CONTENT_URI())
        }

        ItemParserTask(loader.id).execute(data)
    }

    /**
     * Reads the raw status from the bound service. A null service or a throwing call maps to
     * UNKNOWN, as does any code outside 0 to 6.
     */
    private fun engineStatus(): EngineStatus {
        val status: Int? = try {
            service?.status
        } catch (e: Exception) {
            null
        }

        return when (status) {
            1 -> EngineStatus.IDLE
            3 -> EngineStatus.DISABLED
            // The blocked reason is written onto the single BLOCKED enum constant on each call.
            // The checks run in order, so the network mismatch wins over the storage check.
            // Otherwise, for example, 500 MB used against a 500 MB limit gives STORAGE_LIMIT.
            4 -> EngineStatus.BLOCKED.apply {
                this.blockedReason = when {
                    downloadNetworkType == NetworkType.WIFI_ONLY && NetworkUtil.getConnectionType() == 0 ->
                        EngineBlockedReason.NETWORK_MISMATCH

                    usedStorageMB >= maxStorageAllowedMB -> EngineBlockedReason.STORAGE_LIMIT

                    else -> EngineBlockedReason.UNKNOWN
                }
            }
            0 -> EngineStatus.DOWNLOADING
            2 -> EngineStatus.PAUSED
            5 -> EngineStatus.ERROR
            6 -> EngineStatus.AUTH_FAILURE
            else -> EngineStatus.UNKNOWN
        }
    }

    private fun notifyDownloadItemUpdate() {
        // The combined list is ordered queued items first, then downloaded, then expired.
        listeners.forEach { it.onDownloadItemsUpdate(queuedItems + downloadedItems + expiredItems) }
    }

    private fun notifySdkInitResult(result: Boolean) {
        listeners.forEach { it.onSDKInitResult(result) }
    }

    /**
     * source is whatever the request was made with: a Fixture, a BaseAsset or a DownloadItem.
     */
    private fun notifyStartDownloadResult(source: Any?, error: String?, description: String?) {
        listeners.forEach { it.onStartDownloadResult(source, error, description) }
    }
}
