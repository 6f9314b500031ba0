/*
 * Declares the view holder for the download_item_match layout. Team images and names, round and
 * venue names, the download status icon and message, the fixture card and two guidelines arrive
 * through the constructor and are kept as final fields. Two bindable variables are exposed: an
 * ObservableBoolean edit-mode flag and a DownloadItemViewModel. Each is read through a getter and
 * written through an abstract setter that a subclass supplies. Every static inflate and bind
 * factory routes to ViewDataBinding with R.layout.download_item_match, using DataBindingUtil's
 * default component when none is passed.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.offline.DownloadItemViewModel;
import tv.accedo.foxsports.hawk.view.DownloadStatusIcon;
import tv.accedo.foxsports.hawk.view.FoxImageView;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class DownloadItemMatchBinding extends ViewDataBinding {
  @NonNull
  public final FoxImageView awayTeamImage;

  @NonNull
  public final FoxTextView awayTeamName;

  @NonNull
  public final DownloadStatusIcon downloadStatusIcon;

  @NonNull
  public final FoxTextView downloadStatusMessage;

  @NonNull
  public final CardView fixtureCard;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final FoxImageView homeTeamImage;

  @NonNull
  public final FoxTextView homeTeamName;

  @NonNull
  public final FoxTextView roundName;

  @NonNull
  public final FoxTextView venueName;

  /**
   * May be null, as the setter allows. Because it is an ObservableBoolean, the same object can
   * carry later changes of the flag, not only its value when it was set.
   */
  @Bindable
  public ObservableBoolean mInEditMode;

  /**
   * Null until a model is given; getViewModel returns it as stored.
   */
  @Bindable
  public DownloadItemViewModel mViewModel;

  /**
   * Parameters follow the field order, alphabetical by view name. Swapping two arguments of the
   * same view type still compiles but stores the wrong views in the fields.
   */
  public DownloadItemMatchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FoxImageView awayTeamImage, FoxTextView awayTeamName, DownloadStatusIcon downloadStatusIcon,
      FoxTextView downloadStatusMessage, CardView fixtureCard, Guideline guideline1,
      Guideline guideline2, FoxImageView homeTeamImage, FoxTextView homeTeamName,
      FoxTextView roundName, FoxTextView venueName) {
    // Passes the local field count up before the fields are assigned, so the subclass can size its
    // observed slots for the two variables.
    super(_bindingComponent, _root, _localFieldCount);
    this.awayTeamImage = awayTeamImage;
    this.awayTeamName = awayTeamName;
    this.downloadStatusIcon = downloadStatusIcon;
    this.downloadStatusMessage = downloadStatusMessage;
    this.fixtureCard = fixtureCard;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.homeTeamImage = homeTeamImage;
    this.homeTeamName = homeTeamName;
    this.roundName = roundName;
    this.venueName = venueName;
  }

  /**
   * Abstract, so the subclass decides how the flag object is watched and when the views rebind.
   */
  public abstract void setInEditMode(@Nullable ObservableBoolean inEditMode);

  @Nullable
  public ObservableBoolean getInEditMode() {
    return mInEditMode;
  }

  /**
   * Set the model through this method rather than the public field, so the subclass can react to
   * the change.
   */
  public abstract void setViewModel(@Nullable DownloadItemViewModel viewModel);

  @Nullable
  public DownloadItemViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DownloadItemMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadItemMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller attaches the
    // returned root view itself.
    return ViewDataBinding.<DownloadItemMatchBinding>inflateInternal(inflater, R.layout.download_item_match, root, attachToRoot, component);
  }

  @NonNull
  public static DownloadItemMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadItemMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the root view gets no layout parameters from a container and is left
    // unattached.
    return ViewDataBinding.<DownloadItemMatchBinding>inflateInternal(inflater, R.layout.download_item_match, null, false, component);
  }

  public static DownloadItemMatchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DownloadItemMatchBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a view that was inflated from download_item_match.
    return (DownloadItemMatchBinding)bind(component, view, R.layout.download_item_match);
  }
}
