/*
 * Builds the JSON bodies for player progress events as Gson strings. BuildBasePayload fills the
 * fields shared by both kinds of event from the Playable and the current user. BuildLivePayload
 * then adds a clock-based position, and BuildVodPayload adds a numeric offset. The nested classes
 * are non-static and have private constructors, so only the outer instance's field initializers
 * create them. Every new payload therefore starts with non-null client, progress and streamRules
 * objects. Gson skips null fields by default, so the builders remove a block from the output by
 * setting it to null.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.playback.Playable;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class PlayerEventPayload implements Serializable {

    @SerializedName("originatorId")
    public String originatorId;

    @SerializedName("eventName")
    public String eventName;

    @SerializedName("originator")
    public String originator;

    @SerializedName("tenant")
    public String tenant;

    @SerializedName("versions")
    public List<String> versions = new ArrayList<>();

    @SerializedName("client")
    public Client client = new Client();

    /**
     * Inner class, so each instance is tied to its enclosing payload. Its fields stay null, and
     * Gson omits them, unless a builder fills them.
     */
    public class Category implements Serializable {

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        private Category() {}
    }

    public class Enc implements Serializable {

        @SerializedName("pos")
        public String pos;

        @SerializedName("start")
        public String start;

        @SerializedName("end")
        public String end;

        @SerializedName("unit")
        public String unit;

        private Enc() {}
    }

    /**
     * The numeric position block used only for vod events. BuildLivePayload nulls it out of the
     * live payload.
     */
    public class Offset implements Serializable {

        @SerializedName("pos")
        public Integer pos;

        @SerializedName("duration")
        public Integer duration;

        private Offset() {}
    }

    public class Progress implements Serializable {

        @SerializedName("category")
        public Category category = new Category();

        @SerializedName("enc")
        public Enc enc = new Enc();

        @SerializedName("title")
        public String title;

        @SerializedName("offset")
        public Offset offset = new Offset();

        @SerializedName("liveResumePossible")
        public Boolean liveResumePossible;

        @SerializedName("playbackType")
        public String playbackType;

        @SerializedName("assetId")
        public String assetId;

        private Progress() {}
    }

    @SerializedName("progress")
    public Progress progress = new Progress();

    public class StreamRules implements Serializable {

        @SerializedName("subscriptionLimitConcurrentStream")
        public Integer subscriptionLimitConcurrentStream;

        private StreamRules() {}
    }

    @SerializedName("streamRules")
    public StreamRules streamRules = new StreamRules();

    public class Client implements Serializable {

        @SerializedName("playerState")
        public String playerState;

        @SerializedName("viewingSession")
        public String viewingSession;

        private Client() {}
    }

    /**
     * Returns the object rather than JSON so that the live and vod builders can finish it before
     * serializing. playerState is always "playing" and versions always holds the single entry
     * "1.0".
     */
    public static PlayerEventPayload BuildBasePayload(Playable playable) {
        PlayerEventPayload eventPayload = new PlayerEventPayload();
        eventPayload.eventName = "player-events";
        eventPayload.originator = "player";
        eventPayload.tenant = UIUtil.getString(R.string.tenant_header_value);
        eventPayload.originatorId = String.valueOf(UserManager.getInstance().getUserId());
        eventPayload.progress.assetId = playable.getAssetId();
        eventPayload.progress.title = playable.getAssetTitle();
        eventPayload.versions.add("1.0");
        eventPayload.client.playerState = "playing";
        eventPayload.client.viewingSession = playable.getViewingSession();

        // Both the playback response and its stream rule may be absent. In that case
        // subscriptionLimitConcurrentStream stays null and Gson leaves it out of the streamRules
        // object.
        if(playable.getPlaybackRequestResponse() != null && playable.getPlaybackRequestResponse().getStreamRule() != null) {
            eventPayload.streamRules.subscriptionLimitConcurrentStream = playable.getPlaybackRequestResponse().getStreamRule().maxSubscriptionStreams;
        }

        // Without an asset, the category id and name stay null and are dropped from the output.
        if(playable.getAsset() != null) {
            eventPayload.progress.category.id = playable.getAsset().getCategoryId();
            eventPayload.progress.category.name = playable.getAsset().getCategoryTitle();
        }
        return eventPayload;
    }

    public static String BuildLivePayload(Playable playable) {
        PlayerEventPayload eventPayload = PlayerEventPayload.BuildBasePayload(playable);

        // The 'Z' is a quoted literal, not a zone pattern. It is only correct because the
        // formatter is forced to UTC on the next line. The format has whole-second precision.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        eventPayload.progress.enc.pos = formatter.format(new Date());
        // Linear channels report their playback start time. Other live content reports its
        // broadcast time string. Either way, unit "date" marks both values as timestamps.
        eventPayload.progress.enc.start = (playable.isLinearChannel()) ? (playable.getPlaybackStartTime()) : (playable.getLiveBroadcastTimeStr());
        eventPayload.progress.enc.unit = "date";
        // Nulling offset removes it from the JSON, so a live event carries only the date-based enc
        // block.
        eventPayload.progress.offset = null;
        eventPayload.progress.playbackType = "live";
        eventPayload.progress.liveResumePossible = true;
        Gson g = new Gson();
        return g.toJson(eventPayload);
    }

    public static String BuildVodPayload(Playable playable, int pos, int ofs) {
        PlayerEventPayload eventPayload = PlayerEventPayload.BuildBasePayload(playable);
        // The mirror of the live case: enc is removed, and the position travels as integers in
        // offset. The ofs argument goes into duration and pos goes into pos.
        eventPayload.progress.enc = null;
        eventPayload.progress.offset.duration = ofs;
        eventPayload.progress.offset.pos = pos;
        eventPayload.progress.playbackType = "vod";
        eventPayload.progress.liveResumePossible = false;
        Gson g = new Gson();
        return g.toJson(eventPayload);
    }
}
