/*
 * Wraps the "assets" → "asset" JSON list of BaseAsset objects. It gives index and count access
 * that return null or zero instead of throwing, plus a pass that drops entries that are null or
 * flagged as not found.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tv.accedo.foxsports.hawk.util.CommonUtil;

public class AssetList implements Serializable {
    @SerializedName("assets")
    public Assets assets;

    /**
     * Builds a one-element list from the given asset; a null asset is still added, and
     * removeInvalidAssets later drops it.
     */
    public AssetList(BaseAsset asset) {
        assets = new Assets();
        assets.assetList = new LinkedList<>();
        assets.assetList.add(asset);
    }

    /**
     * An index out of range, or a missing assets object or list, ends in the catch and gives null.
     */
    public BaseAsset getAssetAt(int index) {
        try {
            return assets.assetList.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    public int getAssetCount() {
        try {
            return assets.assetList.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public void removeInvalidAssets() {
        if (assets == null || CommonUtil.isNull(assets.assetList)) return;

        Iterator<BaseAsset> itr = assets.assetList.listIterator();

        // Removes through the iterator so the list can shrink while it is walked; removing from
        // the list directly inside this loop would throw ConcurrentModificationException.
        while (itr.hasNext()) {
            BaseAsset asset = itr.next();
            if (asset == null || asset.isAssetNotFound()) {
                itr.remove();
            }
        }
    }

    public class Assets implements Serializable {
        @SerializedName("asset")
        public List<BaseAsset> assetList;

        private Assets() {
        }
    }
}
