package tv.accedo.foxsports.hawk.model.foxsports;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.util.CommonUtil;

/**
 * Video asset list object
 */
public class VideoAssetList implements Serializable {

    @SerializedName("videos")
    public List<BaseAsset> assetList;

    /**
     * Get asset in specified position
     *
     * @param position the position of specified asset
     * @return  asset at specified position
     */
    public BaseAsset getAssetAt(int position) {
        // A null list or an out-of-range position returns null instead of throwing.
        try {
            return assetList.get(position);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Return asset count
     *
     * @return asset count, 0 if list is null
     */
    public int getAssetCount() {
        return assetList == null ? 0 : assetList.size();
    }

    /**
     * Remove null asset and asset not found from list
     */
    public void removeInvalidAssets() {

        if (CommonUtil.isNull(assetList)) {
            return;
        }

        // Removing through the iterator avoids ConcurrentModificationException. The list must
        // support removal, and an unmodifiable list would throw here uncaught.
        Iterator<BaseAsset> iter = assetList.listIterator();
        while (iter.hasNext()) {
            BaseAsset asset = iter.next();
            if (asset == null || asset.isAssetNotFound()) {
                iter.remove();
            }
        }
    }
}
