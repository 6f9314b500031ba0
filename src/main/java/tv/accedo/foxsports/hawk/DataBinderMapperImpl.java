/*
 * Resolves Android data binding requests for this app's layouts: given a layout resource id and an
 * inflated root view, or an array of root views, it builds the matching binding implementation. A
 * layout resource id is first turned into a small internal id from 1 to 59 through
 * INTERNAL_LAYOUT_ID_LOOKUP. That id drives the switch in each getDataBinder overload, and the
 * root view's tag then picks between a layout's default and sw600dp binding class, or is rejected.
 * getLayoutId goes the other way, from a tag string to a layout resource id through
 * InnerLayoutIdLookup, and convertBrIdToString turns a binding variable id into its name through
 * InnerBrLookup. All tables are filled once in static initializers, and the methods here only read
 * them.
 */
package tv.accedo.foxsports.hawk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.accedo.foxsports.hawk.databinding.AboutAppOptionsBindingImpl;
import tv.accedo.foxsports.hawk.databinding.AppVersionBindingImpl;
import tv.accedo.foxsports.hawk.databinding.AutoDownloadSelectionItemBindingImpl;
import tv.accedo.foxsports.hawk.databinding.CountdownClockBindingImpl;
import tv.accedo.foxsports.hawk.databinding.DownloadCategoryHeaderBindingImpl;
import tv.accedo.foxsports.hawk.databinding.DownloadItemEpisodeBindingImpl;
import tv.accedo.foxsports.hawk.databinding.DownloadItemMatchBindingImpl;
import tv.accedo.foxsports.hawk.databinding.DownloadQualityOptionsBindingImpl;
import tv.accedo.foxsports.hawk.databinding.DownloadStatusBarBindingImpl;
import tv.accedo.foxsports.hawk.databinding.DrawerItemBindingImpl;
import tv.accedo.foxsports.hawk.databinding.DrawerMenuBindingImpl;
import tv.accedo.foxsports.hawk.databinding.DrawerProfileItemBindingImpl;
import tv.accedo.foxsports.hawk.databinding.EpgOverviewBindingImpl;
import tv.accedo.foxsports.hawk.databinding.EpgOverviewBindingSw600dpImpl;
import tv.accedo.foxsports.hawk.databinding.EpisodeItemBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FeedbackViewBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FilterByBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FilterTeamItemBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FilterYearItemBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FixtureItemBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FixtureListFooterBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentAutoDownloadSelectionBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentAutoDownloadSelectionBindingSw600dpImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentDownloadsBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentEpgBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentEpgBindingSw600dpImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentFilterSelectionBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentFilterSelectionBindingSw600dpImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentFoxDialogBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentFullscrnPlayerBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentLoginBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentMatchDetailsBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentMatchDetailsBindingSw600dpImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentSettingsBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentShowDetailsBindingImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentShowDetailsBindingSw600dpImpl;
import tv.accedo.foxsports.hawk.databinding.FragmentTabbedPageBindingImpl;
import tv.accedo.foxsports.hawk.databinding.HomePageBindingImpl;
import tv.accedo.foxsports.hawk.databinding.LiveEventItemBindingImpl;
import tv.accedo.foxsports.hawk.databinding.LiveMatchesContainerBindingImpl;
import tv.accedo.foxsports.hawk.databinding.LivenowPageBindingImpl;
import tv.accedo.foxsports.hawk.databinding.LivenowPageBindingSw600dpImpl;
import tv.accedo.foxsports.hawk.databinding.LoadingDialogBindingImpl;
import tv.accedo.foxsports.hawk.databinding.ManageAutoDownloadBindingImpl;
import tv.accedo.foxsports.hawk.databinding.MediaRouteBtnContainerBindingImpl;
import tv.accedo.foxsports.hawk.databinding.NetworkPreferenceOptionsBindingImpl;
import tv.accedo.foxsports.hawk.databinding.OfflineWarningBindingImpl;
import tv.accedo.foxsports.hawk.databinding.PlayerContainerBindingImpl;
import tv.accedo.foxsports.hawk.databinding.PlayerControlsBindingImpl;
import tv.accedo.foxsports.hawk.databinding.PlayerOverlayBindingImpl;
import tv.accedo.foxsports.hawk.databinding.PostmatchDownloadButtonBindingImpl;
import tv.accedo.foxsports.hawk.databinding.PrematchDownloadButtonBindingImpl;
import tv.accedo.foxsports.hawk.databinding.ReminderButtonBindingImpl;
import tv.accedo.foxsports.hawk.databinding.RoundPickerBindingImpl;
import tv.accedo.foxsports.hawk.databinding.ScoreToggleBindingImpl;
import tv.accedo.foxsports.hawk.databinding.ShowCarouselItemBindingImpl;
import tv.accedo.foxsports.hawk.databinding.ShowCarouselItemBindingSw600dpImpl;
import tv.accedo.foxsports.hawk.databinding.ShowsPageBindingImpl;
import tv.accedo.foxsports.hawk.databinding.SimpleFixtureListBindingImpl;
import tv.accedo.foxsports.hawk.databinding.SingleChoiceSettingsItemBindingImpl;
import tv.accedo.foxsports.hawk.databinding.StorageSettingsItemBindingImpl;
import tv.accedo.foxsports.hawk.databinding.StorageSettingsOptionsBindingImpl;
import tv.accedo.foxsports.hawk.databinding.TabbedCarouselAssetItemBindingImpl;
import tv.accedo.foxsports.hawk.databinding.TabbedCarouselBindingImpl;
import tv.accedo.foxsports.hawk.databinding.TabbedCarouselPagerItemBindingImpl;
import tv.accedo.foxsports.hawk.databinding.TabbedFixturesBindingImpl;
import tv.accedo.foxsports.hawk.databinding.TabbedMenuBindingImpl;
import tv.accedo.foxsports.hawk.databinding.TabbedMenuBindingSw600dpImpl;

import util.text.MessageFormatter;

/**
 * As a DataBinderMapper subclass, its overrides are what the data binding runtime calls to create
 * bindings, resolve tags and name variables for this package's layouts. It holds no instance
 * state, so any instance gives the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run densely from 1 to 59, one per layout, in alphabetical order of layout name. 0
   * is never assigned, because SparseIntArray.get returns 0 for a missing key and getDataBinder
   * reads that 0 as a layout it does not handle.
   */
  private static final int LAYOUT_ABOUTAPPOPTIONS = 1;

  private static final int LAYOUT_APPVERSION = 2;

  private static final int LAYOUT_AUTODOWNLOADSELECTIONITEM = 3;

  /**
   * countdown_clock is one of 17 layouts whose binding constructor takes a View array. Those ids
   * (1, 4, 8, 9, 11, 15, 39 to 44, 47, 52, 54, 55 and 58) are also the only ones the View[]
   * overload of getDataBinder has cases for.
   */
  private static final int LAYOUT_COUNTDOWNCLOCK = 4;

  private static final int LAYOUT_DOWNLOADCATEGORYHEADER = 5;

  private static final int LAYOUT_DOWNLOADITEMEPISODE = 6;

  private static final int LAYOUT_DOWNLOADITEMMATCH = 7;

  private static final int LAYOUT_DOWNLOADQUALITYOPTIONS = 8;

  private static final int LAYOUT_DOWNLOADSTATUSBAR = 9;

  private static final int LAYOUT_DRAWERITEM = 10;

  private static final int LAYOUT_DRAWERMENU = 11;

  private static final int LAYOUT_DRAWERPROFILEITEM = 12;

  /**
   * One internal id covers both the default and the sw600dp file of epg_overview, and
   * getDataBinder tells them apart only by the tag. The same holds for ids 21, 23, 24, 28, 30, 35,
   * 49 and 59.
   */
  private static final int LAYOUT_EPGOVERVIEW = 13;

  private static final int LAYOUT_EPISODEITEM = 14;

  private static final int LAYOUT_FEEDBACKVIEW = 15;

  private static final int LAYOUT_FILTERBY = 16;

  private static final int LAYOUT_FILTERTEAMITEM = 17;

  private static final int LAYOUT_FILTERYEARITEM = 18;

  private static final int LAYOUT_FIXTUREITEM = 19;

  private static final int LAYOUT_FIXTURELISTFOOTER = 20;

  private static final int LAYOUT_FRAGMENTAUTODOWNLOADSELECTION = 21;

  private static final int LAYOUT_FRAGMENTDOWNLOADS = 22;

  private static final int LAYOUT_FRAGMENTEPG = 23;

  private static final int LAYOUT_FRAGMENTFILTERSELECTION = 24;

  private static final int LAYOUT_FRAGMENTFOXDIALOG = 25;

  private static final int LAYOUT_FRAGMENTFULLSCRNPLAYER = 26;

  private static final int LAYOUT_FRAGMENTLOGIN = 27;

  private static final int LAYOUT_FRAGMENTMATCHDETAILS = 28;

  private static final int LAYOUT_FRAGMENTSETTINGS = 29;

  private static final int LAYOUT_FRAGMENTSHOWDETAILS = 30;

  private static final int LAYOUT_FRAGMENTTABBEDPAGE = 31;

  private static final int LAYOUT_HOMEPAGE = 32;

  private static final int LAYOUT_LIVEEVENTITEM = 33;

  private static final int LAYOUT_LIVEMATCHESCONTAINER = 34;

  private static final int LAYOUT_LIVENOWPAGE = 35;

  private static final int LAYOUT_LOADINGDIALOG = 36;

  private static final int LAYOUT_MANAGEAUTODOWNLOAD = 37;

  private static final int LAYOUT_MEDIAROUTEBTNCONTAINER = 38;

  private static final int LAYOUT_NETWORKPREFERENCEOPTIONS = 39;

  private static final int LAYOUT_OFFLINEWARNING = 40;

  private static final int LAYOUT_PLAYERCONTAINER = 41;

  private static final int LAYOUT_PLAYERCONTROLS = 42;

  private static final int LAYOUT_PLAYEROVERLAY = 43;

  private static final int LAYOUT_POSTMATCHDOWNLOADBUTTON = 44;

  /**
   * Unlike postmatch_download_button at 44, this layout's binding takes a single View. It
   * therefore has no case in the View[] overload, and a View[] request for it returns null.
   */
  private static final int LAYOUT_PREMATCHDOWNLOADBUTTON = 45;

  private static final int LAYOUT_REMINDERBUTTON = 46;

  private static final int LAYOUT_ROUNDPICKER = 47;

  private static final int LAYOUT_SCORETOGGLE = 48;

  private static final int LAYOUT_SHOWCAROUSELITEM = 49;

  private static final int LAYOUT_SHOWSPAGE = 50;

  private static final int LAYOUT_SIMPLEFIXTURELIST = 51;

  private static final int LAYOUT_SINGLECHOICESETTINGSITEM = 52;

  private static final int LAYOUT_STORAGESETTINGSITEM = 53;

  private static final int LAYOUT_STORAGESETTINGSOPTIONS = 54;

  private static final int LAYOUT_TABBEDCAROUSEL = 55;

  private static final int LAYOUT_TABBEDCAROUSELASSETITEM = 56;

  private static final int LAYOUT_TABBEDCAROUSELPAGERITEM = 57;

  private static final int LAYOUT_TABBEDFIXTURES = 58;

  /**
   * Highest internal id. Another layout would need the next number, a put in the static block
   * below, a case in getDataBinder and a key in InnerLayoutIdLookup; otherwise getDataBinder
   * returns null for it and getLayoutId returns 0 for its tag.
   */
  private static final int LAYOUT_TABBEDMENU = 59;

  /**
   * Keyed by R.layout resource id and valued by the LAYOUT_ constants above. The initial capacity
   * of 59 equals the number of puts below, and both getDataBinder overloads use this table as
   * their first step.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(59);

  static {
    // Each layout resource appears in exactly one put, so no entry overwrites another. The class
    // initializer runs before any method here can be called, so the table is complete by the first
    // lookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.about_app_options, LAYOUT_ABOUTAPPOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_version, LAYOUT_APPVERSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.auto_download_selection_item, LAYOUT_AUTODOWNLOADSELECTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.countdown_clock, LAYOUT_COUNTDOWNCLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.download_category_header, LAYOUT_DOWNLOADCATEGORYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.download_item_episode, LAYOUT_DOWNLOADITEMEPISODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.download_item_match, LAYOUT_DOWNLOADITEMMATCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.download_quality_options, LAYOUT_DOWNLOADQUALITYOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.download_status_bar, LAYOUT_DOWNLOADSTATUSBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.drawer_item, LAYOUT_DRAWERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.drawer_menu, LAYOUT_DRAWERMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.drawer_profile_item, LAYOUT_DRAWERPROFILEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epg_overview, LAYOUT_EPGOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.episode_item, LAYOUT_EPISODEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.feedback_view, LAYOUT_FEEDBACKVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_by, LAYOUT_FILTERBY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_team_item, LAYOUT_FILTERTEAMITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_year_item, LAYOUT_FILTERYEARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fixture_item, LAYOUT_FIXTUREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fixture_list_footer, LAYOUT_FIXTURELISTFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_auto_download_selection, LAYOUT_FRAGMENTAUTODOWNLOADSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_downloads, LAYOUT_FRAGMENTDOWNLOADS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_epg, LAYOUT_FRAGMENTEPG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_filter_selection, LAYOUT_FRAGMENTFILTERSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fox_dialog, LAYOUT_FRAGMENTFOXDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fullscrn_player, LAYOUT_FRAGMENTFULLSCRNPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_match_details, LAYOUT_FRAGMENTMATCHDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_show_details, LAYOUT_FRAGMENTSHOWDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tabbed_page, LAYOUT_FRAGMENTTABBEDPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_page, LAYOUT_HOMEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.live_event_item, LAYOUT_LIVEEVENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.live_matches_container, LAYOUT_LIVEMATCHESCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.livenow_page, LAYOUT_LIVENOWPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.loading_dialog, LAYOUT_LOADINGDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.manage_auto_download, LAYOUT_MANAGEAUTODOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.media_route_btn_container, LAYOUT_MEDIAROUTEBTNCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.network_preference_options, LAYOUT_NETWORKPREFERENCEOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.offline_warning, LAYOUT_OFFLINEWARNING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.player_container, LAYOUT_PLAYERCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.player_controls, LAYOUT_PLAYERCONTROLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.player_overlay, LAYOUT_PLAYEROVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.postmatch_download_button, LAYOUT_POSTMATCHDOWNLOADBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.prematch_download_button, LAYOUT_PREMATCHDOWNLOADBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reminder_button, LAYOUT_REMINDERBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.round_picker, LAYOUT_ROUNDPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.score_toggle, LAYOUT_SCORETOGGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.show_carousel_item, LAYOUT_SHOWCAROUSELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shows_page, LAYOUT_SHOWSPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.simple_fixture_list, LAYOUT_SIMPLEFIXTURELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.single_choice_settings_item, LAYOUT_SINGLECHOICESETTINGSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.storage_settings_item, LAYOUT_STORAGESETTINGSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.storage_settings_options, LAYOUT_STORAGESETTINGSOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tabbed_carousel, LAYOUT_TABBEDCAROUSEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tabbed_carousel_asset_item, LAYOUT_TABBEDCAROUSELASSETITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tabbed_carousel_pager_item, LAYOUT_TABBEDCAROUSELPAGERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tabbed_fixtures, LAYOUT_TABBEDFIXTURES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tabbed_menu, LAYOUT_TABBEDMENU);
  }

  /**
   * Returns a new one-element list holding the base adapters mapper from the data binding library,
   * so the runtime consults that mapper alongside this one. The list capacity of 1 matches the
   * single add.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a layout inflated into one root view. It returns null when layoutId is
   * not among the 59 known layouts; otherwise the root must carry a tag equal to one of the
   * strings listed for that layout, or an exception is thrown. Example: R.layout.epg_overview maps
   * to 13, where "layout-sw600dp/epg_overview_0" yields EpgOverviewBindingSw600dpImpl,
   * "layout/epg_overview_0" yields EpgOverviewBindingImpl, and any other tag throws
   * IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId comes back as 0 from SparseIntArray.get, which is why internal ids start
    // at 1.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown layouts skip the tag check entirely and go straight to the final return null, even
    // when the view has no tag.
    if(localizedLayoutId > 0) {
      // The tag is read once and compared by equals against string literals. A tag that is not a
      // String never matches, so it ends in the IllegalArgumentException of its case.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout with no tag fails here with a plain RuntimeException, before any case is
        // tried.
        throw new RuntimeException("view must have a tag");
      }
      // Each internal id from 1 to 59 has a case below, and each case either returns or throws.
      // For a known layout this method therefore never returns null.
      switch(localizedLayoutId) {
        case LAYOUT_ABOUTAPPOPTIONS: {
          if("layout/about_app_options_0".equals(tag)) {
            // This binding's constructor takes a View array, so the single root is wrapped in a
            // one-element array. The View[] overload passes its caller's array through for the
            // same layout.
            return new AboutAppOptionsBindingImpl(component, new View[]{view});
          }
          // The message is built by MessageFormatter.concat from the fixed text and the received
          // tag. The same closing throw ends each case, after the tag strings accepted for that
          // layout have been tried.
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for about_app_options is invalid. Received: ", tag));
        }
        case LAYOUT_APPVERSION: {
          if("layout/app_version_0".equals(tag)) {
            // app_version's binding takes the View itself, so the View[] overload has no case for
            // it and returns null there.
            return new AppVersionBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for app_version is invalid. Received: ", tag));
        }
        case LAYOUT_AUTODOWNLOADSELECTIONITEM: {
          if("layout/auto_download_selection_item_0".equals(tag)) {
            return new AutoDownloadSelectionItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for auto_download_selection_item is invalid. Received: ", tag));
        }
        case LAYOUT_COUNTDOWNCLOCK: {
          if("layout/countdown_clock_0".equals(tag)) {
            // Wrapped in an array for the same reason as about_app_options, since
            // CountdownClockBindingImpl takes a View array.
            return new CountdownClockBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for countdown_clock is invalid. Received: ", tag));
        }
        case LAYOUT_DOWNLOADCATEGORYHEADER: {
          if("layout/download_category_header_0".equals(tag)) {
            return new DownloadCategoryHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for download_category_header is invalid. Received: ", tag));
        }
        case LAYOUT_DOWNLOADITEMEPISODE: {
          if("layout/download_item_episode_0".equals(tag)) {
            return new DownloadItemEpisodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for download_item_episode is invalid. Received: ", tag));
        }
        case LAYOUT_DOWNLOADITEMMATCH: {
          if("layout/download_item_match_0".equals(tag)) {
            return new DownloadItemMatchBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for download_item_match is invalid. Received: ", tag));
        }
        case LAYOUT_DOWNLOADQUALITYOPTIONS: {
          if("layout/download_quality_options_0".equals(tag)) {
            // DownloadQualityOptionsBindingImpl and DownloadStatusBarBindingImpl below both take
            // View arrays, while the neighbouring download item bindings take a single View.
            return new DownloadQualityOptionsBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for download_quality_options is invalid. Received: ", tag));
        }
        case LAYOUT_DOWNLOADSTATUSBAR: {
          if("layout/download_status_bar_0".equals(tag)) {
            return new DownloadStatusBarBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for download_status_bar is invalid. Received: ", tag));
        }
        case LAYOUT_DRAWERITEM: {
          if("layout/drawer_item_0".equals(tag)) {
            return new DrawerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for drawer_item is invalid. Received: ", tag));
        }
        case LAYOUT_DRAWERMENU: {
          if("layout/drawer_menu_0".equals(tag)) {
            // drawer_menu takes a View array, unlike drawer_item and drawer_profile_item on either
            // side of it, which take a View.
            return new DrawerMenuBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for drawer_menu is invalid. Received: ", tag));
        }
        case LAYOUT_DRAWERPROFILEITEM: {
          if("layout/drawer_profile_item_0".equals(tag)) {
            return new DrawerProfileItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for drawer_profile_item is invalid. Received: ", tag));
        }
        // Two tags are accepted for this id. Each test is an exact string match, so at most one of
        // them can succeed, and testing sw600dp first does not change the result.
        case LAYOUT_EPGOVERVIEW: {
          if("layout-sw600dp/epg_overview_0".equals(tag)) {
            // The sw600dp variant has its own binding class but shares internal id 13 and resource
            // R.layout.epg_overview with the default one.
            return new EpgOverviewBindingSw600dpImpl(component, view);
          }
          if("layout/epg_overview_0".equals(tag)) {
            return new EpgOverviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for epg_overview is invalid. Received: ", tag));
        }
        case LAYOUT_EPISODEITEM: {
          if("layout/episode_item_0".equals(tag)) {
            return new EpisodeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for episode_item is invalid. Received: ", tag));
        }
        case LAYOUT_FEEDBACKVIEW: {
          if("layout/feedback_view_0".equals(tag)) {
            // feedback_view takes a View array, so it also appears in the View[] overload.
            return new FeedbackViewBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for feedback_view is invalid. Received: ", tag));
        }
        case LAYOUT_FILTERBY: {
          if("layout/filter_by_0".equals(tag)) {
            return new FilterByBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for filter_by is invalid. Received: ", tag));
        }
        case LAYOUT_FILTERTEAMITEM: {
          if("layout/filter_team_item_0".equals(tag)) {
            return new FilterTeamItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for filter_team_item is invalid. Received: ", tag));
        }
        case LAYOUT_FILTERYEARITEM: {
          if("layout/filter_year_item_0".equals(tag)) {
            return new FilterYearItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for filter_year_item is invalid. Received: ", tag));
        }
        case LAYOUT_FIXTUREITEM: {
          if("layout/fixture_item_0".equals(tag)) {
            return new FixtureItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for fixture_item is invalid. Received: ", tag));
        }
        case LAYOUT_FIXTURELISTFOOTER: {
          if("layout/fixture_list_footer_0".equals(tag)) {
            return new FixtureListFooterBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for fixture_list_footer is invalid. Received: ", tag));
        }
        // Same two-tag pattern as epg_overview for id 21: the sw600dp and default files each get
        // their own binding class, and a third tag throws.
        case LAYOUT_FRAGMENTAUTODOWNLOADSELECTION: {
          if("layout-sw600dp/fragment_auto_download_selection_0".equals(tag)) {
            return new FragmentAutoDownloadSelectionBindingSw600dpImpl(component, view);
          }
          if("layout/fragment_auto_download_selection_0".equals(tag)) {
            return new FragmentAutoDownloadSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for fragment_auto_download_selection is invalid. Received: ", tag));
        }
        case LAYOUT_FRAGMENTDOWNLOADS: {
          if("layout/fragment_downloads_0".equals(tag)) {
            return new FragmentDownloadsBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for fragment_downloads is invalid. Received: ", tag));
        }
        // fragment_epg, fragment_filter_selection, fragment_match_details and
        // fragment_show_details below all follow the same sw600dp-then-default check.
        case LAYOUT_FRAGMENTEPG: {
          if("layout-sw600dp/fragment_epg_0".equals(tag)) {
            return new FragmentEpgBindingSw600dpImpl(component, view);
          }
          if("layout/fragment_epg_0".equals(tag)) {
            return new FragmentEpgBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for fragment_epg is invalid. Received: ", tag));
        }
        case LAYOUT_FRAGMENTFILTERSELECTION: {
          if("layout-sw600dp/fragment_filter_selection_0".equals(tag)) {
            return new FragmentFilterSelectionBindingSw600dpImpl(component, view);
          }
          if("layout/fragment_filter_selection_0".equals(tag)) {
            return new FragmentFilterSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for fragment_filter_selection is invalid. Received: ", tag));
        }
        case LAYOUT_FRAGMENTFOXDIALOG: {
          if("layout/fragment_fox_dialog_0".equals(tag)) {
            return new FragmentFoxDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for fragment_fox_dialog is invalid. Received: ", tag));
        }
        case LAYOUT_FRAGMENTFULLSCRNPLAYER: {
          if("layout/fragment_fullscrn_player_0".equals(tag)) {
            return new FragmentFullscrnPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for fragment_fullscrn_player is invalid. Received: ", tag));
        }
        case LAYOUT_FRAGMENTLOGIN: {
          if("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for fragment_login is invalid. Received: ", tag));
        }
        case LAYOUT_FRAGMENTMATCHDETAILS: {
          if("layout-sw600dp/fragment_match_details_0".equals(tag)) {
            return new FragmentMatchDetailsBindingSw600dpImpl(component, view);
          }
          if("layout/fragment_match_details_0".equals(tag)) {
            return new FragmentMatchDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for fragment_match_details is invalid. Received: ", tag));
        }
        case LAYOUT_FRAGMENTSETTINGS: {
          if("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for fragment_settings is invalid. Received: ", tag));
        }
        case LAYOUT_FRAGMENTSHOWDETAILS: {
          if("layout-sw600dp/fragment_show_details_0".equals(tag)) {
            return new FragmentShowDetailsBindingSw600dpImpl(component, view);
          }
          if("layout/fragment_show_details_0".equals(tag)) {
            return new FragmentShowDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for fragment_show_details is invalid. Received: ", tag));
        }
        case LAYOUT_FRAGMENTTABBEDPAGE: {
          if("layout/fragment_tabbed_page_0".equals(tag)) {
            return new FragmentTabbedPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for fragment_tabbed_page is invalid. Received: ", tag));
        }
        case LAYOUT_HOMEPAGE: {
          if("layout/home_page_0".equals(tag)) {
            return new HomePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for home_page is invalid. Received: ", tag));
        }
        case LAYOUT_LIVEEVENTITEM: {
          if("layout/live_event_item_0".equals(tag)) {
            return new LiveEventItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for live_event_item is invalid. Received: ", tag));
        }
        case LAYOUT_LIVEMATCHESCONTAINER: {
          if("layout/live_matches_container_0".equals(tag)) {
            return new LiveMatchesContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for live_matches_container is invalid. Received: ", tag));
        }
        // Here the default tag is tested before the sw600dp one, the reverse of the other
        // two-variant cases. Because both tests are exact matches, the outcome for any tag is the
        // same.
        case LAYOUT_LIVENOWPAGE: {
          if("layout/livenow_page_0".equals(tag)) {
            return new LivenowPageBindingImpl(component, view);
          }
          if("layout-sw600dp/livenow_page_0".equals(tag)) {
            return new LivenowPageBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for livenow_page is invalid. Received: ", tag));
        }
        case LAYOUT_LOADINGDIALOG: {
          if("layout/loading_dialog_0".equals(tag)) {
            return new LoadingDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for loading_dialog is invalid. Received: ", tag));
        }
        case LAYOUT_MANAGEAUTODOWNLOAD: {
          if("layout/manage_auto_download_0".equals(tag)) {
            return new ManageAutoDownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for manage_auto_download is invalid. Received: ", tag));
        }
        case LAYOUT_MEDIAROUTEBTNCONTAINER: {
          if("layout/media_route_btn_container_0".equals(tag)) {
            return new MediaRouteBtnContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for media_route_btn_container is invalid. Received: ", tag));
        }
        case LAYOUT_NETWORKPREFERENCEOPTIONS: {
          if("layout/network_preference_options_0".equals(tag)) {
            // The six cases from network_preference_options to postmatch_download_button, ids 39
            // to 44, all wrap the view in an array, since their bindings take View arrays.
            return new NetworkPreferenceOptionsBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for network_preference_options is invalid. Received: ", tag));
        }
        case LAYOUT_OFFLINEWARNING: {
          if("layout/offline_warning_0".equals(tag)) {
            return new OfflineWarningBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for offline_warning is invalid. Received: ", tag));
        }
        case LAYOUT_PLAYERCONTAINER: {
          if("layout/player_container_0".equals(tag)) {
            return new PlayerContainerBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for player_container is invalid. Received: ", tag));
        }
        case LAYOUT_PLAYERCONTROLS: {
          if("layout/player_controls_0".equals(tag)) {
            return new PlayerControlsBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for player_controls is invalid. Received: ", tag));
        }
        case LAYOUT_PLAYEROVERLAY: {
          if("layout/player_overlay_0".equals(tag)) {
            return new PlayerOverlayBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for player_overlay is invalid. Received: ", tag));
        }
        case LAYOUT_POSTMATCHDOWNLOADBUTTON: {
          if("layout/postmatch_download_button_0".equals(tag)) {
            return new PostmatchDownloadButtonBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for postmatch_download_button is invalid. Received: ", tag));
        }
        case LAYOUT_PREMATCHDOWNLOADBUTTON: {
          if("layout/prematch_download_button_0".equals(tag)) {
            // Takes the View directly, unlike postmatch_download_button just above. A View[]
            // request for prematch_download_button therefore falls through to null.
            return new PrematchDownloadButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for prematch_download_button is invalid. Received: ", tag));
        }
        case LAYOUT_REMINDERBUTTON: {
          if("layout/reminder_button_0".equals(tag)) {
            return new ReminderButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for reminder_button is invalid. Received: ", tag));
        }
        case LAYOUT_ROUNDPICKER: {
          if("layout/round_picker_0".equals(tag)) {
            // round_picker takes a View array, while score_toggle below takes a single View.
            return new RoundPickerBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for round_picker is invalid. Received: ", tag));
        }
        case LAYOUT_SCORETOGGLE: {
          if("layout/score_toggle_0".equals(tag)) {
            return new ScoreToggleBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for score_toggle is invalid. Received: ", tag));
        }
        // Two variants for id 49, checked sw600dp first: ShowCarouselItemBindingSw600dpImpl or
        // ShowCarouselItemBindingImpl.
        case LAYOUT_SHOWCAROUSELITEM: {
          if("layout-sw600dp/show_carousel_item_0".equals(tag)) {
            return new ShowCarouselItemBindingSw600dpImpl(component, view);
          }
          if("layout/show_carousel_item_0".equals(tag)) {
            return new ShowCarouselItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for show_carousel_item is invalid. Received: ", tag));
        }
        case LAYOUT_SHOWSPAGE: {
          if("layout/shows_page_0".equals(tag)) {
            return new ShowsPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for shows_page is invalid. Received: ", tag));
        }
        case LAYOUT_SIMPLEFIXTURELIST: {
          if("layout/simple_fixture_list_0".equals(tag)) {
            return new SimpleFixtureListBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for simple_fixture_list is invalid. Received: ", tag));
        }
        case LAYOUT_SINGLECHOICESETTINGSITEM: {
          if("layout/single_choice_settings_item_0".equals(tag)) {
            // single_choice_settings_item takes a View array, while storage_settings_item below
            // takes a View; storage_settings_options after it again takes an array.
            return new SingleChoiceSettingsItemBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for single_choice_settings_item is invalid. Received: ", tag));
        }
        case LAYOUT_STORAGESETTINGSITEM: {
          if("layout/storage_settings_item_0".equals(tag)) {
            return new StorageSettingsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for storage_settings_item is invalid. Received: ", tag));
        }
        case LAYOUT_STORAGESETTINGSOPTIONS: {
          if("layout/storage_settings_options_0".equals(tag)) {
            return new StorageSettingsOptionsBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for storage_settings_options is invalid. Received: ", tag));
        }
        case LAYOUT_TABBEDCAROUSEL: {
          if("layout/tabbed_carousel_0".equals(tag)) {
            // tabbed_carousel takes a View array, while its asset and pager item layouts that
            // follow take a single View.
            return new TabbedCarouselBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for tabbed_carousel is invalid. Received: ", tag));
        }
        case LAYOUT_TABBEDCAROUSELASSETITEM: {
          if("layout/tabbed_carousel_asset_item_0".equals(tag)) {
            return new TabbedCarouselAssetItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for tabbed_carousel_asset_item is invalid. Received: ", tag));
        }
        case LAYOUT_TABBEDCAROUSELPAGERITEM: {
          if("layout/tabbed_carousel_pager_item_0".equals(tag)) {
            return new TabbedCarouselPagerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for tabbed_carousel_pager_item is invalid. Received: ", tag));
        }
        case LAYOUT_TABBEDFIXTURES: {
          if("layout/tabbed_fixtures_0".equals(tag)) {
            return new TabbedFixturesBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for tabbed_fixtures is invalid. Received: ", tag));
        }
        case LAYOUT_TABBEDMENU: {
          // The last case, with two variants for id 59: TabbedMenuBindingSw600dpImpl for the
          // sw600dp tag, otherwise TabbedMenuBindingImpl for the default tag.
          if("layout-sw600dp/tabbed_menu_0".equals(tag)) {
            return new TabbedMenuBindingSw600dpImpl(component, view);
          }
          if("layout/tabbed_menu_0".equals(tag)) {
            return new TabbedMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for tabbed_menu is invalid. Received: ", tag));
        }
      }
    }
    // Reached only when layoutId is absent from INTERNAL_LAYOUT_ID_LOOKUP, so layouts handled
    // elsewhere get null rather than an exception.
    return null;
  }

  /**
   * Maps a root view's tag string back to its layout resource id through InnerLayoutIdLookup. A
   * null or unknown tag gives 0. Both variant tags of a layout give the same id; for example
   * "layout-sw600dp/tabbed_menu_0" and "layout/tabbed_menu_0" both give R.layout.tabbed_menu.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 at once. The map stores no null key, so a lookup would have missed
    // anyway.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null check, so an unknown tag returns 0 instead of
    // throwing NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the binding variable name for a numeric id from InnerBrLookup; for example 34 gives
   * "viewModel" and 0 gives "_all". Ids outside 0 to 35 give null, since SparseArray.get returns
   * null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds the binding for a layout whose root is given as an array of views. It returns null for
   * a null or empty array, for an unknown layout, and for any known layout outside the 17 handled
   * here, such as app_version. A null tag or an unmatched tag on a handled layout throws, as in
   * the single-view overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked first so that reading views[0] below cannot fail on a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read and checked; views from index 1 on are passed to the
      // constructor without any tag check here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Cases follow no numeric order, which does not matter in a switch. A known id without a
      // case, such as LAYOUT_APPVERSION, leaves the switch after the tag null check and returns
      // null instead of throwing.
      switch(localizedLayoutId) {
        case LAYOUT_ABOUTAPPOPTIONS: {
          if("layout/about_app_options_0".equals(tag)) {
            // The caller's array is handed to the constructor as is; this method makes no copy of
            // it.
            return new AboutAppOptionsBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for about_app_options is invalid. Received: ", tag));
        }
        case LAYOUT_COUNTDOWNCLOCK: {
          if("layout/countdown_clock_0".equals(tag)) {
            return new CountdownClockBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for countdown_clock is invalid. Received: ", tag));
        }
        case LAYOUT_DRAWERMENU: {
          if("layout/drawer_menu_0".equals(tag)) {
            return new DrawerMenuBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for drawer_menu is invalid. Received: ", tag));
        }
        case LAYOUT_FEEDBACKVIEW: {
          if("layout/feedback_view_0".equals(tag)) {
            return new FeedbackViewBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for feedback_view is invalid. Received: ", tag));
        }
        case LAYOUT_ROUNDPICKER: {
          if("layout/round_picker_0".equals(tag)) {
            return new RoundPickerBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for round_picker is invalid. Received: ", tag));
        }
        case LAYOUT_SINGLECHOICESETTINGSITEM: {
          if("layout/single_choice_settings_item_0".equals(tag)) {
            return new SingleChoiceSettingsItemBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for single_choice_settings_item is invalid. Received: ", tag));
        }
        case LAYOUT_TABBEDFIXTURES: {
          if("layout/tabbed_fixtures_0".equals(tag)) {
            return new TabbedFixturesBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for tabbed_fixtures is invalid. Received: ", tag));
        }
        // None of the 17 layouts handled here has an sw600dp variant, so each case accepts only
        // its default tag.
        case LAYOUT_DOWNLOADQUALITYOPTIONS: {
          if("layout/download_quality_options_0".equals(tag)) {
            return new DownloadQualityOptionsBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for download_quality_options is invalid. Received: ", tag));
        }
        case LAYOUT_DOWNLOADSTATUSBAR: {
          if("layout/download_status_bar_0".equals(tag)) {
            return new DownloadStatusBarBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for download_status_bar is invalid. Received: ", tag));
        }
        case LAYOUT_STORAGESETTINGSOPTIONS: {
          if("layout/storage_settings_options_0".equals(tag)) {
            return new StorageSettingsOptionsBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for storage_settings_options is invalid. Received: ", tag));
        }
        case LAYOUT_TABBEDCAROUSEL: {
          if("layout/tabbed_carousel_0".equals(tag)) {
            return new TabbedCarouselBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for tabbed_carousel is invalid. Received: ", tag));
        }
        case LAYOUT_NETWORKPREFERENCEOPTIONS: {
          if("layout/network_preference_options_0".equals(tag)) {
            return new NetworkPreferenceOptionsBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for network_preference_options is invalid. Received: ", tag));
        }
        case LAYOUT_OFFLINEWARNING: {
          if("layout/offline_warning_0".equals(tag)) {
            return new OfflineWarningBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for offline_warning is invalid. Received: ", tag));
        }
        case LAYOUT_PLAYERCONTAINER: {
          if("layout/player_container_0".equals(tag)) {
            return new PlayerContainerBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for player_container is invalid. Received: ", tag));
        }
        case LAYOUT_PLAYERCONTROLS: {
          if("layout/player_controls_0".equals(tag)) {
            return new PlayerControlsBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for player_controls is invalid. Received: ", tag));
        }
        case LAYOUT_PLAYEROVERLAY: {
          if("layout/player_overlay_0".equals(tag)) {
            return new PlayerOverlayBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for player_overlay is invalid. Received: ", tag));
        }
        // The last of the 17 cases. The single-view counterpart of each case wraps its view in a
        // one-element array and calls the same constructor.
        case LAYOUT_POSTMATCHDOWNLOADBUTTON: {
          if("layout/postmatch_download_button_0".equals(tag)) {
            return new PostmatchDownloadButtonBindingImpl(component, views);
          }
          throw new IllegalArgumentException(MessageFormatter.concat("The tag for postmatch_download_button is invalid. Received: ", tag));
        }
      }
    }
    // Covers unknown layouts and known layouts whose bindings take a single View.
    return null;
  }

  /**
   * Binding variable ids 0 to 35, one name each. The capacity of 36 matches the 36 puts, and
   * within this class only convertBrIdToString reads the table.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(36);

    static {
      // Id 0 is "_all", and ids 1 to 35 follow in alphabetical order of name, so each name's id is
      // its position in that order.
      sKeys.put(0, "_all");
      sKeys.put(1, "asset");
      sKeys.put(2, "awayTeamCode");
      sKeys.put(3, "awayTeamLogo");
      sKeys.put(4, "clickHandler");
      sKeys.put(5, "clickListener");
      sKeys.put(6, "description");
      sKeys.put(7, "descriptionTextColor");
      sKeys.put(8, "downloadProgress");
      sKeys.put(9, "downloadStatusIconState");
      sKeys.put(10, "downloadStatusIconVisibility");
      sKeys.put(11, "fixture");
      sKeys.put(12, "handler");
      sKeys.put(13, "homeTeamCode");
      sKeys.put(14, "homeTeamLogo");
      sKeys.put(15, "inEditMode");
      sKeys.put(16, "isAtLiveEdge");
      sKeys.put(17, "isFirstCell");
      sKeys.put(18, "isLastCell");
      sKeys.put(19, "isLoggedIn");
      sKeys.put(20, "isVODStream");
      sKeys.put(21, "item");
      sKeys.put(22, "liveEvent");
      sKeys.put(23, "message");
      sKeys.put(24, "messageTextColor");
      sKeys.put(25, "onAirDate");
      sKeys.put(26, "param");
      sKeys.put(27, "preMatchStarted");
      sKeys.put(28, "publishDate");
      sKeys.put(29, "round");
      sKeys.put(30, "showPageIndicator");
      sKeys.put(31, "showScore");
      sKeys.put(32, "team");
      sKeys.put(33, "venue");
      sKeys.put(34, "viewModel");
      sKeys.put(35, "year");
    }
  }

  /**
   * Tag string to layout resource id, used by getLayoutId. It holds 68 entries for 59 layouts
   * because nine layouts have both a default and an sw600dp tag, and both keys map to the same
   * resource id.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(68);

    static {
      // Each key is the same literal getDataBinder compares against, so a tag accepted there also
      // resolves here to the resource id whose internal id picked that case.
      sKeys.put("layout/about_app_options_0", R.layout.about_app_options);
      sKeys.put("layout/app_version_0", R.layout.app_version);
      sKeys.put("layout/auto_download_selection_item_0", R.layout.auto_download_selection_item);
      sKeys.put("layout/countdown_clock_0", R.layout.countdown_clock);
      sKeys.put("layout/download_category_header_0", R.layout.download_category_header);
      sKeys.put("layout/download_item_episode_0", R.layout.download_item_episode);
      sKeys.put("layout/download_item_match_0", R.layout.download_item_match);
      sKeys.put("layout/download_quality_options_0", R.layout.download_quality_options);
      sKeys.put("layout/download_status_bar_0", R.layout.download_status_bar);
      sKeys.put("layout/drawer_item_0", R.layout.drawer_item);
      sKeys.put("layout/drawer_menu_0", R.layout.drawer_menu);
      sKeys.put("layout/drawer_profile_item_0", R.layout.drawer_profile_item);
      // Two keys, one resource: both epg_overview tags give R.layout.epg_overview, so getLayoutId
      // cannot tell the variants apart; only getDataBinder does, by comparing the tag.
      sKeys.put("layout-sw600dp/epg_overview_0", R.layout.epg_overview);
      sKeys.put("layout/epg_overview_0", R.layout.epg_overview);
      sKeys.put("layout/episode_item_0", R.layout.episode_item);
      sKeys.put("layout/feedback_view_0", R.layout.feedback_view);
      sKeys.put("layout/filter_by_0", R.layout.filter_by);
      sKeys.put("layout/filter_team_item_0", R.layout.filter_team_item);
      sKeys.put("layout/filter_year_item_0", R.layout.filter_year_item);
      sKeys.put("layout/fixture_item_0", R.layout.fixture_item);
      sKeys.put("layout/fixture_list_footer_0", R.layout.fixture_list_footer);
      sKeys.put("layout-sw600dp/fragment_auto_download_selection_0", R.layout.fragment_auto_download_selection);
      sKeys.put("layout/fragment_auto_download_selection_0", R.layout.fragment_auto_download_selection);
      sKeys.put("layout/fragment_downloads_0", R.layout.fragment_downloads);
      sKeys.put("layout-sw600dp/fragment_epg_0", R.layout.fragment_epg);
      sKeys.put("layout/fragment_epg_0", R.layout.fragment_epg);
      sKeys.put("layout-sw600dp/fragment_filter_selection_0", R.layout.fragment_filter_selection);
      sKeys.put("layout/fragment_filter_selection_0", R.layout.fragment_filter_selection);
      sKeys.put("layout/fragment_fox_dialog_0", R.layout.fragment_fox_dialog);
      sKeys.put("layout/fragment_fullscrn_player_0", R.layout.fragment_fullscrn_player);
      sKeys.put("layout/fragment_login_0", R.layout.fragment_login);
      sKeys.put("layout-sw600dp/fragment_match_details_0", R.layout.fragment_match_details);
      sKeys.put("layout/fragment_match_details_0", R.layout.fragment_match_details);
      sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
      sKeys.put("layout-sw600dp/fragment_show_details_0", R.layout.fragment_show_details);
      sKeys.put("layout/fragment_show_details_0", R.layout.fragment_show_details);
      sKeys.put("layout/fragment_tabbed_page_0", R.layout.fragment_tabbed_page);
      sKeys.put("layout/home_page_0", R.layout.home_page);
      sKeys.put("layout/live_event_item_0", R.layout.live_event_item);
      sKeys.put("layout/live_matches_container_0", R.layout.live_matches_container);
      // Put order among the two livenow_page keys does not matter, because the keys differ and
      // both give R.layout.livenow_page.
      sKeys.put("layout/livenow_page_0", R.layout.livenow_page);
      sKeys.put("layout-sw600dp/livenow_page_0", R.layout.livenow_page);
      sKeys.put("layout/loading_dialog_0", R.layout.loading_dialog);
      sKeys.put("layout/manage_auto_download_0", R.layout.manage_auto_download);
      sKeys.put("layout/media_route_btn_container_0", R.layout.media_route_btn_container);
      sKeys.put("layout/network_preference_options_0", R.layout.network_preference_options);
      sKeys.put("layout/offline_warning_0", R.layout.offline_warning);
      sKeys.put("layout/player_container_0", R.layout.player_container);
      sKeys.put("layout/player_controls_0", R.layout.player_controls);
      sKeys.put("layout/player_overlay_0", R.layout.player_overlay);
      sKeys.put("layout/postmatch_download_button_0", R.layout.postmatch_download_button);
      sKeys.put("layout/prematch_download_button_0", R.layout.prematch_download_button);
      sKeys.put("layout/reminder_button_0", R.layout.reminder_button);
      sKeys.put("layout/round_picker_0", R.layout.round_picker);
      sKeys.put("layout/score_toggle_0", R.layout.score_toggle);
      sKeys.put("layout-sw600dp/show_carousel_item_0", R.layout.show_carousel_item);
      sKeys.put("layout/show_carousel_item_0", R.layout.show_carousel_item);
      sKeys.put("layout/shows_page_0", R.layout.shows_page);
      sKeys.put("layout/simple_fixture_list_0", R.layout.simple_fixture_list);
      sKeys.put("layout/single_choice_settings_item_0", R.layout.single_choice_settings_item);
      sKeys.put("layout/storage_settings_item_0", R.layout.storage_settings_item);
      sKeys.put("layout/storage_settings_options_0", R.layout.storage_settings_options);
      sKeys.put("layout/tabbed_carousel_0", R.layout.tabbed_carousel);
      sKeys.put("layout/tabbed_carousel_asset_item_0", R.layout.tabbed_carousel_asset_item);
      sKeys.put("layout/tabbed_carousel_pager_item_0", R.layout.tabbed_carousel_pager_item);
      sKeys.put("layout/tabbed_fixtures_0", R.layout.tabbed_fixtures);
      sKeys.put("layout-sw600dp/tabbed_menu_0", R.layout.tabbed_menu);
      // Final entry. With the sw600dp key just above, tabbed_menu is the ninth layout stored under
      // two keys, which brings the total to 68.
      sKeys.put("layout/tabbed_menu_0", R.layout.tabbed_menu);
    }
  }
}
