/*
 * Builds the player_container binding from inflated roots: mapBindings fills a seven-slot array,
 * and the private constructor casts each slot to its view type before handing it to the base
 * class. The layout declares no variables, so one dirty flag tracks whether a pass is pending and
 * executeBindings only clears it.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.accedo.foxsports.hawk.R;

public class PlayerContainerBindingImpl extends PlayerContainerBinding {

    /**
     * Maps view ids to binding array slots 2 to 6; slots 0 and 1, the video frame and the subview
     * container, are absent here and have their tags cleared once they are resolved.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.surface, 2);
        sViewsWithIds.put(R.id.shutter, 3);
        sViewsWithIds.put(R.id.controls, 4);
        sViewsWithIds.put(R.id.overlay, 5);
        sViewsWithIds.put(R.id.loader, 6);
    }

    public PlayerContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The count 7 matches the slot indices 0 to 6 that the private constructor reads.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, null, sViewsWithIds));
    }
    private PlayerContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (tv.accedo.foxsports.hawk.playback.PlayerControls) bindings[4]
            , (android.widget.ProgressBar) bindings[6]
            , (tv.accedo.foxsports.hawk.playback.PlayerOverlay) bindings[5]
            , (android.view.View) bindings[3]
            , (android.widget.FrameLayout) bindings[1]
            , (android.view.SurfaceView) bindings[2]
            , (com.google.android.exoplayer2.ui.AspectRatioFrameLayout) bindings[0]
            );
        this.subviewContainer.setTag(null);
        this.videoFrame.setTag(null);
        setRootTag(roots);
        // Sets the flag to 1 and schedules a rebind, so hasPendingBindings reports true until the
        // first executeBindings pass runs.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
                this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    // dirty flag
    public  long dirtyFlags = 0xffffffffffffffffL;
}
