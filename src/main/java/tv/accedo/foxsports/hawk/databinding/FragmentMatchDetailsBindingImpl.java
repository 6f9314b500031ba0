/*
 * Binds the match-details screen. The score toggle follows an ObservableBoolean, two reminder
 * buttons forward clicks to a MatchDetailsFragment.ClickHandler, and the title shows the fixture's
 * short title. Each setter stores its value, sets one dirty bit and requests a rebind. The
 * observable is also watched, so its own changes reach onFieldChange and set the same bit.
 * executeBindings takes and clears the flags under a lock, computes only the values whose bits are
 * set and applies them. It always finishes by running the included fixture card's bindings.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.accedo.foxsports.hawk.R;

public class FragmentMatchDetailsBindingImpl extends FragmentMatchDetailsBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sets up 18 slots in all. Slot 2, the fixtureDetails layout, contains the fixture_item
        // include, whose binding is placed in slot 6.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(18);
        sIncludes.setIncludes(2, 
            new String[] {"fixture_item"},
            new int[] {6},
            new int[] {tv.accedo.foxsports.hawk.R.layout.fixture_item});
        // Views found by id fill slots 7 to 17. Slots 0 to 5 come from binding tags.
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
    public final android.widget.FrameLayout rootLayout;
    // variables
    public OnClickListenerImpl preMatchListener;
    /**
     * Like preMatchListener above, this is created on the first pass that has a handler and then
     * reused, with only its handler replaced.
     */
    public OnClickListenerImpl1 liveReminderListener;

    public FragmentMatchDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentMatchDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares two observed slots: 0 for showScore and 1 for fixtureCard, matching the cases
        // in onFieldChange.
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
        // Clears the binding tags on the views that were found by tag, now that fields hold them.
        this.fixtureDetails.setTag(null);
        this.fixtureTitle.setTag(null);
        this.liveMatchReminder.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.preMatchReminder.setTag(null);
        this.scoreToggle.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Runs after the field initializers, so the all-ones flags become 0x10.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is in every mask that executeBindings tests (0x1d, 0x11, 0x14 and
                // 0x18), so this single bit makes every section run.
                mDirtyFlags = 0x10L;
        }
        // The card keeps its own flags, so it has to be invalidated separately. Its pass then runs
        // at the end of executeBindings.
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
        // Pending work in the included card also counts, even when this binding's own flags are
        // zero.
        if (fixtureCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 31, 4 and 11 match the ids each setter passes to notifyPropertyChanged. An unknown
        // id returns false and changes nothing.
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
        // Points slot 0's change listener at the new observable, so that later changes to it reach
        // onChangeShowScore.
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
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            // Bit 0x4 selects only the listener section, which uses mask 0x14.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setFixture(@Nullable tv.accedo.foxsports.hawk.model.foxsports.Fixture Fixture) {
        this.mFixture = Fixture;
        synchronized(this) {
            // Bit 0x8 selects only the title section, which uses mask 0x18.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Sets the lifecycle owner.
     * 
     * @param lifecycleOwner is  a LifecycleOwner to add the LiveData objects that uses DataBinding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.fixtureCard.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the showScore observable and slot 1 the fixture card. Any other slot reports
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeShowScore(fieldId);
            case 1 :
                return onChangeFixtureCard(fieldId);
        }
        return false;
    }
    public final boolean onChangeShowScore(int fieldId) {
        // Only field id 0 sets the toggle bit. Returning true tells the caller that a rebind is
        // needed, while any other id returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeFixtureCard(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 is in none of the masks that executeBindings tests. It only keeps
                    // hasPendingBindings true until the next pass, and that pass runs the card
                    // anyway through executeBindingsOn.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Takes and clears the flags under one lock. A setter that fires during the pass sets
            // bits for the next one.
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean showScore = mShowScore;
        tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment.ClickHandler clickHandler = mClickHandler;
        boolean showScoreGet = false;
        android.view.View.OnClickListener clickHandlerOnPreMatchReminderAndroidViewViewOnClickListener = null;
        tv.accedo.foxsports.hawk.model.foxsports.Fixture fixture = mFixture;
        android.view.View.OnClickListener clickHandlerOnLiveReminderAndroidViewViewOnClickListener = null;
        java.lang.String androidStringShort = null;
        java.lang.String androidStringShortTitle = null;
        java.lang.String androidStringShowScoreScoreToggleAndroidStringMatchScoresOffAndroidStringMatchScoresOn = null;

        // 0x1d combines the showScore, clickHandler, fixture and invalidate bits. The inner
        // section then checks its own narrower mask.
        if ((dirtyFlags & 0x1dL) != 0) {


            if ((dirtyFlags & 0x11L) != 0) {
                    // A null observable reads as false, so the toggle is shown unchecked with the
                    // match_scores_off text.
                    if (showScore != null) {
                        // read showScore.get()
                        showScoreGet = showScore.get();
                    }
                if((dirtyFlags & 0x11L) != 0) {
                    if(showScoreGet) {
                            // These bits are set only on the local copy, to record which string
                            // branch this pass chose. mDirtyFlags is not changed.
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read showScore.get() ? @string/match_scores_on : @string/match_scores_off
                    androidStringShowScoreScoreToggleAndroidStringMatchScoresOffAndroidStringMatchScoresOn = ((showScoreGet) ? (scoreToggle.getResources().getString(R.string.match_scores_on)) : (scoreToggle.getResources().getString(R.string.match_scores_off)));
            }
        }
        // Example: after setClickHandler(h) the flags are 0x4, and 0x4 & 0x14 is non-zero, so both
        // reminder listeners get h. If h is null, both stay null and the buttons lose their
        // listeners when the values are applied.
        if ((dirtyFlags & 0x14L) != 0) {

                if (clickHandler != null) {
                    // read clickHandler::onPreMatchReminder
                    clickHandlerOnPreMatchReminderAndroidViewViewOnClickListener = (((preMatchListener == null) ? (preMatchListener = new OnClickListenerImpl()) : preMatchListener).setValue(clickHandler));
                    // read clickHandler::onLiveReminder
                    clickHandlerOnLiveReminderAndroidViewViewOnClickListener = (((liveReminderListener == null) ? (liveReminderListener = new OnClickListenerImpl1()) : liveReminderListener).setValue(clickHandler));
                }
        }
        if ((dirtyFlags & 0x18L) != 0) {



                // A null fixture leaves the title text null.
                if (fixture != null) {
                    // read fixture.shortTitle
                    androidStringShortTitle = fixture.getShortTitle();
                }


                // read fixture.shortTitle
                androidStringShort = androidStringShortTitle;
        }
        // batch finished
        if ((dirtyFlags & 0x11L) != 0) {

            // The checked state and the label come from the same showScoreGet value: true gives
            // match_scores_on and false gives match_scores_off.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.scoreToggle, showScoreGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.scoreToggle, androidStringShowScoreScoreToggleAndroidStringMatchScoresOffAndroidStringMatchScoresOn);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.liveMatchReminder.setOnClickListener(clickHandlerOnLiveReminderAndroidViewViewOnClickListener);
            this.preMatchReminder.setOnClickListener(clickHandlerOnPreMatchReminderAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fixtureTitle, androidStringShort);
        }
        // This call sits outside every mask test, so the card's own pending changes are applied on
        // every pass of this binding.
        executeBindingsOn(fixtureCard);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        public tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment.ClickHandler value;
        public OnClickListenerImpl setValue(tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment.ClickHandler value) {
            // A null handler returns null, so the result can clear the view's listener directly.
            // executeBindings calls this only with a non-null handler.
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the pre-match reminder click, along with the clicked view.
            this.value.onPreMatchReminder(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        public tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment.ClickHandler value;
        public OnClickListenerImpl1 setValue(tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the live reminder click, along with the clicked view.
            this.value.onLiveReminder(arg0);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showScore
        flag 1 (0x2L): fixtureCard
        flag 2 (0x4L): clickHandler
        flag 3 (0x8L): fixture
        flag 4 (0x10L): null
        flag 5 (0x20L): showScore.get() ? @string/match_scores_on : @string/match_scores_off
        flag 6 (0x40L): showScore.get() ? @string/match_scores_on : @string/match_scores_off
    flag mapping end*/
}
