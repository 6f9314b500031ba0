/*
 * Handles the appgrid status reply received when the app resumes. A status of "maintenance" shows
 * an error dialog through the resume flow and stops there. Otherwise, if appgrid data holds a
 * session, it requests fresh metadata and hands the reply to MetadataResumeListener with the same
 * flow. A failure while reading the status is recorded to Crashlytics, and the metadata reload
 * still runs.
 */
package app.appgrid.resume;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import util.text.MessageFormatter;
import tv.accedo.foxsports.hawk.account.UserManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.constants.UrlConst;
import tv.accedo.foxsports.hawk.application.AppResumeFlow;
import tv.accedo.foxsports.hawk.model.appgrid.Status;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Metadata;
import tv.accedo.foxsports.hawk.network.WebRequest;
import tv.accedo.foxsports.hawk.util.CommonUtil;

public class AppResumeListener implements WebRequest.ResponseListener{

    public final AppResumeFlow flow;

    public AppResumeListener(AppResumeFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onResponse(boolean success, NetworkResponse networkResponse, Object responseObject, VolleyError error) {
        // A null reply does not fail here; the getStatus call inside the try throws instead, which
        // is caught, so control falls through to the metadata reload.
        Status statusResponse = (Status) responseObject;

        try
        {
            // The match ignores case, so "MAINTENANCE" or "Maintenance" also counts as
            // maintenance.
            if (statusResponse.getStatus().equalsIgnoreCase("maintenance"))
            {
                flow.showErrorDialog(statusResponse.getMessage());
                // Returning here skips the metadata reload while the app is in maintenance.
                return;
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance()
                    .recordException(new Throwable("Failure to get appgrid status when app resumes"));
        }

        // reload metadata only when a session is available
        AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
        if (appgridData != null && !CommonUtil.isNull(appgridData.getSession()))
        {
            // Logged-in users get the metadata URL built from the base URL, "?gid=" and their user
            // id; anonymous users get the base URL unchanged.
            String url = UserManager.getInstance().isLoggedIn()
                    ? MessageFormatter.builder(UrlConst.APPGRID_GET_METADATA_URL, "?gid=")
                    .append(UserManager.getInstance().getUserId()).toString()
                    : UrlConst.APPGRID_GET_METADATA_URL;
            // The session goes in the X-Session header, and the flow is used as the request tag.
            new WebRequest<>(url).addHeader("X-Session", appgridData.getSession()).setModelClass(Metadata.class)
                    .setTag(flow).start(new MetadataResumeListener(flow));
        }
    }
}
