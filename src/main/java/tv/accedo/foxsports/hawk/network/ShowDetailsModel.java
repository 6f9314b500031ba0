/*
 * Backs a show-details screen by loading pages of a show's episodes and forwarding two other
 * events to one listener: download-start results from the injected D2GModel, and login broadcasts.
 * The constructor registers the download listener and the login receiver. release() reverses this
 * by calling the inherited cancel(), releasing the D2GModel and unregistering the receiver, so
 * owners call it when done. The loadingEpisodes flag allows only one episode request at a time.
 */
package tv.accedo.foxsports.hawk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import tv.accedo.foxsports.hawk.Injector;
import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.model.foxsports.EpisodeList;
import tv.accedo.foxsports.hawk.offline.D2GModel;
import tv.accedo.foxsports.hawk.playback.PlaybackModel;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class ShowDetailsModel extends PlaybackModel {

    /**
     * Sent as the size query parameter of each episode page request.
     */
    public static final int SIZE_PER_PAGE = 20;

    public interface Listener {
        void onEpisodesLoaded(int page, EpisodeList results);
        void onStartDownloadResult(Object caller, String mediaId, String result);
        void onLoggedIn();
    }

    /**
     * The single receiver of all three callbacks; each use is null-checked.
     */
    public Listener listener4;
    public D2GModel d2gModel = Injector.INSTANCE.provideD2GModel();
    /**
     * Set when a request starts and cleared in its callback, whatever the outcome.
     */
    public boolean loadingEpisodes = false;


    /**
     * Constructor with parameters
     *
     * @param listener  listener to notify caller
     */
    public ShowDetailsModel(Listener listener, String contextId) {
        listener4 = listener;
        // Field initializers run before the constructor body, so downloadListener is already set
        // here even though it is declared below.
        d2gModel.addListener(downloadListener);
        // Track login status
        updateLoginReceiver(true);
    }

    public D2GModel.SimpleListener downloadListener = new D2GModel.SimpleListener() {
        @Override
        public void onStartDownloadResult(Object caller, String mediaId, String result) {
            if (listener4 != null) {
                listener4.onStartDownloadResult(caller, mediaId, result);
            }
        }
    };

    public D2GModel getD2GModel(){
        return d2gModel;
    }

    public void loadEpisodes(String showId, final int page) {
        // A call made while a page is loading is dropped, not queued.
        if (CommonUtil.isNull(showId) || loadingEpisodes) {
            return;
        }
        loadingEpisodes = true;
        int size = SIZE_PER_PAGE;
        AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
        String platform = appgridData.getMetaData().getAndroidConfig().getVimondPlatformStr();
        String url = appgridData.getApiEndpointsMap().get("findEpisodesByShowCategoryId");
        url = AppgridManager.getInstance().replaceAPITags(url)
                .replace("{{platform}}", platform)
                .replace("{{categoryId}}", showId);
        // Example: ".../episodes" becomes ".../episodes?page=2&size=20", and ".../episodes?x=1"
        // becomes ".../episodes?x=1&page=2&size=20".
        url = new StringBuilder(url).append(url.contains("?") ? "&" : "?").append("page=").append(page).append("&size=").append(size).toString();
        new WebRequest<>(url)
            .setTag(this)
            .setModelClass(EpisodeList.class)
            .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
            .start(new WebRequest.ResponseListener<EpisodeList>() {
                @Override
                public void onResponse(boolean success, NetworkResponse response, EpisodeList parsedModel, VolleyError error) {
                    // Cleared before notifying, so the listener can request the next page from
                    // inside onEpisodesLoaded; on failure it may receive a null list.
                    loadingEpisodes = false;
                    if (listener4 != null) {
                        listener4.onEpisodesLoaded(page,parsedModel);
                    }
                }
            });

    }

    public void release() {
        cancel();
        d2gModel.release();
        updateLoginReceiver(false);
    }

    /**
     * Fires on every login/logout broadcast, but only a logged-in state reaches onLoggedIn.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener4 == null) return;

            if (UserManager.getInstance().isLoggedIn()) {
                listener4.onLoggedIn();
            }
        }
    };

    /**
     * Final, so the call from the constructor always runs this code. Unregistering first means
     * repeated enables never register twice; any exception from unregistering is ignored.
     */
    public final void updateLoginReceiver(boolean enable) {
        LocalBroadcastManager loginBroadcastManager = LocalBroadcastManager.getInstance(FoxApplication.getContext());
        try {
            loginBroadcastManager.unregisterReceiver(loginReceiver);
        } catch (Exception e) {}

        if (enable) {
            IntentFilter intentFilter = new IntentFilter("LOGIN_LOGOUT_BROADCAST_ACTION");
            loginBroadcastManager.registerReceiver(loginReceiver, intentFilter);
        }
    }
}
