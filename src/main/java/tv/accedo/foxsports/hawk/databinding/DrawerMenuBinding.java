/*
 * Gives typed access to the drawer_menu layout: the logout text view and the recycler view are
 * held as final fields, and the static bind and inflate methods produce the binding. Every entry
 * point ends in ViewDataBinding.bind or inflateInternal with R.layout.drawer_menu. The overloads
 * that take no component pass DataBindingUtil.getDefaultComponent(), and the result is cast to
 * this abstract type.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class DrawerMenuBinding extends ViewDataBinding {
  @NonNull
  public final FoxTextView logout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Both view references are final and are set here, so they already exist before the subclass
   * constructor clears tags or requests a rebind.
   */
  public DrawerMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FoxTextView logout, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logout = logout;
    this.recyclerView = recyclerView;
  }

  public static DrawerMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DrawerMenuBinding bind(@NonNull View view, @Nullable Object component) {
    return (DrawerMenuBinding)ViewDataBinding.bind(component, view, R.layout.drawer_menu);
  }

  @NonNull
  public static DrawerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DrawerMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component, so the actual
    // inflateInternal call lives in one place.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DrawerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (DrawerMenuBinding)ViewDataBinding.inflateInternal(inflater, R.layout.drawer_menu, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DrawerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns a root view that has no parent, and the caller
    // must add it to a container.
    return (DrawerMenuBinding)ViewDataBinding.inflateInternal(inflater, R.layout.drawer_menu, null, false, component);
  }
}
