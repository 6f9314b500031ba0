/*
 * Holds endpoint strings read from JSON: fixtures by series, season and round, game and video
 * lookups by fixture or round, login, logout and live channels. Only login and logout have
 * getters, and those return the stored value without the "" fallback that Api's getters use. The
 * other fields are read directly.
 */
package tv.accedo.foxsports.hawk.model.appgrid.metadata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiEndpoints implements Serializable {

    @SerializedName("fixturesBySeriesAndSeason")
    public String fixturesBySeriesAndSeason;

    @SerializedName("fixturesBySeriesSeasonRound")
    public String fixturesBySeriesSeasonRound;

    @SerializedName("findGameByFixtureId")
    public String findGameByFixtureId;

    @SerializedName("findInterviewVideosByFixtureId")
    public String findInterviewVideosByFixtureId;

    @SerializedName("findHighlightVideosByFixtureId")
    public String findHighlightVideosByFixtureId;

    @SerializedName("findInterviewVideosByRound")
    public String findInterviewVideosByRound;

    @SerializedName("findHighlightVideosByRound")
    public String findHighlightVideosByRound;

    @SerializedName("login")
    public String login;

    @SerializedName("logout")
    public String logout;

    @SerializedName("getLiveChannels")
    public String getLiveChannels;

    public String getLogin() {
        return login;
    }

    public String getLogout() {
        return logout;
    }

}
