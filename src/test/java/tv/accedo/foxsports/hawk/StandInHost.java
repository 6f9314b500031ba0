/*
 * Builds the environment that the UI tests run in. start() launches StandInServer, resets the
 * download SDK's static state, creates its two services and registers their binders so the app's
 * bindService calls reach them, runs an AppgridRefreshFlow until AppgridManager holds complete
 * data, and then creates an activity and registers it for fragment transactions. The host is its
 * own refresh listener and hands the fetched data to AppgridManager. stop() destroys the services
 * and server and nulls the singletons so that the next start() builds them again. The static
 * helpers drive the main looper: idle() runs queued work, waitFor() polls a condition, and texts()
 * collects visible text.
 */
package tv.accedo.foxsports.hawk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.VirtuosoClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;
import tv.accedo.foxsports.hawk.appgrid.AppgridData;
import tv.accedo.foxsports.hawk.appgrid.AppgridManager;
import tv.accedo.foxsports.hawk.appgrid.AppgridRefreshFlow;
import tv.accedo.foxsports.hawk.manager.LifecycleManager;
import tv.accedo.foxsports.hawk.model.appgrid.metadata.Android;
import tv.accedo.foxsports.hawk.util.FragmentTransaction.FragTransacManager;
import tv.accedo.foxsports.hawk.util.SharedPreferencesController;

/**
 * Test host: the stand-in server, the config the app loads from it, and an activity on top that
 * shows fragments as MainActivity does.
 */
public class StandInHost implements AppgridRefreshFlow.Listener {
    public StandInServer standIn;
    public AppCompatActivity activity;
    public ServiceController<VirtuosoClientHTTPService> proxy;
    public ServiceController<VirtuosoService> service;

    public StandInHost start() throws Exception {
        standIn = StandInServer.start();
        // the download SDK: its statics forgotten, and its services run when the app binds them
        Application app = RuntimeEnvironment.getApplication();
        // The database is released only when one exists, and the settings singletons and content
        // observers are cleared, so the SDK builds them again for this test's application instead
        // of reusing a previous test's.
        if (VSdkDb.instance != null) VSdkDb.release();
        Settings.instanceRef = null;
        BackplaneSettings.instance = null;
        VirtuosoContentBox.observers.clear();
        proxy = Robolectric.buildService(VirtuosoClientHTTPService.class).create();
        // Robolectric returns this binder to any bindService call for that component, so the app
        // connects to the service created just above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VirtuosoClientHTTPService.class), proxy.get().binder);
        VirtuosoClock.instanceRef = null;
        // The clock singleton is nulled first so getInstance makes a new one; it is terminated and
        // then placed on VirtuosoService before that service is created below.
        VirtuosoClock clock = VirtuosoClock.getInstance(app, "au.com.foxsports.watchafl.briridor.identifier");
        clock.terminate();
        VirtuosoService.clock.set(clock);
        service = Robolectric.buildService(VirtuosoService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VirtuosoService.class), service.get().stub);
        new AppgridRefreshFlow(this).start();
        // waitFor idles the main looper and sleeps until AppgridManager has complete data, which
        // only happens after onAppGridRefreshDone passes the payload on.
        waitFor(() -> AppgridManager.getInstance().hasCompleteData());
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed to it.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // as MainActivity does: fragment transactions run for registered activities only
        FragTransacManager.instance().onActivityCreated(activity);
        return this;
    }

    /** Stops the server and forgets the singletons that hold this test's application. */
    public void stop() throws Exception {
        // The services are destroyed and the server stopped first; the singletons are nulled after
        // so the next start() re-creates them for its own application.
        service.destroy();
        proxy.destroy();
        standIn.stop();
        SharedPreferencesController.onDestroy();
        AppgridManager.instance = null;
        LifecycleManager.instance = null;
        FragTransacManager.instance = null;
    }

    @Override
    public void onAppGridRefreshDone(boolean succeeded, AppgridData payload) {
        // The payload goes to AppgridManager whatever succeeded says; start() is waiting for that
        // manager's data to become complete.
        AppgridManager.getInstance().onNewAppgridDataAvailable(payload);
    }

    @Override
    public void onAppGridForceUpdate(Android appConfig) {
    }

    @Override
    public void onAppGridMaintenanceMode(String message) {
    }

    /** The fragment shown under its class's simple name, as FragTransacTask tags them. */
    public <T extends Fragment> T shown(Class<T> type) {
        idle();
        // idle() comes first so a pending transaction is committed before the lookup;
        // findFragmentByTag gives null when no fragment has that tag, and cast passes null
        // through.
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 1000 rounds of idling plus a 10 ms sleep, about 10 seconds, which also leaves
        // time for work on other threads; the final assert fails if the condition still doesn't
        // hold.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The texts of the visible text views under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    static void collect(View view, List<String> out) {
        // A view that isn't VISIBLE drops its whole subtree; empty texts are skipped, and children
        // are visited depth first in order, so the list follows the layout's order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
