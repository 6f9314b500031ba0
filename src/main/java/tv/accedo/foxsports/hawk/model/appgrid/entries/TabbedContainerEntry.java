/*
 * Holds a tabbed container, read from JSON through Gson annotations: its child container list, the
 * reveal-button text, a template name and a cover flag.
 */
package tv.accedo.foxsports.hawk.model.appgrid.entries;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TabbedContainerEntry extends BaseEntry {

    @SerializedName("containers")
    public List<String> containers;

    @SerializedName("revealButtonText")
    public String revealButtonText;

    @SerializedName("template")
    public String template;

    /**
     * This is a primitive boolean, so a missing key means false; shouldApplyCover returns it
     * unchanged.
     */
    @SerializedName("applyCover")
    public boolean applyCover;

    /**
     * Returns the list as stored, so it is null when the key is absent.
     */
    public List<String> getContainers() {
        return containers;
    }

    public String getRevealButtonText() {
        return revealButtonText == null ? "" : revealButtonText;
    }

    public String getTemplate() {
        return template == null ? "" : template;
    }

    public boolean shouldApplyCover() {
        return applyCover;
    }
}
