/*
 * Binds an offline warning made of several root views: a title frame, a description and a
 * view-downloads button. Setting isLoggedIn directly, or through setVariable with id 19, stores
 * the flag, sets dirty bit 0x1, notifies listeners and requests a rebind; invalidateAll sets bit
 * 0x2. executeBindings snapshots and clears the flags, then shows or hides the description and
 * button together, leaving the title's visibility alone.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tv.accedo.foxsports.hawk.view.FoxButton;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public class OfflineWarningBindingImpl extends OfflineWarningBinding  {

    public long dirtyFlags = -1L;

    public OfflineWarningBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, null, null));
    }

    private OfflineWarningBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot 0 is the title frame, slot 1 the description and slot 2 the button; roots[0]
        // becomes the parent's root.
        super(bindingComponent, roots[0], 0
                , (FoxTextView) bindings[1]
                , (FrameLayout) bindings[0]
                , (FoxButton) bindings[2]
        );
        this.offlineWarningDesc.setTag(null);
        this.offlineWarningTitle.setTag(null);
        this.viewDownloadsButton.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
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
        if (19 == variableId) {
            // The value is cast to Boolean and unboxed, so a null value throws
            // NullPointerException and a non-Boolean throws ClassCastException.
            setIsLoggedIn((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsLoggedIn(boolean IsLoggedIn) {
        this.mIsLoggedIn = IsLoggedIn;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean isLoggedIn = mIsLoggedIn;
        int isLoggedInViewGONEViewVISIBLE = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            if ((dirtyFlags & 0x3L) != 0) {
                // Records the chosen branch in the local flag copy: 0x8 for true, 0x4 for false.
                dirtyFlags |= isLoggedIn ? 0x8L : 0x4L;
            }

            // For example, true gives VISIBLE and false gives GONE, so when isLoggedIn is false
            // neither the description nor the button is shown and neither takes layout space.
            if (isLoggedIn) {
                isLoggedInViewGONEViewVISIBLE = android.view.View.VISIBLE;
            } else {
                isLoggedInViewGONEViewVISIBLE = android.view.View.GONE;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.offlineWarningDesc.setVisibility(isLoggedInViewGONEViewVISIBLE);
            this.viewDownloadsButton.setVisibility(isLoggedInViewGONEViewVISIBLE);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
