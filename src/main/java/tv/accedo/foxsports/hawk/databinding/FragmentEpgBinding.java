package tv.accedo.foxsports.hawk.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import tv.accedo.foxsports.hawk.view.FoxTextView;

/**
 * Base binding for R.layout.fragment_epg: a toolbar above the web view showing the guide. Only the
 * default (phone) variant has the epgTitle text; it is null in the sw600dp variant.
 */
public abstract class FragmentEpgBinding extends ViewDataBinding {
    @Nullable
    public final FoxTextView epgTitle;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final WebView webView;

    public FragmentEpgBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FoxTextView epgTitle, Toolbar toolbar, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.epgTitle = epgTitle;
        this.toolbar = toolbar;
        this.webView = webView;
    }
}
