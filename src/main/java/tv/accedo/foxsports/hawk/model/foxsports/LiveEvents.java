/*
 * Gson holder for a response that splits live events into two lists, placeholders and videos, each
 * read from its own JSON key.
 */
package tv.accedo.foxsports.hawk.model.foxsports;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveEvents implements Serializable {

    @SerializedName("placeholders")
    public List<LiveEvent> placeholderAssets;
    @SerializedName("videos")
    public List<LiveEvent> videoAssets;


    /**
     * Either list stays null when its key is absent from the JSON, so callers must null-check both
     * getters.
     */
    @Nullable
    public List<LiveEvent> getPlaceholderAssets() {
        return placeholderAssets;
    }

    @Nullable
    public List<LiveEvent> getVideoAssets() {
        return videoAssets;
    }
}
