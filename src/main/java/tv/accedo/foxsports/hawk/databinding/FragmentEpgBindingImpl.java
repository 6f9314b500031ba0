/*
 * Binds the phone layout of the guide screen: mapBindings fills four slots, the LinearLayout root
 * plus toolbar, title and web view, and the constructor hands the three children to the base
 * fields. Nothing is bound, so executeBindings only clears the dirty flag that invalidateAll set.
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
import tv.accedo.foxsports.hawk.view.FoxTextView;

/**
 * Binding for the phone fragment_epg with no bound expressions: toolbar, title and web view found
 * by id.
 */
public class FragmentEpgBindingImpl extends FragmentEpgBinding {

    /**
     * Id-to-slot table that mapBindings reads while it walks the layout.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so the array size passed below is 4.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.epgTitle, 2);
        sViewsWithIds.put(R.id.webView, 3);
    }
    public long mDirtyFlags = -1L;
    @NonNull
    public final LinearLayout mboundView0;

    public FragmentEpgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private FragmentEpgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base parameters run epgTitle, toolbar, webView, so the slots are taken as 2, 1, 3.
        super(bindingComponent, root, 0
            , (FoxTextView) bindings[2]
            , (Toolbar) bindings[1]
            , (WebView) bindings[3]
            );
        // The cast to LinearLayout throws if the layout's root is changed to another type.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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
            // Any nonzero value, including the initial -1, means a rebind is pending.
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
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
