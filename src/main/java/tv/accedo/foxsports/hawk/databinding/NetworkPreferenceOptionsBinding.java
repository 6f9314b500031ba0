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
import tv.accedo.foxsports.hawk.view.SingleChoiceSettingsItem;

/**
 * Base type for the network_preference_options layout: a title and two single-choice items. No
 * variables are declared.
 */
public abstract class NetworkPreferenceOptionsBinding extends ViewDataBinding {
    @NonNull
    public final FoxTextView networkPreferenceTitle;
    @NonNull
    public final SingleChoiceSettingsItem wifiAndCellular;
    @NonNull
    public final SingleChoiceSettingsItem wifiOnly;

    /**
     * Parameter order is title, wifiAndCellular, wifiOnly. The subclass passes slots 0, 2 and 1 in
     * that order, so reordering here would swap the two items.
     */
    public NetworkPreferenceOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FoxTextView networkPreferenceTitle
            , SingleChoiceSettingsItem wifiAndCellular
            , SingleChoiceSettingsItem wifiOnly
    ) {
        // _localFieldCount is the number of observed fields; the only subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.networkPreferenceTitle = networkPreferenceTitle;
        this.wifiAndCellular = wifiAndCellular;
        this.wifiOnly = wifiOnly;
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
    public static NetworkPreferenceOptionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // bindingComponent may be null. With a null root, attachToRoot is ignored.
        return inflateInternal(inflater, R.layout.network_preference_options, root, attachToRoot,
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
    public static NetworkPreferenceOptionsBinding inflate(@NonNull LayoutInflater inflater,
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
    public static NetworkPreferenceOptionsBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static NetworkPreferenceOptionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Inflates without a parent, so root-level layout attributes are not applied until the
        // views are attached.
        return inflateInternal(inflater, R.layout.network_preference_options,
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
    public static NetworkPreferenceOptionsBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // view must be the root of a network_preference_options layout; the result is cast to this
        // type.
        return (NetworkPreferenceOptionsBinding)bind(bindingComponent, view, R.layout.network_preference_options);
    }

    /**
     * Binds the given root view into an instance of this class.
     *
     * @param view The root view for data binding. This must not be null.
     * @return An instance of the generated binding class.
     */
    public static NetworkPreferenceOptionsBinding bind(@NonNull View view) {
        // Default-component form of bind.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
