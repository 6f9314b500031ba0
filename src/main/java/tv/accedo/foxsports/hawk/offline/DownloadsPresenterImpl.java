/*
 * Connects a DownloadsView to a DownloadsModel. View actions become calls on the model or its D2G
 * model, and a ModelListener turns model callbacks into view updates. The constructor registers
 * that listener and, when the view is a LifecycleOwner, binds it to the D2G model. onViewStart and
 * onViewStop map to model init and release, so the model listens for stats only while the view is
 * started.
 */
package tv.accedo.foxsports.hawk.offline;

import androidx.lifecycle.LifecycleOwner;

import java.util.List;

public class DownloadsPresenterImpl implements DownloadsPresenter {

    public DownloadsView view;
    public DownloadsModel model;
    public ModelListener modelListener;


    public DownloadsPresenterImpl(DownloadsView view, DownloadsModel model) {
        modelListener = new ModelListener();

        this.view = view;
        this.model = model;
        // Registered in the constructor, before onViewStart calls init, so the first view model
        // update from init reaches the view.
        this.model.setListener(modelListener);

        // Only a view that is also a LifecycleOwner is bound; other views skip the binding.
        if (this.view instanceof LifecycleOwner) {
            this.model.getD2GModel().bindLifecycleOwner((LifecycleOwner) this.view);
        }

    }


    @Override public D2GModel getD2GModel() {
        return model.getD2GModel();
    }

    @Override
    public void onDeleteItem(DownloadItem item) {
        model.getD2GModel().deleteItem(item);
    }

    @Override
    public void onPauseDownload(DownloadItem item) {
        model.getD2GModel().pauseDownload();
    }

    @Override
    public void onPlayItem(DownloadItem item) {
        view.startPlayback(item);
    }

    @Override
    public void onResumeDownload(DownloadItem item) {
        model.getD2GModel().resumeDownload();
    }

    @Override
    public void onRetryDownload(DownloadItem item) {
        model.retryDownload(item);
    }

    @Override
    public void onViewStart() {
        model.init();
    }

    @Override
    public void onViewStop(boolean isFinishing) {
        model.release();
    }

    @Override
    public void toggleEditMode() {
        // Reads the mode from the model rather than keeping a copy. The button reads Done while
        // editing and Edit otherwise.
        if (model.isInEditMode()) {
            model.enableEditMode(false);
            view.setEditButtonText("Edit");
        } else {
            model.enableEditMode(true);
            view.setEditButtonText("Done");
        }
    }


    public class ModelListener implements DownloadsModel.Listener {
        @Override
        public void onRetryResult(Object item, String resultCode, String errorMessage) {
            // The item is not passed on. The view gets only code and message, and both are null
            // when the stats showed the retried asset downloading.
            view.showRetryResult(resultCode, errorMessage);
        }

        @Override
        public void onViewModelUpdate(List<DownloadItemViewModel> matches, List<DownloadItemViewModel> shows) {
            // Both lists arrive already split and are handed to the view unchanged.
            view.showDownloads(matches, shows);
        }
    }
}
