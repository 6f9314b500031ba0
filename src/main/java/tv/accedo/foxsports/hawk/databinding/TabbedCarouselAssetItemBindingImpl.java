/*
 * Concrete binding that shows one BaseAsset in a carousel cell, sending its image URL to the image
 * view and its display title and duration to two text views. setAsset, or setVariable with id 1,
 * stores the asset, sets dirty flag 0x1 and requests a rebind; invalidateAll sets 0x2.
 * executeBindings copies and clears the flags under the lock, reads the asset once, and pushes all
 * three values when either flag is set.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

import tv.accedo.foxsports.hawk.model.vimond.BaseAsset;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public class TabbedCarouselAssetItemBindingImpl extends TabbedCarouselAssetItemBinding {
  // views
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final FoxTextView durationLabel;

  @NonNull
  public final FoxTextView titleLabel;

  public TabbedCarouselAssetItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Maps the tree into four slots: 0 is the root layout, 1 the image, 2 the duration and 3 the
    // title.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, null));
  }
  private TabbedCarouselAssetItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (tv.accedo.foxsports.hawk.view.FoxImageView) bindings[1]
        );
    // Clears the tag each mapped view was located by.
    this.assetImage.setTag(null);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.durationLabel = (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[2];
    this.durationLabel.setTag(null);
    this.titleLabel = (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[3];
    this.titleLabel.setTag(null);
    // Stores this binding on the root for later lookup.
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    // Flags are copied and reset inside the lock, so a setAsset arriving during the pass marks a
    // new pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String androidXTabbedCarouselAssetItemAssetDisplayDuration = null;
    // The asset is read once, so a single pass uses one value throughout.
    tv.accedo.foxsports.hawk.model.vimond.BaseAsset androidXTabbedCarouselAssetItemAsset = mAsset;
    java.lang.String androidXTabbedCarouselAssetItemAssetImageUrl = null;
    java.lang.String androidXTabbedCarouselAssetItemAssetDisplayTitle = null;

    // 0x3 covers both flags. After setAsset the flags are 0x1 and after invalidateAll they are
    // 0x2; either gives a nonzero mask, so the views update.
    if ((dirtyFlags & 0x3L) != 0) {



        // With a null asset the three values stay null and are still pushed below.
        if (androidXTabbedCarouselAssetItemAsset != null) {
          // read androidXTabbedCarouselAssetItem.asset.displayDuration
          androidXTabbedCarouselAssetItemAssetDisplayDuration = androidXTabbedCarouselAssetItemAsset.getDisplayDuration();
          // read androidXTabbedCarouselAssetItem.asset.imageUrl
          androidXTabbedCarouselAssetItemAssetImageUrl = androidXTabbedCarouselAssetItemAsset.getImageUrl();
          // read androidXTabbedCarouselAssetItem.asset.displayTitle
          androidXTabbedCarouselAssetItemAssetDisplayTitle = androidXTabbedCarouselAssetItemAsset.getDisplayTitle();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      this.assetImage.setImageUrl(androidXTabbedCarouselAssetItemAssetImageUrl);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationLabel, androidXTabbedCarouselAssetItemAssetDisplayDuration);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleLabel, androidXTabbedCarouselAssetItemAssetDisplayTitle);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public void setAsset(@Nullable BaseAsset asset) {
    // The field is written before the flag, so the pass the flag triggers sees the new asset.
    this.mAsset = asset;
    synchronized(this) {
      // OR keeps a pending invalidate-all bit.
      mDirtyFlags |= 0x1L;
    }
    // 1 is the binding id of the asset variable
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (1 == variableId) {
      setAsset((BaseAsset) variable);
    } else {
      // Any other id is rejected with false; a non-null value that is not a BaseAsset fails the
      // cast above.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): asset
      flag 1 (0x2L): invalidate all
    flag mapping end*/
}
