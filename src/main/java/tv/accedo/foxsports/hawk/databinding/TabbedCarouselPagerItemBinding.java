/*
 * Gives typed access to the tabbed_carousel_pager_item layout, a RecyclerView and a FeedbackView.
 * inflate builds the layout and bind wraps an inflated tree, both via ViewDataBinding with the
 * default binding component unless one is passed. The constructor only stores the two views.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FeedbackView;

public abstract class TabbedCarouselPagerItemBinding extends ViewDataBinding {
  @NonNull
  public final FeedbackView feedbackView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Takes the views from a subclass, along with the observed-field count for the base.
   */
  public TabbedCarouselPagerItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FeedbackView feedbackView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feedbackView = feedbackView;
    this.recyclerView = recyclerView;
  }

  /**
   * root supplies layout parameters and receives the tree only when attachToRoot is true.
   */
  @NonNull
  public static TabbedCarouselPagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent.
   */
  @NonNull
  public static TabbedCarouselPagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TabbedCarouselPagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parented inflate ends here; inflateInternal returns the binding for the inflated layout
    // id.
    return ViewDataBinding.<TabbedCarouselPagerItemBinding>inflateInternal(inflater, R.layout.tabbed_carousel_pager_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TabbedCarouselPagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TabbedCarouselPagerItemBinding>inflateInternal(inflater, R.layout.tabbed_carousel_pager_item, null, false, component);
  }

  public static TabbedCarouselPagerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TabbedCarouselPagerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Fetches the binding of this layout id for the view and casts it to this type.
    return (TabbedCarouselPagerItemBinding)bind(component, view, R.layout.tabbed_carousel_pager_item);
  }
}
