/*
 * Declares the view handles of the settings layout (a toolbar, its title and the container that
 * holds settings items) and the static ways to get a binding for it. The inflate overloads create
 * the views from R.layout.fragment_settings, and bind attaches to a view tree that already exists.
 * The overloads without a component fall back to DataBindingUtil's default component.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class FragmentSettingsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout settingsItemContainer;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final FoxTextView toolbarTitle;
    public FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout settingsItemContainer, Toolbar toolbar, FoxTextView toolbarTitle) {
        // localFieldCount sizes the base class's table of observed objects;
        // FragmentSettingsBindingImpl passes 0 because it observes nothing.
        super(_bindingComponent, _root, _localFieldCount);
        this.settingsItemContainer = settingsItemContainer;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal returns the concrete binding for the layout, and the cast assumes that
        // binding extends this class. When a parent is given but attachToRoot is false, the parent
        // only supplies layout parameters.
        return (FragmentSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller has to add the returned
        // root view to a hierarchy.
        return (FragmentSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
    }
    public static FragmentSettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentSettingsBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Binds to an existing tree whose root was inflated from fragment_settings and casts the
        // result to this type.
        return (FragmentSettingsBinding) ViewDataBinding.bind(component, view, R.layout.fragment_settings);
    }
}
