/*
 * Gson-mapped list item config holding display text, an action with its data, an optional query,
 * images and analytics labels. getActionData and getConstructedUrl both turn the raw action data
 * into a usable link. getActionData fills in the webviews base for overlay items, while
 * getConstructedUrl appends the query and the device id. The analytics getters return empty
 * strings in place of null.
 */
package tv.accedo.foxsports.hawk.model.appgrid.entries;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.appgrid.AppgridImage;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;

public class ListItemEntry extends BaseEntry {

    @SerializedName("displaytext")
    public String displaytext;

    @SerializedName("action")
    public String action;

    @SerializedName("actiondata")
    public String actionData;

    @SerializedName("query")
    public String query;

    @SerializedName("template")
    public String template;

    /**
     * List of images from config; only index 0 is ever read.
     */
    @SerializedName("image")
    public List<AppgridImage> image;

    @SerializedName("adobeAnalyticsContentType")
    public String adobeAnalyticsContentType;

    @SerializedName("adobeAnalyticsPageName")
    public String adobeAnalyticsPageName;

    @SerializedName("adobeAnalyticsSection")
    public String adobeAnalyticsSection;

    @SerializedName("adobeAnalyticsSection2")
    public String adobeAnalyticsSection2;

    @SerializedName("adobeAnalyticsSection3")
    public String adobeAnalyticsSection3;

    @SerializedName("adobeAnalyticsSection4")
    public String adobeAnalyticsSection4;

    @SerializedName("adobeAnalyticsSection5")
    public String adobeAnalyticsSection5;

    @SerializedName("adobeAnalyticsStateName")
    public String adobeAnalyticsStateName;

    /**
     * Empty instance, used for JSON parsing
     */
    public ListItemEntry() {
    }

    public String getTemplate() {
        return this.template == null ? "" : this.template;
    }

    /**
     * Null data gives an empty string. Only an overlay template, in any letter case, gets
     * {{webviews}} replaced from config data. If that lookup fails, the whole result is an empty
     * string rather than the raw data.
     */
    public String getActionData() {
        if (this.actionData == null) {
            return "";
        }
        else if ("overlay".equalsIgnoreCase(this.template)){
            try {
                AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
                String webviews = appgridData.getMetaData().getApi().getWebviews();
                return this.actionData.replace("{{webviews}}", webviews);
            } catch (Exception ex) {
                return "";
            }
        }
        else {
            return this.actionData;
        }
    }

    public String getAdobeAnalyticsContentType() {
        return adobeAnalyticsContentType == null ? "" : adobeAnalyticsContentType;
    }

    public String getAdobeAnalyticsPageName() {
        return adobeAnalyticsPageName == null ? "" : adobeAnalyticsPageName;
    }

    public String getAdobeAnalyticsSection() {
        return adobeAnalyticsSection == null ? "" : adobeAnalyticsSection;
    }

    public String getAdobeAnalyticsSection2() {
        return adobeAnalyticsSection2 == null ? "" : adobeAnalyticsSection2;
    }

    public String getAdobeAnalyticsSection3() {
        return adobeAnalyticsSection3 == null ? "" : adobeAnalyticsSection3;
    }

    public String getAdobeAnalyticsSection4() {
        return adobeAnalyticsSection4 == null ? "" : adobeAnalyticsSection4;
    }

    public String getAdobeAnalyticsSection5() {
        return adobeAnalyticsSection5 == null ? "" : adobeAnalyticsSection5;
    }

    public String getAdobeAnalyticsStateName() {
        return adobeAnalyticsStateName == null ? "" : adobeAnalyticsStateName;
    }

    /**
     * Only the state name decides whether analytics data counts as present; the other analytics
     * fields are not checked.
     */
    public boolean containsAdobeData() {
        return !CommonUtil.isNull(this.adobeAnalyticsStateName);
    }

    /**
     * Joins with & when the action data already contains ?, and with ? otherwise. So a?b=1 plus
     * c=2 gives a?b=1&c=2, and a plus c=2 gives a?c=2. The query is skipped when CommonUtil.isNull
     * flags it. Afterwards {{viewerId}} is replaced by the device id.
     */
    public String getConstructedUrl() {
        String url = this.actionData == null ? "" : this.actionData;
        if (!CommonUtil.isNull(this.query)) {
            url = url.contains("?") ?
                    new StringBuilder(url).append("&").append(this.query).toString() :
                    new StringBuilder(url).append("?").append(this.query).toString();
        }

        return url.replace("{{viewerId}}", DeviceUtil.getDeviceId());
    }

    public String getDisplaytext() {
        return this.displaytext == null ? "" : this.displaytext;
    }

    /**
     * Uses only the first image; a null or empty list is caught and gives an empty string.
     */
    public String getImageUrl() {
        try {
            return this.image.get(0).getUrl();
        } catch (Exception ex) {
            return "";
        }
    }

}
