/*
 * Declares the typed data-binding class for the about_app_options layout, exposing its single
 * title view as a final field. The static inflate and bind overloads create or attach a binding
 * for that layout id; each non-deprecated overload simply supplies DataBindingUtil's default
 * component to its deprecated twin. A concrete subclass fills the field from the inflated view
 * tree.
 */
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

public abstract class AboutAppOptionsBinding extends ViewDataBinding {
    @NonNull
    public final FoxTextView aboutOptionsTitle;

    /**
     * localFieldCount tells ViewDataBinding how many observable slots to track; the subclass
     * passes 0 because nothing is observed.
     */
    public AboutAppOptionsBinding(Object dataBindingComponent, View root, int localFieldCount, FoxTextView aboutOptionsTitle) {
        super(dataBindingComponent, root, localFieldCount);
        this.aboutOptionsTitle = aboutOptionsTitle;
    }

    @NonNull
    public static AboutAppOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing null for root with attachToRoot false returns a detached view whose root layout
        // parameters from XML are not applied, because no parent supplies them.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AboutAppOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dataBindingComponent) {
        // The layout id decides which generated binding class inflateInternal builds, so the cast
        // holds only for this layout.
        return (AboutAppOptionsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.about_app_options, root, attachToRoot, dataBindingComponent);
    }

    @NonNull
    public static AboutAppOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AboutAppOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object dataBindingComponent) {
        // Always detached with no parent; the caller must add the returned root view to a
        // container itself.
        return (AboutAppOptionsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.about_app_options, null, false, dataBindingComponent);
    }

    public static AboutAppOptionsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AboutAppOptionsBinding bind(@NonNull View view, @Nullable Object dataBindingComponent) {
        // The view must come from about_app_options, since the layout id passed here picks the
        // binding class that the result is cast to.
        return (AboutAppOptionsBinding) ViewDataBinding.bind(dataBindingComponent, view, R.layout.about_app_options);
    }
}
