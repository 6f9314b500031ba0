/*
 * Passes the parsed Metadata reply, together with the request's success flag, to
 * AppgridRefreshFlow.onMetadataResponse. The flow then decides how to treat a failed or null
 * reply. The network response and the error are not used.
 */
package app.appgrid.session;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import tv.accedo.foxsports.hawk.appgrid.AppgridRefreshFlow;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Metadata;
import tv.accedo.foxsports.hawk.network.WebRequest;

public class MetadataListener implements WebRequest.ResponseListener{
    public final AppgridRefreshFlow flow;

    public MetadataListener(AppgridRefreshFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onResponse(boolean success, NetworkResponse networkResponse, Object responseObject, VolleyError error) {
        Metadata metadata = (Metadata) responseObject;

        flow.onMetadataResponse(success, metadata);
    }
}
