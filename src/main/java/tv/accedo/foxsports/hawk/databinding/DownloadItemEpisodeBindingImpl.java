/*
 * Keeps the episode download row in step with a DownloadItemViewModel. setViewModel registers the
 * model as local field 0, so its property changes arrive in onFieldChange, and each known property
 * sets its own dirty bit. executeBindings swaps out the bits under the lock, calls only the
 * getters whose bits are set, and writes title, publish date, message text and colour, icon state
 * and download progress to their views. Bit 0x1 marks a new model and 0x40 a full invalidation;
 * either one refreshes every view.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.library.R;

import tv.accedo.foxsports.hawk.offline.DownloadItemViewModel;
import tv.accedo.foxsports.hawk.view.DownloadStatusIcon;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public class DownloadItemEpisodeBindingImpl extends DownloadItemEpisodeBinding  {

    // views
    @NonNull
    public final FrameLayout mboundView0;

    public DownloadItemEpisodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: index 0 is the FrameLayout root, and 1 to 4 are the title, publish date,
        // message and status icon views cast below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, null));
    }
    private DownloadItemEpisodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is declared because the model is observed through slot 0 of
        // updateRegistration.
        super(bindingComponent, root, 1
            , (DownloadStatusIcon) bindings[4]
            , (FoxTextView) bindings[3]
            , (FoxTextView) bindings[1]
            , (FoxTextView) bindings[2]
            );
        this.downloadStatusBtn.setTag(null);
        this.downloadStatusMessage.setTag(null);
        this.episodeTitle.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.publishDate.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x40 is part of every mask in executeBindings, so this pass refreshes all
                // six view properties.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 34 is the same id that setViewModel passes to notifyPropertyChanged. A value that is not
        // a DownloadItemViewModel throws ClassCastException, while null clears the model.
        if (34 == variableId) {
            setViewModel((DownloadItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DownloadItemViewModel ViewModel) {
        // Ties slot 0 to the new model, so that model's property changes reach onFieldChange with
        // localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field; any other id returns false and no rebind follows.
        switch (localFieldId) {
            case 0: {
                return onChangeViewModel(fieldId);
            }
        }
        return false;
    }
    public final boolean onChangeViewModel(int fieldId) {
        // Field id 0 is handled like a new model by setting 0x1. The branches below map single
        // properties to bits 0x2 through 0x20.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 28) {
            // publishDate
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 24) {
            // messageTextColor
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 23) {
            // message
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 9) {
            // downloadStatusIconState
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 8) {
            // downloadProgress
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // Other property ids return false, so changes to them do not schedule a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitle = null;
        java.lang.String viewModelMessage = null;
        DownloadStatusIcon.State viewModelDownloadStatusIconState = null;
        java.lang.String viewModelPublishDate = null;
        // Read once into a local, so every getter in this pass uses the same model even if the
        // field changes meanwhile.
        DownloadItemViewModel viewModel = mViewModel;
        int viewModelMessageTextColor = 0;
        float viewModelDownloadProgress = 0.0f;

        // 0x7f covers all seven bits. If none is set, every read and write below is skipped.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each mask is the property's own bit plus 0x1 and 0x40. For example, a publishDate
            // change sets 0x2, and 0x2 & 0x43 is non-zero, so only getPublishDate is called and
            // only that view is rewritten.
            if ((dirtyFlags & 0x43L) != 0) {

                    // With a null model the getter is skipped, and the view receives the default,
                    // here null text.
                    if (viewModel != null) {
                        // read viewModel.publishDate
                        viewModelPublishDate = viewModel.getPublishDate();
                    }
            }
            if ((dirtyFlags & 0x51L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.downloadStatusIconState
                        viewModelDownloadStatusIconState = viewModel.getDownloadStatusIconState();
                    }
            }
            if ((dirtyFlags & 0x49L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.message
                        viewModelMessage = viewModel.getMessage();
                    }
            }
            if ((dirtyFlags & 0x41L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.downloadProgress
                        viewModelDownloadProgress = viewModel.getDownloadProgress();
                    }
            }
            if ((dirtyFlags & 0x45L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.messageTextColor
                        viewModelMessageTextColor = viewModel.getMessageTextColor();
                    }
            }
        }
        // Writes reuse the masks of the reads, so a view is written only when its value was read
        // or defaulted in this same pass.
        if ((dirtyFlags & 0x51L) != 0) {

            this.downloadStatusBtn.setState(viewModelDownloadStatusIconState);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.downloadStatusBtn.setDownloadProgress(viewModelDownloadProgress);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            this.downloadStatusMessage.setTextColor(viewModelMessageTextColor);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            TextViewBindingAdapter.setText(this.downloadStatusMessage, viewModelMessage);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            TextViewBindingAdapter.setText(this.episodeTitle, viewModelTitle);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            TextViewBindingAdapter.setText(this.publishDate, viewModelPublishDate);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
