/*
 * Plays one Playable full screen and serves as the PlaybackView that a PlaybackPresenter drives.
 * onViewCreated creates the model and presenter, wires the player overlay and controls, and asks
 * for auto-play, but only when a playable is set and AppgridManager reports complete data. The
 * presenter then calls back here to show loading, start options, errors, login, source choice or
 * cast progress, and to hand over the SimpleExoPlayer, at which point a FullScreenHelper forces
 * full screen. Playback end, cancellation, kick-out, a started cast and the close button all start
 * a FragTransacTask with argument 2. onDestroyView releases what was created and, on phones,
 * restores portrait.
 */
package tv.accedo.foxsports.hawk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.SimpleExoPlayer;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.cast.CastUtil;
import tv.accedo.foxsports.hawk.databinding.FragmentFullscrnPlayerBinding;
import tv.accedo.foxsports.hawk.manager.ErrorManager;
import tv.accedo.foxsports.hawk.manager.RefreshManager;
import tv.accedo.foxsports.hawk.offline.DownloadItem;
import tv.accedo.foxsports.hawk.offline.DownloadStatsManager;
import tv.accedo.foxsports.hawk.playback.FullScreenHelper;
import tv.accedo.foxsports.hawk.playback.Playable;
import tv.accedo.foxsports.hawk.playback.PlaybackModel;
import tv.accedo.foxsports.hawk.playback.PlaybackPresenter;
import tv.accedo.foxsports.hawk.playback.PlaybackView;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class FullScrnPlayerFragment extends Fragment implements PlaybackView {
    /**
     * Replaced by switchToDownloadPlayback when a downloaded copy exists.
     */
    public Playable playable;
    public FragmentFullscrnPlayerBinding binding;
    public PlaybackModel playbackModel;
    public PlaybackPresenter playbackPresenter;
    /**
     * Created lazily by showCastLoadingDialog and then reused for later messages.
     * onCastStartResult dismisses it.
     */
    public AlertDialog loadingDialog;
    /**
     * Created in onPlayerCreated, so it stays null until the presenter has delivered a player.
     */
    public FullScreenHelper fullScreenHelper;

    /**
     *
     * @param playable the item which is going to be played
     */
    public static FullScrnPlayerFragment newInstance(Playable playable) {
        FullScrnPlayerFragment fragment = new FullScrnPlayerFragment();
        fragment.playable = playable;
        return fragment;
    }

    @Override
    public void disableCastOption() {
        binding.playerContainer.getPlayerControls().removeCastButton();
    }

    @Override
    public void onCastStartResult(boolean isCastStarted) {
        // The dialog may never have been created, for example when there was no cast session to
        // report.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // On a failed cast only the dialog is closed and playback stays on this screen. On success
        // the expanded cast controls open and this screen is left.
        if (isCastStarted) {
            CastUtil.launchExpandedControl(getActivity());
            FragTransacTask.newTask(2, getActivity()).start();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_fullscrn_player, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each part may be null because onViewCreated skips setup without a playable or complete
        // Appgrid data, and the helper exists only after onPlayerCreated.
        if (playbackModel != null) {
            playbackModel.cancel();
        }
        if (playbackPresenter != null) {
            playbackPresenter.release();
        }
        if (fullScreenHelper != null) {
            fullScreenHelper.release();
        }
        // Only phones are forced back to portrait. The null check covers a fragment already
        // detached from its activity.
        if (DeviceUtil.isPhone() && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        RefreshManager.getInstance().refreshIfNeeded();
    }

    @Override
    public void onKickedOut() {
        FragTransacTask.newTask(2, getActivity()).start();
        // The transaction is started before the error is shown, so the DEVICE_LIMIT_EXCEEDED error
        // appears after the player has been left.
        ErrorManager.getInstance().showError("DEVICE_LIMIT_EXCEEDED");
    }

    @Override
    public void onPlayAttemptCancelled() {
        FragTransacTask.newTask(2, getActivity()).start();
    }

    @Override
    public void onPlayRequestLoading() {
        binding.playerContainer.setVisibility(View.VISIBLE);
        binding.playerContainer.getPlayerOverlay().hidePlayIcon();
        binding.playerContainer.setLoaderVisibility(true);
    }

    @Override
    public void onPlaybackEnded() {
        FragTransacTask.newTask(2, getActivity()).start();
    }

    @Override
    public void onPlayerCreated(SimpleExoPlayer player) {
        fullScreenHelper = new FullScreenHelper(getActivity(), binding.playerContainer, null);
        // Full screen is forced as soon as the player exists. The same helper is passed to the
        // controls so they act on this helper.
        fullScreenHelper.forceFullScreen();
        binding.playerContainer.setVisibility(View.VISIBLE);
        binding.playerContainer.setPlayer(player);
        binding.playerContainer.getPlayerControls().setFullScrnHelper(fullScreenHelper);
        binding.playerContainer.getPlayerOverlay().reveal(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // isRemoving lets the container tell an ordinary stop, such as going to background, apart
        // from the fragment being removed.
        binding.playerContainer.onHostFragmentStopped(isRemoving());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a playable or complete Appgrid data nothing is set up and playback never starts.
        if (playable != null && AppgridManager.getInstance().hasCompleteData()) {
            playbackModel = new PlaybackModel();
            playbackPresenter = new PlaybackPresenter(playable, playbackModel, this);

            binding.playerContainer.getPlayerOverlay().setUpForNonMatchPlayback();
            binding.playerContainer.getPlayerOverlay().setPresenter(playbackPresenter);
            // The full-screen toggle is hidden because this screen is always full screen. The
            // close button uses the same exit as closeClickListener.
            binding.playerContainer.getPlayerControls().hideFullScreenBtn();
            binding.playerContainer.getPlayerControls().enableCloseButton(closeClickListener);

            // Starts the presenter's flow, which calls back into the PlaybackView methods of this
            // class.
            playbackPresenter.onFullScreenAutoPlay();
        }
    }

    @Override
    public Context provideContext() {
        return getContext();
    }

    @Override
    public void showCastLoadingDialog() {
        // With no cast session the method returns before a dialog is ever created.
        if (CastUtil.getCastSession() == null) {
            // no active cast session
            return;
        }

        String castMsg;
        // The message comes from the device name. For a device named "Living Room TV" the result
        // is "Casting to Living Room TV"; without a device it is "Cast starting...".
        if (CastUtil.getCastSession().getCastDevice() == null) {
            castMsg = "Cast starting...";
        } else {
            // used to display the active cast device name
            castMsg = new StringBuilder().append("Casting to ")
                    .append(CastUtil.getCastSession().getCastDevice().getFriendlyName())
                    .toString();
        }

        // A second call reuses the dialog and only swaps the text in its loading_message view.
        if (loadingDialog == null) {
            loadingDialog = UIUtil.newLoadingDialog(getContext(), castMsg);
        } else {
            TextView msgText = loadingDialog.findViewById(R.id.loading_message);
            if (msgText != null) {
                msgText.setText(castMsg);
            }
        }
        // getContext() is cast to Activity here. Showing is skipped while that activity is
        // finishing.
        if (!((Activity) getContext()).isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void showLiveStartOptions() {
        binding.playerContainer.setVisibility(View.VISIBLE);
        binding.playerContainer.setLoaderVisibility(false);
        binding.playerContainer.getPlayerOverlay().showLiveStartOptions();
    }

    @Override
    public void showLogin() {
        LoginFragment loginFragment = LoginFragment.newInstance(LoginFragment.LoginReason.PLAYBACK_ATTEMPT);
        // singleInstance(true) is passed along with the login fragment. Login completion or cancel
        // is reported by UserManager broadcasts from LoginFragment.
        FragTransacTask.newTask(0, getActivity())
                .takeFragment(loginFragment).singleInstance(true).start();
    }

    @Override
    public void showPlaybackError(String errorCode) {
        // The error's close action is closeClickListener, so dismissing a playback error also
        // leaves the player.
        ErrorManager.getInstance().showError(errorCode, closeClickListener);
    }

    @Override
    public void showStreamSourceOptions() {
        AppgridManager appgridManager = AppgridManager.getInstance();

        FoxDialogFragment.Param dialogParam = new FoxDialogFragment.Param();
        // "Yes" selects the DOWNLOADED source and "No" selects REMOTE. In either case
        // FoxDialogFragment's handler then closes the dialog after the listener runs.
        dialogParam.setTitle(appgridManager.getMessage("PLAY_LOCAL_OR_REMOTE_TITLE"))
                .setDescription(appgridManager.getMessage("PLAY_LOCAL_OR_REMOTE_DESC"))
                .setPositiveBtn("Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playbackPresenter.onStreamSourceSelected(Playable.StreamSource.DOWNLOADED);
                    }
                }).setNegativeBtn("No", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playbackPresenter.onStreamSourceSelected(Playable.StreamSource.REMOTE);
            }
        });

        FoxDialogFragment foxDialogFragment = FoxDialogFragment.newInstance(dialogParam);
        FragTransacTask.newTask(0, getActivity())
                .takeFragment(foxDialogFragment).start();
    }

    @Override
    public void showVODStartOptions(long watchHistoryDuration) {
        binding.playerContainer.setVisibility(View.VISIBLE);
        binding.playerContainer.setLoaderVisibility(false);

        binding.playerContainer.getPlayerOverlay().showVODStartOptions(watchHistoryDuration);
    }

    @Override
    public void switchToDownloadPlayback() {
        // The asset id of the current playable is used to look up the downloaded copy. If none is
        // found, nothing changes.
        DownloadItem item = DownloadStatsManager.INSTANCE.findDownloadItemByAssetId(playable.getAssetId());
        if (item != null) {
            playable = new Playable(item);
            // A new presenter is built for the downloaded playable but reuses the existing
            // playbackModel, and the overlay is re-pointed to it before auto-play starts again.
            playbackPresenter = new PlaybackPresenter(playable, playbackModel, this);
            binding.playerContainer.getPlayerOverlay().setPresenter(playbackPresenter);
            playbackPresenter.onFullScreenAutoPlay();
        }
    }

    /**
     * Initialised with the instance, so it already exists when onViewCreated and showPlaybackError
     * pass it on.
     */
    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FragTransacTask.newTask(2, getActivity()).start();
        }
    };
}
