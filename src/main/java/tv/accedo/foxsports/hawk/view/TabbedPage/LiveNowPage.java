/*
 * Builds a scrollable live page holding a linear-channel player, an EPG summary and a column of
 * tabbed carousels, and receives the callbacks of its own LiveNowPageModel. The constructor sorts
 * the page's container ids from AppgridData into tabbed, linear and EPG containers, then starts
 * the stream and EPG loads and the first tabbed-container load. Each loaded tabbed container
 * triggers the next one, so carousels are fetched one at a time in list order. When the linear
 * stream arrives a PlaybackPresenter is built, and when its player is created a FullScreenHelper
 * is set up from toolbar views found in the host activity. releasePlayback is the shared teardown
 * used on detach, host stop, successful casting, kick-out and navigation away.
 */
package tv.accedo.foxsports.hawk.view.TabbedPage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.cast.CastUtil;
import tv.accedo.foxsports.hawk.databinding.LivenowPageBinding;
import tv.accedo.foxsports.hawk.fragment.EPGFragment;
import tv.accedo.foxsports.hawk.fragment.FullScrnPlayerFragment;
import tv.accedo.foxsports.hawk.fragment.LoginFragment;
import tv.accedo.foxsports.hawk.manager.ErrorManager;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ListItemEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.PageEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.model.vimond.CarouselAssetHolder;
import tv.accedo.foxsports.hawk.model.vimond.ChannelProgramList;
import tv.accedo.foxsports.hawk.network.LiveNowPageModel;
import tv.accedo.foxsports.hawk.network.TabbedContainerModel;
import tv.accedo.foxsports.hawk.playback.FullScreenHelper;
import tv.accedo.foxsports.hawk.playback.Playable;
import tv.accedo.foxsports.hawk.playback.PlaybackPresenter;
import tv.accedo.foxsports.hawk.playback.PlaybackView;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;
import tv.accedo.foxsports.hawk.util.UIUtil;
import tv.accedo.foxsports.hawk.view.EpgOverview;
import tv.accedo.foxsports.hawk.view.TabbedCarousel;

/**
 * Live now page.
 * <p>
 * <p>
 * Contains the linear channel player, the EPG overview and the tabbed carousels. Also parses the
 * deeplinking/appspaces url for video playback query.
 */
public class LiveNowPage extends NestedScrollView implements LiveNowPageModel.Listener,
    TabbedCarousel.AssetClickListener, EpgOverview.EPGOverViewListener, PlaybackView, BaseTabbedPage {
    public LivenowPageBinding binding;
    /**
     * Created during field initialisation with this page as listener, so it already exists when
     * the constructor body starts loads.
     */
    public LiveNowPageModel model = new LiveNowPageModel(this);
    public PageEntry pageEntry;
    public PlaybackPresenter playbackPresenter;
    public FullScreenHelper fullScreenHelper;
    /**
     * Held weakly so this view does not keep the activity reachable; get() returns null once the
     * activity has been collected.
     */
    public WeakReference<FragmentActivity> activityReference;
    /**
     * Tabbed containers in page order with no duplicates; loadNextTabbedContainer walks this list
     * by index.
     */
    public List<TabbedContainerEntry> tabbedContainers = new LinkedList<>();
    public ContainerEntry linearContainer;
    public ContainerEntry epgContainer;
    /**
     * Deep-link uri; its "play" query parameter is read once the linear stream has loaded.
     */
    public Uri uri;

    /**
     * Cast loading dialog, created on first use and reused afterwards with an updated message.
     */
    public AlertDialog loadingDialog;

    /**
     * Kept so releasePlayback can put the same asset back on the reset overlay.
     */
    public BaseAsset streamAsset;
    /**
     * These activity views are looked up in onPlayerCreated and handed to FullScreenHelper.
     */
    public View topToolbarView;
    public View tabbedMenuView;
    public View downloadStatusView;

    public LiveNowPage(FragmentActivity activity, PageEntry pageEntry, Uri uri) {
        super(activity);
        this.uri = uri;
        setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        this.pageEntry = pageEntry;
        this.activityReference = new WeakReference<FragmentActivity>(activity);
        // Inflates with attachToRoot true, so the layout becomes this scroll view's child.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.livenow_page, this, true);
        binding.playerContainer.setUpLayoutParams(false);

        // Parse out the containers from appgrid
        AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
        Map<String, TabbedContainerEntry> tabbedContainerMap = appgridData.getTabbedContainerMap();
        Map<String, ContainerEntry> containerMap = appgridData.getContainerMap();
        if (!CommonUtil.isNull(pageEntry.getContainers())) {
            for (String containerId : pageEntry.getContainers()) {
                // The tabbed map is checked first, so an id found in both maps counts as tabbed; a
                // repeated id is added only once.
                if (tabbedContainerMap.containsKey(containerId)) {
                    if (!tabbedContainers.contains(tabbedContainerMap.get(containerId))) {
                        tabbedContainers.add(tabbedContainerMap.get(containerId));
                    }
                } else if (containerMap.containsKey(containerId)) {
                    ContainerEntry containerEntry = containerMap.get(containerId);
                    // Only the "linearchannel" and "epg" templates are kept and other templates
                    // are ignored; if several containers match, the last one in page order wins.
                    if (containerEntry.getTemplate().equals("linearchannel")) {
                        linearContainer = containerEntry;
                    } else if (containerEntry.getTemplate().equals("epg")){
                        epgContainer = containerEntry;
                    }
                }
            }
        }

        String epgContainerItem = "";
        // Only the first item of the EPG container is used; the action data of its list item
        // becomes the EPG button's web url, and without that data the button is hidden.
        if (epgContainer != null && !CommonUtil.isNull(epgContainer.getItems())) {
            epgContainerItem = epgContainer.getItems().get(0);
        }
        ListItemEntry listItemEntry = AppgridManager.getInstance().getAppgridData().getListItemMap().get(epgContainerItem);
        if (listItemEntry != null && !CommonUtil.isNull(listItemEntry.getActionData())) {
            binding.epgOverview.setWebUrl(listItemEntry.getActionData());
            binding.epgOverview.setEpgListener(this);
        } else {
            binding.epgOverview.hideViewEPGBtn();
        }

        // Initiate network call for streams and epg data for linear channel
        model.loadLinearStream(linearContainer);
        model.loadEPGs(epgContainer);

        if (!CommonUtil.isNull(tabbedContainers)) {
            // A null entry makes loadNextTabbedContainer start at index 0.
            loadNextTabbedContainer(null);
        }
    }

    @Override
    public void onLinearStreamLoaded(BaseAsset linearPlayable) {
        streamAsset = linearPlayable;

        Playable playable = new Playable(streamAsset, "T");
        // The presenter gets the model and this page as its PlaybackView, so playback results come
        // back through the PlaybackView methods below.
        playbackPresenter = new PlaybackPresenter(playable, model, this);
        binding.playerContainer.getPlayerOverlay().setAsset(linearPlayable);
        binding.playerContainer.getPlayerOverlay().setPresenter(playbackPresenter);

        // Parses out the play query param. from uri to auto start playback on load if true
        boolean autoplay = false;
        // A null uri throws here and the catch leaves autoplay false. The match ignores case, so
        // "play=TRUE" autoplays while "play=1" does not.
        try {
            String autoPlayStr = uri.getQueryParameter("play");
            if (autoPlayStr != null && autoPlayStr.equalsIgnoreCase("true")) {
                autoplay = true;
            }
        } catch (Exception e) { }

        if (autoplay && playbackPresenter != null) {
            playbackPresenter.onPlayIconClick();
        }
    }

    @Override
    public void onComingDataLoaded(ChannelProgramList programList) {
        // Only the first program's title is shown; a null or empty list throws and is swallowed,
        // leaving the current title.
        try {
            binding.epgOverview.setUpNextTitle(programList.getPrograms().get(0).getTitle());
        } catch (Exception e){

        }
    }

    @Override
    public void onNowDataLoaded(ChannelProgramList programList) {
        try {
            binding.epgOverview.setOnNowTitle(programList.getPrograms().get(0).getTitle());
        } catch (Exception e){

        }
    }

    @Override
    public void onPlayRequestLoading() {
        // Hides the play icon and shows the loader until a start-options callback or the player
        // replaces them.
        binding.playerContainer.getPlayerOverlay().hidePlayIcon();
        binding.playerContainer.setLoaderVisibility(true);
    }

    @Override
    public void onPlaybackEnded() {
    }

    @Override
    public void showLogin() {
        // Opens the login screen with the playback-attempt reason; singleInstance keeps repeated
        // attempts from stacking login fragments.
        FragTransacTask.newTask(0, activityReference.get())
            .takeFragment(
                LoginFragment.newInstance(LoginFragment.LoginReason.PLAYBACK_ATTEMPT))
            .singleInstance(true)
            .start();
    }

    @Override
    public void onPlayerCreated(SimpleExoPlayer player) {
        // Setup the full screen helper
        topToolbarView = activityReference.get().findViewById(R.id.topToolbar);
        tabbedMenuView = activityReference.get().findViewById(R.id.tabbedMenu);
        downloadStatusView = activityReference.get().findViewById(R.id.downloadStatusBar);


        // FullScreenHelper is rebuilt on every player creation and is given everything it needs to
        // toggle full screen: the player container, the activity's bars, the EPG overview and the
        // carousels.
        fullScreenHelper = new FullScreenHelper(activityReference.get(), binding.playerContainer, topToolbarView, tabbedMenuView, downloadStatusView, binding.epgOverview, binding.tabbedCarousels);

        // Setup player controls
        binding.playerContainer.setPlayer(player);
        binding.playerContainer.getPlayerControls().setFullScrnHelper(fullScreenHelper);
        binding.playerContainer.getPlayerOverlay().reveal(null);

        // On phones whose orientation is not locked the user may rotate; onConfigurationChanged
        // then switches full screen on in landscape and off otherwise.
        if (DeviceUtil.isPhone() && !DeviceUtil.isOrientationLocked()) {
            activityReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public void showStreamSourceOptions() {
        // Nothing to be done
    }

    @Override
    public void showVODStartOptions(long startOver) {
        // The loader shown by onPlayRequestLoading is hidden before the start-options prompt
        // appears.
        binding.playerContainer.setLoaderVisibility(false);
        binding.playerContainer.getPlayerOverlay().showVODStartOptions(startOver);
    }

    @Override
    public void showLiveStartOptions() {
        binding.playerContainer.setLoaderVisibility(false);
        binding.playerContainer.getPlayerOverlay().showLiveStartOptions();
    }

    @Override
    public void showCastLoadingDialog() {
        // With no cast session there is nothing to report, so no dialog is shown.
        if (CastUtil.getCastSession() == null) {
            return;
        }

        final String loadingTitle;
        // When the cast device is not known yet a generic title is used; otherwise the device's
        // friendly name is shown.
        if (CastUtil.getCastSession().getCastDevice() == null) {
            loadingTitle = "Cast starting...";
        } else {
            loadingTitle = "Casting to " +
                CastUtil.getCastSession().getCastDevice().getFriendlyName();
        }

        if (loadingDialog == null) {
            loadingDialog = UIUtil.newLoadingDialog(getContext(), loadingTitle);
        } else {
            // A reused dialog only gets its text changed; the lookup may return null, in which
            // case the old message stays.
            TextView loadingText = ((TextView) loadingDialog.findViewById(R.id.loading_message));
            if (loadingText != null) {
                loadingText.setText(loadingTitle);
            }
        }
        // The page's context is the activity passed to super, so the cast is valid; showing a
        // dialog on a finishing activity is skipped.
        if (!((Activity) getContext()).isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onCastStartResult(boolean successful) {
        // The dialog closes whatever the result. On success local playback is released and the
        // cast expanded controls are opened instead.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (successful) {
            releasePlayback();
            if (activityReference != null) {
                CastUtil.launchExpandedControl(activityReference.get());
            }
        }
    }

    @Override
    public void showPlaybackError(String messageCode) {
        ErrorManager.getInstance().showError(messageCode);
    }

    @Override
    public void onPlayAttemptCancelled() {
        // No action
    }

    @Override
    public void onKickedOut() {
        // Playback stops first, then the device-limit error is shown.
        releasePlayback();
        ErrorManager.getInstance().showError("DEVICE_LIMIT_EXCEEDED");
    }

    @Override
    public void onHostFragmentStopped(boolean stopped) {
        // The player container is always told the new state; only on stop are pending loads
        // cancelled and playback released.
        binding.playerContainer.onHostFragmentStopped(stopped);
        if (stopped) {
            if (model != null) {
                model.cancel();
            }
            releasePlayback();
        }
    }

    @Override
    public Context provideContext() {
        return getContext();
    }

    @Override
    public void switchToDownloadPlayback() {
        // Nothing to be done
    }

    @Override
    public void onTabbedContainerLoaded(TabbedContainerEntry entry, Map<String, CarouselAssetHolder> data) {
        // Empty containers get no carousel but still advance the chain, so later containers keep
        // loading.
        if (TabbedContainerModel.isContainerEmpty(entry, data)) {
            // No assets to be displayed then straight away load next one
            loadNextTabbedContainer(entry);
            return;
        }
        TabbedCarousel tabbedCarousel = new TabbedCarousel(getContext());
        tabbedCarousel.setAssetClickListener(this);
        tabbedCarousel.setData(entry, data);
        binding.tabbedCarousels.addView(tabbedCarousel);

        loadNextTabbedContainer(entry);
    }

    @Override
    public void disableCastOption() {
        binding.playerContainer.getPlayerControls().removeCastButton();
    }

    /**
     * Finds the entry after the given one and asks the model to load it. For a list [A, B, C],
     * passing B gives index 2 and loads C, while passing C gives index 3 and the chain stops. An
     * entry missing from the list gives indexOf -1, which also yields index 0.
     */
    public final void loadNextTabbedContainer(TabbedContainerEntry entry){
        int entryIndex;
        if (entry == null) {
            entryIndex = 0;
        } else {
            entryIndex = tabbedContainers.indexOf(entry) + 1;
        }
      if (entryIndex < tabbedContainers.size()) {
        TabbedContainerEntry nextEntry = tabbedContainers.get(entryIndex);
        model.loadTabbedContainer(nextEntry);
      }
    }

    @Override
    public void onAssetClick(BaseAsset asset) {
        // Returns early when the activity reference or asset is null.
        if (CommonUtil.isNullFound(activityReference, asset)) {
            return;
        }

        // The inline player is released before the full-screen player fragment for the clicked
        // asset is pushed onto the back stack.
        releasePlayback();
        FragTransacTask.newTask(0, activityReference.get())
                .takeFragment(FullScrnPlayerFragment.newInstance(new Playable(asset)))
                .attachTo(R.id.fragment_container)
                .addToBackStack(true)
                .singleInstance(true)
                .withAnimations(R.anim.slide_in_up, android.R.anim.slide_out_right)
                .start();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when a full-screen helper exists and reports that it handled the
        // press, typically leaving full screen.
        return fullScreenHelper != null &&
            fullScreenHelper.onBackPressed();
    }

    @Override
    public void onDetachedFromWindow() {
        // Pending network calls are cancelled and the player released before the view detaches.
        if (model != null) {
            model.cancel();
        }
        releasePlayback();
        super.onDetachedFromWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
      // Full screen follows orientation only once a player exists: landscape enters it, any other
      // orientation leaves it.
      if (playbackPresenter != null && playbackPresenter.getPlayer() != null) {
        fullScreenHelper.toggleFullScreen(newConfig.orientation ==
            Configuration.ORIENTATION_LANDSCAPE);
      }
    }

    /**
     * Releases the player and resets the container, then re-attaches the stream asset and the same
     * presenter to the fresh overlay, since the presenter field itself is not cleared. The helper
     * is nulled and rebuilt in the next onPlayerCreated.
     */
    public final void releasePlayback() {
        if (playbackPresenter != null) {
            playbackPresenter.release();
            binding.playerContainer.reset();
            binding.playerContainer.getPlayerOverlay().setAsset(streamAsset);
            binding.playerContainer.getPlayerOverlay().setPresenter(playbackPresenter);
        }
        if (fullScreenHelper != null) {
            fullScreenHelper.release();
            fullScreenHelper = null;
        }
    }

    @Override
    public void onTVGuideClick(String channelName) {
        // Only phones stop the inline player before the TV guide opens; on other devices it is not
        // released here.
        if(DeviceUtil.isPhone()){
            releasePlayback();
        }
        FragTransacTask.newTask(0, activityReference.get())
        .takeFragment(
                EPGFragment.newInstance(channelName))
        .attachTo(R.id.fragment_container)
        .addToBackStack(true)
        .singleInstance(true)
        .withAnimations(R.anim.slide_in_up, android.R.anim.slide_out_right)
        .start();
    }

    @Override
    public FragmentActivity getActivity() {
        // Returns null once the activity has been collected.
        return activityReference.get();
    }
}
