/*
 * Connects the login screen's clickable views to a LoginFragment.ClickHandler through a set of
 * dirty flags. The constructor finds the views with mapBindings, clears their lookup tags and
 * calls invalidateAll, so the first pass binds everything. setClickHandler and setVariable store
 * the handler, set a dirty bit and request a rebind. executeBindings later takes and clears the
 * bits, then installs four reusable listener objects that each forward a click to one handler
 * method. A null handler leaves every listener null, which removes the click listeners from the
 * views.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.accedo.foxsports.hawk.R;

public class FragmentLoginBindingImpl extends FragmentLoginBinding  {

    /**
     * Maps view ids to fixed slots 5 to 10 in the bindings array. Slots 0 to 4 are filled from the
     * views' binding tags, so the array built by mapBindings has 11 entries.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.logo, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.subtitle, 7);
        sViewsWithIds.put(R.id.username, 8);
        sViewsWithIds.put(R.id.password, 9);
        sViewsWithIds.put(R.id.loader, 10);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    // variables
    public OnClickListenerImpl forgotListener;
    /**
     * These fields, along with forgotListener above, start null. Each is created on the first pass
     * that has a non-null handler and is reused on later passes, with only its handler replaced.
     */
    public OnClickListenerImpl1 signinListener;
    public OnClickListenerImpl2 cancelListener;
    public OnClickListenerImpl3 footerListener;

    public FragmentLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 11 has to be larger than the highest slot index used, which is 10 for the
        // loader.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields. Nothing here is watched for changes, which
        // is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[4]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[3]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (tv.accedo.foxsports.hawk.view.FoxEditText) bindings[9]
            , (tv.accedo.foxsports.hawk.view.FoxButton) bindings[2]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[7]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[6]
            , (tv.accedo.foxsports.hawk.view.FoxEditText) bindings[8]
            );
        // Removes the binding tags that mapBindings used to find these views, now that fields hold
        // the references. Only the views in slots 0 to 4 were found by tag.
        this.cancelAction.setTag(null);
        this.footer.setTag(null);
        this.forgotPwd.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.signinButton.setTag(null);
        // Stores this binding on the root view under the dataBinding key, so code that holds only
        // the view can get its binding back.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Runs after the field initializer for mDirtyFlags, so the flags become 0x2 and the first
        // executeBindings passes its 0x3 test.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags instead of ORing them. Bit 0x2 alone is enough because
                // executeBindings tests the mask 0x3, which covers both bits.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the invalidate bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the click handler, the same id that setClickHandler reports through
        // notifyPropertyChanged. Any other id returns false, so the caller can tell that this
        // layout has no such variable.
        if (4 == variableId) {
            setClickHandler((tv.accedo.foxsports.hawk.fragment.LoginFragment.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickHandler(@Nullable tv.accedo.foxsports.hawk.fragment.LoginFragment.ClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            // Sets bit 0x1 under the same lock executeBindings uses to take and clear the flags,
            // so a change made during a pass is kept for the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        // Schedules executeBindings instead of binding the views right away.
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies the flags and zeroes them as one step. Bits that a setter sets after this block
        // are handled by the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        tv.accedo.foxsports.hawk.fragment.LoginFragment.ClickHandler clickHandler = this.mClickHandler;
        android.view.View.OnClickListener clickHandlerOnForgotAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickHandlerOnSigninClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickHandlerOnCancelAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickHandlerOnFooterClickAndroidViewViewOnClickListener = null;

        // Example: after setClickHandler(h) the flags are 0x1, and 0x1 & 0x3 is non-zero, so all
        // four listeners are bound to h. If h is null, they stay null.
        if ((dirtyFlags & 0x3L) != 0) {

            if (clickHandler != null) {
                // read clickHandler::onForgot
                clickHandlerOnForgotAndroidViewViewOnClickListener = (((forgotListener == null) ? (forgotListener = new OnClickListenerImpl()) : forgotListener).setValue(clickHandler));
                // read clickHandler::onSigninClick
                clickHandlerOnSigninClickAndroidViewViewOnClickListener = (((signinListener == null) ? (signinListener = new OnClickListenerImpl1()) : signinListener).setValue(clickHandler));
                // read clickHandler::onCancel
                clickHandlerOnCancelAndroidViewViewOnClickListener = (((cancelListener == null) ? (cancelListener = new OnClickListenerImpl2()) : cancelListener).setValue(clickHandler));
                // read clickHandler::onFooterClick
                clickHandlerOnFooterClickAndroidViewViewOnClickListener = (((footerListener == null) ? (footerListener = new OnClickListenerImpl3()) : footerListener).setValue(clickHandler));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // When the handler is null these calls pass null listeners, which detaches the earlier
            // handler from all four views.
            this.cancelAction.setOnClickListener(clickHandlerOnCancelAndroidViewViewOnClickListener);
            this.footer.setOnClickListener(clickHandlerOnFooterClickAndroidViewViewOnClickListener);
            this.forgotPwd.setOnClickListener(clickHandlerOnForgotAndroidViewViewOnClickListener);
            this.signinButton.setOnClickListener(clickHandlerOnSigninClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The handler that clicks are forwarded to. onClick uses it without a null check. Here it
         * is always non-null, because executeBindings calls setValue only with a non-null handler.
         */
        public tv.accedo.foxsports.hawk.fragment.LoginFragment.ClickHandler value;
        public OnClickListenerImpl setValue(tv.accedo.foxsports.hawk.fragment.LoginFragment.ClickHandler value) {
            this.value = value;
            // Returning null for a null handler lets the caller pass the result straight to
            // setOnClickListener, which clears the listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onForgot(arg0);
        }
    }
    /**
     * Same pattern as above, forwarding to onSigninClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        public tv.accedo.foxsports.hawk.fragment.LoginFragment.ClickHandler value;
        public OnClickListenerImpl1 setValue(tv.accedo.foxsports.hawk.fragment.LoginFragment.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSigninClick(arg0);
        }
    }
    /**
     * Same pattern, forwarding to onCancel.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        public tv.accedo.foxsports.hawk.fragment.LoginFragment.ClickHandler value;
        public OnClickListenerImpl2 setValue(tv.accedo.foxsports.hawk.fragment.LoginFragment.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCancel(arg0);
        }
    }
    /**
     * Same pattern, forwarding to onFooterClick.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        public tv.accedo.foxsports.hawk.fragment.LoginFragment.ClickHandler value;
        public OnClickListenerImpl3 setValue(tv.accedo.foxsports.hawk.fragment.LoginFragment.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFooterClick(arg0);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickHandler
        flag 1 (0x2L): null
    flag mapping end*/
}
