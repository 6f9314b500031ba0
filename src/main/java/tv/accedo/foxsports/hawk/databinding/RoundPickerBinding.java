package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.RoundPicker;

/// <summary>
/// This automatically generated Binding class is used to make data binding easier.
/// </summary>
public abstract class RoundPickerBinding extends ViewDataBinding {
    /// <summary>
    /// Stores the UI elements defined in the View that must be bound.
    /// </summary>
    @NonNull
    public final ImageView nextBtn;
    @NonNull
    public final ImageView prevBtn;
    @NonNull
    public final ViewPager viewPager;

    /// <summary>
    /// Stores the variables that is defined in variable layout element.
    /// </summary>
    @Bindable
    public RoundPicker.ClickListener clickListener;

    /**
     * The three views are fixed here, while clickListener is set later through setClickListener.
     */
    public RoundPickerBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView nextBtn, ImageView prevBtn, ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nextBtn = nextBtn;
        this.prevBtn = prevBtn;
        this.viewPager = viewPager;
    }

    // Sets the variable for data binding.
    public abstract void setClickListener(@Nullable RoundPicker.ClickListener clickListener);

    /**
     * Returns the field as last assigned, which is null before setClickListener is first called.
     */
    @Nullable
    public RoundPicker.ClickListener getClickListener() {
        return clickListener;
    }

    /// <summary>
    /// Binds the UI elements of an already inflated view.
    /// </summary>
    public static RoundPickerBinding bind(@NonNull View root) {
        // Uses the default DataBindingComponent, which is null when none has been set.
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RoundPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /// <summary>
    /// Binds the UI elements of an already inflated view.
    /// </summary>
    @Deprecated
    public static RoundPickerBinding bind(@NonNull View root, @Nullable Object _bindingComponent) {
        // The cast holds only for a view inflated from round_picker.
        return (RoundPickerBinding) ViewDataBinding.bind(_bindingComponent, root, R.layout.round_picker);
    }

    @Deprecated
    @NonNull
    public static RoundPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object _bindingComponent) {
        // When attachToRoot is false, root only supplies layout params and the caller adds the
        // view.
        return (RoundPickerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.round_picker, root, attachToRoot, _bindingComponent);
    }

    @NonNull
    public static RoundPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static RoundPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object _bindingComponent) {
        // The returned view stays unattached until the caller adds it.
        return (RoundPickerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.round_picker, null, false, _bindingComponent);
    }
}
