/*
 * Keeps the filter selection layout's container, list and toolbar as final fields, set once by a
 * subclass's constructor. The local field count goes straight to ViewDataBinding.
 */
package tv.accedo.foxsports.hawk.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base binding for R.layout.fragment_filter_selection (default and sw600dp variants): the toolbar,
 * the list and the container holding them.
 */
public abstract class FragmentFilterSelectionBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout contentContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Toolbar toolbar;

    /**
     * Each argument has its own view type, so passing them out of order is a type error rather
     * than a silent mix-up.
     */
    public FragmentFilterSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout contentContainer, RecyclerView recyclerView, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentContainer = contentContainer;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
}
