/*
 * Holds a series definition read from JSON through Gson annotations: title, name, id, sport, a
 * list of seasons, a logo and a flag for match-centre display. Unlike the other entries, most
 * getters here return their fields without a null fallback, so callers must handle null
 * themselves.
 */
package tv.accedo.foxsports.hawk.model.appgrid.entries;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.accedo.foxsports.hawk.model.appgrid.AppgridImage;

public class SeriesEntry extends BaseEntry {

    @SerializedName("title")
    public String title;

    @SerializedName("seriesName")
    public String seriesName;

    @SerializedName("seriesId")
    public String seriesId;

    @SerializedName("sport")
    public String sport;

    @SerializedName("seasons")
    public List<String> seasons;

    @SerializedName("seriesLogo")
    public AppgridImage seriesLogo;

    /**
     * This is a boxed Boolean, so an absent key stays null. Unboxing the result of
     * getDisplayInMatchCentre into a boolean would then throw.
     */
    @SerializedName("displayInMatchCentre")
    public Boolean displayInMatchCentre;

    public Boolean getDisplayInMatchCentre(){
        return displayInMatchCentre;
    }

    public List<String> getSeasons(){
        return seasons;
    }

    public String getSeriesId() {
        return seriesId;
    }

    /**
     * This is the only getter here that guards against null: a missing logo gives "" instead of
     * calling getUrl.
     */
    public String getSeriesLogo() {
        return seriesLogo == null ? "" : seriesLogo.getUrl();
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSport() {
        return sport;
    }

    public String getTitle(){
        return title;
    }
}
