package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxSwitch;

/// <summary>
/// This automatically generated Binding class is used to make data binding easier.
/// </summary>
public abstract class ScoreToggleBinding extends ViewDataBinding {
    /// <summary>
    /// Stores the UI elements defined in the View that must be bound.
    /// </summary>
    @NonNull
    public final FoxSwitch toggleSwitch;

    /// <summary>
    /// Stores the variables that is defined in variable layout element.
    /// </summary>
    @Bindable
    public ObservableBoolean showScore;

    /**
     * toggleSwitch is fixed here, while showScore is assigned later through setShowScore.
     */
    public ScoreToggleBinding(Object _bindingComponent, View _root, int _localFieldCount, FoxSwitch toggleSwitch) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toggleSwitch = toggleSwitch;
    }

    // Sets the variable for data binding.
    public abstract void setShowScore(@Nullable ObservableBoolean showScore);

    /**
     * Returns the field as last assigned, which is null until a value is set.
     */
    @Nullable
    public ObservableBoolean getShowScore() {
        return showScore;
    }

    /// <summary>
    /// Binds the UI elements of an already inflated view.
    /// </summary>
    public static ScoreToggleBinding bind(@NonNull View root) {
        // Uses the default DataBindingComponent, which is null when none has been set.
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ScoreToggleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /// <summary>
    /// Binds the UI elements of an already inflated view.
    /// </summary>
    @Deprecated
    public static ScoreToggleBinding bind(@NonNull View root, @Nullable Object _bindingComponent) {
        // The cast holds only for a view inflated from score_toggle.
        return (ScoreToggleBinding) ViewDataBinding.bind(_bindingComponent, root, R.layout.score_toggle);
    }

    @Deprecated
    @NonNull
    public static ScoreToggleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object _bindingComponent) {
        // When attachToRoot is false, root only supplies layout params and the caller adds the
        // view.
        return (ScoreToggleBinding) ViewDataBinding.inflateInternal(inflater, R.layout.score_toggle, root, attachToRoot, _bindingComponent);
    }

    @NonNull
    public static ScoreToggleBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ScoreToggleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object _bindingComponent) {
        // The returned view is unattached and has no parent layout params until it is added.
        return (ScoreToggleBinding) ViewDataBinding.inflateInternal(inflater, R.layout.score_toggle, null, false, _bindingComponent);
    }
}
