/*
 * Connects a click listener variable to the prev and next containers of a round picker layout.
 * setClickListener stores the listener, sets dirty bit 0x1 and requests a rebind, while
 * invalidateAll sets bit 0x2. executeBindings runs on either bit: it wraps the listener in two
 * reusable adapters that forward clicks to onPrevClick and onNextClick, and installs them on the
 * two FrameLayouts. Flags are read and cleared under the instance lock, so a listener set during a
 * pass dirties the next one.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.RoundPicker;

public class RoundPickerBindingImpl extends RoundPickerBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Values are bindings slots, prev_btn at 3 and next_btn at 4. The constructor reads the
        // view pager and the two FrameLayouts from slots 0 to 2.
        sViewsWithIds.put(R.id.prev_btn, 3);
        sViewsWithIds.put(R.id.next_btn, 4);
    }
    @NonNull
    public final android.widget.FrameLayout mboundView1;
    @NonNull
    public final android.widget.FrameLayout mboundView2;
    // Listener wrappers, created lazily on the first binding pass
    public OnClickListenerImpl mClickListenerNextClickListener;
    public OnClickListenerImpl1 mClickListenerPrevClickListener;

    public long mDirtyFlags = -1L;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 5 is the same id that setClickListener passes to notifyPropertyChanged. Any other id
        // returns false to report that it was not handled here.
        if (5 == variableId) {
            setClickListener((tv.accedo.foxsports.hawk.view.RoundPicker.ClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable tv.accedo.foxsports.hawk.view.RoundPicker.ClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 5 are told of the change, and then requestRebind schedules
        // executeBindings to apply bit 0x1.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public RoundPickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        // 5 is the array size, one more than the highest slot in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private RoundPickerBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        super(bindingComponent, root[0], 0
            , (ImageView) bindings[4]
            , (ImageView) bindings[3]
            , (androidx.viewpager.widget.ViewPager) bindings[0]
            );
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.viewPager.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /// <summary>
    /// Applies the click listener to the prev and next buttons when it changed.
    /// </summary>
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RoundPicker.ClickListener clickListener = this.clickListener;
        OnClickListenerImpl nextClickListener = null;
        OnClickListenerImpl1 prevClickListener = null;

        // Wrappers are built only when a listener is set. With a null listener both locals stay
        // null, so the branch below removes any existing click handlers. For example, after
        // construction the flags are 0x2 and no listener is set, so both containers get null; a
        // later setClickListener makes the flags 0x1 and installs both wrappers.
        if (((dirtyFlags & 0x3L) != 0) && ((clickListener) != (null))) {

            if (mClickListenerNextClickListener == null) {
                mClickListenerNextClickListener = new OnClickListenerImpl();
            }
            // setValue updates the reused wrapper in place and returns it, or returns null for a
            // null value, so no handler that would dereference null is installed.
            nextClickListener = mClickListenerNextClickListener.setValue(clickListener);

            if (mClickListenerPrevClickListener == null) {
                mClickListenerPrevClickListener = new OnClickListenerImpl1();
            }
            prevClickListener = mClickListenerPrevClickListener.setValue(clickListener);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Prev goes on the FrameLayout from slot 1 and next on the one from slot 2; the
            // prevBtn and nextBtn image views themselves get no listener here.
            this.mboundView1.setOnClickListener(prevClickListener);
            this.mboundView2.setOnClickListener(nextClickListener);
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
                // Assigns 0x2 rather than ORing it in. executeBindings treats it like 0x1 because
                // its mask 0x3 covers both bits.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    public static class OnClickListenerImpl implements View.OnClickListener {
        public tv.accedo.foxsports.hawk.view.RoundPicker.ClickListener value;
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.onNextClick(arg0); 
        }

        public OnClickListenerImpl setValue(tv.accedo.foxsports.hawk.view.RoundPicker.ClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        public tv.accedo.foxsports.hawk.view.RoundPicker.ClickListener value;
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.onPrevClick(arg0); 
        }

        public OnClickListenerImpl1 setValue(tv.accedo.foxsports.hawk.view.RoundPicker.ClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
}
