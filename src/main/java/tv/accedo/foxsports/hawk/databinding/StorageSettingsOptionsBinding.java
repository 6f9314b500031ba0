/*
 * Gives typed access to the two views of the storage_settings_options layout: a title text and a
 * StorageSettingsItem. Inflating or binding goes through ViewDataBinding with that layout id,
 * using the default binding component unless one is passed. StorageSettingsOptionsBindingImpl
 * supplies the views, and the constructor only stores them.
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
import tv.accedo.foxsports.hawk.view.StorageSettingsItem;

public abstract class StorageSettingsOptionsBinding extends ViewDataBinding {
  @NonNull
  public final StorageSettingsItem storageSettings;

  @NonNull
  public final FoxTextView storageSettingsTitle;

  /**
   * Stores both views; the subclass passes its first root view and 0 for _localFieldCount.
   */
  public StorageSettingsOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StorageSettingsItem storageSettings, FoxTextView storageSettingsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.storageSettings = storageSettings;
    this.storageSettingsTitle = storageSettingsTitle;
  }

  /**
   * root supplies layout parameters and, when attachToRoot is true, receives the new tree.
   */
  @NonNull
  public static StorageSettingsOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static StorageSettingsOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StorageSettingsOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Shared end point for the parented inflate; inflateInternal returns the binding for the
    // inflated layout.
    return ViewDataBinding.<StorageSettingsOptionsBinding>inflateInternal(inflater, R.layout.storage_settings_options, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static StorageSettingsOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StorageSettingsOptionsBinding>inflateInternal(inflater, R.layout.storage_settings_options, null, false, component);
  }

  /**
   * Wraps a tree that is already inflated, using the default component.
   */
  public static StorageSettingsOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StorageSettingsOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts whatever binding the base finds for this layout id on the view.
    return (StorageSettingsOptionsBinding)bind(component, view, R.layout.storage_settings_options);
  }
}
