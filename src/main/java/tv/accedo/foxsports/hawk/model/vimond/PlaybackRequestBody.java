/*
 * Builds the JSON body of a playback request, which identifies the device by a label and an id.
 * The constructor chain creates every nested object, so Build can set device fields without null
 * checks.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tv.accedo.foxsports.hawk.util.DeviceUtil;

public class PlaybackRequestBody implements Serializable {

    @SerializedName("playRequest")
    public PlayRequest playRequest;

    public PlaybackRequestBody() {
        playRequest = new PlayRequest();
    }

    /**
     * Produces {"playRequest":{"authorize":{"device":{"udid":...,"label":...}}}}, where the label
     * is the manufacturer and model joined by a space. If filling either field throws, the body is
     * abandoned and "" is returned, so callers must check for an empty string.
     */
    public static String Build() {
        PlaybackRequestBody prb = new PlaybackRequestBody();

        try {
            prb.playRequest.authorize.device.label = String.format("%s %s",
                             Build.MANUFACTURER ,Build.MODEL);
            prb.playRequest.authorize.device.udid = DeviceUtil.getDeviceId();
        } catch (Exception e) {
            return "";
        }

        Gson gson = new Gson();
        return gson.toJson(prb);
    }

    public class PlayRequest implements Serializable {
        @SerializedName("authorize")
        public Authorize authorize;

        private PlayRequest() {
            authorize = new Authorize();
        }
    }

    public class Authorize implements Serializable {
        @SerializedName("device")
        public Device device;

        private Authorize() {
            device = new Device();
        }
    }

    public class Device implements Serializable {
        @SerializedName("udid")
        public String udid;
        @SerializedName("label")
        public String label;

        private Device() {
        }
    }


}
