package tv.accedo.foxsports.hawk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for R.layout.fragment_auto_download_selection (default and sw600dp variants). No
 * code reads its views and the layout declares no variables.
 */
public abstract class FragmentAutoDownloadSelectionBinding extends ViewDataBinding {

    public FragmentAutoDownloadSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
