/*
 * Gson-mapped container config with display text, a template, a list of item ids and a query that
 * getQuery resolves against the loaded config data.
 */
package tv.accedo.foxsports.hawk.model.appgrid.entries;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;

public class ContainerEntry extends BaseEntry {

    @SerializedName("displaytext")
    public String displaytext;

    @SerializedName("query")
    public String query;

    @SerializedName("template")
    public String template;

    @SerializedName("requireauthentication")
    public boolean requireAuthentication;

    /**
     * getItems returns this list as it is, so the result may be null.
     */
    @SerializedName("items")
    public List<String> items;

    /**
     * Empty instance, used for JSON parsing
     */
    public ContainerEntry() {
    }

    public String getDisplaytext() {
        return this.displaytext == null ? "" : this.displaytext;
    }

    public List<String> getItems(){
        return this.items;
    }

    public String getQuery() {
        try {
            AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
            if (this.query.startsWith("apiEndpoints://")) {
                String key = this.query.replace("apiEndpoints://", "");
                return appgridData.getApiEndpointsMap().get(key);
            }
            else if (this.getTemplate().equalsIgnoreCase("webview")) {
                String webviews = appgridData.getMetaData().getApi().getWebviews();
                return this.query.replace("{{webviews}}", webviews);
            }
            else {
                return this.query;
            }
        }
        catch (Exception ex) {
            return "";
        }
    }

    public String getTemplate(){
        return this.template == null ? "" : this.template;
    }

    public boolean isRequireAuthentication() {
        return requireAuthentication;
    }
}
