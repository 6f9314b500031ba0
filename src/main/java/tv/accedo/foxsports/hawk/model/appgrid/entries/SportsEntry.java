/*
 * Holds per-sport lists of competitions and a list of series, read from JSON.
 */
package tv.accedo.foxsports.hawk.model.appgrid.entries;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SportsEntry extends BaseEntry {

    @SerializedName("afl")
    public List<String> aflCompetitions;

    @SerializedName("nrl")
    public List<String> nrlCompetitions;

    @SerializedName("series")
    public List<String> series;

    /**
     * Returns only the afl list; nrlCompetitions has no getter here.
     */
    public List<String> getCompetitions() {
        return aflCompetitions;
    }

    public List<String> getSeries() {
        return series;
    }

}
