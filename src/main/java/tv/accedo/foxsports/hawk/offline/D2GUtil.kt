/*
 * Maps download items to the UI's status icon and message, and checks whether a download may
 * start. Both mappers return idle or empty for a null item or a logged-out user.
 */
package tv.accedo.foxsports.hawk.offline

import kotlin.math.roundToInt
import tv.accedo.foxsports.hawk.account.UserManager
import tv.accedo.foxsports.hawk.manager.ErrorManager
import tv.accedo.foxsports.hawk.util.NetworkUtil
import tv.accedo.foxsports.hawk.view.DownloadStatusIcon

/**
 * Skips entries that are not DownloadItem and compares asset ids ignoring case; a null list
 * returns null.
 */
fun findItemByAssetId(items: List<Any>?, assetId: String?): DownloadItem? {
  if (items == null) return null

  for (item in items) {
    val itemId = (item as? DownloadItem)?.metadata?.assetId
    if (itemId.equals(assetId, true)) return item as? DownloadItem
  }

  return null
}

fun getMappedDownloadStatusIconState(item: DownloadItem?): DownloadStatusIcon.State {
  return when (item) {
    null -> DownloadStatusIcon.State.IDLE
    else -> {
      if (!UserManager.getInstance().isLoggedIn()) {
        DownloadStatusIcon.State.IDLE
      } else {
        // This when covers every DownloadState, so a new state must be mapped here; QUEUED shares
        // the downloading icon.
        when (item.state) {
          DownloadItem.DownloadState.QUEUED -> DownloadStatusIcon.State.DOWNLOADING
          DownloadItem.DownloadState.DOWNLOADING -> DownloadStatusIcon.State.DOWNLOADING
          DownloadItem.DownloadState.PAUSED -> DownloadStatusIcon.State.PAUSED
          DownloadItem.DownloadState.DOWNLOADED -> DownloadStatusIcon.State.DOWNLOADED
          DownloadItem.DownloadState.ERROR -> DownloadStatusIcon.State.ERROR
          DownloadItem.DownloadState.EXPIRED -> DownloadStatusIcon.State.EXPIRED
        }
      }
    }
  }
}

fun getMappedDownloadStatusMessage(item: DownloadItem?, isMyDownloadsPage: Boolean): String {
  return when (item) {
    null -> ""
    else -> {
      if (!UserManager.getInstance().isLoggedIn()) {
        ""
      } else {
        when (item.state) {
          DownloadItem.DownloadState.QUEUED -> "Queued"
          DownloadItem.DownloadState.DOWNLOADING -> "Downloading ${item.downloadProgressPercentage}"
          DownloadItem.DownloadState.PAUSED -> "Paused"
          DownloadItem.DownloadState.DOWNLOADED -> {
            if (!isMyDownloadsPage) {
              "Downloaded"
            } else {
              // Rounds to the nearest day, and the text never goes below one: 0.4 gives 0 and
              // shows Expires in 1 day, while 2.6 gives Expires in 3 days.
              val daysTillExpire = item.daysTillExpire.roundToInt()
              if (daysTillExpire <= 1) "Expires in 1 day" else String.format("Expires in %d days", daysTillExpire)
            }
          }
          DownloadItem.DownloadState.ERROR -> {
            // The pair is (retryable, message), so (true, Failed.) becomes Failed. Tap to retry.
            val (isRetryable, displayErrorMessage) = item.errorDetails
            "$displayErrorMessage${if (isRetryable) " Tap to retry." else ""}"
          }
          DownloadItem.DownloadState.EXPIRED -> "Expired, Tap to download"
        }
      }
    }
  }
}

/**
 * Returns true only after showing an error, so the caller should not start the download. The SDK
 * check runs first and wins; the Wi-Fi error needs WIFI_ONLY and connection type 0.
 */
fun shownUnableToDownloadError(d2GModel: D2GModel): Boolean {
  if (!d2GModel.isSDKInitialized) {
    ErrorManager.getInstance().showError("PCD_REGISTRATION_ERROR")
    return true
  }

  d2GModel.apply {
    if (downloadNetworkType == DownloadSettings.NetworkType.WIFI_ONLY
        && NetworkUtil.getConnectionType() == 0) {
      ErrorManager.getInstance().showError("UNABLE_DOWNLOAD_WITHOUT_WIFI")
      return true
    }
  }

  return false
}
