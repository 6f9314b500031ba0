/*
 * Gson-mapped menu config listing item ids and a global flag.
 */
package tv.accedo.foxsports.hawk.model.appgrid.entries;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

public class MenuEntry extends BaseEntry {

    @SerializedName("items")
    public List<String> items;

    @SerializedName("isglobal")
    public boolean isglobal;

    /**
     * Empty instance, used for JSON parsing
     */
    public MenuEntry() {
    }

    /**
     * A null list yields a fresh empty list, so items added to that list are not stored back into
     * the entry.
     */
    public List<String> getItems() {
        return this.items == null ? new LinkedList<String>() : this.items;
    }

    public boolean isglobal() {
        return isglobal;
    }
}
