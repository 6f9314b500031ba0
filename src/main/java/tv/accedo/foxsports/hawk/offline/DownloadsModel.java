/*
 * Contract for the downloads data source. init and release bracket its use, and the Listener
 * receives refreshed download and completed view-model lists plus retry outcomes. Edit mode is
 * exposed both as a flag and as an ObservableBoolean for bindings to observe.
 */
package tv.accedo.foxsports.hawk.offline;

import androidx.databinding.ObservableBoolean;

import java.util.List;

/**
 * Model for Downloads section.
 * Defines interaction contract between other classes and model.
 *
 */
public interface DownloadsModel {
  interface Listener {
    void onViewModelUpdate(List<DownloadItemViewModel> downloads, List<DownloadItemViewModel> completedDownloads);
    void onRetryResult(Object download, String apiErrorMessage, String downloadErrorMessage);
  }
  void init();
  void setListener(Listener listener);
  void release();
  void retryDownload(DownloadItem downloadItem);
  boolean isInEditMode();
  ObservableBoolean provideEditModeObservable();
  void enableEditMode(boolean enable);
  D2GModel getD2GModel();
}
