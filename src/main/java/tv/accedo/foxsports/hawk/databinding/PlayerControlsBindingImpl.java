/*
 * Turns the three bindable inputs of the controls layout into view state. Each setter stores its
 * value, ORs one bit into mDirtyFlags under the instance lock and requests a rebind.
 * executeBindings then takes and clears the flags in one locked step and touches only the views
 * whose inputs changed. The live edge flag sets the live button's background and whether it can be
 * clicked, the VOD flag shows either the seek toggles and right time or the live button, and the
 * listener is wrapped once and attached to five buttons.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import tv.accedo.foxsports.hawk.R;

public class PlayerControlsBindingImpl extends PlayerControlsBinding {

    /**
     * Slots 9 to 12 are resolved by view id; the views in slots 0 to 8 are resolved through their
     * binding tags, which the constructor clears afterwards.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.closeBtn, 9);
        sViewsWithIds.put(R.id.mediaRouteButtonContainer, 10);
        sViewsWithIds.put(R.id.leftTime, 11);
        sViewsWithIds.put(R.id.seekbar, 12);
    }
    /**
     * Reused across rebinds, so the buttons keep the same wrapper object while the listener inside
     * it changes.
     */
    public PlayerControlsBindingImpl.OnClickListenerImpl mClickListenerImpl;

    public PlayerControlsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 13, null, sViewsWithIds));
    }
    private PlayerControlsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[11]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[3]
            , (tv.accedo.foxsports.hawk.view.MediaRouteBtnContainer) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[12]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.backwardToggle.setTag(null);
        this.bottomBar.setTag(null);
        this.forwardToggle.setTag(null);
        this.fullScrnBtn.setTag(null);
        this.liveBtn.setTag(null);
        this.playPauseToggle.setTag(null);
        this.playerControlsContainer.setTag(null);
        this.rightTime.setTag(null);
        this.topBar.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a setter that runs during this pass sets a
        // fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isAtLiveEdge = mIsAtLiveEdge;
        boolean isVODStream = mIsVODStream;
        PlayerControlsBindingImpl.OnClickListenerImpl clickListenerImpl = null;
        android.view.View.OnClickListener clickListener = mClickListener;
        int vodControlsVisibility = 0;
        int liveBtnVisibility = 0;
        int liveBtnColor = 0;
        boolean notIsAtLiveEdge = false;

        // 0xd covers bits 0, 2 and 3 (live edge, listener, full rebind). The wrapper is prepared
        // here because the live button's click binding below depends on both the listener and the
        // live edge flag.
        if ((dirtyFlags & 0xdL) != 0) {
            if ((dirtyFlags & 0x9L) != 0) {
                if (isAtLiveEdge) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
                // Example: isAtLiveEdge true resolves R.color.primary_red against liveBtn, and
                // false resolves R.color.gray_text.
                liveBtnColor = getColorFromResource(liveBtn, isAtLiveEdge ? R.color.primary_red : R.color.gray_text);
            }
            notIsAtLiveEdge = !isAtLiveEdge;
            // When the listener is null this block is skipped and clickListenerImpl stays null, so
            // the buttons below lose their click handler.
            if (clickListener != null) {
                if (mClickListenerImpl == null) {
                    mClickListenerImpl = new PlayerControlsBindingImpl.OnClickListenerImpl();
                }
                clickListenerImpl = mClickListenerImpl;
                clickListenerImpl = clickListenerImpl.setValue(clickListener);
            }
        }
        // 0xa covers bits 1 and 3. Example: isVODStream true gives VISIBLE for the backward
        // toggle, forward toggle and right time and GONE for the live button; false gives the
        // reverse.
        if ((dirtyFlags & 0xaL) != 0) {
            if (isVODStream) {
                dirtyFlags |= 0x80L;
                dirtyFlags |= 0x200L;
            }
            else {
                dirtyFlags |= 0x40L;
                dirtyFlags |= 0x100L;
            }
            vodControlsVisibility = isVODStream ? View.VISIBLE : View.GONE;
            liveBtnVisibility = isVODStream ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 0xaL) != 0) {
            this.backwardToggle.setVisibility(vodControlsVisibility);
            this.forwardToggle.setVisibility(vodControlsVisibility);
            this.liveBtn.setVisibility(liveBtnVisibility);
            this.rightTime.setVisibility(vodControlsVisibility);
        }
        // 0xc covers bits 2 and 3, so a change to the live edge flag alone does not reattach the
        // four transport listeners.
        if ((dirtyFlags & 0xcL) != 0) {
            this.backwardToggle.setOnClickListener(clickListenerImpl);
            this.forwardToggle.setOnClickListener(clickListenerImpl);
            this.fullScrnBtn.setOnClickListener(clickListenerImpl);
            this.playPauseToggle.setOnClickListener(clickListenerImpl);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The color int becomes a ColorDrawable, which replaces whatever background the live
            // button had.
            ViewBindingAdapter.setBackground(this.liveBtn, Converters.convertColorToDrawable(liveBtnColor));
        }
        // Runs on bits 0, 2 and 3, because clickability follows the live edge flag and the handler
        // follows the listener.
        if ((dirtyFlags & 0xdL) != 0) {
            // the live button is only clickable while the stream is behind the live edge
            ViewBindingAdapter.setOnClick(this.liveBtn, clickListenerImpl, notIsAtLiveEdge);
        }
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
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 alone reaches every branch of executeBindings, since each mask there
                // includes 0x8.
                mDirtyFlags = 0x8L;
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
        // Ids 16, 20 and 5 go to the matching setters, and any other id returns false to show this
        // layout did not take it. The boolean casts unbox, so a null value for id 16 or 20 throws
        // a NullPointerException.
        if (16 == variableId) {
            setIsAtLiveEdge((boolean) variable);
        }
        else if (20 == variableId) {
            setIsVODStream((boolean) variable);
        }
        else if (5 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setIsAtLiveEdge(boolean isAtLiveEdge) {
        this.mIsAtLiveEdge = isAtLiveEdge;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setIsVODStream(boolean isVODStream) {
        this.mIsVODStream = isVODStream;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public android.view.View.OnClickListener value;
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            // Returning null for a null value lets the caller pass the result straight to
            // setOnClickListener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards each click to the listener most recently given to setValue.
            this.value.onClick(arg0);
        }
    }
    // dirty flag; bit 0: isAtLiveEdge, bit 1: isVODStream, bit 2: clickListener, bit 3: rebind all
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
