/*
 * Collects the config one refresh gathers, filled through setters and by adding to the maps that
 * the getters hand out. Only session, metadata and entriesRefreshedTime decide isDataComplete. The
 * maps start empty, so a lookup of an unknown id returns null rather than failing; the side menu,
 * for example, reads the main menu id from the metadata and its items and separators from the
 * maps. isRestoredFromCache is transient, so a copy read back from the cache starts with it false
 * until the caller sets it.
 */
package tv.accedo.foxsports.hawk.appgrid;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.accedo.foxsports.hawk.model.appgrid.AppgridImage;
import tv.accedo.foxsports.hawk.model.appgrid.LogLevel;
import tv.accedo.foxsports.hawk.model.appgrid.entries.CompetitionEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ListItemEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.MenuEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.MenuItemEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.MenuSeparatorEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.PageEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.SeriesEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.SportsEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Metadata;
import tv.accedo.foxsports.hawk.util.CommonUtil;

/**
 * Everything one config refresh collects: session, log level, metadata and the entries by id.
 * Serializable, so it is cached as a whole in the file appgrid_cache.
 */
public class AppgridData implements Serializable {

    /**
     * Not cached state: set by whoever hands the data to AppgridManager.
     */
    public transient boolean isRestoredFromCache;

    /**
     * One of the three fields isDataComplete needs; it stays null until a refresh sets it.
     */
    public String session;
    /**
     * Local time at which the session expires.
     */
    public Date sessionExpiryInfo;
    public LogLevel logLevel;
    public Metadata metadata;
    public Date entriesRefreshedTime;

    /**
     * Each getter returns the map itself, so callers add entries in place rather than through
     * setters.
     */
    public Map<String, String> apiEndpointsMap = new HashMap<>();
    public Map<String, SportsEntry> sportsMap = new HashMap<>();
    public Map<String, AppgridImage> imageMap = new HashMap<>();
    public Map<String, PageEntry> pageMap = new HashMap<>();
    public Map<String, CompetitionEntry> competitionMap = new HashMap<>();
    public Map<String, SeriesEntry> seriesMap = new HashMap<>();
    public Map<String, ListItemEntry> listItemMap = new HashMap<>();
    public Map<String, TabbedContainerEntry> tabbedContainerMap = new HashMap<>();
    public Map<String, ContainerEntry> containerMap = new HashMap<>();
    public Map<String, MenuEntry> menuMap = new HashMap<>();
    public Map<String, MenuItemEntry> menuItemMap = new HashMap<>();
    public Map<String, MenuSeparatorEntry> menuSeparatorMap = new HashMap<>();
    public Map<String, String> messagesMap = new HashMap<>();

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    /**
     * The server's expiration is moved onto the local clock by the server's Date header, so a
     * device clock that is off does not shift it. Without a usable header the expiration is
     * taken as is.
     */
    public void setSessionExpiryInfo(String dateHeader, Date expiration) {
        // Fallback used when the header is missing or can't be parsed.
        Date expiry = expiration;
        try {
            // Locale.US lets the English day and month names parse whatever the device language; a
            // null or unparsable header throws here and is swallowed.
            Date serverNow = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(dateHeader);
            // Shifts by the server's own offset: with serverNow 1,000,000 ms, expiration 1,600,000
            // ms and a local clock of 1,300,000 ms, the expiry is 1,900,000 ms, 600,000 ms from
            // local now as the server meant. A null expiration throws here too, leaving expiry
            // null.
            expiry = new Date(System.currentTimeMillis() + expiration.getTime() - serverNow.getTime());
        } catch (Exception e) {
        }
        // Assigned on both paths, so a failed parse never keeps an older expiry.
        sessionExpiryInfo = expiry;
    }

    public Date getSessionExpiryInfo() {
        return sessionExpiryInfo;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public Metadata getMetaData() {
        // The side menu takes its main menu entry id from here.
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public void setEntriesRefreshedTime(Date entriesRefreshedTime) {
        this.entriesRefreshedTime = entriesRefreshedTime;
    }

    /**
     * Complete once a session, the metadata and all entry pages are in.
     */
    public boolean isDataComplete() {
        // The log level and the maps are not checked, so data with empty maps still counts as
        // complete.
        return !CommonUtil.isNullFound(session, metadata, entriesRefreshedTime);
    }

    public Map<String, String> getApiEndpointsMap() {
        return apiEndpointsMap;
    }

    public Map<String, SportsEntry> getSportsMap() {
        return sportsMap;
    }

    public Map<String, AppgridImage> getImageMap() {
        return imageMap;
    }

    public Map<String, PageEntry> getPageMap() {
        return pageMap;
    }

    public Map<String, CompetitionEntry> getCompetitionMap() {
        return competitionMap;
    }

    public Map<String, SeriesEntry> getSeriesMap() {
        return seriesMap;
    }

    public Map<String, ListItemEntry> getListItemMap() {
        return listItemMap;
    }

    public Map<String, TabbedContainerEntry> getTabbedContainerMap() {
        return tabbedContainerMap;
    }

    public Map<String, ContainerEntry> getContainerMap() {
        return containerMap;
    }

    public Map<String, MenuEntry> getMenuMap() {
        return menuMap;
    }

    public Map<String, MenuItemEntry> getMenuItemMap() {
        // Ids missing here are skipped when the side menu is built and ignored when a menu row is
        // clicked.
        return menuItemMap;
    }

    public Map<String, MenuSeparatorEntry> getMenuSeparatorMap() {
        // When the side menu is built, an id that is a key here becomes a separator row before any
        // menu item lookup.
        return menuSeparatorMap;
    }

    public Map<String, String> getMessagesMap() {
        return messagesMap;
    }
}
