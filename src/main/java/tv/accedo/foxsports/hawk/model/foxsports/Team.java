/*
 * Gson model for a team whose identity in equals and hashCode is its numeric id. The sport is set
 * separately through setSport, and the logo url is built from an Appgrid endpoint template.
 */
package tv.accedo.foxsports.hawk.model.foxsports;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tv.accedo.foxsports.hawk.appgrid.AppgridManager;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess", "unused"})
public class Team implements Serializable {
    @SerializedName("short_name")
    public String shortName;
    @SerializedName("code")
    public String code;
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;

    public String sport;

    public Team() {
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || Team.class != object.getClass()) {
            return false;
        }
        final Team other = (Team) object;
        // getId comes from String.valueOf of an int, so it is never null, and two teams are equal
        // exactly when their ids match, e.g. 12 and 12.
        return (this.getId() != null && other.getId() != null && this.getId().equals(other.getId()));
    }

    @Override
    public int hashCode() {
        // Hashes the same string id that equals compares, so equal teams always share a hash code.
        return getId().hashCode();
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return String.valueOf(id);
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getSport() {
        return sport == null ? "" : sport;
    }

    public String getTeamLogoUrl() {
        try {
            // Substitutes the id for {{teamId}} in the teamLogoLarge template. Any failure, such
            // as a missing endpoint, returns an empty string.
            String url = ((String) AppgridManager.getInstance().getAppgridData().getApiEndpointsMap().get("teamLogoLarge")).replace("{{teamId}}", String.valueOf(id));
            return url;
        } catch (Exception e) {
            return "";
        }
    }

    public void setSport(String sport) {
        this.sport = sport;
    }
}
