/*
 * Gson-mapped competition config that ties a sport, series and season to display flags and to the
 * pages used before, during and after a match. matches decides whether a Fixture belongs to this
 * competition. The string getters turn null into an empty string.
 */
package tv.accedo.foxsports.hawk.model.appgrid.entries;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import tv.accedo.foxsports.hawk.model.foxsports.Fixture;

public class CompetitionEntry extends BaseEntry {

    @SerializedName("seriesId")
    public String seriesId;

    @SerializedName("seasonId")
    public String seasonId;

    @SerializedName("sport")
    public String sport;

    @SerializedName("seriesName")
    public String seriesName;

    @SerializedName("seasonName")
    public String seasonName;

    @SerializedName("seriesCategory")
    public String seriesCategory;

    /**
     * Boxed so that an absent key stays null; getDisplaySuperGoals reads null as false.
     */
    @SerializedName("displaySuperGoals")
    public Boolean displaySuperGoals;

    /**
     * Primitive flags default to false when the key is absent.
     */
    @SerializedName("displayTeamsInMyDownloads")
    public boolean displayTeamsInMyDownloads;

    @SerializedName("displayTeamDownloadInMatchCentre")
    public boolean displayTeamDownloadInMatchCentre;

    @SerializedName("preMatchDetailsPage")
    public String preMatchDetailsPage;

    @SerializedName("liveMatchDetailsPage")
    public String liveMatchDetailsPage;

    @SerializedName("postMatchDetailsPage")
    public String postMatchDetailsPage;

    public boolean getDisplaySuperGoals() {
        return displaySuperGoals != null && displaySuperGoals;
    }

    public boolean getDisplayTeamDownloadInMatchCentre() { return displayTeamDownloadInMatchCentre; }

    public boolean getDisplayTeamsInMyDownloads() {
        return displayTeamsInMyDownloads;
    }

    public String getLiveMatchDetailsPage() {
        return liveMatchDetailsPage == null ? "" : liveMatchDetailsPage;
    }

    public String getPostMatchDetailsPage() {
        return postMatchDetailsPage == null ? "" : postMatchDetailsPage;
    }

    public String getPreMatchDetailsPage() {
        return preMatchDetailsPage == null ? "" : preMatchDetailsPage;
    }

    public String getSeasonId() {
        return seasonId == null ? "" : seasonId;

    }

    @NonNull
    public String getSeasonName() {
        return seasonName == null ? "" : seasonName;
    }

    public String getSeriesId() {
        return seriesId == null ? "" : seriesId;
    }

    public String getSport() {
        return sport == null ? "" : sport;

    }

    /**
     * Sport, series and season must all match, ignoring case. A null sport field never matches,
     * since equalsIgnoreCase(null) is false, while null series or season ids compare as empty
     * strings. Any exception, such as a null fixture or a null fixture value, yields false.
     */
    public boolean matches(Fixture fixture) {
        try {
            return fixture.getSportName().equalsIgnoreCase(this.sport) &&
                    fixture.getSeriesId().equalsIgnoreCase(this.getSeriesId()) &&
                    fixture.getSeasonId().equalsIgnoreCase(this.getSeasonId());
        }
        catch (Exception ignore) {
            return false;
        }
    }
}
