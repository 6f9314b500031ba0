/*
 * Declares the typed view holder for the countdown_clock layout. The layout's day container and
 * four digit text views arrive through the constructor and are kept as final fields. One bindable
 * boolean, mPreMatchStarted, is exposed; it is read through getPreMatchStarted and written through
 * the abstract setPreMatchStarted, so a subclass decides how a change reaches the views. Every
 * static inflate and bind factory ends in ViewDataBinding with R.layout.countdown_clock, and the
 * overloads without a component argument pass DataBindingUtil's default component.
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
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class CountdownClockBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout dayContainer;

  @NonNull
  public final FoxTextView days;

  @NonNull
  public final FoxTextView hours;

  @NonNull
  public final FoxTextView mins;

  @NonNull
  public final FoxTextView secs;

  /**
   * Assign this through setPreMatchStarted. A plain field write only stores the value and
   * schedules no rebind, so the text colours would keep their old value.
   */
  @Bindable
  public boolean mPreMatchStarted;

  public CountdownClockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout dayContainer, FoxTextView days, FoxTextView hours, FoxTextView mins,
      FoxTextView secs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dayContainer = dayContainer;
    this.days = days;
    this.hours = hours;
    this.mins = mins;
    this.secs = secs;
  }

  public abstract void setPreMatchStarted(boolean preMatchStarted);

  public boolean getPreMatchStarted() {
    return mPreMatchStarted;
  }

  @NonNull
  public static CountdownClockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CountdownClockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters. The inflated view is not
    // added to it, and the caller must attach binding.getRoot() itself.
    return ViewDataBinding.<CountdownClockBinding>inflateInternal(inflater, R.layout.countdown_clock, root, attachToRoot, component);
  }

  @NonNull
  public static CountdownClockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CountdownClockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root gets no layout parameters from a container and is left
    // unattached.
    return ViewDataBinding.<CountdownClockBinding>inflateInternal(inflater, R.layout.countdown_clock, null, false, component);
  }

  public static CountdownClockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CountdownClockBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a view that was inflated from countdown_clock.
    return (CountdownClockBinding)bind(component, view, R.layout.countdown_clock);
  }
}
