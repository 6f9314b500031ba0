/*
 * Abstract binding for the single_choice_settings_item layout, exposing a check icon ImageView and
 * a FoxTextView title. It holds no variables, so it only gives typed access to those two views.
 * All inflate and bind overloads end in ViewDataBinding with R.layout.single_choice_settings_item,
 * and those without a component use DataBindingUtil.getDefaultComponent().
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

public abstract class SingleChoiceSettingsItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final FoxTextView title;

  /**
   * Views are passed as checkIcon then title; SingleChoiceSettingsItemBindingImpl fills them from
   * slots 1 and 0.
   */
  public SingleChoiceSettingsItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView checkIcon, FoxTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkIcon = checkIcon;
    this.title = title;
  }

  @NonNull
  public static SingleChoiceSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component in place of an explicit one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SingleChoiceSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and, when attachToRoot is true, adds it to root.
    return ViewDataBinding.<SingleChoiceSettingsItemBinding>inflateInternal(inflater, R.layout.single_choice_settings_item, root, attachToRoot, component);
  }

  @NonNull
  public static SingleChoiceSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SingleChoiceSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the new views stay detached.
    return ViewDataBinding.<SingleChoiceSettingsItemBinding>inflateInternal(inflater, R.layout.single_choice_settings_item, null, false, component);
  }

  public static SingleChoiceSettingsItemBinding bind(@NonNull View view) {
    // Wraps existing views of this layout; it goes through the overload below with the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SingleChoiceSettingsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for a view that was already inflated from this layout.
    return (SingleChoiceSettingsItemBinding)bind(component, view, R.layout.single_choice_settings_item);
  }
}
