/*
 * Binds the fixture list footer: mapBindings walks the inflated views once and puts the root, text
 * and arrow into slots, which the constructor hands to the base binding as fields. No expressions
 * are bound, so the dirty flag is the only state: invalidateAll sets it, executeBindings clears it
 * and hasPendingBindings reports it.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;

/**
 * Binding for fixture_list_footer. It holds view references only; the root is a LinearLayout.
 */
public class FixtureListFooterBindingImpl extends FixtureListFooterBinding  {

    /**
     * Maps each view id to its slot in the array that mapBindings returns.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // The text takes slot 1 and the arrow slot 2. Slot 0 is the root, so the array size
        // passed to mapBindings is 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text, 1);
        sViewsWithIds.put(R.id.arrow, 2);
    }

    @NonNull
    public final LinearLayout mboundView0;
    /**
     * Starts at -1 and becomes 1 once the constructor calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public FixtureListFooterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    /**
     * Arguments follow the base constructor's order, arrow then text, not the slot order. The 0
     * means there are no observable fields.
     */
    private FixtureListFooterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (FoxTextView) bindings[1]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag the layout put on the root, now that mapBindings has placed the root in
        // slot 0.
        this.mboundView0.setTag(null);
        // Lets the library find this binding again from the root view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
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
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
