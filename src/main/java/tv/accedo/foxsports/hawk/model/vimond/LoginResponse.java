/*
 * Parses a login response and exposes its user id: -1 when the response object is missing, and 0
 * when the response lacks a userId key.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    @SerializedName("response")
    public Response response;

    public int getUserId() {
        return response == null ? -1 : response.userId;
    }

    public class Response implements Serializable {
        @SerializedName("code")
        public String code;
        @SerializedName("userId")
        public int userId;
    }
}
