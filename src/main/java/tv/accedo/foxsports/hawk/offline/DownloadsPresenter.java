/*
 * Actions a downloads screen sends to its presenter: item commands, view start and stop, and the
 * edit mode toggle.
 */
package tv.accedo.foxsports.hawk.offline;

public interface DownloadsPresenter {

    D2GModel getD2GModel();
    void onDeleteItem(DownloadItem item);
    void onPauseDownload(DownloadItem item);
    void onPlayItem(DownloadItem item);
    void onResumeDownload(DownloadItem item);
    void onRetryDownload(DownloadItem item);
    void onViewStart();
    void onViewStop(boolean isFinishing);
    void toggleEditMode();
}
