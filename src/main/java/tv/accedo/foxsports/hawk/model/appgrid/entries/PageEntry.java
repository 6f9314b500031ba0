/*
 * Holds a page definition that Gson reads from JSON: analytics labels, a menu reference, a
 * tabbed-menu reference, a list of container strings, a template name and display text. The string
 * getters turn null into "" so callers need no null checks. getContainers returns the list
 * unguarded, so it can be null. The menu field has no getter and is read directly.
 */
package tv.accedo.foxsports.hawk.model.appgrid.entries;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageEntry extends BaseEntry {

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

    @SerializedName("menu")
    public String menu;

    /**
     * Stores the JSON key tabbedMenu; getTabbedMenuEntryId returns it, or "" when it is null.
     */
    @SerializedName("tabbedMenu")
    public String tabbedMenuEntryId;

    @SerializedName("containers")
    public List<String> containers;

    @SerializedName("template")
    public String template;

    @SerializedName("displaytext")
    public String displaytext;

    /**
     * Each Adobe getter below returns its field, or "" when that field is null.
     */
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
     * Returns the list as stored, so a missing containers key gives null rather than an empty
     * list.
     */
    public List<String> getContainers(){
        return containers;
    }

    public String getDisplaytext() {
        return displaytext == null ? "" : displaytext;
    }

    public String getTabbedMenuEntryId() {
        return tabbedMenuEntryId == null ? "" : tabbedMenuEntryId;
    }

    public String getTemplate(){
        return template == null ? "" : template;
    }

}
