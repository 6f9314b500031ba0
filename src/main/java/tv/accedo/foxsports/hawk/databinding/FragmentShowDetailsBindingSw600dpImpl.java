/*
 * Implements show-details for the sw600dp layout variant, which has a bottom bar container and
 * episode title and description views that the other variant lacks. It finds all twelve views by
 * id, plus the root frame at slot 0, and passes every handle to the base class, so none of the
 * @Nullable handles is null here. With no variables and no observed fields, its dirty flag only
 * marks whether the first pass has run.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.accedo.foxsports.hawk.R;

public class FragmentShowDetailsBindingSw600dpImpl extends FragmentShowDetailsBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers differ from FragmentShowDetailsBindingImpl for the same ids (recyclerView
        // is slot 8 here and slot 6 there), so the two tables cannot be swapped.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contentContainer, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.toolbarTitle, 3);
        sViewsWithIds.put(R.id.mediaRouteBtnContainer, 4);
        sViewsWithIds.put(R.id.bottomBars, 5);
        sViewsWithIds.put(R.id.downloadStatusBar, 6);
        sViewsWithIds.put(R.id.cast_mini_controller, 7);
        sViewsWithIds.put(R.id.recyclerView, 8);
        sViewsWithIds.put(R.id.playerContainer, 9);
        sViewsWithIds.put(R.id.episodeTitle, 10);
        sViewsWithIds.put(R.id.episodeDescription, 11);
        sViewsWithIds.put(R.id.feedbackView, 12);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout rootFrame;

    public FragmentShowDetailsBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve id slots plus the root give an array of 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }
    private FragmentShowDetailsBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Follows the base constructor's order, so episodeDescription takes slot 11 and
        // episodeTitle takes slot 10. Both text views land in the right field even though their
        // slots appear out of order.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (tv.accedo.foxsports.hawk.cast.MiniController) bindings[7]
            , (android.view.View) bindings[1]
            , (tv.accedo.foxsports.hawk.view.DownloadStatusBar) bindings[6]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[11]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[10]
            , (tv.accedo.foxsports.hawk.view.FeedbackView) bindings[12]
            , (tv.accedo.foxsports.hawk.view.MediaRouteBtnContainer) bindings[4]
            , (tv.accedo.foxsports.hawk.playback.PlayerContainer) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[3]
            );
        // Clearing the root's tag frees the tag that mapBindings used to find it.
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 marks that the first pass is still due; executeBindings clears it.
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
        boolean variableSet = true;
            // Accepts any id and stores nothing, since this binding holds no variables.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // A pass only resets the flag, after which hasPendingBindings reports false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
