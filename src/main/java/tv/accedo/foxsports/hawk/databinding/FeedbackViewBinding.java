/*
 * Holds the message text view and progress bar of the feedback_view layout and offers static ways
 * to get a binding for it. Each inflate overload fills in missing arguments and passes them to
 * inflateInternal. The missing arguments are the default binding component and, where no parent is
 * given, a null root with attachToRoot false. bind wraps an already inflated view instead of
 * inflating.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FoxTextView;

public abstract class FeedbackViewBinding extends ViewDataBinding {

    @NonNull
    public final FoxTextView feedbackMessage;
    @NonNull
    public final ProgressBar progressBar;

    /**
     * _localFieldCount is passed to ViewDataBinding as the number of observed fields the subclass
     * tracks.
     */
    public FeedbackViewBinding(Object _bindingComponent, View _root, int _localFieldCount, FoxTextView feedbackMessage, ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.feedbackMessage = feedbackMessage;
        this.progressBar = progressBar;
    }

    @NonNull
    public static FeedbackViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FeedbackViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent given, the layout's root view comes back detached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FeedbackViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FeedbackViewBinding>inflateInternal(inflater, R.layout.feedback_view, null, false, component);
    }

    @Deprecated
    @NonNull
    public static FeedbackViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FeedbackViewBinding>inflateInternal(inflater, R.layout.feedback_view, root, attachToRoot, component);
    }

    public static FeedbackViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FeedbackViewBinding bind(@NonNull View view, @Nullable Object component) {
        // Gets the binding for an existing view against the feedback_view layout using the given
        // component.
        return (FeedbackViewBinding) bind(component, view, R.layout.feedback_view);
    }
}
