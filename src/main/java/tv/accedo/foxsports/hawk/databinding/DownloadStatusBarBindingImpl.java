/*
 * Concrete binding for the status bar layout. It has no variables, so the only dirty bit is
 * invalidateAll's 0x1, and executeBindings just clears it. The top-level views arrive as an array,
 * and roots[0] is passed as the root. mapBindings puts the queue status at index 0, the progress
 * bar at 1, the divider at 2 and the arrow at 3.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DownloadStatusBarBindingImpl extends DownloadStatusBarBinding  {

    public long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): invalidateAll
    flag mapping end*/

    public DownloadStatusBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, null, null));
    }
    private DownloadStatusBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Zero observable slots, so no change callbacks are ever registered for this binding.
        super(bindingComponent, roots[0], 0
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[1]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[0]
            , (android.widget.ImageView) bindings[3]
            );
        this.divider.setTag(null);
        this.downloadProgressBar.setTag(null);
        this.downloadQueueStatus.setTag(null);
        this.rightArrow.setTag(null);
        // Stores this binding on every top-level view of the layout.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
