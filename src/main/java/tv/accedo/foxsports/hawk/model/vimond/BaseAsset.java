/*
 * Models one media asset parsed by Gson and derives display, playback and access facts from it.
 * Values nested under metadata are each read through MetaDataItem.getValue. Most accessors catch
 * any exception from a missing object and fall back to "", "0" or null. getContentType classifies
 * the asset lazily through updateContentType and caches the result in a transient field, while
 * isLocked joins getAccessType with the login state from UserManager.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.adapters.json.ProductGroupsTypeAdapter;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class BaseAsset implements Serializable {

    /**
     * These are the levels returned by getAccessType; isLocked requires a login for every level
     * except FREE_NOLOGIN.
     */
    public static final int ACCESS_TYPE_UNKNOWN = -1;
    public static final int ACCESS_TYPE_FREE_NOLOGIN = 0;
    public static final int ACCESS_TYPE_FREE_LOGIN = 1;
    public static final int ACCESS_TYPE_PAID = 2;
    public static final String ASSET_TYPE_PLACEHOLDER = "placeholder";
    /**
     * UNKNOWN also means "not yet computed", so an asset that still resolves to UNKNOWN is
     * reclassified on each getContentType call.
     */
    public static final int CONTENT_TYPE_UNKNOWN = 0;
    public static final int CONTENT_TYPE_PREGAME = 1;
    public static final int CONTENT_TYPE_LIVEGAME = 2;
    public static final int CONTENT_TYPE_POSTGAME = 3;
    public static final int CONTENT_TYPE_LINEARCHANNEL = 4;
    public static final int CONTENT_TYPE_MISC = 5;

    @SerializedName("accurateDuration")
    public int accurateDuration;
    @SerializedName("assetTypeName")
    public String assetTypeName;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("duration")
    public int duration;
    /**
     * Boxed, so it may be null; getAccessType unboxes it, and a null lands in its catch as
     * ACCESS_TYPE_UNKNOWN.
     */
    @SerializedName("labeledAsFree")
    public Boolean labeledAsFree;
    @SerializedName("live")
    public boolean live;
    @SerializedName("liveBroadcastTime")
    public String liveBroadcastTime;
    @SerializedName("@id")
    public String id1;
    @SerializedName("id")
    public String id2;
    @SerializedName("expireDate")
    public String expireDate;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("categoryTitle")
    public String categoryTitle;
    @SerializedName("ITEM_WAS_NOT_FOUND")
    public Boolean assetNotFoundTag;
    @SerializedName("pcd_publish")
    public String pcdPublish;
    @SerializedName("categoryId")
    public String categoryId;
    @SerializedName("publish")
    public String publish;

    @SerializedName("metadata")
    public MetaData metadata;

    @SerializedName("productGroups")
    @JsonAdapter(ProductGroupsTypeAdapter.class)
    public ProductGroups productGroups;

    @SerializedName("playback")
    public Playback playback;

    // 0 = unknown, 1 = pregame, 2 = live games, 3 = post-game, 4 = linear-channel, 5 = misc
    public transient int contentType = CONTENT_TYPE_UNKNOWN;

    /**
     * Parses publish as yyyy-MM-ddTHH:mm:ssZ in UTC; empty text or a format mismatch gives null.
     */
    public Date getPublishDate() {
        if (TextUtils.isEmpty(publish))
            return null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf.parse(publish);
        } catch (Exception e) {
            return null;
        }
    }

    public String getCategoryId() {
        return categoryId == null ? "" : categoryId;
    }

    public String getCategoryTitle() {
        return categoryTitle == null ? "" : categoryTitle;
    }

    /**
     * While contentType is UNKNOWN, this calls updateContentType, which stores its result. The
     * field is transient, so a serialized copy loses it and recomputes it on first use.
     */
    public int getContentType() {
        return contentType == CONTENT_TYPE_UNKNOWN ? updateContentType() : contentType;
    }

    /**
     * A missing metadata object or pcd-content-unique-id item throws inside the try and gives "".
     */
    public String getPcdContentId() {
        try {
            return metadata.pcdContentId.getValue();
        } catch (Exception e) {
            return "";
        }
    }

    public boolean hasPcdContentId() {
        return !TextUtils.isEmpty(getPcdContentId());
    }

    public Date getPcdPublishDate() {
        if (TextUtils.isEmpty(pcdPublish))
            return null;

        return CommonUtil.stringToDate(pcdPublish);
    }

    public boolean hasPcdPublishDate() {
        return getPcdPublishDate() != null;
    }

    /**
     * Classifies by assetTypeName, ignoring case: linear-channel gives LINEARCHANNEL, and any name
     * other than game gives MISC. A game that is not live is POSTGAME. A live game whose broadcast
     * time is after now is PREGAME; otherwise it is LIVEGAME, which also covers a time that can't
     * be parsed. So a live game starting in an hour is 1 and becomes 2 once it starts, but only if
     * this runs again, since getContentType returns the stored value.
     */
    public int updateContentType() {
        if (CommonUtil.isNull(assetTypeName)) {
            contentType = CONTENT_TYPE_UNKNOWN;
            return contentType;
        }

        if (assetTypeName.equalsIgnoreCase("linear-channel")) {
            contentType = CONTENT_TYPE_LINEARCHANNEL;
        } else if (assetTypeName.equalsIgnoreCase("game")) {
            Date liveBroadcastTimeDate = getLiveBroadcastTimeDate();
            if (!live) {
                contentType = CONTENT_TYPE_POSTGAME;
            } else if (liveBroadcastTimeDate != null && liveBroadcastTimeDate.after(new Date())) {
                contentType = CONTENT_TYPE_PREGAME;
            } else {
                contentType = CONTENT_TYPE_LIVEGAME;
            }
        } else {
            contentType = CONTENT_TYPE_MISC;
        }

        return contentType;
    }

    public int getAccurateDuration() {
        return accurateDuration;
    }

    public String getAccurateDurationStr() {
        return String.valueOf(accurateDuration);
    }

    public String getVenueName() {
        try {
            return metadata.matchVenueName.getValue();
        } catch (Exception e) {
            return "";
        }
    }

    public String getAssetTypeName() {
        return assetTypeName == null ? "" : assetTypeName;
    }

    public String getLiveBroadcastTimeStr() {
        return liveBroadcastTime == null ? "" : liveBroadcastTime;
    }

    /**
     * Any parse failure returns null, which updateContentType treats as no future start.
     */
    public Date getLiveBroadcastTimeDate() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf.parse(liveBroadcastTime);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Defaults to "0" rather than "" when metadata or the round item is missing.
     */
    public String getRoundNumber() {
        try {
            return metadata.roundNumber.getValue();
        } catch (Exception e) {
            return "0";
        }
    }

    public String getFixtureId() {
        try {
            return metadata.fixtureId.getValue();
        } catch (Exception e) {
            return "";
        }
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    /**
     * Html.fromHtml strips markup and decodes entities in the title; any failure gives "".
     */
    public String getDisplayTitle() {
        try {
            return Html.fromHtml(title).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getDisplayDuration() {
        return UIUtil.getDurationString(duration, false);
    }

    public String getPlaybackUrl() {
        return playback != null && playback.uri != null ? playback.uri : "";
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Prefers imageUrl. Otherwise it appends the image-pack value to the image API base read
     * through AppgridManager, and a missing link anywhere in that chain gives "".
     */
    public String getImageUrl() {
        if (!CommonUtil.isNull(imageUrl))
            return imageUrl;

        try {
            return AppgridManager.getInstance().getAppgridData()
                    .getMetaData().getApi().getImageAPI() + metadata.imageId.getValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Never null: returns id1, else id2, else "", checking each with CommonUtil.isNull.
     */
    @NonNull
    public String getId() {
        if (!CommonUtil.isNull(id1)) return id1;
        if (!CommonUtil.isNull(id2)) return id2;
        return "";
    }

    public boolean getLiveFlag() {
        return live;
    }

    public boolean isAssetNotFound() {
        return assetNotFoundTag != null && assetNotFoundTag;
    }

    /**
     * A true labeledAsFree wins over the product group; after that, accessType is matched against
     * FREE_NOLOGIN, FREE_LOGIN and PAID, ignoring case. Any other text, a null labeledAsFree, or a
     * missing productGroups or accessType gives UNKNOWN.
     */
    private int getAccessType() {
        try {
            if (labeledAsFree)
                return ACCESS_TYPE_FREE_NOLOGIN;

            if (productGroups.productGroup.accessType.equalsIgnoreCase("FREE_NOLOGIN"))
                return ACCESS_TYPE_FREE_NOLOGIN;

            if (productGroups.productGroup.accessType.equalsIgnoreCase("FREE_LOGIN"))
                return ACCESS_TYPE_FREE_LOGIN;

            if (productGroups.productGroup.accessType.equalsIgnoreCase("PAID"))
                return ACCESS_TYPE_PAID;

            return ACCESS_TYPE_UNKNOWN;
        } catch (Exception e) {
            return ACCESS_TYPE_UNKNOWN;
        }
    }

    /**
     * FREE_NOLOGIN is never locked. FREE_LOGIN, PAID and UNKNOWN are locked only while no user is
     * logged in, so a PAID asset gives true before login and false after.
     */
    public boolean isLocked() {
        int accessType = getAccessType();

        switch (accessType) {
            case ACCESS_TYPE_FREE_LOGIN:
            case ACCESS_TYPE_PAID:
            case ACCESS_TYPE_UNKNOWN:
                return !UserManager.getInstance().isLoggedIn();

            default:
                return false;
        }
    }

    public class Playback implements Serializable {
        @SerializedName("@uri")
        public String uri;
    }

    public class MetaData implements Serializable {
        @SerializedName("match-venue-name")
        public MetaDataItem matchVenueName;
        @SerializedName("match-alternative-title")
        public MetaDataItem matchAlternativeTitle;
        @SerializedName("image-pack")
        public MetaDataItem imageId;
        @SerializedName("pcd-content-unique-id")
        public MetaDataItem pcdContentId;
        @SerializedName("round-number")
        public MetaDataItem roundNumber;
        @SerializedName("fixture-id")
        public MetaDataItem fixtureId;
    }
}
