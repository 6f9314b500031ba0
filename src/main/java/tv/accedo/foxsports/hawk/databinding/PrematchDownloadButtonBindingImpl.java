/*
 * Concrete binding for the pre-match download button layout, which declares no variables or
 * expressions, so the dirty flag only records whether a binding pass is still due. The constructor
 * collects the root LinearLayout and three ID'd children into one array, passes the children to
 * the superclass, registers itself on the root view and then schedules a first pass.
 * executeBindings only clears the flag.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;

/// <summary>
/// This automatically generated Binding implementation class is used to make data binding easier.
/// </summary>
public class PrematchDownloadButtonBindingImpl extends PrematchDownloadButtonBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each value is the slot in the bindings array that the constructor reads: icon 1, title
        // 2, subtitle 3, with slot 0 left for the root.
        sViewsWithIds.put(R.id.downloadStatusIcon, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.subtitle, 3);
    }
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public long mDirtyFlags = -1L;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    public PrematchDownloadButtonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the array size and must be one more than the largest index in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private PrematchDownloadButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (tv.accedo.foxsports.hawk.view.DownloadStatusIcon) bindings[1]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[3]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tagging the root with this binding lets later lookups from the view return this same
        // object.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    /// <summary>
    /// Clears the dirty flags; the layout has no bound expressions.
    /// </summary>
    @Override
    public void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }

    /// <summary>
    /// Returns whether any binding is still dirty.
    /// </summary>
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /// <summary>
    /// Marks all bindings dirty and requests a rebind.
    /// </summary>
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
