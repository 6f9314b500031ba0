/*
 * Reads a stream-kick response and answers whether a given client was kicked.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tv.accedo.foxsports.hawk.util.CommonUtil;

public class KickStatus implements Serializable {
    @SerializedName("response")
    public Response response;

    /**
     * True only when the code equals STREAMKICKED_SESSION, ignoring case, and the client id is
     * present and found as text inside kickedClientIds. A missing response, code or id string
     * falls into the catch and gives false.
     */
    public boolean isKickedOut(String clientId) {
        try {
            if (response.code.equalsIgnoreCase("STREAMKICKED_SESSION") && !CommonUtil.isNull(clientId)) {
                return response.kickedClientIds.contains(clientId);
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public class Response implements Serializable {
        @SerializedName("code")
        public String code;
        @SerializedName("kickedClientIds")
        public String kickedClientIds;
    }
}
