/*
 * Holds app configuration that Gson maps from JSON keys such as "android", "api" and "offline":
 * nested config objects, several string entry ids and an integer config version. The entry-id
 * getters turn a missing key into an empty string. The nested-object getters return whatever was
 * parsed, so they give null when a key is absent.
 */
package tv.accedo.foxsports.hawk.model.appgrid.metadata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Metadata implements Serializable {
    @SerializedName("android")
    public Android androidConfig;
    @SerializedName("analytics")
    public AnalyticsConfig analytics;
    @SerializedName("api")
    public Api api;
    @SerializedName("chromecast")
    public Chromecast chromecast;
    @SerializedName("offline")
    public OfflineConfig offlineConfig;
    @SerializedName("dynamicImagesEntryId")
    public String dynamicImagesEntryId;
    @SerializedName("loginPageEntryId")
    public String loginPageEntryId;
    @SerializedName("mainMenuEntryId")
    public String mainMenuEntryId;
    @SerializedName("sportsEntryId")
    public String sportsEntryId;
    @SerializedName("tvShowDetailsEntryId")
    public String tvShowDetailsEntryId;
    @SerializedName("tabbedMenuEntryId")
    public String tabbedMenuEntryId;
    /**
     * Stays 0 when "configVersion" is absent, because Gson leaves a missing primitive at its
     * default.
     */
    @SerializedName("configVersion")
    public int configVersion;

    public AnalyticsConfig getAnalytics() {
        return analytics;
    }

    public Android getAndroidConfig() {
        return androidConfig;
    }

    public Api getApi() {
        return api;
    }

    public Chromecast getChromecast() { return chromecast; }

    public int getConfigVersion() { return configVersion; }

    /**
     * Returns "" instead of null so callers can compare or concatenate without a null check; the
     * other entry-id getters below follow the same pattern.
     */
    public String getDynamicImagesEntryId() {
        return dynamicImagesEntryId != null ? dynamicImagesEntryId : "";
    }

    public String getLoginPageEntryId() {
        return loginPageEntryId != null ? loginPageEntryId : "";
    }

    public String getMainMenuEntryId() {
        return mainMenuEntryId != null ? mainMenuEntryId : "";
    }

    public OfflineConfig getOfflineConfig() { return offlineConfig; }

    public String getSportsEntryId() {
        return sportsEntryId != null ? sportsEntryId : "";
    }

    public String getTvShowDetailsEntryId() {
        return tvShowDetailsEntryId != null ? tvShowDetailsEntryId : "";
    }

    public String getTabbedMenuEntryId() {
        return tabbedMenuEntryId != null ? tabbedMenuEntryId : "";
    }

}
