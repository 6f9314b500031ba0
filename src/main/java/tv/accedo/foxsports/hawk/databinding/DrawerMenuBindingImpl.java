/*
 * Binds the drawer menu, which has no variables. The two views are mapped from the root array,
 * their tags are cleared and the binding marks itself dirty once. executeBindings only resets the
 * dirty flag. mDirtyFlags is touched only under the instance lock, so hasPendingBindings stays
 * true until the first executeBindings.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.foxsports.hawk.view.FoxTextView;

public class DrawerMenuBindingImpl extends DrawerMenuBinding {
  public long mDirtyFlags = -1L;

  public DrawerMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    // The count 2 sizes the bindings array: slot 0 holds the RecyclerView and slot 1 the logout
    // view, as the casts below expect.
    this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 2, null, null));
  }
  private DrawerMenuBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
    super(bindingComponent, roots[0], 0
        , (FoxTextView) bindings[1]
        , (RecyclerView) bindings[0]
        );
    this.logout.setTag(null);
    this.recyclerView.setTag(null);
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for every id and stores nothing.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clearing the flag is the whole pass, because no view here takes a bound value.
      mDirtyFlags = 0;
    }
  }
}
