/*
 * Gson-mapped image whose getUrl returns an empty string instead of null when no file URL was
 * parsed.
 */
package tv.accedo.foxsports.hawk.model.appgrid;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppgridImage implements Serializable {

    @SerializedName("fileUrl")
    public String fileUrl;

    public AppgridImage() {
    }

    public String getUrl() {
        return fileUrl == null ? "" : fileUrl;
    }
}
