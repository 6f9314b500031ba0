/*
 * Holds the image view of the tabbed_carousel_asset_item layout and the BaseAsset bound to it.
 * getAsset reads the stored field, while setAsset is left to the subclass, which records the
 * value, marks it dirty and schedules a rebind. Inflate and bind go through ViewDataBinding with
 * this layout id, using the default component unless one is passed.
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
import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.view.FoxImageView;

public abstract class TabbedCarouselAssetItemBinding extends ViewDataBinding {
  /**
   * Last asset given to setAsset; it is null until one is set and is read by executeBindings in
   * the subclass.
   */
  @Bindable
  public BaseAsset mAsset;

  @NonNull
  public final FoxImageView assetImage;

  /**
   * Only assetImage is exposed here; the subclass keeps the title and duration views itself.
   */
  public TabbedCarouselAssetItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FoxImageView assetImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.assetImage = assetImage;
  }

  /**
   * A null asset is accepted and leads to a null image URL and null texts in the next pass.
   */
  public abstract void setAsset(@Nullable BaseAsset asset);

  @Nullable
  public BaseAsset getAsset() {
    return mAsset;
  }

  /**
   * root gives layout parameters and receives the tree only when attachToRoot is true.
   */
  @NonNull
  public static TabbedCarouselAssetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TabbedCarouselAssetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TabbedCarouselAssetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths with a parent end here, returning the binding for this layout id.
    return ViewDataBinding.<TabbedCarouselAssetItemBinding>inflateInternal(inflater, R.layout.tabbed_carousel_asset_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TabbedCarouselAssetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TabbedCarouselAssetItemBinding>inflateInternal(inflater, R.layout.tabbed_carousel_asset_item, null, false, component);
  }

  public static TabbedCarouselAssetItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TabbedCarouselAssetItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Fetches the binding of this layout id for the view and casts it to this type.
    return (TabbedCarouselAssetItemBinding)bind(component, view, R.layout.tabbed_carousel_asset_item);
  }
}
