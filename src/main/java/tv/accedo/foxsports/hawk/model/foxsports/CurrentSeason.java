/*
 * Gson-mapped current season of a competition, keyed by JSON names such as "total_rounds" and
 * "current_round_number". The round counts arrive as strings, not numbers, and id stays 0 when its
 * key is missing.
 */
package tv.accedo.foxsports.hawk.model.foxsports;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CurrentSeason implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("year")
    public String year;

    @SerializedName("total_rounds")
    public String totalRounds;

    /**
     * Nested round object, which is null when the JSON omits "current_round".
     */
    @SerializedName("current_round")
    public Round currentRound;

    @SerializedName("current_round_number")
    public String currentRoundNumber;

    public Round getCurrentRound() {
        return currentRound;
    }

    public String getCurrentRoundNumber() {
        return currentRoundNumber;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTotalRounds() {
        return totalRounds;
    }

    public String getYear() {
        return year;
    }
}
