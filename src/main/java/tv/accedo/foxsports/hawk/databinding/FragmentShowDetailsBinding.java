/*
 * Declares the view handles for the show-details layout and static inflate and bind entry points
 * for R.layout.fragment_show_details. Two concrete bindings fill these handles.
 * FragmentShowDetailsBindingImpl passes null for bottomBars, episodeDescription and episodeTitle,
 * while FragmentShowDetailsBindingSw600dpImpl supplies every view, so those three are marked
 * @Nullable and callers must check them. The no-component overloads forward to the deprecated ones
 * with DataBindingUtil's default component.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.cast.MiniController;
import tv.accedo.foxsports.hawk.playback.PlayerContainer;
import tv.accedo.foxsports.hawk.view.DownloadStatusBar;
import tv.accedo.foxsports.hawk.view.FeedbackView;
import tv.accedo.foxsports.hawk.view.FoxTextView;
import tv.accedo.foxsports.hawk.view.MediaRouteBtnContainer;

public abstract class FragmentShowDetailsBinding extends ViewDataBinding {
    /**
     * Null when the concrete binding's layout has no bottom bar container, as in
     * FragmentShowDetailsBindingImpl.
     */
    @Nullable
    public final LinearLayout bottomBars;
    @NonNull
    public final MiniController castMiniController;
    /**
     * Typed as plain View, so callers get only View methods unless they cast.
     */
    @NonNull
    public final View contentContainer;
    @NonNull
    public final DownloadStatusBar downloadStatusBar;
    /**
     * Null in the same case as bottomBars; episodeTitle below follows the same rule.
     */
    @Nullable
    public final FoxTextView episodeDescription;
    @Nullable
    public final FoxTextView episodeTitle;
    @NonNull
    public final FeedbackView feedbackView;
    @NonNull
    public final MediaRouteBtnContainer mediaRouteBtnContainer;
    @NonNull
    public final PlayerContainer playerContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final FoxTextView toolbarTitle;
    /**
     * Parameters follow the alphabetical order of the field names, and each subclass must pass its
     * views in exactly this order. Several parameters share a type (three text views), so swapping
     * two of them would still compile.
     */
    public FragmentShowDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout bottomBars, MiniController castMiniController, View contentContainer,
            DownloadStatusBar downloadStatusBar, FoxTextView episodeDescription,
              FoxTextView episodeTitle, FeedbackView feedbackView,
            MediaRouteBtnContainer mediaRouteBtnContainer, PlayerContainer playerContainer,
            RecyclerView recyclerView, Toolbar toolbar, FoxTextView toolbarTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomBars = bottomBars;
        this.castMiniController = castMiniController;
        this.contentContainer = contentContainer;
        this.downloadStatusBar = downloadStatusBar;
        this.episodeDescription = episodeDescription;
        this.episodeTitle = episodeTitle;
        this.feedbackView = feedbackView;
        this.mediaRouteBtnContainer = mediaRouteBtnContainer;
        this.playerContainer = playerContainer;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @NonNull
    public static FragmentShowDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentShowDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast assumes the binding created for this layout extends this class; when a parent
        // is given but attachToRoot is false, the parent only supplies layout parameters.
        return (FragmentShowDetailsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_show_details, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentShowDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static FragmentShowDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and no attachment, so the caller adds the returned root view itself.
        return (FragmentShowDetailsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_show_details, null, false, component);
    }
    public static FragmentShowDetailsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentShowDetailsBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Attaches to a tree already inflated from fragment_show_details and casts the result to
        // this type.
        return (FragmentShowDetailsBinding) ViewDataBinding.bind(component, view, R.layout.fragment_show_details);
    }
}
