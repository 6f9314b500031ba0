// Stand-in for the Youbora analytics library's ExoPlayer 2 adapter (com.npaw.youbora.lib6, not served): listens to an
// ExoPlayer 2.19 player, turns its states into the view's events (start, join, pause, resume, buffer, seek, stop,
// error) for its plugin, and reads playhead, duration, bitrate, rendition and throughput from it.
package com.npaw.youbora.lib6.exoplayer2;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.EventLogger;
import com.npaw.youbora.lib6.YouboraUtil;
import com.npaw.youbora.lib6.plugin.Plugin;

import java.util.HashMap;
import java.util.Map;

public class Exoplayer2Adapter implements Player.Listener {

    /** Gives bitrate and rendition in place of the player's video format. */
    public interface PlayerQualityProvider {
        Long getBitrate();

        String getRendition();
    }

    public interface ExoplayerWindowChangedListener {
        void onExoplayerWindowChanged(Exoplayer2Adapter adapter, int windowIndex);
    }

    /** Set while attached to a plugin (Plugin.setAdapter). */
    public Plugin plugin;
    protected final ExoPlayer player;
    private BandwidthMeter bandwidthMeter;
    private PlayerQualityProvider qualityProvider;
    private ExoplayerWindowChangedListener windowChangedListener;
    private double bitrate = -1;
    private boolean playWhenReady;
    private boolean started, joined, paused, buffering, seeking;
    private long startTime, pauseTime, bufferTime, seekTime;

    public Exoplayer2Adapter(ExoPlayer player) {
        this.player = player;
        playWhenReady = player.getPlayWhenReady();
        registerListeners();
    }

    public void registerListeners() {
        player.addListener(this);
    }

    public void unregisterListeners() {
        player.removeListener(this);
    }

    // Player states to view events

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playWhenReady != this.playWhenReady) {
            this.playWhenReady = playWhenReady;
            e(playWhenReady);
        }
        switch (playbackState) {
            case Player.STATE_IDLE:
                d();
                break;
            case Player.STATE_BUFFERING:
                b();
                break;
            case Player.STATE_READY:
                a(player.isPlayingAd());
                break;
            case Player.STATE_ENDED:
                c();
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            f();
        }
        if (windowChangedListener != null && oldPosition.mediaItemIndex != newPosition.mediaItemIndex) {
            windowChangedListener.onExoplayerWindowChanged(this, newPosition.mediaItemIndex);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        fireFatalError(error.getErrorCodeName(), error.getMessage(), "fatal", error);
    }

    /** Ready: the view has joined, and any buffering or seek is over. Ads are not part of the view. */
    public void a(boolean isAdPlaying) {
        if (isAdPlaying) {
            return;
        }
        fireStart();
        fireJoin();
        fireSeekEnd();
        fireBufferEnd();
    }

    /** Buffering: the view starts, or (outside a seek) its playback stalls. */
    public void b() {
        if (!started) {
            fireStart();
        } else if (!seeking) {
            fireBufferBegin();
        }
    }

    /** Ended. */
    public void c() {
        fireStop();
    }

    /** Idle: stopped or failed. */
    public void d() {
        fireStop();
    }

    /** Play or pause. */
    public void e(boolean playWhenReady) {
        if (playWhenReady) {
            fireResume();
        } else {
            firePause();
        }
    }

    /** A seek began. */
    public void f() {
        if (joined && !seeking) {
            seeking = true;
            seekTime = SystemClock.elapsedRealtime();
        }
    }

    // View events

    private void send(String service, String key, long since) {
        Map<String, String> params = new HashMap<>();
        if (key != null) {
            params.put(key, String.valueOf(SystemClock.elapsedRealtime() - since));
        }
        send(service, params);
    }

    private void send(String service, Map<String, String> params) {
        if (plugin != null) {
            plugin.send(service, params);
        }
    }

    public void fireStart() {
        if (!started) {
            started = true;
            startTime = SystemClock.elapsedRealtime();
            send("/start", null, 0);
        }
    }

    private void fireJoin() {
        if (started && !joined) {
            joined = true;
            send("/joinTime", "joinDuration", startTime);
        }
    }

    public void firePause() {
        if (joined && !paused) {
            paused = true;
            pauseTime = SystemClock.elapsedRealtime();
            send("/pause", null, 0);
        }
    }

    public void fireResume() {
        if (paused) {
            paused = false;
            send("/resume", "pauseDuration", pauseTime);
        }
    }

    private void fireBufferBegin() {
        if (joined && !buffering) {
            buffering = true;
            bufferTime = SystemClock.elapsedRealtime();
        }
    }

    private void fireBufferEnd() {
        if (buffering) {
            buffering = false;
            send("/bufferUnderrun", "bufferDuration", bufferTime);
        }
    }

    private void fireSeekEnd() {
        if (seeking) {
            seeking = false;
            send("/seek", "seekDuration", seekTime);
        }
    }

    public void fireStop() {
        fireStop(null);
    }

    public void fireStop(Map<String, String> params) {
        if (started) {
            started = joined = paused = buffering = seeking = false;
            send("/stop", params != null ? params : new HashMap<>());
        }
    }

    public void fireError(String errorCode, String msg, String level, Exception exception) {
        Map<String, String> params = new HashMap<>();
        params.put("errorCode", errorCode);
        params.put("msg", msg != null ? msg : String.valueOf(exception));
        params.put("errorLevel", level);
        send("/error", params);
    }

    /** An error that ends the view. */
    public void fireFatalError(String errorCode, String msg, String level, Exception exception) {
        fireError(errorCode, msg, level, exception);
        fireStop();
    }

    // Readings

    public Double getPlayhead() {
        return player.getCurrentPosition() / 1000.0;
    }

    public Double getDuration() {
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? null : duration / 1000.0;
    }

    public Boolean getIsLive() {
        return player.isCurrentMediaItemLive();
    }

    /** The provider's, else the one set, else the playing video format's (bits per second). */
    public Long getBitrate() {
        if (qualityProvider != null) {
            return qualityProvider.getBitrate();
        }
        if (bitrate > 0) {
            return (long) bitrate;
        }
        Format format = player.getVideoFormat();
        return format == null || format.bitrate == Format.NO_VALUE ? null : (long) format.bitrate;
    }

    public void setBitrate(double bytes) {
        bitrate = bytes;
    }

    public String getRendition() {
        if (qualityProvider != null) {
            return qualityProvider.getRendition();
        }
        Format format = player.getVideoFormat();
        return format == null ? null : YouboraUtil.buildRenditionString(format.width, format.height, format.bitrate);
    }

    public Double getFramesPerSecond() {
        Format format = player.getVideoFormat();
        return format == null || format.frameRate == Format.NO_VALUE ? null : (double) format.frameRate;
    }

    /** The bandwidth meter's estimate, bits per second. */
    public Long getThroughput() {
        return bandwidthMeter == null ? null : bandwidthMeter.getBitrateEstimate();
    }

    public String getPlayerName() {
        return "ExoPlayer2";
    }

    public String getPlayerVersion() {
        return ExoPlayerLibraryInfo.VERSION;
    }

    public String getVersion() {
        return "6.0.0-" + getPlayerName();
    }

    public void setBandwidthMeter(BandwidthMeter bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }

    public void setQualityProvider(PlayerQualityProvider qualityProvider) {
        this.qualityProvider = qualityProvider;
    }

    public void setWindowChangedListener(ExoplayerWindowChangedListener windowHandler) {
        this.windowChangedListener = windowHandler;
    }

    /** Logs the player's events to logcat, tracks named through the track selector. */
    public void setCustomEventLogger(@Nullable MappingTrackSelector trackSelector) {
        player.addAnalyticsListener(new EventLogger(trackSelector));
    }
}
