/*
 * Loads the data behind a home page. The constructor sorts the page's configured containers into
 * one live container, the upcoming/replay containers and the carousel tabbed containers.
 * startRequestFlow fills a FIFO of RequestItems, and processNextRequest takes one item at a time.
 * The callbacks for live matches and tabbed containers call processNextRequest again, so those
 * steps run one after another. Results go to the Listener. cancel empties the queue and cancels
 * every Volley request tagged with this instance.
 */
package tv.accedo.foxsports.hawk.network;

import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import tv.accedo.foxsports.hawk.network.homepage.LiveFixturesResponseListener;
import tv.accedo.foxsports.hawk.network.homepage.UpcomingResponseListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.PageEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.model.foxsports.FixtureResponseHolder;
import tv.accedo.foxsports.hawk.model.foxsports.LiveEvents;
import tv.accedo.foxsports.hawk.model.foxsports.LiveMatchInterface;
import tv.accedo.foxsports.hawk.model.vimond.CarouselAssetHolder;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class HomePageModel implements CancellableRequestBatch {
    public Listener listener;
    public TabbedContainerModel tabbedContainerModel;
    /**
     * Cleared at the start of each upcoming/replay step. Every container is then put with a null
     * value before its request starts.
     */
    public Map<ContainerEntry, FixtureResponseHolder> fixtureResponses = new HashMap<>();
    public List<TabbedContainerEntry> tabbedContainers = new LinkedList<>();
    public List<ContainerEntry> upcomingAndReplayContainers = new LinkedList<>();
    public ContainerEntry liveContainer;
    public TabbedContainerEntry upcomingAndReplayTabbedContainer;

    public class RequestItem {
        public RequestId requestId;
        public TabbedContainerEntry tabbedContainerEntry;

        public RequestItem(RequestId requestId) {
            this.requestId = requestId;
        }
    }

    public enum RequestId {
        LIVE_FIXTURES,
        UPCOMINGS_AND_REPLAYS,
        TABBED_CONTAINER
    }

    /**
     * Completion of a tabbed container load both notifies the listener and advances the queue.
     * Without the processNextRequest call, items queued after a TABBED_CONTAINER would never run.
     */
    public TabbedContainerModel.Listener tabbedContainerListener = new TabbedContainerModel.Listener() {
        @Override
        public void onTabbedContainerLoaded(TabbedContainerEntry tabbedContainerEntry, Map<String, CarouselAssetHolder> carouselAssetHolderMap) {
            if(listener != null)
                listener.onTabbedContainerLoaded(tabbedContainerEntry, carouselAssetHolderMap);
            processNextRequest();
        }
    };

    /**
     * Created lazily by enqueueRequest. processNextRequest and cancel both accept it being null.
     */
    public Queue<RequestItem> requestQueue;

    public final void enqueueRequest(RequestItem requestItem) {
        if(requestQueue == null) requestQueue = new LinkedList<>();
        requestQueue.offer(requestItem);
    }

    /**
     * Handles exactly one item per call. An empty or missing queue ends the flow quietly.
     */
    public final void processNextRequest() {
        RequestItem nextRequestItem = (requestQueue == null) ? null : requestQueue.poll();
        if(nextRequestItem == null) return;

        switch (nextRequestItem.requestId) {
            case TABBED_CONTAINER:
                // The queue moves on only when tabbedContainerListener fires.
                tabbedContainerModel.load(nextRequestItem.tabbedContainerEntry);
                break;

            case LIVE_FIXTURES:
                // Without a live container or query, fixtures are skipped and live events load
                // with no fixtures to merge.
                if(liveContainer == null || CommonUtil.isNull(liveContainer.getQuery())) {
                    loadLiveMatches(null);
                    break;
                }

                String apiEndPoint = AppgridManager.getInstance()
                        .replaceAPITags(liveContainer.getQuery());
                // Tagged with this model so cancel can stop it. The response is handed to
                // LiveFixturesResponseListener.
                new WebRequest<>(apiEndPoint)
                        .setTag(HomePageModel.this)
                        .setModelClass(Fixture[].class)
                        .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
                        .start(new LiveFixturesResponseListener(this));
                break;

            case UPCOMINGS_AND_REPLAYS:
                // Nothing to fetch, so move straight on to the next item.
                if(CommonUtil.isNull(upcomingAndReplayContainers)) {
                    processNextRequest();
                    break;
                }
                fixtureResponses.clear();
                // One timestamp is shared by the whole batch, so every query gets the same
                // {{timestamp}} value.
                String currentTimeStamp = String.valueOf((new Date()).getTime());
                for(ContainerEntry upcomingAndReplaysContainer : upcomingAndReplayContainers) {
                    fixtureResponses.put(upcomingAndReplaysContainer, null);
                    apiEndPoint = AppgridManager.getInstance()
                            .replaceAPITags(upcomingAndReplaysContainer.getQuery())
                            .replace("{{timestamp}}", currentTimeStamp);
                    // Unlike the queue, these requests all start at once, one per container, each
                    // with its own listener tied to its container.
                    new WebRequest<>(apiEndPoint)
                            .setTag(HomePageModel.this)
                            .setModelClass(Fixture[].class)
                            .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
                            .start(new UpcomingResponseListener(this, upcomingAndReplaysContainer));
                }
                break;
        }
    }

    public List<ContainerEntry> getUpcomingAndReplayContainers() {
        return upcomingAndReplayContainers;
    }

    public TabbedContainerEntry getUpcomingAndReplayTabbedContainer() {
        return upcomingAndReplayTabbedContainer;
    }

    /**
     * Runs as the response parser. It converts the body to LiveEvents and merges it with the
     * fixtures it was built with. Any failure returns null, which the response listener treats as
     * "no live events".
     */
    private class MatchesExtractor implements WebRequest.Parser {
        private FixtureResponseHolder fixtureResponseHolder;

        public MatchesExtractor(FixtureResponseHolder fixtureResponseHolder) {
            this.fixtureResponseHolder = fixtureResponseHolder;
        }

        @Override
        public Object parse(String responseString) {
            List<LiveMatchInterface> unifiedList = null;
            try {
                Gson gson = new Gson();
                LiveEvents liveEvents = gson.fromJson(responseString, LiveEvents.class);
                unifiedList = HomePageModel.this.buildLiveMatchList(fixtureResponseHolder, liveEvents);
            } catch (Exception e) {
                unifiedList = null;
            }
            return unifiedList;
        }
    }

    /**
     * fixtureResponseHolder may be null, meaning there are no fixtures. The listener receives a
     * list and the queue advances on every path.
     */
    public final void loadLiveMatches(@Nullable final FixtureResponseHolder fixtureResponseHolder) {
        String liveEventsEndPoint = (String) AppgridManager.getInstance().getAppgridData().getApiEndpointsMap().get("liveEvents");
        // No liveEvents endpoint configured: fixtures alone are delivered, sorted.
        if(CommonUtil.isNull(liveEventsEndPoint)) {
            if(listener != null)
                listener.onLiveMatchesLoaded(buildLiveMatchList(fixtureResponseHolder, null));
            processNextRequest();
            return;
        }

        String apiEndPoint = AppgridManager.getInstance().replaceAPITags(liveEventsEndPoint);

        new WebRequest<>(apiEndPoint)
                .setTag(HomePageModel.this)
                .setCustomParser(new MatchesExtractor(fixtureResponseHolder))
                .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
                .start(new WebRequest.ResponseListener() {
                    @Override
                    public void onResponse(boolean isCachedResponse, NetworkResponse networkResponse, Object responseModelObject, VolleyError error) {
                        // Null when parsing failed or the request errored. The listener then still
                        // gets the fixtures-only list.
                        List<LiveMatchInterface> liveMatches = (List<LiveMatchInterface>)responseModelObject;
                        if(listener != null) {
                            if (liveMatches != null)
                                listener.onLiveMatchesLoaded(liveMatches);
                            else
                                listener.onLiveMatchesLoaded(buildLiveMatchList(fixtureResponseHolder, null));
                        }
                        // Advances the queue even when there is no listener.
                        processNextRequest();
                    }
                });
    }

    /**
     * Collects fixtures, then placeholder assets, then video assets, and sorts them newest
     * broadcast first. A null time counts as the epoch and sinks to the end. Times 5, null, 9
     * become 9, 5, null. Collections.sort is stable, so equal times keep the order fixtures,
     * placeholders, videos.
     */
    public final List<LiveMatchInterface> buildLiveMatchList(FixtureResponseHolder fixtureResponseHolder, LiveEvents liveEvents) {
        List<LiveMatchInterface> unifiedList = new LinkedList<>();
        //Adding fixtures to the list
        if(fixtureResponseHolder != null && !fixtureResponseHolder.isFixtureListEmpty()) {
            Fixture[] fixtures = fixtureResponseHolder.getFixtures();
            for (Fixture fixture : fixtures) unifiedList.add(fixture);
        }

        //Adding video assets and placeholders from the live events response.
        if(liveEvents != null) {
            if (!CommonUtil.isNull(liveEvents.getPlaceholderAssets()))
                unifiedList.addAll(liveEvents.getPlaceholderAssets());

            if (!CommonUtil.isNull(liveEvents.getVideoAssets()))
                unifiedList.addAll(liveEvents.getVideoAssets());
        }

        Collections.sort(unifiedList, new Comparator() {
            @Override
            public int compare(Object liveMatchObj1, Object liveMatchObj2) {
                LiveMatchInterface liveMatch1 = (LiveMatchInterface)liveMatchObj1;
                LiveMatchInterface liveMatch2 = (LiveMatchInterface)liveMatchObj2;
                Date liveBroadcastTime1 = (liveMatch1.getLiveBroadcastTime() != null) ? (liveMatch1.getLiveBroadcastTime()) : (new Date(0L));
                Date liveBroadcastTime2 = (liveMatch2.getLiveBroadcastTime() != null) ? (liveMatch2.getLiveBroadcastTime()) : (new Date(0L));
                return liveBroadcastTime2.compareTo(liveBroadcastTime1);
            }
        });

        return unifiedList;
    }

    @Override
    public void cancel() {
        // Clearing first stops any queued item from starting. cancelAll(this) matches the
        // setTag(HomePageModel.this) used on every request here.
        if(requestQueue != null) requestQueue.clear();
        VolleyManager.getInstance().getRequestQueue().cancelAll(this);
    }

    public interface Listener {
        void onLiveMatchesLoaded(List<LiveMatchInterface> liveMatches);
        void onUpcomingAndReplaysLoaded(Map<ContainerEntry, FixtureResponseHolder> fixtureResponses);
        void onTabbedContainerLoaded(TabbedContainerEntry tabbedContainerEntry, Map<String, CarouselAssetHolder> carouselAssetHolderMap);
    }

    public enum StartReason {
        PAGE_CREATED,
        REFRESH
    }

    /**
     * PAGE_CREATED queues live, then upcoming/replays, then each carousel in page order. REFRESH
     * queues only the first two. The queue counts only items not yet started, because the item
     * being processed has already been polled.
     */
    public void startRequestFlow(StartReason startReason) {
        RequestItem requestItem;
        switch (startReason) {
            case REFRESH:
                // A flow is already running; leave it alone
                if(requestQueue != null && requestQueue.size() > 0) return;
                enqueueRequest(new RequestItem(RequestId.LIVE_FIXTURES));
                enqueueRequest(new RequestItem(RequestId.UPCOMINGS_AND_REPLAYS));
                break;

            case PAGE_CREATED:
                enqueueRequest(new RequestItem(RequestId.LIVE_FIXTURES));
                enqueueRequest(new RequestItem(RequestId.UPCOMINGS_AND_REPLAYS));
                if(!CommonUtil.isNull(tabbedContainers)) {
                    for(TabbedContainerEntry tabbedContainerEntry : tabbedContainers) {
                        requestItem = new RequestItem(RequestId.TABBED_CONTAINER);
                        requestItem.tabbedContainerEntry = tabbedContainerEntry;
                        enqueueRequest(requestItem);
                    }
                }
                break;

        }

        // Starts the chain. Later steps are driven by the completion callbacks.
        processNextRequest();
    }

    /**
     * With no page entry or no containers, the model keeps only its listener and tabbed model, and
     * its flows fetch little.
     */
    public HomePageModel(Listener listener, PageEntry pageEntry) {
        this.listener = listener;
        tabbedContainerModel = new TabbedContainerModel(this, tabbedContainerListener);

        if(pageEntry == null || CommonUtil.isNull(pageEntry.getContainers())) return;

        final AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
        Map<String, TabbedContainerEntry> tabbedContainerMap = appgridData.getTabbedContainerMap();
        Map<String, ContainerEntry> containerMap = appgridData.getContainerMap();
        for(String containerId : pageEntry.getContainers()) {

            // Ids are looked up in the tabbed map first, so an id present in both maps is treated
            // as tabbed.
            if (tabbedContainerMap.containsKey(containerId)) {
                TabbedContainerEntry tabbedEntry = tabbedContainerMap.get(containerId);

                // Templates other than "carousel" and "upcomingANDreplays" are ignored.
                switch (tabbedEntry.getTemplate()) {
                    case "carousel":
                        tabbedContainers.add(tabbedEntry);
                        break;

                    case "upcomingANDreplays":
                        upcomingAndReplayTabbedContainer = tabbedEntry;
                        // The tabbed container stays recorded, but without children the loop moves
                        // on to the next page container.
                        if(CommonUtil.isNull(tabbedEntry.getContainers())) continue;
                        for(String contId : tabbedEntry.getContainers()) {
                            ContainerEntry containerEntry = containerMap.get(contId);
                            // Child ids missing from the map, or whose own template differs
                            // (case-insensitive), are skipped.
                            if(containerEntry != null && containerEntry.getTemplate().equalsIgnoreCase("upcomingANDreplays")) {
                                upcomingAndReplayContainers.add(containerEntry);
                            }
                        }
                        break;
                }
            } else if(containerMap.containsKey(containerId)) {
                ContainerEntry containerEntry = containerMap.get(containerId);
                switch (containerEntry.getTemplate()) {
                    // Only the "live" template is used. If a page lists several live containers,
                    // the last one wins.
                    case "live": liveContainer = containerEntry; break;
                }

            }

        }
    }
}
