package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxButton;
import tv.accedo.foxsports.hawk.view.FoxTextView;

/**
 * Base type for the offline_warning layout. It exposes the description, the title container and
 * the downloads button, and carries the isLoggedIn flag that decides which of them show.
 */
public abstract class OfflineWarningBinding extends ViewDataBinding {
    @NonNull
    public final FoxTextView offlineWarningDesc;
    @NonNull
    public final FrameLayout offlineWarningTitle;
    @NonNull
    public final FoxButton viewDownloadsButton;

    /**
     * Defaults to false, so the description and the button stay hidden until setIsLoggedIn is
     * called.
     */
    @Bindable
    public boolean mIsLoggedIn;

    /**
     * Parameter order is description, title, button; the subclass passes slots 1, 0 and 2.
     */
    public OfflineWarningBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FoxTextView offlineWarningDesc
            , FrameLayout offlineWarningTitle
            , FoxButton viewDownloadsButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.offlineWarningDesc = offlineWarningDesc;
        this.offlineWarningTitle = offlineWarningTitle;
        this.viewDownloadsButton = viewDownloadsButton;
    }

    /**
     * Implementations must flag the change and request a rebind. Writing mIsLoggedIn directly does
     * not refresh the views.
     */
    public abstract void setIsLoggedIn(boolean IsLoggedIn);

    public boolean getIsLoggedIn() {
        return mIsLoggedIn;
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
    public static OfflineWarningBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // bindingComponent may be null. With a null root, attachToRoot is ignored.
        return inflateInternal(inflater, R.layout.offline_warning, root, attachToRoot,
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
    public static OfflineWarningBinding inflate(@NonNull LayoutInflater inflater,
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
    public static OfflineWarningBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static OfflineWarningBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates without a parent, so root-level layout attributes are not applied until the
        // views are attached.
        return inflateInternal(inflater, R.layout.offline_warning,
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
    public static OfflineWarningBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // view must be the root of an offline_warning layout; the result is cast to this type.
        return (OfflineWarningBinding)bind(bindingComponent, view, R.layout.offline_warning);
    }

    /**
     * Binds the given root view into an instance of this class.
     *
     * @param view The root view for data binding. This must not be null.
     * @return An instance of the generated binding class.
     */
    public static OfflineWarningBinding bind(@NonNull View view) {
        // Default-component form of bind.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
