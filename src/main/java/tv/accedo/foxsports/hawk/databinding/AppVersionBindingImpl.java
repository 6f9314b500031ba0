/*
 * Binds the app_version layout, which has a ConstraintLayout root and two text views but no
 * variables. The public constructor maps the tree once into a three-slot array: the root sits at
 * index 0 and the id table places the label at 1 and the version value at 2. The private
 * constructor then stores these views, clears the root's tag and registers this binding on the
 * root. Dirty-flag handling is limited to marking and clearing, since nothing is written into the
 * views.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public class AppVersionBindingImpl extends AppVersionBinding {
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;
    @NonNull
    public final ConstraintLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.appVersionLabel, 1);
        sViewsWithIds.put(R.id.appVersion, 2);
    }

    public AppVersionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 3 covers the root at index 0 plus the two ids registered in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    // Views are mapped once and passed on, so the layout is only walked a single time
    private AppVersionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Indices are swapped against the layout order because the super constructor wants the
        // value first: bindings[2] is appVersion and bindings[1] is appVersionLabel, as set in
        // sViewsWithIds.
        super(bindingComponent, root, 0, (FoxTextView) bindings[2], (FoxTextView) bindings[1]);
        // -1 has every bit set, so the binding reads as pending; invalidateAll then narrows it to
        // 1.
        this.mDirtyFlags = -1;
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        // Storing this binding under the library's dataBinding tag lets later bind calls on the
        // same root return this instance instead of creating another.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero value, such as 1 from invalidateAll, means executeBindings has not run
            // yet.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // With no variables, resetting the flags is all executeBindings does.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Schedules executeBindings for later; hasPendingBindings keeps returning true until it
        // has run.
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
