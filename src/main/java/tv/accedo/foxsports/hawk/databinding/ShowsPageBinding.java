/*
 * Abstract binding for the shows_page layout. It holds a ViewPager carousel, a
 * CirclePageIndicator, a LinearLayout of tabbed carousels and a FeedbackView, plus one bindable
 * boolean, mShowPageIndicator. The inflate and bind overloads all go through ViewDataBinding with
 * R.layout.shows_page, and those without a component use DataBindingUtil.getDefaultComponent().
 * The boolean is read through getShowPageIndicator and written through the abstract setter, which
 * the subclass implements to also mark the binding dirty.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FeedbackView;

public abstract class ShowsPageBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager carousel;

  @NonNull
  public final FeedbackView feedbackView;

  @NonNull
  public final CirclePageIndicator pageIndicator;

  @NonNull
  public final LinearLayout tabbedCarousels;

  @Bindable
  public boolean mShowPageIndicator;

  /**
   * Subclasses must pass the views in this order: carousel, feedbackView, pageIndicator,
   * tabbedCarousels.
   */
  public ShowsPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager carousel, FeedbackView feedbackView, CirclePageIndicator pageIndicator,
      LinearLayout tabbedCarousels) {
    super(_bindingComponent, _root, _localFieldCount);
    this.carousel = carousel;
    this.feedbackView = feedbackView;
    this.pageIndicator = pageIndicator;
    this.tabbedCarousels = tabbedCarousels;
  }

  @NonNull
  public static ShowsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so a custom DataBindingComponent set with DataBindingUtil
    // applies here.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ShowsPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShowsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated page to root; false only uses root for layout params.
    return ViewDataBinding.<ShowsPageBinding>inflateInternal(inflater, R.layout.shows_page, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ShowsPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root has no parent layout params.
    return ViewDataBinding.<ShowsPageBinding>inflateInternal(inflater, R.layout.shows_page, null, false, component);
  }

  public static ShowsPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShowsPageBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated shows_page view rather than creating a new one.
    return (ShowsPageBinding)bind(component, view, R.layout.shows_page);
  }

  /**
   * Implementations are expected to store the value and ask for a rebind, as ShowsPageBindingImpl
   * does.
   */
  public abstract void setShowPageIndicator(boolean showPageIndicator);

  public boolean getShowPageIndicator() {
    return mShowPageIndicator;
  }
}
