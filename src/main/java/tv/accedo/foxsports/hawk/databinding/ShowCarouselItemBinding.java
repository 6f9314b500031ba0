/*
 * Abstract binding for the show_carousel_item layout, exposing its single poster view as a
 * FoxImageView. Every inflate and bind overload resolves to ViewDataBinding.inflateInternal or
 * bind with that layout id. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent().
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
import tv.accedo.foxsports.hawk.view.FoxImageView;

public abstract class ShowCarouselItemBinding extends ViewDataBinding {
  @NonNull
  public final FoxImageView showPoster;

  /**
   * _localFieldCount is the number of observable slots a subclass tracks; both subclasses shown
   * pass 0.
   */
  public ShowCarouselItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FoxImageView showPoster) {
    super(_bindingComponent, _root, _localFieldCount);
    this.showPoster = showPoster;
  }

  @NonNull
  public static ShowCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShowCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates show_carousel_item and returns its binding; with attachToRoot true,
    // the new view is added to root.
    return ViewDataBinding.<ShowCarouselItemBinding>inflateInternal(inflater, R.layout.show_carousel_item, root, attachToRoot, component);
  }

  @NonNull
  public static ShowCarouselItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShowCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the view is created unattached and gets no layout
    // params from a parent.
    return ViewDataBinding.<ShowCarouselItemBinding>inflateInternal(inflater, R.layout.show_carousel_item, null, false, component);
  }

  public static ShowCarouselItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShowCarouselItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that has already been inflated from show_carousel_item instead of inflating a
    // new one.
    return (ShowCarouselItemBinding)bind(component, view, R.layout.show_carousel_item);
  }
}
