/*
 * Builds a Youbora Options object from a Playable and from the config, user and device singletons,
 * then wraps it in the Plugin that the later calls work on. initializeYouboraPlugin must run
 * first, because it sets the shared plugin field. The adapter, bitrate and removal methods do
 * nothing while that field is null. The usual order is to initialize, attach an ExoPlayer adapter,
 * push bitrate and rendition as they change, and remove the adapter when playback ends. Each
 * initialize call replaces any earlier plugin.
 */
package tv.accedo.foxsports.hawk.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.npaw.youbora.lib6.plugin.Options;
import com.npaw.youbora.lib6.plugin.Plugin;

import java.net.URI;
import java.net.URISyntaxException;

import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.adapters.Exoplayer2AdapterExt;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.playback.Playable;
import tv.accedo.foxsports.hawk.playback.PlaybackView;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.NetworkUtil;

public class YouboraManager {
    /**
     * Null until initializeYouboraPlugin runs; the adapter, bitrate and removal methods check it
     * before use.
     */
    public Plugin plugin;
    public void initializeYouboraPlugin(Playable asset, PlaybackView playerView) {
        Options youboraOptions = new Options();
        youboraOptions.setContentTitle(asset.getAssetTitle());
        // A downloaded asset takes the download item's duration. A streamed asset prefers the
        // accurate duration and falls back to the plain one only when the accurate value is 0, so
        // accurate 0 and duration 5400 give 5400.0.
        double duration = asset.isDownloaded() ? (double) asset.getDownloadItem().getDuration() :
                (double) (asset.getAsset().getAccurateDuration() != 0 ?
                        asset.getAsset().getAccurateDuration() :
                        asset.getAsset().getDuration());
        youboraOptions.setContentDuration(duration);
        youboraOptions.setContentIsLive(asset.isLiveEvent() || asset.isLinearChannel());
        Bundle metaData = new Bundle();
        metaData.putString("content_id", asset.getAssetId());
        youboraOptions.setContentMetadata(metaData);
        youboraOptions.setExtraparam6(asset.isDownloaded() ?
                asset.getDownloadItem().getMetadata().getCategoryTitle() :
                asset.getAsset().getCategoryTitle());
        youboraOptions.setExtraparam7(asset.isDownloaded() ?
                asset.getDownloadItem().getMetadata().getFixtureId() :
                asset.getAsset().getFixtureId());
        youboraOptions.setExtraparam8(asset.isDownloaded() ?
                asset.getDownloadItem().getMetadata().getAssetTypeName() :
                asset.getAsset().getAssetTypeName());
        // Linear channel is checked before live event, so an asset flagged as both reports "T",
        // and an asset flagged as neither reports "O".
        youboraOptions.setExtraparam9(asset.isLinearChannel() ? "T" :
                (asset.isLiveEvent() ? "L" : "O"));
        String playbackUrl = asset.getPlaybackUrl();
        if (!TextUtils.isEmpty(playbackUrl)) {
            youboraOptions.setContentResource(playbackUrl);
        }
        // Only the host goes into this field. A parse failure is printed and leaves the field
        // unset, and a URL without a host gives a null host.
        if (!TextUtils.isEmpty(playbackUrl)) {
            try {
                URI uri = new URI(playbackUrl);
                youboraOptions.setExtraparam10(uri.getHost());
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        youboraOptions.setExtraparam17(asset.isDownloaded() ? "true" : "false");
        youboraOptions.setAccountCode(AppgridManager.getInstance().getAnalyticsConfig().getYouboraAccountCode());
        youboraOptions.setExtraparam1(AppgridManager.getInstance().getAnalyticsConfig().getYouboraSite());
        youboraOptions.setUsername(String.valueOf(UserManager.getInstance().getUserId()));
        youboraOptions.setExtraparam13(asset.getAssetId());
        youboraOptions.setContentTransactionCode(DeviceUtil.getDeviceId());
        // The CDN name is a fixed string and is not read from the playback URL.
        youboraOptions.setContentCdn("AKAMAI");
        // Reported offline only when there is no connection and the asset is downloaded, so a
        // streamed asset is never reported offline.
        youboraOptions.setOffline(!NetworkUtil.isConnected() && asset.isDownloaded());
        plugin = new Plugin(youboraOptions);
        plugin.setActivity(playerView.getActivity());
        plugin.setApplicationContext(playerView.getActivity());
        // Init fires right after the plugin is built, before setYouboraAdapter attaches any
        // adapter.
        plugin.fireInit();
    }

    public void removeAdapter() {
        if (plugin != null) {
            plugin.removeAdapter();
        }
    }

    public void setBitrateAndRendition(Long srcBitrate, String resolution) {
        if (plugin != null) {
            plugin.getOptions().setContentBitrate(srcBitrate);
            plugin.getOptions().setContentRendition(resolution);
        }
    }

    public void setYouboraAdapter(String playerId, SimpleExoPlayer playerView) {
        if(plugin != null) {
            Exoplayer2AdapterExt adapterExt = new Exoplayer2AdapterExt(playerView);
            adapterExt.setPlayerVersion(playerId);
            plugin.setAdapter(adapterExt);
        }
    }

    @Deprecated
    public void fireErrorWithMessage(ExoPlaybackException error) {
    }
}
