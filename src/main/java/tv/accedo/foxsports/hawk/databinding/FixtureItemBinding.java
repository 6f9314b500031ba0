/*
 * Holds the data-binding views for the fixture_item layout and two bindable inputs: an observable
 * show-score switch and a Fixture. The sixteen views cover each team's image, name, score and
 * stats, the live and pre- or post-match status rows with their times, and the round, series and
 * venue labels. The subclass fills these views from the two inputs. Instances come from the static
 * inflate overloads or from bind on an existing view; overloads lacking a component use
 * DataBindingUtil's default.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.view.FoxImageView;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class FixtureItemBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once in the constructor, so it points at the same child for
   * the binding's whole life.
   */
  @NonNull
  public final FoxImageView awayTeamImage;

  @NonNull
  public final FoxTextView awayTeamName;

  @NonNull
  public final FoxTextView awayTeamScore;

  @NonNull
  public final FoxTextView awayTeamStats;

  @NonNull
  public final FoxImageView homeTeamImage;

  @NonNull
  public final FoxTextView homeTeamName;

  @NonNull
  public final FoxTextView homeTeamScore;

  @NonNull
  public final FoxTextView homeTeamStats;

  @NonNull
  public final LinearLayout liveMatchStatus;

  @NonNull
  public final FoxTextView liveMatchTime;

  @NonNull
  public final FoxTextView postMatchStatus;

  @NonNull
  public final LinearLayout preOrPostMatchStatus;

  @NonNull
  public final FoxTextView preOrPostMatchTime;

  @NonNull
  public final FoxTextView roundName;

  @NonNull
  public final FoxTextView seriesName;

  @NonNull
  public final FoxTextView venueName;

  /**
   * An ObservableBoolean rather than a plain boolean, so the subclass can listen for changes to
   * its value and refresh without a new setter call.
   */
  @Bindable
  public ObservableBoolean mShowScore;

  /**
   * Holds the last value passed to setFixture; getFixture returns the same reference.
   */
  @Bindable
  public Fixture mFixture;

  /**
   * Views arrive in the same order as the fields; the subclass picks each one out of its bindings
   * array by slot.
   */
  public FixtureItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FoxImageView awayTeamImage, FoxTextView awayTeamName, FoxTextView awayTeamScore,
      FoxTextView awayTeamStats, FoxImageView homeTeamImage, FoxTextView homeTeamName,
      FoxTextView homeTeamScore, FoxTextView homeTeamStats, LinearLayout liveMatchStatus,
      FoxTextView liveMatchTime, FoxTextView postMatchStatus, LinearLayout preOrPostMatchStatus,
      FoxTextView preOrPostMatchTime, FoxTextView roundName, FoxTextView seriesName,
      FoxTextView venueName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.awayTeamImage = awayTeamImage;
    this.awayTeamName = awayTeamName;
    this.awayTeamScore = awayTeamScore;
    this.awayTeamStats = awayTeamStats;
    this.homeTeamImage = homeTeamImage;
    this.homeTeamName = homeTeamName;
    this.homeTeamScore = homeTeamScore;
    this.homeTeamStats = homeTeamStats;
    this.liveMatchStatus = liveMatchStatus;
    this.liveMatchTime = liveMatchTime;
    this.postMatchStatus = postMatchStatus;
    this.preOrPostMatchStatus = preOrPostMatchStatus;
    this.preOrPostMatchTime = preOrPostMatchTime;
    this.roundName = roundName;
    this.seriesName = seriesName;
    this.venueName = venueName;
  }

  public abstract void setShowScore(@Nullable ObservableBoolean showScore);

  public abstract void setFixture(@Nullable Fixture fixture);

  @Nullable
  public ObservableBoolean getShowScore() {
    return this.mShowScore;
  }

  @Nullable
  public Fixture getFixture() {
    return this.mFixture;
  }

  @NonNull
  public static FixtureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the card
    // itself, as list adapters do.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FixtureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fixture_item, root, attachToRoot, component);
  }

  @NonNull
  public static FixtureItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FixtureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the card gets no layout parameters from a container and is left detached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fixture_item, null, false, component);
  }

  public static FixtureItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FixtureItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from fixture_item, since the result is cast to this type.
    return (FixtureItemBinding)bind(component, view, R.layout.fixture_item);
  }
}
