/*
 * Gives typed access to the livenow_page layout: an EPG overview, a player container and a
 * LinearLayout for tabbed carousels. Its static factories inflate the layout or wrap an existing
 * view through ViewDataBinding, using DataBindingUtil's default component when none is supplied.
 * No layout variables are declared, so the binding serves as a view holder.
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
import tv.accedo.foxsports.hawk.playback.PlayerContainer;
import tv.accedo.foxsports.hawk.view.EpgOverview;

public abstract class LivenowPageBinding extends ViewDataBinding {

    @NonNull
    public final EpgOverview epgOverview;

    @NonNull
    public final PlayerContainer playerContainer;

    @NonNull
    public final LinearLayout tabbedCarousels;

    /**
     * The concrete subclass passes 0 local fields because the layout observes nothing.
     */
    public LivenowPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
        EpgOverview epgOverview, PlayerContainer playerContainer, LinearLayout tabbedCarousels) {
        super(_bindingComponent, _root, _localFieldCount);
        this.epgOverview = epgOverview;
        this.playerContainer = playerContainer;
        this.tabbedCarousels = tabbedCarousels;
    }

    @NonNull
    public static LivenowPageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component to the overload that holds the layout id.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LivenowPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is not attached and gets no container params.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LivenowPageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.livenow_page, null, false, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static LivenowPageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // root and attachToRoot reach the inflater unchanged.
        return ViewDataBinding.inflateInternal(inflater, R.layout.livenow_page, root, attachToRoot, bindingComponent);
    }

    public static LivenowPageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LivenowPageBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast assumes the view was inflated from livenow_page.
        return (LivenowPageBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.livenow_page);
    }
}
