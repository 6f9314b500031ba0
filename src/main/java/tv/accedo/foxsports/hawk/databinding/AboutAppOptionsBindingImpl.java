/*
 * Binds the about_app_options layout, whose root array yields one title view and no variables.
 * Construction maps the views, tags the roots and marks everything dirty; requestRebind later runs
 * executeBindings, which only clears the dirty flags because there is nothing to copy into the
 * views.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.view.FoxTextView;

/**
 * Has no variables: setVariable accepts any id, and onFieldChange always returns false.
 */
public class AboutAppOptionsBindingImpl extends AboutAppOptionsBinding {
    public long mDirtyFlags;

    public AboutAppOptionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The layout is given as an array of roots, and mapBindings over it with one slot returns
        // the title view at index 0.
        super(bindingComponent, roots[0], 0, (FoxTextView) ViewDataBinding.mapBindings(bindingComponent, roots, 1, null, null)[0]);
        // -1 sets every bit, so the binding counts as pending until invalidateAll below replaces
        // it with 1.
        this.mDirtyFlags = -1;
        this.aboutOptionsTitle.setTag((Object) null);
        // Records this binding on every root view so a later lookup from any of them finds this
        // instance.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, such as the 1 left by invalidateAll, means a rebind is still
            // owed.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole binding step here; with no variables, no view text
            // is set.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // The rebind is scheduled rather than run now, so the flags stay 1 until executeBindings
        // actually runs.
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
