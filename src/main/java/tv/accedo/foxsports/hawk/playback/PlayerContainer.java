/*
 * A frame layout that inflates a video surface, shutter, loader, controls and overlay through data
 * binding and links them to a SimpleExoPlayer. setPlayer moves the shared listener and the video
 * surface from the old player to the new one. The inner PlayerEventListener then sets the frame's
 * aspect ratio, hides the shutter on the first rendered frame, and switches the loader and
 * keep-screen-on by player state. The same listener shows or hides the controls on click, and
 * every key event is handed to the controls. reset() detaches the player and inflates the layout
 * again.
 */
package tv.accedo.foxsports.hawk.playback;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.video.VideoSize;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.databinding.PlayerContainerBinding;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class PlayerContainer extends FrameLayout {

    /**
     * Replaced on each initView, so view references taken before a reset point at detached views.
     */
    public PlayerContainerBinding binding;
    public SimpleExoPlayer player;

    public PlayerContainer(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Runs from every constructor and from reset; the layout is attached to this view, and
     * eventListener is already set because field initializers run before constructor bodies.
     */
    public final void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.player_container, this, true);
        setBackgroundColor(Color.BLACK);
        setOnClickListener(eventListener);
    }

    public PlayerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PlayerControls getPlayerControls() {
        return binding.controls;
    }

    public View getSubviewContainer() {
        return binding.subviewContainer;
    }

    public PlayerOverlay getPlayerOverlay() {
        return binding.overlay;
    }

    /**
     * Needs existing layout params, so the view must already have them. Fullscreen takes the
     * longer physical side as width and the shorter as height in either orientation. On a phone, a
     * shorter side of 1080 gives height 1080*9/16 = 607 by integer division. Otherwise the right
     * pane width is taken from the longer usable side, so 2560 - 800 = 1760 gives height 990.
     */
    public void setUpLayoutParams(boolean isFullscreen) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (isFullscreen) {
            params.width = Math.max(UIUtil.getPhysicalScreenWidth(), UIUtil.getPhysicalScreenHeight());
            params.height = Math.min(UIUtil.getPhysicalScreenWidth(), UIUtil.getPhysicalScreenHeight());
        } else {
            if (DeviceUtil.isPhone()) {
                params.width = Math.min(UIUtil.getPhysicalScreenWidth(), UIUtil.getPhysicalScreenHeight());
                params.height = params.width * 9 / 16;
            } else {
                // leave room for the right pane beside the player
                int rightPaneWidth = getResources().getDimensionPixelSize(R.dimen.player_right_pane_width);
                params.width = Math.max(UIUtil.getUsableScreenWidth(), UIUtil.getUsableScreenHeight()) - rightPaneWidth;
                params.height = params.width * 9 / 16;
            }

        }
        setLayoutParams(params);
    }

    /**
     * Pauses the player only when the flag is false; with true the player is left as it is.
     */
    public void onHostFragmentStopped(boolean isStopping) {
        if (!isStopping) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Shows the controls and consumes the event only when a player is attached; otherwise it
     * returns false so the event goes on.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (player == null) {
            return false;
        }
        binding.controls.show();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to the controls, and none reach the default FrameLayout dispatch.
        return binding.controls.dispatchKeyEvent(event);
    }

    public final PlayerEventListener eventListener = new PlayerEventListener();

    public final class PlayerEventListener implements Player.Listener, OnClickListener {
        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // Ratio is width times pixel ratio over height, so 1920x1080 at 1.0 gives about 1.78;
            // a zero height falls back to 1 instead of dividing by zero.
            binding.videoFrame.setAspectRatio(videoSize.height == 0 ? 1 : (videoSize.width * videoSize.pixelWidthHeightRatio) / videoSize.height);
        }

        @Override
        public void onRenderedFirstFrame() {
            binding.shutter.setVisibility(GONE);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The loader shows only while buffering. The screen stays on only in READY and is
            // released on ENDED or IDLE; BUFFERING leaves it unchanged.
            setLoaderVisibility(playbackState == Player.STATE_BUFFERING);
            switch (playbackState) {
                case Player.STATE_ENDED:
                    setKeepScreenOn(false);
                    break;
                case Player.STATE_IDLE:
                    setKeepScreenOn(false);
                    break;
                case Player.STATE_READY:
                    setKeepScreenOn(true);
                    break;
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }

        @Override
        public void onPlayerError(PlaybackException error) {
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
        }

        /**
         * Toggles the controls only while a player is attached; clicks with no player are ignored.
         */
        @Override
        public void onClick(View v) {
            if (player == null) {
                return;
            }
            if (binding.controls.isVisible()) {
                binding.controls.hide();
            } else {
                binding.controls.show();
            }
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        public void onSeekProcessed() {

        }
    }

    /**
     * The player is detached before the views are removed, so the old player stops rendering into
     * a surface that is about to be dropped.
     */
    public void reset() {
        setPlayer(null);
        removeAllViews();
        initView();
        player = null;
    }

    /**
     * Setting the same player again is a no-op, so the listener is not added twice. A null player
     * shows the shutter and hides the controls, and the next player stays behind the shutter until
     * its first frame renders.
     */
    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(eventListener);
            this.player.setVideoSurface(null);
        }
        this.player = player;

        binding.controls.setPlayer(player);

        if (player != null) {
            player.setVideoSurfaceView(binding.surface);
            player.addListener(eventListener);
        } else {
            binding.shutter.setVisibility(VISIBLE);
            binding.controls.hide();
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden loader takes no layout space.
     */
    public void setLoaderVisibility(boolean visible) {
        binding.loader.setVisibility(visible ? VISIBLE : GONE);
    }
}
