/*
 * Binds a card row holding a title and a right arrow, with no variables or observed fields. The
 * constructor fills three slots through mapBindings, passes the arrow and title to the parent,
 * clears the root card's tag, tags the root with this binding and calls invalidateAll, which sets
 * dirty bit 0x1 and requests a rebind. executeBindings then only resets the flags to zero.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public class ManageAutoDownloadBindingImpl extends ManageAutoDownloadBinding  {

    /**
     * Gives title slot 1 and rightArrow slot 2; slot 0 holds the root CardView.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.rightArrow, 2);
    }

    @NonNull
    public final CardView mboundView0;
    public long dirtyFlags = -1L;

    public ManageAutoDownloadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ManageAutoDownloadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (FoxTextView) bindings[1]
        );
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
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
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true for every id.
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
        // Returning false means no field change schedules a rebind; the parent was given a local
        // field count of 0.
        return false;
    }

}
