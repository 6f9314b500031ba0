/*
 * Carries the result of loading a carousel: a success flag and the VideoAssetList that was loaded.
 * The setters return this, so a holder can be built in one chained expression, and
 * isAssetListEmpty treats a null list like an empty one.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import tv.accedo.foxsports.hawk.model.foxsports.VideoAssetList;

public class CarouselAssetHolder {

    public boolean mIsSuccess;

    public VideoAssetList mAssetList;

    public VideoAssetList getAssetList() {
        return mAssetList;
    }

    public boolean isAssetListEmpty() {
        return mAssetList == null || mAssetList.getAssetCount() == 0;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public CarouselAssetHolder setAssetList(VideoAssetList assetList) {
        mAssetList = assetList;

        return this;
    }

    public CarouselAssetHolder setIsSuccess(boolean isSuccess) {
        mIsSuccess = isSuccess;

        return this;
    }
}
