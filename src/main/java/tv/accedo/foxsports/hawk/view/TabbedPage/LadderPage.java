/*
 * Shows the ladder tab as a web page whose URL is the query of the first container listed in the
 * page entry, looked up in AppgridManager's container map. Pages load with JavaScript on and all
 * caching off, and history, cache and memory are cleared on detach or when the host fragment stops
 * with its flag true.
 */
package tv.accedo.foxsports.hawk.view.TabbedPage;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.PageEntry;
import tv.accedo.foxsports.hawk.util.CommonUtil;

/**
 * Custom web view loading implementation for ladder page.
 *
 */

public class LadderPage extends WebView implements BaseTabbedPage {

    /**
     * @param pageEntry - ladder page's entry
     */
    public LadderPage(Context context, PageEntry pageEntry) {
        super(context);
        // Falls back to an empty container id when there is no entry or container list; the first
        // element is cast to String, so it must hold a container id.
        String containerId = pageEntry != null && !CommonUtil.isNull(pageEntry.getContainers()) ? (String) pageEntry.getContainers().get(0) : "";
        ContainerEntry ladderContainerEntry = (ContainerEntry) AppgridManager.getInstance().getAppgridData().getContainerMap().get(containerId);
        String requestUrl = ladderContainerEntry != null && !CommonUtil.isNull(ladderContainerEntry.getQuery()) ? ladderContainerEntry.getQuery() : "";
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWebViewClient(new WebViewClient());
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(false);
        // With app cache off and LOAD_NO_CACHE, each load fetches the ladder from the network
        // instead of showing a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadUrl(requestUrl);
    }

    @Override
    public void onDetachedFromWindow() {
        clearHistory();
        // Passing true also deletes cached files on disk, not just in memory.
        clearCache(true);
        freeMemory();
        super.onDetachedFromWindow();
    }

    @Override
    public void onHostFragmentStopped(boolean isSingleTop) {
        // Frees the same resources while the view stays attached; the page is not reloaded here
        // afterwards.
        if (isSingleTop) {
            clearHistory();
            clearCache(true);
            freeMemory();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
