/*
 * Abstract binding for the simple_fixture_list layout, exposing a FrameLayout fixture container, a
 * plain View background and a FoxTextView button for the click-to-reveal area. It declares no
 * variables, so it only gives typed access to those three views. Each inflate and bind overload
 * ends in ViewDataBinding with R.layout.simple_fixture_list, and those without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class SimpleFixtureListBinding extends ViewDataBinding {
  @NonNull
  public final View clickToRevealBg;

  @NonNull
  public final FoxTextView clickToRevealButton;

  @NonNull
  public final FrameLayout fixtureContainer;

  /**
   * Views arrive in the order clickToRevealBg, clickToRevealButton, fixtureContainer, and
   * subclasses must keep that order.
   */
  public SimpleFixtureListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View clickToRevealBg, FoxTextView clickToRevealButton, FrameLayout fixtureContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clickToRevealBg = clickToRevealBg;
    this.clickToRevealButton = clickToRevealButton;
    this.fixtureContainer = fixtureContainer;
  }

  @NonNull
  public static SimpleFixtureListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SimpleFixtureListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new view is added to root or only measured against its
    // layout params.
    return ViewDataBinding.<SimpleFixtureListBinding>inflateInternal(inflater, R.layout.simple_fixture_list, root, attachToRoot, component);
  }

  @NonNull
  public static SimpleFixtureListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SimpleFixtureListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false: the returned view is detached and has no parent-derived layout
    // params.
    return ViewDataBinding.<SimpleFixtureListBinding>inflateInternal(inflater, R.layout.simple_fixture_list, null, false, component);
  }

  public static SimpleFixtureListBinding bind(@NonNull View view) {
    // Wraps a view already inflated from simple_fixture_list.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SimpleFixtureListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is to this abstract type; the instance returned is whichever concrete binding the
    // library builds for the layout.
    return (SimpleFixtureListBinding)bind(component, view, R.layout.simple_fixture_list);
  }
}
