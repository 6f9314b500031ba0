package tv.accedo.foxsports.hawk.playback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.model.foxsports.LiveEvent;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.model.vimond.PlaybackRequestResponse;
import tv.accedo.foxsports.hawk.offline.DownloadItem;
import tv.accedo.foxsports.hawk.util.CommonUtil;

/**
 * to wrap the playable and provide helpful functions
 *
 */
public class Playable {

    //region constants and variables---------------------------------------------------------------

    public Fixture fixture;
    /**
     * Each constructor sets one source: fixture, asset or download item. Where both fixture and
     * asset could apply, the getters prefer the fixture.
     */
    public BaseAsset asset;
    public long playbackStartTimeMS;
    public String playbackStartTime;
    public String viewingSession;
    public String deliveryType;

    /**
     * This is Long.MIN_VALUE + 1. Every constructor and resetPlaybackParam put this same value
     * back, so it marks a resume point that has not been set.
     */
    public long resumePoint = -9223372036854775807L;
    public StartPos startPos;

    public StreamSource selectedStreamSource;

    public PlaybackRequestResponse playbackResponse;

    // the pending seek position, -1 if none
    public long pendingSeekPosMS;

    public DownloadItem downloadItem;

    public enum StartPos {
        UNKNOWN,
        LEFT_EDGE,
        RIGHT_EDGE
    }

    public enum StreamSource {
        UNKNOWN,
        DOWNLOADED,
        REMOTE
    }


    //endregion------------------------------------------------------------------------------------

    //region public methods------------------------------------------------------------------------

    /**
     * constructor
     */
    public Playable(Fixture fixture) {
        resumePoint = -9223372036854775807L;
        startPos = StartPos.UNKNOWN;
        selectedStreamSource = StreamSource.UNKNOWN;
        pendingSeekPosMS = -1;
        this.fixture = fixture;
    }


    public Playable(BaseAsset asset) {
        resumePoint = -9223372036854775807L;
        startPos = StartPos.UNKNOWN;
        selectedStreamSource = StreamSource.UNKNOWN;
        pendingSeekPosMS = -1;
        this.asset = asset;
    }

    public Playable(BaseAsset asset, String deliveryType) {
        resumePoint = -9223372036854775807L;
        startPos = StartPos.UNKNOWN;
        selectedStreamSource = StreamSource.UNKNOWN;
        pendingSeekPosMS = -1;
        this.asset = asset;
        this.deliveryType = deliveryType;
    }

    /**
     * A download-only playable has neither fixture nor asset, so the asset-based getters return
     * null or empty strings and the live checks return false.
     */
    public Playable(DownloadItem downloadItem) {
        resumePoint = -9223372036854775807L;
        startPos = StartPos.UNKNOWN;
        selectedStreamSource = StreamSource.UNKNOWN;
        pendingSeekPosMS = -1;
        this.downloadItem = downloadItem;
    }


    /**
     * get the asset from the fixture, if valid
     * or if the asset field is initiated
     */
    public BaseAsset getAsset() {
        // Returns null when neither is set, while the string getters below return an empty string.
        if (fixture != null) {
            return fixture.getAsset();
        } else if (asset != null) {
            return asset;
        }

        return null;
    }

    /**
     * get the asset id if valid
     */
    public String getAssetId() {
        if (fixture != null) {
            return fixture.getAssetId();
        } else if (asset != null) {
            return asset.getId();
        }

        return "";
    }


    /**
     * get the asset title
     */
    public String getAssetTitle() {
        if (fixture != null) {
            return fixture.getVideoTitle();
        } else if (asset != null) {
            return asset.getDisplayTitle();
        }

        return "";
    }

    public String getDeliveryType() {
        if (!CommonUtil.isNull(deliveryType)) {
            return deliveryType;
        }

        // Computed once and cached in deliveryType. Linear is checked before live, so a linear
        // channel gets "T" even though isExpectingLiveStream is also true for it. Once "T" is
        // cached, isLinearChannel and isExpectingLiveStream return true for any asset-based
        // playable, since they read the field too.
        if (isLinearChannel()) deliveryType = "T";
        else if (isExpectingLiveStream()) deliveryType = "L";
        else deliveryType = "O";


        return deliveryType;
    }

    /**
     * get download item
     */
    public DownloadItem getDownloadItem() {
        return this.downloadItem;
    }

    /**
     * get the fixture id if valid
     */
    public String getFixtureId() {
        if (fixture != null) {
            return fixture.getFixtureId();
        } else if (asset != null) {
            return asset.getFixtureId();
        }

        return "";
    }

    /**
     * get live broadcast time string
     * if valid, empty string if not
     */
    public String getLiveBroadcastTimeStr() {
        if (fixture != null) {
            return fixture.getLiveBroadcastTimeStr();
        } else if (asset != null) {
            return asset.getLiveBroadcastTimeStr();
        }

        return "";
    }

    /**
     * get the pending seek position
     */
    public long getPendingSeekPosMS() {
        return pendingSeekPosMS;
    }

    /**
     * get the playback request response
     */
    public PlaybackRequestResponse getPlaybackRequestResponse() {
        return playbackResponse;
    }

    /**
     * get playback start time,
     * empty string in case it's not known
     */
    public String getPlaybackStartTime() {
        return playbackStartTime == null ? "" : playbackStartTime;
    }

    /**
     * get playbackStartTimeMS
     */
    public long getPlaybackStartTimeMS() {
        return playbackStartTimeMS;
    }

    /**
     * get playback url from the current
     * play source (either from download or streaming api)
     */
    public String getPlaybackUrl() {
        // A download item takes precedence over any stream response.
        if (isDownloaded()) {
            return downloadItem.getPlaybackUrl();
        }

        // A missing response throws inside the try and yields an empty string.
        try {
            return getPlaybackRequestResponse().getPlaybackUrl();
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * get the resume point length
     * in ms
     */
    public long getResumePoint() {
        return this.resumePoint;
    }

    /**
     * the stream source this playable
     * should play from
     */
    public StreamSource getSelectedStreamSource() {
        return selectedStreamSource;
    }

    /**
     * get the start position
     */
    public StartPos getStartPos() {
        return this.startPos;
    }

    /**
     * get the venueName if valid
     * or empty string if not
     */
    public String getVenueName() {
        if (fixture != null) {
            return fixture.getVenueName();
        } else if (asset != null) {
            return asset.getVenueName();
        }

        return "";
    }

    /**
     * get viewingSession,
     * empty string in case it's not known
     */
    public String getViewingSession() {
        return viewingSession == null ? "" : viewingSession;
    }

    /**
     * return if it's now playing a downloaded item
     */
    public boolean isDownloaded() {
        return downloadItem != null;
    }

    /**
     * to indicate if a live stream or
     * on demand
     */
    public boolean isExpectingLiveStream() {
        if (fixture != null) {
            // For a fixture, pre-match counts as expecting a live stream, just as a live match
            // does.
            if (fixture.isPreMatch() || fixture.isLiveMatch()) return true;
        } else if (asset != null) {
            // For an asset, content types 2 and 4, a "T" delivery type or a live LiveEvent all
            // count as live.
            if (
                    asset.getContentType() == 2 ||
                            asset.getContentType() == 4 ||
                            "T".equalsIgnoreCase(deliveryType) ||
                            isLiveEvent()
            )
                return true;
        }

        return false;
    }


    /**
     * indicate whether it's a linear channel or not
     */
    public boolean isLinearChannel() {
        return asset != null && (
                asset.getContentType() == 4 ||
                        "T".equalsIgnoreCase(deliveryType)
        );
    }

    /**
     * indicate whether it's a live event or not
     */
    public boolean isLiveEvent() {
        return (asset instanceof LiveEvent && ((LiveEvent) asset).isLive());
    }

    /**
     * indicate if the match is live
     */
    public boolean isLiveMatch() {
        if (fixture != null) {
            return fixture.isLiveMatch();
        } else if (asset != null) {
            // Without a fixture, content type 2 alone decides; isPreMatch uses 1 the same way.
            return asset.getContentType() == 2;
        }

        return false;
    }

    /**
     * returns whether the playback is locked or not
     */
    public boolean isLocked() {
        if (fixture != null) {
            // A fixture without an asset counts as unlocked.
            if (fixture.getAsset() != null) {
                return fixture.getAsset().isLocked();
            }
            return false;
        } else if (asset != null) {
            return asset.isLocked();
        }

        return false;
    }

    /**
     * check if the match is pre-match
     */
    public boolean isPreMatch() {
        if (fixture != null) {
            return fixture.isPreMatch();
        } else if (asset != null) {
            return asset.getContentType() == 1;
        }

        return false;
    }


    /**
     * reset the playback
     * request response, resume point
     * and all playback start data
     */
    public void resetPlaybackParam() {
        // Stream source, delivery type and playback start time are kept; only per-request state is
        // cleared.
        startPos = StartPos.UNKNOWN;
        pendingSeekPosMS = -1;
        resumePoint = -9223372036854775807L;
        playbackResponse = null;
        viewingSession = null;
    }

    /**
     * set the pending seek position
     */
    public void setPendingSeekPosMS(long pendingSeekPosMS) {
        // Passing -1 clears the pending seek, matching the constructor value.
        this.pendingSeekPosMS = pendingSeekPosMS;
    }

    /**
     * set playback request response
     */
    public void setPlaybackRequestResponse(PlaybackRequestResponse response) {
        this.playbackResponse = response;
    }

    /**
     * set the playback start time
     * upon playback starts
     */
    public void setPlaybackStartTime(Date date) {
        // The millisecond value is stored before formatting, so it survives a formatting failure.
        // A null date throws here, outside the try.
        this.playbackStartTimeMS = date.getTime();

        try {
            // Output has whole seconds only, in UTC with a literal Z, so getTime() values 61000
            // and 61999 format to the same string.
            SimpleDateFormat dateFormatter =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.playbackStartTime = dateFormatter.format(date);
        } catch (Exception e) {

        }
    }

    /**
     * set the resume point
     */
    public void setResumePoint(long resumePoint) {
        this.resumePoint = resumePoint;
    }

    public void setSelectedStreamSource(StreamSource source) {
        this.selectedStreamSource = source;
    }

    /**
     * set the start position
     */
    public void setStartPos(StartPos position) {
        this.startPos = position;
    }

    /**
     * set viewing session
     */
    public void setViewingSession(String viewingSession) {
        this.viewingSession = viewingSession;
    }

    public int getDownloadItemBookmark() {
        return 0;
    }

    //endregion------------------------------------------------------------------------------------
}
