/*
 * Connects an EpgOverview.ClickHandler to the viewEPG card. Its fields, masks and id mapping
 * follow EpgOverviewBindingImpl exactly. A handler given to setClickHandler raises dirty bit 0x1
 * and triggers a rebind, while invalidateAll raises bit 0x2. Either bit makes executeBindings put
 * a cached wrapper on the card, and that wrapper forwards clicks to onTvGuide. Only the card and
 * the root layout are written. The text views and the arrow are located by id and otherwise left
 * alone.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;

public class EpgOverviewBindingSw600dpImpl extends EpgOverviewBinding {
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Views that have ids but no bound expression get fixed slots 2, 3 and 4 here, and mapBindings
    // uses this table to fill them in.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.onNow, 2);
    sViewsWithIds.put(R.id.upNext, 3);
    sViewsWithIds.put(R.id.rightArrow, 4);
  }
  // views
  @NonNull
  public final android.widget.LinearLayout mboundView0;
  // variables
  public EpgOverviewBindingSw600dpImpl.OnClickListenerImpl mClickHandlerOnTvGuideAndroidViewViewOnClickListener;
  public long mDirtyFlags = -1L;

  public EpgOverviewBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array holds five entries: the root LinearLayout at 0, the card at 1, then onNow, upNext
    // and rightArrow, as cast in the private constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }
  private EpgOverviewBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[2]
        , (android.widget.ImageView) bindings[4]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[3]
        , (androidx.cardview.widget.CardView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.viewEPG.setTag(null);
    // Registers this binding under the dataBinding tag on the root, which is how the data binding
    // library finds it from the view.
    root.setTag(androidx.databinding.library.R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 is not used by the setter but matches 0x3, so after invalidation the card
        // listener is rebuilt whether or not a handler exists.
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
    // Only id 4, the same id notifyPropertyChanged gets in setClickHandler, is accepted. Anything
    // else returns false with no effect.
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
    // The copy and the reset happen under one lock, so a concurrent setClickHandler leaves its bit
    // for a later pass instead of having it wiped.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    tv.accedo.foxsports.hawk.view.EpgOverview.ClickHandler clickHandler = mClickHandler;
    tv.accedo.foxsports.hawk.databinding.EpgOverviewBindingSw600dpImpl.OnClickListenerImpl ClickHandlerOnTvGuideAndroidViewViewOnClickListener = null;

    if ((dirtyFlags & 0x3L) != 0) {

        // A null handler yields a null listener and clears the card's click handling. A non-null
        // one is stored in the single reused wrapper.
        if (clickHandler != null) {
          // read ClickHandler::onTvGuide
          ClickHandlerOnTvGuideAndroidViewViewOnClickListener = (((mClickHandlerOnTvGuideAndroidViewViewOnClickListener == null) ? (mClickHandlerOnTvGuideAndroidViewViewOnClickListener = new EpgOverviewBindingSw600dpImpl.OnClickListenerImpl()) : mClickHandlerOnTvGuideAndroidViewViewOnClickListener).setValue(clickHandler));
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
      // A null result for a null handler can be passed as-is to setOnClickListener.
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // Calls onTvGuide on the most recently stored handler, passing the card that was clicked.
      this.value.onTvGuide(arg0); 
    }
  }
}
