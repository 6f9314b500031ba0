/*
 * Decides whether a Playable may start and drives it to either a local ExoPlayer or a Cast
 * receiver. Each attempt goes through requestPlayback, which runs isPermitted's ordered checks and
 * handles the first refusal by showing a choice, starting a model request or asking for login. The
 * model's response, the view's selection or the login broadcast then calls requestPlayback again
 * until the result is GRANTED. The nested PlayerListener receives model, ExoPlayer, media source
 * and Cast callbacks and drives the shared state field through IDLE, PLAYBACK_PERMISSION_PENDING,
 * CAST_PENDING and LOCAL_PLAYER_CREATED. While a local player is playing and the user is logged
 * in, a Timer sends periodic player events, and release() sends the last one and tears everything
 * down.
 */
package tv.accedo.foxsports.hawk.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.gson.Gson;
import com.npaw.youbora.lib6.YouboraUtil;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.cast.CastUtil;
import tv.accedo.foxsports.hawk.cast.FoxCastListener;
import tv.accedo.foxsports.hawk.manager.AnalyticsManager;
import tv.accedo.foxsports.hawk.manager.YouboraManager;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Android;
import tv.accedo.foxsports.hawk.model.vimond.KickStatus;
import tv.accedo.foxsports.hawk.model.vimond.PlaybackRequestResponse;
import tv.accedo.foxsports.hawk.model.vimond.ViewingHistory;
import tv.accedo.foxsports.hawk.util.CommonUtil;

/**
 * Holds one playback attempt for one Playable, and the player, timer, receiver and Cast listener
 * registrations that belong to it; release() must be called to undo them.
 */
public class PlaybackPresenter {

    /**
     * IDLE means no attempt is in progress, PLAYBACK_PERMISSION_PENDING means waiting for a user
     * choice, login or model response, CAST_PENDING means media is being loaded on a Cast device,
     * and LOCAL_PLAYER_CREATED means an ExoPlayer exists.
     */
    public enum State {
        IDLE, PLAYBACK_PERMISSION_PENDING, CAST_PENDING, LOCAL_PLAYER_CREATED
    }

    /**
     * Why requestPlayback was called; isPermitted reads it only to reject a repeated USER_CLICK
     * while a local player exists.
     */
    public enum AttemptReason {
        USER_CLICK, FULLSCREEN_AUTOPLAY, MATCH_COUNTDOWN_AUTOPLAY, LOGGED_IN,
        START_OPTION_SELECTED, STREAM_SOURCE_SELECTED,
        VIEWING_HISTORY_RESPONDED, PLAY_REQUEST_RESPONDED
    }

    /**
     * Results of isPermitted in the order it checks them; only GRANTED leads to a player or a Cast
     * load.
     */
    public enum PlaybackPermission {
        DENIED_BY_DATA_NOT_READY, DENIED_BY_EMPTY_ASSET_ID, DENIED_BY_MULTIPLE_CLICK,
        DENIED_BY_LOCKED_ASSET, DENIED_BY_START_POS_UNKNOWN,
        DENIED_BY_STREAM_SOURCE_UNKNOWN, DENIED_BY_VIEWINGHISTORY_NOT_REQUESTED,
        DENIED_BY_PLAY_REQUEST_NOT_SENT, GRANTED
    }

    /**
     * Read by isPermitted, onMatchCountdownAutoPlay, the Cast callbacks and saveCastPosition to
     * tell which step an attempt has reached.
     */
    public State state = State.IDLE;

    public Playable playable;
    public PlaybackModel playbackModel;
    public PlaybackView view;
    public SimpleExoPlayer player;
    public CastContext castContext;
    /**
     * One instance serves as the model callback, ExoPlayer listener, media source listener, Cast
     * session listener and RemoteMediaClient listener, so each registration and removal uses this
     * same object.
     */
    public PlayerListener playerListener = new PlayerListener();
    /**
     * The task currently scheduled on playerEventTimer, or null; a posted run checks it to see
     * whether it is still current.
     */
    public PlayerEventTask playerEventTask;
    public Timer playerEventTimer;
    public YouboraManager youboraManager = new YouboraManager();

    /**
     * Registers the listener with the model at once, so model responses can arrive before any
     * attempt is made.
     */
    public PlaybackPresenter(Playable playable, PlaybackModel playbackModel, PlaybackView view) {
        this.playable = playable;
        this.playbackModel = playbackModel;
        this.view = view;
        this.playbackModel.setPlaybackListener(playerListener);
        // castContext stays null if the Cast framework cannot be obtained, and later uses check
        // for null.
        try {
            castContext = CastContext.getSharedInstance(FoxApplication.getContext());
        } catch (Exception e) { }

        // All presenters share the static cookieManager; it is installed as the process-wide
        // handler only when another handler is set, so building several presenters does not
        // replace it again.
        if(CookieHandler.getDefault() != cookieManager) CookieHandler.setDefault(cookieManager);
    }

    /**
     * Each call reruns every check in isPermitted from the start, so the branches below that set a
     * start position and call this method again move to the next check instead of repeating this
     * one.
     */
    public void requestPlayback(AttemptReason reason) {

        PlaybackPermission permission = isPermitted(reason);

        switch (permission) {
            case DENIED_BY_DATA_NOT_READY :
                break;
            case DENIED_BY_EMPTY_ASSET_ID :
                view.showPlaybackError("ASSET_NOT_FOUND");
                break;
            // A repeated play tap while a local player exists is ignored without feedback.
            case DENIED_BY_MULTIPLE_CLICK :
                break;
            case DENIED_BY_LOCKED_ASSET :
                // The login receiver remains registered until a login result broadcast arrives or
                // release() runs.
                state = State.PLAYBACK_PERMISSION_PENDING;
                setLoginReceiverActive(true);
                view.showLogin();
                break;
            case DENIED_BY_START_POS_UNKNOWN :
                state = State.PLAYBACK_PERMISSION_PENDING;
                // Live and pre-match items always let the user choose where to start, whatever
                // their resume point.
                if(playable.isLiveEvent() || playable.isLiveMatch() || playable.isPreMatch()) {
                    view.showLiveStartOptions();
                }  else {
                    if(playable.isDownloaded()) {
                        // A downloaded item with a saved bookmark offers resume; with no bookmark
                        // it starts from LEFT_EDGE at once.
                        if(playable.getDownloadItemBookmark() > 0) {
                            view.showVODStartOptions(playable.getDownloadItemBookmark());
                        } else {
                            playable.setStartPos(Playable.StartPos.LEFT_EDGE);
                            requestPlayback(AttemptReason.START_OPTION_SELECTED);
                        }
                    } else if(playable.isExpectingLiveStream()) {
                        playable.setStartPos(Playable.StartPos.RIGHT_EDGE);
                        requestPlayback(AttemptReason.START_OPTION_SELECTED);
                    } else {

                        if(UserManager.getInstance().isLoggedIn()) {
                            // This value means the resume point has not been fetched yet;
                            // onViewingHistoryResponse replaces it with the fetched value or 0, so
                            // the next attempt takes one of the branches below.
                            if(playable.getResumePoint() == -9223372036854775807L) {
                                playbackModel.loadViewingHistory(playable.getAssetId());
                                view.onPlayRequestLoading();
                            } else if(playable.getResumePoint() > 0){
                                view.showVODStartOptions(playable.getResumePoint());
                            } else {
                                playable.setStartPos(Playable.StartPos.LEFT_EDGE);
                                requestPlayback(AttemptReason.START_OPTION_SELECTED);
                            }
                        } else {
                            playable.setStartPos(Playable.StartPos.LEFT_EDGE);
                            requestPlayback(AttemptReason.START_OPTION_SELECTED);
                        }
                    }
                }
                break;
            case DENIED_BY_STREAM_SOURCE_UNKNOWN :
                // The user's choice comes back through onStreamSourceSelected.
                state = State.PLAYBACK_PERMISSION_PENDING;
                view.showStreamSourceOptions();
                break;
            case DENIED_BY_VIEWINGHISTORY_NOT_REQUESTED :
                state = State.PLAYBACK_PERMISSION_PENDING;
                // The answer arrives in onViewingHistoryResponse, which retries with
                // VIEWING_HISTORY_RESPONDED.
                playbackModel.loadViewingHistory(playable.getAssetId());
                view.onPlayRequestLoading();
                break;
            case DENIED_BY_PLAY_REQUEST_NOT_SENT :
                state = State.PLAYBACK_PERMISSION_PENDING;
                // The answer arrives in onPlaybackResponse, which stores it and retries with
                // PLAY_REQUEST_RESPONDED.
                playbackModel.sendPlaybackRequest(playable.getAssetId());
                view.onPlayRequestLoading();
                break;
            case GRANTED :
                // Downloaded content always plays locally, so Cast is turned off for it and no
                // Cast listener is added.
                if(playable.isDownloaded()) {
                    view.disableCastOption();
                    createLocalPlayer();
                    state = State.LOCAL_PLAYER_CREATED;
                } else if(CastUtil.isActive()) {
                    state = State.CAST_PENDING;
                    view.showCastLoadingDialog();

                    if(CastUtil.getRemoteMediaClient() != null) {
                        loadMediaOnCast();
                    } else { // no remote client yet, load once a cast session starts or resumes
                        castContext.getSessionManager().addSessionManagerListener(playerListener, CastSession.class);
                    }
                }else {
                    createLocalPlayer();
                    state = State.LOCAL_PLAYER_CREATED;
                    // A new session id is made for each local start; onKickStatusResponse passes
                    // it to KickStatus to decide whether this viewer was removed.
                    playable.setViewingSession(UUID.randomUUID().toString());
                    // Listening for Cast sessions lets a session started during local playback
                    // take over through onSessionStarting and saveCastPosition.
                    if(castContext != null)
                        castContext.getSessionManager().addSessionManagerListener(playerListener, CastSession.class);
                }
                break;
        }
    }

    /**
     * Runs only once per presenter while player is set; release() sets player to null so a later
     * attempt can build a new one.
     */
    public void createLocalPlayer() {
        if(player != null) return;

        // The analytics plugin is set up before the player exists and is given the player through
        // setYouboraAdapter further down.
        youboraManager.initializeYouboraPlugin(playable, view);

        Context context = view.provideContext();

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();

        // The quality switching timings come from remote config, with separate values for live and
        // on-demand streams.
        Android androidConfig = AppgridManager.getInstance().getAppgridData().getMetaData().getAndroidConfig();
        AdaptiveTrackSelection.Factory trackSelectionFactory;
        if(playable.isExpectingLiveStream()) {
            int minDurationForQualityIncreaseMs = androidConfig.getMinDurationForQualityIncreaseMsLive();
            int maxDurationForQualityDecreaseMs = androidConfig.getMaxDurationForQualityDecreaseMsLive();
            // The last two arguments are the minimum buffered time to keep after a quality change
            // (25 s) and the share of measured bandwidth used when picking a track (0.75).
            trackSelectionFactory = new AdaptiveTrackSelection.Factory(minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, 25000, 0.75f);
        } else {
            int minDurationForQualityIncreaseMs = androidConfig.getMinDurationForQualityIncreaseMsVod();
            int maxDurationForQualityDecreaseMs = androidConfig.getMaxDurationForQualityDecreaseMsVod();
            trackSelectionFactory = new AdaptiveTrackSelection.Factory(minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, 25000, 0.75f);
        }

        // The same bandwidth meter feeds the track selector and, as transfer listener, the HTTP
        // data source, so adaptive choices rest on real download speed.
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector(context, trackSelectionFactory)).setBandwidthMeter(bandwidthMeter).build();
        player.addListener(playerListener);

        // HTTP requests go through HttpURLConnection, which consults the default CookieHandler set
        // in the constructor.
        String userAgent = Util.getUserAgent(context, "Fox Sports");
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setTransferListener(bandwidthMeter);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, bandwidthMeter, httpDataSourceFactory);

        // Reported as versionName#versionCode; stays empty if the package lookup fails.
        String appVersion = "";
        try {
            PackageInfo pInfo = view.getActivity().getPackageManager().getPackageInfo(view.getActivity().getPackageName(), 0);
            appVersion = pInfo.versionName + "#" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        youboraManager.setYouboraAdapter(appVersion, player);

        Uri contentUri = Uri.parse(playable.getPlaybackUrl());

        boolean isSeekPointRequired = true;

        // A pending seek comes from onStartPostionSelected or saveCastPosition, is applied once
        // and then cleared so a later player does not reuse it.
        if(playable.getPendingSeekPosMS() > 0) {
            isSeekPointRequired = false;
            // For on-demand media the pending seek is kept because isSeekPointRequired becomes
            // false and prepare then does not reset the position.
            player.seekTo(playable.getPendingSeekPosMS());
            playable.setPendingSeekPosMS(0);
        }

        // Media source events are delivered on the main thread through this handler, so
        // PlayerListener works with the player and analytics on one thread.
        Looper looper = Looper.getMainLooper();
        Handler handler = new Handler(looper);

        // The config value is in microseconds and is divided by 1000 to get the live offset in
        // milliseconds, so 30,000,000 gives a target 30,000 ms behind the live edge.
        BaseMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                                    .createMediaSource(new MediaItem.Builder().setUri(contentUri).setLiveTargetOffsetMs(AppgridManager
                                                            .getInstance()
                                                            .getAppgridData()
                                                            .getMetaData()
                                                            .getAndroidConfig()
                                                            .getDelayBehindLiveUs() / 1000).build());
        // Only onLoadCompleted acts on these events, updating bitrate and rendition for analytics.
        mediaSource.addEventListener(handler, playerListener);

        // For a live stream the start position, not the pending seek, decides where playback
        // begins.
        if(playable.isExpectingLiveStream()) {
            // LEFT_EDGE seeks to 0, the start of the live window, and the flag below then tells
            // prepare to keep that position.
            if(playable.getStartPos() == Playable.StartPos.LEFT_EDGE) {
                player.seekTo(0);
            }
            // This overrides the value set by the pending seek branch above; RIGHT_EDGE makes
            // prepare reset to the window's default position, the live edge.
            isSeekPointRequired = playable.getStartPos() == Playable.StartPos.RIGHT_EDGE;
            // The second argument asks prepare to reset the position and the third to reset state;
            // on-demand media keeps a pending seek only when the flag is false.
            player.prepare(mediaSource, isSeekPointRequired, true);
        } else {
            player.prepare(mediaSource, isSeekPointRequired, true);
        }

        // Playback starts as soon as the player is ready, which calls onPlayerStateChanged with
        // STATE_READY and starts the event timer.
        player.setPlayWhenReady(true);

        view.onPlayerCreated(player);

        // The start time is taken after prepare, so it marks the start request and not the first
        // rendered frame.
        playable.setPlaybackStartTime(new Date());

        AnalyticsManager.getInstance().onLocalPlayerCreated(player, playable);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public State getState() {
        return state;
    }

    /**
     * May be called in any state; each step checks for null or swallows failures so an unused or
     * half built presenter can be released.
     */
    public void release() {
        // Clearing the playback parameters makes the next attempt ask again for start position,
        // stream source and play request.
        playable.resetPlaybackParam();

        state = State.IDLE;
        setLoginReceiverActive(false);

        // Calling run directly sends one last player event before the timer is cancelled; on the
        // main thread it runs at once.
        if(playerEventTask != null) playerEventTask.run();
        cancelPlayerEventTimer();

        if(player != null) {
            // The listener is removed before release so the ended and idle callbacks from tearing
            // down are not handled as a stream end.
            player.removeListener(playerListener);
            player.release();
            player = null;
            AnalyticsManager.getInstance().onLocalPlaybackEnded("Closed by user");
            youboraManager.removeAdapter();
        }

        if(playbackModel != null) {
            playbackModel.cancel();
        }

        // Removes the Cast session listener added in requestPlayback so a later Cast session does
        // not load this Playable.
        if(castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(playerListener, CastSession.class);
        }

        // Any exception, including a missing remote client, is ignored here.
        try {
            CastUtil.getRemoteMediaClient().removeListener(playerListener);
        } catch(Exception e) {}
    }

    /**
     * Ends a CAST_PENDING attempt once the receiver reports a media session or an error; static,
     * so the presenter is passed in.
     */
    public static void handleCastStartResult(PlaybackPresenter presenter, boolean success) {
        try {
            // Stops further status updates, so the result is handled for the first qualifying
            // update only.
            CastUtil.getRemoteMediaClient().removeListener(presenter.playerListener);
        } catch(Exception e) {}

        presenter.view.onCastStartResult(success);
        // On success the presenter goes back to IDLE because playback now runs on the receiver; on
        // failure state stays as it was.
        if(success) {
            presenter.state = State.IDLE;
        } else {
            presenter.view.showPlaybackError("UNKNOWN_PLAYER_ERROR");
        }
    }

    /**
     * Safe to call twice: each reference is checked for null and the task reference is cleared,
     * which also drops any run already posted to the main thread.
     */
    public final void cancelPlayerEventTimer() {
        // The Timer object is cancelled but kept; startPlayerEventTimer replaces it with a new
        // one.
        if(playerEventTimer != null) playerEventTimer.cancel();
        if(playerEventTask != null) {
            playerEventTask.cancel(); // cancel timer task
            playerEventTask = null;
        }
    }

    /** Register or unregister receiver to handle callbacks from login screen. */
    public void setLoginReceiverActive(boolean isActive) {
        // Unregistering first keeps at most one registration, so calling with true twice does not
        // deliver each broadcast twice.
        try {
            LocalBroadcastManager.getInstance(FoxApplication.getContext()).unregisterReceiver(loginReceiver);
        } catch(Exception e) {}
        // Passing false only unregisters.
        if(isActive) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("LOGIN_LOGOUT_BROADCAST_ACTION");
            filter.addAction("LOGIN_CANCELLED_BROADCAST_ACTION");
            LocalBroadcastManager.getInstance(FoxApplication.getContext()).registerReceiver(loginReceiver,filter);
        }
    }

    /**
     * Forwards to the static handler so the logic can be called with any presenter.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleLoginBroadcast(PlaybackPresenter.this, intent);
        }
    };

    /**
     * Broadcasts that are not for playback (reason other than 1) or lack the reason extra (read as
     * -1) are ignored.
     */
    public static void handleLoginBroadcast(PlaybackPresenter presenter, Intent intent) {
        try {
            int reason = intent.getIntExtra("LOGIN_REASON_KEY", -1);

            // Any exception, such as a null action in the switch, is ignored.
            if(reason == 1) {
                switch (intent.getAction()) {
                    case "LOGIN_LOGOUT_BROADCAST_ACTION":
                        presenter.setLoginReceiverActive(false);
                        // The receiver is removed even when the user is still logged out, which
                        // leaves state at PLAYBACK_PERMISSION_PENDING with no further retry.
                        if (UserManager.getInstance().isLoggedIn()) {
                            presenter.requestPlayback(AttemptReason.LOGGED_IN);
                        }
                        break;
                    case "LOGIN_CANCELLED_BROADCAST_ACTION":
                        // Cancelling login ends the attempt and returns to IDLE.
                        presenter.setLoginReceiverActive(false);
                        presenter.state = State.IDLE;
                        presenter.view.onPlayAttemptCancelled();
                        break;
                    default:
                        break;
                }
            }
        } catch(Exception e) {}
    }

    public void onFullScreenAutoPlay() {
        requestPlayback(AttemptReason.FULLSCREEN_AUTOPLAY);
    }

    /**
     * Starts only when nothing is in progress here and the Cast device is not already playing this
     * asset.
     */
    public void onMatchCountdownAutoPlay() {
        // Forcing RIGHT_EDGE skips the start option prompt so the match starts at the live edge.
        if(state == State.IDLE && !CastUtil.isAssetLoaded(playable.getAssetId())) {
            playable.setStartPos(Playable.StartPos.RIGHT_EDGE);
            requestPlayback(AttemptReason.MATCH_COUNTDOWN_AUTOPLAY);
        }
    }

    public void onPlayIconClick() {
        requestPlayback(AttemptReason.USER_CLICK);
    }

    /**
     * Called with the user's answer from a live or on-demand start option prompt.
     */
    public void onStartPostionSelected(Playable.StartPos startPos) {
        playable.setStartPos(startPos);

        // RIGHT_EDGE takes the resume point as the pending seek, or the download bookmark if there
        // is no positive resume point; for example a resume point of 125000 makes
        // createLocalPlayer seek to 125 s.
        if(startPos == Playable.StartPos.RIGHT_EDGE) {
            if(playable.getResumePoint() > 0) {
                playable.setPendingSeekPosMS(playable.getResumePoint());
            } else if(playable.getDownloadItemBookmark() > 0) {
                playable.setPendingSeekPosMS(playable.getDownloadItemBookmark());
            }
        }

        requestPlayback(AttemptReason.START_OPTION_SELECTED);
    }

    /**
     * UNKNOWN is ignored and leaves the presenter waiting.
     */
    public void onStreamSourceSelected(Playable.StreamSource streamSource) {
        switch (streamSource) {
            case UNKNOWN:
                break;
            case REMOTE:
                playable.setSelectedStreamSource(streamSource);
                requestPlayback(AttemptReason.STREAM_SOURCE_SELECTED);
                break;
            // Playback of the downloaded copy is handed to the view, and this attempt ends in
            // IDLE.
            case DOWNLOADED:
                view.switchToDownloadPlayback();
                state = State.IDLE;
                break;
        }
    }

    /**
     * Bridges every callback source back into the presenter's fields; all of it is meant for the
     * main thread, where the media source handler also delivers events.
     */
    public final class PlayerListener extends FoxCastListener implements Player.Listener, PlaybackModel.PlaybackListener, MediaSourceEventListener {

        /*PlaybackModel.PlaybackListener implementation*/
        @Override
        public void onPlaybackResponse(boolean isSuccess, PlaybackRequestResponse playbackRequestResponse, VolleyError error) {
            // A success flag with a null body counts as a failure.
            if (isSuccess && playbackRequestResponse != null) {
                playable.setPlaybackRequestResponse(playbackRequestResponse);
                requestPlayback(AttemptReason.PLAY_REQUEST_RESPONDED);
            } else {
                try {
                    // The error body is decoded with the charset from its headers and read as JSON
                    // for a server error code; a missing response or unreadable body falls to the
                    // generic error below.
                    String json = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                    PlaybackRequestResponse response = new Gson().fromJson(json, PlaybackRequestResponse.class);
                    view.showPlaybackError(response.getErrorCode());
                } catch(Exception e) {
                    view.showPlaybackError("UNKNOWN_PLAYER_ERROR");
                }
            }
        }

        @Override
        public void onViewingHistoryResponse(ViewingHistory viewingHistory) {
            // A missing history counts as a resume point of 0, so the next attempt starts from
            // LEFT_EDGE without asking.
            playable.setResumePoint(viewingHistory == null ? 0 : viewingHistory.getResumePoint());
            requestPlayback(AttemptReason.VIEWING_HISTORY_RESPONDED);
        }

        @Override
        public void onKickStatusResponse(KickStatus kickStatus) {
            // A null status is ignored, and the user is kicked out only when KickStatus reports
            // this viewing session.
            if(kickStatus == null) return;
            if(kickStatus.isKickedOut(playable.getViewingSession())) {
                view.onKickedOut();
            }
        }

        @Override
        public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

        @Override
        public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            // Only loads that carry a format and are video or default tracks update bitrate and
            // rendition; audio and text loads are skipped.
            Format trackFormat = mediaLoadData.trackFormat;
            int trackType = mediaLoadData.trackType;
            if (trackFormat != null) {
                if (trackType == C.TRACK_TYPE_DEFAULT || trackType == C.TRACK_TYPE_VIDEO) {
                    long bitrate = trackFormat.bitrate;
                    String newRendition = YouboraUtil.buildRenditionString(trackFormat.width, trackFormat.height, bitrate);
                    youboraManager.setBitrateAndRendition(bitrate, newRendition);
                }
            }
        }

        @Override
        public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

        @Override
        public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {}

        @Override
        public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {}

        @Override
        public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {}

        public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {}

        public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {}

        public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {}

        /*FoxCastListener override*/
        @Override
        public void onSessionStarting(CastSession castSession) {
            // A session starting while local playback runs moves to CAST_PENDING, which
            // saveCastPosition needs before it will hand over.
            if(state == State.LOCAL_PLAYER_CREATED) {
                view.showCastLoadingDialog();
                state = State.CAST_PENDING;
            }
        }

        @Override
        public void onSessionStarting(Session session) {
            // The generic Session callbacks are cast to CastSession, since the listener is only
            // registered for CastSession.
            onSessionStarting((CastSession)session);
        }

        @Override
        public void onSessionStarted(CastSession castSession, String sessionId) {
            // Both a new and a resumed session hand playback over to the receiver in the same way.
            saveCastPosition(PlaybackPresenter.this);
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            onSessionStarted((CastSession)session, sessionId);
        }

        @Override
        public void onSessionResumed(CastSession castSession, boolean wasSuspended) {
            saveCastPosition(PlaybackPresenter.this);
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            onSessionResumed((CastSession)session, wasSuspended);
        }

        /**
         * Called for each receiver status change after loadMediaOnCast adds this listener; updates
         * with neither a media session nor an error are ignored.
         */
        @Override
        public void onStatusUpdated() {
            if(CastUtil.hasMediaSession()) {
                handleCastStartResult(PlaybackPresenter.this, true);
            } else if(CastUtil.isMediaStatusError()){
                handleCastStartResult(PlaybackPresenter.this, false);
            }
        }

        /*ExoPlayer's EventListener override*/
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {}

        @Override
        public void onTracksChanged(Tracks tracks) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {}

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // STATE_IDLE needs no action.
            switch (playbackState) {
                case Player.STATE_ENDED :
                    // A final event is sent for the ended stream before the timer stops, as in
                    // release().
                    if(playerEventTask != null) playerEventTask.run();
                    cancelPlayerEventTimer();
                    AnalyticsManager.getInstance().onLocalPlaybackEnded("Stream ended");
                    youboraManager.removeAdapter();
                    view.onPlaybackEnded();
                    break;
                case Player.STATE_BUFFERING :
                    AnalyticsManager.getInstance().onBufferStart();
                    break;
                case Player.STATE_IDLE :
                    break;
                // Each ready state restarts the timer when playing and stops it when paused, so
                // events are sent only while playback runs.
                case Player.STATE_READY :
                    AnalyticsManager.getInstance().onBufferEnd();
                    if(player.getPlayWhenReady()) {
                        startPlayerEventTimer(PlaybackPresenter.this);
                    } else {
                        cancelPlayerEventTimer();
                    }
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {}

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

        @Override
        public void onPlayerError(PlaybackException error) {
            view.showPlaybackError("UNKNOWN_PLAYER_ERROR");
            AnalyticsManager.getInstance().onLocalPlaybackError(error.getMessage() == null ? "" : error.getMessage());
            AppgridManager.getInstance().logPlayerError((ExoPlaybackException) error);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {}

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

        public void onSeekProcessed() {}
    }

    /**
     * Sends one player event per run: a live or on-demand event plus a kick status check for
     * streamed content.
     */
    public class PlayerEventTask extends TimerTask {
        @Override
        public void run() {
            // ExoPlayer 2.19 may be read on the main thread only, so a run on the timer's thread is
            // handed over to it; a task cancelled or replaced meanwhile does not run.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() { if (playerEventTask == PlayerEventTask.this) PlayerEventTask.this.run(); } });
                return;
            }
            // Downloaded playback sends no events and no kick check.
            if(playable.isDownloaded()) {
                if(player.getPlaybackState() != Player.STATE_ENDED) {
                    // position of a downloaded playback is not reported
                    player.getCurrentPosition();
                }
            } else {
                // Live is decided from the current timeline window, not from the Playable.
                if(isLiveStream()) {
                    playbackModel.sendLivePlayerEvent(playable);
                } else {
                     // Position and duration are cast to int milliseconds, which holds values up
                     // to about 24 days.
                     playbackModel.sendVodPlayerEvent(
                            playable,
                            (int)player.getCurrentPosition(),
                            (int)player.getDuration());
                }
                playbackModel.checkKickStatus();
            }
        }
    }

    /**
     * Replaces any running timer so at most one task is scheduled per presenter.
     */
    private static void startPlayerEventTimer(PlaybackPresenter presenter) {
        if(!UserManager.getInstance().isLoggedIn())
            return; // player events are sent only for logged in users

        // Cancelling first stops the old timer's thread and makes its posted runs stale.
        presenter.cancelPlayerEventTimer();
        presenter.playerEventTimer = new Timer();
        presenter.playerEventTask = presenter.new PlayerEventTask();
        // The config gives seconds; for example 30 becomes 30000 ms, so the first event is sent 30
        // s after playback starts and then every 30 s. A value of 0 or less makes
        // scheduleAtFixedRate throw.
        int eventIntervalMS = AppgridManager.getInstance().getAppgridData().getMetaData().getApi().getPlayerEventInterval() * 1000;
        presenter.playerEventTimer.scheduleAtFixedRate(presenter.playerEventTask, eventIntervalMS, eventIntervalMS);
    }

    /**
     * Shared by every presenter and installed once as the default handler.
     */
    public final static CookieManager cookieManager = new CookieManager();
    static {
        // Cookies are accepted only for the server that set them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Hands local playback over to Cast; does nothing unless state is CAST_PENDING, set by
     * requestPlayback or onSessionStarting.
     */
    public static void saveCastPosition(PlaybackPresenter presenter) {
        if(presenter.state == State.CAST_PENDING) {
            if(presenter.player != null) {
                // The local position becomes the Cast start position through getPendingSeekPosMS
                // in loadMediaOnCast.
                presenter.playable.setPendingSeekPosMS(presenter.player.getCurrentPosition());
                if(presenter.isLiveStream()) {
                    long delayBehindLiveMs = AppgridManager.getInstance().getAppgridData().getMetaData().getAndroidConfig().getDelayBehindLiveUs() / 1000;
                    // Within 3 s of the live edge counts as live: for duration 600000, position
                    // 595000 and delay 4000 ms, 600000 - 595000 - 4000 = 1000 < 3000 gives
                    // RIGHT_EDGE; otherwise LEFT_EDGE.
                    presenter.playable.setStartPos(
                            (presenter.player.getDuration() - presenter.player.getCurrentPosition() - delayBehindLiveMs) < TimeUnit.SECONDS.toMillis(3) ? Playable.StartPos.RIGHT_EDGE : Playable.StartPos.LEFT_EDGE
                    );
                }
            }
            // With no local player the Cast load uses whatever pending seek the Playable already
            // has.
            presenter.loadMediaOnCast();
        }
    }

    /**
     * Any exception, for example when player is null or the timeline is empty, gives false.
     */
    public final boolean isLiveStream() {
        try {
            Timeline timeline = player.getCurrentTimeline();
            Timeline.Window window = new Timeline.Window();
            // A dynamic window is one that can still change, which is how live streams appear in
            // ExoPlayer.
            return timeline.getWindow(player.getCurrentWindowIndex(), window).isDynamic;
        } catch(Exception e) {}
        return false;
    }

    /**
     * Loads the Playable on the receiver with autoplay on and the pending seek as start position,
     * then listens for the result in onStatusUpdated.
     */
    public final void loadMediaOnCast() {
        RemoteMediaClient remoteMediaClient = CastUtil.getRemoteMediaClient();
        // Without a remote client nothing is loaded and state remains CAST_PENDING until a session
        // callback calls again.
        if(remoteMediaClient == null) {
            return;
        }

        remoteMediaClient.load(CastUtil.buildMediaInfo(playable), true, playable.getPendingSeekPosMS());
        remoteMediaClient.addListener(playerListener);
    }

    /**
     * The checks run in a fixed order and the first one that fails decides the result; reordering
     * them changes which prompt the user sees first.
     */
    private PlaybackPermission isPermitted(AttemptReason reason) {
        // Missing Playable, model or view refuses silently.
        if(CommonUtil.isNullFound(playable, playbackModel, view)) {
            return PlaybackPermission.DENIED_BY_DATA_NOT_READY;
        }

        // Downloaded items may lack an asset id; streamed items may not.
        if(!playable.isDownloaded() && CommonUtil.isNull(playable.getAssetId())) {
            return PlaybackPermission.DENIED_BY_EMPTY_ASSET_ID;
        }

        // Other reasons may run while a local player exists; createLocalPlayer then returns early.
        if(reason == AttemptReason.USER_CLICK && state == State.LOCAL_PLAYER_CREATED) {
            return PlaybackPermission.DENIED_BY_MULTIPLE_CLICK;
        }

        if(playable.isLocked()) {
            return PlaybackPermission.DENIED_BY_LOCKED_ASSET;
        }

        // playable streamSource unknown
        if(playbackModel.isAssetDownloaded(playable.getAssetId()) && playable.getSelectedStreamSource() == Playable.StreamSource.UNKNOWN) {
            // Only a downloaded asset whose source has not been chosen is asked about; the answer
            // comes back through onStreamSourceSelected.
            return PlaybackPermission.DENIED_BY_STREAM_SOURCE_UNKNOWN;
        }

        // playable start position unknown
        if(playable.getStartPos() == Playable.StartPos.UNKNOWN) {
            // Live or downloaded items skip viewing history and go to start options.
            if(playable.isExpectingLiveStream() || playable.isDownloaded()) {
                return PlaybackPermission.DENIED_BY_START_POS_UNKNOWN;
            } else {
                // For on-demand streams a logged in user with an unfetched resume point gets the
                // history fetched first; a guest, or a user whose resume point is known, goes
                // straight to start options.
                if(UserManager.getInstance().isLoggedIn() && playable.getResumePoint() == -9223372036854775807L) {
                    return PlaybackPermission.DENIED_BY_VIEWINGHISTORY_NOT_REQUESTED;
                } else {
                    return PlaybackPermission.DENIED_BY_START_POS_UNKNOWN;
                }
            }
        }

        // A play request response is required only for streamed, non-Cast playback; Cast and
        // downloaded playback go on without it.
        if(!CastUtil.isActive() && !playable.isDownloaded() && playable.getPlaybackRequestResponse() == null) {
            return PlaybackPermission.DENIED_BY_PLAY_REQUEST_NOT_SENT;
        }

        return PlaybackPermission.GRANTED;
    }

}
