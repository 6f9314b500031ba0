/*
 * Loads a Shows list from a container entry's query URL and passes it to the listener. Tabbed
 * containers are delegated to a TabbedContainerModel created with this instance as its request
 * tag. Its requests therefore share this model's tag, so one cancel() stops both kinds. Because
 * Listener extends TabbedContainerModel.Listener, one listener gets both callbacks.
 */
package tv.accedo.foxsports.hawk.network;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import tv.accedo.foxsports.hawk.R;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.appgrid.entries.ContainerEntry;
import tv.accedo.foxsports.hawk.model.appgrid.entries.TabbedContainerEntry;
import tv.accedo.foxsports.hawk.model.vimond.Shows;
import tv.accedo.foxsports.hawk.util.CommonUtil;
import tv.accedo.foxsports.hawk.util.UIUtil;

public class ShowsModel implements CancellableRequestBatch {
    public interface Listener extends TabbedContainerModel.Listener {
        void onShowsLoaded(Shows shows);
    }

    public Listener listener;
    public TabbedContainerModel tabbedContainerModel;

    public ShowsModel(Listener listener) {
        this.listener = listener;
        tabbedContainerModel = new TabbedContainerModel(this, listener);
    }

    //region public methods
    public void loadShows(ContainerEntry containerEntry) {
        // No request and no callback when there is no query to run.
        if (containerEntry == null || CommonUtil.isNull(containerEntry.getQuery())) {
            return;
        }
        AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
        String platform = appgridData.getMetaData().getAndroidConfig().getVimondPlatformStr();
        // The query itself is the URL template; only API tags and the platform are substituted.
        String url = containerEntry.getQuery();
        url = AppgridManager.getInstance()
                .replaceAPITags(url)
                .replace("{{platform}}", platform);
        new WebRequest<>(url)
                .setTag(this)
                .setModelClass(Shows.class)
                .addHeader("Accept", "application/json")
                .addHeader("x-vimond-tenant", UIUtil.getString(R.string.tenant_header_value))
                .start(new WebRequest.ResponseListener<Shows>() {
                    @Override
                    public void onResponse(boolean success, NetworkResponse response, Shows parsedModel, VolleyError error) {
                        // Called on both success and failure, so parsedModel may be null.
                        if (listener != null) {
                            listener.onShowsLoaded(parsedModel);
                        }
                    }
                });
    }
    public void loadTabbedContainer(TabbedContainerEntry tabbedContainerEntry) {
        tabbedContainerModel.load(tabbedContainerEntry);
    }
    //endregion

    //region overriding methods

    @Override
    public void cancel() {
        // Also cancels tabbed-container requests, since tabbedContainerModel tags them with this
        // object.
        RequestQueue queue = VolleyManager.getInstance().getRequestQueue();
        queue.cancelAll(this);
    }

    //endregion
}
