/*
 * Holds one metadata value, which the JSON may carry under "$" or under "content", each read
 * through MetadataItemTypeAdapter. getValue returns the "$" value unless CommonUtil.isNull rules
 * it out, then the "content" value, then "".
 */
package tv.accedo.foxsports.hawk.model.vimond;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tv.accedo.foxsports.hawk.adapters.json.MetadataItemTypeAdapter;
import tv.accedo.foxsports.hawk.util.CommonUtil;

public class MetaDataItem implements Serializable {
    @SerializedName("$")
    @JsonAdapter(MetadataItemTypeAdapter.class)
    public String value1;
    @SerializedName("content")
    @JsonAdapter(MetadataItemTypeAdapter.class)
    public String value2;

    public String getValue() {
        if (!CommonUtil.isNull(value1)) {
            return value1;
        } else if (!CommonUtil.isNull(value2)) {
            return value2;
        }
        return "";
    }
}
