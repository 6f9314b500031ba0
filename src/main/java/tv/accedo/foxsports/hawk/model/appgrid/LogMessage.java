package tv.accedo.foxsports.hawk.model.appgrid;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An error report with device and app details, sent as JSON under the SerializedName keys.
 */
public class LogMessage implements Serializable {

    @SerializedName("osName")
    public String osName;

    @SerializedName("osVersion")
    public String osVersion;

    @SerializedName("appVersion")
    public String appVersion;

    @SerializedName("modelName")
    public String modelName;

    @SerializedName("modelDetail")
    public String modelDetail;

    @SerializedName("error")
    public String error;

    /**
     * Empty instance, used for JSON parsing
     */
    public LogMessage() {
    }

    /**
     * Builds the JSON of a log message for the given error
     * @param error The error to log
     * @return The string of the json for the log message
     */
    public static String Build(String error) {

        LogMessage message = new LogMessage();
        message.osName = "Android";
        message.osVersion = Build.VERSION.RELEASE;
        message.appVersion = "1.7.0";
        message.modelName = android.os.Build.MODEL;
        message.modelDetail = Build.PRODUCT;
        // A null error becomes "" so the "error" key is always written. Gson leaves out null
        // fields by default.
        message.error = error == null ? "" : error;

        Gson gson = new Gson();
        return gson.toJson(message);
    }
}
