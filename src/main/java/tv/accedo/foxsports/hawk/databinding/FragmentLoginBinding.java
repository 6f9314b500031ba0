/*
 * Declares the binding for the login layout. It holds final references to the ten views the layout
 * exposes and keeps one bindable click handler whose setter a subclass supplies. Static methods
 * inflate R.layout.fragment_login or attach to an already inflated view.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.fragment.LoginFragment;
import tv.accedo.foxsports.hawk.view.FoxButton;
import tv.accedo.foxsports.hawk.view.FoxEditText;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cancelAction;

  @NonNull
  public final FoxTextView footer;

  @NonNull
  public final FoxTextView forgotPwd;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final FoxEditText password;

  @NonNull
  public final FoxButton signinButton;

  @NonNull
  public final FoxTextView subtitle;

  @NonNull
  public final FoxTextView title;

  @NonNull
  public final FoxEditText username;

  /**
   * Only getClickHandler reads this field here. Assigning it directly instead of through
   * setClickHandler bypasses whatever the subclass setter does.
   */
  @Bindable
  public LoginFragment.ClickHandler mClickHandler;

  /**
   * Views are assigned by parameter position, so a subclass must pass each one already cast and in
   * order. Swapping two FoxEditText or FoxTextView arguments still compiles but binds the wrong
   * view to each field.
   */
  public FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cancelAction, FoxTextView footer, FoxTextView forgotPwd, ProgressBar loader,
      ImageView logo, FoxEditText password, FoxButton signinButton, FoxTextView subtitle,
      FoxTextView title, FoxEditText username) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelAction = cancelAction;
    this.footer = footer;
    this.forgotPwd = forgotPwd;
    this.loader = loader;
    this.logo = logo;
    this.password = password;
    this.signinButton = signinButton;
    this.subtitle = subtitle;
    this.title = title;
    this.username = username;
  }

  /**
   * Implemented by the concrete binding; the annotation allows a null handler.
   */
  public abstract void setClickHandler(@Nullable LoginFragment.ClickHandler clickHandler);

  @Nullable
  public LoginFragment.ClickHandler getClickHandler() {
    return mClickHandler;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Variants without a component use DataBindingUtil.getDefaultComponent() and end in
    // inflateInternal with the login layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attachment, the caller receives a detached view tree and must add
    // getRoot() to a container itself.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
  }

  public static FragmentLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches a binding to a view tree inflated elsewhere; the cast expects that tree to come
    // from the login layout.
    return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
  }
}
