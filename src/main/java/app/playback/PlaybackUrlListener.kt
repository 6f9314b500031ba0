/*
 * Turns a playback request's outcome into a callback with an error code and a playback URL, either
 * of which may be null. On failure it decodes the error body with the charset from its headers and
 * parses it as JSON through the download starter's Gson to read errorCode.
 */
package app.playback

import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import java.nio.charset.Charset
import tv.accedo.foxsports.hawk.model.vimond.PlaybackRequestResponse
import tv.accedo.foxsports.hawk.network.WebRequest
import tv.accedo.foxsports.hawk.offline.briridor.BriridorDownloadStarter

class PlaybackUrlListener(val downloadStarter: BriridorDownloadStarter, val callback: (errorCode: String?, playbackUrl: String?) -> Unit) : WebRequest.ResponseListener<Any> {

    override fun onResponse(success: Boolean, response: NetworkResponse?, result: Any?, error: VolleyError?) {
        var errorCode: String? = null
        if (result == null || !success) {
            // A null error or network response also throws here and is caught, so errorCode stays
            // null.
            try {
                val parsed = HttpHeaderParser.parseCharset(error!!.networkResponse.headers)
                val json = String(error.networkResponse.data, Charset.forName(parsed))
                val obj: PlaybackRequestResponse = downloadStarter.gson.fromJson(json, PlaybackRequestResponse::class.java)
                errorCode = obj.errorCode
            } catch (ignore: Exception) {
                // Unparseable error body: no error code is reported
            }
        }
        // A result of any other type gives a null URL, even when the request succeeded.
        val playbackUrl = (result as? PlaybackRequestResponse)?.playbackUrl

        callback(errorCode, playbackUrl)
    }
}
