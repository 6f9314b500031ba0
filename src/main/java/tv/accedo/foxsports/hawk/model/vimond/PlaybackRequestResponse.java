/*
 * Parses the reply to a playback request and derives the stream URL, the log URL and the CDN name
 * from its first playback item. determinePlaybackUrl must run before getPlaybackUrl, because only
 * it fills the transient playbackUrl field; until then, getPlaybackUrl gives "".
 */
package tv.accedo.foxsports.hawk.model.vimond;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;

public class PlaybackRequestResponse implements Serializable {
    @SerializedName("streamRule")
    public StreamRule streamRule;
    @SerializedName("playbackItems")
    public List<PlaybackItem> playbackItems = new ArrayList<>();
    @SerializedName("logData")
    public String logData;
    @SerializedName("playbackStatus")
    public String playbackStatus;
    @SerializedName("code")
    public String code;
    public transient String playbackUrl;

    public String getPlaybackStatus() {
        return playbackStatus;
    }

    public String getLogData() {
        return logData;
    }

    public StreamRule getStreamRule() {
        return streamRule;
    }

    /**
     * Takes the first item's url and, when UserManager reports a global user, adds TestExec=true
     * as the first query parameter. For example, a.m3u8?x=1 becomes a.m3u8?TestExec=true&x=1, and
     * a.m3u8 becomes a.m3u8?TestExec=true. The ? is escaped because replaceFirst takes a regex.
     * With no items or no url, the catch leaves playbackUrl unchanged.
     */
    public void determinePlaybackUrl() {
        try {
            String url = playbackItems.get(0).url;

            if (UserManager.getInstance().isGlobalUser()) {
                if (url.contains("?")) {
                    url = url.replaceFirst("\\?", "?TestExec=true&");
                } else {
                    url += "?TestExec=true";
                }
            }

            playbackUrl = url;
        } catch (Exception e) {
            // do nothing
        }
    }

    public String getPlaybackUrl() {
        return playbackUrl == null ? "" : playbackUrl;
    }

    public String getErrorCode() {
        return code == null ? "" : code;
    }

    /**
     * Joins the playback API base read through AppgridManager with the first item's log uri; a
     * missing or empty part gives "".
     */
    public String getPlaybackLogUrl() {
        try {
            String base = AppgridManager.getInstance().getAppgridData()
                    .getMetaData().getApi().getPlaybackAPI();
            String uri = playbackItems.get(0).logUri.uri;
            if (base == null || base.isEmpty() || uri == null || uri.isEmpty()) return "";
            return base + uri;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Falls back to "OTHERS" when there are no items or when the first item's cdn is null or
     * empty.
     */
    public String getCdn() {
        try {
            String cdn = playbackItems.get(0).cdn;
            if (cdn == null || cdn.length()==0) throw new Exception();

            return cdn;
        } catch (Exception e) {
            return "OTHERS";
        }
    }

    public class StreamRule implements Serializable {
        @SerializedName("ruleName")
        public String ruleName;

        @SerializedName("maxSubscriptionStreams")
        public Integer maxSubscriptionStreams;

        @SerializedName("ruleLimit")
        public Integer ruleLimit;
    }

    public class PlaybackItem implements Serializable {
        @SerializedName("cdn")
        public String cdn;

        @SerializedName("logUri")
        public LogUri logUri;

        @SerializedName("url")
        public String url;
    }

    public class LogUri implements Serializable {
        @SerializedName("uri")
        public String uri;
    }
}
