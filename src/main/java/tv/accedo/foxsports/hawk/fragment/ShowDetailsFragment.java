/*
 * Shows one show's episodes in a paged list under an embedded player, and drives playback and
 * downloads for the chosen episode. newInstance stores the category, title, default episode and
 * auto-play flag as arguments. onCreate builds a ShowDetailsModel, and its onEpisodesLoaded
 * callback fills the adapter, picks the episode to load and starts listening for download stats.
 * loadAsset replaces the PlaybackPresenter for each asset, and the presenter reports back through
 * the PlaybackView callbacks. Episode cell clicks go either to playback or to the download model,
 * while downloadingAsset and one shared loading dialog track a pending download request.
 */
package tv.accedo.foxsports.hawk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import ui.clicklisteners.EpisodeDownloadClickListener;
import ui.clicklisteners.EpisodeSelectClickListener;

import java.util.List;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.adapters.recyclerview.EpisodeAdapter;
import tv.accedo.foxsports.hawk.adapters.recyclerview.EpisodeCellModel;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.cast.CastUtil;
import tv.accedo.foxsports.hawk.databinding.FragmentShowDetailsBinding;
import tv.accedo.foxsports.hawk.manager.AnalyticsManager;
import tv.accedo.foxsports.hawk.manager.ErrorManager;
import tv.accedo.foxsports.hawk.model.foxsports.EpisodeList;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.network.ShowDetailsModel;
import tv.accedo.foxsports.hawk.offline.D2GUtilKt;
import tv.accedo.foxsports.hawk.offline.DownloadItem;
import tv.accedo.foxsports.hawk.offline.DownloadStatsManager;
import tv.accedo.foxsports.hawk.playback.FullScreenHelper;
import tv.accedo.foxsports.hawk.playback.Playable;
import tv.accedo.foxsports.hawk.playback.PlaybackPresenter;
import tv.accedo.foxsports.hawk.playback.PlaybackView;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;
import tv.accedo.foxsports.hawk.util.UIUtil;
import tv.accedo.foxsports.hawk.view.AppBarBehavior.OverscrollAwareLinearLayoutManager;

/**
 * Acts as the playback view, the model's episode listener, the adapter's click listener, a
 * download-stats listener and the click handler for the download status bar.
 */
public class ShowDetailsFragment extends Fragment implements PlaybackView, ShowDetailsModel.Listener,
        EpisodeAdapter.EpisodeClickListener, DownloadStatsManager.Listener, View.OnClickListener {

    /**
     * The category and title keys serve both the arguments bundle and the saved instance state;
     * the episode and auto-play keys are only read from the arguments.
     */
    private static final String KEY_DEFAULT_EPISODE_ID = "KEY_DEFAULT_EPISODE_ID";
    private static final String KEY_CATEGORY_ID = "KEY_CATEGORY_ID";
    private static final String KEY_SHOW_TITLE = "KEY_SHOW_TITLE";
    private static final String KEY_AUTO_PLAY = "KEY_AUTO_PLAY";
    /**
     * Saved state is checked first, and the arguments fill the value only when the saved one is
     * empty.
     */
    public String categoryId;
    public String showTitle;
    /**
     * Not written to saved state, so it is always taken again from the arguments; it becomes ""
     * when that argument is absent.
     */
    public String defaultEpisodeId;
    /**
     * Compared by reference in the click handlers, so an equal but different BaseAsset object
     * counts as a new episode.
     */
    public BaseAsset currentAsset;
    public FullScreenHelper fullScreenHelper;
    /**
     * Zero means the total is unknown; onEpisodesLoaded sets it at most once, from the first
     * result that reports a positive count.
     */
    public int totalPageCount = 0;
    public LinearLayoutManager linearLayoutManager;
    public EpisodeAdapter episodeAdapter;
    public ShowDetailsModel showDetailsModel;
    public PlaybackPresenter playbackPresenter;
    public FragmentShowDetailsBinding binding;
    /**
     * Set just before a download request starts, and cleared either by the start result for the
     * same object or when the stats show that asset downloading.
     */
    public BaseAsset downloadingAsset;

    public static ShowDetailsFragment newInstance(String categoryId, String showTitle, String defaultEpisode, boolean autoPlay) {
        ShowDetailsFragment showDetailsFragment = new ShowDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DEFAULT_EPISODE_ID, defaultEpisode);
        bundle.putString(KEY_CATEGORY_ID, categoryId);
        bundle.putString(KEY_SHOW_TITLE, showTitle);
        bundle.putBoolean(KEY_AUTO_PLAY, autoPlay);
        showDetailsFragment.setArguments(bundle);
        return showDetailsFragment;
    }

    /**
     * Restores the identifiers before building the model, because the model constructor needs the
     * resolved show title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The "" default means a missing saved value stays empty, so the argument checks below
            // still apply.
            categoryId = savedInstanceState.getString(KEY_CATEGORY_ID, "");
            showTitle = savedInstanceState.getString(KEY_SHOW_TITLE, "");
        }

        if (TextUtils.isEmpty(categoryId) && getArguments() != null) {
            categoryId = getArguments().getString(KEY_CATEGORY_ID);
        }

        if (TextUtils.isEmpty(showTitle) && getArguments() != null) {
            showTitle = getArguments().getString(KEY_SHOW_TITLE);
        }

        if (TextUtils.isEmpty(defaultEpisodeId) && getArguments() != null) {
            defaultEpisodeId = getArguments().getString(KEY_DEFAULT_EPISODE_ID, "");
        }

        // The model is created once per fragment instance with this fragment as its listener;
        // onDestroyView releases it.
        showDetailsModel = new ShowDetailsModel(this, showTitle);
        showDetailsModel.getD2GModel().bindLifecycleOwner(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_show_details, container, false);
        return binding.getRoot();
    }

    /**
     * Setup runs only when a category id exists and Appgrid data is complete; otherwise no adapter
     * is created and no episodes are requested.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!CommonUtil.isNull(categoryId) && AppgridManager.getInstance().hasCompleteData()) {
            AnalyticsManager.getInstance().trackShowDetailsPage();
            binding.playerContainer.setUpLayoutParams(false);
            binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragTransacTask.newTask(2, getActivity()).start();
                }
            });
            CastUtil.setUpMediaRouteButton(binding.mediaRouteBtnContainer.getMediaRouteButton());
            binding.castMiniController.bindActivity(getActivity());
            binding.downloadStatusBar.setOnClickListener(this);
            episodeAdapter = new EpisodeAdapter(getContext(), this);

            linearLayoutManager = new OverscrollAwareLinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);

            binding.recyclerView.setLayoutManager(linearLayoutManager);
            binding.recyclerView.setAdapter(episodeAdapter);
            binding.recyclerView.addItemDecoration(episodeAdapter.getItemDecoration());
            // The scroll listener drives paging; onEpisodesLoaded removes it once the last page
            // has arrived.
            binding.recyclerView.addOnScrollListener(scrollListener);
            // Page index 0 is what onEpisodesLoaded treats as the first page, which selects and
            // loads an episode.
            showDetailsModel.loadEpisodes(categoryId, 0);
        }
    }

    /**
     * Releases the model, presenter and full-screen helper, and unregisters both this fragment and
     * the adapter from download stats.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (showDetailsModel != null) {
            showDetailsModel.release();
        }

        if (playbackPresenter != null) {
            playbackPresenter.release();
        }

        if (fullScreenHelper != null) {
            fullScreenHelper.release();
        }

        // On phones, onPlayerCreated may have unlocked rotation, so leaving the screen restores
        // portrait.
        if (DeviceUtil.isPhone() && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        DownloadStatsManager.INSTANCE.removeListener(this);
        DownloadStatsManager.INSTANCE.removeListener(episodeAdapter);
    }

    /**
     * Only category and title are saved; the default episode and auto-play flag come back from the
     * arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString(KEY_CATEGORY_ID, categoryId);
            outState.putString(KEY_SHOW_TITLE, showTitle);
        }
    }

    /**
     * A null asset returns with nothing changed. The old presenter and player container are torn
     * down before a new Playable and presenter are built. Passing currentAsset again, as several
     * callbacks do, resets the player to its start state for the same episode.
     */
    public final void loadAsset(BaseAsset asset, boolean autoPlay, boolean isRemotePlayback) {
        if (asset == null) {
            return;
        }
        currentAsset = asset;

        if (playbackPresenter != null) {
            binding.playerContainer.reset();
            playbackPresenter.release();
        }

        if (fullScreenHelper != null) {
            // Cleared because onPlayerCreated builds a fresh helper around the new player.
            fullScreenHelper.release();
            fullScreenHelper = null;
        }
        Playable playable = new Playable(asset);
        // Forces streaming even when a downloaded copy may exist.
        if (isRemotePlayback) {
            playable.setSelectedStreamSource(Playable.StreamSource.REMOTE);
        }
        playbackPresenter = new PlaybackPresenter(playable, showDetailsModel, this);
        binding.playerContainer.getPlayerOverlay().setAsset(asset);
        binding.playerContainer.getPlayerOverlay().setPresenter(playbackPresenter);

        if (autoPlay) {
            // Auto-play behaves exactly like the user tapping the play icon.
            playbackPresenter.onPlayIconClick();
        }

        // These views may be absent in some layout variants, which the null checks allow.
        if (binding.episodeTitle != null) {
            binding.episodeTitle.setText(asset.getDisplayTitle());
        }
        if (binding.episodeDescription != null) {
            binding.episodeDescription.setText(asset.getDescription());
        }
    }

    /**
     * Requests the next page only when scrolling has stopped, the page total is known and the last
     * adapter item is visible. For example, with 20 items and position 19 visible, page
     * getLastPageIndex()+1 is requested.
     */
    private void loadNextPageOnIdle(int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (totalPageCount != 0 && linearLayoutManager.findLastVisibleItemPosition() == episodeAdapter.getItemCount() - 1) {
                showDetailsModel.loadEpisodes(categoryId, episodeAdapter.getLastPageIndex() + 1);
            }
        }
    }

    /**
     * singleInstance(true) is passed so repeated login prompts are requested as a single instance.
     */
    public final void showLoginFragment(LoginFragment.LoginReason loginReason) {
        FragTransacTask.newTask(0, getActivity())
                .takeFragment(LoginFragment.newInstance(loginReason))
                .singleInstance(true)
                .start();
    }

    @Override
    public void showLogin() {
        showLoginFragment(LoginFragment.LoginReason.PLAYBACK_ATTEMPT);
    }

    @Override
    public void showVODStartOptions(long bookmark) {
        binding.playerContainer.setLoaderVisibility(false);
        binding.playerContainer.getPlayerOverlay().showVODStartOptions(bookmark);
    }

    @Override
    public void showLiveStartOptions() {
        binding.playerContainer.setLoaderVisibility(false);
        binding.playerContainer.getPlayerOverlay().showLiveStartOptions();
    }

    /**
     * "Yes" plays the downloaded copy and "No" streams remotely; both choices go back to the
     * current presenter.
     */
    @Override
    public void showStreamSourceOptions() {
        AppgridManager appgridManager = AppgridManager.getInstance();

        FoxDialogFragment.Param param = new FoxDialogFragment.Param();
        View.OnClickListener clickListener1, clickListener2;
        clickListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackPresenter.onStreamSourceSelected(Playable.StreamSource.DOWNLOADED);
            }
        };

        clickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackPresenter.onStreamSourceSelected(Playable.StreamSource.REMOTE);
            }
        };

        param.setTitle(appgridManager.getMessage("PLAY_LOCAL_OR_REMOTE_TITLE"))
                .setDescription(appgridManager.getMessage("PLAY_LOCAL_OR_REMOTE_DESC"))
                .setPositiveBtn("Yes", clickListener1)
                .setNegativeBtn("No", clickListener2);
        FragTransacTask.newTask(0, getActivity())
                .takeFragment(FoxDialogFragment.newInstance(param)).start();
    }

    /**
     * Swaps the play icon for the loader while the presenter prepares the stream; the start-option
     * callbacks hide the loader again.
     */
    @Override
    public void onPlayRequestLoading() {
        binding.playerContainer.getPlayerOverlay().hidePlayIcon();
        binding.playerContainer.setLoaderVisibility(true);
    }

    @Override
    public void showPlaybackError(String errorMessage) {
        ErrorManager.getInstance().showError(errorMessage);
    }

    /**
     * Reloads the same asset without auto-play, so the player returns to its idle start state.
     */
    @Override
    public void onPlaybackEnded() {
        loadAsset(currentAsset, false, false);
    }

    /**
     * Called by the presenter once it has a player. The full-screen helper is built around it;
     * phones get no title or description views.
     */
    @Override
    public void onPlayerCreated(SimpleExoPlayer player) {
        binding.playerContainer.setPlayer(player);
        if (DeviceUtil.isPhone()) {
            fullScreenHelper = new FullScreenHelper(getActivity(), binding.playerContainer, binding.toolbar,
                    binding.recyclerView, binding.downloadStatusBar);
        } else {
            fullScreenHelper = new FullScreenHelper(getActivity(), binding.playerContainer, binding.toolbar,
                    binding.recyclerView, binding.downloadStatusBar, binding.episodeTitle, binding.episodeDescription);
        }

        binding.playerContainer.getPlayerControls().setFullScrnHelper(fullScreenHelper);

        binding.playerContainer.getPlayerOverlay().reveal(null);

        // Unlocking rotation on phones lets onConfigurationChanged switch full screen when the
        // device turns.
        if (DeviceUtil.isPhone() &&
                !DeviceUtil.isOrientationLocked()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public void disableCastOption() {
        binding.playerContainer.getPlayerControls().removeCastButton();
    }

    /**
     * Closes the dialog opened by showCastLoadingDialog; on success it resets the local player and
     * opens the expanded cast controls.
     */
    @Override
    public void onCastStartResult(boolean success) {
        dismissLoadingDialog();
        if (success) {
            loadAsset(currentAsset, false, false);
            CastUtil.launchExpandedControl(getActivity());
        }
    }

    ////////////////////////////  BEGIN OF EPISODE CLICK HANDLER  ///////////////////////////////////

    @Override
    public void onPlayEpisodeClick(BaseAsset asset) {
        // A different asset is loaded and played. The same asset starts again only if its
        // presenter is IDLE; otherwise the click does nothing.
        if (currentAsset != asset) {
            loadAsset(asset, true, false);
        } else if (playbackPresenter != null && playbackPresenter.getState() == PlaybackPresenter.State.IDLE) {
            playbackPresenter.onPlayIconClick();
        }
    }

    /**
     * Ordinal 0 starts a download and 2 pauses it. 3 resumes it unless a can't-download error is
     * shown. 5 retries only when the first error-detail flag is true. 4 plays the downloaded copy,
     * and 6 deletes the item and downloads it again. Ordinal 1 and any other value do nothing.
     */
    @Override
    public void onDownloadEpisodeClick(EpisodeCellModel model) {
        // branches follow the position of the icon state within its enum
        switch (model.getDownloadStatusIconState().ordinal()) {
            case 0: {
                startDownload3(model);
                break;
            }
            case 2: {
                showDetailsModel.getD2GModel().pauseDownload();
                break;
            }
            case 3: {
                if (!D2GUtilKt.shownUnableToDownloadError(showDetailsModel.getD2GModel())) {
                    showDetailsModel.getD2GModel().resumeDownload();
                }
                break;
            }
            case 5: {
                if (model.getDownloadItem().getErrorDetails().getFirst()) {
                    startDownload3(model);
                }
                break;
            }
            case 4: {
                // While casting, a confirmation dialog asks before acting on downloaded content;
                // both answers are handled by the listener classes, which receive this fragment
                // and the cell model.
                if (CastUtil.isActive()) {
                    EpisodeSelectClickListener confirmClickListener = new EpisodeSelectClickListener(this, model);
                    EpisodeDownloadClickListener cancelClickListener = new EpisodeDownloadClickListener(this, model);
                    FoxDialogFragment.Param param = new FoxDialogFragment.Param();
                    AppgridManager appGrid = AppgridManager.getInstance();
                    param.setTitle(appGrid.getMessage("ATTEMPT_TO_CAST_DOWNLOADED_CONTENT_TITLE"))
                            .setDescription(appGrid.getMessage("ATTEMPT_TO_CAST_DOWNLOADED_CONTENT_DESC"))
                            .setPositiveBtn("Yes", confirmClickListener)
                            .setNegativeBtn("No", cancelClickListener);
                    FragTransacTask.newTask(0, getActivity())
                            .takeFragment(FoxDialogFragment.newInstance(param)).start();
                } else {
                    // The embedded player is reset so it does not play alongside the activity's
                    // download playback.
                    loadAsset(currentAsset, false, false);
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).playDownloadItem(model.getDownloadItem());
                    }
                }
                break;
            }
            case 6: {
                showDetailsModel.getD2GModel().deleteItem(model.getDownloadItem());
                startDownload3(model);
                break;
            }
        }

    }

    /**
     * An empty message is ignored. A single dialog is created once and then reused with new text,
     * and it is not shown while the activity is finishing.
     */
    public final void showLoadingDialog(String loadingMessage) {
        if (TextUtils.isEmpty(loadingMessage)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = UIUtil.newLoadingDialog(getContext(), loadingMessage);
        } else {
            TextView textView = (TextView) loadingDialog.findViewById(R.id.loading_message);
            if (textView != null) {
                textView.setText(loadingMessage);
            }
        }
        if (!((Activity) getContext()).isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Shared by the download preparation and the cast start, so dismissing it closes whichever one
     * is showing.
     */
    public AlertDialog loadingDialog;

    /**
     * Dismisses without dropping the instance, so showLoadingDialog can reuse it.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Selecting a tile only loads the episode without playing, and reselecting the current one is
     * ignored.
     */
    @Override
    public void onEpisodeTileClick(BaseAsset asset) {
        if (currentAsset != asset) {
            loadAsset(asset, false, false);
        }
    }

    ////////////////////////////  END OF EPISODE CLICK HANDLER  /////////////////////////////////////

    @Override
    public Context provideContext() {
        return getContext();
    }

    /**
     * Looks up the download for the current asset by id; nothing happens outside MainActivity or
     * when no item is found.
     */
    @Override
    public void switchToDownloadPlayback() {
        if (getActivity() instanceof MainActivity) {
            DownloadItem downloadItem = DownloadStatsManager.INSTANCE.findDownloadItemByAssetId(currentAsset.getId());
            if (downloadItem != null) {
                ((MainActivity) getActivity()).playDownloadItem(downloadItem);
            }
        }
    }

    /**
     * Shows no dialog without a cast session, and shows a generic message when the session has no
     * device yet.
     */
    @Override
    public void showCastLoadingDialog() {
        if (CastUtil.getCastSession() == null) {
            return;
        }
        String loadingMessage;
        if (CastUtil.getCastSession().getCastDevice() == null) {
            loadingMessage = "Cast starting...";
        } else {
            loadingMessage = "Casting to " + CastUtil.getCastSession().getCastDevice().getFriendlyName();
        }
        showLoadingDialog(loadingMessage);
    }

    /**
     * Refreshes the views whose content depends on login, such as download availability.
     */
    @Override
    public void onLoggedIn() {
        if (episodeAdapter != null) {
            episodeAdapter.onLoggedIn();
        }
        binding.downloadStatusBar.refresh();
    }

    /**
     * Only the download status bar is registered with this listener, in onViewCreated.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadStatusBar:
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showDownloads();
                }
                break;
        }
    }

    /**
     * Acts only once a player exists: landscape enters full screen, and any other orientation
     * leaves it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playbackPresenter != null && playbackPresenter.getPlayer() != null) {
            fullScreenHelper.toggleFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // isRemoving tells the container whether this stop is the final removal or just going to
        // the background.
        binding.playerContainer.onHostFragmentStopped(isRemoving());
    }

    /**
     * Returns true only when the full-screen helper consumed back, such as by leaving full screen;
     * otherwise the caller handles it.
     */
    public boolean onBackPressed() {
        if (fullScreenHelper != null && fullScreenHelper.onBackPressed()) {
            return true;
        }
        return false;
    }

    /**
     * Checks login first and then the download-availability error, returning early in either case.
     * Only then is downloadingAsset recorded and the dialog shown, so the later callbacks can
     * match the request.
     */
    public final void startDownload3(EpisodeCellModel model) {
        if (!UserManager.getInstance().isLoggedIn()) {
            showLoginFragment(LoginFragment.LoginReason.DOWNLOAD_ATTEMPT);
            return;
        }

        if (D2GUtilKt.shownUnableToDownloadError(showDetailsModel.getD2GModel())) {
            return;
        }

        String msg = getString(R.string.preparing_download_message);
        showLoadingDialog(msg);
        downloadingAsset = model.getAsset();
        showDetailsModel.getD2GModel().startDownload(model.getAsset());
    }

    @Override
    public void onStartDownloadResult(Object responseID, @Nullable String cpsErrorCode, String errorMessage) {
        // Compared by identity, so a late result for an earlier request does not clear a newer
        // pending asset.
        if (responseID == downloadingAsset) {
            downloadingAsset = null;
        }
        // The dialog closes for any result, matched or not.
        dismissLoadingDialog();

        // A service error code takes precedence over a plain error message; when both are empty
        // nothing is shown.
        if (!TextUtils.isEmpty(cpsErrorCode)) {
            ErrorManager.getInstance().showError(cpsErrorCode);
        } else if (!TextUtils.isEmpty(errorMessage)) {
            ErrorManager.getInstance().show("", errorMessage, "", true, true, null);
        }
    }

    /**
     * The item list is not read; the asset is looked up by id in DownloadStatsManager. When a
     * pending download is actually DOWNLOADING, the dialog closes and the pending request is
     * cancelled and cleared.
     */
    @Override
    public void onDownloadStatsUpdate(List<? extends DownloadItem> items) {
        if (downloadingAsset == null) {
            return;
        }

        DownloadItem downloadingItem = DownloadStatsManager.INSTANCE.findDownloadItemByAssetId(downloadingAsset.getId());
        if (downloadingItem != null && downloadingItem.getState() == DownloadItem.DownloadState.DOWNLOADING) {
            dismissLoadingDialog();
            showDetailsModel.getD2GModel().cancelPendingDownloadRequest(downloadingAsset.getId());
            downloadingAsset = null;
        }
    }

    /**
     * For example, a first page reporting 3 pages sets the total to 3, and page 2 then counts as
     * the last page. If no total is ever reported, the total stays 0, no later page matches the
     * last-page branch, and paging never triggers.
     */
    @Override
    public void onEpisodesLoaded(int pageIndex, EpisodeList episodeList) {
        if (totalPageCount == 0) {
            if (episodeList != null && episodeList.getTotalPageCount() > 0) {
                totalPageCount = episodeList.getTotalPageCount();
            }
        }

        if (pageIndex == 0) {// first page
            // A null result or list shows the error view; an empty list shows the no-content
            // alert, and neither selects an episode.
            if (episodeList == null || episodeList.getEpisodes() == null) {
                binding.feedbackView.showError();
                return;
            }
            if (episodeList.getEpisodes().size() == 0) {
                binding.feedbackView.showNoContentAlert();
                return;
            }
            episodeAdapter.onEpisodeLoadResult(pageIndex, episodeList);
            binding.feedbackView.animate().alpha(0f).start();
            binding.contentContainer.setVisibility(View.VISIBLE);
            binding.contentContainer.setAlpha(0f);
            binding.contentContainer.animate().alpha(1f).start();

            if (binding.toolbarTitle != null) {
                binding.toolbarTitle.setText(showTitle);
            }

            // With a single page there is nothing more to fetch, so paging is switched off at
            // once.
            if (totalPageCount == 1) {
                binding.recyclerView.removeOnScrollListener(scrollListener);
            }
            if (!CommonUtil.isNull(episodeList.getEpisodes())) {
                // Defaults to the first episode. A case-insensitive id match with defaultEpisodeId
                // replaces it, and only then is the auto-play argument read, so an unmatched id
                // never auto-plays.
                BaseAsset toBePlayed = episodeList.getEpisodes().get(0);
                boolean autoPlay = false;
                if (!TextUtils.isEmpty(defaultEpisodeId)) {
                    for (int i = 0; i < episodeList.getEpisodes().size(); i++) {
                        BaseAsset episode = episodeList.getEpisodes().get(i);
                        if (defaultEpisodeId.equalsIgnoreCase(episode.getId())) {
                            toBePlayed = episode;
                            if (getArguments() != null && getArguments().containsKey(KEY_AUTO_PLAY)) {
                                autoPlay = getArguments().getBoolean(KEY_AUTO_PLAY, false);
                            }
                            break;
                        }
                    }
                }
                if (episodeAdapter != null) {
                    episodeAdapter.selectCell(toBePlayed.getId());
                }
                loadAsset(toBePlayed, autoPlay, false);
            }

            // Stats listening starts only after a first page has loaded.
            DownloadStatsManager.INSTANCE.addListener(this);
        } else if (pageIndex == totalPageCount - 1) { // last page
            binding.recyclerView.removeOnScrollListener(scrollListener);
            episodeAdapter.onEpisodeLoadResult(pageIndex, episodeList);
        } else { // other pages
            episodeAdapter.onEpisodeLoadResult(pageIndex, episodeList);
        }
    }

    /**
     * Kept in a field so the same instance can be removed later when paging ends.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            loadNextPageOnIdle(newState);
        }
    };

    /**
     * Resets the player for the current asset and reports the device-limit error key.
     */
    @Override
    public void onKickedOut() {
        loadAsset(currentAsset, false, false);
        ErrorManager.getInstance().showError("DEVICE_LIMIT_EXCEEDED");
    }

    /**
     * No action is taken when a play attempt is cancelled.
     */
    @Override
    public void onPlayAttemptCancelled() {

    }
}
