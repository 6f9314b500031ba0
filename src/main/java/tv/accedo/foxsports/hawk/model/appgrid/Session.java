/*
 * Gson-mapped session key and expiration string; getSession turns a null key into an empty string.
 */
package tv.accedo.foxsports.hawk.model.appgrid;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Session implements Serializable {
    @SerializedName("sessionKey")
    public String session;
    @SerializedName("expiration")
    public String expiration;

    public Session() {
    }

    /**
     * Parses the expiration with the yyyyMMdd'T'HH:mm:ssZ pattern in the UTC zone. It returns null
     * when the value is missing or malformed, so callers must check for null.
     */
    public Date getExpiration() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ssZ");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormat.parse(expiration);
        }
        catch (Exception e){
            return null;
        }
    }

    public String getSession() {
        return session == null ? "" : session;
    }
}
