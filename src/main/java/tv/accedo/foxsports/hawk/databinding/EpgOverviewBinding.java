/*
 * Gives typed access to the epg_overview layout: the on-now and up-next text views, the right
 * arrow image, the viewEPG card and one bindable EpgOverview.ClickHandler. The handler setter is
 * abstract. The concrete bindings store the handler, flag it dirty and, on the next rebind, route
 * clicks on the card to the handler's onTvGuide. Every static bind and inflate overload ends in a
 * ViewDataBinding call for R.layout.epg_overview and fills in
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.EpgOverview;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class EpgOverviewBinding extends ViewDataBinding {
  @NonNull
  public final FoxTextView onNow;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final FoxTextView upNext;

  @NonNull
  public final CardView viewEPG;

  /**
   * Read by getClickHandler and by executeBindings in the concrete bindings, and null until
   * setClickHandler is called.
   */
  @Bindable
  public EpgOverview.ClickHandler mClickHandler;

  /**
   * The four views arrive already cast from the mapped bindings array. Both concrete bindings pass
   * a local field count of zero because they observe no fields.
   */
  public EpgOverviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FoxTextView onNow, ImageView rightArrow, FoxTextView upNext, CardView viewEPG) {
    super(_bindingComponent, _root, _localFieldCount);
    this.onNow = onNow;
    this.rightArrow = rightArrow;
    this.upNext = upNext;
    this.viewEPG = viewEPG;
  }

  /**
   * Implementations take effect on the next rebind: the card's click listener is replaced there,
   * not inside this call.
   */
  public abstract void setClickHandler(@Nullable EpgOverview.ClickHandler clickHandler);

  @Nullable
  public EpgOverview.ClickHandler getClickHandler() {
    return mClickHandler;
  }

  public static EpgOverviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpgOverviewBinding bind(@NonNull View view, @Nullable Object component) {
    return (EpgOverviewBinding)ViewDataBinding.bind(component, view, R.layout.epg_overview);
  }

  @NonNull
  public static EpgOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EpgOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload, so both inflation paths share the same
    // inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EpgOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (EpgOverviewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.epg_overview, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static EpgOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no root, the returned view has no parent until the caller adds it to a container.
    return (EpgOverviewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.epg_overview, null, false, component);
  }
}
