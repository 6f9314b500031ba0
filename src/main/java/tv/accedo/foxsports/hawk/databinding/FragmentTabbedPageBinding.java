/*
 * Holds typed references to the views of the fragment_tabbed_page layout, including the toolbar,
 * media route button container, page container, download status bar, cast mini controller and the
 * nested tabbed menu binding. It also offers static factories that either inflate that layout or
 * wrap a view already inflated from it. Each inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id. When the caller
 * gives no component, DataBindingUtil's default component is used. A concrete subclass fills the
 * fields through the constructor once it has located the views.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.cast.MiniController;
import tv.accedo.foxsports.hawk.view.DownloadStatusBar;
import tv.accedo.foxsports.hawk.view.MediaRouteBtnContainer;

public abstract class FragmentTabbedPageBinding extends ViewDataBinding {

    @NonNull
    public final MiniController castMiniController;

    @NonNull
    public final DownloadStatusBar downloadStatusBar;

    @NonNull
    public final MediaRouteBtnContainer mediaRouteBtnContainer;

    @NonNull
    public final FrameLayout pageContainer;

    @NonNull
    public final TabbedMenuBinding tabbedMenu;

    @NonNull
    public final Toolbar topToolbar;

    /**
     * _localFieldCount tells the base class how many observed slots to reserve; the concrete
     * subclass passes 1, the slot it uses to hear changes from the tabbed menu binding.
     */
    public FragmentTabbedPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
        MiniController castMiniController, DownloadStatusBar downloadStatusBar,
        MediaRouteBtnContainer mediaRouteBtnContainer, FrameLayout pageContainer,
        TabbedMenuBinding tabbedMenu, Toolbar topToolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.castMiniController = castMiniController;
        this.downloadStatusBar = downloadStatusBar;
        this.mediaRouteBtnContainer = mediaRouteBtnContainer;
        this.pageContainer = pageContainer;
        this.tabbedMenu = tabbedMenu;
        // the included menu binding reports to this binding
        if (tabbedMenu != null) {
            setContainedBinding(tabbedMenu);
        }
        this.topToolbar = topToolbar;
    }

    /**
     * Uses the default component and defers to the four-argument overload, so the layout id lives
     * in one place.
     */
    @NonNull
    public static FragmentTabbedPageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and no attach, so no container layout params are applied to the root
     * view.
     */
    @NonNull
    public static FragmentTabbedPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentTabbedPageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_tabbed_page, null, false, bindingComponent);
    }

    /**
     * The overload the other inflate variants reach; root and attachToRoot are handed to the
     * inflater unchanged.
     */
    @Deprecated
    @NonNull
    public static FragmentTabbedPageBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_tabbed_page, root, attachToRoot, bindingComponent);
    }

    /**
     * The view must have been inflated from fragment_tabbed_page, because the result is cast to
     * this type.
     */
    public static FragmentTabbedPageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentTabbedPageBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        return (FragmentTabbedPageBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_tabbed_page);
    }
}
