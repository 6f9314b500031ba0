/*
 * Gson model for a round's number, name and short name, with getters that keep a missing name from
 * reaching callers as null.
 */
package tv.accedo.foxsports.hawk.model.foxsports;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for Round data
 */
@SuppressWarnings("WeakerAccess")
public class Round implements Serializable {
    @SerializedName("number")
    public int number;
    @SerializedName("name")
    public String name;
    @SerializedName("short_name")
    public String shortName;

    public Round() {
    }

    /**
     * Returns an empty string in place of null when the name is absent.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public int getNumber() {
        return number;
    }
}
