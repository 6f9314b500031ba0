/*
 * Holds typed references to the text view and download status icon of the post-match download
 * button layout, and offers static factories that return an instance either by inflating that
 * layout or by attaching to a view already inflated from it. The overloads without a component
 * argument fill in DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads
 * that take one. Those cast the ViewDataBinding result to this abstract type, so the object
 * returned is always a concrete subclass.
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
public abstract class PostmatchDownloadButtonBinding extends ViewDataBinding {
    /// <summary>
    /// Stores the UI elements defined in the View that must be bound.
    /// </summary>
    @NonNull
    public final FoxTextView description;
    @NonNull
    public final DownloadStatusIcon downloadStatusIcon;

    /**
     * _localFieldCount goes to ViewDataBinding unchanged, and the subclass in this package passes
     * 0. Both views must be non-null, since the fields are final and are set only here.
     */
    public PostmatchDownloadButtonBinding(Object _bindingComponent, View _root, int _localFieldCount, FoxTextView description, DownloadStatusIcon downloadStatusIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.description = description;
        this.downloadStatusIcon = downloadStatusIcon;
    }

    /// <summary>
    /// Binds the UI elements of an already inflated view.
    /// </summary>
    public static PostmatchDownloadButtonBinding bind(@NonNull View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PostmatchDownloadButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /// <summary>
    /// Binds the UI elements of an already inflated view.
    /// </summary>
    @Deprecated
    public static PostmatchDownloadButtonBinding bind(@NonNull View root, @Nullable Object _bindingComponent) {
        // The layout id lets the data binding mapper choose the binding class for root; the cast
        // holds only because that id maps to a subclass of this type.
        return (PostmatchDownloadButtonBinding) ViewDataBinding.bind(_bindingComponent, root, R.layout.postmatch_download_button);
    }

    @Deprecated
    @NonNull
    public static PostmatchDownloadButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object _bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters and may be null; with
        // true, the new view is added to it.
        return (PostmatchDownloadButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.postmatch_download_button, root, attachToRoot, _bindingComponent);
    }

    @NonNull
    public static PostmatchDownloadButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PostmatchDownloadButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object _bindingComponent) {
        // A null parent with false yields a detached view without parent layout parameters, which
        // the caller must add to a hierarchy.
        return (PostmatchDownloadButtonBinding) ViewDataBinding.inflateInternal(inflater, R.layout.postmatch_download_button,
                null, false, _bindingComponent);
    }
}
