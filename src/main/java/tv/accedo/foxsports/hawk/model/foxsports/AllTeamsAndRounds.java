package tv.accedo.foxsports.hawk.model.foxsports;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper class for the season details and the current season
 */
public class AllTeamsAndRounds {

    @SerializedName("season")
    public Season seasonDetails;

    /**
     * Either field is null when its key is missing from the response.
     */
    @SerializedName("current_season")
    public CurrentSeason currentSeason;


    public CurrentSeason getCurrentSeason() {
        return currentSeason;
    }

    public Season getSeasonDetails() {
        return seasonDetails;
    }
}
