/*
 * Base type for the download quality options layout. It holds the title view and three
 * single-choice items for high, medium and low quality. Each static inflate or bind overload ends
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.download_quality_options. Overloads that take no component pass
 * DataBindingUtil.getDefaultComponent(). The concrete subclass decides which mapped view fills
 * which field.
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
import tv.accedo.foxsports.hawk.view.FoxTextView;
import tv.accedo.foxsports.hawk.view.SingleChoiceSettingsItem;

public abstract class DownloadQualityOptionsBinding extends ViewDataBinding {
  @NonNull
  public final FoxTextView downloadQualityTitle;

  @NonNull
  public final SingleChoiceSettingsItem videoQualityHigh;

  @NonNull
  public final SingleChoiceSettingsItem videoQualityLow;

  @NonNull
  public final SingleChoiceSettingsItem videoQualityMed;

  /**
   * Subclasses supply the views already found in the layout. _localFieldCount is the number of
   * observable slots the subclass will register.
   */
  public DownloadQualityOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FoxTextView downloadQualityTitle, SingleChoiceSettingsItem videoQualityHigh,
      SingleChoiceSettingsItem videoQualityLow, SingleChoiceSettingsItem videoQualityMed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadQualityTitle = downloadQualityTitle;
    this.videoQualityHigh = videoQualityHigh;
    this.videoQualityLow = videoQualityLow;
    this.videoQualityMed = videoQualityMed;
  }

  /**
   * attachToRoot behaves as in LayoutInflater: when true, the inflated layout is added to root.
   */
  @NonNull
  public static DownloadQualityOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent. The result is not attached, and layout parameters that need a parent
   * are not applied to its root.
   */
  @NonNull
  public static DownloadQualityOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadQualityOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (DownloadQualityOptionsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.download_quality_options, root, attachToRoot, bindingComponent);
  }

  /**
   * Wraps a view that was already inflated from this layout instead of inflating a new one.
   */
  public static DownloadQualityOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadQualityOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (DownloadQualityOptionsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.download_quality_options, null, false, bindingComponent);
  }

  @Deprecated
  public static DownloadQualityOptionsBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast is needed because ViewDataBinding.bind returns the general binding type.
    return (DownloadQualityOptionsBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.download_quality_options);
  }
}
