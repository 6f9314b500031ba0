/*
 * Binding for a layout with several top-level views instead of one, so it takes an array of roots
 * and tags every one of them. The title sits in slot 0 and the check icon in slot 1, and there is
 * no single root field. With no variables, setVariable accepts every id, onFieldChange ignores
 * changes, and executeBindings only clears the dirty bit.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SingleChoiceSettingsItemBindingImpl extends SingleChoiceSettingsItemBinding  {

    public SingleChoiceSettingsItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // mapBindings walks every root to fill 2 slots: slot 0 holds the title and slot 1 the
        // check icon.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, null, null));
    }
    /**
     * The superclass receives the icon from slot 1 and the title from slot 0, which is the order
     * its constructor needs.
     */
    private SingleChoiceSettingsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] serves as the base root. Every root is tagged by setRootTag below.
        super(bindingComponent, roots[0], 0
            , (android.widget.ImageView) bindings[1]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[0]
            );
        this.checkIcon.setTag(null);
        this.title.setTag(null);
        setRootTag(roots);
        // Leaves bit 0x1 set, so the binding reports pending work until executeBindings runs.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // Returns true for any id, although no value is kept.
            return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There is nothing to write to the views, so the rebind only resets the flags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
