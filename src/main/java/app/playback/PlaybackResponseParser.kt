package app.playback

import tv.accedo.foxsports.hawk.model.vimond.PlaybackRequestResponse
import tv.accedo.foxsports.hawk.network.WebRequest
import tv.accedo.foxsports.hawk.offline.briridor.BriridorDownloadStarter

/**
 * Reads a download's playback reply and picks its playback URL. An unusable body gives null.
 */
class PlaybackResponseParser(val downloadStarter: BriridorDownloadStarter) : WebRequest.Parser<PlaybackRequestResponse?> {

    override fun parse(body: String?): PlaybackRequestResponse? {
        return try {
            downloadStarter.gson.fromJson(body, PlaybackRequestResponse::class.java).apply { determinePlaybackUrl() }
        } catch (e: Exception) {
            null
        }
    }
}
