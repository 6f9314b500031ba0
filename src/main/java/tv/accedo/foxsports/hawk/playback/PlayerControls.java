/*
 * Provides an overlay of playback controls for an ExoPlayer instance: play/pause, 15-second skips,
 * a seek bar, a live-edge button, full-screen and cast buttons. One inner ControlsListener
 * receives player events, seek bar events and clicks, and these lead to updatePlayPauseButton and
 * updateProgress. Those two do nothing unless the view is both visible and attached.
 * updateProgress re-posts itself about once a second until the player is idle or ended.
 * hideRunnable fades the controls out SHOW_TIMEOUT_MS after the last show or click. For live
 * streams the seek bar counts back from a perceived live edge: the window end captured at the
 * first ready state, plus wall-clock time since then, minus a configured delay.
 */
package tv.accedo.foxsports.hawk.playback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.cast.CastUtil;
import tv.accedo.foxsports.hawk.databinding.PlayerControlsBinding;
import tv.accedo.foxsports.hawk.manager.AnalyticsManager;
import tv.accedo.foxsports.hawk.util.CommonUtil;

public class PlayerControls extends FrameLayout {
    /**
     * Delay after show() or any click before hideRunnable fades the controls out.
     */
    public static final int SHOW_TIMEOUT_MS = 3000;
    private static final long SEEK_INCREMENT_MS = TimeUnit.SECONDS.toMillis(15);
    /**
     * A live gap of up to 3 s still counts as being at the live edge.
     */
    private static final long LIVE_EDGE_THRESHOLD_MS = TimeUnit.SECONDS.toMillis(3);
    public interface VisibilityListener{
        void onVisibilityChange(int visibility);
    }

    private PlayerControlsBinding binding;
    private ControlsListener listener;
    private SimpleExoPlayer player;
    private List<VisibilityListener> visibilityListeners;
    /**
     * Reused buffer that each getWindow call overwrites; isLive, the gap calculation,
     * captureLiveWindow and live seeking all share it.
     */
    private Timeline.Window window = new Timeline.Window();
    private FullScreenHelper fullScreenHelper;
    /**
     * Uptime deadline for auto-hide, or C.TIME_UNSET once hidden; kept so onAttachedToWindow can
     * re-post the hide with the remaining time.
     */
    private long hideAtUptimeMs;
    /**
     * True while the user drags the seek bar; hide() is blocked and updateProgress leaves the
     * labels and progress alone.
     */
    private boolean scrubbing;
    private boolean attached;
    /**
     * captureLiveWindow fills this only while it is null, and no shown code resets it, so the
     * first live window seen is used from then on.
     */
    private Pair<Long /* Timestamp */, Long /* window end ms */> liveWindowRange;
    /**
     * Divided by 1000 wherever it is used in millisecond arithmetic; stays 0 if the config lookup
     * throws.
     */
    private long liveDelay;

    public PlayerControls(Context context) {
        super(context);
        initView();
    }
    public PlayerControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public PlayerControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void enableCloseButton(View.OnClickListener clickListener){
        binding.closeBtn.setVisibility(VISIBLE);
        binding.closeBtn.setOnClickListener(clickListener);
    }
    /**
     * Passing the current player again changes nothing; otherwise the listener moves from the old
     * player to the new one.
     */
    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(listener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(listener);
        }
        updatePlayPauseButton();
        updateProgress();
    }

    /**
     * The list is created lazily, and a listener already present is not added twice.
     */
    public void addVisibilityListener(VisibilityListener listener){
        if(visibilityListeners == null){
            visibilityListeners = new LinkedList<>();
        }
        if(!visibilityListeners.contains(listener)){
            visibilityListeners.add(listener);
        }
    }

    public void removeVisibilityListener(VisibilityListener listener){
        if(visibilityListeners != null){
            visibilityListeners.remove(listener);
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void updateFullScreenBtn(boolean isFullScrn) {
        if(isFullScrn) {
            binding.fullScrnBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_fullscreen_off));
        } else {
            binding.fullScrnBtn.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_fullscreen_on));
        }
    }

    public void setFullScrnHelper(FullScreenHelper fullScrnHelper){
        this.fullScreenHelper = fullScrnHelper;
    }

    public void hideFullScreenBtn() {
        binding.fullScrnBtn.setVisibility(INVISIBLE);
    }

    public void show() {
        // hide() sets the deadline to TIME_UNSET while the fade-out is still running and the view
        // is still VISIBLE, so calling show() mid-fade restarts the fade-in.
        if (!isVisible() || hideAtUptimeMs == C.TIME_UNSET) {
            animate().cancel();
            setVisibility(VISIBLE);
            setAlpha(0);
            animate().alpha(1).start();
            notifyVisibilityChange(VISIBLE);
            updatePlayPauseButton();
            updateProgress();
        }
        // Runs even when the controls are already shown, so every call pushes the auto-hide back
        // by the full timeout.
        resetHideTimeout();
    }

    public void hide() {
        // The controls cannot be hidden mid-drag; onStopTrackingTouch re-arms the timeout.
        if (scrubbing) {
            return;
        }
        if (isVisible()) {
            // Listeners hear GONE at once, but visibility only becomes GONE when the fade ends via
            // hideVisibilityRunnable.
            animate().alpha(0).withEndAction(hideVisibilityRunnable).start();
            notifyVisibilityChange(GONE);
            removeCallbacks(updateProgressRunnable);
            removeCallbacks(hideRunnable);
            hideAtUptimeMs = C.TIME_UNSET;
        }
    }

    protected void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.player_controls, this, true);
        listener = new ControlsListener();
        binding.seekbar.getThumb().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        binding.seekbar.setOnSeekBarChangeListener(listener);
        // Progress is in thousandths of the seek range; positionToProgress and
        // progressToPositionMs use the same 0–1000 scale.
        binding.seekbar.setMax(1000);


        binding.liveBtn.setIncludeFontPadding(true);

        binding.setClickListener(listener);

        // setting up chromecast
        CastUtil.setUpMediaRouteButton(binding.mediaRouteButtonContainer.getMediaRouteButton() );
    try{
        // Any failure along this config chain leaves liveDelay at 0.
        liveDelay = AppgridManager.getInstance().getAppgridData().getMetaData().getAndroidConfig().getDelayBehindLiveUs();
    }catch (Exception e){}

    }

    private void notifyVisibilityChange(int visibility){
        if(CommonUtil.isNull(visibilityListeners))
            return;
        for(VisibilityListener l : visibilityListeners){
            l.onVisibilityChange(visibility);
        }
    }

    // OnAttachedToWindow & OnDetachedFromWindow
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Re-arms a hide that was pending while detached; if the deadline passed in the meantime,
        // the controls hide at once.
        if (hideAtUptimeMs != C.TIME_UNSET) {
            long delayMs = hideAtUptimeMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {
                hide();
            } else {
                postDelayed(hideRunnable, delayMs);
            }
        }
        updatePlayPauseButton();
        updateProgress();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // hideAtUptimeMs is kept so that reattaching can restore the pending hide.
        removeCallbacks(updateProgressRunnable);
        removeCallbacks(hideRunnable);
    }

    // helpers
    private void resetHideTimeout() {
        removeCallbacks(hideRunnable);
        // The deadline is recorded even while detached, but the runnable is only posted when
        // attached.
        hideAtUptimeMs = SystemClock.uptimeMillis() + SHOW_TIMEOUT_MS;
        if (attached) {
            postDelayed(hideRunnable, SHOW_TIMEOUT_MS);
        }
    }

    private boolean isLive() {
        try {
            // A null player or a failing timeline lookup is caught and reported as not live.
            return player.getCurrentTimeline().getWindow(player.getCurrentWindowIndex(), window).isDynamic;
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * Example: a window end of 60000 captured 10000 ms ago gives 70000; position 50000 plus window
     * offset 5000 gives 55000; with liveDelay 2000000 (2000 ms) the gap is 13000, shown as
     * -00:00:13. Negative results clamp to 0.
     */
    private long getGapToPerceivedLiveEdgeMs() {
        if (CommonUtil.isNullFound(player, liveWindowRange)) {
            return 0;
        }
        player.getCurrentTimeline().getWindow(player.getCurrentWindowIndex(), window);
        long perceivedLiveDurationMs = liveWindowRange.second + (System.currentTimeMillis() - liveWindowRange.first);
        long perceivedPositionMs = player.getCurrentPosition() + window.getPositionInFirstPeriodMs();
        return Math.max(0, perceivedLiveDurationMs - perceivedPositionMs - liveDelay / 1000);
    }

    /**
     * For live, the delay in ms is taken off the duration, e.g. 3600000 - 30000000/1000 = 3570000.
     */
    private long getSeekRangeMs() {
        if (player == null) {
            return 0;
        }
        if (isLive()) {
            return player.getDuration() - liveDelay/1000;
        }
        return player.getDuration();
    }

    /**
     * Runs on each READY state but records only the first live window: the wall-clock time and the
     * window end, which is the window's offset in its period plus its duration.
     */
    private static void captureLiveWindow(PlayerControls pc) {
        if (pc.isLive() && pc.liveWindowRange == null) {
            Timeline currentTimeline = pc.player.getCurrentTimeline();
            Timeline.Window currentWindow = pc.window;
            currentTimeline.getWindow(pc.player.getCurrentWindowIndex(), currentWindow);
            long windowStartMs = currentWindow.getPositionInFirstPeriodMs();
            long windowEndMs = windowStartMs + currentWindow.getDurationMs();
            pc.liveWindowRange = new Pair<>(System.currentTimeMillis(), windowEndMs);
        }
    }

    // UI update helpers
    private String formatTime(long timeMs) {
        if (timeMs == C.TIME_UNSET) {
            timeMs = 0;
        }
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Example: position 30000 over a range of 120000 gives progress 250; a zero or unset range
     * gives 0 and avoids dividing by zero.
     */
    private int positionToProgress(long positionMs) {
        long seekRange = getSeekRangeMs();
        if (seekRange == C.TIME_UNSET || seekRange == 0) {
            return 0;
        }
        return (int)(positionMs * 1000/ seekRange);
    }

    /**
     * Inverse of positionToProgress: progress 250 over a range of 120000 gives 30000 ms; an unset
     * range gives 0.
     */
    private static long progressToPositionMs(PlayerControls pc, int progress) {
        long seekRange = pc.getSeekRangeMs();
        if (seekRange == C.TIME_UNSET) {
            seekRange = 0;
        }
        return seekRange * progress / 1000;
    }

    /**
     * Shows pause whenever playWhenReady is set, including while buffering.
     */
    private void updatePlayPauseButton() {
        if (!isVisible() || !attached) {
            return;
        }

        boolean shouldShowPauseButton = player != null && player.getPlayWhenReady();
        binding.playPauseToggle.setImageResource(shouldShowPauseButton ? R.drawable.icon_pause : R.drawable.icon_play);
    }

    private void updateProgress() {
        if (!isVisible() || !attached) {
            return;
        }

        long duration = 0;
        long position = 0;
        long bufferedPosition = 0;

        boolean live = isLive();
        if (live) {
            // In live mode the seek bar is disabled after a live seek, and updates pause until
            // onPlayerStateChanged re-enables it at READY; the right-hand time is not updated
            // here.
            if (!scrubbing && binding.seekbar.isEnabled()) {
                long gap = getGapToPerceivedLiveEdgeMs();
                binding.leftTime.setText(new StringBuilder("-").append(formatTime(gap)).toString());
                // Despite its name this is a position: seek range minus gap, e.g. 3570000 - 13000
                // = 3557000, which gives progress 996.
                duration = player == null?
                        0l : getSeekRangeMs() - gap ;

                binding.seekbar.setProgress(positionToProgress(duration));

                if (gap <= LIVE_EDGE_THRESHOLD_MS) {
                    binding.setIsAtLiveEdge(true);
                } else {
                    binding.setIsAtLiveEdge(false);
                }
            }
        } else {
            duration = player == null ? 0 : player.getDuration();
            position = player == null ? 0 : player.getCurrentPosition();
            bufferedPosition = player == null ? 0 : player.getBufferedPosition();
            binding.rightTime.setText(formatTime(duration));

            if (!scrubbing) {
                binding.leftTime.setText(formatTime(position));
                binding.seekbar.setProgress(positionToProgress(position));

                // Back is enabled only with at least 15 s played, and forward only with at least
                // 15 s left; a disabled button is drawn at 0.3 alpha.
                binding.backwardToggle.setEnabled(position >= SEEK_INCREMENT_MS);
                binding.backwardToggle.setAlpha(binding.backwardToggle.isEnabled() ? 1: 0.3f);
                binding.forwardToggle.setEnabled(duration - position >= SEEK_INCREMENT_MS);
                binding.forwardToggle.setAlpha(binding.forwardToggle.isEnabled() ? 1 : 0.3f);
            }
            // Buffered progress keeps updating even while the user scrubs.
            binding.seekbar.setSecondaryProgress(positionToProgress(bufferedPosition));
        }

        // Remove scheduled updates.
        removeCallbacks(updateProgressRunnable);
        // Schedule an update if necessary.
        int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        // An idle or ended player gets no further update, which ends the self-scheduling loop.
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            long delayMs;
            if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                // Aligns the next tick to the next whole second of position: at 12300 the delay is
                // 700; at 12850 it would be 150, below 200, so it becomes 1150.
                delayMs = 1000 - (player.getCurrentPosition() % 1000);
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                delayMs = 1000;
            }
            postDelayed(updateProgressRunnable, delayMs);
        }
    }

    /**
     * One instance serves as the player listener, the seek bar listener and the data-binding click
     * handler.
     */
    private final class ControlsListener implements Player.Listener, SeekBar.OnSeekBarChangeListener, OnClickListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // At READY the live window is captured if it is still unset, and the seek bar that a
            // live seek disabled is re-enabled.
            if (playbackState == Player.STATE_READY) {
                captureLiveWindow(PlayerControls.this);
                if (!binding.seekbar.isEnabled()) {
                    binding.seekbar.setEnabled(true);
                }
            }
            updatePlayPauseButton();
            updateProgress();
        }
        @Override
        public void onPositionDiscontinuity(int reason) {
            updateProgress();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            updateProgress();
            binding.setIsVODStream( !isLive() );
            if (isLive()) {
                // For live streams the left time label takes a fixed dimension width; the layout
                // params are only reassigned when the width differs.
                int liveStreamTimeStampViewWidth = getResources().getDimensionPixelSize(R.dimen.player_controls_livestream_time_stamp_width);
                ViewGroup.LayoutParams layoutParams = binding.leftTime.getLayoutParams();
                if (layoutParams.width != liveStreamTimeStampViewWidth) {
                    layoutParams.width = liveStreamTimeStampViewWidth;
                    binding.leftTime.setLayoutParams(layoutParams);
                }
            }
        }

        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.liveBtn:
                    if (isLive() && player != null) {
                        // Disabling the seek bar stops updateProgress from drawing the live
                        // position until the seek reaches READY again.
                        binding.seekbar.setEnabled(false);
                        player.seekToDefaultPosition();
                    }
                    break;
                case R.id.playPauseToggle:
                    if (player != null) {
                        player.setPlayWhenReady(!player.getPlayWhenReady());
                        // Read after the toggle, so analytics gets true when this click paused
                        // playback.
                        AnalyticsManager.getInstance().onPlayPauseToggle(!player.getPlayWhenReady());
                    }
                    break;
                case R.id.forwardToggle:
                    fastForwardPlayback(+SEEK_INCREMENT_MS);
                    break;
                case R.id.backwardToggle:
                    fastForwardPlayback(-SEEK_INCREMENT_MS);
                    break;
                case R.id.fullScrnBtn:
                    if(fullScreenHelper != null) {
                        fullScreenHelper.onFullScreenBtnClick();
                    }
                    break;
            }
            // Every click, including ids not handled above, pushes back the auto-hide.
            resetHideTimeout();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls from updateProgress are ignored; only drags update
            // the label.
            if (!fromUser) {
                return;
            }

            if (isLive()) {
                long progressMs = progressToPositionMs(PlayerControls.this, progress);
                long gap = getSeekRangeMs() - progressMs;
                binding.leftTime.setText(new StringBuilder("-").append(formatTime(gap)).toString());
                // The live-edge flag is set only at gap 0, that is with the thumb at progress
                // 1000, where progressMs equals the seek range.
                binding.setIsAtLiveEdge(gap == 0);

            } else {
                binding.leftTime.setText(formatTime(progressToPositionMs(PlayerControls.this, progress)));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels the pending auto-hide for the length of the drag.
            removeCallbacks(hideRunnable);
            scrubbing = true;
            AnalyticsManager.getInstance().onSeekStart(progressToPositionMs(PlayerControls.this, seekBar.getProgress()));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            scrubbing = false;
            resetHideTimeout();
            if (isLive()) {
                // Without a captured window a live drag ends with no seek and no onSeekEnd report.
                if (liveWindowRange == null) {
                    return;
                }
                binding.seekbar.setEnabled(false);
                long progressMs = progressToPositionMs(PlayerControls.this, seekBar.getProgress());
                long gap = getSeekRangeMs() - progressMs;
                long windowStartMs = liveWindowRange.second;
                long perceivedLiveDurationMs = windowStartMs + (System.currentTimeMillis() - liveWindowRange.first);
                long windowPositionMs = player.getCurrentTimeline().getWindow(player.getCurrentWindowIndex(), window).getPositionInFirstPeriodMs();
                // Target position: captured end 60000 plus 10000 ms elapsed gives 70000; minus gap
                // 13000, window offset 5000 and delay 2000 this gives 50000, clamped at 0.
                long actualGapMs = Math.max(0, perceivedLiveDurationMs - gap - windowPositionMs - (liveDelay/1000));
                // A drag to the far right end jumps to the player's default live position instead
                // of the computed one.
                if (gap == 0) {
                    player.seekToDefaultPosition();
                } else {
                    player.seekTo(actualGapMs);
                }
            } else {
                player.seekTo(progressToPositionMs(PlayerControls.this, seekBar.getProgress()));
            }

            // Reports the position derived from the final thumb progress, not the player's
            // position after the seek.
            AnalyticsManager.getInstance().onSeekEnd(progressToPositionMs(PlayerControls.this, seekBar.getProgress()));
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Do nothing.
        }
        @Override
        public void onRepeatModeChanged(int repeatMode) {
            // Do nothing.
        }
        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            // Do nothing.
        }
        @Override
        public void onPlayerError(PlaybackException error) {
            // Do nothing.
        }
        @Override
        public void onTracksChanged(Tracks tracks) {
            // Do nothing.
        }
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            // Do nothing.
        }
        public void onSeekProcessed() {
            // Do nothing.
        }
    }

    /**
     * Adds the signed increment to the current position without clamping; in VOD the buttons are
     * disabled when fewer than 15 s are available.
     */
    private void fastForwardPlayback(long seekIncrementMs) {
        if (player != null) {
            long seekTo = player.getCurrentPosition() + seekIncrementMs;
            player.seekTo(seekTo);
        }
    }
    // Runnables
    final Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Run as the fade-out end action so the view only leaves the layout after it is fully
     * transparent.
     */
    final Runnable hideVisibilityRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public void removeCastButton() {
        binding.mediaRouteButtonContainer.removeMediaRouteButton();
    }

    public void toggleCastBtnVisibility(boolean startCasting) {
        // Shows the media route container when startCasting is true, otherwise removes it from
        // layout.
        binding.mediaRouteButtonContainer.setVisibility(startCasting? VISIBLE : GONE);
    }
}
