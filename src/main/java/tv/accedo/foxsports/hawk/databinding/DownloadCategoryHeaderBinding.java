/*
 * Declares the view holder for the download_category_header layout, whose single bound view is a
 * TabLayout kept in the tablayout field. Every static inflate and bind factory resolves to
 * ViewDataBinding with R.layout.download_category_header, and the overloads without a component
 * argument fill in DataBindingUtil's default component. No bindable variables are declared, so
 * callers reach the layout only through the tablayout field.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

import tv.accedo.foxsports.hawk.R;

public abstract class DownloadCategoryHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tablayout;

  public DownloadCategoryHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TabLayout tablayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tablayout = tablayout;
  }

  @NonNull
  public static DownloadCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller adds the
    // returned root view where it is needed.
    return ViewDataBinding.<DownloadCategoryHeaderBinding>inflateInternal(inflater, R.layout.download_category_header, root, attachToRoot, component);
  }

  @NonNull
  public static DownloadCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attaching, the root view gets no layout parameters from a
    // container.
    return ViewDataBinding.<DownloadCategoryHeaderBinding>inflateInternal(inflater, R.layout.download_category_header, null, false, component);
  }

  public static DownloadCategoryHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DownloadCategoryHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a view that was inflated from download_category_header.
    return (DownloadCategoryHeaderBinding)bind(component, view, R.layout.download_category_header);
  }
}
