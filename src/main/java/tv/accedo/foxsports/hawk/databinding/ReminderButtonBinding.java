/*
 * Holds typed references to the icon image, subtitle and title views of the reminder button
 * layout, and provides static factories that inflate that layout or attach to a view already
 * inflated from it. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads. Their ViewDataBinding result
 * is cast to this abstract type, so a concrete subclass is always what is returned.
 */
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

/// <summary>
/// This automatically generated Binding class is used to make data binding easier.
/// </summary>
public abstract class ReminderButtonBinding extends ViewDataBinding {
    /// <summary>
    /// Stores the UI elements defined in the View that must be bound.
    /// </summary>
    @NonNull
    public final ImageView icon;
    @NonNull
    public final FoxTextView subtitle;
    @NonNull
    public final FoxTextView title;

    /**
     * Parameter order is icon, subtitle, title. The subclass fills subtitle from bindings slot 3
     * and title from slot 2, so this order must stay in step with it.
     */
    public ReminderButtonBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, FoxTextView subtitle, FoxTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
    }

    /// <summary>
    /// Binds the UI elements of an already inflated view.
    /// </summary>
    public static ReminderButtonBinding bind(@NonNull View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ReminderButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /// <summary>
    /// Binds the UI elements of an already inflated view.
    /// </summary>
    @Deprecated
    public static ReminderButtonBinding bind(@NonNull View root, @Nullable Object _bindingComponent) {
        // The reminder_button layout id selects the binding class for root, which must have been
        // inflated from that layout.
        return (ReminderButtonBinding) ViewDataBinding.bind(_bindingComponent, root, R.layout.reminder_button);
    }

    @Deprecated
    @NonNull
    public static ReminderButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object _bindingComponent) {
        // When attachToRoot is false, root only supplies layout parameters and may be null.
        return (ReminderButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.reminder_button, root, attachToRoot, _bindingComponent);
    }

    @NonNull
    public static ReminderButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ReminderButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object _bindingComponent) {
        // With no parent, the view comes back detached and without parent layout parameters.
        return (ReminderButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.reminder_button, null, false, _bindingComponent);
    }
}
