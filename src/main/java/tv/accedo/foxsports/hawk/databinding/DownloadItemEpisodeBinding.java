/*
 * Declares the view holder for the download_item_episode layout. The status icon, status message,
 * episode title and publish date views arrive through the constructor and are kept as final
 * fields. One bindable variable, a DownloadItemViewModel, is read through getViewModel and written
 * through the abstract setViewModel, which a subclass uses to watch the model and push its values
 * to the views. Every static inflate and bind factory routes to ViewDataBinding with
 * R.layout.download_item_episode, and passes DataBindingUtil's default component when none is
 * given.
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
import tv.accedo.foxsports.hawk.offline.DownloadItemViewModel;
import tv.accedo.foxsports.hawk.view.DownloadStatusIcon;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class DownloadItemEpisodeBinding extends ViewDataBinding {
  @NonNull
  public final DownloadStatusIcon downloadStatusBtn;

  @NonNull
  public final FoxTextView downloadStatusMessage;

  @NonNull
  public final FoxTextView episodeTitle;

  @NonNull
  public final FoxTextView publishDate;

  /**
   * Null until a model is set; getViewModel returns it as stored.
   */
  @Bindable
  public DownloadItemViewModel mViewModel;

  public DownloadItemEpisodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DownloadStatusIcon downloadStatusBtn, FoxTextView downloadStatusMessage,
      FoxTextView episodeTitle, FoxTextView publishDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadStatusBtn = downloadStatusBtn;
    this.downloadStatusMessage = downloadStatusMessage;
    this.episodeTitle = episodeTitle;
    this.publishDate = publishDate;
  }

  /**
   * Implementations decide how the model's later changes reach the views, so set it through this
   * method, not the field.
   */
  public abstract void setViewModel(@Nullable DownloadItemViewModel viewModel);

  @Nullable
  public DownloadItemViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static DownloadItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or in the null-parent form below, so the layout id appears
    // only in these two calls and in bind.
    return ViewDataBinding.<DownloadItemEpisodeBinding>inflateInternal(inflater, R.layout.download_item_episode, root, attachToRoot, component);
  }

  @NonNull
  public static DownloadItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DownloadItemEpisodeBinding>inflateInternal(inflater, R.layout.download_item_episode, null, false, component);
  }

  public static DownloadItemEpisodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DownloadItemEpisodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a view that was inflated from download_item_episode.
    return (DownloadItemEpisodeBinding)bind(component, view, R.layout.download_item_episode);
  }
}
