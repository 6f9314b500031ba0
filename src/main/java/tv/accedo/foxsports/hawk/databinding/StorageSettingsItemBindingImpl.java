/*
 * Concrete binding for the storage settings item that locates views but writes no data to them:
 * executeBindings only clears the dirty flags, and setVariable stores nothing. The public
 * constructor maps the tree into 11 slots by view id. The private constructor passes slots 1 to 10
 * to the superclass, keeps slot 0 as the root layout, then tags the root and schedules a first
 * pass.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;

public class StorageSettingsItemBindingImpl extends StorageSettingsItemBinding {
  /**
   * View id to slot index for mapBindings; R.id.usedSpace maps to 2, so bindings[2] becomes
   * usedSpace.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static  {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.availableSpaceIndicator, 1);
    sViewsWithIds.put(R.id.usedSpace, 2);
    sViewsWithIds.put(R.id.guideline, 3);
    sViewsWithIds.put(R.id.freeSpace, 4);
    sViewsWithIds.put(R.id.appStorageUsageLabel, 5);
    sViewsWithIds.put(R.id.appStorageUsageValue, 6);
    sViewsWithIds.put(R.id.allocatedStorageLabel, 7);
    sViewsWithIds.put(R.id.allocatedStorageValue, 8);
    sViewsWithIds.put(R.id.allocatedStorageSeekbar, 9);
    sViewsWithIds.put(R.id.warningMessage, 10);
  }

  /**
   * All bits are set, so hasPendingBindings is true until a pass runs; invalidateAll then sets it
   * to 0x1.
   */
  public long mDirtyFlags = -1L;

  // views
  @NonNull
  public final ConstraintLayout rootLayout;

  public StorageSettingsItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }
  private StorageSettingsItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots follow sViewsWithIds, not parameter order: bindings[7] is allocatedStorageLabel and
    // bindings[9] is the seek bar.
    super(bindingComponent, root, 0
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[7]
        , (android.widget.SeekBar) bindings[9]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[8]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[5]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[6]
        , (android.view.View) bindings[1]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[4]
        , (androidx.constraintlayout.widget.Guideline) bindings[3]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[2]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[10]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag the root was located by during mapping.
    this.rootLayout.setTag(null);
    // Stores this binding on the root so it can be found from the view later.
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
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
    // No fields are observed, so nothing here triggers a rebind.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      // Any id reports success, though nothing is stored.
      return true;
  }

}
