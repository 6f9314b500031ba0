/*
 * Turns a source into a playback manifest and, when the playback service answers with a URL
 * instead of a manifest, queues an HLS download with the Virtuoso asset manager. start() sends the
 * playback request. Its listener either hands a non-empty manifest URL to the callback or builds
 * the quality, asset id and Gson metadata for the asset. The private observer then stamps the
 * queued asset with an expiry window from the offline config. The cancelled flag is read only
 * inside the listener, so cancel() stops later callbacks and asset creation but not a request
 * already sent.
 */
package tv.accedo.foxsports.hawk.offline.briridor

import app.playback.HlsSegmentedAssetCallback
import app.playback.PlaybackResponseParser
import app.playback.PlaybackUrlListener
import com.google.gson.Gson
import com.briridor.virtuososdk.client.ISegment
import com.briridor.virtuososdk.client.ISegmentedAsset
import com.briridor.virtuososdk.client.ISegmentedAssetFromParserObserver
import com.briridor.virtuososdk.client.Virtuoso
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import tv.accedo.foxsports.hawk.R
import tv.accedo.foxsports.hawk.account.UserManager
import tv.accedo.foxsports.hawk.appgrid.AppgridManager
import tv.accedo.foxsports.hawk.model.appgrid.metadata.OfflineConfig
import tv.accedo.foxsports.hawk.model.foxsports.Fixture
import tv.accedo.foxsports.hawk.model.pcd.DownloadItemMetadata
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset
import tv.accedo.foxsports.hawk.model.vimond.PlaybackRequestBody
import tv.accedo.foxsports.hawk.network.WebRequest
import tv.accedo.foxsports.hawk.offline.DownloadItem
import tv.accedo.foxsports.hawk.offline.DownloadSettings
import tv.accedo.foxsports.hawk.util.SharedPreferencesController
import tv.accedo.foxsports.hawk.util.UIUtil

/**
 * Starts one Briridor download for a Fixture, BaseAsset or DownloadItem source and reports the
 * manifest URL or an error through callback, passing itself so the caller can tell starters apart.
 */
class BriridorDownloadStarter(
        private val source: Any,
        private val virtuoso: Virtuoso,
        private val quality: DownloadSettings.Quality,
        val gson: Gson,
        private val callback: (result: String?, errorMessage: String?, starter: BriridorDownloadStarter) -> Unit) {

    /**
     * Set by cancel() and checked in the playback listener before any callback or asset creation.
     */
    private var cancelled = false

    /**
     * Null when the app grid data, its metadata or the offline config is absent; callers then fall
     * back to their defaults.
     */
    private fun getOfflineConfig(): OfflineConfig? {
        return AppgridManager.getInstance().appgridData?.metaData?.offlineConfig
    }

    /**
     * Plain id used for the playback request; unlike the id given to the asset in start(), it
     * carries no prefix. Unknown source types give an empty string.
     */
    fun getAssetId(): String {
        return when (source) {
            is Fixture -> {
                source.assetId
            }
            is BaseAsset -> {
                source.id
            }
            is DownloadItem -> {
                source.metadata.assetId
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Adds this starter to the collection and returns it, so construction, registration and
     * start() can be chained.
     */
    fun addTo(starters: MutableCollection<BriridorDownloadStarter>): BriridorDownloadStarter {
        starters.add(this)

        return this
    }

    fun cancel() {
        cancelled = true
    }

    fun start() {

        // Declared lateinit before assignment so the lambda can pass itself to
        // HlsSegmentedAssetCallback when it creates the asset.
        lateinit var playbackUrlListener: (manifestUrl: String?, errorMessage: String?) -> Unit
        playbackUrlListener = { manifestUrl, errorMessage ->

            if (manifestUrl != null && manifestUrl.isNotEmpty()) {
                if (!cancelled) {
                    callback(manifestUrl, null, this)
                }
            } else if (!cancelled) {
                // Only an errorMessage that parses as a URL goes on to create the asset; anything
                // else is reported to the callback as an error.
                val urlRequest: URL? = try {
                    URL(errorMessage)
                } catch (e: MalformedURLException) {
                    null
                }
                if (urlRequest != null) {

                    // Used when the offline config, its briridor config or its quality block is
                    // missing.
                    var quality = 1

                    getOfflineConfig()?.let {
                        it.briridorConfig?.let {
                            it.quality?.let {
                                // Picks the configured number for the chosen level: MEDIUM with a
                                // quality block present uses its medium value, and LOW or any
                                // other level uses low.
                                quality = when (this.quality) {
                                    DownloadSettings.Quality.HIGH -> {
                                        it.high
                                    }
                                    DownloadSettings.Quality.MEDIUM -> {
                                        it.medium
                                    }
                                    else -> {
                                        it.low
                                    }
                                }
                            }
                        }
                    }

                    // Asset id stored with the download: a Fixture with assetId 123 becomes
                    // AFL-123, a DownloadItem gets the same prefix only when its metadata is a
                    // match, and a BaseAsset keeps its id.
                    val assetId = when (source) {
                        is Fixture -> {
                            "AFL-${source.assetId}"
                        }
                        is BaseAsset -> {
                            source.id
                        }
                        is DownloadItem -> {
                            if (source.metadata.isMatch()) "AFL-${source.metadata.assetId}" else source.metadata.assetId
                        }
                        else -> {
                            ""
                        }
                    }

                    // Fixture and BaseAsset sources get fresh metadata built from them, while a
                    // DownloadItem reuses its stored metadata, so a re-download keeps the earlier
                    // description.
                    val serializedMetadata = gson.toJson(
                            when (source) {
                                is Fixture -> {
                                    DownloadItemMetadata(source)
                                }
                                is BaseAsset -> {
                                    DownloadItemMetadata(source)
                                }
                                is DownloadItem -> {
                                    source.metadata
                                }
                                else -> null
                            })

                    // The listener is passed back in as the callback, so the results of this
                    // creation run through the same manifest and error branches.
                    virtuoso.assetManager.createHLSSegmentedAssetAsync(observer, urlRequest, quality, assetId, serializedMetadata, true, true, HlsSegmentedAssetCallback(playbackUrlListener))
                } else {
                    callback(null, errorMessage, this)
                }
            }
        }

        // With no asset id the request is skipped and the listener runs with neither URL nor
        // message, which takes its failure branch.
        if (getAssetId().isEmpty()) {
            playbackUrlListener(null, null)
        } else {
            // obtain a playback URL
            WebRequest<Any>(1, SharedPreferencesController.getInstance().getString("prefPlaybackRequestUrl", "").replace("{{assetId}}", getAssetId()))
                    .addHeader("Authorization", UserManager.getInstance().token)
                    .addHeader("Accept", "application/json;v=2")
                    .addHeader("Content-Type", "application/json;v=2")
                    .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
                    .setPayLoad(PlaybackRequestBody.Build())
                    .setCustomParser(PlaybackResponseParser(this))
                    .start(PlaybackUrlListener(this, playbackUrlListener))
        }
    }

    /**
     * Initialized at construction, so it is ready before start() can reference it; only
     * willAddToQueue does any work.
     */
    private val observer = object : ISegmentedAssetFromParserObserver {
        override fun complete(aHlsFile: ISegmentedAsset, aError: Int, addedToQueue: Boolean) {
        }

        override fun willAddToQueue(aHlsFile: ISegmentedAsset?) {
            aHlsFile?.let { asset ->
                val startWindow = System.currentTimeMillis() / 1000
                asset.startWindow = startWindow
                var endWindow: Long = 0

                // endWindow stays 0 when the offline config is missing, so the window then ends at
                // its start. For example, matchExpiryDays of 7 gives 604800 seconds.
                getOfflineConfig()?.let {
                    when (source) {
                        is Fixture -> {
                            endWindow = TimeUnit.DAYS.toSeconds(it.matchExpiryDays.toLong())
                        }
                        is BaseAsset -> {
                            endWindow = TimeUnit.DAYS.toSeconds(it.tvShowExpiryDays.toLong())
                        }
                        is DownloadItem -> {
                            endWindow = if (source.metadata.isMatch()) {
                                TimeUnit.DAYS.toSeconds(it.matchExpiryDays.toLong())
                            } else {
                                TimeUnit.DAYS.toSeconds(it.tvShowExpiryDays.toLong())
                            }
                        }
                    }
                }

                asset.endWindow = startWindow + endWindow

                // Writes the changed window back to the asset manager.
                virtuoso.assetManager.update(asset)
            }
        }

        // Segments are fetched from their remote path unchanged.
        override fun didParseSegment(segment: ISegment): String = segment.remotePath
    }
}
