/*
 * Concrete binding for live_matches_container, whose single slot holds the root LinearLayout. With
 * no variables and no observed fields, each rebind only clears the dirty bit that construction and
 * invalidateAll set.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.library.R;

public class LiveMatchesContainerBindingImpl extends LiveMatchesContainerBinding  {

    public LiveMatchesContainerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The root is the only bound view, hence one slot and no include or id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    private LiveMatchesContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            );
        this.title.setTag(null);
        // Lets later lookups from the root view find this binding.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 stays set until executeBindings, so hasPendingBindings reports true in
                // between.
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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // No view properties are bound, so a pass only resets the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
