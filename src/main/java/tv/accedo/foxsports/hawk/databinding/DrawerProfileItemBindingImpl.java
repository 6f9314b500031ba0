/*
 * Binds a SideMenuElement and a click listener onto the drawer profile row. Each setter stores its
 * value, sets a dirty bit, notifies observers and requests a rebind. executeBindings later copies
 * the item's icon URL and display text into the views and wraps the listener for the root layout.
 * Bit 0x1 marks the handler, 0x2 the item and 0x4 a full invalidate, so the masks 0x5 and 0x6
 * select which views are refreshed.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

public class DrawerProfileItemBindingImpl extends DrawerProfileItemBinding {
  // views
  @NonNull
  public final android.widget.RelativeLayout mboundView0;
  // variables
  public DrawerProfileItemBindingImpl.OnClickListenerImpl mHandlerOnClickAndroidViewViewOnClickListener;
  public long mDirtyFlags = -1L;

  public DrawerProfileItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots are mapped: slot 0 is the root RelativeLayout, slot 1 the icon and slot 2 the
    // title, matching the casts in the private constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null));
  }
  private DrawerProfileItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (tv.accedo.foxsports.hawk.view.FoxImageView) bindings[1]
        , (tv.accedo.foxsports.hawk.view.FoxTextView) bindings[2]
        );
    this.icon.setTag(null);
    this.itemTitle.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding in the root's dataBinding tag, which is where the data binding library
    // looks up the binding for a view.
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the bit that neither setter uses, and it satisfies both masks 0x5 and 0x6, so
        // every view is rewritten on the next pass.
        mDirtyFlags = 0x4L;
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
    // Each id matches the one its setter passes to notifyPropertyChanged. Any other id returns
    // false and changes nothing.
    if (12 == variableId) {
      setHandler((android.view.View.OnClickListener) variable);
    }
    else if (21 == variableId) {
      setItem((tv.accedo.foxsports.hawk.model.SideMenuElement) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setHandler(@Nullable android.view.View.OnClickListener Handler) {
    this.mHandler = Handler;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }
  @Override
  public void setItem(@Nullable tv.accedo.foxsports.hawk.model.SideMenuElement Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(21);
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
      // Reading and zeroing the flags in one locked step means a setter that runs during this pass
      // raises a bit for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    android.view.View.OnClickListener handler = mHandler;
    tv.accedo.foxsports.hawk.model.SideMenuElement item = mItem;
    java.lang.String itemIconUrl = null;
    tv.accedo.foxsports.hawk.databinding.DrawerProfileItemBindingImpl.OnClickListenerImpl HandlerOnClickAndroidViewViewOnClickListener = null;
    java.lang.String itemDisplayText = null;

    // For example, after only setItem the flags are 0x2: 0x2 & 0x6 is nonzero, so the item is
    // read, while 0x2 & 0x5 is zero, so the listener is left untouched.
    if ((dirtyFlags & 0x6L) != 0) {

        if (item != null) {
          // read item.iconUrl
          itemIconUrl = item.getIconUrl();
          // read item.displayText
          itemDisplayText = item.getDisplayText();
        }
    }
    if ((dirtyFlags & 0x5L) != 0) {

        // A single wrapper is created and then reused. With a null handler the local stays null,
        // so the root layout's click listener is cleared below.
        if (handler != null) {
          // read handler::onClick
          HandlerOnClickAndroidViewViewOnClickListener = (((mHandlerOnClickAndroidViewViewOnClickListener == null) ? (mHandlerOnClickAndroidViewViewOnClickListener = new DrawerProfileItemBindingImpl.OnClickListenerImpl()) : mHandlerOnClickAndroidViewViewOnClickListener).setValue(handler));
        }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      this.icon.setImageUrl(itemIconUrl);
      // A null item leaves both values null, so the icon gets a null URL and the title is set to
      // null text.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemTitle, itemDisplayText);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      this.mboundView0.setOnClickListener(HandlerOnClickAndroidViewViewOnClickListener);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    public android.view.View.OnClickListener value;
    /**
     * Returning null for a null value lets the result go straight to setOnClickListener to clear
     * it.
     */
    public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // Forwards the clicked view to the listener passed most recently to setValue.
      this.value.onClick(arg0); 
    }
  }
}
