/*
 * Gives typed access to the tabbed_carousel layout: a TabLayout, a FoxViewPager, and a
 * click-to-reveal button with its background view. The constructor only stores the views handed
 * over by TabbedCarouselBindingImpl. Inflate and bind route through ViewDataBinding with the
 * layout id, using the default binding component unless one is given.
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

public abstract class TabbedCarouselBinding extends ViewDataBinding {
  @NonNull
  public final View clickToRevealBg;

  @NonNull
  public final FoxTextView clickToRevealButton;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final FoxViewPager viewPager;

  /**
   * Stores the four views as given; the subclass passes 0 fields to observe.
   */
  public TabbedCarouselBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View clickToRevealBg, FoxTextView clickToRevealButton, TabLayout tablayout,
      FoxViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clickToRevealBg = clickToRevealBg;
    this.clickToRevealButton = clickToRevealButton;
    this.tablayout = tablayout;
    this.viewPager = viewPager;
  }

  /**
   * root supplies layout parameters and takes the new tree only if attachToRoot is true.
   */
  @NonNull
  public static TabbedCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent and without attaching.
   */
  @NonNull
  public static TabbedCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TabbedCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout id and returns its binding.
    return ViewDataBinding.<TabbedCarouselBinding>inflateInternal(inflater, R.layout.tabbed_carousel, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TabbedCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TabbedCarouselBinding>inflateInternal(inflater, R.layout.tabbed_carousel, null, false, component);
  }

  public static TabbedCarouselBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TabbedCarouselBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding of this layout id on the view and casts it to this type.
    return (TabbedCarouselBinding)bind(component, view, R.layout.tabbed_carousel);
  }
}
