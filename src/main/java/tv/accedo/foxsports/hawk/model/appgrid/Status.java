/*
 * Gson-mapped status and message pair whose getters return empty strings in place of null.
 */
package tv.accedo.foxsports.hawk.model.appgrid;

import com.google.gson.annotations.SerializedName;

public class Status{
    @SerializedName("status")
    public String status;
    @SerializedName("message")
    public String message;

    public Status() {
    }

    public String getMessage()
    {
        return message==null ? "" : message;
    }

    public String getStatus()
    {
        return status==null ? "" : status;
    }
}
