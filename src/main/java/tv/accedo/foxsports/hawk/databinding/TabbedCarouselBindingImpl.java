/*
 * Concrete binding for tabbed_carousel, whose top-level views arrive as an array. It maps four
 * slots, hands them to the superclass, and binds no data beyond clearing its dirty flags.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TabbedCarouselBindingImpl extends TabbedCarouselBinding {
  public long mDirtyFlags = -1L;

  public TabbedCarouselBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View[] roots) {
    this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 4, null, null));
  }
  private TabbedCarouselBindingImpl(DataBindingComponent bindingComponent, View[] roots,
      Object[] bindings) {
    // Slot order is 0 tablayout, 1 viewPager, 2 clickToRevealBg and 3 clickToRevealButton;
    // roots[0] is the binding root.
    super(bindingComponent, roots[0], 0
        , (android.view.View) bindings[2]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[3]
        , (com.google.android.material.tabs.TabLayout) bindings[0]
        , (tv.accedo.foxsports.hawk.view.FoxViewPager) bindings[1]
        );
    // Clears the tags the views were located by.
    this.clickToRevealBg.setTag(null);
    this.clickToRevealButton.setTag(null);
    this.tablayout.setTag(null);
    this.viewPager.setTag(null);
    // Tags every root view with this binding.
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Nothing is written to the views, so the pass only clears flags.
      mDirtyFlags = 0L;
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
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      // Accepts any id without storing anything.
      return true;
  }

}
