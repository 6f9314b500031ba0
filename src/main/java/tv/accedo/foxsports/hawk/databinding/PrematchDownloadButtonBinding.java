/*
 * Holds typed references to the download status icon, subtitle and title views of the pre-match
 * download button layout, and supplies static factories that either inflate that layout or attach
 * to a view already inflated from it. The factories without a component argument pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated overloads. Those cast the
 * ViewDataBinding result to this abstract type, so callers always receive a concrete subclass.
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
import tv.accedo.foxsports.hawk.view.DownloadStatusIcon;
import tv.accedo.foxsports.hawk.view.FoxTextView;

/// <summary>
/// This automatically generated Binding class is used to make data binding easier.
/// </summary>
public abstract class PrematchDownloadButtonBinding extends ViewDataBinding {
    /// <summary>
    /// Stores the UI elements defined in the View that must be bound.
    /// </summary>
    @NonNull
    public final DownloadStatusIcon downloadStatusIcon;
    @NonNull
    public final FoxTextView subtitle;
    @NonNull
    public final FoxTextView title;

    /**
     * Arguments arrive in the order icon, subtitle, title. The subclass reads subtitle and title
     * from different slots of its bindings array, so swapping these parameters would swap the two
     * text views.
     */
    public PrematchDownloadButtonBinding(Object _bindingComponent, View _root, int _localFieldCount, DownloadStatusIcon downloadStatusIcon, FoxTextView subtitle, FoxTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.downloadStatusIcon = downloadStatusIcon;
        this.subtitle = subtitle;
        this.title = title;
    }

    /// <summary>
    /// Binds the UI elements of an already inflated view.
    /// </summary>
    public static PrematchDownloadButtonBinding bind(@NonNull View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PrematchDownloadButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /// <summary>
    /// Binds the UI elements of an already inflated view.
    /// </summary>
    @Deprecated
    public static PrematchDownloadButtonBinding bind(@NonNull View root, @Nullable Object _bindingComponent) {
        // root must have been inflated from prematch_download_button, because that layout id is
        // how the mapper picks which binding to create.
        return (PrematchDownloadButtonBinding) ViewDataBinding.bind(_bindingComponent, root, R.layout.prematch_download_button);
    }

    @Deprecated
    @NonNull
    public static PrematchDownloadButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object _bindingComponent) {
        return (PrematchDownloadButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.prematch_download_button, root, attachToRoot, _bindingComponent);
    }

    @NonNull
    public static PrematchDownloadButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PrematchDownloadButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object _bindingComponent) {
        // Creates the view with no parent and without attaching it, so it carries no parent layout
        // parameters until the caller adds it somewhere.
        return (PrematchDownloadButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.prematch_download_button,
                null, false, _bindingComponent);
    }
}
