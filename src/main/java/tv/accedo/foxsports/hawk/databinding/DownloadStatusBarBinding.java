/*
 * Base type for the download status bar layout. It holds a divider, a progress bar typed as a
 * plain View, the queue status text and a right-arrow image. The static inflate and bind overloads
 * all resolve to R.layout.download_status_bar through ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind. The overloads without a component take
 * DataBindingUtil.getDefaultComponent(). The concrete subclass supplies the views.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class DownloadStatusBarBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final View downloadProgressBar;

  @NonNull
  public final FoxTextView downloadQueueStatus;

  @NonNull
  public final ImageView rightArrow;

  /**
   * The views come from the subclass's mapped bindings array. _localFieldCount is how many
   * observable slots the subclass registers.
   */
  public DownloadStatusBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, View downloadProgressBar, FoxTextView downloadQueueStatus,
      ImageView rightArrow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.downloadProgressBar = downloadProgressBar;
    this.downloadQueueStatus = downloadQueueStatus;
    this.rightArrow = rightArrow;
  }

  /**
   * attachToRoot behaves as in LayoutInflater: when true, the inflated bar is added to root.
   */
  @NonNull
  public static DownloadStatusBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the bar is not attached and parent-dependent layout parameters on
   * its root are not applied.
   */
  @NonNull
  public static DownloadStatusBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadStatusBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (DownloadStatusBarBinding)ViewDataBinding.inflateInternal(inflater, R.layout.download_status_bar, root, attachToRoot, bindingComponent);
  }

  /**
   * Wraps an already inflated view of this layout instead of inflating a new one.
   */
  public static DownloadStatusBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadStatusBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (DownloadStatusBarBinding)ViewDataBinding.inflateInternal(inflater, R.layout.download_status_bar, null, false, bindingComponent);
  }

  @Deprecated
  public static DownloadStatusBarBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast narrows the general binding type that ViewDataBinding.bind returns.
    return (DownloadStatusBarBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.download_status_bar);
  }
}
