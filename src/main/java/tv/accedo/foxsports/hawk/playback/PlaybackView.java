package tv.accedo.foxsports.hawk.playback;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The hosting UI that the playback flow drives. It provides the context and activity, and receives
 * state changes, errors and prompts for user choices.
 */
public interface PlaybackView {

    Context provideContext();

    /**
     * don't show cast options
     */
    void disableCastOption();

    void showLogin();

    void showPlaybackError(String msg);

    /**
     * playback ended
     */
    void onPlaybackEnded();

    /**
     * offer the user options on how to start the playback of VOD content
     */
    void showVODStartOptions(long offsetMilli);

    /**
     * play request is loading
     */
    void onPlayRequestLoading();

    /**
     * user has been kicked out from playback
     */
    void onKickedOut();

    /**
     * play attempt cancelled
     */
    void onPlayAttemptCancelled();

    /**
     * present the user options on how to start the playback of live content
     */
    void showLiveStartOptions();

    /**
     * present to user stream source options for live content
     */
    void showStreamSourceOptions();

    /**
     * result of starting a cast session
     */
    void onCastStartResult(boolean success);

    /**
     * show a dialog to start loading cast video
     */
    void showCastLoadingDialog();

    FragmentActivity getActivity();

    /**
     * Lets the host act on the player instance once it exists.
     */
    void onPlayerCreated(SimpleExoPlayer player);

    void switchToDownloadPlayback();
}
