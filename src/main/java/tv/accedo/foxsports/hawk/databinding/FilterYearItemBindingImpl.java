/*
 * Binds one year cell of a filter list. The year string goes into the text view, and the root
 * frame gets an underline background unless the cell is marked last. Setters store the value, set
 * a dirty bit under the object's lock and request a rebind. executeBindings later takes and clears
 * the bits, then writes only the views whose inputs changed. invalidateAll marks everything dirty,
 * and the constructor calls it to force the first full bind.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import tv.accedo.foxsports.hawk.R;

public class FilterYearItemBindingImpl extends FilterYearItemBinding {
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

  static  {
    // The container has an id but no expression, so it is mapped by id into slot 2, after the root
    // (0) and the year text (1).
    sViewsWithIds.put(R.id.contentContainer, 2);
  }

  // views
  @NonNull
  public final android.widget.FrameLayout rootFrame;

  @NonNull
  public final tv.accedo.foxsports.hawk.view.FoxTextView yearText;

  public FilterYearItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private FilterYearItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[2]
        );
    this.rootFrame = (android.widget.FrameLayout) bindings[0];
    this.rootFrame.setTag(null);
    this.yearText = (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[1];
    this.yearText.setTag(null);
    // Tags the root with this binding so a later bind or getBinding on the same view finds it.
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigned rather than OR'd: bit 0x8 alone stands for every input, and executeBindings
        // tests it together with each field's bit.
        mDirtyFlags = 0x8L;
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
  public boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 18 and 35 are the ids these setters notify; any unknown id returns false, telling the caller
    // this layout has no such variable.
    if (18 == variableId) {
      setIsLastCell((boolean) variable);
    }
    else if (35 == variableId) {
      setYear((String) variable);
    }
    else if (17 == variableId) {
      setIsFirstCell((boolean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setYear(@Nullable String Year) {
    this.mYear = Year;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(35);
    super.requestRebind();
  }

  @Override
  public void setIsFirstCell(boolean IsFirstCell) {
    this.mIsFirstCell = IsFirstCell;
  }

  @Override
  public void setIsLastCell(boolean IsLastCell) {
    this.mIsLastCell = IsLastCell;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(18);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long DIRTY_FLAGS;
    synchronized(this) {
      // Copying and clearing under the lock means a setter running meanwhile leaves fresh bits for
      // the next pass instead of losing them.
      DIRTY_FLAGS = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // localize variables for thread safety
    // isLastCell
    boolean IsLastCell = mIsLastCell;
    // year
    String Year = mYear;
    // rootFrame background
    Drawable rootFrameAndroidBackgroundDrawable = null;

    // Mask 0x9 is the isLastCell bit plus the all bit; after setYear alone the flags are 0x2, so
    // the background is untouched and only the 0xa text mask matches.
    if ((DIRTY_FLAGS & 0x9L) != 0) {
      if ((DIRTY_FLAGS & 0x9L) != 0) {
        DIRTY_FLAGS |= IsLastCell ? 0x20L : 0x10L;
      }
      // every cell but the last one is underlined
      if (!IsLastCell) {
        // For the last cell the drawable stays null, so the adapter below clears the background.
        rootFrameAndroidBackgroundDrawable = AppCompatResources.getDrawable(rootFrame.getContext(), R.drawable.underline);
      }
    }

    if ((DIRTY_FLAGS & 0x9L) != 0) {
        ViewBindingAdapter.setBackground(this.rootFrame, rootFrameAndroidBackgroundDrawable);
    }
    if ((DIRTY_FLAGS & 0xaL) != 0) {
        TextViewBindingAdapter.setText(this.yearText, Year);
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): isLastCell
      flag 1 (0x2L): year
      flag 3 (0x8L): all, set by invalidateAll
    flag mapping end*/
}
