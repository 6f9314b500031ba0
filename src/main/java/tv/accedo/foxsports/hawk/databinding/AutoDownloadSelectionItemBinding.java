/*
 * Declares the typed data-binding class for one auto-download selection row, exposing its image
 * view and toggle switch as final fields that are set once in the constructor. The static inflate
 * overloads create the auto_download_selection_item layout and return this type, while bind
 * attaches to a view already inflated from that layout. Each overload without a component supplies
 * DataBindingUtil's default component and delegates to its deprecated twin, so both paths end in
 * the same library call.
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
import tv.accedo.foxsports.hawk.view.FoxImageView;
import tv.accedo.foxsports.hawk.view.FoxSwitch;

public abstract class AutoDownloadSelectionItemBinding extends ViewDataBinding {
    @NonNull
    public final FoxImageView image;
    @NonNull
    public final FoxSwitch toggleSwitch;

    /**
     * Fields are assigned straight from the arguments; the constructor does no checks, so a
     * subclass must pass views that are not null, as the annotations on the fields require.
     */
    public AutoDownloadSelectionItemBinding(Object dataBindingComponent, View root, int localFieldCount, FoxImageView image, FoxSwitch toggleSwitch) {
        super(dataBindingComponent, root, localFieldCount);
        this.image = image;
        this.toggleSwitch = toggleSwitch;
    }

    @NonNull
    public static AutoDownloadSelectionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AutoDownloadSelectionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object dataBindingComponent) {
        // When used for list rows, passing the list as root with attachToRoot false keeps the row
        // detached while still applying its layout parameters.
        return (AutoDownloadSelectionItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.auto_download_selection_item, root, attachToRoot, dataBindingComponent);
    }

    @NonNull
    public static AutoDownloadSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AutoDownloadSelectionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object dataBindingComponent) {
        // Without a parent the row's XML layout parameters are dropped, which can change its
        // measured width inside a list.
        return (AutoDownloadSelectionItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.auto_download_selection_item, null, false, dataBindingComponent);
    }

    public static AutoDownloadSelectionItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AutoDownloadSelectionItemBinding bind(@NonNull View view, @Nullable Object dataBindingComponent) {
        // The layout id selects the binding class built, so the result can only be cast to this
        // type for a view from this layout.
        return (AutoDownloadSelectionItemBinding) ViewDataBinding.bind(dataBindingComponent, view, R.layout.auto_download_selection_item);
    }
}
