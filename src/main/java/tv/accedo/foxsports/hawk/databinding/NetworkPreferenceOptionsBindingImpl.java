/*
 * Binds a layout with several root views: a title and two single-choice items, one for Wi-Fi only
 * and one for Wi-Fi plus cellular. The constructor maps them from the roots array, passes roots[0]
 * as the parent's root, tags the roots through setRootTag and calls invalidateAll. No variables or
 * observed fields exist, so executeBindings only clears the dirty flags.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tv.accedo.foxsports.hawk.view.FoxTextView;
import tv.accedo.foxsports.hawk.view.SingleChoiceSettingsItem;

public class NetworkPreferenceOptionsBindingImpl extends NetworkPreferenceOptionsBinding  {

    public long dirtyFlags = -1L;

    public NetworkPreferenceOptionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, null, null));
    }

    private NetworkPreferenceOptionsBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot order differs from argument order: slot 0 is the title, slot 2 wifiAndCellular and
        // slot 1 wifiOnly.
        super(bindingComponent, roots[0], 0
                , (FoxTextView) bindings[0]
                , (SingleChoiceSettingsItem) bindings[2]
                , (SingleChoiceSettingsItem) bindings[1]
        );
        this.networkPreferenceTitle.setTag(null);
        this.wifiAndCellular.setTag(null);
        this.wifiOnly.setTag(null);
        setRootTag(roots);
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
            // Nonzero until executeBindings runs, so the bit set by invalidateAll in the
            // constructor keeps this true until the first pass.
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
