/*
 * Observable view model for one row of the episode list. A row is either the loading indicator,
 * which uses only viewType and lastLoadSuccess, or an episode pairing a BaseAsset with an optional
 * DownloadItem. The bindable getters derive text, colour, progress and icon state from those two
 * objects on every call. setDownloadItem compares the old and new download item to decide which
 * bound properties to re-notify. Setters return this so the adapter can chain construction.
 */
package tv.accedo.foxsports.hawk.adapters.recyclerview;

import android.text.TextUtils;
import android.view.View;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.offline.D2GUtilKt;
import tv.accedo.foxsports.hawk.offline.DownloadItem;
import tv.accedo.foxsports.hawk.util.UIUtil;
import tv.accedo.foxsports.hawk.view.DownloadStatusIcon;

public class EpisodeCellModel extends BaseObservable {

    public int viewType;
    public DownloadItem downloadItem;
    public BaseAsset asset;
    /**
     * Makes the first setDownloadItem call always notify, even when it passes null, so "never set"
     * differs from "no download".
     */
    public boolean downloadItemInitialized = false;
    public boolean lastLoadSuccess = true;

    public EpisodeCellModel(int viewType) {
        this.viewType = viewType;
    }

    // Notifies all download-related bindable properties (data binding property ids)
    public final void notifyDetailPropertiesChanged() {
        notifyPropertyChanged(10);
        notifyPropertyChanged(9);
        notifyPropertyChanged(8);
        notifyPropertyChanged(6);
        notifyPropertyChanged(7);
    }

    public int getViewType() {
        return viewType;
    }

    @Bindable
    public DownloadStatusIcon.State getDownloadStatusIconState() {
        return D2GUtilKt.getMappedDownloadStatusIconState(downloadItem);
    }

    public DownloadItem getDownloadItem() {
        return downloadItem;
    }

    public BaseAsset getAsset() {
        return asset;
    }

    /**
     * Returns an empty string when there is no asset, as on the loading indicator cell.
     */
    public String getAssetId() {
        return asset == null ? "" : asset.getId();
    }

    @Bindable
    public String getDescription() {
        String onAirDateStr = getAsset() == null ? "" : getAsset().getDisplayDuration();
        String downloadStatusMessage = D2GUtilKt.getMappedDownloadStatusMessage(downloadItem, false);
        if (!TextUtils.isEmpty(onAirDateStr) && !TextUtils.isEmpty(downloadStatusMessage)) {
            return String.format("%s - %s", onAirDateStr, downloadStatusMessage);
        } else if (!TextUtils.isEmpty(onAirDateStr)) {
            return onAirDateStr;
        } else if (!TextUtils.isEmpty(downloadStatusMessage)) {
            return downloadStatusMessage;
        }
        return "";
    }

    public EpisodeCellModel setDownloadItem(DownloadItem downloadItem) {
        if (!downloadItemInitialized) {
            downloadItemInitialized = true;
            this.downloadItem = downloadItem;
            notifyDetailPropertiesChanged();
            return this;
        }

        // Both items are null, so nothing has changed and nothing is notified.
        if (this.downloadItem == null && downloadItem == null) {
            // No downloads yet
            return this;
        }

        // A download appeared or disappeared, so every detail property is re-notified.
        if (this.downloadItem == null || downloadItem == null) {
            this.downloadItem = downloadItem;
            notifyDetailPropertiesChanged();
            return this;
        }

        // Both items are non-null. State and downloaded size are compared before the field is
        // overwritten, so only the affected property ids are raised; id 6 is raised for either
        // change.
        boolean isStateChanged = downloadItem.getState() != this.downloadItem.getState();
        boolean isFilesSizeChanged = downloadItem.getDownloadedSize() != this.downloadItem.getDownloadedSize();
        this.downloadItem = downloadItem;
        if (isStateChanged) {
            notifyPropertyChanged(9);
            notifyPropertyChanged(6);
            notifyPropertyChanged(7);
        }
        if (isFilesSizeChanged) {
            notifyPropertyChanged(6);
            notifyPropertyChanged(8);
        }

        return this;
    }

    public EpisodeCellModel setEpisodeDetails(BaseAsset asset) {
        this.asset = asset;
        return this;
    }

    @Bindable
    public int getDescriptionTextColor() {
        // Chooses the colour by the icon state's ordinal: ordinals 5 and 6 give red and all others
        // give blue, so reordering DownloadStatusIcon.State changes which states are red.
        int ordinal = getDownloadStatusIconState().ordinal();
        if (ordinal != 5 && ordinal != 6) {
            return UIUtil.getColor(R.color.primary_blue);
        }
        return UIUtil.getColor(R.color.primary_red);
    }

    @Bindable
    public float getDownloadProgress() {
        return downloadItem == null ? 0.0f : downloadItem.getDownloadProgressFloat();
    }

    @Bindable
    public int getDownloadStatusIconVisibility() {
        // Visible only for cells with an asset whose id is non-empty, so the indicator cell never
        // shows the icon.
        return asset != null && !TextUtils.isEmpty(asset.getId()) ? View.VISIBLE : View.GONE;
    }

    public boolean isLastLoadSuccess() {
        return lastLoadSuccess;
    }

    public EpisodeCellModel setLastLoadSuccess(boolean lastLoadSuccess) {
        this.lastLoadSuccess = lastLoadSuccess;
        return this;
    }

    public String getAssetTitle() {
        return getAsset() == null ? "" : getAsset().getDisplayTitle();
    }

    @Bindable
    public String getOnAirDate() {
        try {
            // Builds a new formatter on each call, giving day, month and two-digit year separated
            // by " / " in the default time zone. Any failure, such as a missing asset, returns an
            // empty string.
            SimpleDateFormat formatter = new SimpleDateFormat("dd' / 'MM' / 'yy");
            formatter.setTimeZone(TimeZone.getDefault());
            return formatter.format(getAsset().getLiveBroadcastTimeDate());
        } catch (Exception e) {
            return "";
        }
    }
}
