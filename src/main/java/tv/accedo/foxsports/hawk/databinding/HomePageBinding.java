/*
 * Holds typed references to the four views of the home_page layout and offers static factories to
 * inflate that layout or wrap an already inflated view. The four views are the feedback view, the
 * live matches container, the upcoming and replays container, and a LinearLayout for tabbed
 * carousels. Each factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * this layout id. DataBindingUtil's default component is supplied when the caller passes none. No
 * layout variables are declared, so the binding only gives access to the views.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.view.FeedbackView;
import tv.accedo.foxsports.hawk.view.LiveMatchesContainer;
import tv.accedo.foxsports.hawk.view.UpcomingAndReplaysContainer;

public abstract class HomePageBinding extends ViewDataBinding {

    @NonNull
    public final FeedbackView feedbackView;

    @NonNull
    public final LiveMatchesContainer liveMatches;

    @NonNull
    public final UpcomingAndReplaysContainer pastAndFutureMatches;

    @NonNull
    public final LinearLayout tabbedCarousels;

    /**
     * The concrete subclass passes 0 local fields because this layout observes nothing.
     */
    public HomePageBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FeedbackView feedbackView, LiveMatchesContainer liveMatches,
        UpcomingAndReplaysContainer pastAndFutureMatches, LinearLayout tabbedCarousels) {
        super(_bindingComponent, _root, _localFieldCount);
        this.feedbackView = feedbackView;
        this.liveMatches = liveMatches;
        this.pastAndFutureMatches = pastAndFutureMatches;
        this.tabbedCarousels = tabbedCarousels;
    }

    /**
     * Delegates with the default component, so the layout id appears only in the deprecated
     * overloads.
     */
    @NonNull
    public static HomePageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomePageBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root view gets no container layout params and is not
        // attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HomePageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.home_page, null, false, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static HomePageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // root and attachToRoot pass straight through to the inflater.
        return ViewDataBinding.inflateInternal(inflater, R.layout.home_page, root, attachToRoot, bindingComponent);
    }

    public static HomePageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HomePageBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast assumes the view came from home_page.
        return (HomePageBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.home_page);
    }
}
