/*
 * What a downloads screen offers its presenter: match and show lists, retry outcomes, a loading
 * overlay, the edit label, and playback.
 */
package tv.accedo.foxsports.hawk.offline;

import java.util.List;

public interface DownloadsView {
    void setEditButtonText(String text);
    void showDownloads(List<DownloadItemViewModel> matchDownloadViewModels, List<DownloadItemViewModel> showDownloadViewModels);

    void showLoadingOverlay(boolean show);
    void showRetryResult(String resultCode, String errorMessage);

    void startPlayback(DownloadItem item);
}
