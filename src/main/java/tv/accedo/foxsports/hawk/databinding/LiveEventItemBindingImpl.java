/*
 * Concrete binding for live_event_item. The root view is the FoxImageView itself, so mapBindings
 * needs no include or id table and returns one slot. Two dirty bits drive rebinds: 0x1 from
 * setLiveEvent and 0x2 from invalidateAll. executeBindings copies the image URL of the current
 * event into the image view when either bit is set.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.library.R;

public class LiveEventItemBindingImpl extends LiveEventItemBinding  {

    public LiveEventItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot holds the root, which is the image view, so no id table is needed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    private LiveEventItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (tv.accedo.foxsports.hawk.view.FoxImageView) bindings[0]
            );
        this.liveSpecialEventsImage.setTag(null);
        // Lets later lookups from the root view return this binding.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 differs from setLiveEvent's 0x1, but both fall under executeBindings'
                // 0x3 mask.
                mDirtyFlags = 0x2L;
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
            // Only id 22, the id setLiveEvent also announces, is accepted; a value of another type
            // there throws ClassCastException, and any other id returns false.
            if (22 == variableId) {
                setLiveEvent((tv.accedo.foxsports.hawk.model.foxsports.LiveEvent) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setLiveEvent(@Nullable tv.accedo.foxsports.hawk.model.foxsports.LiveEvent LiveEvent) {
        // The field is written before the flag is raised, so the pass that follows reads the new
        // event.
        this.mLiveEvent = LiveEvent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners with the same id that setVariable accepts.
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under one lock, so a setter running meanwhile sets a bit
            // that survives for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        tv.accedo.foxsports.hawk.model.foxsports.LiveEvent liveEvent = mLiveEvent;

        java.lang.String imageUrlVar = null;
        // The mask 0x3 takes either bit. After construction the flags are 0x2, and 0x2 & 0x3 = 2,
        // so the URL is pushed even before any event is set. After setLiveEvent alone the flags
        // are 0x1, and 0x1 & 0x3 = 1, which takes the same path.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null event imageUrlVar stays null and is still passed to setImageUrl, not
                // skipped.
                if (liveEvent != null) {
                    // read liveEvent.imageUrl
                    imageUrlVar = liveEvent.getImageUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.liveSpecialEventsImage.setImageUrl(imageUrlVar);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
