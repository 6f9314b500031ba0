/*
 * Describes one download as the UI sees it. Subclasses supply the values; engineStatus is the only
 * settable field, and DownloadStatsManager overwrites it on engine updates.
 */
package tv.accedo.foxsports.hawk.offline

import tv.accedo.foxsports.hawk.model.pcd.DownloadItemMetadata

abstract class DownloadItem(var engineStatus: EngineStatus) {
  abstract val metadata: DownloadItemMetadata
  abstract val playbackUrl: String
  abstract val downloadProgressPercentage: String
  abstract val downloadProgressFloat: Float
  abstract val totalSize: Double
  abstract val downloadedSize: Double
  abstract val duration: Long
  abstract val daysTillExpire: Float
  abstract val errorDetails: Pair<Boolean, String>
  abstract val state: DownloadState

  /**
   * blockedReason and extraData are vars on enum constants, so a value set on a constant is seen
   * by every user of that constant.
   */
  enum class EngineStatus(var blockedReason: EngineBlockedReason? = null) {
    DOWNLOADING, IDLE, PAUSED, DISABLED, BLOCKED, ERROR, AUTH_FAILURE, UNKNOWN
  }

  enum class DownloadState(var extraData: Any? = null) {
    QUEUED, DOWNLOADING, PAUSED, DOWNLOADED, ERROR, EXPIRED
  }

  enum class EngineBlockedReason {
    NETWORK_MISMATCH, STORAGE_LIMIT, UNKNOWN
  }
}
