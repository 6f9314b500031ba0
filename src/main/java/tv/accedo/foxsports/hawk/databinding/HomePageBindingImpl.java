/*
 * Concrete binding for home_page. A static id table assigns its four named views to array slots 1
 * to 4, with the root FrameLayout in slot 0. The constructor passes those slots to the parent and
 * marks the binding dirty. With no variables or observed fields, a rebind only clears the single
 * dirty bit.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tv.accedo.foxsports.hawk.R;

public class HomePageBindingImpl extends HomePageBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers must match the casts in the private constructor; together with the root in
        // slot 0 they give the array size of 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.liveMatches, 1);
        sViewsWithIds.put(R.id.pastAndFutureMatches, 2);
        sViewsWithIds.put(R.id.tabbedCarousels, 3);
        sViewsWithIds.put(R.id.feedbackView, 4);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout mboundView0;

    public HomePageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gets no include table because this layout nests no other binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private HomePageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (tv.accedo.foxsports.hawk.view.FeedbackView) bindings[4]
            , (tv.accedo.foxsports.hawk.view.LiveMatchesContainer) bindings[1]
            , (tv.accedo.foxsports.hawk.view.UpcomingAndReplaysContainer) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Lets later lookups from the root view return this binding.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Starts with bit 0x1 set and a rebind scheduled, so hasPendingBindings reports true until
        // the first pass.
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
            // True from construction or invalidateAll until executeBindings runs.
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
            // Nothing is bound to views here, so a pass only resets the flags to 0.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
