/*
 * Holds one string for each backend API named by the hyphenated JSON keys, plus an interval for
 * player events. Each string getter returns "" for a missing value, so a URL built from it gets an
 * empty prefix instead of null.
 */
package tv.accedo.foxsports.hawk.model.appgrid.metadata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Api implements Serializable {

    @SerializedName("middleware-api")
    public String middlewareApi;

    @SerializedName("vimond-api")
    public String vimondApi;

    @SerializedName("playback-api")
    public String playbackApi;

    @SerializedName("image-api")
    public String imageApi;

    @SerializedName("epg-api")
    public String epgApi;

    @SerializedName("proxy-api")
    public String proxyApi;

    @SerializedName("stats-api")
    public String statsApi;

    @SerializedName("events-api")
    public String eventsApi;

    @SerializedName("history-api")
    public String historyApi;

    @SerializedName("webviews")
    public String webviews;

    /**
     * This is boxed, so a missing key stays null and can be told apart from a configured 0.
     */
    @SerializedName("playerEventInterval")
    public Integer playerEventInterval;

    public String getVimondApi() {
        return vimondApi == null ? "" : vimondApi;
    }

    public String getEpgAPI() {
        return epgApi == null ? "" : epgApi;
    }

    public String getMiddlewareAPI() {
        return middlewareApi == null ? "" : middlewareApi;
    }

    public String getPlaybackAPI() {
        return playbackApi == null ? "" : playbackApi;
    }

    public String getImageAPI() {
        return imageApi == null ? "" : imageApi;
    }

    public String getProxyAPI() {
        return proxyApi == null ? "" : proxyApi;
    }

    public String getStatsAPI() {
        return statsApi == null ? "" : statsApi;
    }

    public String getEventsAPI() {
        return eventsApi == null ? "" : eventsApi;
    }

    public String getHistoryAPI() {
        return historyApi == null ? "" : historyApi;
    }

    public String getWebviews() {
        return webviews == null ? "" : webviews;
    }

    /**
     * Returns 10 when the key is absent. Unlike the player getters in Android, a configured 0 or
     * negative value is returned unchanged.
     */
    public int getPlayerEventInterval() {
        return playerEventInterval == null ? 10 : playerEventInterval;
    }

}
