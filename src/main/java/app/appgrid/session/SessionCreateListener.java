/*
 * Stores a newly created appgrid session in the refresh flow's data, along with expiry info built
 * from the server's Date header and the reply's expiration. It then advances the flow with
 * runStep(1). Any exception, such as a null reply or missing headers, is recorded to Crashlytics,
 * and the flow is told the refresh failed instead of advancing.
 */
package app.appgrid.session;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import tv.accedo.foxsports.hawk.appgrid.AppgridRefreshFlow;
import tv.accedo.foxsports.hawk.model.appgrid.Session;
import tv.accedo.foxsports.hawk.network.WebRequest;

public class SessionCreateListener implements WebRequest.ResponseListener{
    public final AppgridRefreshFlow flow;

    public SessionCreateListener(AppgridRefreshFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onResponse(boolean success, NetworkResponse networkResponse, Object responseObject, VolleyError error) {
        Session sessionResponse = (Session) responseObject;

        try
        {
            // The Date header comes from the server reply and is handed to setSessionExpiryInfo
            // together with the expiration value.
            String responseDate = networkResponse.headers.get("Date");
            flow.data.setSession(sessionResponse.getSession());
            flow.data.setSessionExpiryInfo(responseDate, sessionResponse.getExpiration());

            // The next step runs only after the session and expiry are stored, so that step can
            // rely on them.
            flow.runStep(1);
        }
        catch (Exception e)
        {
            final Throwable throwable = new Throwable("Failure to create appgrid session");
            FirebaseCrashlytics.getInstance().recordException(throwable);

            flow.notifyRefreshFailed();
        }
    }
}
