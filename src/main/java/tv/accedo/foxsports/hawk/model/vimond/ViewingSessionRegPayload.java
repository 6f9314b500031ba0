/*
 * Builds the JSON body announcing a newly created socket for a viewing session. It stamps the
 * given guid, the current user id as socket name, and the current UTC time.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import tv.accedo.foxsports.hawk.account.UserManager;

public class ViewingSessionRegPayload implements Serializable {

    @SerializedName("guid")
    public String guid;

    @SerializedName("eventName")
    public String eventName;

    @SerializedName("originator")
    public String originator;

    @SerializedName("tenant")
    public String tenant;

    @SerializedName("timestamp")
    public String timestamp;

    @SerializedName("versions")
    public List<String> versions = new ArrayList<>();

    public class Socket implements Serializable {
        @SerializedName("name")
        public String name;

        private Socket() {}
    }

    @SerializedName("socket")
    public Socket socket = new Socket();

    public static String Build(String guid) {
        ViewingSessionRegPayload payload = new ViewingSessionRegPayload();
        payload.eventName = "socket_created";
        payload.originator = "player";
        // Hard-coded here, whereas PlayerEventPayload reads its tenant from a string resource.
        payload.tenant = "foxsport";
        payload.versions.add("1.0");
        payload.guid = guid;
        // The socket is named after the numeric user id converted to text.
        payload.socket.name = String.valueOf(UserManager.getInstance().getUserId());


        // Quoted literal 'Z' plus the UTC zone gives a second-precision UTC timestamp, taken when
        // Build is called.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        payload.timestamp = formatter.format(new Date());

        Gson g = new Gson();
        return g.toJson(payload);

    }
}
