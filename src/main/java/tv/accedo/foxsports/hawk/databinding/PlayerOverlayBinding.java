/*
 * Exposes the player_overlay layout's views and holds two bindable inputs: a click listener, and a
 * Fixture whose team start card URLs fill the overlay images. Getters return the stored fields,
 * and the abstract setters are implemented by the concrete binding, which records the change and
 * rebinds. The inflate and bind overloads resolve to R.layout.player_overlay and use the default
 * binding component unless one is given.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.model.foxsports.Fixture;
import tv.accedo.foxsports.hawk.view.FoxImageView;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class PlayerOverlayBinding extends ViewDataBinding {

  /**
   * Receives the away team start card URL on each rebind that follows a fixture change.
   */
  @NonNull
  public final FoxImageView bg;

  @NonNull
  public final ImageView playIcon;

  /**
   * This view, playIcon and startOptionRightEdge share one click handler, so a listener can tell
   * them apart only by the View passed to onClick.
   */
  @NonNull
  public final FoxTextView startOptionLeftEdge;

  @NonNull
  public final FoxTextView startOptionRightEdge;

  @NonNull
  public final LinearLayout startOptions;

  @Bindable
  public View.OnClickListener mClickListener;

  /**
   * May be null; the concrete binding then passes null image URLs to both images.
   */
  @Bindable
  public Fixture mFixture;

  public PlayerOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FoxImageView bg, ImageView playIcon, FoxTextView startOptionLeftEdge,
      FoxTextView startOptionRightEdge, LinearLayout startOptions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bg = bg;
    this.playIcon = playIcon;
    this.startOptionLeftEdge = startOptionLeftEdge;
    this.startOptionRightEdge = startOptionRightEdge;
    this.startOptions = startOptions;
  }

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public Fixture getFixture() {
    return mFixture;
  }

  /**
   * Implementations must mark the fixture dirty and request a rebind, or the images keep showing
   * the old cards.
   */
  public abstract void setFixture(@Nullable Fixture fixture);

  @NonNull
  public static PlayerOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PlayerOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayerOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PlayerOverlayBinding>inflateInternal(inflater, R.layout.player_overlay, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PlayerOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PlayerOverlayBinding>inflateInternal(inflater, R.layout.player_overlay, null, false, component);
  }

  public static PlayerOverlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PlayerOverlayBinding bind(@NonNull View view, @Nullable Object component) {
    return (PlayerOverlayBinding)ViewDataBinding.bind(component, view, R.layout.player_overlay);
  }
}
