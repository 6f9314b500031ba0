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

/**
 * Base type for the manage_auto_download layout, exposing its title and right arrow. The layout
 * declares no variables, so there is no setter here.
 */
public abstract class ManageAutoDownloadBinding extends ViewDataBinding {
    @NonNull
    public final ImageView rightArrow;
    @NonNull
    public final FoxTextView title;

    public ManageAutoDownloadBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView rightArrow
            , FoxTextView title
    ) {
        // View arguments arrive arrow first, then title. The subclass relies on this order when it
        // passes slots 2 and 1.
        super(_bindingComponent, _root, _localFieldCount);
        this.rightArrow = rightArrow;
        this.title = title;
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
    public static ManageAutoDownloadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // bindingComponent may be null. When attachToRoot is true, the inflated views are added to
        // root at once.
        return inflateInternal(inflater, R.layout.manage_auto_download, root, attachToRoot,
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
    public static ManageAutoDownloadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component set through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the views in the layout.
     *
     * @param inflater  The LayoutInflater used to inflate the view.
     */
    @NonNull
    public static ManageAutoDownloadBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static ManageAutoDownloadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates without a parent, so the root element's layout attributes are not applied until
        // the view is attached.
        return inflateInternal(inflater, R.layout.manage_auto_download,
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
    public static ManageAutoDownloadBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // view must be the root of a manage_auto_download layout; the result is cast to this type.
        return (ManageAutoDownloadBinding)bind(bindingComponent, view, R.layout.manage_auto_download);
    }

    /**
     * Binds the given root view into an instance of this class.
     *
     * @param view The root view for data binding. This must not be null.
     * @return An instance of the generated binding class.
     */
    public static ManageAutoDownloadBinding bind(@NonNull View view) {
        // Default-component form of bind.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
