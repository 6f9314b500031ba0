/*
 * Tracks whether any activity of the app is visible by counting activity starts and stops through
 * the lifecycle callbacks that onApplicationCreated registers. When the count leaves zero, it
 * notifies visibility listeners and starts the shared resume flow. When the count returns to zero,
 * it notifies them again and stops the flow. It also remembers the most recently started activity
 * for dialogs.
 */
package tv.accedo.foxsports.hawk.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import tv.accedo.foxsports.hawk.application.AppResumeFlow;
import tv.accedo.foxsports.hawk.splash.SplashActivity;

public class LifecycleManager implements Application.ActivityLifecycleCallbacks {
    public static LifecycleManager instance;
    public LinkedList<AppVisibilityListener> appVisibilityListeners = new LinkedList<>();
    /**
     * Number of activities between onStart and onStop; zero means the app is in the background.
     */
    public int startedActivityCount = 0;
    /**
     * Set when an activity stops for a configuration change, so the recreated activity's start is
     * not reported as a return to the foreground.
     */
    private boolean activityChangingConfigurations = false;
    public WeakReference<AppCompatActivity> topActivityRef;
    public AppResumeFlow appResumeFlow;

    public static LifecycleManager getInstance() {
        if (instance == null)
            instance = new LifecycleManager();
        return instance;
    }

    public void onApplicationCreated(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == null)
            return;

        // Updated on every start and not cleared on stop. The weak reference lets a destroyed
        // activity be collected.
        topActivityRef = new WeakReference(activity);

        // Example: rotating the only activity stops it with the flag set (count 1 to 0, no
        // background event). The new activity then starts with count 0 but the flag still set, so
        // there is no foreground event either, and the flag is cleared.
        if (startedActivityCount == 0 && !activityChangingConfigurations) {
            for (AppVisibilityListener listener : appVisibilityListeners)
                listener.onAppEnteredForeground();

            //just not to re-start the appResumeFlow when SplashActivity is started
            if (!(activity instanceof SplashActivity)) {
                // The splash screen still notifies the listeners but skips the resume flow. The
                // flow object is created once and reused on later foregrounds.
                if (appResumeFlow == null) {
                    appResumeFlow = new AppResumeFlow();
                }
                appResumeFlow.start();
            }
        }

        activityChangingConfigurations = false;
        startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityChangingConfigurations = activity != null && activity.isChangingConfigurations();
        startedActivityCount--;

        if (startedActivityCount == 0 && !activityChangingConfigurations) {
            for (AppVisibilityListener listener : appVisibilityListeners)
                listener.onAppEnteredBackground();

            if (appResumeFlow != null) {
                appResumeFlow.stop();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void addAppVisibilityListener(AppVisibilityListener listener) {
        if (listener == null || appVisibilityListeners.contains(listener))
            return;
        appVisibilityListeners.add(listener);
    }

    public void removeAppVisibilityListener(AppVisibilityListener listener) {
        appVisibilityListeners.remove(listener);
    }

    public WeakReference<AppCompatActivity> getTopActivityRef() {
        return topActivityRef;
    }

    public interface AppVisibilityListener {
        void onAppEnteredForeground();
        void onAppEnteredBackground();
    }
}
