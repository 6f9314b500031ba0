/*
 * Sends page-view analytics to the Adobe Mobile SDK and also holds player-event hooks. A single
 * shared instance is used: onApplicationCreated hands the SDK the application context, and then
 * trackMenuItem, trackListItem and trackPage each build a context-data map and report it with
 * Analytics.trackState under the entry's state name. Each map starts with the company, brand and
 * site from the analytics config when one is loaded. It then adds whichever section, content-type
 * and page-name values the entry carries. trackLoginPage and trackShowDetailsPage resolve a page
 * entry from an id held in the loaded metadata and pass it through trackPage.
 */
package tv.accedo.foxsports.hawk.manager;

import android.app.Application;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.HashMap;
import java.util.Map;

import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ListItemEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.MenuItemEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.PageEntry;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.AnalyticsConfig;
import tv.accedo.foxsports.hawk.playback.Playable;

import static tv.accedo.foxsports.hawk.util.CommonUtil.isNull;

public class AnalyticsManager {
    /**
     * Lazily created shared instance; getInstance is synchronized, so two threads calling it at
     * once cannot each create one.
     */
    public static AnalyticsManager instance;

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null)
            instance = new AnalyticsManager();
        return instance;
    }

    /**
     * Call this before tracking so the SDK has a context to work with. The application context is
     * passed rather than the Application itself, and a null argument leaves the SDK without a
     * context.
     */
    public void onApplicationCreated(Application application) {
        if (application != null) {
            Config.setContext(application.getApplicationContext());
        }
    }

    /**
     * A null entry is ignored, so callers can pass a possibly missing menu item without checking
     * it first.
     */
    public void trackMenuItem(MenuItemEntry menuItem) {
        if (menuItem == null)
            return;

        // Site-wide keys come first. If the analytics config has not been loaded, the hit is still
        // sent, just without company, brand and site.
        AnalyticsConfig analyticsConfig = AppgridManager.getInstance().getAnalyticsConfig();
        Map<String, Object> contextData = new HashMap<>();
        if (analyticsConfig != null) {
            contextData.put("pageinfo.company", analyticsConfig.getCompany());
            contextData.put("pageinfo.brand", analyticsConfig.getBrand());
            contextData.put("pageinfo.site", analyticsConfig.getSite());
        }

        // Each optional key is added only when isNull rejects its value. An entry that sets only
        // section and section3 yields pageinfo.section and pageinfo.section3, with no
        // pageinfo.section2 in between.
        if (!isNull(menuItem.getAdobeAnalyticsSection())) {
            contextData.put("pageinfo.section", menuItem.getAdobeAnalyticsSection());
        }
        if (!isNull(menuItem.getAdobeAnalyticsSection2())) {
            contextData.put("pageinfo.section2", menuItem.getAdobeAnalyticsSection2());
        }
        if (!isNull(menuItem.getAdobeAnalyticsSection3())) {
            contextData.put("pageinfo.section3", menuItem.getAdobeAnalyticsSection3());
        }
        if (!isNull(menuItem.getAdobeAnalyticsSection4())) {
            contextData.put("pageinfo.section4", menuItem.getAdobeAnalyticsSection4());
        }
        if (!isNull(menuItem.getAdobeAnalyticsSection5())) {
            contextData.put("pageinfo.section5", menuItem.getAdobeAnalyticsSection5());
        }

        if (!isNull(menuItem.getAdobeAnalyticsContentType())) {
            contextData.put("pageinfo.contenttype", menuItem.getAdobeAnalyticsContentType());
        }

        // The page name goes under the SDK's top-level pageName key rather than under the pageinfo
        // prefix.
        if (!isNull(menuItem.getAdobeAnalyticsPageName())) {
            contextData.put("pageName", menuItem.getAdobeAnalyticsPageName());
        }
        // The state name is passed as is, whatever the entry holds; the map carries everything
        // else.
        Analytics.trackState(menuItem.getAdobeAnalyticsStateName(), contextData);
    }

    /**
     * Builds the same key set as trackMenuItem from a list item's fields; the three track methods
     * must keep their key lists in step.
     */
    public void trackListItem(ListItemEntry listItem) {
        if (listItem == null)
            return;

        AnalyticsConfig analyticsConfig = AppgridManager.getInstance().getAnalyticsConfig();
        Map<String, Object> contextData = new HashMap<>();
        if (analyticsConfig != null) {
            contextData.put("pageinfo.company", analyticsConfig.getCompany());
            contextData.put("pageinfo.brand", analyticsConfig.getBrand());
            contextData.put("pageinfo.site", analyticsConfig.getSite());
        }

        if (!isNull(listItem.getAdobeAnalyticsSection())) {
            contextData.put("pageinfo.section", listItem.getAdobeAnalyticsSection());
        }
        if (!isNull(listItem.getAdobeAnalyticsSection2())) {
            contextData.put("pageinfo.section2", listItem.getAdobeAnalyticsSection2());
        }
        if (!isNull(listItem.getAdobeAnalyticsSection3())) {
            contextData.put("pageinfo.section3", listItem.getAdobeAnalyticsSection3());
        }
        if (!isNull(listItem.getAdobeAnalyticsSection4())) {
            contextData.put("pageinfo.section4", listItem.getAdobeAnalyticsSection4());
        }
        if (!isNull(listItem.getAdobeAnalyticsSection5())) {
            contextData.put("pageinfo.section5", listItem.getAdobeAnalyticsSection5());
        }

        if (!isNull(listItem.getAdobeAnalyticsContentType())) {
            contextData.put("pageinfo.contenttype", listItem.getAdobeAnalyticsContentType());
        }

        if (!isNull(listItem.getAdobeAnalyticsPageName())) {
            contextData.put("pageName", listItem.getAdobeAnalyticsPageName());
        }
        Analytics.trackState(listItem.getAdobeAnalyticsStateName(), contextData);
    }

    /**
     * Same mapping for a page entry. The login and show-details helpers below go through here, so
     * this null check also covers a page id that is absent from the page map.
     */
    public void trackPage(PageEntry pageEntry) {
        if (pageEntry == null)
            return;

        AnalyticsConfig analyticsConfig = AppgridManager.getInstance().getAnalyticsConfig();
        Map<String, Object> contextData = new HashMap<>();
        if (analyticsConfig != null) {
            contextData.put("pageinfo.company", analyticsConfig.getCompany());
            contextData.put("pageinfo.brand", analyticsConfig.getBrand());
            contextData.put("pageinfo.site", analyticsConfig.getSite());
        }

        if (!isNull(pageEntry.getAdobeAnalyticsSection())) {
            contextData.put("pageinfo.section", pageEntry.getAdobeAnalyticsSection());
        }
        if (!isNull(pageEntry.getAdobeAnalyticsSection2())) {
            contextData.put("pageinfo.section2", pageEntry.getAdobeAnalyticsSection2());
        }
        if (!isNull(pageEntry.getAdobeAnalyticsSection3())) {
            contextData.put("pageinfo.section3", pageEntry.getAdobeAnalyticsSection3());
        }
        if (!isNull(pageEntry.getAdobeAnalyticsSection4())) {
            contextData.put("pageinfo.section4", pageEntry.getAdobeAnalyticsSection4());
        }
        if (!isNull(pageEntry.getAdobeAnalyticsSection5())) {
            contextData.put("pageinfo.section5", pageEntry.getAdobeAnalyticsSection5());
        }

        if (!isNull(pageEntry.getAdobeAnalyticsContentType())) {
            contextData.put("pageinfo.contenttype", pageEntry.getAdobeAnalyticsContentType());
        }

        if (!isNull(pageEntry.getAdobeAnalyticsPageName())) {
            contextData.put("pageName", pageEntry.getAdobeAnalyticsPageName());
        }
        Analytics.trackState(pageEntry.getAdobeAnalyticsStateName(), contextData);
    }

    /**
     * Looks up the login page by the id in the metadata and casts the page-map value to PageEntry.
     * Missing data, missing metadata or a value of another type throws, and the exception is
     * swallowed so nothing is tracked.
     */
    public void trackLoginPage() {
        try {
            AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
            PageEntry pageEntry = (PageEntry) appgridData.getPageMap().get(appgridData.getMetaData().getLoginPageEntryId());
            trackPage(pageEntry);
        } catch (Exception e) {

        }
    }

    /**
     * Same lookup as trackLoginPage, keyed by the TV-show-details entry id.
     */
    public void trackShowDetailsPage() {
        try {
            AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
            PageEntry pageEntry = (PageEntry) appgridData.getPageMap().get(appgridData.getMetaData().getTvShowDetailsEntryId());
            trackPage(pageEntry);
        } catch (Exception e) {

        }
    }

    public void onLocalPlayerCreated(SimpleExoPlayer player, Playable playable) {
    }

    public void onLocalPlaybackEnded(String playableId) {
    }

    public void onLocalPlaybackError(String playableId) {
    }

    public void onPlayPauseToggle(boolean playStatus) {

    }

    public void onSeekStart(float newPercentage) {

    }

    public void onSeekEnd(float newPercentage) {

    }

    public void onBufferStart() {

    }

    public void onBufferEnd() {

    }

    public void onFullScreenStateChanged(boolean isFullScreen) {

    }


}
