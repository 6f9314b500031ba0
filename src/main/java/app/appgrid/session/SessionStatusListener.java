/*
 * Forwards the parsed Status reply of the session status request to
 * AppgridRefreshFlow.onStatusResponse. The success flag, network response and error are ignored,
 * so the flow alone handles a failed or null reply.
 */
package app.appgrid.session;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import tv.accedo.foxsports.hawk.appgrid.AppgridRefreshFlow;
import tv.accedo.foxsports.hawk.model.appgrid.Status;
import tv.accedo.foxsports.hawk.network.WebRequest;

public class SessionStatusListener implements WebRequest.ResponseListener{
    public final AppgridRefreshFlow flow;

    public SessionStatusListener(AppgridRefreshFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onResponse(boolean success, NetworkResponse networkResponse, Object responseObject, VolleyError error) {
        Status statusResponse = (Status) responseObject;

        flow.onStatusResponse(statusResponse);
    }
}
