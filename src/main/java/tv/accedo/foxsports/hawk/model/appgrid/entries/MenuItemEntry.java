/*
 * Holds one menu item whose public fields Gson fills from the JSON keys named in the
 * @SerializedName annotations. The string getters return "" in place of null, so callers can use
 * the values without null checks. getConstructedUrl combines actiondata and query into one link
 * and puts the device id into it. containsAdobeData decides whether analytics values are present
 * by checking only the state name.
 */
package tv.accedo.foxsports.hawk.model.appgrid.entries;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.accedo.foxsports.hawk.model.appgrid.AppgridImage;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.DeviceUtil;

public class MenuItemEntry extends BaseEntry {

    @SerializedName("action")
    public String action;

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

    @SerializedName("actiondata")
    public String actiondata;

    @SerializedName("deepLinkId")
    public String deeplinkId;

    @SerializedName("displaytext")
    public String displayText;

    @SerializedName("icon")
    public AppgridImage icon;

    /**
     * Stores the value of the JSON key page under a field name ending in EntryId; getPageEntryId
     * returns it, or "" when it is null.
     */
    @SerializedName("page")
    public String pageEntryId;

    /**
     * This is a primitive boolean, so a missing key leaves it false and the item then needs no
     * authentication.
     */
    @SerializedName("requireauthentication")
    public boolean requireAuthentication;

    @SerializedName("query")
    public String query;

    @SerializedName("menuitems")
    public List<String> menuitems;

    /**
     * Checks only adobeAnalyticsStateName, using CommonUtil.isNull. The other Adobe fields can be
     * set and this still returns false.
     */
    public boolean containsAdobeData() {
        return !CommonUtil.isNull(adobeAnalyticsStateName);
    }

    public String getAction() {
        return action == null ? "" : action;
    }

    public String getAdobeAnalyticsContentType() {
        return adobeAnalyticsContentType != null ? adobeAnalyticsContentType : "";
    }

    public String getAdobeAnalyticsPageName() {
        return adobeAnalyticsPageName != null ? adobeAnalyticsPageName : "";
    }

    public String getAdobeAnalyticsSection() {
        return adobeAnalyticsSection != null ? adobeAnalyticsSection : "";
    }

    public String getAdobeAnalyticsSection2() {
        return adobeAnalyticsSection2 != null ? adobeAnalyticsSection2 : "";
    }

    public String getAdobeAnalyticsSection3() {
        return adobeAnalyticsSection3 != null ? adobeAnalyticsSection3 : "";
    }

    public String getAdobeAnalyticsSection4() {
        return adobeAnalyticsSection4 != null ? adobeAnalyticsSection4 : "";
    }

    public String getAdobeAnalyticsSection5() {
        return adobeAnalyticsSection5 != null ? adobeAnalyticsSection5 : "";
    }

    public String getAdobeAnalyticsStateName() {
        return adobeAnalyticsStateName != null ? adobeAnalyticsStateName : "";
    }

    /**
     * Starts from actiondata, or "" if it is null. If CommonUtil.isNull does not flag the query,
     * it is appended with "&" when a "?" is already present and with "?" otherwise. For example,
     * "page?a=1" with query "b=2" gives "page?a=1&b=2", and "page" with the same query gives
     * "page?b=2". The {{viewerId}} replacement runs last, so a placeholder inside the query is
     * also replaced.
     */
    public String getConstructedUrl() {
        String actionData = actiondata == null ? "" : actiondata;

        if (!CommonUtil.isNull(query)) {
            if (actionData.contains("?")) {
                actionData += "&" + query;
            } else {
                actionData += "?" + query;
            }
        }
        actionData = actionData.replace("{{viewerId}}", DeviceUtil.getDeviceId());

        return actionData;
    }

    public String getDeeplinkId() {
        return deeplinkId == null ? "" : deeplinkId;
    }

    public String getDisplayText() {
        return displayText == null ? "" : displayText;
    }

    /**
     * Calls getUrl only when an icon is present and returns whatever that call gives; a missing
     * icon gives "".
     */
    public String getIconUrl() {
        return icon == null ? "" : icon.getUrl();
    }

    /**
     * Unlike the string getters, this returns the list as stored, so it is null when the JSON has
     * no menuitems key.
     */
    public List<String> getMenuItems() {
        return menuitems;
    }

    public String getPageEntryId() {
        return pageEntryId == null ? "" : pageEntryId;
    }

    public boolean isRequireAuthentication() {
        return requireAuthentication;
    }
}
