/*
 * Base for config entries that reads the id and type alias from the _meta object. Both getters
 * return an empty string when _meta or the field itself is missing, so subclasses never get null
 * from them.
 */
package tv.accedo.foxsports.hawk.model.appgrid.entries;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseEntry implements Serializable {

    @SerializedName(value="_meta")
    public EntryMetadata metaData;

    public class EntryMetadata implements Serializable {
        @SerializedName(value="typeAlias")
        public String type;

        @SerializedName(value="id")
        public String id;
    }

    public String getId() {
        return metaData == null || metaData.id == null ? "" : metaData.id;
    }

    public String getEntryType() {
        return metaData == null || metaData.type == null ? "" : metaData.type;
    }

}
