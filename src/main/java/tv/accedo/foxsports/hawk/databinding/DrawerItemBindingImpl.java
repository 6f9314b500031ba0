/*
 * Binds one drawer row: the title shows item.getDisplayText(), and a click on the root layout is
 * passed on to the handler. setHandler sets bit 0x1 and setItem sets bit 0x2, then each announces
 * its property id and schedules a rebind; invalidateAll sets 0x4. executeBindings reads each
 * variable only when its bit or 0x4 is set. It reuses a single OnClickListenerImpl whose target is
 * swapped on each pass, so the root layout always gets the same listener object.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.library.R;

import tv.accedo.foxsports.hawk.model.SideMenuElement;

public class DrawerItemBindingImpl extends DrawerItemBinding  {

    @NonNull
    public final android.widget.LinearLayout rootLayout;
    /**
     * Created the first time a non-null handler is bound, then kept. Later passes only change
     * which handler it forwards to.
     */
    @Nullable
    public OnClickListenerImpl clickListener;
    public long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): item
        flag 2 (0x4L): invalidateAll
    flag mapping end*/

    public DrawerItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root layout at index 0 and the title at index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }
    private DrawerItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots: handler and item are plain variables. A change inside an item
        // after setItem therefore does not refresh the title until setItem or invalidateAll is
        // called again.
        super(bindingComponent, root, 0
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[1]
            );
        this.itemTitle.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The R imported here is the data binding library's, which supplies the dataBinding tag
        // id.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
    public void setHandler(@Nullable View.OnClickListener handler) {
        this.mHandler = handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable SideMenuElement item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids 12 and 21 are the same ones the setters pass to notifyPropertyChanged. Any other id
        // returns false.
        if (12 == variableId) {
            setHandler((View.OnClickListener) variable);
        } else {
            if (21 != variableId) {
                return false;
            }
            setItem((SideMenuElement) variable);
        }
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field java.lang.String mItemDisplayText
        java.lang.String mItemDisplayText = null;
        // field android.view.View.OnClickListener
        android.view.View.OnClickListener mHandler = null;
        // field SideMenuElement
        tv.accedo.foxsports.hawk.model.SideMenuElement mItem = null;
        // field OnClickListenerImpl
        OnClickListenerImpl mHandlerOnClickAndroidViewViewOnClickListener = null;

        // 0x5 is the handler bit 0x1 plus invalidateAll's 0x4, and 0x6 is the item bit 0x2 plus
        // 0x4. Example: setItem alone leaves 0x2, so only the title is rewritten and the click
        // listener is left as it was.
        if ((dirtyFlags & 0x5L) != 0) {
            // read DrawerItemBinding.handler
            mHandler = this.mHandler;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // read DrawerItemBinding.item
            mItem = this.mItem;


            if ((dirtyFlags & 0x6L) != 0) {

                    // A null item leaves the text null, which clears the title.
                    if (mItem != null) {
                        // read mItem.getDisplayText()
                        mItemDisplayText = mItem.getDisplayText();
                    }
            }
        }

        if ((dirtyFlags & 0x5L) != 0) {

            // A null handler installs a null listener, which removes click handling from the root
            // layout.
            if (mHandler == null) {
                mHandlerOnClickAndroidViewViewOnClickListener = null;
            } else {
                {
                    if (clickListener == null) {
                        clickListener = new OnClickListenerImpl();
                    }
                    // setValue returns the wrapper itself for a non-null handler, so the listener
                    // placed on rootLayout stays the same object from pass to pass.
                    mHandlerOnClickAndroidViewViewOnClickListener = clickListener.setValue(mHandler);
                }
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemTitle, mItemDisplayText);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.rootLayout.setOnClickListener(mHandlerOnClickAndroidViewViewOnClickListener);
        }
    }

    /**
     * Wrapper that forwards clicks to whatever handler it currently holds. Its target can be
     * swapped without installing a new listener on the view.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public android.view.View.OnClickListener value;
        /**
         * Returns null for a null value, so the caller installs no listener at all rather than a
         * wrapper with nothing to forward to.
         */
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is not null here, because executeBindings() installs this wrapper only after a non-null
            // setValue.
            this.value.onClick(arg0);
        }
    }
}
