/*
 * Concrete binding for the reminder button layout, which has no variables or expressions, so the
 * dirty flag only marks that a binding pass is outstanding. Construction gathers the root
 * LinearLayout and three ID'd children into an array, hands the children to the superclass,
 * registers itself on the root view and schedules the first pass. executeBindings does nothing but
 * clear the flag.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;

/// <summary>
/// This automatically generated Binding implementation class is used to make data binding easier.
/// </summary>
public class ReminderButtonBindingImpl extends ReminderButtonBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Values are the bindings slots the constructor reads: icon 1, title 2, subtitle 3; slot 0
        // holds the root.
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.subtitle, 3);
    }
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    /**
     * -1 sets every bit, so hasPendingBindings is true from creation. invalidateAll then sets the
     * flag to 1, and executeBindings sets it to 0.
     */
    public long mDirtyFlags = -1L;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    public ReminderButtonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ReminderButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[3]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registering the binding on the root view lets a later lookup from that view return this
        // instance.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    /// <summary>
    /// Clears the dirty flags; the layout has no bound expressions.
    /// </summary>
    @Override
    public void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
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
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules a later executeBindings, so hasPendingBindings stays true until
        // that pass clears the flag.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
