package tv.accedo.foxsports.hawk.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.accedo.foxsports.hawk.view.FoxTextView;

/**
 * Base binding for R.layout.fragment_downloads: the toolbar with its title and edit button, the
 * download list and the loading overlay above it. The layout declares no variables.
 */
public abstract class FragmentDownloadsBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView downloadList;
    @NonNull
    public final FoxTextView editButton;
    @NonNull
    public final FrameLayout loadingOverlay;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final FoxTextView toolbarTitle;

    public FragmentDownloadsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView downloadList, FoxTextView editButton, FrameLayout loadingOverlay, Toolbar toolbar,
            FoxTextView toolbarTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.downloadList = downloadList;
        this.editButton = editButton;
        this.loadingOverlay = loadingOverlay;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }
}
