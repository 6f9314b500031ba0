/*
 * Completes the full-screen player binding for a layout whose root is the PlayerContainer itself.
 * There are no variables or observed fields, so a rebind only clears the dirty flags.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.library.R;

import tv.accedo.foxsports.hawk.playback.PlayerContainer;

public class FragmentFullscrnPlayerBindingImpl extends FragmentFullscrnPlayerBinding {

    public long mDirtyFlags = -1L;

    public FragmentFullscrnPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot and no id map, so mapBindings returns just the root, which is cast to
        // PlayerContainer below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    private FragmentFullscrnPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (PlayerContainer) bindings[0]
            );
        this.playerContainer.setTag(null);

        // R here is the data binding library's resource class, so dataBinding is the library's tag
        // id. The library uses that tag to find the binding from the root view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // Accepts every id without storing anything.
            return true;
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
}
