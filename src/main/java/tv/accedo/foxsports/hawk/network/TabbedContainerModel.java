/*
 * Loads every sub-container of a tabbed container in parallel and reports once all have answered.
 * load() builds one request per container id by filling the placeholders in that container's
 * query. Each response, success or failure, is stored in assetMap under the container id by
 * storeContainerAssets. The listener is called once every listed id has an entry. isContainerEmpty
 * tells whether any tab received assets. Requests carry the owner-supplied requestTag, so the
 * owner cancels them. mAssetListParser is a static Gson-based parser for asset lists.
 */
package tv.accedo.foxsports.hawk.network;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.foxsports.VideoAssetList;
import tv.accedo.foxsports.hawk.model.vimond.AssetList;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.model.vimond.CarouselAssetHolder;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class TabbedContainerModel {
    public interface Listener {
        void onTabbedContainerLoaded(TabbedContainerEntry tabbedContainerEntry, Map<String, CarouselAssetHolder> assetMap);
    }
    /**
     * Attached to every request so the owner can cancel them all with RequestQueue.cancelAll(tag).
     */
    public Object requestTag;
    public Listener listener;
    /**
     * Keyed by container id. Entries persist until clearAssetMap(), and this same map object is
     * passed to the listener.
     */
    public Map<String, CarouselAssetHolder> assetMap = new HashMap<>();

    /**
     * True for a null entry or map, no container ids, or when every id is missing or empty.
     * Example: containers [a, b] where a is empty and b has three assets gives false at b.
     */
    public static boolean isContainerEmpty(final TabbedContainerEntry tabbedContainerEntry, final  Map<String, CarouselAssetHolder> assetMap) {
        if (CommonUtil.isNullFound(tabbedContainerEntry, assetMap)) return true;
        if (CommonUtil.isNull(tabbedContainerEntry.getContainers())) return true;
        for (String id : tabbedContainerEntry.getContainers()){
            CarouselAssetHolder assetHolder = assetMap.get(id);
            if (assetHolder != null && !assetHolder.isAssetListEmpty()) {
                return false;
            }
        }
        return true;
    }

    public final void storeContainerAssets(final TabbedContainerEntry tabbedContainerEntry, ContainerEntry containerEntry, boolean success, VideoAssetList videoAssetList) {
        // The success flag is kept with the list, so a failed container still counts as answered.
        CarouselAssetHolder result = new CarouselAssetHolder()
                .setIsSuccess(success)
                .setAssetList(videoAssetList);
        assetMap.put(containerEntry.getId(), result);

        // Example: containers [a, b, c] with a and c stored gives no callback; once b arrives it
        // fires. Any later store fires it again while all ids are present.
        boolean invokeListener = false;
        if (tabbedContainerEntry != null && !CommonUtil.isNull(tabbedContainerEntry.getContainers())) {
            invokeListener = true;
            for (String contId : tabbedContainerEntry.getContainers()) {
                if (!assetMap.containsKey(contId)) {
                    invokeListener = false;
                    break;
                }
            }
        }

        if (invokeListener) {
            if (listener != null) {
                listener.onTabbedContainerLoaded(tabbedContainerEntry, assetMap);
            }
        }
    }

    public void clearAssetMap() {
        assetMap.clear();
    }
    public Map<String, CarouselAssetHolder> getAssetMap() {
        return assetMap;
    }

    //region public methods
    public void load(final TabbedContainerEntry tabbedContainerEntry){
        // Placeholders for series, season and fixture become empty strings, and round becomes "0".
        load(tabbedContainerEntry, "", "", 0, "");
    }

    public void load(final TabbedContainerEntry tabbedContainerEntry,
                     String seriesId,
                     String seasonId,
                     int round,
                     String fixtureId){
        if (tabbedContainerEntry == null || CommonUtil.isNull(tabbedContainerEntry.getContainers())) {
            return;
        }

        AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
        Map<String,ContainerEntry> containerMap = appgridData.getContainerMap();
        String roundStr = String.valueOf(round);
        String platform = appgridData.getMetaData().getAndroidConfig().getVimondPlatformStr();
        // Responses may arrive in any order; completion is judged by the map, not by arrival
        // order.
        for (final String containerId: tabbedContainerEntry.getContainers()) {
            // Final so the response callback can capture it for storeContainerAssets.
            final ContainerEntry containerEntry = containerMap.get(containerId);

            String getVideoAssetsQuery = containerEntry.getQuery();
            getVideoAssetsQuery = AppgridManager.getInstance()
                    .replaceAPITags(getVideoAssetsQuery)
                    .replace("{{platform}}", platform)
                    .replace("{{round}}", roundStr)
                    .replace("{{fixtureId}}", fixtureId)
                    .replace("{{seriesId}}", seriesId)
                    .replace("{{seasonId}}", seasonId);
            //noinspection Convert2Lambda
            new WebRequest<>(getVideoAssetsQuery)
                    .setTag(requestTag)
                    .setModelClass(VideoAssetList.class)
                    .addHeader("Accept", "application/json")
                    .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
                    .start(new WebRequest.ResponseListener<VideoAssetList>() {
                        @Override
                        public void onResponse(boolean success, NetworkResponse response, VideoAssetList parsedModel, VolleyError error) {
                            storeContainerAssets(tabbedContainerEntry, containerEntry, success, parsedModel);
                        }
                    });
        }
    }

    /**
     * Handles "assets.asset" as either an array or a single object, which is wrapped in a one-item
     * AssetList; invalid assets are removed in both cases. Any parse exception, or any other value
     * type, returns null.
     */
    public static final WebRequest.Parser<AssetList> mAssetListParser = new WebRequest.Parser<AssetList>() {
        @Override
        public AssetList parse(String json) {
            try {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(json);
                // test if it's an array or object
                Object objectOrArray = jsonObject.getJSONObject("assets").get("asset");
                if (objectOrArray instanceof JSONArray) {
                    AssetList result = gson.fromJson(json, AssetList.class);
                    result.removeInvalidAssets();
                    return result;
                } else if (objectOrArray instanceof JSONObject) {
                    String assetJson = jsonObject.getJSONObject("assets").getString("asset");
                    BaseAsset asset = gson.fromJson(assetJson, BaseAsset.class);
                    AssetList result = new AssetList(asset);
                    result.removeInvalidAssets();
                    return result;
                }
            } catch (Exception ignored) {
            }
            return null;
        }
    };
    //endregion
    public TabbedContainerModel(Object requestTag, Listener listener) {
        this.requestTag = requestTag;
        this.listener = listener;
    }

}
