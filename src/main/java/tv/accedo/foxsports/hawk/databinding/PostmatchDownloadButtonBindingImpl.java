package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/// <summary>
/// This automatically generated Binding implementation class is used to make data binding easier.
/// </summary>
public class PostmatchDownloadButtonBindingImpl extends PostmatchDownloadButtonBinding  {

    /**
     * Starts with all bits set, so hasPendingBindings is true until the first executeBindings
     * clears it.
     */
    public long mDirtyFlags = -1L;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so every id is reported as set and nothing is stored.
        return true;
    }

    public PostmatchDownloadButtonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        // The root is an array of top-level views, and 2 is the size of the bindings array
        // mapBindings fills.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, null));
    }
    private PostmatchDownloadButtonBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // Slot 1 holds description and slot 0 holds downloadStatusIcon, so the arguments are not
        // in slot order.
        super(bindingComponent, root[0], 0
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[1]
            , (tv.accedo.foxsports.hawk.view.DownloadStatusIcon) bindings[0]
            );
        // The tags only mark views for mapBindings, so they are cleared once the views are
        // resolved.
        this.description.setTag(null);
        this.downloadStatusIcon.setTag(null);
        // Tags every top-level view with this binding so a later bind on any of them finds it.
        setRootTag(root);
        // Sets the dirty bit so the first frame runs executeBindings.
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
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

}
