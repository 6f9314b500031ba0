/*
 * Declares the download engine contract: an SDK that must be initialized, a loader bound to a
 * lifecycle, download commands for assets and fixtures, and saved settings for quality, network
 * type and storage limit. Results arrive asynchronously through registered Listener objects, not
 * as return values. DownloadStatsManager calls addListener, bindLifecycleOwner, then initLoader,
 * and undoes them with removeListener and destroyLoader.
 */
package tv.accedo.foxsports.hawk.offline

import androidx.lifecycle.LifecycleOwner
import androidx.loader.app.LoaderManager
import tv.accedo.foxsports.hawk.model.foxsports.Fixture
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset

interface D2GModel {

    interface Listener {
        fun onSDKInitResult(isSuccess: Boolean)
        fun onStartDownloadResult(source: Any?, errorCode: String?, errorMessage: String?)
        fun onDownloadItemsUpdate(downloadItems: List<DownloadItem>)
        fun onReceivedEngineStatus(engineStatus: DownloadItem.EngineStatus)
    }

    /**
     * No-op defaults let a subscriber override only the callbacks it needs, as
     * DownloadStatsManager does for item and engine updates.
     */
    abstract class SimpleListener : Listener {
        override fun onSDKInitResult(isSuccess: Boolean) {}
        override fun onStartDownloadResult(source: Any?, errorCode: String?, errorMessage: String?) {}
        override fun onDownloadItemsUpdate(downloadItems: List<DownloadItem>) {}
        override fun onReceivedEngineStatus(engineStatus: DownloadItem.EngineStatus) {}
    }

    val isSDKInitialized: Boolean

    fun release()
    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)
    fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner)
    fun initLoader(loaderManager: LoaderManager)
    fun destroyLoader(loaderManager: LoaderManager)
    fun initSDK()

    fun startDownload(asset: BaseAsset)
    fun startDownload(fixture: Fixture)

    fun retryDownload(item: DownloadItem)
    fun cancelPendingDownloadRequest(assetId: String?)

    fun pauseDownload()
    fun resumeDownload()

    fun deleteItem(item: DownloadItem)
    fun deleteAll()

    fun saveDownloadQuality(quality: DownloadSettings.Quality)
    val downloadQuality: DownloadSettings.Quality

    fun saveDownloadNetworkType(networkType: DownloadSettings.NetworkType)
    val downloadNetworkType: DownloadSettings.NetworkType

    fun saveMaxStorageAllowedMB(maxMB: Long)
    val maxStorageAllowedMB: Long
    val usedStorageMB: Long
}
