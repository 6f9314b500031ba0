/*
 * Extends the Youbora ExoPlayer 2 analytics adapter and mostly forwards every override unchanged
 * to the superclass. It changes three things. getPlayerVersion reports a string supplied through
 * setPlayerVersion rather than the base value. The overrides c and d both report a stop through
 * the parameterless fireStop instead of calling super. e turns its boolean into a resume or a
 * pause event. setPlayerVersion should be called before the analytics reads the version, otherwise
 * the reported version is null.
 */
package tv.accedo.foxsports.hawk.adapters;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.npaw.youbora.lib6.exoplayer2.Exoplayer2Adapter;

import java.util.Map;

public class Exoplayer2AdapterExt extends Exoplayer2Adapter {

    /**
     * Stays null until setPlayerVersion is called, and getPlayerVersion returns it without any
     * fallback.
     */
    public String playerVersion = null;

    /**
     * The player goes straight to the base constructor, and this subclass keeps no reference of
     * its own.
     */
    public Exoplayer2AdapterExt(ExoPlayer player) {
        super(player);
    }

    public void setPlayerVersion(String playerVersion) {
        this.playerVersion = playerVersion;
    }

    @Override
    public void a(boolean isAdPlaying) {
        super.a(isAdPlaying);
    }

    @Override
    public void b() {
        super.b();
    }

    @Override
    public void c() {
        // This override and d both end with the parameterless fireStop instead of the superclass
        // behaviour.
        this.fireStop();
    }

    @Override
    public void d() {
        this.fireStop();
    }

    @Override
    public void e(boolean playWhenReady) {
        // true reports a resume and false a pause. For example, e(false) fires firePause.
        if (playWhenReady) {
            this.fireResume();
        } else {
            this.firePause();
        }
    }

    @Override
    public void f() {
        // From here on, every override except getPlayerVersion forwards the same arguments to the
        // superclass, so it behaves exactly as the base does.
        super.f();
    }

    @Override
    public void fireError(String errorCode, String msg, String level, Exception exception) {
        super.fireError(errorCode, msg, level, exception);
    }

    @Override
    public void fireFatalError(String errorCode, String msg, String level, Exception exception) {
        super.fireFatalError(errorCode, msg, level, exception);
    }

    @Override
    public void fireStart() {
        super.fireStart();
    }

    @Override
    public void fireStop(Map<String, String> params) {
        super.fireStop(params);
    }

    @Override
    public Long getBitrate() {
        return super.getBitrate();
    }

    @Override
    public Double getDuration() {
        return super.getDuration();
    }

    @Override
    public Double getFramesPerSecond() {
        return super.getFramesPerSecond();
    }

    @Override
    public Boolean getIsLive() {
        return super.getIsLive();
    }

    @Override
    public String getPlayerName() {
        return super.getPlayerName();
    }

    @Override
    public String getPlayerVersion() {
        // Returns the value held in playerVersion instead of asking super, including null when it
        // was never set.
        return this.playerVersion;
    }

    @Override
    public Double getPlayhead() {
        return super.getPlayhead();
    }

    @Override
    public String getRendition() {
        return super.getRendition();
    }

    @Override
    public Long getThroughput() {
        return super.getThroughput();
    }

    @Override
    public String getVersion() {
        return super.getVersion();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        super.onLoadingChanged(isLoading);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        super.onPlayerError(error);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // This overload and the single-argument onPositionDiscontinuity both forward to super
        // unchanged.
        super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        super.onTracksChanged(tracks);
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
    }

    @Override
    public void setBandwidthMeter(BandwidthMeter bandwidthMeter) {
        super.setBandwidthMeter(bandwidthMeter);
    }

    @Override
    public void setBitrate(double bytes) {
        super.setBitrate(bytes);
    }

    @Override
    public void setCustomEventLogger(@Nullable MappingTrackSelector trackSelector) {
        super.setCustomEventLogger(trackSelector);
    }

    @Override
    public void setQualityProvider(PlayerQualityProvider qualityProvider) {
        super.setQualityProvider(qualityProvider);
    }

    @Override
    public void setWindowChangedListener(ExoplayerWindowChangedListener windowHandler) {
        super.setWindowChangedListener(windowHandler);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
    }
}
