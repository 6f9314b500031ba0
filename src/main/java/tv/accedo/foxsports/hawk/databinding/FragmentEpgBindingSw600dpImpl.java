/*
 * Binds the wide-screen guide layout: mapBindings fills three slots, the LinearLayout root,
 * toolbar and web view. The constructor passes the two children to the base with null for the
 * title. As in the phone variant, the dirty flag is the only state, and executeBindings clears it
 * without binding anything.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import tv.accedo.foxsports.hawk.R;

/**
 * Wide-screen variant of fragment_epg. Its toolbar is the action bar and has no title text, so
 * epgTitle is null.
 */
public class FragmentEpgBindingSw600dpImpl extends FragmentEpgBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The slots here differ from the phone variant's table: the web view is slot 2, not 3.
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so the array size passed below is 3.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.webView, 2);
    }
    public long mDirtyFlags = -1L;
    @NonNull
    public final LinearLayout mboundView0;

    public FragmentEpgBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private FragmentEpgBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument fills epgTitle, so code shared with the phone layout must null-check
        // it before use.
        super(bindingComponent, root, 0
            , null
            , (Toolbar) bindings[1]
            , (WebView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so the library can return it for that view later.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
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
    public void executeBindings() {
        // Clearing the flag makes hasPendingBindings false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
