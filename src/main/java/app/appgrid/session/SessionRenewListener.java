package app.appgrid.session;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.model.appgrid.Session;
import tv.accedo.foxsports.hawk.network.WebRequest;

/**
 * Handles a session renewal reply for AppgridManager. It writes the new session and its expiry
 * info into the manager's appgridData, then schedules the next renewal from that expiry, so each
 * successful renewal arranges the following one. On any exception it only records the failure to
 * Crashlytics. No next renewal is scheduled from this reply.
 */
public class SessionRenewListener implements WebRequest.ResponseListener{
    public final AppgridManager manager;

    public SessionRenewListener(AppgridManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onResponse(boolean success, NetworkResponse networkResponse, Object responseObject, VolleyError error) {
        Session sessionResponse = (Session) responseObject;

        try
        {
            String responseDate = networkResponse.headers.get("Date");
            manager.appgridData.setSession(sessionResponse.getSession());
            manager.appgridData.setSessionExpiryInfo(responseDate, sessionResponse.getExpiration());

            // The expiry is read back only after setSessionExpiryInfo, so the schedule uses the
            // values just stored rather than the old ones.
            manager.scheduleSessionRefresh(manager.appgridData.getSessionExpiryInfo());
        }
        catch (Exception e)
        {
            final Throwable throwable = new Throwable("Failure to renew appgrid session");
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }
}
