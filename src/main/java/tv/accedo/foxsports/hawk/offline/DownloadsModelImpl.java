/*
 * Keeps the data for the downloads screen. It listens to the shared download statistics and to the
 * D2G model, splits each stats snapshot into match and show view models on a background task, and
 * reports those lists and retry outcomes to one Listener. init registers both listeners and pushes
 * the latest stats at once; release unregisters them, releases the D2G model and cancels any split
 * still running. A retry stays tracked in retryingItem until the D2G start result arrives or a
 * stats update shows that asset downloading, whichever comes first.
 */
package tv.accedo.foxsports.hawk.offline;

import android.os.AsyncTask;
import android.util.Pair;

import androidx.databinding.ObservableBoolean;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.accedo.foxsports.hawk.Injector;

public class DownloadsModelImpl implements DownloadsModel {
    /**
     * Receives view model lists and retry results. It is null until setListener, and every
     * callback checks for null, so updates before then are dropped.
     */
    public DownloadsModel.Listener listener;
    public D2GModel d2gModel;
    /**
     * The item last passed to retryDownload. It is cleared once a result for it is reported, so
     * null means no retry is pending.
     */
    public DownloadItem retryingItem;
    /**
     * Shared by reference with every DownloadItemViewModel built in ItemSplitTask, so toggling
     * edit mode reaches existing rows without rebuilding the lists.
     */
    public ObservableBoolean editModeObservable;
    /**
     * The latest split task, kept so a newer update or release can cancel it.
     */
    public ItemSplitTask itemSplitTask;

    public D2GModel.SimpleListener d2gListener = new D2GModel.SimpleListener() {
        @Override
        public void onStartDownloadResult(Object item, String resultCode, String errorMessage) {
            // Any start result, success or failure, ends the pending retry, so a later stats
            // update cannot report the same retry again.
            retryingItem = null;
            if (listener != null) {
                listener.onRetryResult(item, resultCode, errorMessage);
            }
        }
    };

    public DownloadStatsManager.Listener statsListener = new DownloadStatsManager.Listener() {
        @Override public void onDownloadStatsUpdate(@NotNull List<? extends DownloadItem> items) {
            if (retryingItem != null) {
                String assetId = retryingItem.getMetadata().getAssetId();
                DownloadItem downloadItem = DownloadStatsManager.INSTANCE.findDownloadItemByAssetId(assetId);
                // A retry counts as successful once the stats show its asset in DOWNLOADING state.
                // The listener then gets null code and message, and the still-pending D2G request
                // for that asset is cancelled.
                if (downloadItem != null && downloadItem.getState() == DownloadItem.DownloadState.DOWNLOADING) {
                    if (listener != null) {
                        listener.onRetryResult(retryingItem, null, null);
                    }
                    d2gModel.cancelPendingDownloadRequest(assetId);
                    retryingItem = null;
                }
            }
            // Runs on every stats update, whether or not a retry is pending.
            updateViewModels(items);
        }
    };


    public DownloadsModelImpl() {
        d2gModel = Injector.INSTANCE.provideD2GModel();
        editModeObservable = new ObservableBoolean(false);
    }

    public final void updateViewModels(List<? extends DownloadItem> items) {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older snapshot
        // that has not finished never reaches the listener after a newer one starts.
        if (itemSplitTask != null) itemSplitTask.cancel(true);
        itemSplitTask = new ItemSplitTask();
        itemSplitTask.execute(items);
    }


    @Override
    public void enableEditMode(boolean enabled) {
        editModeObservable.set(enabled);
    }

    @Override public D2GModel getD2GModel() {
        return d2gModel;
    }

    @Override
    public void init() {
        d2gModel.addListener(d2gListener);
        DownloadStatsManager.INSTANCE.addListener(statsListener);
        // Pushes the current snapshot at once instead of waiting for the next stats change.
        updateViewModels(DownloadStatsManager.INSTANCE.getLatestStats());
    }

    @Override
    public boolean isInEditMode() {
        return editModeObservable.get();
    }

    @Override
    public ObservableBoolean provideEditModeObservable() {
        return editModeObservable;
    }


    @Override
    public void release() {
        d2gModel.removeListener(d2gListener);
        d2gModel.release();
        DownloadStatsManager.INSTANCE.removeListener(statsListener);
        // Cancelled so a split still running cannot call the listener after release.
        if (itemSplitTask != null) itemSplitTask.cancel(true);
    }

    @Override
    public void retryDownload(DownloadItem item) {
        // Set before starting the retry so both the D2G result callback and the stats callback can
        // match it.
        retryingItem = item;
        d2gModel.retryDownload(item);
    }

    @Override
    public void setListener(DownloadsModel.Listener listener) {
        this.listener = listener;
    }

    /**
     * Builds the view models off the main thread. The first list gets items whose metadata
     * isMatch, the second isShow; an item flagged as both goes only to matches, and one flagged as
     * neither is dropped.
     */
    public class ItemSplitTask extends AsyncTask<List, Void, Pair<List<DownloadItemViewModel>, List<DownloadItemViewModel>>> {
        @Override public Pair<List<DownloadItemViewModel>, List<DownloadItemViewModel>> doInBackground(List... lists) {
            LinkedList<DownloadItemViewModel> matchDownloadViewModels = new LinkedList<>();
            LinkedList<DownloadItemViewModel> showDownloadViewModels = new LinkedList<>();

            // With no argument the result is a pair of empty lists, so the listener is still
            // called and the view is cleared.
            if (lists != null && lists.length > 0) {
                for (DownloadItem item : (List<DownloadItem>) lists[0]) {
                    DownloadItemViewModel viewModel = new DownloadItemViewModel(item, editModeObservable);
                    if (item.getMetadata().isMatch()) {
                        matchDownloadViewModels.add(viewModel);
                    } else if (item.getMetadata().isShow()) {
                        showDownloadViewModels.add(viewModel);
                    }

                }
            }

            return new Pair<>(matchDownloadViewModels, showDownloadViewModels);
        }

        @Override public void onPostExecute(Pair<List<DownloadItemViewModel>, List<DownloadItemViewModel>> downloadItemViewModelListPair) {
            super.onPostExecute(downloadItemViewModelListPair);
            // onPostExecute runs on the main thread, so the listener may update views directly.
            if (listener != null) {
                listener.onViewModelUpdate(downloadItemViewModelListPair.first, downloadItemViewModelListPair.second);
            }
        }
    }
}
