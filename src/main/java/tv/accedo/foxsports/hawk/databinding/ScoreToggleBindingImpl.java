/*
 * Keeps a FoxSwitch in step with an ObservableBoolean by setting the switch's checked state and
 * its label whenever the boolean is replaced or changes. setShowScore and onChangeShowScore set
 * bit 0x1 in mDirtyFlags, and invalidateAll sets bit 0x2. executeBindings takes and clears those
 * flags under the object lock and writes the view when either bit is set. A null observable reads
 * as false, so the switch then shows unchecked with the round_scores_off string.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.library.R;

public class ScoreToggleBindingImpl extends ScoreToggleBinding  {

    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ScoreToggleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 2 views from root: slot 0 is the LinearLayout root and slot 1 is
        // the switch handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }
    private ScoreToggleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots; slot 0 is the one setShowScore registers.
        super(bindingComponent, root, 1
            , (tv.accedo.foxsports.hawk.view.FoxSwitch) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toggleSwitch.setTag(null);
        // Storing this binding on root under R.id.dataBinding lets a later lookup on the same view
        // return this instance.
        root.setTag(R.id.dataBinding, this);
        // Only bit 0x2 is set, so the first executeBindings writes the switch even if no variable
        // was ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x2 alone already passes the 0x3 test in
                // executeBindings, so no pending 0x1 bit needs keeping.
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
        // Id 31 is the only one handled, and it is the same id notifyPropertyChanged uses in
        // setShowScore; a value that is not an ObservableBoolean makes the cast throw
        // ClassCastException. Any other id returns false, so the caller knows it was not consumed.
        if (31 == variableId) {
            setShowScore((androidx.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowScore(@Nullable androidx.databinding.ObservableBoolean ShowScore) {
        // Registering slot 0 routes later changes of this observable back through onFieldChange
        // with localFieldId 0 and replaces any earlier observable in that slot.
        updateRegistration(0, ShowScore);
        this.showScore = ShowScore;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                androidx.databinding.ObservableBoolean showScore = (androidx.databinding.ObservableBoolean) object;
                // Only fieldId decides the result; the cast local is not read.
                return onChangeShowScore(fieldId);
        }
        return false;
    }
    public final boolean onChangeShowScore(int fieldId) {
        // BaseObservable notifies a whole-object change with fieldId 0, which is what
        // ObservableBoolean.set produces. Any other fieldId leaves the flags as they were and
        // returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change arriving while the view is being
        // updated sets a fresh bit and gets another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean showScore = this.showScore;
        boolean androidxDatabindingViewDataBindingSafeUnboxShowScore = false;
        java.lang.String toggleSwitchAndroidStringRoundScoresOnToggleSwitchAndroidStringRoundScoresOff = null;

        // Mask 0x3 covers both the variable bit and the invalidate bit. For example, after
        // invalidateAll the flags are 0x2, and 0x2 & 0x3 is non-zero, so the value is read and the
        // label chosen.
        if ((dirtyFlags & 0x3L) != 0) {

                    // read showScore.get()
                    androidxDatabindingViewDataBindingSafeUnboxShowScore = showScore != null ? showScore.get() : false;
                // The branch outcome is recorded as bit 0x8 (true) or 0x4 (false) in the local
                // copy only, as in the flag mapping below.
                if((dirtyFlags & 0x3L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxShowScore) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                    // read showScore.get() ? @string/round_scores_on : @string/round_scores_off
                    toggleSwitchAndroidStringRoundScoresOnToggleSwitchAndroidStringRoundScoresOff = ((androidxDatabindingViewDataBindingSafeUnboxShowScore) ? (toggleSwitch.getResources().getString(tv.accedo.foxsports.hawk.R.string.round_scores_on)) : (toggleSwitch.getResources().getString(tv.accedo.foxsports.hawk.R.string.round_scores_off)));
            }
        if ((dirtyFlags & 0x3L) != 0) {

            // The checked state and the text are both written only on the pass that saw a dirty
            // bit, so an unchanged binding leaves the switch untouched.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.toggleSwitch, androidxDatabindingViewDataBindingSafeUnboxShowScore);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.toggleSwitch, toggleSwitchAndroidStringRoundScoresOnToggleSwitchAndroidStringRoundScoresOff);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showScore
        flag 1 (0x2L): null
        flag 2 (0x4L): showScore.get() false
        flag 3 (0x8L): showScore.get() true
    flag mapping end*/
}
