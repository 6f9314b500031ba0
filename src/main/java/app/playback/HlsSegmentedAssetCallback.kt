package app.playback

import com.briridor.virtuososdk.hlsm3u8.impl.Playlist
import com.briridor.virtuososdk.internal.interfaces.m3u8.HlsManifestParser
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsManifest
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsMediaInfo
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsPlaylistInfo

/**
 * Follows the SDK's reading of a download's manifest. A failure reaches the callback as
 * (errorCode, null); a read manifest goes on into the asset, which its observer follows.
 */
class HlsSegmentedAssetCallback(val callback: (errorCode: String?, playbackUrl: String?) -> Unit) : HlsManifestParser.M3u8ParserObserver {

    override fun onManifestParseComplete(manifest: IHlsManifest?) {}

    override fun onPlaylistParseComplete(mediaInfo: Array<IHlsMediaInfo>?, playlistInfo: Array<IHlsPlaylistInfo>?, playlist: Playlist?) {}

    override fun onManifestDownloadComplete(rawManifest: String?, manifestFilePath: String?) {}

    override fun onError(code: Int, message: String?) {
        callback(code.toString(), null)
    }
}
