/*
 * Runs once at process start: stores the application context in a static field, then lets the
 * lifecycle and analytics managers set up, in that order.
 */
package tv.accedo.foxsports.hawk.application;

import android.app.Application;
import android.content.Context;

import tv.accedo.foxsports.hawk.manager.AnalyticsManager;
import tv.accedo.foxsports.hawk.manager.LifecycleManager;

/**
 * The application object. Its context is reachable from anywhere through getContext().
 */
public class FoxApplication extends Application {

    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before either manager runs, so getContext() already returns it during their
        // setup.
        context = getApplicationContext();
        LifecycleManager.getInstance().onApplicationCreated(this);
        AnalyticsManager.getInstance().onApplicationCreated(this);
    }
}
