/*
 * Holds casting settings read from JSON: a receiver id, a content type and an introduction text.
 * Each getter returns "" in place of null, so callers need no null checks.
 */
package tv.accedo.foxsports.hawk.model.appgrid.metadata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Chromecast implements Serializable {

    @SerializedName("receiverId")
    public String receiverId;

    @SerializedName("contentType")
    public String contentType;

    @SerializedName("introductionText")
    public String introductionText;

    public String getContentType() {
        return contentType == null ? "" : contentType;
    }

    public String getIntroductionText() {
        return introductionText == null ? "" : introductionText;
    }

    public String getReceiverId() {
        return receiverId == null ? "" : receiverId;
    }

}
