/*
 * Declares the shared shape of the dialog layout binding: two view references, the two bindable
 * variables a concrete subclass must accept through its setters, and static entry points that
 * inflate R.layout.fragment_fox_dialog or attach to an already inflated view. Each overload
 * without a component argument forwards to the matching one with
 * DataBindingUtil.getDefaultComponent(). Every final call goes through
 * ViewDataBinding.inflateInternal or bind with this layout id.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.fragment.FoxDialogFragment;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class FragmentFoxDialogBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final FoxTextView posBtn;

  /**
   * Read by getParam and assigned by the subclass in setParam. Writing the field directly skips
   * whatever rebind scheduling that setter performs.
   */
  @Bindable
  public FoxDialogFragment.Param mParam;

  @Bindable
  public FoxDialogFragment.ClickHandler mClickHandler;

  public FragmentFoxDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, FoxTextView posBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.posBtn = posBtn;
  }

  /**
   * Implementations store the value in mParam; getParam only returns that field.
   */
  public abstract void setParam(@Nullable FoxDialogFragment.Param param);

  @Nullable
  public FoxDialogFragment.Param getParam() {
    return mParam;
  }

  public abstract void setClickHandler(@Nullable FoxDialogFragment.ClickHandler clickHandler);

  @Nullable
  public FoxDialogFragment.ClickHandler getClickHandler() {
    return mClickHandler;
  }

  @NonNull
  public static FragmentFoxDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFoxDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFoxDialogBinding>inflateInternal(inflater, R.layout.fragment_fox_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFoxDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFoxDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the layout is inflated detached, so the returned root has no layout params
    // from a container.
    return ViewDataBinding.<FragmentFoxDialogBinding>inflateInternal(inflater, R.layout.fragment_fox_dialog, null, false, component);
  }

  public static FragmentFoxDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFoxDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to have been inflated from this layout.
    return (FragmentFoxDialogBinding)bind(component, view, R.layout.fragment_fox_dialog);
  }
}
