/*
 * Parses a list of channel programmes, each with a title and an end time, from the
 * "channel-programme" JSON key. The getters return the fields as parsed, so a missing key gives
 * null rather than an empty list or string.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelProgramList implements Serializable {
    @SerializedName("channel-programme")
    public List<ChannelProgram> programs;

    public List<ChannelProgram> getPrograms() {
        return programs;
    }

    public class ChannelProgram implements Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("endTime")
        public String endTime;

        public String getEndTime() {
            return endTime;
        }

        public String getTitle() {
            return title;
        }
    }
}
