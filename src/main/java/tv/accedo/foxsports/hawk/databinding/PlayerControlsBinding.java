/*
 * Exposes the player_controls layout's views as typed fields and holds three bindable inputs: a
 * click listener, whether playback is at the live edge, and whether the stream is VOD. Getters
 * read the fields directly. The setters are abstract, so the concrete binding can mark what
 * changed and schedule a rebind that pushes the values onto the views. The inflate and bind
 * overloads resolve to R.layout.player_controls and use the default binding component unless one
 * is passed.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;
import tv.accedo.foxsports.hawk.view.MediaRouteBtnContainer;

public abstract class PlayerControlsBinding extends ViewDataBinding {

  @NonNull
  public final ImageView backwardToggle;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ImageView forwardToggle;

  @NonNull
  public final ImageView fullScrnBtn;

  @NonNull
  public final FoxTextView leftTime;

  @NonNull
  public final FoxTextView liveBtn;

  @NonNull
  public final MediaRouteBtnContainer mediaRouteButtonContainer;

  @NonNull
  public final ImageView playPauseToggle;

  @NonNull
  public final LinearLayout playerControlsContainer;

  @NonNull
  public final FoxTextView rightTime;

  @NonNull
  public final AppCompatSeekBar seekbar;

  @NonNull
  public final LinearLayout topBar;

  /**
   * The concrete binding wraps this listener and attaches it to the backward, forward, full
   * screen, play/pause and live buttons; it is null until setClickListener runs.
   */
  @Bindable
  public View.OnClickListener mClickListener;

  /**
   * Defaults to false, so on the first binding pass the live button gets the gray background and
   * stays clickable.
   */
  @Bindable
  public boolean mIsAtLiveEdge;

  /**
   * Defaults to false, so the first binding pass treats the stream as live: the seek toggles and
   * right time are hidden and the live button is shown.
   */
  @Bindable
  public boolean mIsVODStream;

  /**
   * The parameters come in alphabetical field order, and the concrete binding fills each one from
   * a fixed slot index.
   */
  public PlayerControlsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backwardToggle, LinearLayout bottomBar, ImageView closeBtn, ImageView forwardToggle,
      ImageView fullScrnBtn, FoxTextView leftTime, FoxTextView liveBtn,
      MediaRouteBtnContainer mediaRouteButtonContainer, ImageView playPauseToggle,
      LinearLayout playerControlsContainer, FoxTextView rightTime, AppCompatSeekBar seekbar,
      LinearLayout topBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backwardToggle = backwardToggle;
    this.bottomBar = bottomBar;
    this.closeBtn = closeBtn;
    this.forwardToggle = forwardToggle;
    this.fullScrnBtn = fullScrnBtn;
    this.leftTime = leftTime;
    this.liveBtn = liveBtn;
    this.mediaRouteButtonContainer = mediaRouteButtonContainer;
    this.playPauseToggle = playPauseToggle;
    this.playerControlsContainer = playerControlsContainer;
    this.rightTime = rightTime;
    this.seekbar = seekbar;
    this.topBar = topBar;
  }

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * Implementations must push the listener to the views through a rebind; assigning the field
   * alone would leave the buttons with their old handler.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  public boolean getIsAtLiveEdge() {
    return mIsAtLiveEdge;
  }

  public abstract void setIsAtLiveEdge(boolean isAtLiveEdge);

  public boolean getIsVODStream() {
    return mIsVODStream;
  }

  public abstract void setIsVODStream(boolean isVODStream);

  @NonNull
  public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PlayerControlsBinding>inflateInternal(inflater, R.layout.player_controls, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PlayerControlsBinding>inflateInternal(inflater, R.layout.player_controls, null, false, component);
  }

  public static PlayerControlsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PlayerControlsBinding bind(@NonNull View view, @Nullable Object component) {
    return (PlayerControlsBinding)ViewDataBinding.bind(component, view, R.layout.player_controls);
  }
}
