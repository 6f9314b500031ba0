/*
 * Binds a match-details layout to three variables (an ObservableBoolean score switch, a click
 * handler and a fixture) and to an included fixture-item binding held in fixtureCard. The setters
 * and the observable callbacks only set bits in mDirtyFlags and ask for a rebind. executeBindings
 * later takes and clears those bits under the lock and writes only to the views whose bits are
 * set. The bits are 0x1 showScore, 0x2 included fixture item, 0x4 click handler, 0x8 fixture and
 * 0x10 everything. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each
 * also pass through to fixtureCard, so the included binding stays in step.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;

import tv.accedo.foxsports.hawk.R;

public class FragmentMatchDetailsBindingSw600dpImpl extends FragmentMatchDetailsBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Describes the layout's include with 18 slots: the view at index 2 holds an included
        // fixture_item layout, and that layout's binding is placed at index 6 of the bindings
        // array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(2, 
            new String[] {"fixture_item"},
            new int[] {6},
            new int[] { R.layout.fixture_item});
        // Maps view ids that have no binding tag to slots 7 to 17 of the array filled by
        // mapBindings; slot 0 is the root frame and slots 1 to 5 are found by their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contentContainer, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.mediaRouteBtnContainer, 9);
        sViewsWithIds.put(R.id.playerContainer, 10);
        sViewsWithIds.put(R.id.countdownClock, 11);
        sViewsWithIds.put(R.id.reminderContainer, 12);
        sViewsWithIds.put(R.id.postMatchDownloadBtn, 13);
        sViewsWithIds.put(R.id.tabbedCarousels, 14);
        sViewsWithIds.put(R.id.downloadStatusBar, 15);
        sViewsWithIds.put(R.id.cast_mini_controller, 16);
        sViewsWithIds.put(R.id.feedbackView, 17);
    }
    // views
    @NonNull
    public final android.widget.FrameLayout rootFrame;
    // listeners
    public OnClickListenerImpl mClickHandlerOnPreMatchReminderAndroidViewViewOnClickListener;
    public OnClickListenerImpl1 mClickHandlerOnLiveReminderAndroidViewViewOnClickListener;

    public FragmentMatchDetailsBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated hierarchy once and returns an 18-slot array in which each
        // view or included binding sits at the index given by its tag, by sIncludes or by
        // sViewsWithIds; the private constructor then casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentMatchDetailsBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 2 local fields (0 for showScore, 1 for the included fixture item) and the views
        // in the order the base constructor expects; a cast throws ClassCastException if the
        // layout puts a different view type at a slot.
        super(bindingComponent, root, 2
            , (tv.accedo.foxsports.hawk.cast.MiniController) bindings[16]
            , (android.widget.LinearLayout) bindings[7]
            , (tv.accedo.foxsports.hawk.view.CountDownClock) bindings[11]
            , (tv.accedo.foxsports.hawk.view.DownloadStatusBar) bindings[15]
            , (tv.accedo.foxsports.hawk.view.FeedbackView) bindings[17]
            , (tv.accedo.foxsports.hawk.databinding.FixtureItemBinding) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[1]
            , (tv.accedo.foxsports.hawk.view.ReminderButton) bindings[4]
            , (tv.accedo.foxsports.hawk.view.MediaRouteBtnContainer) bindings[9]
            , (tv.accedo.foxsports.hawk.playback.PlayerContainer) bindings[10]
            , (tv.accedo.foxsports.hawk.view.PostMatchDownloadButton) bindings[13]
            , (tv.accedo.foxsports.hawk.view.ReminderButton) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (tv.accedo.foxsports.hawk.view.FoxSwitch) bindings[5]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            );
        // Clears the tags that mapBindings used to find these bound views, which leaves each
        // view's tag free.
        this.fixtureDetails.setTag(null);
        this.fixtureTitle.setTag(null);
        this.liveMatchReminder.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.preMatchReminder.setTag(null);
        this.scoreToggle.setTag(null);
        // setRootTag links this binding to the root view so it can be looked up from the view;
        // invalidateAll then queues the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x10, which every mask in executeBindings (0x11, 0x14,
                // 0x18) contains, so the next pass rewrites every bound view.
                mDirtyFlags = 0x10L;
        }
        // The included binding keeps its own flags, so it has to be invalidated separately.
        fixtureCard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included fixture card also counts, even when this binding's own
        // flags are clear.
        if (fixtureCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id matches the one its setter reports through notifyPropertyChanged: 31 for
        // showScore, 4 for clickHandler and 11 for fixture. Any other id returns false, and a
        // value of the wrong type throws ClassCastException from the cast.
        if (31 == variableId) {
            setShowScore((androidx.databinding.ObservableBoolean) variable);
        }
        else if (4 == variableId) {
            setClickHandler((tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment.ClickHandler) variable);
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
    public void setShowScore(@Nullable androidx.databinding.ObservableBoolean ShowScore) {
        // Registers a listener on the new observable as local field 0 and drops the one on the
        // previous observable. Later set() calls on it reach onFieldChange and mark bit 0x1
        // without going through this setter.
        updateRegistration(0, ShowScore);
        this.mShowScore = ShowScore;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Override
    public void setClickHandler(@Nullable tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment.ClickHandler ClickHandler) {
        // The handler is not observed; only replacing it through this setter marks bit 0x4 and
        // rebinds the reminder listeners.
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setFixture(@Nullable tv.accedo.foxsports.hawk.model.foxsports.Fixture Fixture) {
        // The fixture is not registered either, so a changed title inside the same Fixture object
        // shows only after setFixture or invalidateAll is called again.
        this.mFixture = Fixture;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included card uses the same lifecycle as this binding.
        fixtureCard.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId picks which registered object changed, and returning true tells the caller
        // a rebind is needed; unknown ids return false.
        switch (localFieldId) {
            case 0 : {
                ObservableBoolean showScore = (ObservableBoolean) object;
                return onChangeShowScore(fieldId);
            }
            case 1 : {
                FixtureItemBinding fixtureItem = (FixtureItemBinding) object;
                return onChangeFixtureItem(fieldId);
            }
        }
        return false;
    }
    public final boolean onChangeShowScore(int fieldId) {
        // fieldId 0 is what ObservableBoolean reports when its value is set; any other field id is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks bit 0x2, which no mask in executeBindings tests; the card's own bindings run through
     * executeBindingsOn at the end of every pass.
     */
    public final boolean onChangeFixtureItem(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies the flags and clears them under the lock, so a setter called while views are
        // being updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean showScore = mShowScore;
        tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment.ClickHandler clickHandler = mClickHandler;
        tv.accedo.foxsports.hawk.model.foxsports.Fixture fixture = mFixture;
        java.lang.String fixtureFullTitle = null;
        android.view.View.OnClickListener clickHandlerOnPreMatchReminderAndroidViewViewOnClickListener = null;
        boolean showScoreGet = false;
        android.view.View.OnClickListener clickHandlerOnLiveReminderAndroidViewViewOnClickListener = null;
        java.lang.String scoreToggleAndroidStringMatchScoresOnScoreToggleAndroidStringMatchScoresOff = null;

        // Runs when showScore was replaced or changed (0x1) or on a full bind (0x10), and a null
        // observable reads as false. For example, true gives a checked toggle with the
        // match_scores_on text, while false or null gives an unchecked toggle with
        // match_scores_off.
        if ((dirtyFlags & 0x11L) != 0) {



                    // read showScore.get()
                    showScoreGet = showScore != null ? showScore.get() : false;
            if((dirtyFlags & 0x11L) != 0) {
                if(showScoreGet) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                    // read showScore.get() ? match_scores_on : match_scores_off
                    scoreToggleAndroidStringMatchScoresOnScoreToggleAndroidStringMatchScoresOff = showScoreGet ? scoreToggle.getResources().getString(R.string.match_scores_on)
                    : scoreToggle.getResources().getString(R.string.match_scores_off);
        }
        // Listeners are built only for a non-null handler, and each wrapper is created once and
        // then reused through setValue. With a null handler both locals stay null, so the reminder
        // views below lose their click listeners.
        if (((dirtyFlags & 0x14L) != 0) && (clickHandler != null)) {


                // read clickHandler::onPreMatchReminder
                clickHandlerOnPreMatchReminderAndroidViewViewOnClickListener = (((mClickHandlerOnPreMatchReminderAndroidViewViewOnClickListener == null) ? (mClickHandlerOnPreMatchReminderAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickHandlerOnPreMatchReminderAndroidViewViewOnClickListener).setValue(clickHandler));
                // read clickHandler::onLiveReminder
                clickHandlerOnLiveReminderAndroidViewViewOnClickListener = (((mClickHandlerOnLiveReminderAndroidViewViewOnClickListener == null) ? (mClickHandlerOnLiveReminderAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mClickHandlerOnLiveReminderAndroidViewViewOnClickListener).setValue(clickHandler));
        }
        // A null fixture leaves the title null, which clears the title text below.
        if (((dirtyFlags & 0x18L) != 0) && (fixture != null)) {

                // read fixture.getFullTitle()
                fixtureFullTitle = fixture.getFullTitle();
        }
        // For example, setFixture alone sets 0x8: 0x8 & 0x18 is nonzero, so the title is
        // rewritten, while 0x8 & 0x11 and 0x8 & 0x14 are zero, so the toggle and the listeners are
        // left as they were.
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fixtureTitle, fixtureFullTitle);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.liveMatchReminder.setOnClickListener(clickHandlerOnLiveReminderAndroidViewViewOnClickListener);
            this.preMatchReminder.setOnClickListener(clickHandlerOnPreMatchReminderAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.scoreToggle, showScoreGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.scoreToggle, scoreToggleAndroidStringMatchScoresOnScoreToggleAndroidStringMatchScoresOff);
        }
        // Asks the included fixture card to run its own pending bindings on every pass, whatever
        // bits were set here.
        executeBindingsOn(fixtureCard);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment.ClickHandler value;
        /**
         * Returns null for a null handler, so the caller can pass the result straight to
         * setOnClickListener; otherwise it returns this same instance.
         */
        public OnClickListenerImpl setValue(tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the pre-match reminder method of the handler stored by
            // the last setValue.
            this.value.onPreMatchReminder(arg0); 
        }
    }
    /**
     * Forwards clicks to onLiveReminder; as with the first wrapper, one instance is kept and its
     * handler is replaced on each rebind.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        public tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment.ClickHandler value;
        public OnClickListenerImpl1 setValue(tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLiveReminder(arg0); 
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
