/*
 * Compares the config version of freshly fetched metadata with the version already held by
 * AppgridManager. A higher fetched version restarts the app at the splash screen. Otherwise the
 * flow's order model is refreshed, and when the top activity is MainActivity, RefreshManager is
 * asked to refresh if needed. Any exception is swallowed, including one from a null reply, missing
 * stored metadata or a missing top activity, and the resume then does nothing further.
 */
package app.appgrid.resume;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import tv.accedo.foxsports.hawk.activity.MainActivity;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.application.AppResumeFlow;
import tv.accedo.foxsports.hawk.manager.LifecycleManager;
import tv.accedo.foxsports.hawk.manager.RefreshManager;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Metadata;
import tv.accedo.foxsports.hawk.network.WebRequest;
import tv.accedo.foxsports.hawk.splash.SplashActivity;

public class MetadataResumeListener implements WebRequest.ResponseListener {

    public final AppResumeFlow flow;

    public MetadataResumeListener(AppResumeFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onResponse(boolean success, NetworkResponse networkResponse, Object responseObject, VolleyError error) {
        Metadata metadata = (Metadata) responseObject;

        try
        {
            AppgridData appgridData = AppgridManager.getInstance().getAppgridData();
            // The top activity launches the splash screen and also decides whether the
            // MainActivity-only refresh runs.
            Activity activity = (Activity) LifecycleManager.getInstance().getTopActivityRef().get();

            // a newer config version restarts the app from the splash screen
            if (metadata.getConfigVersion() > appgridData.getMetaData().getConfigVersion())
            {
                // For example, a held version of 3 and a fetched version of 4 restart the app,
                // while a fetched version of 3 or lower takes the refresh branch.
                activity.startActivity(new Intent(activity, SplashActivity.class));
                // The splash activity is started first, while the activity is still alive;
                // finishAffinity then finishes this activity and those below it in the task that
                // share its affinity.
                activity.finishAffinity();
            }
            else
            {
                flow.orderModel.refresh();
                if (activity instanceof MainActivity)
                {
                    RefreshManager.getInstance().refreshIfNeeded();
                }
            }
        }
        catch (Exception e)
        {
            // failures while handling resume metadata are ignored
        }
    }
}
