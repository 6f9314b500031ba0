/*
 * Builds the custom data payload that goes with a cast session. It takes asset details from a
 * Playable, credentials from UserManager, device identity from DeviceUtil and Build, and endpoint
 * URLs from the Appgrid metadata. If the playable or its asset is null, every field keeps its
 * default (null, 0 or false). startAtLive can be overridden after construction.
 */
package tv.accedo.foxsports.hawk.model.cast;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Api;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.playback.Playable;
import tv.accedo.foxsports.hawk.util.DeviceUtil;

public class CustomCastData {

    /**
     * As an inner (non-static) class, each instance is tied to an enclosing CustomCastData, which
     * creates it at the end of its constructor.
     */
    public class CustomCastDataApi {
        @SerializedName("playback-api")
        public String playbackApi;
        @SerializedName("image-api")
        public String imageApi;
        @SerializedName("events-api")
        public String eventsApi;
        @SerializedName("proxy-api")
        public String proxyApi;

        /**
         * Copies the URLs from the loaded Appgrid metadata at construction time, so the metadata
         * and its Api object must already be present when a cast payload is built.
         */
        public CustomCastDataApi() {
            Api api = AppgridManager.getInstance().getAppgridData().getMetaData().getApi();
            playbackApi = api.getPlaybackAPI();
            imageApi = api.getImageAPI();
            eventsApi = api.getEventsAPI();
            proxyApi = api.getProxyAPI();
        }
    }

    public String assetType;
    public String imagePackId;
    public String stadiumName;
    public String liveBroadcastDateTime;
    public String categoryTitle;
    public String categoryId;
    public String authToken;
    public int userId;
    public String senderDeviceId;
    public String senderDeviceLabel;
    public boolean startAtLive;
    public boolean globalUser;
    public String quality;
    public CustomCastDataApi api;
    public String deliveryType;

    public CustomCastData(Playable playable) {
        // A null playable, or one without an asset, leaves the object empty instead of throwing.
        BaseAsset baseAsset = playable != null ? playable.getAsset() : null;
        if (baseAsset != null) {
            assetType = baseAsset.getAssetTypeName();
            imagePackId = baseAsset.getImageUrl();
            stadiumName = playable.getVenueName();
            liveBroadcastDateTime = baseAsset.getLiveBroadcastTimeStr();
            categoryTitle = baseAsset.getCategoryTitle();
            categoryId = baseAsset.getCategoryId();
            authToken = UserManager.getInstance().getToken();
            userId = UserManager.getInstance().getUserId();
            senderDeviceId = DeviceUtil.getDeviceId();
            // Joins the two build strings with a space, so manufacturer "M" and model "X" give "M
            // X".
            senderDeviceLabel = String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
            // True only when the playable's start position is RIGHT_EDGE.
            startAtLive = playable.getStartPos() == Playable.StartPos.RIGHT_EDGE;
            globalUser = UserManager.getInstance().isGlobalUser();
            // Always sent as "auto" here; nothing in this class changes it.
            quality = "auto";
            deliveryType = playable.getDeliveryType();
            api = new CustomCastDataApi();
        }
    }

    /**
     * Lets the sender replace the flag that was derived from the playable's start position.
     */
    public void setStartAtLive(boolean startAtLive) {
        this.startAtLive = startAtLive;
    }

}
