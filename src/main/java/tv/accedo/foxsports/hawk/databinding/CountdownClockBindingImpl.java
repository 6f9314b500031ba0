/*
 * Applies the countdown clock binding, whose only input is the pre-match flag. On each rebind it
 * sets the text colour of the days, hours, mins and secs views to primary_red when the flag is
 * true and primary_blue otherwise. The constructor maps eleven views from the root array, clears
 * their tags and calls invalidateAll, so the first pass runs with bit 0x2. setPreMatchStarted and
 * setVariable mark bit 0x1 and request a rebind. executeBindings takes and clears mDirtyFlags
 * under the lock and recolours the views when either low bit is set.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public class CountdownClockBindingImpl extends CountdownClockBinding  {

    // views
    @NonNull
    public final TextView mboundView2;
    /**
     * mboundView2 and the other unnamed views are kept so the constructor can clear their tags;
     * executeBindings never writes to them.
     */
    @NonNull
    public final LinearLayout mboundView3;
    @NonNull
    public final TextView mboundView5;
    @NonNull
    public final LinearLayout mboundView6;
    @NonNull
    public final TextView mboundView8;
    @NonNull
    public final LinearLayout mboundView9;

    public CountdownClockBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        // mapBindings fills an 11-slot array from the root views, indexed by the binding indexes
        // that the constructor below casts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, null));
    }
    private CountdownClockBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // Index 0 is the day container, and 1, 4, 7 and 10 are the four digit views. Zero local
        // fields means no observable is watched, which is why onFieldChange returns false.
        super(bindingComponent, root[0], 0
            , (LinearLayout) bindings[0]
            , (FoxTextView) bindings[1]
            , (FoxTextView) bindings[4]
            , (FoxTextView) bindings[7]
            , (FoxTextView) bindings[10]
            );
        this.dayContainer.setTag(null);
        this.days.setTag(null);
        this.hours.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.mins.setTag(null);
        this.secs.setTag(null);
        // Records this binding on the root views so that a later bind call on them can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing leaves only bit 0x2. executeBindings treats that bit
                // like a flag change through its 0x3 mask.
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
        // 27 is the same id that setPreMatchStarted sends to notifyPropertyChanged. The cast
        // unboxes, so a null value throws NullPointerException and a non-Boolean value throws
        // ClassCastException.
        if (27 == variableId) {
            setPreMatchStarted((boolean) variable);
        }
        else {
            variableSet = false;
        }
            // False for any other id tells the caller that this layout has no such variable.
            return variableSet;
    }

    @Override
    public void setPreMatchStarted(boolean PreMatchStarted) {
        this.mPreMatchStarted = PreMatchStarted;
        synchronized(this) {
            // The field is written before the bit is set, so the next executeBindings reads the
            // new value.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a setter that runs during this pass
        // marks bits for a following pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean preMatchStarted = mPreMatchStarted;

        if ((dirtyFlags & 0x3L) != 0) {

                if (preMatchStarted) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
        }

        int daysJavaLangObjectAndroidGraphicsColor = 0;
        int hoursJavaLangObjectAndroidGraphicsColor = 0;
        int minsJavaLangObjectAndroidGraphicsColor = 0;
        int secsJavaLangObjectAndroidGraphicsColor = 0;

        // For example, after setPreMatchStarted(true) the flags hold 0x1, and 0x1 & 0x3 is
        // non-zero, so all four views get primary_red. The first pass, with 0x2 and the default
        // false, gives primary_blue.
        if ((dirtyFlags & 0x3L) != 0) {

                // read mPreMatchStarted ? @color/primary_red : @color/primary_blue
                daysJavaLangObjectAndroidGraphicsColor = preMatchStarted ? getColorFromResource(days, R.color.primary_red) : getColorFromResource(days, R.color.primary_blue);
                // read mPreMatchStarted ? @color/primary_red : @color/primary_blue
                hoursJavaLangObjectAndroidGraphicsColor = preMatchStarted ? getColorFromResource(hours, R.color.primary_red) : getColorFromResource(hours, R.color.primary_blue);
                // read mPreMatchStarted ? @color/primary_red : @color/primary_blue
                minsJavaLangObjectAndroidGraphicsColor = preMatchStarted ? getColorFromResource(mins, R.color.primary_red) : getColorFromResource(mins, R.color.primary_blue);
                // read mPreMatchStarted ? @color/primary_red : @color/primary_blue
                secsJavaLangObjectAndroidGraphicsColor = preMatchStarted ? getColorFromResource(secs, R.color.primary_red) : getColorFromResource(secs, R.color.primary_blue);
        }
        // The views are written only under the same mask as the reads above, so the zero defaults
        // never reach them.
        if ((dirtyFlags & 0x3L) != 0) {

            this.days.setTextColor(daysJavaLangObjectAndroidGraphicsColor);
            this.hours.setTextColor(hoursJavaLangObjectAndroidGraphicsColor);
            this.mins.setTextColor(minsJavaLangObjectAndroidGraphicsColor);
            this.secs.setTextColor(secsJavaLangObjectAndroidGraphicsColor);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
