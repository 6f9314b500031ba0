package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;

/**
 * Base type for the loading_dialog layout. It holds the message text view and the message value;
 * subclasses decide how a new message reaches the view.
 */
public abstract class LoadingDialogBinding extends ViewDataBinding {
    @NonNull
    public final FoxTextView loadingMessage;

    /**
     * The subclass reads this when bindings run. Assigning it directly instead of through
     * setMessage leaves the old text on screen until the next full rebind.
     */
    @Bindable
    public String mMessage;

    /**
     * _localFieldCount is the number of observable fields the subclass watches; the only subclass
     * passes 0.
     */
    public LoadingDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FoxTextView loadingMessage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingMessage = loadingMessage;
    }

    /**
     * Implementations must store the value, mark it dirty and request a rebind. Null is accepted.
     */
    public abstract void setMessage(@Nullable String Message);

    @Nullable
    public String getMessage() {
        return mMessage;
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
    public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // bindingComponent may be null. With a null root, attachToRoot has no effect.
        return inflateInternal(inflater, R.layout.loading_dialog, root, attachToRoot,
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
    public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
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
    public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // There is no parent, so layout attributes on the root element in the XML are not turned
        // into LayoutParams until the view is added somewhere.
        return inflateInternal(inflater, R.layout.loading_dialog,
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
    public static LoadingDialogBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // view must be the root of an inflated loading_dialog layout; the result is cast to this
        // type.
        return (LoadingDialogBinding)bind(bindingComponent, view, R.layout.loading_dialog);
    }

    /**
     * Binds the given root view into an instance of this class.
     *
     * @param view The root view for data binding. This must not be null.
     * @return An instance of the generated binding class.
     */
    public static LoadingDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
