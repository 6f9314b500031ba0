/*
 * Binds one auto-download selection row, made of a LinearLayout root, an image and a toggle
 * switch, with no variables. The public constructor walks the row once into a three-slot array and
 * hands it to the private constructor, which stores the views, clears the root tag and registers
 * the binding on the root. Dirty flags are only set and cleared; the switch state and the image
 * are handled outside the binding.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxImageView;
import tv.accedo.foxsports.hawk.view.FoxSwitch;

public class AutoDownloadSelectionItemBindingImpl extends AutoDownloadSelectionItemBinding {
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;
    @NonNull
    public final LinearLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(R.id.toggleSwitch, 2);
    }

    public AutoDownloadSelectionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are enough: the root plus the two ids listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    // Views are mapped once and passed on, so the layout is only walked a single time
    private AutoDownloadSelectionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Here the slot order matches the super parameters: bindings[1] is the image and
        // bindings[2] is the switch.
        super(bindingComponent, root, 0, (FoxImageView) bindings[1], (FoxSwitch) bindings[2]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag the layout used to mark the root, so the view's plain tag is free again.
        this.mboundView0.setTag((Object) null);
        // Registers this binding on the row root so a later bind on the same view returns this
        // instance.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero value, for example the 1 set by invalidateAll, means executeBindings is
            // still due.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Only the flags are reset; the switch and the image are never written here.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Schedules executeBindings, so hasPendingBindings reports true until that has run.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
