/*
 * Binding for the carousel item that matches ShowCarouselItemBindingImpl member for member: it has
 * no variables, finds the root FrameLayout and the poster by id, and tracks one dirty bit.
 * setVariable accepts every id, onFieldChange ignores every change, and executeBindings only
 * clears the flags. Any change meant to apply to both variants has to be made in both classes.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.accedo.foxsports.hawk.R;

public class ShowCarouselItemBindingSw600dpImpl extends ShowCarouselItemBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The poster id maps to slot 1; slot 0 is reserved for the root view.
        sViewsWithIds.put(R.id.showPoster, 1);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public ShowCarouselItemBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots in total, so bindings[0] and bindings[1] are the only entries the private
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    private ShowCarouselItemBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots; no updateRegistration call exists to use one.
        super(bindingComponent, root, 0
            , (tv.accedo.foxsports.hawk.view.FoxImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Starts with bit 0x1 set, so the binding reports pending work until its first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, since 0x1 is the only bit this class defines.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // Every id reports success, and the value is ignored.
            return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is ever registered, so this never asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound to the views, so only the pending state is reset.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
