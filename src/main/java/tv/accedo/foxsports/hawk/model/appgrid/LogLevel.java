/*
 * Gson-mapped log level. Only "off", in any letter case, turns logging off, and a missing value
 * leaves logging on.
 */
package tv.accedo.foxsports.hawk.model.appgrid;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LogLevel implements Serializable {
    @SerializedName("logLevel")
    public String logLevel;

    public boolean isLogTurnedOff(){
        return logLevel == null ? false : logLevel.equalsIgnoreCase("off");
    }
}
