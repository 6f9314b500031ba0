/*
 * Exposes one download's metadata, status text, colour, progress and icon state as bindable
 * properties for data binding. It follows a shared ObservableBoolean delete mode: the callback
 * registered in the constructor copies the flag and re-notifies three bound properties, so the
 * message, colour and icon switch together. Values that depend on status come from the D2GUtilKt
 * mappings of the DownloadItem.
 */
package tv.accedo.foxsports.hawk.offline;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.model.pcd.DownloadItemMetadata;
import tv.accedo.foxsports.hawk.util.UIUtil;
import tv.accedo.foxsports.hawk.view.DownloadStatusIcon;

/**
 * View model for {@link DownloadItem}.
 * Used for databinding in {@link DownloadsFragment}.
 *
 */
public class DownloadItemViewModel extends BaseObservable {
  public DownloadItem downloadItem;
  public boolean deleteMode = false;

  /**
   * The current flag is read once here, and later changes arrive through propertyChangedCallback
   * on the shared observable.
   */
  public DownloadItemViewModel(DownloadItem downloadItem, ObservableBoolean deleteMode) {
    this.downloadItem = downloadItem;
    this.deleteMode = deleteMode.get();
    deleteMode.addOnPropertyChangedCallback(propertyChangedCallback);
  }

  /**
   * The flag is copied before notifying, so the getters re-read by the bindings already see the
   * new mode.
   */
  public OnPropertyChangedCallback propertyChangedCallback = new OnPropertyChangedCallback() {
    @Override public void onPropertyChanged(Observable observable, int i) {
      deleteMode = ((ObservableBoolean) observable).get();
      // generated data binding property ids
      notifyPropertyChanged(9);
      notifyPropertyChanged(23);
      notifyPropertyChanged(24);
    }
  };

  public String getTitle() {
    return downloadItem.getMetadata().getTitle();
  }

  @Bindable public String getRound() {
    return downloadItem.getMetadata().getRound();
  }

  @Bindable public String getAwayTeamCode() {
    return downloadItem.getMetadata().getAwayTeamCode();
  }

  @Bindable public String getAwayTeamLogo() {
    return downloadItem.getMetadata().getAwayTeamLogo();
  }

  @Bindable public String getHomeTeamCode() {
    return downloadItem.getMetadata().getHomeTeamCode();
  }

  @Bindable public String getHomeTeamLogo() {
    return downloadItem.getMetadata().getHomeTeamLogo();
  }

  public String getFeedId() {
    return "";
  }

  public String getContentId() {
    return "";
  }

  @Bindable public String getVenue() {
    return downloadItem.getMetadata().getVenue();
  }

  /**
   * Formats the publish date with spaced slashes in the pattern dd / MM / yy, using the device
   * time zone. Any failure, such as a missing date, yields an empty string.
   */
  @Bindable public String getPublishDate() {
    try {
      SimpleDateFormat dateFormat = new SimpleDateFormat("dd' / 'MM' / 'yy");
      dateFormat.setTimeZone(TimeZone.getDefault());
      return dateFormat.format(downloadItem.getMetadata().getPublishDate());
    } catch (Exception e) {
      return "";
    }
  }

  public DownloadItem getDownloadItem() {
    return downloadItem;
  }

  /**
   * Icon states with ordinal 5 or 6 get primary red; every other state gets primary blue.
   */
  @Bindable public int getMessageTextColor() {
    switch (getDownloadStatusIconState().ordinal()) {
      case 5:
      case 6:
        return UIUtil.getColor(R.color.primary_red);
      default:
        return UIUtil.getColor(R.color.primary_blue);
    }
  }

  /**
   * In delete mode a fixed prompt replaces the status text. For shows with a positive duration,
   * the formatted duration is put in front as "duration - status"; otherwise the mapped status
   * message stands alone.
   */
  @Bindable public String getMessage() {
    if (deleteMode) {
      return "Tap to delete";
    }
    String baseMessage = D2GUtilKt.getMappedDownloadStatusMessage(downloadItem, true);

    DownloadItemMetadata metadata = downloadItem.getMetadata();
    if (metadata.isShow()) {
      String duration = "";
      long durationInMillis = downloadItem == null ? 0 : downloadItem.getDuration();
      if (durationInMillis > 0) {
        duration = UIUtil.getDurationString((int) durationInMillis, false);
      }
      if (!TextUtils.isEmpty(duration)) {
        baseMessage = String.format("%s - %s", duration, baseMessage);
      }
    }
    return baseMessage;
  }

  @Bindable public float getDownloadProgress() {
    return downloadItem == null ? 0 : downloadItem.getDownloadProgressFloat();
  }

  /**
   * Delete mode overrides the mapped status, so every row shows the delete icon while editing.
   */
  @Bindable public DownloadStatusIcon.State getDownloadStatusIconState() {
    if (deleteMode) {
      return DownloadStatusIcon.State.DELETE;
    }
    return D2GUtilKt.getMappedDownloadStatusIconState(downloadItem);
  }

  public DownloadItemMetadata getMetadata() {
    return downloadItem.getMetadata();
  }
}
