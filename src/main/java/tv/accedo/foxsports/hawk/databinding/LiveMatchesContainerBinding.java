/*
 * Gives typed access to the live_matches_container layout, whose root is a LinearLayout exposed as
 * title. Its static factories inflate that layout or wrap an existing view via ViewDataBinding.
 * DataBindingUtil's default component fills in when none is passed. No layout variables are
 * declared.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;

public abstract class LiveMatchesContainerBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout title;

    /**
     * The concrete subclass passes 0 local fields, as nothing here is observed.
     */
    public LiveMatchesContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
    }

    @NonNull
    public static LiveMatchesContainerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component to the overload holding the layout id.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LiveMatchesContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is unattached and lacks container params.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LiveMatchesContainerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.live_matches_container, null, false, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static LiveMatchesContainerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.live_matches_container, root, attachToRoot, bindingComponent);
    }

    public static LiveMatchesContainerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LiveMatchesContainerBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // The cast assumes the view came from live_matches_container.
        return (LiveMatchesContainerBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.live_matches_container);
    }
}
