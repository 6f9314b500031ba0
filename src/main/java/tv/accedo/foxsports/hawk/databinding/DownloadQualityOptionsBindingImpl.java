/*
 * Concrete binding for the quality options layout. It has no variables, so its only dirty bit is
 * invalidateAll's 0x1, and executeBindings just clears that bit. The layout's top-level views
 * arrive as an array, and roots[0] becomes the binding root. mapBindings finds four views: the
 * title at index 0, then low, medium and high at 1, 2 and 3.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DownloadQualityOptionsBindingImpl extends DownloadQualityOptionsBinding  {

    /**
     * Starts with every bit set, so the binding reports pending work until the constructor's
     * invalidateAll narrows it to 0x1.
     */
    public long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): invalidateAll
    flag mapping end*/

    public DownloadQualityOptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, null, null));
    }
    private DownloadQualityOptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Zero observable slots: nothing is registered, so onFieldChange has nothing to react to.
        // Note the order of the casts: high comes from index 3 and low from index 1.
        super(bindingComponent, roots[0], 0
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[0]
            , (tv.accedo.foxsports.hawk.view.SingleChoiceSettingsItem) bindings[3]
            , (tv.accedo.foxsports.hawk.view.SingleChoiceSettingsItem) bindings[1]
            , (tv.accedo.foxsports.hawk.view.SingleChoiceSettingsItem) bindings[2]
            );
        this.downloadQualityTitle.setTag(null);
        this.videoQualityHigh.setTag(null);
        this.videoQualityLow.setTag(null);
        this.videoQualityMed.setTag(null);
        // Stores this binding on each top-level view, not only on roots[0].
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
