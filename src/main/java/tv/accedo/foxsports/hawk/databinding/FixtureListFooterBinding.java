/*
 * Holds the data-binding views for the fixture_list_footer layout: an arrow image and a text view.
 * It declares no bindable variables, so callers set these views directly. Instances come from the
 * static inflate overloads or from bind on an inflated view. The overloads without a component use
 * DataBindingUtil's default component.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class FixtureListFooterBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final FoxTextView text;

  public FixtureListFooterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrow, FoxTextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    // Both references are final and fixed at construction, so they point at the same footer views
    // for the binding's life.
    this.arrow = arrow;
    this.text = text;
  }

  @NonNull
  public static FixtureListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the footer
    // later.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FixtureListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fixture_list_footer, root, attachToRoot, component);
  }

  @NonNull
  public static FixtureListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FixtureListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.fixture_list_footer, null, false, component);
  }

  public static FixtureListFooterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FixtureListFooterBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from fixture_list_footer, since the result is cast to this type.
    return (FixtureListFooterBinding)bind(component, view, R.layout.fixture_list_footer);
  }
}
