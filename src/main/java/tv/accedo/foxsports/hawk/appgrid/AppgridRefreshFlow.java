/*
 * Drives a chained refresh of remote configuration and content, where steps 0 to 5 each send one
 * web request and response methods such as onStatusResponse check the result and call runStep for
 * the next step. The order is session (0), status (1), log level (2), metadata (3), paged entries
 * (4 or 5) and completion (6). A maintenance status or a too-old app version halts the chain with
 * a listener call, and onForceUpdateSkipped resumes it at step 5. All results go into the shared
 * data object created by start, and every request is tagged with this flow so stop can cancel them
 * together.
 */
package tv.accedo.foxsports.hawk.appgrid;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import app.appgrid.session.LogLevelListener;
import app.appgrid.session.MetadataListener;
import app.appgrid.session.MetadataParser;
import app.appgrid.session.SessionCreateListener;
import app.appgrid.session.SessionStatusListener;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.model.appgrid.AppgridImage;
import tv.accedo.foxsports.hawk.model.appgrid.LogLevel;
import tv.accedo.foxsports.hawk.model.appgrid.Session;
import tv.accedo.foxsports.hawk.model.appgrid.Status;
import tv.accedo.foxsports.hawk.model.appgrid.entries.BaseEntry;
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
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Android;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Metadata;
import tv.accedo.foxsports.hawk.network.VolleyManager;
import tv.accedo.foxsports.hawk.network.WebRequest;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;

public class AppgridRefreshFlow {

    /**
     * onAppGridRefreshDone carries the filled data only on success and null on failure; the other
     * two callbacks report a halt at the status or the metadata step.
     */
    public interface Listener {
        void onAppGridRefreshDone(boolean succeeded, AppgridData payload);

        void onAppGridForceUpdate(Android appConfig);

        void onAppGridMaintenanceMode(String message);
    }

    /**
     * Collects everything fetched during one run and is replaced by a new instance on each start;
     * runStep and fetchEntries do nothing while it is null.
     */
    public AppgridData data;
    /**
     * Running sum of the page sizes reported by the server's pagination, not of parsed entries;
     * reset to 0 when step 4 or 5 begins and compared with the reported total to decide whether
     * another page is needed.
     */
    public int entriesFetched = 0;
    /**
     * Held weakly so the flow does not keep its listener alive; once the referent is collected,
     * notifications are silently dropped.
     */
    public WeakReference<Listener> listenerRef;

    /** The listener, or null once it was collected. */
    public final Listener getListener() {
        return CommonUtil.isNull(listenerRef) ? null : listenerRef.get();
    }

    /**
     * Shared failure path: reports false with no payload, and does nothing if the listener is
     * gone.
     */
    public final void notifyRefreshFailed() {
        Listener listener = getListener();
        if (listener != null) {
            listener.onAppGridRefreshDone(false, null);
        }
    }


    /**
     * Starts the given step; an index outside 0 to 6 is ignored, as is every call while data is
     * null. Steps 1 to 5 read the session from data, so they rely on data already holding one.
     */
    public final void runStep(int index) {
        if (data == null) return;
        switch (index) {
            case 0:
                // Creates the session with the application key and the device id; the response
                // goes to a SessionCreateListener that is given this flow.
                new WebRequest<Session>("https://appgrid-api.cloud.accedo.tv/session")
                        .addHeader("X-Application-Key", "YOUR_APPGRID_APPLICATION_KEY")
                        .addHeader("X-User-Id", DeviceUtil.getDeviceId())
                        .setModelClass(Session.class)
                        .setTag(AppgridRefreshFlow.this)
                        .start(new SessionCreateListener(AppgridRefreshFlow.this));
                break;
            case 1:
                new WebRequest<Status>("https://appgrid-api.cloud.accedo.tv/status")
                        .addHeader("X-Session", data.getSession())
                        .setTag(this)
                        .setModelClass(Status.class)
                        .start(new SessionStatusListener(AppgridRefreshFlow.this));
                break;
            case 2:
                new WebRequest<LogLevel>("https://appgrid-api.cloud.accedo.tv/application/log/level")
                        .addHeader("X-Session", data.getSession())
                        .setTag(this)
                        .setModelClass(LogLevel.class)
                        .start(new LogLevelListener(AppgridRefreshFlow.this));
                break;
            case 3:
                // Metadata uses a custom parser instead of a model class, and both the parser and
                // the listener are given this flow.
                WebRequest.Parser metadataParser = new MetadataParser(AppgridRefreshFlow.this);
                String url = "https://appgrid-api.cloud.accedo.tv/metadata";
                // Logged-in users get their user id appended as the gid query parameter, so the
                // metadata request is per user; other users get the plain URL.
                if (UserManager.getInstance().isLoggedIn()) {
                    url += "?gid=" + UserManager.getInstance().getUserId();
                }
                new WebRequest<Metadata>(url)
                        .addHeader("X-Session", data.getSession())
                        .setTag(AppgridRefreshFlow.this)
                        .setCustomParser(metadataParser)
                        .start(new MetadataListener(AppgridRefreshFlow.this));
                break;
            // Step 4 follows metadata that passed the version check and step 5 follows a skipped
            // force update; both reset the count and fetch the first page of 50.
            case 4:
            case 5:
                entriesFetched = 0;
                fetchEntries("https://appgrid-api.cloud.accedo.tv/content/entries?size=50");
                break;
            case 6:
                // If the collected data is incomplete, the refresh is reported as failed.
                if (this.data == null || !this.data.isDataComplete()) {
                    notifyRefreshFailed();
                } else {
                    // On success the listener receives the same data object this flow filled, by
                    // reference.
                    Listener doneListener = getListener();
                    if (doneListener != null) {
                        doneListener.onAppGridRefreshDone(true, data);
                    }
                }
                break;
        }
    }

    /**
     * Cancels requests tagged with this flow from an earlier run, then starts over with empty data
     * at the session step.
     */
    public void start() {
        stop();
        data = new AppgridData();
        runStep(0);
    }

    /**
     * Cancels only requests tagged with this flow; data is left as it is.
     */
    public void stop() {
        VolleyManager.getInstance().getRequestQueue().cancelAll(this);
    }

    /**
     * A status of maintenance, in any letter case, halts the chain and passes the server message
     * to the listener; any other status continues with the log level step. A null status or a null
     * status string throws inside the try and ends in the failure path.
     */
    public final void onStatusResponse(Status status) {
        try {
            if (status.getStatus().equalsIgnoreCase("maintenance")) {
                String message = status.getMessage();
                Listener listener = getListener();
                if (listener != null) {
                    listener.onAppGridMaintenanceMode(message);
                }
            } else {
                runStep(2);
            }
        } catch (Exception e) {
            // Records a new throwable with a fixed message rather than the caught exception.
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Failure to get appgrid status"));
            notifyRefreshFailed();
        }
    }

    /**
     * Stores the log level and moves on to metadata; a null data object at this point fails the
     * refresh instead.
     */
    public final void onLogLevelResponse(LogLevel logLevel) {
        if (data == null) {
            notifyRefreshFailed();
            return;
        }

        data.setLogLevel(logLevel);
        runStep(3);
    }

    /**
     * Continues only when the request succeeded and CommonUtil.isNullFound reports no null among
     * metadata and data; otherwise it fails the refresh and records the error. The metadata is
     * stored before the version check, so data keeps it even when a force update halts the chain.
     */
    public final void onMetadataResponse(boolean succeedded, Metadata metadata) {
        if (succeedded && !CommonUtil.isNullFound(metadata, data)) {
            data.setMetadata(metadata);
            // For example, a minimum required version of 82 triggers the force update and stops
            // the chain here, while 81 or lower continues to step 4; a missing Android config also
            // continues.
            Android androidConfig = metadata.getAndroidConfig();
            // 81 is the version code of this build
            if (androidConfig != null && 81 < androidConfig.getMinRequiredVersion()) {
                Listener listener = getListener();
                if (listener != null) {
                    listener.onAppGridForceUpdate(androidConfig);
                }
            } else {
                runStep(4);
            }
        } else {
            notifyRefreshFailed();
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Failure to get appgrid metadata"));
        }
    }

    /**
     * Resumes a chain halted by onAppGridForceUpdate at the entries step, without repeating the
     * version check.
     */
    public void onForceUpdateSkipped() {
        runStep(5);
    }

    /**
     * Interprets the parser's result: a non-empty URL fetches the next page, an empty string means
     * all pages are read, so the refresh time is stamped and step 6 runs, and null or a failed
     * request fails the refresh.
     */
    public final void onEntriesResponse(boolean succeeded, String nextUrl) {

        if (succeeded && data != null && nextUrl != null) {
            if (nextUrl.length() > 0) {
                fetchEntries(nextUrl);
            } else {
                data.setEntriesRefreshedTime(new Date());
                runStep(6);
            }
        } else {
            notifyRefreshFailed();
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Failure to get appgrid entries"));
        }
    }


    /**
     * Only a weak reference to the listener is kept, so the caller must hold the listener strongly
     * for as long as it wants callbacks.
     */
    public AppgridRefreshFlow(Listener l) {
        listenerRef = new WeakReference<>(l);
    }


    /**
     * Requests one page of entries with a parser that writes entries straight into the maps of
     * data, so entries from pages read before a failure stay in data.
     */
    public final void fetchEntries(String url) {
        if(data == null) return;
        // One Gson instance serves every entry of this page.
        final Gson gson = new Gson();
        // Parses one page of entries; returns the next page URL, "" when all pages are read, or null on failure
        WebRequest.Parser parser = new WebRequest.Parser() {
            @Override
            public Object parse(String body) {
                if (!CommonUtil.isNull(body)) {
                    JSONObject root = null;
                    JSONArray arrayResults = new JSONArray();
                    int offset = 0;
                    int size = 0;
                    int total = 0;
                    try {
                        root = new JSONObject(body);

                        // A missing entries array or any missing pagination field makes the whole
                        // page a failure.
                        arrayResults = root.getJSONArray("entries");
                        JSONObject objectPagination = root.getJSONObject("pagination");
                        total = objectPagination.getInt("total");
                        size = objectPagination.getInt("size");
                        offset = objectPagination.getInt("offset");


                    } catch (Exception e) {
                        return null;
                    }
                    // Adds the reported page size rather than arrayResults.length(), so the paging
                    // decision follows the server's pagination numbers.
                    entriesFetched += size;
                    for (int i = 0; i < arrayResults.length(); i++) {

                        try {
                            String entry = arrayResults.getString(i);
                            // Each entry is first read as BaseEntry to learn its type, then read
                            // again as the matching subclass. Unknown types are skipped without
                            // error, a missing type throws in the switch and fails the page, and a
                            // later entry with the same id replaces an earlier one in its map.
                            BaseEntry baseEntry = gson.fromJson(entry, BaseEntry.class);
                            switch (baseEntry.getEntryType()) {
                                case "sports":
                                    SportsEntry sportsEntry = gson.fromJson(entry, SportsEntry.class);
                                    data.getSportsMap().put(sportsEntry.getId(), sportsEntry);
                                    break;
                                case "dynamic-images":
                                    // Only the dynamic-images entry whose id matches the one named
                                    // in the metadata is read; each of its keys becomes an image
                                    // if it parses and has a URL, and a key that fails to parse is
                                    // skipped on its own.
                                    if (baseEntry.getId().equalsIgnoreCase(data.getMetaData().getDynamicImagesEntryId())) {
                                        JSONObject objectImages = new JSONObject(entry);
                                        Iterator<String> imgKeys = objectImages.keys();
                                        while (imgKeys.hasNext()) {
                                            String key = imgKeys.next();
                                            AppgridImage appgridImage = null;
                                            try {
                                                appgridImage = gson.fromJson(objectImages.getString(key), AppgridImage.class);
                                            } catch (Exception e) {

                                            }

                                            if (appgridImage != null && !CommonUtil.isNull(appgridImage.getUrl())) {
                                                data.getImageMap().put(key, appgridImage);
                                            }
                                        }
                                    }
                                    break;
                                case "page":
                                    PageEntry pageEntry = gson.fromJson(entry, PageEntry.class);
                                    data.getPageMap().put(pageEntry.getId(), pageEntry);
                                    break;
                                case "competition":
                                    CompetitionEntry competitionEntry = gson.fromJson(entry, CompetitionEntry.class);
                                    data.getCompetitionMap().put(competitionEntry.getId(), competitionEntry);
                                    break;
                                case "series":
                                    SeriesEntry seriesEntry = gson.fromJson(entry, SeriesEntry.class);
                                    data.getSeriesMap().put(seriesEntry.getId(), seriesEntry);
                                    break;
                                case "item":
                                    ListItemEntry listItemEntry = gson.fromJson(entry, ListItemEntry.class);
                                    data.getListItemMap().put(listItemEntry.getId(), listItemEntry);
                                    break;
                                case "tabbedcontainer":
                                    TabbedContainerEntry tabbedContainerEntry = gson.fromJson(entry, TabbedContainerEntry.class);
                                    data.getTabbedContainerMap().put(tabbedContainerEntry.getId(), tabbedContainerEntry);
                                    break;
                                case "container":
                                    ContainerEntry containerEntry = gson.fromJson(entry, ContainerEntry.class);
                                    data.getContainerMap().put(containerEntry.getId(), containerEntry);
                                    break;
                                case "menu":
                                    MenuEntry menuEntry = gson.fromJson(entry, MenuEntry.class);
                                    data.getMenuMap().put(menuEntry.getId(), menuEntry);
                                    break;
                                case "menuitem":
                                    MenuItemEntry menuItemEntry = gson.fromJson(entry, MenuItemEntry.class);
                                    data.getMenuItemMap().put(menuItemEntry.getId(), menuItemEntry);
                                    break;
                                case "menu-separator":
                                    MenuSeparatorEntry menuSeparatorEntry = gson.fromJson(entry, MenuSeparatorEntry.class);
                                    data.getMenuSeparatorMap().put(menuSeparatorEntry.getId(), menuSeparatorEntry);
                                    break;
                                case "general-messages":
                                case "error-messages":
                                case "player-error-messages":
                                    // All three message types share one map, so a key repeated
                                    // across them keeps the last value read; keys starting with an
                                    // underscore and a title key in any letter case are left out.
                                    JSONObject objectMessages = new JSONObject(entry);
                                    Iterator<String> msgKeys = objectMessages.keys();
                                    while (msgKeys.hasNext()) {
                                        String key = msgKeys.next();
                                        if (!key.startsWith("_") && !key.equalsIgnoreCase("title")) {
                                            data.getMessagesMap().put(key, objectMessages.getString(key));
                                        }
                                    }
                                    break;
                            }

                        } catch (Exception e) {
                            // A bad entry fails the page, which ends the run as a failed refresh.
                            return null;
                        }
                    }


                    // With total 120 and pages of 50: after the first page entriesFetched is 50
                    // and the next offset is 50, after the second it is 100 with offset 100, and a
                    // third page reporting size 20 brings it to 120, which is not above the total,
                    // so the empty string ends paging.
                    if (total > entriesFetched) {
                        // Example: a reported offset of 0 with size 50 gives offset=50 for the next request.
                        return "https://appgrid-api.cloud.accedo.tv/content/entries?size=50&offset=" + Integer.toString(offset + size);
                    } else {
                        return "";
                    }

                } else {
                    // When CommonUtil.isNull flags the body, the page counts as a failure.
                    return null;
                }

            }
        };
        // The response listener passes the parser's result, typed as String, to onEntriesResponse
        // together with the success flag.
        new WebRequest<String>(url)
                .addHeader("X-Session", data.getSession())
                .setTag(this)
                .setCustomParser(parser)
                .start(new WebRequest.ResponseListener<String>() {
                    @Override
                    public void onResponse(boolean succeeded, NetworkResponse response, String model, VolleyError error) {
                        String nextUrl = model;
                        onEntriesResponse(succeeded, nextUrl);
                    }
                });
    }

}
