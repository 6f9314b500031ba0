/*
 * Declares the view fields of the tabbed_fixtures layout binding (a background view, a text
 * button, a TabLayout and a FoxViewPager) and the static factories that create it. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with R.layout.tabbed_fixtures, and both bind
 * overloads end in the inherited bind. The overloads that take no component fill in
 * DataBindingUtil.getDefaultComponent(). A concrete subclass supplies the views to the
 * constructor.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;
import tv.accedo.foxsports.hawk.view.FoxViewPager;

public abstract class TabbedFixturesBinding extends ViewDataBinding {
  @NonNull
  public final View clickToRevealBg;

  @NonNull
  public final FoxTextView clickToRevealButton;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final FoxViewPager viewPager;

  /**
   * Stores the views exactly as the subclass passes them; _localFieldCount is how many observable
   * fields the base class tracks.
   */
  public TabbedFixturesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View clickToRevealBg, FoxTextView clickToRevealButton, TabLayout tablayout,
      FoxViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clickToRevealBg = clickToRevealBg;
    this.clickToRevealButton = clickToRevealButton;
    this.tablayout = tablayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static TabbedFixturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TabbedFixturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TabbedFixturesBinding>inflateInternal(inflater, R.layout.tabbed_fixtures, root, attachToRoot, component);
  }

  @NonNull
  public static TabbedFixturesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent ViewGroup the root is inflated unattached, so layout params on the layout's
    // root element are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TabbedFixturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TabbedFixturesBinding>inflateInternal(inflater, R.layout.tabbed_fixtures, null, false, component);
  }

  public static TabbedFixturesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TabbedFixturesBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the view up against R.layout.tabbed_fixtures and casts the result to this type.
    return (TabbedFixturesBinding)bind(component, view, R.layout.tabbed_fixtures);
  }
}
