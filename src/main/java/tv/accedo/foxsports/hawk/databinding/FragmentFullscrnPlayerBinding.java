/*
 * Declares the binding for the full-screen player layout, which exposes a single PlayerContainer
 * view and no bindable variables. Its static methods either inflate
 * R.layout.fragment_fullscrn_player or attach to an existing view.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.playback.PlayerContainer;

public abstract class FragmentFullscrnPlayerBinding extends ViewDataBinding {
  @NonNull
  public final PlayerContainer playerContainer;

  /**
   * The view is handed in by the subclass constructor, which looks it up before calling this one.
   */
  public FragmentFullscrnPlayerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PlayerContainer playerContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playerContainer = playerContainer;
  }

  @NonNull
  public static FragmentFullscrnPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component fall back to DataBindingUtil.getDefaultComponent() and end in
    // the deprecated variants that take one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFullscrnPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFullscrnPlayerBinding>inflateInternal(inflater, R.layout.fragment_fullscrn_player, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFullscrnPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFullscrnPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and unattached, so the caller must add the returned root to a
    // container.
    return ViewDataBinding.<FragmentFullscrnPlayerBinding>inflateInternal(inflater, R.layout.fragment_fullscrn_player, null, false, component);
  }

  public static FragmentFullscrnPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFullscrnPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the data binding library which binding class to build for the view.
    return (FragmentFullscrnPlayerBinding)bind(component, view, R.layout.fragment_fullscrn_player);
  }
}
