/*
 * Gson model of a show listing: a hit count and a list of shows, each with an id, a title and a
 * metadata block. Show image URLs are built by filling a configured URL template.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import tv.accedo.foxsports.hawk.appgrid.AppgridManager;

public class Shows implements Serializable {

    @SerializedName("numberOfHits")
    public Integer numberOfHits;

    @SerializedName("category")
    public List<Show> category;

    public List<Show> getShowList() {
        return category;
    }

    public class Show implements Serializable {

        @SerializedName("id")
        public String id;

        @SerializedName("title")
        public String title;

        public String getId() {
            return (id == null) ? "" : id;
        }

        public String getTitle() {
            return (title == null) ? "" : title;
        }

        /**
         * Fills the "showImages" endpoint template. For a phone and the title "Match Day",
         * {{deviceType}} becomes "mobile" and {{showName}} becomes "match_day". Any exception
         * returns "", including a missing template, null metadata or a null sport.
         */
        public String getImageUrl(boolean isPhone) {
            try {
                return ((String) AppgridManager.getInstance().getAppgridData().getApiEndpointsMap().get("showImages"))
                        .replace("{{sport}}", metadata.sport.getValue())
                        .replace("{{deviceType}}", isPhone ? "mobile" : "tablet")
                        .replace("{{showName}}", this.getTitle().toLowerCase().replace(" ", "_"));
            } catch (Exception ex) {
                return "";
            }
        }

        @SerializedName("metadata")
        public MetaData metadata;

    }

    /**
     * Each metadata entry is a MetaDataItem mapped from a hyphenated JSON key.
     */
    public class MetaData implements Serializable {

        @SerializedName("image-pack")
        public MetaDataItem imageId;

        @SerializedName("season-id")
        public MetaDataItem seasonId;

        @SerializedName("series-id")
        public MetaDataItem seriesId;

        @SerializedName("description-short")
        public MetaDataItem shortDescription;

        @SerializedName("sport")
        public MetaDataItem sport;

        @SerializedName("title")
        public MetaDataItem title;

    }
}
