/*
 * Exposes the views of the player_container layout as typed final fields, so callers can reach the
 * video frame, surface, shutter, controls, overlay, loader and subview container without looking
 * each one up. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.player_container. Every bind overload wraps a view that is already inflated. Both
 * return the concrete subclass that the data binding runtime builds for that layout, and the
 * overloads without a component argument fill in DataBindingUtil.getDefaultComponent().
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.playback.PlayerControls;
import tv.accedo.foxsports.hawk.playback.PlayerOverlay;

public abstract class PlayerContainerBinding extends ViewDataBinding {

  @NonNull
  public final PlayerControls controls;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final PlayerOverlay overlay;

  @NonNull
  public final View shutter;

  @NonNull
  public final FrameLayout subviewContainer;

  @NonNull
  public final SurfaceView surface;

  @NonNull
  public final AspectRatioFrameLayout videoFrame;

  /**
   * Subclasses pass in the views they have already resolved from the layout; because the fields
   * are final, each one stays fixed for the life of the binding.
   */
  public PlayerContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PlayerControls controls, ProgressBar loader, PlayerOverlay overlay, View shutter,
      FrameLayout subviewContainer, SurfaceView surface, AspectRatioFrameLayout videoFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.controls = controls;
    this.loader = loader;
    this.overlay = overlay;
    this.shutter = shutter;
    this.subviewContainer = subviewContainer;
    this.surface = surface;
    this.videoFrame = videoFrame;
  }

  @NonNull
  public static PlayerContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PlayerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated hierarchy is added to root; with false, root only
    // supplies layout parameters, following LayoutInflater semantics.
    return ViewDataBinding.<PlayerContainerBinding>inflateInternal(inflater, R.layout.player_container, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PlayerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the result is detached and its root's layout parameters are not
    // resolved against any container.
    return ViewDataBinding.<PlayerContainerBinding>inflateInternal(inflater, R.layout.player_container, null, false, component);
  }

  public static PlayerContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PlayerContainerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of an inflated player_container layout, since
    // ViewDataBinding.bind resolves the binding class by that layout id.
    return (PlayerContainerBinding)ViewDataBinding.bind(component, view, R.layout.player_container);
  }
}
