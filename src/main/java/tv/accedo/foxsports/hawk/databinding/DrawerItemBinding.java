/*
 * Base type for a side drawer row. It holds the title view and two bindable variables, a click
 * handler and a SideMenuElement. The getters return the fields directly. The setters are abstract,
 * so the subclass can mark its dirty bits and schedule a rebind whenever a variable is set. The
 * static inflate and bind overloads resolve to R.layout.drawer_item, and the overloads without a
 * component take DataBindingUtil.getDefaultComponent().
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
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class DrawerItemBinding extends ViewDataBinding {
  @NonNull
  public final FoxTextView itemTitle;

  @Bindable
  public View.OnClickListener mHandler;

  @Bindable
  public SideMenuElement mItem;

  public DrawerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FoxTextView itemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemTitle = itemTitle;
  }

  @Nullable
  public View.OnClickListener getHandler() {
    return mHandler;
  }

  /**
   * Implementations must record the change so the next binding pass applies it. Assigning mHandler
   * directly skips that step.
   */
  public abstract void setHandler(@Nullable View.OnClickListener handler);

  @Nullable
  public SideMenuElement getItem() {
    return mItem;
  }

  /**
   * Implementations must mark the item as changed so the title is refreshed on the next pass.
   */
  public abstract void setItem(@Nullable SideMenuElement item);

  @NonNull
  public static DrawerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DrawerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DrawerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (DrawerItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.drawer_item, root, attachToRoot, bindingComponent);
  }

  public static DrawerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DrawerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (DrawerItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.drawer_item, null, false, bindingComponent);
  }

  @Deprecated
  public static DrawerItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast narrows the general binding type that ViewDataBinding.bind returns.
    return (DrawerItemBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.drawer_item);
  }
}
