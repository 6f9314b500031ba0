/*
 * Shows the page indicator when mShowPageIndicator is true and removes it with GONE when false.
 * setShowPageIndicator stores the value and sets bit 0x1, and invalidateAll sets 0x2.
 * executeBindings takes and clears the flags under the lock and sets the visibility when either
 * bit is set. The carousel, tabbed carousels and feedback view are only looked up by id and never
 * written.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import tv.accedo.foxsports.hawk.R;

public class ShowsPageBindingImpl extends ShowsPageBinding {

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Ids map to slots 2, 3 and 4. The page indicator has no entry here yet fills slot 1, and it
    // is the only child whose tag is reset in the constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.carousel, 2);
    sViewsWithIds.put(R.id.tabbedCarousels, 3);
    sViewsWithIds.put(R.id.feedbackView, 4);
  }
  // views
  @NonNull
  public final android.widget.FrameLayout mboundView0;

  public ShowsPageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 5 slots: 0 is the root, 1 the indicator, and 2 to 4 come from the map above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }
  private ShowsPageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.viewpager.widget.ViewPager) bindings[2]
        , (tv.accedo.foxsports.hawk.view.FeedbackView) bindings[4]
        , (com.viewpagerindicator.CirclePageIndicator) bindings[1]
        , (android.widget.LinearLayout) bindings[3]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.pageIndicator.setTag(null);
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    // mShowPageIndicator starts false, so the first pass sets the indicator to GONE until
    // setShowPageIndicator(true) is called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (30 == variableId) {
      // Casting Object to boolean unboxes through Boolean, so a null value throws
      // NullPointerException and a non-Boolean throws ClassCastException.
      setShowPageIndicator((boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setShowPageIndicator(boolean ShowPageIndicator) {
    this.mShowPageIndicator = ShowPageIndicator;
    synchronized(this) {
        // There is no updateRegistration here, because a plain boolean cannot notify; changes
        // arrive only through this setter.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(30);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    boolean showPageIndicator = mShowPageIndicator;
    int showPageIndicatorViewVISIBLEViewGONE = 0;

    // Example: after setShowPageIndicator(true) the flags are 0x1, 0x1 & 0x3 is non-zero, and the
    // indicator becomes VISIBLE.
    if ((dirtyFlags & 0x3L) != 0) {
      if((dirtyFlags & 0x3L) != 0) {
        if(showPageIndicator) {
          dirtyFlags |= 0x8L;
        }
        else {
          dirtyFlags |= 0x4L;
        }
      }
      // read showPageIndicator ? View.VISIBLE : View.GONE
      showPageIndicatorViewVISIBLEViewGONE = ((showPageIndicator) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0x3L) != 0) {

      // GONE also drops the indicator from layout, so surrounding views can take its space.
      this.pageIndicator.setVisibility(showPageIndicatorViewVISIBLEViewGONE);
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): showPageIndicator
      flag 1 (0x2L): null
      flag 2 (0x4L): showPageIndicator false
      flag 3 (0x8L): showPageIndicator true
  flag mapping end*/
}
