/*
 * Concrete binding for storage_settings_options, whose top-level views arrive as an array. It maps
 * them into two slots, passing slot 0 as the title and slot 1 as the storage item, and binds no
 * data beyond clearing dirty flags.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class StorageSettingsOptionsBindingImpl extends StorageSettingsOptionsBinding {
  public long mDirtyFlags = -1L;

  public StorageSettingsOptionsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View[] roots) {
    this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 2, null, null));
  }
  private StorageSettingsOptionsBindingImpl(DataBindingComponent bindingComponent, View[] roots,
      Object[] bindings) {
    // roots[0] serves as the binding's root view.
    super(bindingComponent, roots[0], 0
        , (tv.accedo.foxsports.hawk.view.StorageSettingsItem) bindings[1]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[0]
        );
    // Clears the tags the two views were located by during mapping.
    this.storageSettings.setTag(null);
    this.storageSettingsTitle.setTag(null);
    // Tags each root view with this binding so it can be found from any of them.
    setRootTag(roots);
    // Schedules a first pass that clears the flags.
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      // Returns true for any id without storing a value.
      return true;
  }
}
