/*
 * Keeps one match row of the downloads list in step with a download item view model: both team
 * logos and codes, the round, the venue, the download icon's state and progress, and a status
 * message with its colour. Each view-model property change reaches onChangeViewModel and sets one
 * bit in mDirtyFlags. setViewModel sets bit 0x2 and invalidateAll sets bit 0x1000; both then
 * request a rebind, which later runs executeBindings. executeBindings takes and clears the flags
 * under the lock, reads only the getters whose mask meets those flags, and writes only the views
 * fed by them. mDirtyFlags is the state shared between callers and is only touched inside
 * synchronized(this).
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.offline.DownloadItemViewModel;

public class DownloadItemMatchBindingImpl extends DownloadItemMatchBinding  {

    /**
     * Views with no bound expression still need a slot in the bindings array so the base class can
     * expose them. This table gives the card and the two guidelines slots 9 to 11; for example
     * fixtureCard lands in bindings[9], which the constructor casts to CardView.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fixtureCard, 9);
        sViewsWithIds.put(R.id.guideline1, 10);
        sViewsWithIds.put(R.id.guideline2, 11);
    }
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    /**
     * Starts with every bit set, so the binding counts as having pending work until the
     * constructor's invalidateAll narrows it to the single 0x1000 bit.
     */
    public long mDirtyFlags = -1L;
    /* flag mapping
        flag 0 (0x1L): inEditMode
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): viewModel.homeTeamLogo
        flag 3 (0x8L): viewModel.homeTeamCode
        flag 4 (0x10L): viewModel.round
        flag 5 (0x20L): viewModel.venue
        flag 6 (0x40L): viewModel.downloadStatusIconState
        flag 7 (0x80L): viewModel.downloadProgress
        flag 8 (0x100L): viewModel.awayTeamLogo
        flag 9 (0x200L): viewModel.awayTeamCode
        flag 10 (0x400L): viewModel.message
        flag 11 (0x800L): viewModel.messageTextColor
        flag 12 (0x1000L): invalidateAll
    flag mapping end*/

    public DownloadItemMatchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: index 0 is the root layout, 1 to 8 are the views that take bound values,
        // and 9 to 11 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    private DownloadItemMatchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local slots: slot 0 for inEditMode and slot 1 for the
        // view model, which are the two localFieldId cases handled in onFieldChange.
        super(bindingComponent, root, 2
            , (tv.accedo.foxsports.hawk.view.FoxImageView) bindings[6]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[7]
            , (tv.accedo.foxsports.hawk.view.DownloadStatusIcon) bindings[5]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (tv.accedo.foxsports.hawk.view.FoxImageView) bindings[1]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[2]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[3]
            , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[4]
            );
        // Clears the tags that mapBindings used to locate each bound view, so the views keep no
        // layout tag afterwards.
        this.awayTeamImage.setTag(null);
        this.awayTeamName.setTag(null);
        this.downloadStatusIcon.setTag(null);
        this.downloadStatusMessage.setTag(null);
        this.homeTeamImage.setTag(null);
        this.homeTeamName.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.roundName.setTag(null);
        this.venueName.setTag(null);
        // Stores the binding on the root view under the dataBinding id, so it can be looked up
        // again from that view.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Makes the first executeBindings pass read every value and write every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1000 is part of every mask in executeBindings(), so this one bit makes every value re-read
                // and every view rewritten.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit means executeBindings still has work. The read is locked because setters
        // and change callbacks OR bits in under the same lock.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // localFieldId says which registered observable fired: 0 for inEditMode, 1 for the view
        // model. A true result makes the base class request a rebind, and any other slot returns
        // false.
        switch (localFieldId) {
            case 0 : {
                androidx.databinding.ObservableBoolean inEditMode = (androidx.databinding.ObservableBoolean) variable;
                return onChangeInEditMode(fieldId);
            }
            case 1 : {
                tv.accedo.foxsports.hawk.offline.DownloadItemViewModel viewModel = (tv.accedo.foxsports.hawk.offline.DownloadItemViewModel) variable;
                return onChangeViewModel(fieldId);
            }
        }
        return false;
    }
    /**
     * Only field id 0, the whole-value change an ObservableBoolean reports, sets bit 0x1. Any
     * other id returns false, so no rebind is scheduled.
     */
    public final boolean onChangeInEditMode(int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Maps each property id the view model reports to its own dirty bit, and returns false for ids
     * it does not know. Example: id 8 sets 0x80, so the next pass re-reads only
     * getDownloadProgress and calls only setDownloadProgress.
     */
    public final boolean onChangeViewModel(int fieldId) {
        switch (fieldId) {
            // Field id 0 sets the viewModel bit 0x2. Every view-model mask in executeBindings() contains 0x2, so
            // every view fed by the view model refreshes.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // homeTeamLogo
            case 14: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // homeTeamCode
            case 13: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // round
            case 29: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            // venue
            case 33: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
            // downloadStatusIconState
            case 9: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
            // downloadProgress
            case 8: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
            // awayTeamLogo
            case 3: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
            // awayTeamCode
            case 2: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
            // message
            case 23: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
            // messageTextColor
            case 24: {
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setInEditMode(@Nullable ObservableBoolean inEditMode) {
        this.mInEditMode = inEditMode;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 15 is inEditMode and 34 is the view model; 34 is also the id that
        // setViewModel passes to notifyPropertyChanged. Any other id returns false to tell the
        // caller this layout has no such variable.
        if (15 == variableId) {
            setInEditMode((ObservableBoolean) variable);
        } else {
            if (34 != variableId) {
                return false;
            }
            setViewModel((DownloadItemViewModel) variable);
        }
        return true;
    }

    @Override
    public void setViewModel(@Nullable DownloadItemViewModel viewModel) {
        // Stops listening to the previous model in slot 1 and starts listening to the new one, so
        // property changes from an old model no longer reach onFieldChange.
        updateRegistration(1, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x2 is in the mask of every view-model getter, so all ten getters are re-read on
            // the next pass.
            mDirtyFlags |= 0x2L;
        }
        // Tells anyone observing this binding that its viewModel property changed.
        notifyPropertyChanged(34);
        // Schedules executeBindings instead of running it at once, so several setter calls made
        // before the next pass are merged into one pass.
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then zeroing the flags inside one lock means a bit set by another thread
        // after this point stays in mDirtyFlags for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field java.lang.String viewModelAwayTeamLogo
        java.lang.String viewModelAwayTeamLogo = null;
        // field DownloadStatusIcon.State
        tv.accedo.foxsports.hawk.view.DownloadStatusIcon.State downloadStatusIconState = null;
        // field java.lang.String viewModelVenue
        java.lang.String viewModelVenue = null;
        // field java.lang.String viewModelHomeTeamLogo
        java.lang.String viewModelHomeTeamLogo = null;
        // field java.lang.String viewModelHomeTeamCode
        java.lang.String viewModelHomeTeamCode = null;
        // field java.lang.String viewModelMessage
        java.lang.String viewModelMessage = null;
        // field java.lang.String viewModelRound
        java.lang.String viewModelRound = null;
        // field DownloadItemViewModel
        tv.accedo.foxsports.hawk.offline.DownloadItemViewModel viewModel = mViewModel;
        // field int viewModelMessageTextColor
        int viewModelMessageTextColor = 0;
        // field java.lang.String viewModelAwayTeamCode
        java.lang.String viewModelAwayTeamCode = null;
        // field float viewModelDownloadProgress
        float viewModelDownloadProgress = 0f;

        // 0x1ffe covers bits 1 to 12, which is every flag except inEditMode's 0x1. A pass started
        // only by inEditMode therefore reads no getter.
        if ((dirtyFlags & 0x1ffeL) != 0) {


            // Each mask is the property's own bit plus 0x2 for the view model and 0x1000 for
            // invalidateAll. For example 0x1102 is 0x100 (awayTeamLogo) | 0x2 | 0x1000.
            if ((dirtyFlags & 0x1102L) != 0) {

                    // With a null view model every local keeps its default: null strings and a
                    // null state, colour 0 and progress 0f. Those defaults are still written to
                    // the views below, which blanks the row.
                    if (viewModel != null) {
                        // read viewModel.getAwayTeamLogo()
                        viewModelAwayTeamLogo = viewModel.getAwayTeamLogo();
                    }
            }
            if ((dirtyFlags & 0x1042L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getDownloadStatusIconState()
                        downloadStatusIconState = viewModel.getDownloadStatusIconState();
                    }
            }
            if ((dirtyFlags & 0x1022L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getVenue()
                        viewModelVenue = viewModel.getVenue();
                    }
            }
            if ((dirtyFlags & 0x1006L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getHomeTeamLogo()
                        viewModelHomeTeamLogo = viewModel.getHomeTeamLogo();
                    }
            }
            if ((dirtyFlags & 0x100aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getHomeTeamCode()
                        viewModelHomeTeamCode = viewModel.getHomeTeamCode();
                    }
            }
            if ((dirtyFlags & 0x1402L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getMessage()
                        viewModelMessage = viewModel.getMessage();
                    }
            }
            if ((dirtyFlags & 0x1012L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getRound()
                        viewModelRound = viewModel.getRound();
                    }
            }
            if ((dirtyFlags & 0x1802L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getMessageTextColor()
                        viewModelMessageTextColor = viewModel.getMessageTextColor();
                    }
            }
            if ((dirtyFlags & 0x1202L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getAwayTeamCode()
                        viewModelAwayTeamCode = viewModel.getAwayTeamCode();
                    }
            }
            if ((dirtyFlags & 0x1082L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getDownloadProgress()
                        viewModelDownloadProgress = viewModel.getDownloadProgress();
                    }
            }
        }
        // The write phase uses the same masks as the read phase, so a view is only written in a
        // pass that freshly read its value.
        if ((dirtyFlags & 0x1102L) != 0) {

            this.awayTeamImage.setImageUrl(viewModelAwayTeamLogo);
        }
        if ((dirtyFlags & 0x1202L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the new text equals the
            // current text, which avoids extra relayouts when nothing changed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awayTeamName, viewModelAwayTeamCode);
        }
        if ((dirtyFlags & 0x1042L) != 0) {

            // State and progress go to the same icon but use separate bits. A progress change
            // (0x80) therefore updates the progress without setting the state again, and a state
            // change (0x40) does not touch the progress.
            this.downloadStatusIcon.setState(downloadStatusIconState);
        }
        if ((dirtyFlags & 0x1082L) != 0) {

            this.downloadStatusIcon.setDownloadProgress(viewModelDownloadProgress);
        }
        if ((dirtyFlags & 0x1402L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.downloadStatusMessage, viewModelMessage);
        }
        if ((dirtyFlags & 0x1802L) != 0) {

            // setTextColor takes a packed colour value, not a resource id. A null model gives 0
            // here.
            this.downloadStatusMessage.setTextColor(viewModelMessageTextColor);
        }
        if ((dirtyFlags & 0x1006L) != 0) {

            this.homeTeamImage.setImageUrl(viewModelHomeTeamLogo);
        }
        if ((dirtyFlags & 0x100aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeTeamName, viewModelHomeTeamCode);
        }
        if ((dirtyFlags & 0x1012L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.roundName, viewModelRound);
        }
        if ((dirtyFlags & 0x1022L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.venueName, viewModelVenue);
        }
    }
}
