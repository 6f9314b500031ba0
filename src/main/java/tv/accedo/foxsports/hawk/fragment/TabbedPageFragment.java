/*
 * Hosts one app-configured page as a set of tabs, each of which builds its own page view when
 * selected. onViewCreated resolves the page entry by id from AppgridManager, takes its tabbed
 * menu, adds one tab per menu item and selects the deeplinked or first tab. TabbedPageListener
 * turns tab, connectivity, cast and offline-warning events into calls to loadTab or
 * showOfflineWarning. These two share selectedTabIndex: showOfflineWarning and onDestroyView reset
 * it to -1 so the next load always rebuilds. The broadcast receiver, ConnectivityManager and cast
 * listener are each added and removed in paired lifecycle callbacks.
 */
package tv.accedo.foxsports.hawk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.material.tabs.TabLayout;

import ui.clicklisteners.TabDrawerClickListener;
import ui.clicklisteners.CastIntroOverlayTask;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.cast.CastUtil;
import tv.accedo.foxsports.hawk.databinding.FragmentTabbedPageBinding;
import tv.accedo.foxsports.hawk.manager.AnalyticsManager;
import tv.accedo.foxsports.hawk.manager.ConnectivityManager;
import tv.accedo.foxsports.hawk.manager.RefreshManager;
import tv.accedo.foxsports.hawk.model.appgrid.entries.MenuEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.MenuItemEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.PageEntry;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.NetworkUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;
import tv.accedo.foxsports.hawk.view.FoxImageView;
import tv.accedo.foxsports.hawk.view.OfflineWarningView;
import tv.accedo.foxsports.hawk.view.TabbedPage.BaseTabbedPage;
import tv.accedo.foxsports.hawk.view.TabbedPage.HomePage;
import tv.accedo.foxsports.hawk.view.TabbedPage.LadderPage;
import tv.accedo.foxsports.hawk.view.TabbedPage.LiveNowPage;
import tv.accedo.foxsports.hawk.view.TabbedPage.MatchCentrePage;
import tv.accedo.foxsports.hawk.view.TabbedPage.ShowsPage;

/**
 * Fragment for a tabbed page
 */
public class TabbedPageFragment extends Fragment {

    /**
     * Argument and saved-state key for the page entry id; onCreate reads it from saved state
     * first, then from the arguments.
     */
    public static final String KEY_PAGE_ENTRY_ID = "KEY_PAGE_ENTRY_ID";
    /**
     * Argument key for the optional deeplink; loadTab removes it after the first page is added, so
     * only that page receives it.
     */
    public static final String KEY_DEEPLINK_URI = "KEY_DEEPLINK_URI";

    /**
     * Index of the tab whose page is currently built, or -1 when no page is built and the next
     * load must rebuild.
     */
    public int selectedTabIndex = -1;

    public FragmentTabbedPageBinding binding;

    /**
     * Page view currently shown in pageContainer; loadTab casts it to View, so each BaseTabbedPage
     * implementation must be a View.
     */
    public BaseTabbedPage tabbedPage;

    /**
     * Single listener reused for tab selection, cast state, connectivity, the download status bar
     * and the offline warning.
     */
    public TabbedPageListener listener = new TabbedPageListener();

    public IntroductoryOverlay introOverlay;

    public String pageEntryId;

    public PageEntry pageEntry;
    public MenuEntry menuEntry;

    public ConnectivityManager connectivityManager;

    /**
     * The deeplink is stored only when non-null, so getDeeplinkUri can tell absent from present by
     * the key alone.
     */
    public static TabbedPageFragment newInstance(String pageEntryId, Uri deeplinkUri) {
        TabbedPageFragment f = new TabbedPageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PAGE_ENTRY_ID, pageEntryId);

        if (deeplinkUri != null) {
            args.putParcelable(KEY_DEEPLINK_URI, deeplinkUri);
        }

        f.setArguments(args);
        return f;
    }

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it only acts while binding
     * holds a live view.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // A null action throws in the string switch and is absorbed by the catch below.
                switch (action) {
                    case "LOGIN_LOGOUT_BROADCAST_ACTION":
                        binding.downloadStatusBar.refresh();
                        break;

                    case "VIEW_ALL_FIXTURES_ACTION":
                        // switch to matchcentre page in tabbed menu
                        TabLayout tabLayout = binding.tabbedMenu.tablayout;
                        // Stays -1 if no page uses the matchcentre template; getTabAt(-1) then
                        // yields null and the catch absorbs the exception, so no tab changes.
                        int index = -1;
                        if (menuEntry != null && !CommonUtil.isNull(menuEntry.getItems())) {
                            for (int i = 0; i < menuEntry.getItems().size(); i++) {
                                PageEntry pageEntry = getPageEntry(i);
                                if (pageEntry != null) {
                                    if (pageEntry.getTemplate().equalsIgnoreCase("matchcentre")) {
                                        index = i;
                                        break;
                                    }
                                }
                            }
                        }
                        // Selecting the tab goes through TabbedPageListener, which loads the page
                        // only when the network is connected.
                        tabLayout.getTabAt(index).select();
                        break;
                }
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Maps a tab position to its menu item by taking the id at that position in menuEntry's item
     * list and looking it up in the menu item map. A null menuEntry, an index out of range or a
     * missing map returns null.
     */
    public final MenuItemEntry getMenuItemEntry(int index) {
        try {
            AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
            String menuItemId = menuEntry.getItems().get(index);
            MenuItemEntry menuItemEntry = appgridData.getMenuItemMap().get(menuItemId);
            return menuItemEntry;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Chains through getMenuItemEntry; when that returns null, the call on it throws and this also
     * returns null.
     */
    public final PageEntry getPageEntry(int index) {
        try {
            AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
            PageEntry pageEntry = appgridData.getPageMap().get(getMenuItemEntry(index).getPageEntryId());
            return pageEntry;
        } catch (Exception e) {
        }
        return null;
    }

    public final Uri getDeeplinkUri() {
        // Reads the live arguments, so it returns null once loadTab has consumed the deeplink.
        return (getArguments() != null && getArguments().containsKey(KEY_DEEPLINK_URI))
                ? (Uri) getArguments().getParcelable(KEY_DEEPLINK_URI) : null;
    }

    /**
     * Reloads only when the index differs from selectedTabIndex, so a tab is rebuilt only after
     * showOfflineWarning or onDestroyView resets it to -1. Any failure, including a null page entry, is swallowed
     * and leaves the current page in place.
     */
    private void loadTab(final int tabIndex) {
        if (tabIndex != selectedTabIndex) {
            try {
                // Set before the lookup, so a failed or unknown-template load still counts as this
                // index, and selecting the same position again does nothing until the index is
                // reset.
                selectedTabIndex = tabIndex;
                PageEntry pageEntry = getPageEntry(tabIndex);
                BaseTabbedPage previousTabbedPage = tabbedPage;
                // Template names are matched exactly here, while the fixtures broadcast matches
                // matchcentre ignoring case.
                switch (pageEntry.getTemplate()) {
                    case "home":
                        tabbedPage = new HomePage(getActivity(), pageEntry);
                        break;

                    case "matchcentre":
                        tabbedPage = new MatchCentrePage(TabbedPageFragment.this, pageEntry, getDeeplinkUri());
                        break;

                    case "livenow":
                        tabbedPage = new LiveNowPage(getActivity(), pageEntry, getDeeplinkUri());
                        break;

                    case "shows":
                        tabbedPage = new ShowsPage(getActivity(), pageEntry, getDeeplinkUri());
                        break;

                    case "ladder":
                        tabbedPage = new LadderPage(getContext(), pageEntry);
                        break;

                    default:
                        // Unknown template: the old page stays shown and untouched.
                        return;
                }
                binding.pageContainer.removeAllViews();

                // Fixtures shown on screen are only cleared when leaving a match centre or home
                // page, the two kinds that show them.
                if (previousTabbedPage != null
                        && (previousTabbedPage instanceof MatchCentrePage || previousTabbedPage instanceof HomePage)) {
                    RefreshManager.getInstance().clearOnScreenFixtures();
                }

                binding.pageContainer.addView((View) tabbedPage);
                AnalyticsManager.getInstance().trackPage(pageEntry);
                if (getArguments() != null && getArguments().containsKey(KEY_DEEPLINK_URI)) {
                    // consume deeplink
                    getArguments().remove(KEY_DEEPLINK_URI);
                }
            } catch (Exception e) {
            }
        }
    }

    public boolean onBackPressed() {
        return tabbedPage != null && tabbedPage.onBackPressed();
    }

    /**
     * Always unregisters first, so calling with true twice leaves one registration, and calling
     * with false only removes it.
     */
    public void registerBroadcastReceiver(boolean register) {
        try {
            LocalBroadcastManager.getInstance(FoxApplication.getContext()).unregisterReceiver(broadcastReceiver);
        } catch (Exception exception) {
        }

        if (register) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("VIEW_ALL_FIXTURES_ACTION");
            filter.addAction("LOGIN_LOGOUT_BROADCAST_ACTION");
            LocalBroadcastManager.getInstance(FoxApplication.getContext()).registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Saved state wins over the arguments; an empty saved id falls through to the arguments.
        if (savedInstanceState != null) {
            pageEntryId = savedInstanceState.getString(KEY_PAGE_ENTRY_ID, "");
        }
        if (TextUtils.isEmpty(pageEntryId) && getArguments() != null) {
            pageEntryId = getArguments().getString(KEY_PAGE_ENTRY_ID, "");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tabbed_page, container, false);
        registerBroadcastReceiver(true);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without complete app data nothing is set up: no toolbar, tabs, page or connectivity
        // listener.
        if (AppgridManager.getInstance().hasCompleteData()) {
            AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
            pageEntry = appgridData.getPageMap().get(pageEntryId);
            // An unknown id also stops here, before the toolbar and tabs are set up.
            if (pageEntry == null) {
                return;
            }
            menuEntry = appgridData.getMenuMap().get(pageEntry.getTabbedMenuEntryId());

            // set up tabbed menu
            ((AppCompatActivity) getActivity()).setSupportActionBar(binding.topToolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                DrawerArrowDrawable drawerArrowDrawable = new DrawerArrowDrawable(getContext());
                drawerArrowDrawable.setColor(Color.WHITE);
                actionBar.setHomeAsUpIndicator(drawerArrowDrawable);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
            }
            binding.topToolbar.setNavigationOnClickListener(new TabDrawerClickListener(TabbedPageFragment.this));

            // cast button
            CastUtil.setUpMediaRouteButton(binding.mediaRouteBtnContainer.getMediaRouteButton());


            // Items with no menu item entry still get a tab, with empty text and an empty icon
            // URL, so tab positions keep matching item indices.
            if (menuEntry != null && !CommonUtil.isNull(menuEntry.getItems())) {
                // add tabs
                for (int i = 0; i < menuEntry.getItems().size(); i++) {
                    TabLayout.Tab tab = binding.tabbedMenu.tablayout.newTab();
                    // set up custom layout
                    tab.setCustomView(R.layout.tabbed_menu_item);
                    // set menu entry
                    MenuItemEntry menuItemEntry = getMenuItemEntry(i);
                    tab.setText((menuItemEntry == null) ? "" : menuItemEntry.getDisplayText());
                    // set icon
                    String iconUrl = (menuItemEntry == null) ? "" : menuItemEntry.getIconUrl();
                    final FoxImageView icon = (FoxImageView) tab.getCustomView().findViewById(R.id.icon);
                    icon.setImageUrl(iconUrl);
                    // default to disabled color
                    icon.setColorFilter(UIUtil.getColor(R.color.disabled_gray4), PorterDuff.Mode.SRC_ATOP);
                    binding.tabbedMenu.tablayout.addTab(tab);
                }
                // Added after the tabs, so TabLayout's automatic selection of the first added tab
                // does not reach loadTab. Selecting that already-selected tab below therefore
                // arrives as onTabReselected, which also loads.
                binding.tabbedMenu.tablayout.addOnTabSelectedListener(listener);
            }


            // cast mini-controller

            binding.castMiniController.bindActivity(getActivity());

            // download status bar
            binding.downloadStatusBar.setOnClickListener(listener);

            if (NetworkUtil.isConnected()) {
                // load page if connected to network
                int targetIndex = 0;
                // The first path segment picks the tab. For a URI with path /ladder/x the segment
                // is ladder, which matches a menu item whose deeplink id is Ladder ignoring case.
                // With no URI or no path, the exception is caught and the empty string keeps
                // targetIndex at 0.
                String deeplinkId = "";
                try {
                    deeplinkId = getDeeplinkUri().getPathSegments().get(0);
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(deeplinkId)) {
                    int tabCount = (menuEntry == null || CommonUtil.isNull(menuEntry.getItems())) ? 0 : menuEntry.getItems().size();
                    for (int i = 0; i < tabCount; i++) {
                        MenuItemEntry menuItemEntry = getMenuItemEntry(i);
                        if (menuItemEntry != null && deeplinkId.equalsIgnoreCase(menuItemEntry.getDeeplinkId())) {
                            targetIndex = i;
                            break;
                        }
                    }
                }
                // Null when the menu has no tabs, in which case no page is loaded.
                TabLayout.Tab targetTab = binding.tabbedMenu.tablayout.getTabAt(targetIndex);
                if (targetTab != null) {
                    targetTab.select();
                }

            } else {
                // show offline warning
                showOfflineWarning();
            }

            // A single ConnectivityManager is kept per view and released and dropped when the view
            // is destroyed.
            if(connectivityManager == null) {
                connectivityManager = new ConnectivityManager();
            }
            // The listener is added on each view creation; onDestroyView releases and drops the
            // manager, so a new view gets a new one.
            connectivityManager.addListener(listener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Stores the id so onCreate can restore it when the fragment is recreated without
            // arguments.
            outState.putString(KEY_PAGE_ENTRY_ID, pageEntryId);
        }
    }

    @Override
    public void onStop() {
        if (tabbedPage != null) {
            // Lets the page know whether the fragment is being removed or only stopped.
            tabbedPage.onHostFragmentStopped(isRemoving());
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        registerBroadcastReceiver(false);
        // Forces the next view's first selection to rebuild the page, even at the same position.
        selectedTabIndex = -1;
        if(connectivityManager != null) {
            connectivityManager.release();
            connectivityManager = null;
        }
    }

    @Override
    public void onPause() {
        // Paired with onResume, so cast state changes are only handled while the fragment is
        // resumed; failures when obtaining the cast context are ignored.
        super.onPause();
        try {
            if (CastUtil.getCastContext() != null) {
                CastUtil.getCastContext().removeCastStateListener(listener);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (CastUtil.getCastContext() != null) {
                CastUtil.getCastContext().addCastStateListener(listener);
            }
        } catch (Exception e) {
        }
    }

    public final void showOfflineWarning() {
        // Hides the tab bar so no tab can be selected while the warning is shown;
        // onConnectionStatusChanged shows it again.
        binding.tabbedMenu.getRoot().setVisibility(View.GONE);
        binding.pageContainer.removeAllViews();

        OfflineWarningView offlineWarningView = new OfflineWarningView(getContext());
        offlineWarningView.setListener(listener);
        binding.pageContainer.addView(offlineWarningView);
        // Reset so the reconnect reload rebuilds even the tab that was selected before going
        // offline. tabbedPage still refers to the removed page.
        selectedTabIndex = -1;
    }

    /**
     * One object serves every callback the fragment registers, so each method reaches the
     * fragment's fields directly.
     */
    public class TabbedPageListener implements CastStateListener, TabLayout.OnTabSelectedListener,
            View.OnClickListener, OfflineWarningView.Listener, ConnectivityManager.Listener {

        @Override
        public void onCastStateChanged(int newState) {
            // Any state other than having no devices removes a shown overlay and queues a new
            // intro overlay task on the handler of the calling thread.
            if (newState != CastState.NO_DEVICES_AVAILABLE) {
                if (introOverlay != null) {
                    introOverlay.remove();
                }
                Handler handler = new Handler();
                handler.post(new CastIntroOverlayTask(TabbedPageFragment.this));
            }
        }

        @Override
        public void onConnectionStatusChanged(boolean connected) {
            // After showOfflineWarning, selectedTabIndex is -1, so loadTab rebuilds the selected
            // tab; if the page was never taken offline and the index is unchanged, nothing
            // reloads.
            if (connected) {
                // reload the selected tab if network connection is restored
                binding.tabbedMenu.getRoot().setVisibility(View.VISIBLE);
                loadTab(binding.tabbedMenu.tablayout.getSelectedTabPosition());
            } else {
                // show offline warning if offline
                showOfflineWarning();
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // highlight icon color
            FoxImageView icon = (FoxImageView) tab.getCustomView().findViewById(R.id.icon);
            icon.setColorFilter(UIUtil.getColor(R.color.color_accent), PorterDuff.Mode.SRC_ATOP);

            // Offline, only the icon color changes; the page loads when connectivity returns.
            if (NetworkUtil.isConnected()) {
                loadTab(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // set color to grey
            FoxImageView icon = (FoxImageView) tab.getCustomView().findViewById(R.id.icon);
            icon.setColorFilter(UIUtil.getColor(R.color.disabled_gray4), PorterDuff.Mode.SRC_ATOP);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // highlight icon color
            FoxImageView icon = (FoxImageView) tab.getCustomView().findViewById(R.id.icon);
            icon.setColorFilter(UIUtil.getColor(R.color.color_accent), PorterDuff.Mode.SRC_ATOP);

            // Reselection also loads, which covers the first tab on start; loadTab ignores it
            // while that tab's page is already built.
            if (NetworkUtil.isConnected()) {
                loadTab(tab.getPosition());
            }
        }

        @Override
        public void onClick(View v) {
            // Only the download status bar is registered with this click handler; other ids are
            // ignored.
            if (v.getId() == R.id.downloadStatusBar) {
                openDownloads();
            }
        }

        @Override
        public void onViewDownloadsClicked() {
            // Called from the offline warning view, giving access to downloads while offline.
            openDownloads();
        }
    }

    /**
     * Requires the host activity to be a MainActivity; when detached, getActivity is null and
     * nothing happens.
     */
    private void openDownloads() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showDownloads();
        }
    }
}
