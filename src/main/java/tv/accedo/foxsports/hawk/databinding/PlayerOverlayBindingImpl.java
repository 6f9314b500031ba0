/*
 * Pushes the overlay's listener and fixture onto its views. Each setter stores a value, sets one
 * dirty bit under the instance lock and requests a rebind. executeBindings swaps the flags out and
 * updates only the views tied to the bits that changed. The root view is itself a FoxImageView,
 * held as mboundView0, so the home and away start cards go to two separate images. One reused
 * wrapper carries the listener to the play icon and both start options.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PlayerOverlayBindingImpl extends PlayerOverlayBinding {

    /**
     * The layout's root, in slot 0, shows the home team start card and is not exposed by the base
     * class.
     */
    @NonNull
    public final tv.accedo.foxsports.hawk.view.FoxImageView mboundView0;
    public PlayerOverlayBindingImpl.OnClickListenerImpl mClickListenerImpl;

    public PlayerOverlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // No id table is passed, so all six slots are resolved through binding tags, which the
        // constructor then clears.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, null, null));
    }
    private PlayerOverlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (tv.accedo.foxsports.hawk.view.FoxImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[3]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.bg.setTag(null);
        this.mboundView0 = (tv.accedo.foxsports.hawk.view.FoxImageView) bindings[0];
        this.mboundView0.setTag(null);
        this.playIcon.setTag(null);
        this.startOptionLeftEdge.setTag(null);
        this.startOptionRightEdge.setTag(null);
        this.startOptions.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the flags and zeroing them in one locked step means a setter that runs during
            // this pass leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        tv.accedo.foxsports.hawk.model.foxsports.Fixture fixture = mFixture;

        PlayerOverlayBindingImpl.OnClickListenerImpl clickListenerImpl = null;
        java.lang.String fixtureGetAwayTeamStartCard = null;
        java.lang.String fixtureGetHomeTeamStartCard1 = null;

        // 0x5 covers bits 0 and 2. When the listener is null, clickListenerImpl stays null and the
        // three clickable views lose their handler.
        if ((dirtyFlags & 0x5L) != 0) {
                if (clickListener != null) {
                    if (mClickListenerImpl == null) {
                        mClickListenerImpl = new PlayerOverlayBindingImpl.OnClickListenerImpl();
                    }
                    clickListenerImpl = mClickListenerImpl;
                    clickListenerImpl = clickListenerImpl.setValue(clickListener);
                }
        }
        // 0x6 covers bits 1 and 2. Example: a null fixture yields null for both URLs, so each
        // image receives setImageUrl(null).
        if ((dirtyFlags & 0x6L) != 0) {
            fixtureGetAwayTeamStartCard = ((fixture) == (null)) ? (null) : fixture.getAwayTeamStartCard();
            fixtureGetHomeTeamStartCard1 = ((fixture) == (null)) ? (null) : fixture.getHomeTeamStartCard();
        }

        if ((dirtyFlags & 0x6L) != 0) {
            // The away card goes to bg and the home card goes to the root image.
            this.bg.setImageUrl(fixtureGetAwayTeamStartCard);
            this.mboundView0.setImageUrl(fixtureGetHomeTeamStartCard1);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.playIcon.setOnClickListener(clickListenerImpl);
            this.startOptionLeftEdge.setOnClickListener(clickListenerImpl);
            this.startOptionRightEdge.setOnClickListener(clickListenerImpl);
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
                // Bit 2 falls in both 0x5 and 0x6, so on its own it refreshes every view.
                mDirtyFlags = 0x4L;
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
        // Id 5 goes to setClickListener and id 11 goes to setFixture; any other id returns false.
        if (5 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (11 == variableId) {
            setFixture((tv.accedo.foxsports.hawk.model.foxsports.Fixture) variable);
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setFixture(@Nullable tv.accedo.foxsports.hawk.model.foxsports.Fixture Fixture) {
        this.mFixture = Fixture;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public android.view.View.OnClickListener value;
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            // A null listener comes back as null, so clearing the listener reaches
            // setOnClickListener as null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
    // dirty flag; bit 0: clickListener, bit 1: fixture, bit 2: rebind all
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
