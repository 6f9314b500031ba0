/*
 * Builds requests to endpoints that are looked up by key in the Appgrid configuration, fills their
 * tags through AppgridManager, and attaches the user token and tenant header. Results for playback
 * details, viewing history and kick status go to the single PlaybackListener; session registration
 * and player events are sent with empty response handlers. Every request is tagged with this
 * instance, so cancel() drops all of them together from the shared Volley queue. After the
 * listener has been told, a playback model that carries log data and a log URL triggers a second
 * POST to that URL.
 */
package tv.accedo.foxsports.hawk.playback;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.vimond.KickStatus;
import tv.accedo.foxsports.hawk.model.vimond.PlaybackRequestBody;
import tv.accedo.foxsports.hawk.model.vimond.PlaybackRequestResponse;
import tv.accedo.foxsports.hawk.model.vimond.PlayerEventPayload;
import tv.accedo.foxsports.hawk.model.vimond.ViewingHistory;
import tv.accedo.foxsports.hawk.model.vimond.ViewingSessionRegPayload;
import tv.accedo.foxsports.hawk.network.CancellableRequestBatch;
import tv.accedo.foxsports.hawk.network.VolleyManager;
import tv.accedo.foxsports.hawk.network.WebRequest;
import tv.accedo.foxsports.hawk.offline.DownloadItem;
import tv.accedo.foxsports.hawk.offline.DownloadStatsManager;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

/**
 * This class interacts with external modules, e.g. Vimond
 */
public class PlaybackModel implements CancellableRequestBatch {

    /**
     * Keys into AppgridData.getApiEndpointsMap(); each request method reads its URL template by
     * one of these keys.
     */
    private final String KEY_REQUEST_PLAYBACK = "videoPlaybackDetails";
    private final String KEY_POST_PLAYER_EVENT = "playerEvents";
    private final String KEY_GET_VIEWING_HISTORY = "assetViewingHistory";
    private final String KEY_REGISTER_VIEWING_SESSION = "registerViewingSession";
    private final String KEY_CHECK_KICK_STATUS = "authenticateViewingSession";

    /**
     * Receives the three results this model reports; the playback result is null when the custom
     * parser fails, and the other two pass through whatever model the request yields.
     */
    public interface PlaybackListener {
        void onPlaybackResponse(boolean success, PlaybackRequestResponse result, VolleyError error);

        void onViewingHistoryResponse(ViewingHistory viewingHistory);

        void onKickStatusResponse(KickStatus kickStatus);
    }

    /**
     * Only one listener is held, so a later setPlaybackListener replaces the earlier one; every
     * callback site checks for null, so a missing listener just drops results.
     */
    public PlaybackListener listener;

    public void setPlaybackListener(PlaybackListener l) {
        this.listener = l;
    }

    /**
     * The URL is built in a fixed order: config lookup, Appgrid tag replacement, the {{platform}}
     * and {{assetId}} placeholders, then the fixed query; for assetId "123",
     * ".../{{assetId}}/play" becomes ".../123/play?protocol=HLS&app_name=hawk-android-app".
     */
    public void sendPlaybackRequest(String assetId) {
        if (CommonUtil.isNull(assetId)) {
            return;
        }
        AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
        String vimondPlatformValue = appgridData.getMetaData().getAndroidConfig().getVimondPlatformStr();
        String apiUrl = appgridData.getApiEndpointsMap().get(KEY_REQUEST_PLAYBACK);
        apiUrl = AppgridManager.getInstance().replaceAPITags(apiUrl);
        apiUrl = apiUrl.replace("{{platform}}", vimondPlatformValue);
        apiUrl = apiUrl.replace("{{assetId}}", assetId);
        // Appended after a literal '?', so the template is expected to carry no query of its own.
        apiUrl += "?protocol=HLS&app_name=hawk-android-app";

        // Deserialises with Gson and calls determinePlaybackUrl, so the model is complete before
        // the listener sees it; any exception, including the NullPointerException from Gson
        // returning null for empty input, turns into a null result.
        WebRequest.Parser customParser = new WebRequest.Parser() {
            @Override
            public PlaybackRequestResponse parse(String responseJsonString) {
                PlaybackRequestResponse result = null;
                try {
                    Gson gson = new Gson();
                    result = gson.fromJson(responseJsonString, PlaybackRequestResponse.class);
                    result.determinePlaybackUrl();
                } catch (Exception ex) {
                    // unparsable response: report no result
                    result = null;
                }
                return result;
            }
        };

        WebRequest<PlaybackRequestResponse> request = new WebRequest<>(Request.Method.POST, apiUrl);
        request.addHeader("Authorization", UserManager.getInstance().getToken())
                .addHeader("Accept", "application/json;v=2")
                .addHeader("Content-Type", "application/json;v=2")
                .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
                .setPayLoad(PlaybackRequestBody.Build())
                .setCustomParser(customParser)
                .setTag(this);
        // The listener gets the success flag, model and error as they are, before any log request
        // is made.
        request.start(new WebRequest.ResponseListener<PlaybackRequestResponse>() {
            @Override
            public void onResponse(boolean success, NetworkResponse rawResponse, PlaybackRequestResponse model, VolleyError error) {
                if (listener != null) {
                    listener.onPlaybackResponse(success, model, error);
                }

                // The log post is sent only when the parsed model exists and both log data and log
                // URL are present; its response is ignored, and it is tagged with the outer
                // instance rather than the anonymous listener so that cancel() also covers it.
                if (model != null && !CommonUtil.isNull(model.getLogData()) && !CommonUtil.isNull(model.getPlaybackLogUrl())) {
                    String logUrl = model.getPlaybackLogUrl();

                    WebRequest<Object> request_ = new WebRequest<>(Request.Method.POST, logUrl);
                    request_.addHeader("Accept", "application/json;v=2")
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
                            .setPayLoad("payload=" + model.getLogData())
                            .setModelClass(Object.class)
                            .setTag(PlaybackModel.this);
                    request_.start(new WebRequest.ResponseListener<Object>() {
                        @Override
                        public void onResponse(boolean success, NetworkResponse rawResponse, Object model, VolleyError error) {
                        }
                    });
                }

            }
        });

    }

    /**
     * @param assetId The id of VOD asset
     * @return true the VOD asset has been downloaded to local
     */
    public boolean isAssetDownloaded(String assetId) {
        // True only when an item exists for the id and its state is DOWNLOADED; items in any other
        // state give false.
        DownloadItem item = DownloadStatsManager.INSTANCE.findDownloadItemByAssetId(assetId);
        return null != item && item.getState() == DownloadItem.DownloadState.DOWNLOADED;
    }


    /**
     * Posts a session payload built from the playback URL; the empty handler means neither success
     * nor failure is reported.
     */
    public void registerViewingSession(String playbackUrl) {
        String apiUrl = AppgridManager.getInstance().getAppgridData().getApiEndpointsMap().get(KEY_REGISTER_VIEWING_SESSION);
        apiUrl = AppgridManager.getInstance().replaceAPITags(apiUrl);

        WebRequest<Object> request = new WebRequest<>(Request.Method.POST, apiUrl);
        request.addHeader("Authorization", UserManager.getInstance().getToken())
                .addHeader("Accept", "application/json")
                .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
                .setContentType("application/json")
                .setPayLoad(ViewingSessionRegPayload.Build(playbackUrl))
                .setTag(this)
                .setModelClass(Object.class)
                .start(new WebRequest.ResponseListener<Object>() {
                    @Override
                    public void onResponse(boolean success, NetworkResponse rawResponse, Object model, VolleyError error) {

                    }
                });

    }

    /**
     * The listener receives only the model; the success flag and error are not forwarded, so the
     * model alone must show the outcome.
     */
    public void checkKickStatus() {
        String apiUrl = AppgridManager.getInstance().getAppgridData().getApiEndpointsMap().get(KEY_CHECK_KICK_STATUS);
        apiUrl = AppgridManager.getInstance().replaceAPITags(apiUrl);

        WebRequest<KickStatus> request = new WebRequest<>(apiUrl);
        request.addHeader("Authorization", UserManager.getInstance().getToken())
                .addHeader("Accept", "application/json")
                .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
                .setTag(this)
                .setModelClass(KickStatus.class).start(new WebRequest.ResponseListener<KickStatus>() {
            @Override
            public void onResponse(boolean success, NetworkResponse rawResponse, KickStatus model, VolleyError error) {
                if (listener != null) {
                    listener.onKickStatusResponse(model);
                }
            }
        });
    }

    /**
     * Player state and position pass straight into the payload builder; both event kinds share
     * postPlayerEvent.
     */
    public void sendVodPlayerEvent(Playable vod, int playerState, int curPosition) {
        postPlayerEvent(PlayerEventPayload.BuildVodPayload(vod, playerState, curPosition));
    }

    public void sendLivePlayerEvent(Playable live) {
        postPlayerEvent(PlayerEventPayload.BuildLivePayload(live));
    }

    /**
     * Final and shared by both event senders; the response is ignored.
     */
    public final void postPlayerEvent(String payload) {
        String apiUrl = AppgridManager.getInstance().getAppgridData().getApiEndpointsMap().get(KEY_POST_PLAYER_EVENT);
        apiUrl = AppgridManager.getInstance().replaceAPITags(apiUrl);
        WebRequest<Object> request = new WebRequest<>(Request.Method.POST, apiUrl);

        request.addHeader("Authorization", UserManager.getInstance().getToken())
                .addHeader("Accept", "application/json")
                .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
                .setContentType("application/json")
                .setPayLoad(payload)
                .setModelClass(Object.class)
                .setTag(this)
                .start(new WebRequest.ResponseListener<Object>() {
                    @Override
                    public void onResponse(boolean success, NetworkResponse rawResponse, Object model, VolleyError error) {

                    }
                });
    }

    /**
     * Returns without a request when assetId is null per CommonUtil.isNull; otherwise fills
     * {{assetId}} after the Appgrid tags, as the playback request does.
     */
    public void loadViewingHistory(String assetId) {
        if (CommonUtil.isNull(assetId)) {
            return;
        }
        String apiUrl = AppgridManager.getInstance().getAppgridData().getApiEndpointsMap().get(KEY_GET_VIEWING_HISTORY);
        apiUrl = AppgridManager.getInstance().replaceAPITags(apiUrl);
        apiUrl = apiUrl.replace("{{assetId}}", assetId);


        WebRequest<ViewingHistory> request = new WebRequest<>(apiUrl);
        request.addHeader("Authorization", UserManager.getInstance().getToken())
                .addHeader("Accept", "application/json")
                .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
                .setTag(this)
                .setModelClass(ViewingHistory.class).start(new WebRequest.ResponseListener<ViewingHistory>() {
            @Override
            public void onResponse(boolean success, NetworkResponse rawResponse, ViewingHistory model, VolleyError error) {
                if (listener != null) {
                    listener.onViewingHistoryResponse(model);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Removes every queued request tagged with this instance, including the follow-up log
        // post; Volley delivers no response for a cancelled request, so the listener hears nothing
        // for it.
        VolleyManager.getInstance().getRequestQueue().cancelAll(this);

    }
}
