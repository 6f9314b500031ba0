/*
 * Caches the newest download item list from a single D2GModel and forwards each change to its own
 * listeners. init subscribes and starts the loader; until the first update the cache is null and
 * lookups return null. destroy detaches from the model but keeps the cache and the registered
 * listeners.
 */
package tv.accedo.foxsports.hawk.offline

import androidx.lifecycle.LifecycleOwner
import androidx.loader.app.LoaderManager
import tv.accedo.foxsports.hawk.Injector

object DownloadStatsManager {
    private val d2GModel = Injector.provideD2GModel()
    /**
     * A set, so a listener added twice is registered only once.
     */
    private val listeners = mutableSetOf<Listener>()
    private var items: List<DownloadItem>? = null

    private val d2GModelListener = object : D2GModel.SimpleListener() {
        override fun onDownloadItemsUpdate(downloadItems: List<DownloadItem>) {
            items = downloadItems
            listeners.forEach { it.onDownloadStatsUpdate(downloadItems) }
        }

        override fun onReceivedEngineStatus(engineStatus: DownloadItem.EngineStatus) {
            // Notifies only when some cached item differs from the new status, then applies that
            // status to every item; with no cache or an empty list nothing happens.
            if (items?.any { it.engineStatus != engineStatus } == true) {
                items?.forEach { it.engineStatus = engineStatus }
                listeners.forEach { it.onDownloadStatsUpdate(items!!) }
            }
        }
    }

    interface Listener {
        fun onDownloadStatsUpdate(downloadItems: List<DownloadItem>)
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun destroy(loaderManager: LoaderManager) {
        d2GModel.removeListener(d2GModelListener)
        d2GModel.destroyLoader(loaderManager)
    }

    fun findDownloadItemByAssetId(assetId: String?): DownloadItem? {
        if (assetId?.isEmpty() == false) {
            return items?.firstOrNull { it.metadata.assetId.equals(assetId, true) }
        }
        return null
    }

    fun getLatestStats(): List<DownloadItem>? {
        return items
    }

    fun init(loaderManager: LoaderManager, lifecycleOwner: LifecycleOwner) {
        d2GModel.addListener(d2GModelListener)
        d2GModel.bindLifecycleOwner(lifecycleOwner)
        d2GModel.initLoader(loaderManager)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }
}
