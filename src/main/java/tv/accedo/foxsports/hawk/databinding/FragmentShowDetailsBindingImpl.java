/*
 * Implements show-details for the layout variant without a bottom bar or episode text views. It
 * maps nine views by id plus the root frame, hands them to the base class and passes null for the
 * three optional handles. It declares no variables and observes nothing, so the dirty flag only
 * records whether the first pass has run. executeBindings clears that flag and writes nothing to
 * the views.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.accedo.foxsports.hawk.R;

public class FragmentShowDetailsBindingImpl extends FragmentShowDetailsBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 9 of the mapBindings array; slot 0 is the root FrameLayout, which gives the
        // array size of 10.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contentContainer, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.toolbarTitle, 3);
        sViewsWithIds.put(R.id.mediaRouteBtnContainer, 4);
        sViewsWithIds.put(R.id.playerContainer, 5);
        sViewsWithIds.put(R.id.recyclerView, 6);
        sViewsWithIds.put(R.id.downloadStatusBar, 7);
        sViewsWithIds.put(R.id.cast_mini_controller, 8);
        sViewsWithIds.put(R.id.feedbackView, 9);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout rootFrame;

    public FragmentShowDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private FragmentShowDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The three nulls fill bottomBars, episodeDescription and episodeTitle, which this layout
        // does not provide. The other slots follow the base constructor's order rather than slot
        // order, so slot 8 comes before slot 1.
        super(bindingComponent, root, 0
            , null
            , (tv.accedo.foxsports.hawk.cast.MiniController) bindings[8]
            , (android.view.View) bindings[1]
            , (tv.accedo.foxsports.hawk.view.DownloadStatusBar) bindings[7]
            , null
            , null
            , (tv.accedo.foxsports.hawk.view.FeedbackView) bindings[9]
            , (tv.accedo.foxsports.hawk.view.MediaRouteBtnContainer) bindings[4]
            , (tv.accedo.foxsports.hawk.playback.PlayerContainer) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[3]
            );
        // The root is kept in its own field, and clearing its tag frees the tag that mapBindings
        // used to find it.
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses, and it stays set until executeBindings
                // runs.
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
        // Accepts any id and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // A pass only resets the flag, since no view here takes a bound value.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
