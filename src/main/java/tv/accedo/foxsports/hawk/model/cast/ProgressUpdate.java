/*
 * Maps a cast message whose "progressUpdate" object holds start and end values. The getters catch
 * the failure when that object is missing and return 0, but return null when only a value is
 * absent.
 */
package tv.accedo.foxsports.hawk.model.cast;

import com.google.gson.annotations.SerializedName;

public class ProgressUpdate {

    @SerializedName("progressUpdate")
    public Update update;

    public Float getEnd() {
        try {
            return update.end;
        } catch(Exception e) {
            return 0f;
        }
    }

    public Float getStart() {
        try {
            return update.start;
        } catch(Exception e) {
            return 0f;
        }
    }

    public class Update {
        @SerializedName("end")
        public Float end;
        @SerializedName("start")
        public Float start;
    }
}
