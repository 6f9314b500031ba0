/*
 * Holds the descriptive record kept for a downloaded item, and Gson reads and writes it under the
 * keys given on each field. A record is built either from a BaseAsset, which gives content type
 * "show", or from a Fixture, which gives "match". Every string getter turns a null field into "",
 * so callers can show or compare values without null checks. isMatch and isShow read the type
 * back, and getPublishDate turns the stored text into a Date.
 */
package tv.accedo.foxsports.hawk.model.pcd;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;

public class DownloadItemMetadata implements Serializable {

    /**
     * Gson uses these keys both to write and to read the record, so changing one changes the JSON
     * shape on both sides.
     */
    @SerializedName("content_unique_id")
    public String contentId;
    @SerializedName("content_type")
    public String contentType;
    @SerializedName("vimond_id")
    public String assetId;
    @SerializedName("title")
    public String title;
    @SerializedName("assetTypeName")
    public String assetTypeName;
    /**
     * Kept as text in the form yyyy-MM-dd HH:mm:ss, in UTC, when built from an asset;
     * getPublishDate parses it.
     */
    @SerializedName("publication_timestamp")
    public String publishTime;
    @SerializedName("duration")
    public int duration;
    @SerializedName("categoryTitle")
    public String categoryTitle;

    @SerializedName("fixtureId")
    public String fixtureId;
    /**
     * Holds the team id as text, not a team name, because the fixture constructor stores
     * String.valueOf(getHomeTeamId()); awayTeam follows the same rule.
     */
    @SerializedName("home_team")
    public String homeTeam;
    @SerializedName("home_team_code")
    public String homeTeamCode;
    @SerializedName("away_team")
    public String awayTeam;
    @SerializedName("away_team_code")
    public String awayTeamCode;
    @SerializedName("venue")
    public String venue;
    @SerializedName("round")
    public String round;
    @SerializedName("seriesName")
    public String seriesName;
    @SerializedName("sportName")
    public String sportName;
    @SerializedName("homeTeamLogo")
    public String homeTeamLogo;
    @SerializedName("awayTeamLogo")
    public String awayTeamLogo;
    @SerializedName("episodeNo")
    public String episodeNo;
    /**
     * True for a record made by either constructor from a non-null argument; false when the
     * argument was null or the JSON lacked the key.
     */
    @SerializedName("locallyIngested")
    public boolean locallyIngested = false;

    /**
     * Copies show data from the asset; a null asset returns at once, leaving every field null or
     * zero and locallyIngested false.
     */
    public DownloadItemMetadata(BaseAsset asset) {
        if (asset == null) return;

        contentId = asset.getPcdContentId();
        contentType = "show";
        assetId = asset.getId();
        title = asset.getDisplayTitle();
        categoryTitle = asset.getCategoryTitle();
        assetTypeName = asset.getAssetTypeName();
        // Takes the asset's accurateDuration rather than its plain duration field.
        duration = asset.getAccurateDuration();
        // Rewrites the timestamp into the form getPublishDate parses: yyyy-MM-ddTHH:mm:ssZ becomes
        // yyyy-MM-dd HH:mm:ss, with the T turned into a space and the Z dropped. An asset with no
        // broadcast time gives an empty string, which getPublishDate treats as no date.
        publishTime = asset.getLiveBroadcastTimeStr()
                .replace("T", " ")
                .replace("Z", "");
        locallyIngested = true;
    }

    /**
     * Copies match data from the fixture, and a null fixture returns at once as in the asset
     * constructor. Unlike that path, publishTime, duration and categoryTitle are never set here.
     */
    public DownloadItemMetadata(Fixture fixture) {
        if (fixture == null) return;

        contentId = fixture.getPcdContentId();
        contentType = "match";
        fixtureId = fixture.getFixtureId();
        assetId = fixture.getAssetId();
        title = fixture.getVideoTitle();
        assetTypeName = fixture.getAsset().getAssetTypeName();
        homeTeam = String.valueOf(fixture.getHomeTeamId());
        homeTeamCode = fixture.getHomeTeamCode();
        awayTeam = String.valueOf(fixture.getAwayTeamId());
        awayTeamCode = fixture.getAwayTeamCode();
        venue = fixture.getVenueName();
        round = fixture.getRoundName();
        seriesName = fixture.getSeriesName();
        sportName = fixture.getSportName();
        locallyIngested = true;

        homeTeamLogo = fixture.getHomeTeamImageUrl();
        awayTeamLogo = fixture.getAwayTeamImageUrl();
    }

    /**
     * Returns "" instead of null, as does every other string getter in this class.
     */
    public String getContentId() {
        return contentId == null ? "" : contentId;
    }

    @NonNull
    public String getAssetId() {
        return assetId == null ? "" : assetId;
    }

    @NonNull
    public String getFixtureId() {
        return fixtureId == null ? "" : fixtureId;
    }

    @NonNull
    public String getAssetTypeName() {
        return assetTypeName == null ? "" : assetTypeName;
    }

    /**
     * The check ignores case, so "Match" also counts; a null contentType makes both isMatch and
     * isShow false.
     */
    public boolean isMatch() {
        return "match".equalsIgnoreCase(contentType);
    }

    public boolean isShow() {
        return "show".equalsIgnoreCase(contentType);
    }

    /**
     * Parses publishTime with a new UTC formatter on each call. Empty text or any parse failure
     * gives null rather than an exception, so callers must handle a null Date.
     */
    public Date getPublishDate() {
        if (TextUtils.isEmpty(publishTime)) return null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf.parse(publishTime);
        } catch (Exception e) {
            return null;
        }
    }

    public int getDuration() {
        return duration;
    }

    public String getRound() {
        return round == null ? "" : round;
    }

    public String getVenue() {
        return venue == null ? "" : venue;
    }

    @NonNull
    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getHomeTeamCode() {
        return homeTeamCode == null ? "" : homeTeamCode;
    }

    public String getAwayTeam() {
        return awayTeam == null ? "" : awayTeam;
    }

    @NonNull
    public String getSportName() {
        return sportName == null ? "" : sportName;
    }

    public String getAwayTeamCode() {
        return awayTeamCode == null ? "" : awayTeamCode;
    }

    @NonNull
    public String getSeriesName() {
        return seriesName == null ? "" : seriesName;
    }

    public String getHomeTeamLogo() {
        return homeTeamLogo == null ? "" : homeTeamLogo;
    }

    public String getHomeTeam() {
        return homeTeam == null ? "" : homeTeam;
    }

    public String getAwayTeamLogo() {
        return awayTeamLogo == null ? "" : awayTeamLogo;
    }

    @NonNull
    public String getCategoryTitle() {
        return categoryTitle == null ? "" : categoryTitle;
    }

}
