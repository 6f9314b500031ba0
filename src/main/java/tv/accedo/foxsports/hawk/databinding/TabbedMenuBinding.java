/*
 * Holds the single TabLayout of the tabbed_menu layout binding and the static factories that
 * produce it. The inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.tabbed_menu, and the bind overloads end in the inherited bind. Overloads without a
 * component use DataBindingUtil.getDefaultComponent(). Two subclasses fill it: one whose root is
 * the TabLayout, and one whose root FrameLayout wraps it.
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

public abstract class TabbedMenuBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tablayout;

  /**
   * Keeps the TabLayout the subclass passes; both subclasses pass zero local fields.
   */
  public TabbedMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout tablayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tablayout = tablayout;
  }

  @NonNull
  public static TabbedMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TabbedMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TabbedMenuBinding>inflateInternal(inflater, R.layout.tabbed_menu, root, attachToRoot, component);
  }

  @NonNull
  public static TabbedMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TabbedMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached; the caller adds the returned root to a view
    // hierarchy itself.
    return ViewDataBinding.<TabbedMenuBinding>inflateInternal(inflater, R.layout.tabbed_menu, null, false, component);
  }

  public static TabbedMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TabbedMenuBinding bind(@NonNull View view, @Nullable Object component) {
    return (TabbedMenuBinding)bind(component, view, R.layout.tabbed_menu);
  }
}
