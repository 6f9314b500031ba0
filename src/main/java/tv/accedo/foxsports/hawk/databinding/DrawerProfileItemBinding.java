/*
 * Gives typed access to the drawer_profile_item layout: an icon view, a title view and two
 * bindable values, a click listener and a SideMenuElement item. The setters for those values are
 * abstract and are left to the concrete binding. The getters return the m-prefixed fields
 * directly, so they reflect the last value a setter stored. Every static bind and inflate overload
 * resolves R.layout.drawer_profile_item through ViewDataBinding and uses
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.model.SideMenuElement;
import tv.accedo.foxsports.hawk.view.FoxImageView;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class DrawerProfileItemBinding extends ViewDataBinding {
  @NonNull
  public final FoxImageView icon;

  @NonNull
  public final FoxTextView itemTitle;

  /**
   * Written by setHandler and read back by getHandler and by executeBindings, which wraps it as
   * the click listener of the row's root layout.
   */
  @Bindable
  public View.OnClickListener mHandler;

  /**
   * The next rebind reads the icon URL and display text from this item; while it is null, both
   * views receive null.
   */
  @Bindable
  public SideMenuElement mItem;

  public DrawerProfileItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FoxImageView icon, FoxTextView itemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.itemTitle = itemTitle;
  }

  /**
   * The implementation stores the listener, marks it dirty and schedules a rebind, so the view
   * changes on the next binding pass rather than inside this call.
   */
  public abstract void setHandler(@Nullable View.OnClickListener handler);

  @Nullable
  public View.OnClickListener getHandler() {
    return mHandler;
  }

  public abstract void setItem(@Nullable SideMenuElement item);

  @Nullable
  public SideMenuElement getItem() {
    return mItem;
  }

  public static DrawerProfileItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DrawerProfileItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (DrawerProfileItemBinding)ViewDataBinding.bind(component, view, R.layout.drawer_profile_item);
  }

  @NonNull
  public static DrawerProfileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DrawerProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DrawerProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every other overload funnels into this call or the one below, so the layout id appears only
    // in these two inflation paths.
    return (DrawerProfileItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.drawer_profile_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DrawerProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (DrawerProfileItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.drawer_profile_item, null, false, component);
  }
}
