/*
 * Declares the view references and bindable variables for the match-details screen, along with
 * static factories that inflate the fragment_match_details layout or attach to a view already
 * inflated from it. The constructor stores each view reference once and registers the included
 * fixture card binding as a nested binding. The three variables are read through plain getters.
 * They are written only through abstract setters, which the implementing class uses to set its
 * dirty flags and request a rebind. Every inflate and bind overload ends in a ViewDataBinding
 * helper that is called with this layout's resource id.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.cast.MiniController;
import tv.accedo.foxsports.hawk.fragment.MatchDetailsFragment;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.playback.PlayerContainer;
import tv.accedo.foxsports.hawk.view.CountDownClock;
import tv.accedo.foxsports.hawk.view.DownloadStatusBar;
import tv.accedo.foxsports.hawk.view.FeedbackView;
import tv.accedo.foxsports.hawk.view.FoxSwitch;
import tv.accedo.foxsports.hawk.view.FoxTextView;
import tv.accedo.foxsports.hawk.view.MediaRouteBtnContainer;
import tv.accedo.foxsports.hawk.view.PostMatchDownloadButton;
import tv.accedo.foxsports.hawk.view.ReminderButton;

public abstract class FragmentMatchDetailsBinding extends ViewDataBinding {
  @NonNull
  public final MiniController castMiniController;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final CountDownClock countdownClock;

  @NonNull
  public final DownloadStatusBar downloadStatusBar;

  @NonNull
  public final FeedbackView feedbackView;

  /**
   * This holds a nested binding object rather than a view, so its own views and pending bindings
   * are reached through it.
   */
  @NonNull
  public final FixtureItemBinding fixtureCard;

  @NonNull
  public final LinearLayout fixtureDetails;

  @NonNull
  public final FoxTextView fixtureTitle;

  @NonNull
  public final ReminderButton liveMatchReminder;

  @NonNull
  public final MediaRouteBtnContainer mediaRouteBtnContainer;

  @NonNull
  public final PlayerContainer playerContainer;

  @NonNull
  public final PostMatchDownloadButton postMatchDownloadBtn;

  @NonNull
  public final ReminderButton preMatchReminder;

  @NonNull
  public final LinearLayout reminderContainer;

  @NonNull
  public final FoxSwitch scoreToggle;

  @NonNull
  public final LinearLayout tabbedCarousels;

  @NonNull
  public final Toolbar toolbar;

  /**
   * These fields are public, but assigning one directly, without its setter, sets no dirty flag
   * and schedules no rebind in the implementing class.
   */
  @Bindable
  public ObservableBoolean mShowScore;

  @Bindable
  public MatchDetailsFragment.ClickHandler mClickHandler;

  @Bindable
  public Fixture mFixture;

  /**
   * _localFieldCount is the number of observable slots the subclass watches. The implementing
   * class passes 2.
   */
  public FragmentMatchDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MiniController castMiniController, LinearLayout contentContainer,
      CountDownClock countdownClock, DownloadStatusBar downloadStatusBar,
      FeedbackView feedbackView, FixtureItemBinding fixtureCard, LinearLayout fixtureDetails,
      FoxTextView fixtureTitle, ReminderButton liveMatchReminder,
      MediaRouteBtnContainer mediaRouteBtnContainer, PlayerContainer playerContainer,
      PostMatchDownloadButton postMatchDownloadBtn, ReminderButton preMatchReminder,
      LinearLayout reminderContainer, FoxSwitch scoreToggle, LinearLayout tabbedCarousels,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.castMiniController = castMiniController;
    this.contentContainer = contentContainer;
    this.countdownClock = countdownClock;
    this.downloadStatusBar = downloadStatusBar;
    this.feedbackView = feedbackView;
    this.fixtureCard = fixtureCard;
    // Registers this binding as the container of the included fixture card binding.
    setContainedBinding(this.fixtureCard);
    this.fixtureDetails = fixtureDetails;
    this.fixtureTitle = fixtureTitle;
    this.liveMatchReminder = liveMatchReminder;
    this.mediaRouteBtnContainer = mediaRouteBtnContainer;
    this.playerContainer = playerContainer;
    this.postMatchDownloadBtn = postMatchDownloadBtn;
    this.preMatchReminder = preMatchReminder;
    this.reminderContainer = reminderContainer;
    this.scoreToggle = scoreToggle;
    this.tabbedCarousels = tabbedCarousels;
    this.toolbar = toolbar;
  }

  /**
   * The getter only reads the field, so an implementation has to store the value as well as set
   * its dirty bit and request a rebind.
   */
  public abstract void setShowScore(@Nullable ObservableBoolean showScore);

  @Nullable
  public ObservableBoolean getShowScore() {
    return mShowScore;
  }

  public abstract void setClickHandler(@Nullable MatchDetailsFragment.ClickHandler clickHandler);

  @Nullable
  public MatchDetailsFragment.ClickHandler getClickHandler() {
    return mClickHandler;
  }

  public abstract void setFixture(@Nullable Fixture fixture);

  @Nullable
  public Fixture getFixture() {
    return mFixture;
  }

  @NonNull
  public static FragmentMatchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Gets the default component from DataBindingUtil and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMatchDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, by way of the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMatchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_match_details and returns its binding. When attachToRoot is true
    // the inflated view is also added to root.
    return ViewDataBinding.<FragmentMatchDetailsBinding>inflateInternal(inflater, R.layout.fragment_match_details, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentMatchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated view stays unattached and gets no layout
    // params from a parent.
    return ViewDataBinding.<FragmentMatchDetailsBinding>inflateInternal(inflater, R.layout.fragment_match_details, null, false, component);
  }

  public static FragmentMatchDetailsBinding bind(@NonNull View view) {
    // Attaches a binding to a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMatchDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view came from fragment_match_details. The layout id is passed so
    // that the binding built is of this type.
    return (FragmentMatchDetailsBinding)bind(component, view, R.layout.fragment_match_details);
  }
}
