/*
 * Gson model wrapping a single ProductGroup, read from the "@productGroup" key.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductGroups implements Serializable {

    @SerializedName("@productGroup")
    public ProductGroup productGroup;
}
