package tv.accedo.foxsports.hawk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.LinkedList;
import java.util.List;

import app.ui.logout.LogoutClickListener;
import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.cast.CastManager;
import tv.accedo.foxsports.hawk.cast.CastUtil;
import tv.accedo.foxsports.hawk.fragment.FoxDialogFragment;
import tv.accedo.foxsports.hawk.fragment.FullScrnPlayerFragment;
import tv.accedo.foxsports.hawk.fragment.LoginFragment;
import tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment;
import tv.accedo.foxsports.hawk.fragment.SettingsFragment;
import tv.accedo.foxsports.hawk.fragment.ShowDetailsFragment;
import tv.accedo.foxsports.hawk.fragment.TabbedPageFragment;
import tv.accedo.foxsports.hawk.manager.AnalyticsManager;
import tv.accedo.foxsports.hawk.manager.ErrorManager;
import tv.accedo.foxsports.hawk.model.SideMenuElement;
import tv.accedo.foxsports.hawk.model.appgrid.entries.MenuEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.MenuItemEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.PageEntry;
import tv.accedo.foxsports.hawk.notifications.ReminderManager;
import tv.accedo.foxsports.hawk.offline.DownloadItem;
import tv.accedo.foxsports.hawk.offline.DownloadStatsManager;
import tv.accedo.foxsports.hawk.offline.DownloadsFragment;
import tv.accedo.foxsports.hawk.playback.Playable;
import tv.accedo.foxsports.hawk.util.Constants;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacManager;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacTask;
import tv.accedo.foxsports.hawk.util.SharedPreferencesController;
import tv.accedo.foxsports.hawk.view.FoxDrawer;
import tv.accedo.foxsports.hawk.view.WindowInsetsAwareDrawerLayout;

/**
 * Host of every screen after the splash: the side menu built from the config's main menu, and the
 * fragment container that pages, details, downloads and players are shown in. Opens the first
 * menu page, then whatever the launching intent asks for (a deep link, or the "id" of a push or
 * reminder).
 */
public class MainActivity extends AppCompatActivity implements FoxDrawer.MenuClickListener {

    public WindowInsetsAwareDrawerLayout drawerLayout;
    public FoxDrawer drawer;

    /**
     * Page of the first "page" item of the main menu, shown at start.
     */
    public String firstPageEntryId = "";

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CastUtil.UNHANDLED_ERROR_BROADCAST_ACTION.equals(intent.getAction())) {
                ErrorManager.getInstance().showError(intent.getStringExtra(CastUtil.UNHANDLED_ERROR_BROADCAST_ERRORCODE_ARG));
            } else {
                // login and logout change which menu items are shown
                setUpMenu();
            }
        }
    };

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawer = findViewById(R.id.drawer);
        drawer.setOnMenuClickedListener(this);
        setUpMenu();

        FragTransacManager.instance().onActivityCreated(this);

        IntentFilter filter = new IntentFilter(CastUtil.UNHANDLED_ERROR_BROADCAST_ACTION);
        filter.addAction("LOGIN_LOGOUT_BROADCAST_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);

        CastManager.getInstance().onEnterMainActivity();
        DownloadStatsManager.INSTANCE.init(LoaderManager.getInstance(this), this);

        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState != null) {
            return;
        }

        openIntent(getIntent());
    }

    /**
     * The activity is single-task, so a deep link, push or reminder opened while it runs comes
     * here. An intent with neither (the cast notification's) keeps the screen as it is.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getData() != null || intent.hasExtra(ReminderManager.NOTIFICATION_ID)) {
            openIntent(intent);
        }
    }

    /**
     * Shows the first page, taking the deep link, then the match of the "id" extra over it.
     */
    public final void openIntent(Intent intent) {
        // The deep link goes to the first page, which picks the tab and the item from its path.
        FragTransacTask.newTask(0, this)
                .takeFragment(TabbedPageFragment.newInstance(firstPageEntryId, intent.getData()))
                .attachTo(R.id.fragment_container)
                .cleanBackStackBeforeShowing(true)
                .replace(true)
                .start();

        // "id" is the fixture of a push forwarded by the splash or of a tapped reminder. A reminder
        // also carries its type and fires when the coverage starts, so its match plays at once.
        String fixtureId = intent.getStringExtra(ReminderManager.NOTIFICATION_ID);
        if (!TextUtils.isEmpty(fixtureId)) {
            boolean autoplay = intent.getSerializableExtra(ReminderManager.NOTIFICATION_TYPE_EXTRA) != null;
            FragTransacTask.newTask(0, this)
                    .takeFragment(MatchDetailsFragment.newInstance(fixtureId, autoplay))
                    .attachTo(R.id.fragment_container)
                    .addToBackStack(true)
                    .singleInstance(true)
                    .withAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right)
                    .start();
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        FragTransacManager.instance().onActivityPostResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FragTransacManager.instance().onActivityStateSaved(this);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        DownloadStatsManager.INSTANCE.destroy(LoaderManager.getInstance(this));
        if (isFinishing()) {
            FragTransacManager.instance().onActivityFinished(this);
        }
        super.onDestroy();
    }

    /**
     * Back closes an open menu first, then goes to the shown fragment (to leave full screen, or a
     * tab page's inner view), and only then pops the back stack or closes the app.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof TabbedPageFragment && ((TabbedPageFragment) fragment).onBackPressed()
                || fragment instanceof MatchDetailsFragment && ((MatchDetailsFragment) fragment).onBackPressed()
                || fragment instanceof ShowDetailsFragment && ((ShowDetailsFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Fills the menu from the main menu entry. The login item shows only when logged out; the
     * logout and profile items, and items that require authentication, only when logged in.
     */
    public final void setUpMenu() {
        List<SideMenuElement> items = new LinkedList<>();
        try {
            AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
            MenuEntry mainMenu = appgridData.getMenuMap().get(appgridData.getMetaData().getMainMenuEntryId());
            boolean loggedIn = UserManager.getInstance().isLoggedIn();
            for (String itemId : mainMenu.getItems()) {
                if (appgridData.getMenuSeparatorMap().containsKey(itemId)) {
                    items.add(new SideMenuElement(itemId, "", SideMenuElement.MenuPageType.SEPARATOR));
                    continue;
                }
                MenuItemEntry menuItem = appgridData.getMenuItemMap().get(itemId);
                if (menuItem == null) continue;

                SideMenuElement.MenuPageType type = SideMenuElement.MenuPageType.from(menuItem.getAction());
                if (type == SideMenuElement.MenuPageType.PAGE && TextUtils.isEmpty(firstPageEntryId)) {
                    firstPageEntryId = menuItem.getPageEntryId();
                }
                boolean loginOnly = menuItem.isRequireAuthentication()
                        || type == SideMenuElement.MenuPageType.LOGOUT || type == SideMenuElement.MenuPageType.PROFILE;
                if (type == SideMenuElement.MenuPageType.LOGIN ? loggedIn : loginOnly && !loggedIn) continue;

                // the profile row shows the name saved at login
                String displayText = type == SideMenuElement.MenuPageType.PROFILE
                        ? SharedPreferencesController.getInstance().getString(Constants.PREF_DISPLAY_NAME, menuItem.getDisplayText())
                        : menuItem.getDisplayText();
                SideMenuElement element = new SideMenuElement(itemId, displayText, type);
                element.setIconUrl(menuItem.getIconUrl());
                items.add(element);
            }
        } catch (Exception e) {
            Log.e("MainActivity", "Could not build the side menu", e);
        }
        drawer.setItems(items);
    }

    @Override
    public void onMenuClicked(String menuId) {
        drawerLayout.closeDrawer(GravityCompat.START);
        AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
        MenuItemEntry menuItem = appgridData == null ? null : appgridData.getMenuItemMap().get(menuId);
        if (menuItem == null) return;
        AnalyticsManager.getInstance().trackMenuItem(menuItem);

        switch (SideMenuElement.MenuPageType.from(menuItem.getAction())) {
            case LOGIN:
                FragTransacTask.newTask(0, this)
                        .takeFragment(LoginFragment.newInstance(LoginFragment.LoginReason.MENU_SELECTION))
                        .singleInstance(true)
                        .start();
                break;

            case LOGOUT:
                AppgridManager appgridManager = AppgridManager.getInstance();
                FoxDialogFragment.Param param = new FoxDialogFragment.Param()
                        .setTitle(appgridManager.getMessage(Constants.LOGOUT_CONFIRMATION_TITLE))
                        .setDescription(appgridManager.getMessage(Constants.LOGOUT_CONFIRMATION_DESC))
                        .setPositiveBtn("Yes", new LogoutClickListener(this))
                        .setNegativeBtn("No", null);
                FragTransacTask.newTask(0, this).takeFragment(FoxDialogFragment.newInstance(param)).start();
                break;

            case PROFILE:
            case OPEN_EXTERNAL_WINDOW:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(menuItem.getConstructedUrl())));
                break;

            case PAGE:
                // A page replaces the whole screen stack; "settings" pages have their own fragment.
                PageEntry page = appgridData.getPageMap().get(menuItem.getPageEntryId());
                Fragment fragment = page != null && page.getTemplate().equalsIgnoreCase("settings")
                        ? SettingsFragment.newInstance(menuItem.getPageEntryId())
                        : TabbedPageFragment.newInstance(menuItem.getPageEntryId(), null);
                FragTransacTask.newTask(0, this)
                        .takeFragment(fragment)
                        .attachTo(R.id.fragment_container)
                        .cleanBackStackBeforeShowing(true)
                        .replace(true)
                        .start();
                break;

            case DOWNLOADS:
                showDownloads();
                break;
        }
    }

    /**
     * A null item plays nothing.
     */
    public void playDownloadItem(DownloadItem downloadItem) {
        if (downloadItem == null) return;
        FragTransacTask.newTask(0, this)
                .takeFragment(FullScrnPlayerFragment.newInstance(new Playable(downloadItem)))
                .attachTo(R.id.fragment_container)
                .addToBackStack(true)
                .singleInstance(true)
                .withAnimations(R.anim.slide_in_up, android.R.anim.slide_out_right)
                .start();
    }

    public void showDownloads() {
        FragTransacTask.newTask(0, this)
                .takeFragment(new DownloadsFragment())
                .attachTo(R.id.fragment_container)
                .addToBackStack(true)
                .singleInstance(true)
                .withAnimations(R.anim.slide_in_right, android.R.anim.slide_out_right)
                .start();
    }
}
