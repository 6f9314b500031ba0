/*
 * Binds a layout whose only view, and root, is the media route button. The constructor takes it
 * from slot 0 of a one-slot mapBindings result, clears its tag, tags it with this binding and
 * calls invalidateAll. The only state is dirtyFlags: -1 at first, 0x1 after invalidateAll, and 0
 * after executeBindings, which binds nothing else.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.library.R;
import androidx.mediarouter.app.MediaRouteButton;

public class MediaRouteBtnContainerBindingImpl extends MediaRouteBtnContainerBinding  {

    public long dirtyFlags = -1L;

    public MediaRouteBtnContainerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    private MediaRouteBtnContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (MediaRouteButton) bindings[0]
        );
        // The button is also the root, so this same view is cleared here and then tagged with the
        // binding on the next line.
        this.mediaRouteButton.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
