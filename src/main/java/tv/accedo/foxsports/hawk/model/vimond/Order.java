/*
 * Parses an order's end date and product id as longs; a key absent from the JSON leaves its value
 * at 0.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Order implements Serializable {

    @SerializedName("endDate")
    public long endDate;
    @SerializedName("productId")
    public long productId;

    public long getEndDate() {
        return endDate;
    }

    public long getProductId() {
        return productId;
    }
}
