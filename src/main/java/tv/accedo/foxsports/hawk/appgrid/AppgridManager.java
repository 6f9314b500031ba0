package tv.accedo.foxsports.hawk.appgrid;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.exoplayer2.ExoPlaybackException;

import app.appgrid.session.SessionRenewListener;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.accedo.foxsports.hawk.constants.UrlConst;
import tv.accedo.foxsports.hawk.model.appgrid.LogMessage;
import tv.accedo.foxsports.hawk.model.appgrid.Session;
import tv.accedo.foxsports.hawk.model.appgrid.entries.BaseEntry;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.AnalyticsConfig;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Api;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Chromecast;
import tv.accedo.foxsports.hawk.network.WebRequest;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.Constants;
import tv.accedo.foxsports.hawk.util.DeviceUtil;

/**
 * Holds the current config data and answers the app's questions about it. It also keeps the
 * config session alive and sends error logs to the config service.
 */
public class AppgridManager {

    public static AppgridManager instance;

    public AppgridData appgridData;

    public Handler handler = new Handler(Looper.getMainLooper());

    public Runnable sessionRenewTask = new Runnable() {
        @Override
        public void run() {
            new WebRequest<Session>(UrlConst.APPGRID_CREATE_SESSION_URL)
                    .addHeader("X-Application-Key", "YOUR_APPGRID_APPLICATION_KEY")
                    .addHeader("X-User-Id", DeviceUtil.getDeviceId())
                    .setModelClass(Session.class)
                    .setTag(AppgridManager.this)
                    .start(new SessionRenewListener(AppgridManager.this));
        }
    };

    public static synchronized AppgridManager getInstance() {
        if (instance == null)
            instance = new AppgridManager();
        return instance;
    }

    public AppgridData getAppgridData() {
        return appgridData;
    }

    public boolean hasCompleteData() {
        return appgridData != null && appgridData.isDataComplete();
    }

    /**
     * The new data replaces the old one, and its session is renewed before it expires.
     */
    public void onNewAppgridDataAvailable(AppgridData data) {
        appgridData = data;
        if (data != null)
            scheduleSessionRefresh(data.getSessionExpiryInfo());
    }

    /**
     * Renews the session a minute before the given expiry, or at once if that has passed. A
     * null expiry schedules nothing.
     */
    public void scheduleSessionRefresh(Date expiry) {
        handler.removeCallbacks(sessionRenewTask);
        if (expiry == null) return;
        long delay = expiry.getTime() - System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(1);
        handler.postDelayed(sessionRenewTask, Math.max(0, delay));
    }

    /**
     * Fills the {{...}} base-address tags of an endpoint template from the metadata's api block.
     * Per-call tags such as {{assetId}} are left to the caller.
     */
    public String replaceAPITags(String url) {
        if (url == null || appgridData == null || appgridData.getMetaData() == null
                || appgridData.getMetaData().getApi() == null)
            return url;
        Api api = appgridData.getMetaData().getApi();
        return url.replace(UrlConst.MIDDLE_WARE_API_TAG, api.getMiddlewareAPI())
                .replace(UrlConst.VIMOND_API_TAG, api.getVimondApi())
                .replace(UrlConst.PLAYBACK_API_TAG, api.getPlaybackAPI())
                .replace(UrlConst.EPG_API_TAG, api.getEpgAPI())
                .replace(UrlConst.PROXY_API_TAG, api.getProxyAPI())
                .replace(UrlConst.STATS_API_TAG, api.getStatsAPI())
                .replace(UrlConst.EVENTS_API_TAG, api.getEventsAPI())
                .replace(UrlConst.HISTORY_API_TAG, api.getHistoryAPI())
                .replace(UrlConst.WEBVIEWS_TAG, api.getWebviews());
    }

    /**
     * The config message under key, or null when there is none.
     */
    public String getMessage(String key) {
        return appgridData == null ? null : appgridData.getMessagesMap().get(key);
    }

    public AnalyticsConfig getAnalyticsConfig() {
        return appgridData == null || appgridData.getMetaData() == null ? null : appgridData.getMetaData().getAnalytics();
    }

    private Chromecast getChromecast() {
        return appgridData == null || appgridData.getMetaData() == null || appgridData.getMetaData().getChromecast() == null
                ? new Chromecast() : appgridData.getMetaData().getChromecast();
    }

    public String getCastReceiverId() {
        return getChromecast().getReceiverId();
    }

    public String getCastContentType() {
        String contentType = getChromecast().getContentType();
        return CommonUtil.isNull(contentType) ? Constants.CHROMECAST_CONTENT_TYPE : contentType;
    }

    public String getCastIntroductionText() {
        String text = getChromecast().getIntroductionText();
        return CommonUtil.isNull(text) ? Constants.CHROMECAST_INTRODUCTION_TEXT : text;
    }

    /**
     * Sends the error to the config service's error log, unless there is no session or the
     * service has turned logging off. The reply is ignored.
     */
    public void logAppError(String error) {
        if (appgridData == null || CommonUtil.isNull(appgridData.getSession())
                || (appgridData.getLogLevel() != null && appgridData.getLogLevel().isLogTurnedOff()))
            return;
        new WebRequest<Object>(Request.Method.POST, UrlConst.APPGRID_SEND_ERRORLOG_URL)
                .addHeader("X-Session", appgridData.getSession())
                .setContentType("application/json")
                .setPayLoad(LogMessage.Build(error))
                .setTag(this)
                .start(new WebRequest.ResponseListener<Object>() {
                    @Override
                    public void onResponse(boolean success, NetworkResponse response, Object model, VolleyError error) {
                    }
                });
    }

    public void logPlayerError(ExoPlaybackException error) {
        logAppError(error == null ? null : error.toString());
    }

    /**
     * Looks the id up in every entry map; null when no entry has it.
     */
    public BaseEntry findEntryById(String id) {
        if (appgridData == null) return null;
        Map<?, ?>[] maps = {appgridData.getPageMap(), appgridData.getTabbedContainerMap(), appgridData.getContainerMap(),
                appgridData.getListItemMap(), appgridData.getCompetitionMap(), appgridData.getSeriesMap(),
                appgridData.getSportsMap(), appgridData.getMenuMap(), appgridData.getMenuItemMap(),
                appgridData.getMenuSeparatorMap()};
        for (Map<?, ?> map : maps) {
            Object entry = map.get(id);
            if (entry != null) return (BaseEntry) entry;
        }
        return null;
    }
}
