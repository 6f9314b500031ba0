package tv.accedo.foxsports.hawk.model.foxsports;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A season of a series with its rounds and teams. id stays 0 and the lists null when their keys
 * are missing.
 */
public class Season implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("rounds")
    public List<Round> rounds;

    @SerializedName("teams")
    public List<Team> teams;

    public int getId() {
        return id;
    }

    public List<Round> getRounds() {
        return rounds;
    }

    public List<Team> getTeams() {
        return teams;
    }
}
