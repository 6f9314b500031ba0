/*
 * Concrete binding for fragment_tabbed_page. Two static tables tell mapBindings which of seven
 * array slots each view goes into, and the constructor hands those slots to the abstract parent in
 * the matching order. The rebind cycle mostly delegates to the nested tabbed menu binding. A
 * dirty-flag long, guarded by the instance lock, records pending work: bit 0x1 is set when the
 * menu binding reports a change and bit 0x2 by invalidateAll. executeBindings clears every bit and
 * then runs the menu binding's pending work; this layout sets no view properties itself.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import tv.accedo.foxsports.hawk.R;

public class FragmentTabbedPageBindingImpl extends FragmentTabbedPageBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 (the root) includes tabbed_menu, whose binding lands in slot 1; the size 7 covers
        // the root, the include and the five views with ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"tabbed_menu"},
            new int[] {1},
            new int[] {R.layout.tabbed_menu});
        // View ids map to slots 2 to 6, and these indices must match the casts in the private
        // constructor, or the wrong view is cast and a ClassCastException follows.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.topToolbar, 2);
        sViewsWithIds.put(R.id.mediaRouteBtnContainer, 3);
        sViewsWithIds.put(R.id.pageContainer, 4);
        sViewsWithIds.put(R.id.downloadStatusBar, 5);
        sViewsWithIds.put(R.id.cast_mini_controller, 6);
    }
    // views
    @NonNull
    public final LinearLayout mboundView0;

    public FragmentTabbedPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the seven-slot array filled
        // according to sIncludes and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentTabbedPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves observer slot 0, which onFieldChange treats as the tabbed
        // menu binding.
        super(bindingComponent, root, 1
            , (tv.accedo.foxsports.hawk.cast.MiniController) bindings[6]
            , (tv.accedo.foxsports.hawk.view.DownloadStatusBar) bindings[5]
            , (tv.accedo.foxsports.hawk.view.MediaRouteBtnContainer) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (tv.accedo.foxsports.hawk.databinding.TabbedMenuBinding) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so lookups from the view, such as ViewDataBinding.bind,
        // find it later.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Marks everything dirty and schedules the first bind right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending 0x1 bit; both bits lead to the same
                // executeBindings work, so nothing is lost.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so its views rebind in the same pass as this one.
        tabbedMenu.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested menu counts as pending for this binding, so callers that
        // check before executing do not skip the child.
        if (tabbedMenu.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the nested menu binding observes with the same lifecycle owner as this one.
        tabbedMenu.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local slot 0, the tabbed menu, is tracked; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                TabbedMenuBinding changedMenu = (tv.accedo.foxsports.hawk.databinding.TabbedMenuBinding) object;
                return onTabbedMenuChanged(fieldId);
        }
        return false;
    }
    public final boolean onTabbedMenuChanged(int fieldId) {
        // Only fieldId 0 sets bit 0x1 and returns true, which tells the caller a rebind is needed;
        // other field ids are ignored.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the child runs, so a change the child reports during its
            // pass sets a fresh bit for the next pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(tabbedMenu);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
