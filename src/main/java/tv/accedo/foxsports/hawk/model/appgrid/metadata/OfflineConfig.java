package tv.accedo.foxsports.hawk.model.appgrid.metadata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The day counts stay 0 when their keys are missing, and getBriridorConfig() returns null when
 * "briridor" is absent.
 */
public class OfflineConfig implements Serializable {

    @SerializedName("briridor")
    public BriridorConfig briridor;

    @SerializedName("matchExpiryDays")
    public int matchExpiryDays;

    @SerializedName("tvShowExpiryDays")
    public int tvShowExpiryDays;

    public BriridorConfig getBriridorConfig() {
        return briridor;
    }

    public int getMatchExpiryDays() { return matchExpiryDays; }

    public int getTvShowExpiryDays() { return tvShowExpiryDays; }
}
