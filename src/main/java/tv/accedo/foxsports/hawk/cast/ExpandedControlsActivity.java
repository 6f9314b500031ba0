/*
 * Full-screen cast controls for media playing on a Cast receiver. UIMediaController handles the
 * loading spinner and play/pause, and for on-demand media it also drives the seek bar and time
 * labels. For live streams the activity drives the seek bar itself. It combines the window (start
 * and end, in seconds) from CastManager progress messages with the remote client's approximate
 * position. A drag seek or a tap on the live label sends a command, clears streamRange and sets
 * awaitingSeek, and the controls stay disabled until a status update and then a fresh range
 * arrive. The activity finishes when the session ends, when the media session is gone, or from the
 * up button.
 */
package tv.accedo.foxsports.hawk.cast;

import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIMediaController;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.manager.ErrorManager;
import tv.accedo.foxsports.hawk.manager.RefreshManager;
import tv.accedo.foxsports.hawk.model.cast.CustomCastData;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacManager;
import tv.accedo.foxsports.hawk.util.UIUtil;
import tv.accedo.foxsports.hawk.view.FoxImageView;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public class ExpandedControlsActivity extends AppCompatActivity implements CastManager.MessageListener, View.OnClickListener {

    /**
     * Seconds of slack added to delayBehindLive when deciding that the playhead counts as being at
     * the live edge.
     */
    private static final int THRESHOLD = 3;
    public FoxTextView titleView;
    public FoxTextView remainingTimeView;
    public FoxTextView liveButton;
    public FoxImageView thumbnailView;

    /**
     * True while the user drags the thumb. Progress messages then still replace streamRange but do
     * not move the seek bar.
     */
    public boolean seeking = false;
    /**
     * Set after a seek or a jump to live, so canSyncSeekBar returns false until onStatusUpdated
     * clears it.
     */
    public boolean awaitingSeek = false;
    public SeekBar seekBar;

    /**
     * Seconds the live playhead is expected to trail the end of the window. onCreate converts it
     * from configured microseconds and falls back to 10 when that lookup throws.
     */
    public long delayBehindLive;

    /**
     * Kept so the exact seek position can be computed as (streamStart + seekBar.getProgress()).
     */
    public Pair<Float, Float> streamRange;
    public UIMediaController mMediaController;

    /**
     * Registered in onResume and removed in onPause, so the screen closes when the session ends
     * while it is in the foreground.
     */
    public final SessionManagerListener mSessionListener = new FoxCastListener() {
        @Override
        public void onSessionEnded(CastSession session, int error) {
            finish();
        }
    };

    /**
     * Installed in onCreate as the post listener, so these run after UIMediaController has
     * processed each remote client event.
     */
    public final RemoteMediaClient.Listener remoteListener = new FoxCastListener() {
        @Override
        public void onMetadataUpdated() {
            refreshTitle(ExpandedControlsActivity.this);
            updateThumbnail();
        }

        @Override
        public void onStatusUpdated() {
            final RemoteMediaClient remoteMediaClient = CastUtil.getRemoteMediaClient();
            if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
                finish();
            }
            // A status update is taken as the receiver's answer to a pending seek. Sync still
            // waits for the next onProgressUpdate, because streamRange was nulled when the seek
            // was sent.
            awaitingSeek = false;
            if (canSyncSeekBar()) {
                setControlsEnabled(true);
                updateSeekBar();
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_down);
    }

    /**
     * Seek bar syncing is only done for live streams.
     */
    public final boolean canSyncSeekBar() {
        boolean playerActive = false;
        boolean approximateStreamPositionAvailable = false;
        try {
            if (!CastUtil.getRemoteMediaClient().isLiveStream()) {
                return false;
            }

            int playerState = CastUtil.getRemoteMediaClient().getMediaStatus().getPlayerState();
            playerActive = playerState == MediaStatus.PLAYER_STATE_PLAYING || playerState == MediaStatus.PLAYER_STATE_PAUSED;
            approximateStreamPositionAvailable = CastUtil.getRemoteMediaClient().getApproximateStreamPosition() > 0;

            boolean streamRangeAvailable = streamRange != null;
            return playerActive && approximateStreamPositionAvailable && streamRangeAvailable && !awaitingSeek;

        } catch (Exception ignored) {
        }

        return false;
    }

    public final void setControlsEnabled(final boolean enabled) {
        // Exceptions such as those from views not yet looked up are swallowed, leaving the
        // controls as they were.
        try {
            seekBar.setEnabled(enabled);
            remainingTimeView.setEnabled(enabled);
            liveButton.setEnabled(enabled);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the first metadata image. Nothing changes when the client, media session, media info,
     * images or URL is missing.
     */
    public final void updateThumbnail() {
        final RemoteMediaClient remoteMediaClient = CastUtil.getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            final MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaInfo == null) {
                return;
            }

            final MediaMetadata metadata = mediaInfo.getMetadata();
            if (metadata != null && metadata.getImages().size() > 0) {
                final Uri uri = metadata.getImages().get(0).getUrl();
                if (uri == null) {
                    return;
                }
                thumbnailView.setImageUrl(uri.toString());
            }
        }
    }

    /**
     * Sets the title from the current item's metadata. It does nothing when there is no client,
     * session, media info or metadata.
     */
    public final void updateTitle() {
        final RemoteMediaClient remoteMediaClient = CastUtil.getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            final MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            if (mediaInfo == null) {
                return;
            }

            final MediaMetadata metadata = mediaInfo.getMetadata();
            if (metadata == null) {
                return;
            }

            titleView.setText(metadata.getString(MediaMetadata.KEY_TITLE));
        }
    }

    public final void updateSeekBar() {
        // Bails out when the range, any view or the remote client is null, for example right after
        // a seek cleared streamRange.
        if (CommonUtil.isNullFound(streamRange, seekBar, remainingTimeView, liveButton, CastUtil.getRemoteMediaClient())) {
            return;
        }

        // Everything is in seconds. With range (1000, 4600) and position 4500000 ms, seekRange is
        // 3600 and currentPosition is 4500 - 1000 = 3500.
        int seekRange = (int) (streamRange.second - streamRange.first);
        int currentPosition = (int) ((CastUtil.getRemoteMediaClient().getApproximateStreamPosition() / 1000) - streamRange.first);
        // A position past the window end is pinned to the bar's maximum.
        currentPosition = Math.min(seekRange, currentPosition);

        // A playhead at or before the window start leaves the bar and label unchanged.
        if (currentPosition > 0) {
            seekBar.setMax(seekRange);
            seekBar.setProgress(currentPosition);
            updateRemainingTime(seekRange, currentPosition);
        }
    }

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress from updateSeekBar already updates the label itself, so
            // only user drags are handled here.
            if (!fromUser) {
                return;
            }

            if (progress > 0) {
                refreshRemainingTime(ExpandedControlsActivity.this, seekBar.getMax(), progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            // Progress is an offset inside the window, so the absolute target is window start plus
            // progress. For example, start 1000 and progress 2000 seek to 3000.
            int seek = seekBar.getProgress();
            CastUtil.sendSeekCMD(streamRange.first.intValue() + seek);
            // Dropping the range keeps updateSeekBar and canSyncSeekBar idle until CastManager
            // reports the window again.
            streamRange = null;
            awaitingSeek = true;
            setControlsEnabled(false);
        }
    };

    @Override
    public void onProgressUpdate(Float streamStart, Float screenEnds) {
        streamRange = new Pair<>(streamStart, screenEnds);
        if (CastUtil.getRemoteMediaClient() != null && !seeking) {
            if (canSyncSeekBar()) {
                setControlsEnabled(true);
                updateSeekBar();
            }
        }
    }

    public static void refreshTitle(ExpandedControlsActivity activity) {
        activity.updateTitle();
    }

    public static void refreshRemainingTime(ExpandedControlsActivity activity, int end, int position) {
        activity.updateRemainingTime(end, position);
    }

    @Override
    public void onError(String message) {
        ErrorManager.getInstance().showError(message);
    }

    /**
     * With end 3600 and delayBehindLive 10 the cutoff is 13. Position 3590 gives duration 10,
     * which is below 13, so the label clears and the live button is selected and not clickable.
     * Position 3500 gives duration 100, so the label shows minus the duration string and the
     * button is clickable again.
     */
    public final void updateRemainingTime(int end, int position) {
        int duration = end - position;

        if (duration < (delayBehindLive + THRESHOLD)) {
            remainingTimeView.setText("");
            liveButton.setSelected(true);
            liveButton.setClickable(false);
        } else {
            String text = "-" + UIUtil.getDurationString(duration, false);
            remainingTimeView.setText(text);
            liveButton.setSelected(false);
            liveButton.setClickable(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.expanded_seekbar_end:
                try {
                    final RemoteMediaClient remoteMediaClient = CastUtil.getRemoteMediaClient();
                    final MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
                    CustomCastData customCastData = new Gson().fromJson(mediaInfo.getCustomData().toString(), CustomCastData.class);
                    customCastData.setStartAtLive(true);

                    JSONObject customData = new JSONObject();
                    try {
                        // If re-encoding fails, play is sent with an empty JSON object.
                        customData = new JSONObject(new Gson().toJson(customCastData));
                    } catch (JSONException e1) {
                    }
                    // Suspends syncing the same way as a drag seek until the receiver reports
                    // status and a new window.
                    setControlsEnabled(false);
                    streamRange = null;
                    awaitingSeek = true;
                    remoteMediaClient.play(customData);

                } catch (Exception ignored) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in paired with the slide-out in finish.
        overridePendingTransition(R.anim.slide_in_down, R.anim.hold);
        setContentView(R.layout.activity_expanded_controls);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_expanded);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_arrow_down_white);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        MediaRouteButton mMediaRouteButton = (MediaRouteButton) findViewById(R.id.mediaRouteButton);

        CastUtil.setUpMediaRouteButton(mMediaRouteButton);

        titleView = (FoxTextView) findViewById(R.id.expanded_title);
        final TextView subtitleView = (FoxTextView) findViewById(R.id.expanded_casting_to);
        thumbnailView = (FoxImageView) findViewById(R.id.expanded_thumbnail);
        seekBar = (SeekBar) findViewById(R.id.expanded_seekbar);
        // Tints only the thumb of the seek bar with the accent colour.
        seekBar.getThumb().setColorFilter(ContextCompat.getColor(FoxApplication.getContext(), R.color.color_accent), PorterDuff.Mode.SRC_IN);

        remainingTimeView = (FoxTextView) findViewById(R.id.expanded_seekbar_start);
        liveButton = (FoxTextView) findViewById(R.id.expanded_seekbar_end);

        final CastContext castContext = CastContext.getSharedInstance(this);
        if (castContext == null) {
            finish();
        }

        // Creates the binding helper for this activity. onDestroy clears its listener and disposes
        // it.
        mMediaController = new UIMediaController(this);
        mMediaController.setPostRemoteMediaClientListener(remoteListener);
        final ProgressBar loadingView = (ProgressBar) findViewById(R.id.expanded_loading);
        mMediaController.bindViewToLoadingIndicator(loadingView);

        ViewGroup.LayoutParams imageParams = thumbnailView.getLayoutParams();
        if (DeviceUtil.isTablet()) {
            imageParams.width = (int) (UIUtil.getPhysicalScreenWidth() * .6);
        } else {
            imageParams.width = UIUtil.getPhysicalScreenWidth();
        }
        // The thumbnail keeps a 16:9 shape. A 1080 px width gives 1080 * 9 / 16 = 607 px height
        // after integer division.
        imageParams.height = imageParams.width * 9 / 16;
        thumbnailView.setLayoutParams(imageParams);

        // The play/pause and seek controls below are only wired when a media session already
        // exists at creation.
        if (!CommonUtil.isNullFound(mMediaController.getRemoteMediaClient()) && mMediaController.getRemoteMediaClient().hasMediaSession()) {
            final ImageView playPause = (ImageView) findViewById(R.id.expanded_toggle_play);
            if (mMediaController.getRemoteMediaClient() != null && mMediaController.getRemoteMediaClient().hasMediaSession()) {
                playPause.setVisibility(View.VISIBLE);
                // The variable named play holds the pause icon and pause holds the play icon. The
                // play icon is shown first, and both are passed to the toggle binding.
                final Drawable play =
                        ContextCompat.getDrawable(FoxApplication.getContext(), R.drawable.ic_media_pause_light);
                play.setColorFilter(ContextCompat.getColor(FoxApplication.getContext(), R.color.mini_controller_button_color), PorterDuff.Mode.SRC_IN);
                final Drawable pause =
                        ContextCompat.getDrawable(FoxApplication.getContext(), R.drawable.ic_media_play_light);
                pause.setColorFilter(ContextCompat.getColor(FoxApplication.getContext(), R.color.mini_controller_button_color), PorterDuff.Mode.SRC_IN);
                playPause.setImageDrawable(pause);
                mMediaController.bindImageViewToPlayPauseToggle(playPause, pause, play, null, null, false);
            }

            // For live streams the seek bar is driven by this activity, and the end label becomes
            // a tappable LIVE button. The controls start disabled until canSyncSeekBar allows
            // syncing.
            if (mMediaController.getRemoteMediaClient().isLiveStream()) {
                liveButton.setText(getString(R.string.live).toUpperCase());
                liveButton.setTextColor(ContextCompat.getColorStateList(FoxApplication.getContext(), R.color.cc_live_btn));
                liveButton.setOnClickListener(this);
                seekBar.setOnSeekBarChangeListener(seekBarListener);
                setControlsEnabled(false);
            } else {
                // For on-demand media the library binds the seek bar, the position text (left
                // label) and the duration text (right label).
                seekBar.setEnabled(true);
                mMediaController.bindTextViewToStreamPosition(remainingTimeView, true);
                mMediaController.bindTextViewToStreamDuration(liveButton);
                mMediaController.bindSeekBar(seekBar);
            }
        }

        // Tablets are locked to sensor landscape and phones to portrait.
        if (DeviceUtil.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final CastSession castSession = CastUtil.getCastSession();
        if (castSession != null && castSession.getCastDevice() != null) {
            final String routeName = castSession.getCastDevice().getFriendlyName();
            subtitleView.setText(String.format(getString(R.string.casting_to), routeName));
        }

        try {
            // Converts microseconds to whole seconds, so 10000000 becomes 10. Any null in the
            // config chain falls back to 10.
            delayBehindLive = AppgridManager.getInstance().getAppgridData().getMetaData().getAndroidConfig().getDelayBehindLiveUs() / 1000000;
        } catch (Exception e) {
            delayBehindLive = 10;
        }

        FragTransacManager.instance().onActivityCreated(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaController != null) {
            mMediaController.setPostRemoteMediaClientListener(null);
            mMediaController.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so all menu selections count as consumed.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        // Removed before super.onPause, mirroring the add in onResume.
        CastContext.getSharedInstance(this).getSessionManager()
                .removeSessionManagerListener(mSessionListener, CastSession.class);
        super.onPause();

        // The fragment transaction manager and the refresh manager are only notified when the
        // activity is really closing.
        if (isFinishing()) {
            FragTransacManager.instance().onActivityFinished(this);
            RefreshManager.getInstance().refreshIfNeeded();
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        FragTransacManager.instance().onActivityPostResume(this);
    }

    @Override
    public void onResume() {
        // Registered before the session check so session end events are caught while resumed.
        CastContext.getSharedInstance(this).getSessionManager()
                .addSessionManagerListener(mSessionListener, CastSession.class);
        final CastSession castSession = CastUtil.getCastSession();
        // Closes at once unless a session exists and is connected or connecting.
        if (castSession == null || !(castSession.isConnected() || castSession.isConnecting())) {
            finish();
        }

        // Shows the current title and image on every resume.
        updateTitle();
        updateThumbnail();

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FragTransacManager.instance().onActivityStateSaved(this);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // CastManager progress and error messages reach this activity only between onStart and
        // onStop.
        CastManager.getInstance().subscribeToListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CastManager.getInstance().unsubscribeFromListener(this);
    }
}
