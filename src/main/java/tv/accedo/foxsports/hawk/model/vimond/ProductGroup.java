/*
 * Gson model holding one access-type string, read from the "@accessType" key.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductGroup implements Serializable {

    @SerializedName("@accessType")
    public String accessType;
}
