/*
 * Binds an episode list cell to an EpisodeCellModel, pushing its title, on-air date, description
 * text and colour, and the download icon's visibility, state and progress into the cell's views.
 * setViewModel registers the model as observed local field 0, so its later property changes reach
 * onFieldChange, which onChangeViewModel turns into one dirty bit per property. Each setter or
 * change sets bits in dirtyFlags under the instance lock and asks for a rebind. executeBindings
 * then snapshots and clears the bits, and reads and writes only the properties whose bits are set.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.adapters.recyclerview.EpisodeCellModel;
import tv.accedo.foxsports.hawk.view.DownloadStatusIcon;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public class EpisodeItemBindingImpl extends EpisodeItemBinding {
    /**
     * Maps two layout ids to binding slots 5 and 6; mapBindings fills the lower slots from the
     * layout's other bound views.
     */
    @Nullable
    public static final SparseIntArray viewIndexes;

    static {
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.episodeCell, 5);
        viewIndexes.put(R.id.playBtn, 6);
    }

    @NonNull
    public final FrameLayout rootLayout;
    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to 0x80, and is
     * read and written only inside synchronized (this). Bit 0x1 means the whole model changed, 0x2
     * to 0x40 are single properties, and 0x80 is a full invalidation.
     */
    public long dirtyFlags = -1L;

    public EpisodeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots in all, with slot 0 holding the root FrameLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIndexes));
    }

    private EpisodeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; only the view model, registered as field 0,
        // uses it.
        super(bindingComponent, root, 1
                , (FoxTextView) bindings[3]
                , (DownloadStatusIcon) bindings[4]
                , (ConstraintLayout) bindings[5]
                , (FoxTextView) bindings[1]
                , (FoxTextView) bindings[2]
                , (DownloadStatusIcon) bindings[6]
        );
        // Clears the tags that mapBindings used to locate each bound view, then tags the root with
        // this binding.
        this.description.setTag(null);
        this.downloadBtn.setTag(null);
        this.episodeTitle.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.onAirDate.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Queues a first full pass, so every view is bound even before a model is set; a null
        // model writes null text and zero values.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // A plain assignment is enough because every update mask in executeBindings includes
            // 0x80.
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 34 is the only variable this binding accepts; any other id returns false.
        if (34 == variableId) {
            setViewModel((EpisodeCellModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable EpisodeCellModel ViewModel) {
        // Moves the observer from the previous model to this one, so after a swap only the new
        // model's changes mark bits.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel(fieldId);
        }
        return false;
    }

    public final boolean onChangeViewModel(int fieldId) {
        // fieldId 0 means the whole object changed and marks every view through bit 0x1, while
        // each known property id marks only its own bit; any other id returns false. For example,
        // fieldId 25 sets only 0x2, so the next executeBindings matches only the 0x83 mask and
        // touches only the on-air date view.
        if (fieldId == 0) {
            // whole view model
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 25) {
            // onAirDate
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 6) {
            // description
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 7) {
            // descriptionTextColor
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 10) {
            // downloadStatusIconVisibility
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 9) {
            // downloadStatusIconState
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 8) {
            // downloadProgress
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Snapshotting and clearing under the lock keeps bits set by a change that arrives during
        // the view writes; they remain for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String description = null;
        java.lang.String assetTitle = null;
        DownloadStatusIcon.State downloadStatusIconState = null;
        int descriptionTextColor = 0;
        int downloadStatusIconVisibility = 0;
        java.lang.String onAirDate = null;
        float downloadProgress = 0f;
        tv.accedo.foxsports.hawk.adapters.recyclerview.EpisodeCellModel viewModel = this.mViewModel;

        // 0xff covers every bit from 0x1 to 0x80; with none set, no getter runs.
        if ((dirtyFlags & 0xffL) != 0) {


            // Each mask is one property bit plus 0x1 and 0x80, e.g. 0x81 for the title alone and
            // 0xa1 = 0x20|0x1|0x80 for the icon state.
            if ((dirtyFlags & 0x81L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.assetTitle
                    assetTitle = viewModel.getAssetTitle();
                }
            }
            if ((dirtyFlags & 0xa1L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.downloadStatusIconState
                    downloadStatusIconState = viewModel.getDownloadStatusIconState();
                }
            }
            if ((dirtyFlags & 0x85L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.description
                    description = viewModel.getDescription();
                }
            }
            if ((dirtyFlags & 0xc1L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.downloadProgress
                    downloadProgress = viewModel.getDownloadProgress();
                }
            }
            if ((dirtyFlags & 0x91L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.downloadStatusIconVisibility
                    downloadStatusIconVisibility = viewModel.getDownloadStatusIconVisibility();
                }
            }
            if ((dirtyFlags & 0x83L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.onAirDate
                    onAirDate = viewModel.getOnAirDate();
                }
            }
            if ((dirtyFlags & 0x89L) != 0) {
                if (viewModel != null) {
                    // read ViewModel.descriptionTextColor
                    descriptionTextColor = viewModel.getDescriptionTextColor();
                }
            }
        }
        // The writes reuse the read masks, so a view is updated only in a pass that refreshed its
        // value; with a null model it gets the defaults of null, 0 or 0f.
        if ((dirtyFlags & 0x85L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, description);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            this.description.setTextColor(descriptionTextColor);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            this.downloadBtn.setVisibility(downloadStatusIconVisibility);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            this.downloadBtn.setState(downloadStatusIconState);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.downloadBtn.setDownloadProgress(downloadProgress);
        }
        if ((dirtyFlags & 0x81L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.episodeTitle, assetTitle);
        }
        if ((dirtyFlags & 0x83L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.onAirDate, onAirDate);
        }
    }
}
