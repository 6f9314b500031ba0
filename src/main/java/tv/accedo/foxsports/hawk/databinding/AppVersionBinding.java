/*
 * Declares the typed data-binding class for the app_version layout, holding two text views, the
 * version value and its label, as final fields set once in the constructor. The static inflate
 * overloads build the layout and return this type, while bind attaches to a view that is already
 * inflated. Each overload without a component fetches DataBindingUtil's default component and
 * delegates to its deprecated counterpart.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class AppVersionBinding extends ViewDataBinding {
    @NonNull
    public final FoxTextView appVersion;
    @NonNull
    public final FoxTextView appVersionLabel;

    /**
     * Parameter order is value first, then label; subclasses must pass the mapped views in this
     * order, not in layout order.
     */
    public AppVersionBinding(Object dataBindingComponent, View root, int localFieldCount, FoxTextView appVersion, FoxTextView appVersionLabel) {
        super(dataBindingComponent, root, localFieldCount);
        this.appVersion = appVersion;
        this.appVersionLabel = appVersionLabel;
    }

    @NonNull
    public static AppVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AppVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dataBindingComponent) {
        // With attachToRoot true the inflated view is added to root at once; with false, root is
        // used only for layout parameters.
        return (AppVersionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.app_version, root, attachToRoot, dataBindingComponent);
    }

    @NonNull
    public static AppVersionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AppVersionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object dataBindingComponent) {
        // No parent is given, so layout parameters on the root element are ignored and the view is
        // returned detached.
        return (AppVersionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.app_version, null, false, dataBindingComponent);
    }

    public static AppVersionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AppVersionBinding bind(@NonNull View view, @Nullable Object dataBindingComponent) {
        // Reuses a binding already stored on the view when there is one; otherwise it builds one
        // for app_version, so the view must come from that layout.
        return (AppVersionBinding) ViewDataBinding.bind(dataBindingComponent, view, R.layout.app_version);
    }
}
