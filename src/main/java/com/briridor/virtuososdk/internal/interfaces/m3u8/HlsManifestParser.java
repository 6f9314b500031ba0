/*
 * Declares the callbacks an HLS parse reports through: the parsed manifest, media and playlist
 * info with the playlist, the raw downloaded manifest with its file path, or an error.
 */
package com.briridor.virtuososdk.internal.interfaces.m3u8;

import com.briridor.virtuososdk.hlsm3u8.impl.Playlist;

public final class HlsManifestParser  {
    public interface M3u8ParserObserver {
        void onManifestParseComplete(IHlsManifest manifest);

        void onPlaylistParseComplete(IHlsMediaInfo[] mediaInfo, IHlsPlaylistInfo[] playlistInfo, Playlist playlist);

        void onManifestDownloadComplete(String rawManifest, String manifestFilePath);

        void onError(int code, String message);
    }
}
