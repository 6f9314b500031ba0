/*
 * Wires an EpgOverview.ClickHandler to the viewEPG card of the epg_overview layout.
 * setClickHandler stores the handler, sets dirty bit 0x1, notifies observers with id 4 and
 * requests a rebind. executeBindings later takes the flags under the lock. When the handler bit or
 * the invalidate bit 0x2 is set, it installs a reusable listener that calls the handler's
 * onTvGuide. The onNow, upNext and rightArrow views are only looked up by id and are never
 * written.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;

public class EpgOverviewBindingImpl extends EpgOverviewBinding {
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Maps the ids of views that carry no binding expression to slots 2 to 4, so mapBindings can
    // place them in the array by id.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.onNow, 2);
    sViewsWithIds.put(R.id.upNext, 3);
    sViewsWithIds.put(R.id.rightArrow, 4);
  }
  // views
  @NonNull
  public final android.widget.LinearLayout mboundView0;
  // variables
  public EpgOverviewBindingImpl.OnClickListenerImpl mClickHandlerOnTvGuideAndroidViewViewOnClickListener;
  public long mDirtyFlags = -1L;

  public EpgOverviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: 0 is the root LinearLayout, 1 the card, 2 onNow, 3 upNext and 4 rightArrow,
    // matching the casts in the private constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }
  private EpgOverviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[2]
        , (android.widget.ImageView) bindings[4]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[3]
        , (androidx.cardview.widget.CardView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.viewEPG.setTag(null);
    // Stores this binding in the root's dataBinding tag, where the data binding library finds the
    // binding for the view.
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only bit 0x2, which both 0x3 checks match, so the next pass rebuilds the card's
        // listener even if no handler was ever set.
        mDirtyFlags = 0x2L;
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
    boolean variableSet = true;
    // 4 is the id that setClickHandler passes to notifyPropertyChanged. Other ids return false.
    if (4 == variableId) {
      setClickHandler((tv.accedo.foxsports.hawk.view.EpgOverview.ClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setClickHandler(@Nullable tv.accedo.foxsports.hawk.view.EpgOverview.ClickHandler ClickHandler) {
    this.mClickHandler = ClickHandler;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the flags in one locked step means a handler set during this pass
      // raises a fresh bit for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    tv.accedo.foxsports.hawk.view.EpgOverview.ClickHandler clickHandler = mClickHandler;
    tv.accedo.foxsports.hawk.databinding.EpgOverviewBindingImpl.OnClickListenerImpl ClickHandlerOnTvGuideAndroidViewViewOnClickListener = null;

    if ((dirtyFlags & 0x3L) != 0) {

        // With a null handler the local stays null, and the card's click listener is removed.
        // Otherwise the one cached wrapper receives the new handler.
        if (clickHandler != null) {
          // read ClickHandler::onTvGuide
          ClickHandlerOnTvGuideAndroidViewViewOnClickListener = (((mClickHandlerOnTvGuideAndroidViewViewOnClickListener == null) ? (mClickHandlerOnTvGuideAndroidViewViewOnClickListener = new EpgOverviewBindingImpl.OnClickListenerImpl()) : mClickHandlerOnTvGuideAndroidViewViewOnClickListener).setValue(clickHandler));
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      this.viewEPG.setOnClickListener(ClickHandlerOnTvGuideAndroidViewViewOnClickListener);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    public tv.accedo.foxsports.hawk.view.EpgOverview.ClickHandler value;
    public OnClickListenerImpl setValue(tv.accedo.foxsports.hawk.view.EpgOverview.ClickHandler value) {
      this.value = value;
      // Returning null for a null handler lets the result go straight to setOnClickListener.
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // Each click on the card calls onTvGuide, with the clicked view, on the handler stored most
      // recently.
      this.value.onTvGuide(arg0); 
    }
  }
}
