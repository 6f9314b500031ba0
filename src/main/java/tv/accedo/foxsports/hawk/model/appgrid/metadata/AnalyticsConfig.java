/*
 * Groups analytics settings for three services, each kept in a nested Serializable object that is
 * filled from JSON. The getters walk down the nesting and return "" when any level is null. The
 * one exception is the Akamai config URL, which falls back to a fixed default.
 */
package tv.accedo.foxsports.hawk.model.appgrid.metadata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tv.accedo.foxsports.hawk.util.CommonUtil;

public class AnalyticsConfig implements Serializable {

    @SerializedName("akamai")
    public Akamai akamai;

    @SerializedName("adobe")
    public Adobe adobe;

    @SerializedName("youbora")
    public Youbora youbora;

    /**
     * Returns akamai.config when akamai exists and CommonUtil.isNull does not flag the config.
     * Otherwise it returns the hard-coded default configuration URL.
     */
    public String getAkamaiVodConfigUrl() {

        String defaultUrl = "http://ma1063-r.analytics.edgesuite.net/config/beacon-16719.xml";

        if (akamai == null || CommonUtil.isNull(akamai.config)) {
            return defaultUrl;
        }

        return akamai.config;
    }

    public String getBrand() {
        return adobe == null || adobe.brand == null ? "" : adobe.brand;
    }

    public String getCompany() {
        return adobe == null || adobe.company == null ? "" : adobe.company;
    }

    /**
     * Reads three levels deep, from adobe to site to its android value; a null at any level gives
     * "".
     */
    public String getSite() {
        return adobe == null || adobe.site == null || adobe.site.androidSiteValue == null ? "" : adobe.site.androidSiteValue;
    }

    public String getYouboraAccountCode() {
        return youbora == null || youbora.accountCode == null ? "" : youbora.accountCode;
    }

    public String getYouboraSite() {
        return youbora == null || youbora.site == null ? "" : youbora.site;
    }

    /**
     * These are non-static inner classes, so each instance keeps a reference to the enclosing
     * config. That config is also Serializable, which Java serialization of these objects needs.
     */
    public class Youbora implements Serializable {

        @SerializedName("accountCode")
        public String accountCode;

        @SerializedName("site")
        public String site;

    }

    public class Akamai implements Serializable {

        @SerializedName("config")
        public String config;

    }

    public class Adobe implements Serializable {

        @SerializedName("company")
        public String company;

        @SerializedName("brand")
        public String brand;

        @SerializedName("site")
        public Site site;

    }

    /**
     * Holds only the Android value of the site setting, read from the JSON key android.
     */
    public class Site implements Serializable {

        @SerializedName("android")
        public String androidSiteValue;

    }

}
