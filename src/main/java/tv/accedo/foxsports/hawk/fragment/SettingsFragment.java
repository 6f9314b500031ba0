/*
 * Builds the settings screen from Appgrid configuration. The page whose id arrives in the fragment
 * arguments lists containers, and each container's template decides which options block is
 * inflated into the settings container, with a divider between blocks. Network-type and quality
 * choices are written to the injected D2GModel on click and then read back to mark the selected
 * row, so the view shows the stored value. A media broadcast receiver, registered while the view
 * exists, and onStart both refresh the storage block's status. Link items open their URL in
 * another app and may send an analytics event first.
 */
package tv.accedo.foxsports.hawk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import ui.clicklisteners.SettingsDrawerClickListener;
import tv.accedo.foxsports.hawk.Injector;
import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.databinding.AboutAppOptionsBinding;
import tv.accedo.foxsports.hawk.databinding.AppVersionBinding;
import tv.accedo.foxsports.hawk.databinding.DownloadQualityOptionsBinding;
import tv.accedo.foxsports.hawk.databinding.FragmentSettingsBinding;
import tv.accedo.foxsports.hawk.databinding.NetworkPreferenceOptionsBinding;
import tv.accedo.foxsports.hawk.databinding.StorageSettingsOptionsBinding;
import tv.accedo.foxsports.hawk.manager.AnalyticsManager;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ListItemEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.MenuEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.MenuItemEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.PageEntry;
import tv.accedo.foxsports.hawk.offline.D2GModel;
import tv.accedo.foxsports.hawk.offline.DownloadSettings;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;
import tv.accedo.foxsports.hawk.view.FoxTextView;

/**
 * Implements View.OnClickListener itself so every option row and link created in onViewCreated
 * routes to the single onClick, which tells them apart by view id.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {
    public FragmentSettingsBinding fragmentBinding;
    /**
     * The three option bindings stay null unless the page has a container with the matching
     * template, and every method that touches them checks for null first.
     */
    public NetworkPreferenceOptionsBinding networkPreferenceBinding;
    public DownloadQualityOptionsBinding downloadQualityBinding;
    public StorageSettingsOptionsBinding storageSettingsBinding;

    /**
     * Injected at construction; it both stores and returns the saved download network type and
     * quality.
     */
    public D2GModel d2gModel = Injector.INSTANCE.provideD2GModel();

    /**
     * Set from the arguments in onCreate; stays null when the fragment was created without
     * arguments.
     */
    public String pageEntryId = null;

    /**
     * Stores the id in the argument Bundle rather than a field so the framework restores it when
     * the fragment is recreated; onCreate reads it back under the same "PAGE_ENTRY_ID" key.
     */
    public static SettingsFragment newInstance(String pageEntryId) {
        SettingsFragment frag = new SettingsFragment();

        Bundle arguments = new Bundle();
        arguments.putString("PAGE_ENTRY_ID", pageEntryId);
        frag.setArguments(arguments);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.pageEntryId = getArguments().getString("PAGE_ENTRY_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        this.fragmentBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false);

        return fragmentBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters the media receiver registered in onViewCreated, so it stops calling
        // refreshStorage for a view that no longer exists.
        setMediaReceiverEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs after onViewCreated, so the storage binding already exists here when the
        // page has a storage container; status is refreshed each time the screen becomes visible
        // again.
        refreshStorage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(fragmentBinding.toolbar);

        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            // A white drawer arrow replaces the default up indicator, and the navigation click
            // goes to SettingsDrawerClickListener rather than to the activity's options menu.
            DrawerArrowDrawable arrowDrawable = new DrawerArrowDrawable(getContext());
            arrowDrawable.setColor(Color.WHITE);

            supportActionBar.setHomeAsUpIndicator(arrowDrawable);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        fragmentBinding.toolbar.setNavigationOnClickListener(new SettingsDrawerClickListener(this));

        // The title is the display text of the first main-menu item whose page uses the "settings"
        // template, compared case-insensitively, and it is looked up independently of pageEntryId.
        // Menu item ids missing from the item map are skipped. Any exception, such as a missing
        // main menu, leaves the title empty.
        String title = "";
        try {
            AppgridManager appgridManager = AppgridManager.getInstance();
            AppgridData appgridData = appgridManager.getAppgridData();
            String mainMenuEntryId = appgridData.getMetaData().getMainMenuEntryId();
            MenuEntry mainMenuEntry = appgridData.getMenuMap().get(mainMenuEntryId);
            for (String menuItemEntryId : mainMenuEntry.getItems()) {
                MenuItemEntry menuItemEntry = appgridData.getMenuItemMap().get(menuItemEntryId);
                if (menuItemEntry == null) continue;

                PageEntry page = appgridData.getPageMap().get(menuItemEntry.getPageEntryId());
                if (page != null && page.getTemplate().equalsIgnoreCase("settings")) {
                    title = menuItemEntry.getDisplayText();
                    break;
                }
            }
        } catch (Exception e) {}
        fragmentBinding.toolbarTitle.setText(title);

        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view.
        setMediaReceiverEnabled(true);

        AppgridManager appgridManager = AppgridManager.getInstance();
        AppgridData appgridData = appgridManager.getAppgridData();
        // Content is built only when the CommonUtil check passes and the data reports itself
        // complete; otherwise the screen shows just the toolbar.
        if (!CommonUtil.isNullFound(appgridData, pageEntryId) && appgridData.isDataComplete()) {
            PageEntry pageEntry = appgridData.getPageMap().get(pageEntryId);
            if (pageEntry != null && !CommonUtil.isNull(pageEntry.getContainers())) {
                // Containers are processed in page order, and each block is inflated with
                // attachToRoot true, so blocks stack in the settings container in that same order.
                for (int i = 0; i < pageEntry.getContainers().size(); i++) {
                    String containerId = pageEntry.getContainers().get(i);
                    ContainerEntry containerEntry = appgridData.getContainerMap().get(containerId);
                    if (containerEntry != null) {
                        if ("networkDownloadPreference".equalsIgnoreCase(containerEntry.getTemplate())) {
                            String displayText = containerEntry.getDisplaytext();
                            // If the page has more than one container with this template, the
                            // field is overwritten, so clicks and selection updates then affect
                            // only the last block's state lookup.
                            networkPreferenceBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                                    R.layout.network_preference_options, fragmentBinding.settingsItemContainer, true);
                            networkPreferenceBinding.networkPreferenceTitle.setText(displayText);
                            // Row labels are fixed strings; only the section title comes from the
                            // container's display text.
                            networkPreferenceBinding.wifiOnly.getTitle().setText("Wifi Only");
                            networkPreferenceBinding.wifiOnly.setOnClickListener(this);
                            networkPreferenceBinding.wifiAndCellular.getTitle().setText("Wifi + Mobile Data");
                            networkPreferenceBinding.wifiAndCellular.setOnClickListener(this);
                            // Marks the saved network type right after inflation, before any click
                            // happens.
                            updateNetworkTypeSelection();
                        } else if ("qualityDownloadPreference".equalsIgnoreCase(containerEntry.getTemplate())) {
                            String displayText = containerEntry.getDisplaytext();
                            downloadQualityBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                                    R.layout.download_quality_options, fragmentBinding.settingsItemContainer, true);
                            downloadQualityBinding.downloadQualityTitle.setText(displayText);
                            downloadQualityBinding.videoQualityLow.getTitle().setText("Low");
                            downloadQualityBinding.videoQualityLow.setOnClickListener(this);
                            downloadQualityBinding.videoQualityMed.getTitle().setText("Medium");
                            downloadQualityBinding.videoQualityMed.setOnClickListener(this);
                            downloadQualityBinding.videoQualityHigh.getTitle().setText("High");
                            downloadQualityBinding.videoQualityHigh.setOnClickListener(this);
                            updateQualitySelection();
                        } else if ("deviceStoragePreference".equalsIgnoreCase(containerEntry.getTemplate())) {
                            String displayText = containerEntry.getDisplaytext();
                            storageSettingsBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                                    R.layout.storage_settings_options, fragmentBinding.settingsItemContainer, true);
                            // No click handling is set here; the storage view's status is
                            // refreshed separately through refreshStorage.
                            storageSettingsBinding.storageSettingsTitle.setText(displayText);
                        } else if ("list".equalsIgnoreCase(containerEntry.getTemplate())) {
                            LayoutInflater inflater = LayoutInflater.from(getContext());
                            AboutAppOptionsBinding aboutAppOptionsBinding = DataBindingUtil.inflate(inflater,
                                    R.layout.about_app_options, fragmentBinding.settingsItemContainer, true);
                            aboutAppOptionsBinding.aboutOptionsTitle.setText(containerEntry.getDisplaytext());

                            AppgridData listItemData = AppgridManager.getInstance().getAppgridData();
                            // Items are resolved through the list item map. Ids with no entry are
                            // skipped, and templates other than "version" and "link" add nothing.
                            for (String itemId : containerEntry.getItems()) {
                                ListItemEntry itemEntry = listItemData.getListItemMap().get(itemId);
                                if (itemEntry == null) continue;
                                if ("version".equalsIgnoreCase(itemEntry.getTemplate())) {
                                    AppVersionBinding appVersionBinding = DataBindingUtil.inflate(inflater,
                                            R.layout.app_version, fragmentBinding.settingsItemContainer, true);
                                    appVersionBinding.appVersionLabel.setText(itemEntry.getDisplaytext());
                                    // With the fixed values this produces "V1.7.0#81".
                                    appVersionBinding.appVersion.setText(String.format("V%s#%s", "1.7.0", 81));
                                } else if ("link".equalsIgnoreCase(itemEntry.getTemplate())) {
                                    FoxTextView httpLinkView = new FoxTextView(getContext());
                                    // Every link view shares this id so onClick reaches the link
                                    // case for all of them; the entry stored in the tag tells them
                                    // apart.
                                    httpLinkView.setId(R.id.httpLinkItem);
                                    httpLinkView.setText(itemEntry.getDisplaytext());
                                    httpLinkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.http_link_item_text_size));
                                    httpLinkView.setTextColor(getResources().getColor(R.color.primary_blue));
                                    httpLinkView.setTypeface(UIUtil.getTypefaceByIndex(1));
                                    httpLinkView.setTag(itemEntry);
                                    httpLinkView.setOnClickListener(this);
                                    LinearLayout.LayoutParams httpLinkViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    httpLinkViewParams.topMargin = UIUtil.getDimension(R.dimen.global_gap);
                                    httpLinkViewParams.bottomMargin = UIUtil.getDimension(R.dimen.global_gap);
                                    fragmentBinding.settingsItemContainer.addView(httpLinkView, httpLinkViewParams);
                                }
                            }
                        }
                        // A divider follows each found container except the one at the last index,
                        // including containers with an unrecognized template. With three
                        // containers, dividers go after indices 0 and 1. A container id missing
                        // from the map adds neither a block nor a divider.
                        if (i != pageEntry.getContainers().size() - 1) {
                            View sectionDivider = new View(getContext());
                            sectionDivider.setBackgroundColor(UIUtil.getColor(R.color.disabled_gray));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    UIUtil.getDimension(R.dimen.settings_page_section_divider_height));
                            layoutParams.topMargin = UIUtil.getDimension(R.dimen.global_gap);
                            layoutParams.bottomMargin = UIUtil.getDimension(R.dimen.global_gap);
                            sectionDivider.setLayoutParams(layoutParams);
                            fragmentBinding.settingsItemContainer.addView(sectionDivider);
                        }
                    }
                }
            }
        }
    }

    public final void refreshStorage() {
        // Does nothing when the page had no storage container, or before onViewCreated has created
        // one.
        if (storageSettingsBinding != null) {
            storageSettingsBinding.storageSettings.refreshStorageStatus();
        }
    }

    /**
     * Reads the stored type from d2gModel and selects the matching row. If the stored value is
     * neither WIFI_ONLY nor WIFI_AND_MOBILE, both rows stay unselected.
     */
    public final void updateNetworkTypeSelection() {
        if (networkPreferenceBinding == null) return;

        DownloadSettings.NetworkType networkType = d2gModel.getDownloadNetworkType();
        networkPreferenceBinding.wifiOnly.setSelected(networkType == DownloadSettings.NetworkType.WIFI_ONLY);
        networkPreferenceBinding.wifiAndCellular.setSelected(networkType == DownloadSettings.NetworkType.WIFI_AND_MOBILE);
    }

    /**
     * Follows the same pattern for quality: at most one of the three rows is selected, the one
     * matching the stored value.
     */
    public final void updateQualitySelection() {
        if (downloadQualityBinding == null) return;

        DownloadSettings.Quality quality = d2gModel.getDownloadQuality();
        downloadQualityBinding.videoQualityLow.setSelected(quality == DownloadSettings.Quality.LOW);
        downloadQualityBinding.videoQualityMed.setSelected(quality == DownloadSettings.Quality.MEDIUM);
        downloadQualityBinding.videoQualityHigh.setSelected(quality == DownloadSettings.Quality.HIGH);
    }

    /**
     * Always unregisters first, so repeated calls with true never register the receiver twice.
     * Unregistering a receiver that is not registered throws, and the catch absorbs that. With
     * false the method only unregisters.
     */
    public final void setMediaReceiverEnabled(boolean enable) {
        try {
            getActivity().unregisterReceiver(mediaReceiver);
        } catch (Exception e) {

        }
        if (enable) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
            intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            // With a data scheme set, the filter only matches intents whose data is a file URI;
            // media intents with no data do not match.
            intentFilter.addDataScheme("file");

            getActivity().registerReceiver(mediaReceiver, intentFilter);
        }
    }

    // Refreshes the storage status whenever a media state change is received.
    public BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every matching action leads to the same refresh; the intent's action and data are
            // not inspected.
            refreshStorage();
        }
    };

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Link views open their URL, while network and quality rows save
        // the choice and then reselect from the saved value.
        switch (view.getId()) {
            case R.id.httpLinkItem:
                ListItemEntry itemEntry = (ListItemEntry) view.getTag();
                // Analytics are sent only for entries that carry Adobe data, and always before the
                // link is opened.
                if (itemEntry != null && itemEntry.containsAdobeData()) {
                    AnalyticsManager.getInstance().trackListItem(itemEntry);
                }

                // Any exception from parsing the URL or starting the activity, such as
                // ActivityNotFoundException when no app handles the link, is caught, and the click
                // does nothing further.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemEntry.getConstructedUrl()));
                    // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.wifiOnly:
                // Saving before updating makes the selection reflect what d2gModel returns, not
                // just which row was clicked.
                d2gModel.saveDownloadNetworkType(DownloadSettings.NetworkType.WIFI_ONLY);
                updateNetworkTypeSelection();
                break;
            case R.id.wifiAndCellular:
                d2gModel.saveDownloadNetworkType(DownloadSettings.NetworkType.WIFI_AND_MOBILE);
                updateNetworkTypeSelection();
                break;
            case R.id.videoQualityLow:
                d2gModel.saveDownloadQuality(DownloadSettings.Quality.LOW);
                updateQualitySelection();
                break;
            case R.id.videoQualityMed:
                d2gModel.saveDownloadQuality(DownloadSettings.Quality.MEDIUM);
                updateQualitySelection();
                break;
            case R.id.videoQualityHigh:
                d2gModel.saveDownloadQuality(DownloadSettings.Quality.HIGH);
                updateQualitySelection();
                break;
        }
    }
}
