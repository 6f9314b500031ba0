/*
 * Wraps a downloaded asset from the Virtuoso SDK so it can be used as the app's DownloadItem. The
 * asset is looked up once, when the object is built, from the metadata's asset id. Every other
 * property reads fields of that stored asset each time it is accessed, and falls back to zero or
 * an empty string when no asset was found. The state and error reporting combine the asset's
 * numeric download status with the engine status passed to the superclass.
 */
package tv.accedo.foxsports.hawk.offline.briridor

import com.briridor.virtuososdk.client.IAssetManager
import com.briridor.virtuososdk.client.ISegmentedAsset

import java.util.concurrent.TimeUnit

import tv.accedo.foxsports.hawk.model.pcd.DownloadItemMetadata
import tv.accedo.foxsports.hawk.offline.DownloadItem

class BriridorDownloadItem(
    assetManager: IAssetManager,
    private val downloadMetadata: DownloadItemMetadata,
    engineStatus: DownloadItem.EngineStatus
) : DownloadItem(engineStatus = engineStatus) {

    /**
     * Set once at construction. It is null if the lookup returns null or an empty list, or if its
     * first element is not an ISegmentedAsset, so every getter below must handle null.
     */
    val segmentedAsset: ISegmentedAsset? = let {
        // Match assets are looked up under an "AFL-" prefixed id
        val assetId = if (downloadMetadata.isMatch) {
            "AFL-${downloadMetadata.assetId}"
        } else {
            downloadMetadata.assetId
        }

        // Only the first identifier is used, and only if it is a segmented asset
        assetManager.getByAssetId(assetId)
            ?.firstOrNull() as? ISegmentedAsset
    }

    override val metadata: DownloadItemMetadata get() {
        return downloadMetadata
    }

    override val downloadProgressFloat: Float get() {
        // Checking that expectedSize is above zero prevents dividing by zero. For example, a
        // currentSize of 250 with an expectedSize of 1000 gives 0.25.
        return if (segmentedAsset != null && segmentedAsset.expectedSize > 0) {
            segmentedAsset.currentSize.toFloat() / segmentedAsset.expectedSize.toFloat()
        } else {
            0f
        }
    }

    override val downloadProgressPercentage: String get() {
        // Uses the same guard as downloadProgressFloat, so a size that is unknown or zero gives an
        // empty label rather than "0.0%". For example, a progress of 0.25 is formatted as "25.0%".
        return if ((segmentedAsset?.expectedSize?.toLong() ?: 0L) > 0L) {
            String.format("%.1f%%", downloadProgressFloat * 100)
        } else {
            ""
        }
    }

    override val downloadedSize: Double get() {
        return segmentedAsset?.currentSize?.toDouble() ?: 0.0
    }

    override val totalSize: Double get() {
        return segmentedAsset?.expectedSize?.toDouble() ?: 0.0
    }

    fun getAsset(): ISegmentedAsset? = segmentedAsset

    override val playbackUrl: String get() {
        // Returns an empty string when there is no asset, or when the asset has no playlist.
        return segmentedAsset?.playlist?.toString() ?: ""
    }

    override val daysTillExpire: Float get() {
        return if (segmentedAsset != null) {
            val endTime = segmentedAsset.endWindow
            // The current time is turned into seconds so it matches endWindow. An endWindow 172800
            // seconds ahead gives 2.0 days, and the result goes negative once the window has
            // passed.
            val now = System.currentTimeMillis() / 1000L
            (endTime - now).toFloat() / TimeUnit.DAYS.toSeconds(1)
        } else {
            0f
        }
    }

    /**
     * Returns a pair of (retriable, message). Statuses not listed below give an empty message and
     * stay retriable.
     */
    override val errorDetails: Pair<Boolean, String> get() {
        var isRetriable = true
        val errorMessage = when (segmentedAsset?.downloadStatus) {
            // Status 1 only produces a message when the engine is BLOCKED, and in that case the
            // error is not retriable.
            1 -> when (engineStatus) {
                EngineStatus.BLOCKED -> {
                    isRetriable = false
                    // Blocked reasons by declaration order: network first, then storage
                    when (engineStatus.blockedReason?.ordinal) {
                        1 -> {
                            "Storage Limit Reached"
                        }
                        0 -> {
                            "Network Mismatch"
                        }
                        else -> {
                            "Blocked"
                        }
                    }
                }
                else -> {
                    ""
                }
            }
            5 -> {
                "File Copy Error."
            }
            6 -> {
                "File MIME Mismatch"
            }
            4 -> {
                "Reachability Error."
            }
            3 -> {
                "Network Error."
            }
            7 -> {
                "File Size Mismatch"
            }
            15 -> {
                "Awaiting Permission"
            }
            // The quota and policy statuses (14, 12, 13, 17, 16) are marked not retriable,
            // presumably because retrying them would not help.
            14 -> {
                isRetriable = false
                "Maximum Asset Downloads has been reached."
            }
            12 -> {
                isRetriable = false
                "Maximum Device Downloads has been reached."
            }
            13 -> {
                isRetriable = false
                "Maximum Account Downloads has been reached."
            }
            17 -> {
                isRetriable = false
                "Maximum Copies of Asset has been reached."
            }
            16 -> {
                isRetriable = false
                "External policy condition has been met."
            }
            else -> {
                ""
            }
        }

        return isRetriable to errorMessage
    }

    override val state: DownloadState get() {
        return when {
            // Status 1 is split by engine status: PAUSED gives PAUSED, BLOCKED gives ERROR (which
            // matches the message from errorDetails), and any other engine status gives QUEUED.
            segmentedAsset?.downloadStatus == 1 -> {
                if (engineStatus == EngineStatus.PAUSED) {
                    DownloadState.PAUSED
                } else {
                    if (engineStatus == EngineStatus.BLOCKED) {
                        DownloadState.ERROR
                    } else {
                        DownloadState.QUEUED
                    }
                }
            }
            segmentedAsset?.downloadStatus == 2 -> {
                DownloadState.DOWNLOADING
            }
            segmentedAsset?.downloadStatus == 10 -> {
                DownloadState.DOWNLOADED
            }
            segmentedAsset?.downloadStatus == 11 -> {
                DownloadState.EXPIRED
            }
            else -> {
                // A missing asset, or any status not listed above, is reported as ERROR.
                DownloadState.ERROR
            }
        }
    }

    override val duration: Long get() {
        return segmentedAsset?.duration ?: 0L
    }

}
