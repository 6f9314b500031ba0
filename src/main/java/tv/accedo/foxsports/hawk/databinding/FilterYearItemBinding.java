/*
 * Holds the data-binding views and values for the filter_year_item layout. It keeps a reference to
 * the layout's content container and three bindable values: a year string and flags for the first
 * and last cell. The subclass decides how setting those values changes the views. Callers get an
 * instance either by inflating the layout through a static inflate overload or by wrapping an
 * inflated view with bind; overloads without a component pass DataBindingUtil's default.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;

public abstract class FilterYearItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentContainer;

  /**
   * Written by the subclass's setters; the getters below only read these fields back, so the views
   * change only through the setters.
   */
  @Bindable
  public String mYear;

  @Bindable
  public boolean mIsFirstCell;

  @Bindable
  public boolean mIsLastCell;

  public FilterYearItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentContainer = contentContainer;
  }

  public abstract void setYear(@Nullable String year);

  public abstract void setIsFirstCell(boolean isFirstCell);

  public abstract void setIsLastCell(boolean isLastCell);

  public boolean getIsFirstCell() {
    return this.mIsFirstCell;
  }

  public boolean getIsLastCell() {
    return this.mIsLastCell;
  }

  @Nullable
  public String getYear() {
    return this.mYear;
  }

  @NonNull
  public static FilterYearItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // later.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FilterYearItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.filter_year_item, root, attachToRoot, component);
  }

  @NonNull
  public static FilterYearItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FilterYearItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view gets no layout parameters from a container and is left detached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.filter_year_item, null, false, component);
  }

  public static FilterYearItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FilterYearItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from filter_year_item, since the result is cast to this type.
    return (FilterYearItemBinding)bind(component, view, R.layout.filter_year_item);
  }
}
