/*
 * Shows the match centre rows of a page entry in a RecyclerView grid, with one column on phones
 * and a tablet span count plus adapter-supplied span sizes on tablets. If the deep-link uri has a
 * second path segment, match details for that fixture id are opened at once, with playback
 * requested when the "play" query is "true". A local "REFRESH_FIXTURES_ACTION" broadcast makes the
 * adapter refresh. The receiver is registered on construction and on attach, and it is
 * unregistered, with the adapter model's network calls cancelled, on detach or host stop.
 */
package tv.accedo.foxsports.hawk.view.TabbedPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.adapters.recyclerview.MatchCentreAdapterComponents;
import tv.accedo.foxsports.hawk.adapters.recyclerview.MatchCentreRecyclerAdapter;
import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment;
import tv.accedo.foxsports.hawk.model.appgrid.entries.PageEntry;
import tv.accedo.foxsports.hawk.network.MatchCentreModel;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;

/**
 * Match Centre tab.
 * 
 * Shows the match centre rows of the page entry and opens the match details
 * when the deep link uri carries a fixture id.
 */
public class MatchCentrePage extends RecyclerView implements BaseTabbedPage {
    public MatchCentreRecyclerAdapter adapter;
    public Fragment fragment;
    
    public Uri uri;

    public MatchCentrePage(Fragment fragment, PageEntry entry, Uri uri) {
        super(fragment.getContext());
        this.uri = uri;
        this.fragment = fragment;

        // Phones get one column; other devices use the adapter's tablet span count.
        int spanCount = DeviceUtil.isPhone() ? 1 :
                                               MatchCentreAdapterComponents.SPAN_COUNT_TABLET;
        GridLayoutManager layoutManager = new GridLayoutManager(fragment.getContext(), spanCount, GridLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        
        adapter = new MatchCentreRecyclerAdapter(fragment, entry);

        setAdapter(adapter);
        addItemDecoration(adapter.getItemDecoration());

        // Custom span sizes apply only on tablets; phones keep the default size of one span per
        // item.
        if (DeviceUtil.isTablet()) {
            layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        }

        // refreshReceiver is a field initialiser, so it is already set when this runs, even though
        // it is declared further down.
        updateRefreshReceiver(true);

        if (!CommonUtil.isNullFound(this.uri, this.fragment)) {
            String fixtureId = null;
            boolean playVod = false;
            try {
                // Takes the second path segment as the fixture id, so a path "/match/42" yields
                // "42". With fewer segments the call throws, the catch leaves fixtureId null, and
                // no details screen opens.
                fixtureId = this.uri.getPathSegments().get(1);

                String autoplay = this.uri.getQueryParameter("play");
                playVod = autoplay != null && autoplay.equalsIgnoreCase("true");
            } catch (Exception e) {
            }

            if (!TextUtils.isEmpty(fixtureId)) {
                FragTransacTask.newTask(0, this.fragment.getActivity())
                        .takeFragment(MatchDetailsFragment.newInstance(fixtureId, playVod))
                        .attachTo(R.id.fragment_container)
                        .addToBackStack(true)
                        .singleInstance(true)
                        .withAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right)
                        .start();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateRefreshReceiver(true);
    }

    @Override
    public void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    public void onHostFragmentStopped(boolean isStopped) {
        if (isStopped) {
            stopLoading();
        }
    }
    
    @Override
    public boolean onBackPressed() {
        // This page never consumes the back press.
        return false;
    }

    public final void stopLoading() {
        // cancels network calls
        MatchCentreModel model = adapter == null ? null : adapter.getModel();
        if (model != null) {
            model.cancel();
        }
        updateRefreshReceiver(false);
    }

    public final void updateRefreshReceiver(boolean isRegister) {
        LocalBroadcastManager lbcManager = LocalBroadcastManager.getInstance(FoxApplication.getContext());
        // unregister the existing version
        try {
            // Always unregisters first, so repeated registration from the constructor and
            // onAttachedToWindow leaves a single registration; any exception here is ignored.
            lbcManager.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }
        if (isRegister) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("REFRESH_FIXTURES_ACTION");
            lbcManager.registerReceiver(refreshReceiver, filter);
        }
    }

    /**
     * Refreshes the adapter whenever the fixtures-refresh action is broadcast locally.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                adapter.refresh();
            }
        }
    };
}
