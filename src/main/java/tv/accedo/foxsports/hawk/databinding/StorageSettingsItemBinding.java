/*
 * Gives typed access to the views of the storage_settings_item layout: the allocated-storage
 * label, value and seek bar, the app-storage usage label and value, used and free space texts, an
 * available-space indicator, a guideline and a warning message. The inflate overloads build the
 * layout, and the bind overloads wrap a view tree that is already inflated. Both paths go through
 * ViewDataBinding with the layout id, using the default binding component unless one is passed.
 * StorageSettingsItemBindingImpl finds the views and hands them to the constructor, which only
 * stores them.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class StorageSettingsItemBinding extends ViewDataBinding {
  @NonNull
  public final FoxTextView allocatedStorageLabel;

  @NonNull
  public final SeekBar allocatedStorageSeekbar;

  @NonNull
  public final FoxTextView allocatedStorageValue;

  @NonNull
  public final FoxTextView appStorageUsageLabel;

  @NonNull
  public final FoxTextView appStorageUsageValue;

  @NonNull
  public final View availableSpaceIndicator;

  @NonNull
  public final FoxTextView freeSpace;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final FoxTextView usedSpace;

  @NonNull
  public final FoxTextView warningMessage;

  /**
   * Keeps the views as passed; _localFieldCount is forwarded to the base, and the subclass passes
   * 0 because no observable fields are tracked.
   */
  public StorageSettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FoxTextView allocatedStorageLabel, SeekBar allocatedStorageSeekbar,
      FoxTextView allocatedStorageValue, FoxTextView appStorageUsageLabel,
      FoxTextView appStorageUsageValue, View availableSpaceIndicator, FoxTextView freeSpace,
      Guideline guideline, FoxTextView usedSpace, FoxTextView warningMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allocatedStorageLabel = allocatedStorageLabel;
    this.allocatedStorageSeekbar = allocatedStorageSeekbar;
    this.allocatedStorageValue = allocatedStorageValue;
    this.appStorageUsageLabel = appStorageUsageLabel;
    this.appStorageUsageValue = appStorageUsageValue;
    this.availableSpaceIndicator = availableSpaceIndicator;
    this.freeSpace = freeSpace;
    this.guideline = guideline;
    this.usedSpace = usedSpace;
    this.warningMessage = warningMessage;
  }

  /**
   * With attachToRoot true the new tree is added to root; with false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static StorageSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * No parent is given, so the root view gets no layout parameters from one.
   */
  @NonNull
  public static StorageSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StorageSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parented inflate overload ends here; inflateInternal inflates the layout id and returns
    // the binding created for it.
    return ViewDataBinding.<StorageSettingsItemBinding>inflateInternal(inflater, R.layout.storage_settings_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static StorageSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StorageSettingsItemBinding>inflateInternal(inflater, R.layout.storage_settings_item, null, false, component);
  }

  public static StorageSettingsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StorageSettingsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id on the given view and casts it, so the view must
    // carry this layout.
    return (StorageSettingsItemBinding)bind(component, view, R.layout.storage_settings_item);
  }
}
