/*
 * Shows the details page for one match fixture, with inline playback, reminders, downloads and a
 * column of content carousels. After newInstance stores the fixture id, onCreate builds the
 * MatchDetailsModel and onViewCreated asks it for the fixture. onFixtureDetailsLoaded then creates
 * the PlaybackPresenter, picks a CompetitionEntry, lays out the pre, live or post match controls
 * and starts loading the tabbed containers one after another. The model, the presenter, the
 * CountDownClock, DownloadStatsManager and the cast layer report back through the listener and
 * PlaybackView callbacks. Those callbacks share the fixture, playbackPresenter, fullScreenHelper
 * and binding fields, which must exist before most handlers run.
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
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.SimpleExoPlayer;

import ui.clicklisteners.PlayIconClickListener;
import ui.clicklisteners.MatchDownloadPlayClickListener;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.cast.CastUtil;
import tv.accedo.foxsports.hawk.databinding.FragmentMatchDetailsBinding;
import tv.accedo.foxsports.hawk.manager.AnalyticsManager;
import tv.accedo.foxsports.hawk.manager.ErrorManager;
import tv.accedo.foxsports.hawk.manager.RefreshManager;
import tv.accedo.foxsports.hawk.model.Reminder;
import tv.accedo.foxsports.hawk.model.appgrid.entries.CompetitionEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.PageEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.SportsEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.model.vimond.CarouselAssetHolder;
import tv.accedo.foxsports.hawk.network.MatchDetailsModel;
import tv.accedo.foxsports.hawk.network.TabbedContainerModel;
import tv.accedo.foxsports.hawk.notifications.ReminderManager;
import tv.accedo.foxsports.hawk.offline.D2GUtilKt;
import tv.accedo.foxsports.hawk.offline.DownloadItem;
import tv.accedo.foxsports.hawk.offline.DownloadStatsManager;
import tv.accedo.foxsports.hawk.playback.FullScreenHelper;
import tv.accedo.foxsports.hawk.playback.Playable;
import tv.accedo.foxsports.hawk.playback.PlaybackPresenter;
import tv.accedo.foxsports.hawk.playback.PlaybackView;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.Constants;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;
import tv.accedo.foxsports.hawk.util.UIUtil;
import tv.accedo.foxsports.hawk.view.CountDownClock;
import tv.accedo.foxsports.hawk.view.ReminderButton;
import tv.accedo.foxsports.hawk.view.TabbedCarousel;

public class MatchDetailsFragment extends Fragment implements
        MatchDetailsModel.Listener,
        CountDownClock.StateListener, TabbedCarousel.AssetClickListener,
        DownloadStatsManager.Listener, PlaybackView, View.OnClickListener {

    /**
     * Stores the id and the autoplay flag straight in public fields rather than in an arguments
     * bundle. The fixture is requested with fixtureId once the view exists, and autoPlay is read
     * only after that fixture has loaded.
     */
    public static MatchDetailsFragment newInstance(final String fixtureId, final boolean autoplay) {
        final MatchDetailsFragment fragment = new MatchDetailsFragment();
        fragment.fixtureId = fixtureId;
        fragment.autoPlay = autoplay;
        return fragment;
    }

    public String getFixtureId() {
        return fixtureId;
    }

    /**
     * Holds the key used to load the fixture and to schedule, cancel and query both kinds of
     * reminder in ReminderManager and ClickHandler.
     */
    public String fixtureId;
    public boolean autoPlay = false;
    public MatchDetailsModel matchDetailsModel;
    public FragmentMatchDetailsBinding binding;
    public Fixture fixture;
    /**
     * A single observable is shared by the fragment layout and the fixture card, so one set()
     * updates both. The score toggle and the match-state handlers write to it.
     */
    public ObservableBoolean showScore = new ObservableBoolean(false);
    /**
     * Set in onFixtureDetailsLoaded. It stays null if the appgrid lookup throws before the first
     * assignment, and every page-id read checks for that.
     */
    public CompetitionEntry competitionEntry;
    /**
     * Created in onPlayerCreated. Most teardown paths release it and set it back to null, so
     * handlers that use it must check for null.
     */
    public FullScreenHelper fullScreenHelper;
    public PlaybackPresenter playbackPresenter;
    /**
     * Created lazily on the first showLoadingDialog call and then reused, so later messages
     * replace the text in place.
     */
    public AlertDialog loadingDialog;

    /**
     * Ordered, duplicate-free list of the containers for the current page. An entry's position
     * decides which container loads next.
     */
    public List<TabbedContainerEntry> tabbedContainerEntries = new LinkedList<>();
    /**
     * Computes the next index from the entry that just finished. Null starts at 0. With entries
     * [A, B, C], from = B gives indexOf 1, so i = 2 and C loads. From = C gives i = 3, which is
     * not below size 3, so the chain stops. An entry missing from the list gives indexOf -1, so i
     * = 0.
     */
    public final void loadNextTabbedContainer(TabbedContainerEntry from) {
        final int i = from == null ? 0 : tabbedContainerEntries.indexOf(from) + 1;
        if (i < tabbedContainerEntries.size()) {
            matchDetailsModel.loadTabbedContainer(tabbedContainerEntries.get(i));
        }
    }

    /**
     * Replaces whatever carousels are showing with those of the given page. It clears both the
     * views and the list, then collects the page's container entries in page order, skipping ids
     * absent from the map and entries already added. The chain runs one container at a time: each
     * onTabbedContainerLoaded calls loadNextTabbedContainer. If the page or its containers are
     * missing, the list stays empty and nothing loads.
     */
    public final void loadTabbedContainers(final String pageId) {
        binding.tabbedCarousels.removeAllViews();
        tabbedContainerEntries.clear();

        final AppgridData appgridData = AppgridManager.getInstance().getAppgridData();

        final PageEntry pageEntry = appgridData.getPageMap().get(pageId);
        // Page tracking runs before the null check, so it also receives a null entry when pageId
        // is not in the page map.
        AnalyticsManager.getInstance().trackPage(pageEntry);
        if (pageEntry != null && !CommonUtil.isNull(pageEntry.getContainers())) {
            for (final String containerId : pageEntry.getContainers()) {
                final TabbedContainerEntry tabbedContainerEntry = appgridData.getTabbedContainerMap().get(containerId);
                if (tabbedContainerEntry != null && !tabbedContainerEntries.contains(tabbedContainerEntry)) { //There is a possibility that there could be a missing tabbedContainerEntry on the list
                    tabbedContainerEntries.add(tabbedContainerEntry);
                }
            }
        }
        // Passing null starts the sequential load at the first collected entry.
        loadNextTabbedContainer(null);
    }

    /**
     * Stops inline playback but keeps the presenter object, so the play icon can use it again.
     * After the container reset, the overlay is given the fixture and presenter again. The
     * full-screen helper is released and dropped because onPlayerCreated builds a new one for the
     * next player.
     */
    public final void releasePlayback() {
        if (playbackPresenter != null) {
            playbackPresenter.release();
            binding.playerContainer.reset();
            binding.playerContainer.getPlayerOverlay().setFixture(fixture);
            binding.playerContainer.getPlayerOverlay().setPresenter(playbackPresenter);
        }
        if (fullScreenHelper != null) {
            fullScreenHelper.release();
            fullScreenHelper = null;
        }
    }

    /**
     * Used when the match is live or the countdown reports that it has started. It hides the
     * countdown, the reminders, the score toggle and the download button, and turns the score back
     * off.
     */
    public final void hideMatchControls() {
        showScore.set(false);
        binding.countdownClock.setVisibility(View.GONE);
        binding.reminderContainer.setVisibility(View.GONE);
        binding.scoreToggle.setVisibility(View.GONE);
        binding.postMatchDownloadBtn.setVisibility(View.GONE);
    }

    /**
     * Refreshes the reminder buttons from the clock's current state. canAutoPlay is false on the
     * first layout from onFixtureDetailsLoaded and true when the clock itself reports a change.
     * Both reminder flags are read from ReminderManager so that each button also shows whether it
     * is already set. Ordinals not listed below leave the buttons untouched.
     */
    public final void updateCountdownControls(boolean canAutoPlay) {
        showScore.set(true);
        binding.scoreToggle.setVisibility(View.GONE);
        binding.postMatchDownloadBtn.setVisibility(View.GONE);
        boolean preMatchNotificationSet = ReminderManager.getInstance(getActivity()).isNotificationSet(fixtureId, Reminder.NOTIFICATION_TYPE.PRE_MATCH);
        boolean liveNotificationSet = ReminderManager.getInstance(getActivity()).isNotificationSet(fixtureId, Reminder.NOTIFICATION_TYPE.LIVE);
        // A reminder can be offered only when its time exists. The set listeners in ClickHandler
        // return early on the same null dates.
        final boolean canSetPreMatchReminder = fixture.getLiveBroadcastTime() != null;
        final boolean canSetLiveReminder = fixture.getMatchStartDate() != null;

        // Cases are the declaration positions of CountDownClock.State
        switch (binding.countdownClock.getState().ordinal()) {
            // In this state the play icon is hidden, and each reminder button is enabled if its
            // date exists.
            case 1:
                binding.playerContainer.getPlayerOverlay().hidePlayIcon();
                updateReminderButton(binding.preMatchReminder, canSetPreMatchReminder, preMatchNotificationSet);
                updateReminderButton(binding.liveMatchReminder, canSetLiveReminder, liveNotificationSet);
                break;
            case 2:
                // Inline autoplay is skipped while the full-screen player fragment is open or a
                // cast media session exists.
                if (canAutoPlay && !isFullScreenOrCasting()) {
                    playbackPresenter.onMatchCountdownAutoPlay();
                }
                updateReminderButton(binding.preMatchReminder, false, preMatchNotificationSet);
                // liveMatchSetListener schedules the live reminder at the start time minus
                // LIVE_MATCH_NOTIFICATION_OFFSET. Once the remaining time is below that offset,
                // the button is disabled but still shows an existing reminder.
                if (binding.countdownClock.getRemainingMS() < Constants.LIVE_MATCH_NOTIFICATION_OFFSET) {
                    updateReminderButton(binding.liveMatchReminder, false, liveNotificationSet);
                } else {
                    updateReminderButton(binding.liveMatchReminder, canSetLiveReminder, liveNotificationSet);
                }
                break;
            // Both reminders are disabled here, while still showing whether each was set.
            case 3:
                updateReminderButton(binding.preMatchReminder, false, preMatchNotificationSet);
                updateReminderButton(binding.liveMatchReminder, false, liveNotificationSet);
                break;
        }
    }

    /**
     * Maps the two flags to one of four states. For example, canSetReminder false with alreadySet
     * true gives DISABLED_AND_ALREADY_SET, and true with false gives ENABLED_AND_NOT_SET.
     */
    public final void updateReminderButton(ReminderButton reminderButton, boolean canSetReminder, boolean alreadySet) {
        reminderButton.setState(canSetReminder ?
                alreadySet ? ReminderButton.State.ENABLED_AND_ALREADY_SET : ReminderButton.State.ENABLED_AND_NOT_SET :
                alreadySet ? ReminderButton.State.DISABLED_AND_ALREADY_SET : ReminderButton.State.DISABLED_AND_NOT_SET);
    }

    /**
     * Opens the tapped carousel asset in a separate full-screen player fragment, stopping the
     * inline player first. The play icon is hidden only when the visible countdown says pre-match
     * coverage has not started.
     */
    @Override
    public void onAssetClick(BaseAsset asset) {
        releasePlayback(); //release any existing playback
        if (binding.countdownClock.getVisibility() == View.VISIBLE && binding.countdownClock.getState() == CountDownClock.State.PRE_MATCH_COVERAGE_NOT_STARTED) {
            binding.playerContainer.getPlayerOverlay().hidePlayIcon(); //hide the playicon
        }

        FragTransacTask.newTask(0, getActivity())
                .takeFragment(FullScrnPlayerFragment.newInstance(new Playable(asset)))
                .attachTo(R.id.fragment_container)
                .addToBackStack(true)
                .singleInstance(true)
                .withAnimations(R.anim.slide_in_up, android.R.anim.slide_out_right)
                .start();
    }

    /**
     * Returns false when no full-screen helper exists, leaving back handling to the caller.
     * Otherwise the helper decides, for example to leave full screen.
     */
    public boolean onBackPressed() {
        return fullScreenHelper != null && fullScreenHelper.onBackPressed();
    }

    /**
     * The loading dialog is dismissed whatever the outcome. Only on success is the inline player
     * torn down, and then control passes to the expanded cast controls.
     */
    @Override
    public void onCastStartResult(boolean isSuccess) {
        dismissLoadingDialog();
        if (isSuccess) {
            binding.playerContainer.reset();
            binding.playerContainer.getPlayerOverlay().setFixture(fixture);
            binding.playerContainer.getPlayerOverlay().setPresenter(playbackPresenter);
            if (playbackPresenter != null) {
                playbackPresenter.release();
            }
            if (fullScreenHelper != null) {
                fullScreenHelper.release();
                fullScreenHelper = null;
            }
            CastUtil.launchExpandedControl(getActivity());
        }
    }

    /**
     * Handles taps on the post-match download button and on the download status bar. The button's
     * action depends on its current icon state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.postMatchDownloadBtn:
                DownloadItem downloadItem;
                // SCHEDULED ignores taps until the status settles.
                switch (binding.postMatchDownloadBtn.getDownloadStatusIconState()) {
                    case SCHEDULED:
                        break;
                    // With nothing downloaded yet, a new download starts, which may first ask for
                    // login.
                    case IDLE:
                        startDownload2();
                        break;
                    case DOWNLOADING:
                        matchDetailsModel.getD2GModel().pauseDownload();
                        break;
                    case PAUSED:
                        // The resume is skipped when shownUnableToDownloadError returns true.
                        if (!D2GUtilKt.shownUnableToDownloadError(matchDetailsModel.getD2GModel())) {
                            matchDetailsModel.getD2GModel().resumeDownload();
                        }
                        break;
                    case DOWNLOADED:
                        // While casting, a dialog asks how to proceed. The positive button goes to
                        // PlayIconClickListener and the negative to
                        // MatchDownloadPlayClickListener, both bound to this fragment.
                        if (CastUtil.isActive()) {
                            PlayIconClickListener playIconClickListener = new PlayIconClickListener(this);
                            MatchDownloadPlayClickListener matchDownloadPlayClickListener = new MatchDownloadPlayClickListener(this);
                            FoxDialogFragment.Param param = new FoxDialogFragment.Param();
                            AppgridManager appgridManager = AppgridManager.getInstance();

                            param.setTitle(appgridManager.getMessage("ATTEMPT_TO_CAST_DOWNLOADED_CONTENT_TITLE"))
                                    .setDescription(appgridManager.getMessage("ATTEMPT_TO_CAST_DOWNLOADED_CONTENT_DESC"))
                                    .setPositiveBtn("Yes", playIconClickListener)
                                    .setNegativeBtn("No", matchDownloadPlayClickListener);
                            FragTransacTask.newTask(0, getActivity()).takeFragment(FoxDialogFragment.newInstance(param))
                                    .start();
                        } else {
                            // Otherwise the downloaded copy plays through MainActivity after
                            // inline playback is torn down. If the host is not MainActivity or no
                            // item matches the asset id, nothing happens.
                            downloadItem = DownloadStatsManager.INSTANCE.findDownloadItemByAssetId(fixture.getAssetId());
                            if (getActivity() instanceof MainActivity && downloadItem != null) {
                                if (playbackPresenter != null) {
                                    playbackPresenter.release();
                                    binding.playerContainer.reset();
                                    binding.playerContainer.getPlayerOverlay().setFixture(fixture);
                                    binding.playerContainer.getPlayerOverlay().setPresenter(playbackPresenter);
                                }
                                if (fullScreenHelper != null) {
                                    fullScreenHelper.release();
                                    fullScreenHelper = null;
                                }

                                ((MainActivity) getActivity()).playDownloadItem(downloadItem);
                            }
                        }
                        break;
                    case ERROR:
                        downloadItem = DownloadStatsManager.INSTANCE.findDownloadItemByAssetId(fixture.getAssetId());
                        // A failed download is retried only when an item exists and the first
                        // element of its error details is true.
                        if (downloadItem != null && (Boolean) downloadItem.getErrorDetails().getFirst()) {
                            startDownload2();
                        }
                        break;
                    case EXPIRED:
                        // An expired download is deleted and then started again from scratch.
                        downloadItem = DownloadStatsManager.INSTANCE.findDownloadItemByAssetId(fixture.getAssetId());
                        matchDetailsModel.getD2GModel().deleteItem(downloadItem);
                        startDownload2();
                        break;
                }
                break;
            case R.id.downloadStatusBar:
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showDownloads();
                }
                break;
        }
    }

    /**
     * When a player exists, the helper switches full screen to follow the new orientation. Without
     * a player, the layout is adjusted directly: in landscape the player takes the full width, and
     * the toolbar, details and carousels are hidden.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playbackPresenter != null && playbackPresenter.getPlayer() != null) {
            final boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            fullScreenHelper.toggleFullScreen(landscape);
        } else {
            binding.playerContainer.setUpLayoutParams(!DeviceUtil.isPortrait()); //only full width if in landscape
            int visibility = DeviceUtil.isPortrait() ? View.VISIBLE : View.GONE;
            binding.toolbar.setVisibility(visibility);
            binding.fixtureDetails.setVisibility(visibility);
            binding.tabbedCarousels.setVisibility(visibility);
        }
    }

    /**
     * When the live match starts, the pre-match controls give way to the live page and inline
     * autoplay. The live page loads only when a competition with a non-empty live page id is
     * known, so otherwise the current carousels stay. Every other state only refreshes the
     * countdown controls, with autoplay allowed.
     */
    @Override
    public void onCountDownStateChanged(CountDownClock.State state) {
        switch (state) {
            case LIVE_MATCH_STARTED:
                hideMatchControls();
                if (competitionEntry != null && !competitionEntry.getLiveMatchDetailsPage().isEmpty()) {
                    loadTabbedContainers(competitionEntry.getLiveMatchDetailsPage());
                }
                if (!isFullScreenOrCasting()) {
                    playbackPresenter.onMatchCountdownAutoPlay();
                }
                break;
            default:
                updateCountdownControls(true);
                break;
        }
    }

    /**
     * The model is created here, before any view exists, so onViewCreated can use it at once. Its
     * download part is tied to this fragment's lifecycle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        matchDetailsModel = new MatchDetailsModel(this);
        matchDetailsModel.getD2GModel().bindLifecycleOwner(this);
    }

    /**
     * Creating ClickHandler here makes it read ReminderManager from the activity attached at this
     * moment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_match_details, container, false);
        binding.setClickHandler(new ClickHandler());
        return binding.getRoot();
    }

    /**
     * Releases the model, the presenter and the helper, and clears keep-screen-on. It puts phones
     * back to portrait, undoing the user orientation set in onPlayerCreated. It also stops
     * download updates, which were registered only after a successful fixture load.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (matchDetailsModel != null) {
            matchDetailsModel.release();
        }
        if (playbackPresenter != null) {
            playbackPresenter.release();
        }
        if (fullScreenHelper != null) {
            fullScreenHelper.release();
        }
        setKeepScreenOn2(false);
        if (DeviceUtil.isPhone() && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        DownloadStatsManager.INSTANCE.removeListener(this);
        RefreshManager.getInstance().refreshIfNeeded();
    }

    /**
     * Once this fixture's item reports DOWNLOADING, the "preparing" dialog from startDownload2 is
     * closed and any pending request for the asset is cancelled. Updates for other assets or
     * states are ignored.
     */
    @Override
    public void onDownloadStatsUpdate(List<? extends DownloadItem> downloadItems) {
        String assetId = fixture == null ? "" : fixture.getAssetId();
        DownloadItem downloadItem = DownloadStatsManager.INSTANCE.findDownloadItemByAssetId(assetId);
        if (downloadItem != null && downloadItem.getState() == DownloadItem.DownloadState.DOWNLOADING) {
            dismissLoadingDialog();
            matchDetailsModel.getD2GModel().cancelPendingDownloadRequest(assetId);
        }
    }

    @Override
    public void onFixtureDetailsLoaded(boolean success, Fixture fixture) {
        // The error view shows when the load failed or no fixture came back. Only a successful
        // load with a fixture shows the content.
        if (!success || fixture == null) {
            binding.feedbackView.showError();
        } else {
            // Stored first because the helpers called below read the field rather than the
            // parameter.
            this.fixture = fixture;
            binding.feedbackView.animate().alpha(0f).start();
            binding.contentContainer.setVisibility(View.VISIBLE);
            binding.contentContainer.setAlpha(0f);
            binding.contentContainer.animate().alpha(1f).start();
            // Each successful load builds a new presenter for this fixture, and the overlay needs
            // both the fixture and the presenter.
            playbackPresenter = new PlaybackPresenter(new Playable(fixture), matchDetailsModel, this);
            binding.playerContainer.getPlayerOverlay().setFixture(fixture);
            binding.playerContainer.getPlayerOverlay().setPresenter(playbackPresenter);

            binding.setFixture(fixture);
            binding.fixtureCard.homeTeamImage.setDefaultImageResId(R.drawable.default_team_logo);
            binding.fixtureCard.awayTeamImage.setDefaultImageResId(R.drawable.default_team_logo);
            binding.fixtureCard.setFixture(fixture);
            binding.fixtureCard.setShowScore(showScore);
            binding.setShowScore(showScore);
            binding.scoreToggle.setOnCheckedChangeListener(scoreToggleListener);
            binding.postMatchDownloadBtn.setOnClickListener(this);
            final AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
            // The competition defaults to the sport's first one and is replaced by the first that
            // matches the fixture. With competitions [c1, c2, c3] and only c2 matching, c2 is
            // used. With none matching, c1 is kept. Any exception, such as a missing sport, leaves
            // whatever value was already assigned.
            try {
                SportsEntry sportsEntry = appgridData.getSportsMap().get(appgridData.getMetaData().getSportsEntryId());
                competitionEntry = appgridData.getCompetitionMap().get(sportsEntry.getCompetitions().get(0));
                for (String competitionId : sportsEntry.getCompetitions()) {
                    CompetitionEntry candidate = appgridData.getCompetitionMap().get(competitionId);
                    if (candidate != null && candidate.matches(fixture)) {
                        competitionEntry = candidate;
                        break;
                    }
                }
            } catch (Exception ignored) {
            }

            // Stays empty when the status string matches no case or no competition is known.
            String currentPageId = "";
            switch (fixture.getMatchStatusString()) {
                // For an upcoming match, the clock gets the fixture and reports its changes back
                // here. If the clock already reads as started, the live layout is used. Otherwise
                // the screen is kept on for the countdown and the pre-match page loads without
                // autoplay.
                case "pre":
                    binding.countdownClock.setStateListener(this);
                    binding.countdownClock.setFixture(fixture);
                    if (binding.countdownClock.getState() == CountDownClock.State.LIVE_MATCH_STARTED) {
                        hideMatchControls();
                        currentPageId = competitionEntry != null ? competitionEntry.getLiveMatchDetailsPage() : "";
                    } else {
                        setKeepScreenOn2(true);
                        updateCountdownControls(false);
                        currentPageId = competitionEntry != null ? competitionEntry.getPreMatchDetailsPage() : "";
                    }
                    break;
                case "live":
                    hideMatchControls();
                    currentPageId = competitionEntry != null ? competitionEntry.getLiveMatchDetailsPage() : "";
                    break;
                // After the match, the score starts hidden behind a toggle. INVISIBLE keeps the
                // download button's space in the layout for fixtures that cannot be downloaded.
                case "post":
                    showScore.set(false);
                    binding.countdownClock.setVisibility(View.GONE);
                    binding.reminderContainer.setVisibility(View.GONE);
                    binding.scoreToggle.setVisibility(View.VISIBLE);
                    binding.postMatchDownloadBtn.setAssetId(fixture.getAssetId());
                    binding.postMatchDownloadBtn.setVisibility(fixture.isDownloadable() ? View.VISIBLE : View.INVISIBLE);
                    currentPageId = competitionEntry != null ? competitionEntry.getPostMatchDetailsPage() : "";
                    break;
            }
            loadTabbedContainers(currentPageId);
            // Autoplay needs a non-null fixture and presenter plus the autoPlay flag. Live and
            // post matches play at once. A pre match plays only when its broadcast time exists and
            // is already in the past, so before coverage begins nothing starts.
            if (!CommonUtil.isNullFound(fixture, playbackPresenter) && autoPlay) {
                switch (fixture.getMatchStatusString()) {
                    case "pre":
                        final Date currentDate = new Date();
                        final Date broadcastTime = fixture.getLiveBroadcastTime();
                        if (broadcastTime != null && currentDate.after(broadcastTime)) {
                            playbackPresenter.onPlayIconClick();
                        }
                        break;
                    case "live":
                    case "post":
                        playbackPresenter.onPlayIconClick();
                        break;
                }
            }

            // Download updates are registered only after a successful load, since the handlers
            // read the fixture's asset id.
            DownloadStatsManager.INSTANCE.addListener(this);
        }
    }

    /**
     * Called when the account's device limit is hit. It tears down inline playback the same way
     * the cast path does, then shows the matching error.
     */
    @Override
    public void onKickedOut() {
        binding.playerContainer.reset();
        binding.playerContainer.getPlayerOverlay().setFixture(fixture);
        binding.playerContainer.getPlayerOverlay().setPresenter(playbackPresenter);
        if (playbackPresenter != null) {
            playbackPresenter.release();
        }
        if (fullScreenHelper != null) {
            fullScreenHelper.release();
            fullScreenHelper = null;
        }
        ErrorManager.getInstance().showError("DEVICE_LIMIT_EXCEEDED");
    }

    /**
     * The download button is refreshed only when the reminders are hidden; the status bar always
     * is.
     */
    @Override
    public void onLoggedIn() {
        if (binding.reminderContainer.getVisibility() != View.VISIBLE) {
            binding.postMatchDownloadBtn.refresh();
        }
        binding.downloadStatusBar.refresh();
    }

    /**
     * Swaps the play icon for the loader while the play request runs.
     */
    @Override
    public void onPlayRequestLoading() {
        binding.playerContainer.getPlayerOverlay().hidePlayIcon();
        binding.playerContainer.setLoaderVisibility(true);
    }

    @Override
    public void onPlaybackEnded() {
        releasePlayback();
    }

    /**
     * Attaches the new player and builds a full-screen helper over the views that hide in full
     * screen. On tablets the fixture title is included as well. On phones, rotation is opened up
     * unless isOrientationLocked returns true, so turning the device can drive
     * onConfigurationChanged into full screen.
     */
    @Override
    public void onPlayerCreated(SimpleExoPlayer player) {
        binding.playerContainer.setPlayer(player);
        if (DeviceUtil.isPhone()) {
            fullScreenHelper = new FullScreenHelper(getActivity(),
                    binding.playerContainer,
                    binding.toolbar,
                    binding.fixtureDetails,
                    binding.tabbedCarousels,
                    binding.downloadStatusBar);
        } else {
            fullScreenHelper = new FullScreenHelper(getActivity(),
                    binding.playerContainer,
                    binding.toolbar,
                    binding.fixtureTitle,
                    binding.fixtureDetails,
                    binding.tabbedCarousels,
                    binding.downloadStatusBar);
        }
        binding.playerContainer.getPlayerControls().setFullScrnHelper(fullScreenHelper);
        binding.playerContainer.getPlayerOverlay().reveal(null);

        if (DeviceUtil.isPhone() && !DeviceUtil.isOrientationLocked()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    /**
     * errorType takes priority over the settings message. When both are empty, only the loading
     * dialog is dismissed.
     */
    @Override
    public void onStartDownloadResult(Object unused, String errorType, String settingsErrorMsg) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(errorType)) {
            ErrorManager.getInstance().showError(errorType);
        } else if (!TextUtils.isEmpty(settingsErrorMsg)) {
            ErrorManager.getInstance().show("", settingsErrorMsg, "", true, true, null);
        }
    }

    /**
     * Tells the player container whether the stop comes from the fragment being removed or only
     * from it going to the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        binding.playerContainer.onHostFragmentStopped(isRemoving());
    }

    /**
     * Each callback adds at most one carousel and then asks for the next entry, so carousels
     * appear in list order. Containers that report empty are skipped but still advance the chain.
     */
    @Override
    public void onTabbedContainerLoaded(TabbedContainerEntry tabbedContainerEntry, Map<String, CarouselAssetHolder> carouselAssetHolderMap) {
        if (TabbedContainerModel.isContainerEmpty(tabbedContainerEntry, carouselAssetHolderMap)) {
            loadNextTabbedContainer(tabbedContainerEntry);
        } else {
            final TabbedCarousel tabbedCarousel = new TabbedCarousel(getContext());
            tabbedCarousel.setAssetClickListener(this);
            tabbedCarousel.setData(tabbedContainerEntry, carouselAssetHolderMap);
            binding.tabbedCarousels.addView(tabbedCarousel);
            loadNextTabbedContainer(tabbedContainerEntry);
        }
    }

    /**
     * Without complete appgrid data the method returns before any setup, so no fixture is
     * requested and none of the other handlers are wired.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!AppgridManager.getInstance().hasCompleteData()) {
            return;
        }

        binding.playerContainer.setUpLayoutParams(false);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragTransacTask.newTask(2, getActivity()).start();
            }
        });
        CastUtil.setUpMediaRouteButton(binding.mediaRouteBtnContainer.getMediaRouteButton());
        matchDetailsModel.loadFixtureDetails(fixtureId);
        binding.castMiniController.bindActivity(getActivity());
        binding.downloadStatusBar.setOnClickListener(this);
    }

    /**
     * Removes the cast button from the player controls.
     */
    @Override
    public void disableCastOption() {
        binding.playerContainer.getPlayerControls().removeCastButton();
    }

    @Override
    public Context provideContext() {
        return getContext();
    }

    /**
     * Does nothing without a cast session. The message names the device when one is known and
     * otherwise uses a generic text.
     */
    @Override
    public void showCastLoadingDialog() {
        if (CastUtil.getCastSession() == null) {
            return;
        }
        final String message = CastUtil.getCastSession().getCastDevice() == null ? "Cast starting..." :
                "Casting to " + CastUtil.getCastSession().getCastDevice().getFriendlyName();
        showLoadingDialog(message);
    }

    /**
     * Hides the loader before showing the overlay's live start choices.
     */
    @Override
    public void showLiveStartOptions() {
        binding.playerContainer.setLoaderVisibility(false);
        binding.playerContainer.getPlayerOverlay().showLiveStartOptions();
    }

    @Override
    public void showLogin() {
        // Opens login, giving playback as the reason.
        showLoginFragment(LoginFragment.LoginReason.PLAYBACK_ATTEMPT);
    }

    @Override
    public void showPlaybackError(String errorMessage) {
        ErrorManager.getInstance().showError(errorMessage);
    }

    /**
     * Asks whether to play the downloaded copy (positive) or the remote stream (negative), and
     * passes the answer back to the presenter.
     */
    @Override
    public void showStreamSourceOptions() {
        AppgridManager appgridManager = AppgridManager.getInstance();
        FoxDialogFragment.Param param = new FoxDialogFragment.Param();
        View.OnClickListener downloadedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackPresenter.onStreamSourceSelected(Playable.StreamSource.DOWNLOADED);
            }
        };
        View.OnClickListener remoteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackPresenter.onStreamSourceSelected(Playable.StreamSource.REMOTE);
            }
        };
        param.setTitle(appgridManager.getMessage("PLAY_LOCAL_OR_REMOTE_TITLE"))
                .setDescription(appgridManager.getMessage("PLAY_LOCAL_OR_REMOTE_DESC"))
                .setPositiveBtn("Yes", downloadedListener)
                .setNegativeBtn("No", remoteListener);
        FragTransacTask.newTask(0, getActivity()).takeFragment(FoxDialogFragment.newInstance(param))
                .start();
    }

    /**
     * Hides the loader before showing the overlay's start choices for an on-demand item of the
     * given duration.
     */
    @Override
    public void showVODStartOptions(final long durationMillis) {
        binding.playerContainer.setLoaderVisibility(false);
        binding.playerContainer.getPlayerOverlay().showVODStartOptions(durationMillis);
    }

    /**
     * Plays the stored copy of this fixture through MainActivity. If the host is not MainActivity
     * or no item matches, nothing happens.
     */
    @Override
    public void switchToDownloadPlayback() {
        DownloadItem downloadItem = DownloadStatsManager.INSTANCE.findDownloadItemByAssetId(fixture.getAssetId());
        if (getActivity() instanceof MainActivity && downloadItem != null) {
            ((MainActivity) getActivity()).playDownloadItem(downloadItem);
        }
    }

    /**
     * Only dismisses the dialog and keeps the instance, so showLoadingDialog can reuse it.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Users who are not logged in are sent to login with the download reason. Otherwise the
     * download stops when shownUnableToDownloadError returns true, or starts with a loading
     * dialog. onStartDownloadResult or onDownloadStatsUpdate closes that dialog.
     */
    public final void startDownload2() {
        if (!UserManager.getInstance().isLoggedIn()) {
            showLoginFragment(LoginFragment.LoginReason.DOWNLOAD_ATTEMPT);
        } else {
            if (D2GUtilKt.shownUnableToDownloadError(matchDetailsModel.getD2GModel())) {
                return;
            }
            showLoadingDialog(getString(R.string.preparing_download_message));
            matchDetailsModel.getD2GModel().startDownload(fixture);
        }
    }

    /**
     * The full-screen player fragment is found by its class simple name as the tag. When it is
     * absent, or there is no activity, the answer falls back to whether a cast media session
     * exists.
     */
    public final boolean isFullScreenOrCasting() {
        FragmentManager fragmentManager = getActivity() == null ? null : getActivity().getSupportFragmentManager();
        if (fragmentManager != null) {
            FullScrnPlayerFragment fullScrnPlayerFragment = (FullScrnPlayerFragment) fragmentManager.findFragmentByTag(FullScrnPlayerFragment.class.getSimpleName());
            if (fullScrnPlayerFragment != null) {
                return true;
            }
        }

        return CastUtil.hasMediaSession();
    }

    /**
     * An empty message is ignored. The first call builds the dialog and later calls only change
     * its text. The dialog is not shown while the activity is finishing.
     */
    public final void showLoadingDialog(String loadingMsg) {
        if (TextUtils.isEmpty(loadingMsg)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = UIUtil.newLoadingDialog(getContext(), loadingMsg);
        } else {
            TextView loadingMsgTextView = loadingDialog.findViewById(R.id.loading_message);
            if (loadingMsgTextView != null) {
                loadingMsgTextView.setText(loadingMsg);
            }
        }

        if (!((Activity)getContext()).isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Opens login for the given reason, with singleInstance set on the transaction.
     */
    public final void showLoginFragment(LoginFragment.LoginReason loginReason) {
        FragTransacTask.newTask(0, getActivity())
                .takeFragment(LoginFragment.newInstance(loginReason))
                .singleInstance(true)
                .start();
    }

    /**
     * Does nothing when the binding or its root is null, and writes the flag only when it differs
     * from the current value.
     */
    public final void setKeepScreenOn2(boolean isKeepScreenOn) {
        if (binding != null && binding.getRoot() != null
                && binding.getRoot().getKeepScreenOn() != isKeepScreenOn) {
            binding.getRoot().setKeepScreenOn(isKeepScreenOn);
        }
    }

    /**
     * The following listener callbacks need no action on this screen.
     */
    @Override
    public void onDownloadItemsUpdate(List<? extends DownloadItem> downloadItems) {
        //no op
    }

    @Override
    public void onSDKInitResult(boolean isSuccess) {
        //no op
    }

    @Override
    public void onPlayAttemptCancelled() {
        //no op
    }

    @Override
    public void onReceivedEngineStatus(DownloadItem.EngineStatus engineStatus) {
        //no op
    }

    /**
     * Copies the toggle's checked state into showScore, which both bound layouts observe.
     */
    public CompoundButton.OnCheckedChangeListener scoreToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            showScore.set(isChecked);
        }
    };

    /**
     * The layout's click handler. Its listener fields serve as the confirm buttons of the reminder
     * dialogs, and the two methods open those dialogs.
     */
    public class ClickHandler {

        /**
         * Read once, when onCreateView builds this handler.
         */
        public ReminderManager reminderManager = ReminderManager.getInstance(getActivity());

        /**
         * Schedules the pre-match reminder for the exact broadcast time, and does nothing if that
         * time is missing.
         */
        public View.OnClickListener preMatchSetListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Date broadcastTime = fixture.getLiveBroadcastTime();
                if (broadcastTime == null) {
                    return;
                }

                final long timeMillis = broadcastTime.getTime();
                final Reminder reminder = new Reminder(fixtureId, fixture.getFullTitle(), timeMillis, Reminder.NOTIFICATION_TYPE.PRE_MATCH);
                reminderManager.scheduleReminder(reminder);
                binding.preMatchReminder.setState(ReminderButton.State.ENABLED_AND_ALREADY_SET);
            }
        };

        /**
         * Cancels the pre-match reminder and shows the button as enabled and unset again.
         */
        public View.OnClickListener preMatchCancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminderManager.cancelReminder(fixtureId, Reminder.NOTIFICATION_TYPE.PRE_MATCH);
                binding.preMatchReminder.setState(ReminderButton.State.ENABLED_AND_NOT_SET);
            }
        };

        /**
         * Schedules the live reminder ahead of kick-off. A start time of T ms gives a reminder at
         * T minus LIVE_MATCH_NOTIFICATION_OFFSET.
         */
        public View.OnClickListener liveMatchSetListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Date startDate = fixture.getMatchStartDate();
                if (startDate == null) {
                    return;
                }

                final long timeMillis = startDate.getTime() - Constants.LIVE_MATCH_NOTIFICATION_OFFSET;
                final Reminder reminder = new Reminder(fixtureId, fixture.getFullTitle(), timeMillis, Reminder.NOTIFICATION_TYPE.LIVE);
                reminderManager.scheduleReminder(reminder);
                binding.liveMatchReminder.setState(ReminderButton.State.ENABLED_AND_ALREADY_SET);
            }
        };

        /**
         * Cancels the live reminder and shows the button as enabled and unset again.
         */
        public View.OnClickListener liveMatchCancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminderManager.cancelReminder(fixtureId, Reminder.NOTIFICATION_TYPE.LIVE);
                binding.liveMatchReminder.setState(ReminderButton.State.ENABLED_AND_NOT_SET);
            }
        };

        /**
         * Offers to set the live reminder when none exists, and to remove it otherwise. The cancel
         * button has no listener, so it only closes the dialog. Nothing happens before the fixture
         * has loaded.
         */
        public void onLiveReminder(View view) {
            if (fixture == null) {
                return;
            }
            FoxDialogFragment.Param param = new FoxDialogFragment.Param();
            if (!reminderManager.isNotificationSet(fixtureId, Reminder.NOTIFICATION_TYPE.LIVE)) {
                param.setTitle(AppgridManager.getInstance().getMessage("SET_MATCH_REMINDER_TITLE"))
                        .setDescription(AppgridManager.getInstance().getMessage("SET_MATCH_REMINDER_DESC"))
                        .setPositiveBtn("Confirm", liveMatchSetListener)
                        .setNegativeBtn("Cancel", null);
            } else {
                param.setTitle(AppgridManager.getInstance().getMessage("REMOVE_MATCH_REMINDER_TITLE"))
                        .setDescription(AppgridManager.getInstance().getMessage("REMOVE_MATCH_REMINDER_DESC"))
                        .setPositiveBtn("Remove", liveMatchCancelListener)
                        .setNegativeBtn("Cancel", null);
            }

            FragTransacTask.newTask(0, MatchDetailsFragment.this.getActivity()).takeFragment(FoxDialogFragment.newInstance(param))
                    .start();
        }

        /**
         * Works like onLiveReminder but for the pre-match reminder, choosing between set and
         * remove from its current state.
         */
        public void onPreMatchReminder(View view) {
            if (fixture == null) {
                return;
            }
            FoxDialogFragment.Param param = new FoxDialogFragment.Param();
            if (!reminderManager.isNotificationSet(fixtureId, Reminder.NOTIFICATION_TYPE.PRE_MATCH)) {
                param.setTitle(AppgridManager.getInstance().getMessage("SET_PREMATCH_REMINDER_TITLE"))
                        .setDescription(AppgridManager.getInstance().getMessage("SET_PREMATCH_REMINDER_DESC"))
                        .setPositiveBtn("Confirm", preMatchSetListener)
                        .setNegativeBtn("Cancel", null);
            } else {
                param.setTitle(AppgridManager.getInstance().getMessage("REMOVE_PREMATCH_REMINDER_TITLE"))
                        .setDescription(AppgridManager.getInstance().getMessage("REMOVE_PREMATCH_REMINDER_DESC"))
                        .setPositiveBtn("Remove", preMatchCancelListener)
                        .setNegativeBtn("Cancel", null);
            }

            FragTransacTask.newTask(0, MatchDetailsFragment.this.getActivity()).takeFragment(FoxDialogFragment.newInstance(param))
                    .start();
        }
    }
}
