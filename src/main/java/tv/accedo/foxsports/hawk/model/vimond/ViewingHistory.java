/*
 * Gson model of one viewing-history entry, exposing the stored playback position as a resume
 * point.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ViewingHistory implements Serializable {

    public class Progress implements Serializable {

        @SerializedName("position")
        public long position;
    }

    /**
     * Returns 0 when progress is absent: reading from a null progress throws, and the catch
     * absorbs it.
     */
    public long getResumePoint(){
        try{
            return progress.position;
        }catch (Exception e){
            return 0;
        }
    }

    @SerializedName("progress")
    public Progress progress;


}
