/*
 * Builds the home tab as a scrolling view whose HomePageModel starts loading as soon as the page
 * is made and calls back as each section arrives. Each callback fills a bound view, registers
 * on-screen fixtures or live matches with RefreshManager, and hides the feedback view. Clicks open
 * player or match details fragments in R.id.fragment_container. A local "REFRESH_FIXTURES_ACTION"
 * broadcast restarts the request flow. The receiver is registered on creation and attach, and
 * removed, with the model cancelled, on detach or when the host fragment stops with its flag true.
 */
package tv.accedo.foxsports.hawk.view.TabbedPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.databinding.HomePageBinding;
import tv.accedo.foxsports.hawk.fragment.FullScrnPlayerFragment;
import tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment;
import tv.accedo.foxsports.hawk.manager.RefreshManager;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.PageEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.model.foxsports.FixtureResponseHolder;
import tv.accedo.foxsports.hawk.model.foxsports.LiveEvent;
import tv.accedo.foxsports.hawk.model.foxsports.LiveMatchInterface;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.model.vimond.CarouselAssetHolder;
import tv.accedo.foxsports.hawk.network.HomePageModel;
import tv.accedo.foxsports.hawk.network.TabbedContainerModel;
import tv.accedo.foxsports.hawk.playback.Playable;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;
import tv.accedo.foxsports.hawk.view.SimpleFixtureList;
import tv.accedo.foxsports.hawk.view.TabbedCarousel;

/**
 * Home page container implementation.
 */

public class HomePage extends NestedScrollView implements HomePageModel.Listener, TabbedCarousel.AssetClickListener, SimpleFixtureList.FixtureClickListener, BaseTabbedPage {
    public HomePageModel model;
    public HomePageBinding binding;
    public WeakReference<FragmentActivity> activityRef;

    /**
     * The layout is inflated before the model starts its request flow, so the bound views exist
     * before any listener callback writes into them.
     */
    public HomePage(FragmentActivity activityRef, PageEntry pageEntry) {
        super(activityRef);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.activityRef = new WeakReference<>(activityRef);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.home_page, this, true);
        model = new HomePageModel(this, pageEntry);
        model.startRequestFlow(HomePageModel.StartReason.PAGE_CREATED);
        updateRefreshReceiver(true);
    }

    /**
     * Opens the full screen player for an asset selected in a tabbed carousel.
     */
    @Override
    public void onAssetClick(BaseAsset baseAsset) {
        // Navigation is skipped when CommonUtil.isNullFound flags the activity reference or the
        // asset.
        if (!CommonUtil.isNullFound(activityRef, baseAsset)) {
            FragTransacTask.newTask(0, activityRef.get())
                    .takeFragment(FullScrnPlayerFragment.newInstance(new Playable(baseAsset)))
                    .attachTo(R.id.fragment_container)
                    .addToBackStack(true)
                    .singleInstance(true)
                    .withAnimations(R.anim.slide_in_up, android.R.anim.slide_out_right)
                    .start();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateRefreshReceiver(true);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels pending requests before dropping the receiver so no loads finish into a detached
        // view.
        if (model != null) model.cancel();
        updateRefreshReceiver(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void onHostFragmentStopped(boolean isSingleTop) {
        // With the flag false the page keeps its requests and receiver alive while the host is
        // stopped.
        if (isSingleTop) {
            if (model != null) model.cancel();
            updateRefreshReceiver(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press for the host to handle.
        return false;
    }

    @Override
    public void onFixtureClick(Fixture fixture) {
        // Opens match details for the fixture's id with the second argument false, sliding in from
        // the right.
        FragTransacTask.newTask(0, activityRef.get())
                .takeFragment(MatchDetailsFragment.newInstance(fixture.getFixtureId(), false))
                .attachTo(R.id.fragment_container)
                .addToBackStack(true)
                .singleInstance(true)
                .withAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right)
                .start();
    }

    @Override
    public void onLiveEventClick(LiveEvent liveEventItem) {
        // A live event skips match details and goes straight to the full screen player.
        FragTransacTask.newTask(0, activityRef.get())
                .takeFragment(FullScrnPlayerFragment.newInstance(new Playable(liveEventItem)))
                .attachTo(R.id.fragment_container)
                .addToBackStack(true)
                .singleInstance(true)
                .withAnimations(R.anim.slide_in_up, android.R.anim.slide_out_right)
                .start();
    }

    @Override
    public void onTabbedContainerLoaded(
            TabbedContainerEntry tabbedContainerEntry,
            Map<String, CarouselAssetHolder> stringCarouselAssetHolderMap
    ) {
        // Empty containers get no carousel; each non-empty one appends a new carousel below those
        // already added, and none are removed here.
        if (!TabbedContainerModel.isContainerEmpty(tabbedContainerEntry, stringCarouselAssetHolderMap)) {
            TabbedCarousel carousel = new TabbedCarousel(getContext());
            carousel.setAssetClickListener(HomePage.this);
            carousel.setData(tabbedContainerEntry, stringCarouselAssetHolderMap);
            binding.tabbedCarousels.addView(carousel);
        }
    }

    @Override
    public void onUpcomingAndReplaysLoaded(Map<ContainerEntry, FixtureResponseHolder> containerEntryFixtureResponseHolderMap) {
        // Refresh tracking is updated before the list is bound, so it matches what is about to be
        // shown.
        RefreshManager.getInstance().registerOnScreenFixtures(containerEntryFixtureResponseHolderMap);//Notifies the refreshment manager of the current pack of data
        binding.pastAndFutureMatches.setData(model.getUpcomingAndReplayTabbedContainer(), model.getUpcomingAndReplayContainers(), containerEntryFixtureResponseHolderMap, this);
        binding.feedbackView.setVisibility(GONE);
    }

    @Override
    public void onLiveMatchesLoaded(List<LiveMatchInterface> liveMatches) {
        /**
         * Update the refresh manager with on-screen live matches
         */
        RefreshManager.getInstance().registerOnScreenLiveMatches(liveMatches);
        binding.liveMatches.setData(liveMatches, this);
        // The feedback view stays visible when CommonUtil.isNull flags the live match list.
        if (!CommonUtil.isNull(liveMatches)) {
            binding.feedbackView.setVisibility(GONE);
        }
    }

    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor registers it.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (model != null)
                model.startRequestFlow(HomePageModel.StartReason.REFRESH);
        }
    };

    public final void updateRefreshReceiver(boolean toRegister) {
        // Uses the application context, so registration does not depend on this view's activity.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(FoxApplication.getContext());
        try {
            // Always unregisters first, so repeated registration calls leave exactly one
            // registration; any exception is swallowed so this works whether or not it was
            // registered.
            localBroadcastManager.unregisterReceiver(refreshReceiver);
        } catch (Exception ignored) {
        }
        if (toRegister) {
            IntentFilter filter = new IntentFilter();
            // Must match the action string used by whatever sends the refresh broadcast.
            filter.addAction("REFRESH_FIXTURES_ACTION");
            localBroadcastManager.registerReceiver(refreshReceiver, filter);
        }
    }
}
