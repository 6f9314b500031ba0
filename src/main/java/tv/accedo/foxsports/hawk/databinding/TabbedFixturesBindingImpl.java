/*
 * Fills TabbedFixturesBinding from a layout inflated into several root views, which is why it
 * takes a View array rather than one root. The constructor locates four views, clears their lookup
 * tags, tags the roots with this binding and marks it dirty. No variables are bound, so
 * executeBindings only clears that flag.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TabbedFixturesBindingImpl extends TabbedFixturesBinding {

    public TabbedFixturesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The null id table means all four views are found by the binding tags they carry, in
        // slots 0 to 3.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, null, null));
    }
    private TabbedFixturesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (android.view.View) bindings[2]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[0]
            , (tv.accedo.foxsports.hawk.view.FoxViewPager) bindings[1]
            );
        this.clickToRevealBg.setTag(null);
        this.clickToRevealButton.setTag(null);
        this.tablayout.setTag(null);
        this.viewPager.setTag(null);
        // Tags every root view, not just roots[0], so the binding can be found from any of them.
        setRootTag(roots);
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
