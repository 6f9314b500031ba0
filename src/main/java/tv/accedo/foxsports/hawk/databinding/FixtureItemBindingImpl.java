/*
 * Fills a fixture card from a Fixture and an observable show-score switch. Setting either input
 * records a dirty bit (0x1 for showScore, 0x2 for fixture) and requests a rebind. The switch is
 * also registered as local field 0, so a change to its value reaches onFieldChange, which sets the
 * same bit. executeBindings takes and clears the bits and recomputes score and stats visibility on
 * any change. It re-reads the fixture and redraws texts, images and status rows only when the
 * fixture bit or the all bit (0x4) is set.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.text.Spannable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.library.R;

import tv.accedo.foxsports.hawk.model.foxsports.Fixture;

public class FixtureItemBindingImpl extends FixtureItemBinding {
  // views
  @NonNull
  public final androidx.cardview.widget.CardView mboundView0;

  public FixtureItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // All seventeen views get binding tags in the layout: the card root at slot 0 and the children
    // at slots 1 to 16, so no id table is passed.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, null, null));
  }

  private FixtureItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The 1 is the number of observed local fields, used here only for the showScore observable.
    super(bindingComponent, root, 1
        , (tv.accedo.foxsports.hawk.view.FoxImageView) bindings[13]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[14]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[15]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[16]
        , (tv.accedo.foxsports.hawk.view.FoxImageView) bindings[1]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[2]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[3]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[4]
        , (android.widget.LinearLayout) bindings[11]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[12]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[10]
        , (android.widget.LinearLayout) bindings[8]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[9]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[6]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[5]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[7]
        );
    this.awayTeamImage.setTag(null);
    this.awayTeamName.setTag(null);
    this.awayTeamScore.setTag(null);
    this.awayTeamStats.setTag(null);
    this.homeTeamImage.setTag(null);
    this.homeTeamName.setTag(null);
    this.homeTeamScore.setTag(null);
    this.homeTeamStats.setTag(null);
    this.liveMatchStatus.setTag(null);
    this.liveMatchTime.setTag(null);
    this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
    this.mboundView0.setTag(null);
    this.postMatchStatus.setTag(null);
    this.preOrPostMatchStatus.setTag(null);
    this.preOrPostMatchTime.setTag(null);
    this.roundName.setTag(null);
    this.seriesName.setTag(null);
    this.venueName.setTag(null);
    // Tags the root with this binding so a later bind or getBinding on the card returns this
    // instance.
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x4 alone stands for every input; the masks 0x6 and 0x7 in executeBindings both
        // include it.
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
  public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // Local field 0 is the showScore observable registered in setShowScore; any other id returns
    // false, meaning nothing was marked dirty.
    switch (localFieldId) {
        case 0 : {
            ObservableBoolean ShowScore = (ObservableBoolean) variable;
            return updateShowScore(fieldId);
        }
    }
    return false;
  }

  /**
   * Field id 0 is the whole-object id an ObservableBoolean reports when its value is set;
   * returning true lets the base class request a rebind.
   */
  public final boolean updateShowScore(int fieldId) {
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 31 and 11 are the ids these setters notify; any unknown id returns false, telling the caller
    // this layout lacks that variable.
    if (31 == variableId) {
      setShowScore((ObservableBoolean) variable);
    }
    else if (11 == variableId) {
      setFixture((Fixture) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setShowScore(@Nullable ObservableBoolean ShowScore) {
    // Moves the listener from any earlier observable to the new one before storing it, so changes
    // to an old switch stop marking this binding dirty; null just unregisters.
    updateRegistration(0, ShowScore);
    this.mShowScore = ShowScore;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(31);
    super.requestRebind();
  }

  @Override
  public void setFixture(@Nullable Fixture Fixture) {
    // The Fixture is not observed, so changes inside the same object show only after setFixture or
    // invalidateAll is called again.
    this.mFixture = Fixture;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long DIRTY_FLAGS;
    synchronized(this) {
      // Copying and clearing under the lock means a setter or observable change arriving meanwhile
      // leaves bits for the next pass.
      DIRTY_FLAGS = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // localize variables for thread safety
    // showScore
    ObservableBoolean showScore = mShowScore;
    // fixture
    Fixture fixture = mFixture;
    String fixtureAwayTeamStats = null;
    String fixtureMatchStatusField = null;
    String fixtureVenueName = null;
    Spannable fixtureHomeTeamScore = null;
    String fixtureAwayTeamImageUrl = null;
    String fixtureAwayTeamCode = null;
    Spannable fixtureAwayTeamScore = null;
    String fixtureHomeTeamCode = null;
    String fixtureSeriesName = null;
    String fixtureRoundName = null;
    String fixtureHomeTeamStats = null;
    String fixtureHomeTeamImageUrl = null;
    String fixtureMatchTimeToDisplay = null;
    // fixture.isLiveMatch() ? View.VISIBLE : View.GONE
    int fixtureIsLiveMatchViewVISIBLEViewGONE = 0;
    // fixture.matchTimeToDisplay.empty ? View.GONE : View.VISIBLE
    int fixtureMatchTimeToDisplayEmptyViewGONEViewVISIBLE = 0;
    // fixture.isPostMatch() ? View.VISIBLE : View.GONE
    int fixturePostMatchViewVISIBLEViewGONE = 0;
    // fixture.isLiveMatch() ? View.GONE : View.VISIBLE
    int fixtureIsLiveMatchViewGONEViewVISIBLE = 0;
    // showScore.get() && !fixture.isPreMatch() ? View.VISIBLE : View.GONE
    int showScoreAndNotPreMatchViewVISIBLEViewGONE = 0;
    // showScore.get() && fixture.isPreMatch() ? View.VISIBLE : View.GONE
    int showScoreAndPreMatchViewVISIBLEViewGONE = 0;

    // Mask 0x7 covers every input bit. With the switch on and a pre-match fixture, showStats is
    // true, so the stats views are VISIBLE and the score views GONE; a null or false switch hides
    // both.
    if ((DIRTY_FLAGS & 0x7L) != 0) {
        // read showScore.get()
        boolean showScoreGet = false;
        if (showScore != null) {
            showScoreGet = showScore.get();
        }
        // read fixture.isPreMatch()
        boolean fixtureIsPreMatch = false;
        // With no fixture, isPreMatch counts as false, so a switch that is on shows the score
        // views rather than the stats.
        if (fixture != null) {
            fixtureIsPreMatch = fixture.isPreMatch();
        }
        // stats are shown before the match, scores once it has started
        boolean showStats = showScoreGet && fixtureIsPreMatch;
        boolean showScores = showScoreGet && !fixtureIsPreMatch;
        if ((DIRTY_FLAGS & 0x7L) != 0) {
            // These higher bits only record which branch was taken; the view writes below are
            // gated by the low three bits alone.
            DIRTY_FLAGS |= showStats ? 0x10L : 0x8L;
        }
        showScoreAndPreMatchViewVISIBLEViewGONE = showStats ? View.VISIBLE : View.GONE;
        if ((DIRTY_FLAGS & 0x7L) != 0) {
            DIRTY_FLAGS |= showScores ? 0x400L : 0x200L;
        }
        showScoreAndNotPreMatchViewVISIBLEViewGONE = showScores ? View.VISIBLE : View.GONE;

        // When only the switch changed (flags 0x1), this block is skipped and the fixture's texts
        // and status rows keep their last values.
        if ((DIRTY_FLAGS & 0x6L) != 0) {
            // fixture.isPostMatch()
            boolean fixturePostMatch = false;
            // fixture.isLiveMatch()
            boolean fixtureIsLiveMatch = false;
            // With a null fixture every value keeps its default: null strings and false status
            // flags. The live row is then GONE, the pre- or post-match row VISIBLE and
            // postMatchStatus GONE.
            if (fixture != null) {
                fixtureAwayTeamStats = fixture.getAwayTeamStats();
                fixtureMatchStatusField = fixture.getMatchStatusField();
                fixtureVenueName = fixture.getVenueName();
                fixtureHomeTeamScore = fixture.getHomeTeamScore();
                fixtureAwayTeamImageUrl = fixture.getAwayTeamImageUrl();
                fixtureAwayTeamCode = fixture.getAwayTeamCode();
                fixtureAwayTeamScore = fixture.getAwayTeamScore();
                fixtureHomeTeamCode = fixture.getHomeTeamCode();
                fixtureSeriesName = fixture.getSeriesName();
                fixtureRoundName = fixture.getRoundName();
                fixtureHomeTeamStats = fixture.getHomeTeamStats();
                fixtureHomeTeamImageUrl = fixture.getHomeTeamImageUrl();
                fixturePostMatch = fixture.isPostMatch();
                fixtureIsLiveMatch = fixture.isLiveMatch();
                fixtureMatchTimeToDisplay = fixture.getMatchTimeToDisplay();
            }
            if ((DIRTY_FLAGS & 0x6L) != 0) {
                DIRTY_FLAGS |= fixturePostMatch ? 0x1000L : 0x800L;
            }
            if ((DIRTY_FLAGS & 0x6L) != 0) {
                DIRTY_FLAGS |= fixtureIsLiveMatch ? (0x100L | 0x4000L) : (0x80L | 0x2000L);
            }
            // A live fixture shows liveMatchStatus and hides preOrPostMatchStatus. A post-match
            // fixture that is not live shows both postMatchStatus and preOrPostMatchStatus.
            fixturePostMatchViewVISIBLEViewGONE = fixturePostMatch ? View.VISIBLE : View.GONE;
            fixtureIsLiveMatchViewVISIBLEViewGONE = fixtureIsLiveMatch ? View.VISIBLE : View.GONE;
            fixtureIsLiveMatchViewGONEViewVISIBLE = fixtureIsLiveMatch ? View.GONE : View.VISIBLE;
            // read fixture.matchTimeToDisplay.empty
            boolean fixtureMatchTimeToDisplayEmpty = false;
            // A null time counts as not empty, so liveMatchTime stays VISIBLE with no text; only
            // an empty string hides it.
            if (fixtureMatchTimeToDisplay != null) {
                fixtureMatchTimeToDisplayEmpty = fixtureMatchTimeToDisplay.isEmpty();
            }
            if ((DIRTY_FLAGS & 0x6L) != 0) {
                DIRTY_FLAGS |= fixtureMatchTimeToDisplayEmpty ? 0x40L : 0x20L;
            }
            fixtureMatchTimeToDisplayEmptyViewGONEViewVISIBLE = fixtureMatchTimeToDisplayEmpty ? View.GONE : View.VISIBLE;
        }
    }

    if ((DIRTY_FLAGS & 0x6L) != 0) {
        this.awayTeamImage.setImageUrl(fixtureAwayTeamImageUrl);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awayTeamName, fixtureAwayTeamCode);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awayTeamScore, fixtureAwayTeamScore);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.awayTeamStats, fixtureAwayTeamStats);
        this.homeTeamImage.setImageUrl(fixtureHomeTeamImageUrl);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeTeamName, fixtureHomeTeamCode);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeTeamScore, fixtureHomeTeamScore);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeTeamStats, fixtureHomeTeamStats);
        this.liveMatchStatus.setVisibility(fixtureIsLiveMatchViewVISIBLEViewGONE);
        // The same time string feeds both liveMatchTime and preOrPostMatchTime; the row
        // visibilities set here decide which one is seen.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.liveMatchTime, fixtureMatchTimeToDisplay);
        this.liveMatchTime.setVisibility(fixtureMatchTimeToDisplayEmptyViewGONEViewVISIBLE);
        this.postMatchStatus.setVisibility(fixturePostMatchViewVISIBLEViewGONE);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.postMatchStatus, fixtureMatchStatusField);
        this.preOrPostMatchStatus.setVisibility(fixtureIsLiveMatchViewGONEViewVISIBLE);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.preOrPostMatchTime, fixtureMatchTimeToDisplay);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.roundName, fixtureRoundName);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.seriesName, fixtureSeriesName);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.venueName, fixtureVenueName);
    }
    if ((DIRTY_FLAGS & 0x7L) != 0) {
        this.awayTeamScore.setVisibility(showScoreAndNotPreMatchViewVISIBLEViewGONE);
        this.awayTeamStats.setVisibility(showScoreAndPreMatchViewVISIBLEViewGONE);
        this.homeTeamScore.setVisibility(showScoreAndNotPreMatchViewVISIBLEViewGONE);
        this.homeTeamStats.setVisibility(showScoreAndPreMatchViewVISIBLEViewGONE);
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): showScore
      flag 1 (0x2L): fixture
      flag 2 (0x4L): all, set by invalidateAll
    flag mapping end*/
}
