package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.mediarouter.app.MediaRouteButton;

import tv.accedo.foxsports.hawk.R;

/**
 * Base type for the media_route_btn_container layout. It exposes the route button and declares no
 * variables.
 */
public abstract class MediaRouteBtnContainerBinding extends ViewDataBinding {
    @NonNull
    public final MediaRouteButton mediaRouteButton;

    public MediaRouteBtnContainerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , MediaRouteButton mediaRouteButton
    ) {
        // _localFieldCount is the number of observed fields; the only subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.mediaRouteButton = mediaRouteButton;
    }

    /**
     * Inflates the views in the layout.
     *
     * @param inflater  The LayoutInflater used to inflate the view.
     * @param root The view group that these views will be a part of.
     * @param attachToRoot Whether the inflated hierarchy should be attached to the root parameter?
     *                     If false, root is only used to create the correct subclass of layout
     *                     parameter for the root view in the XML.
     * @param bindingComponent The bindings to use.
     */
    @Deprecated
    @NonNull
    public static MediaRouteBtnContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // bindingComponent may be null. With a null root, attachToRoot is ignored.
        return inflateInternal(inflater, R.layout.media_route_btn_container, root, attachToRoot,
                bindingComponent);
    }
    /**
     * Inflates the views in the layout.
     *
     * @param inflater  The LayoutInflater used to inflate the view.
     * @param root The view group that these views will be a part of.
     * @param attachToRoot Whether the inflated hierarchy should be attached to the root parameter?
     *                     If false, root is only used to create the correct subclass of layout
     *                     parameter for the root view in the XML.
     */
    @NonNull
    public static MediaRouteBtnContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the component set through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the views in the layout.
     *
     * @param inflater  The LayoutInflater used to inflate the view.
     */
    @NonNull
    public static MediaRouteBtnContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument form with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the views in the layout.
     *
     * @param inflater  The LayoutInflater used to inflate the view.
     * @param bindingComponent The bindings to use.
     */
    @Deprecated
    @NonNull
    public static MediaRouteBtnContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates without a parent, so layout attributes on the root element are not applied
        // until it is attached.
        return inflateInternal(inflater, R.layout.media_route_btn_container,
                null, false, bindingComponent);
    }
    /**
     * Binds the given root view into an instance of this class.
     *
     * @param view The root view for data binding. This must not be null.
     * @param bindingComponent The bindings to use.
     * @return An instance of the generated binding class.
     */
    @Deprecated
    public static MediaRouteBtnContainerBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // view must be the root of a media_route_btn_container layout; the result is cast to this
        // type.
        return (MediaRouteBtnContainerBinding)bind(bindingComponent, view, R.layout.media_route_btn_container);
    }

    /**
     * Binds the given root view into an instance of this class.
     *
     * @param view The root view for data binding. This must not be null.
     * @return An instance of the generated binding class.
     */
    public static MediaRouteBtnContainerBinding bind(@NonNull View view) {
        // Default-component form of bind.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
