/*
 * Binds the large-screen live-now layout, whose root LinearLayout holds a player container, an EPG
 * overview and a tabbed carousel view. The public constructor finds those views through
 * mapBindings using the id table, passes them to the parent, tags the root with this binding and
 * calls invalidateAll. With no variables and no observed fields, a rebind pass only clears the
 * dirty flags.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.playback.PlayerContainer;
import tv.accedo.foxsports.hawk.view.EpgOverview;

public class LivenowPageBindingSw600dpImpl extends LivenowPageBinding {

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, so the three ids
     * take slots 1 to 3.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.playerContainer, 1);
        sViewsWithIds.put(R.id.epgOverview, 2);
        sViewsWithIds.put(R.id.tabbedCarousels, 3);
    }

    @NonNull
    public final LinearLayout mboundView0;
    public long dirtyFlags = -1L;

    public LivenowPageBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private LivenowPageBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (EpgOverview) bindings[2]
                , (PlayerContainer) bindings[1]
                , (LinearLayout) bindings[3]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag; it replaces the starting -1 so hasPendingBindings stays
            // true until executeBindings runs.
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
