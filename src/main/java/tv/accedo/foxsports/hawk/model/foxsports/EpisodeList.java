/*
 * Gson-mapped page of episode results: "videos" fills the list, while "videosPages" and
 * "videosHits" give the total page and episode counts. The list stays null and the counts stay 0
 * when their keys are absent.
 */
package tv.accedo.foxsports.hawk.model.foxsports;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;

public class EpisodeList {

    @SerializedName("videosPages")
    public int totalPageCount;

    @SerializedName("videosHits")
    public int totalEpisodeCount;

    @SerializedName("videos")
    public List<BaseAsset> episodes;

    public List<BaseAsset> getEpisodes() {
        return episodes;
    }

    public int getTotalEpisodeCount() {
        return totalEpisodeCount;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }
}
