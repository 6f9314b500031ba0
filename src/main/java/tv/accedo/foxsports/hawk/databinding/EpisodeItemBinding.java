/*
 * Gives typed access to the episode_item layout: the description, title and on-air date text
 * views, the download and play status icons, the episodeCell container and one bindable
 * EpisodeCellModel. setViewModel is abstract, so how the model reaches the views is decided by the
 * concrete binding, and getViewModel just returns the stored field. The static bind and inflate
 * overloads cast the result of ViewDataBinding calls for R.layout.episode_item and supply
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.adapters.recyclerview.EpisodeCellModel;
import tv.accedo.foxsports.hawk.view.DownloadStatusIcon;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class EpisodeItemBinding extends ViewDataBinding {
  @NonNull
  public final FoxTextView description;

  @NonNull
  public final DownloadStatusIcon downloadBtn;

  @NonNull
  public final ConstraintLayout episodeCell;

  @NonNull
  public final FoxTextView episodeTitle;

  @NonNull
  public final FoxTextView onAirDate;

  @NonNull
  public final DownloadStatusIcon playBtn;

  /**
   * Stays null until setViewModel stores a model, and getViewModel returns it unchanged.
   */
  @Bindable
  public EpisodeCellModel mViewModel;

  /**
   * Parameters arrive in the order description, downloadBtn, episodeCell, episodeTitle, onAirDate,
   * playBtn. Swapping two of the same type, such as the two status icons or two text views, still
   * compiles but assigns the wrong fields.
   */
  public EpisodeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FoxTextView description, DownloadStatusIcon downloadBtn, ConstraintLayout episodeCell,
      FoxTextView episodeTitle, FoxTextView onAirDate, DownloadStatusIcon playBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.downloadBtn = downloadBtn;
    this.episodeCell = episodeCell;
    this.episodeTitle = episodeTitle;
    this.onAirDate = onAirDate;
    this.playBtn = playBtn;
  }

  /**
   * The implementing binding owns how the model is applied. This class only declares the setter
   * and exposes the stored field.
   */
  public abstract void setViewModel(@Nullable EpisodeCellModel viewModel);

  @Nullable
  public EpisodeCellModel getViewModel() {
    return mViewModel;
  }

  public static EpisodeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpisodeItemBinding bind(@NonNull View view, @Nullable Object component) {
    // bind wraps a view tree that already exists, whereas the inflate overloads create a new one.
    return (EpisodeItemBinding)ViewDataBinding.bind(component, view, R.layout.episode_item);
  }

  @NonNull
  public static EpisodeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EpisodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component, keeping one
    // inflateInternal call for the root-aware path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpisodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (EpisodeItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.episode_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static EpisodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the returned root view has no parent, and the
    // caller must add it to a container.
    return (EpisodeItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.episode_item, null, false, component);
  }
}
