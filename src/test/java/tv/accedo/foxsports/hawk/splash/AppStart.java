package tv.accedo.foxsports.hawk.splash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.briridor.virtuososdk.service.VirtuosoService;

import standin.StandInServer;

/**
 * The host's part of a start, and README's start command
 * (mvn -B -q test -Dtest=AppStart): starts the stand-in server (which points the app at itself
 * through the system property appgrid.baseurl), launches the manifest's launcher activity on a
 * device (setUpDevice), runs the main thread while the app does its own start, opens
 * the activities it asks for, and prints the visible texts of the screen once they settle.
 * Not a test of its own (its name keeps it out of the default test run); the tests use its steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowServiceStarts.class}, instrumentedPackages = "com.google.android.gms.common.GoogleApiAvailability")
public class AppStart {

    public static final String MAIN_ACTIVITY = "tv.accedo.foxsports.hawk.activity.MainActivity";
    public static final String DEVICE_ID = "5f3c2a9e81d04b76";

    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** the services the host runs, by component */
    public static final Map<ComponentName, Service> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        StandInServer standIn = StandInServer.start();
        try {
            setUpDevice();
            launch();
            Activity main = runUntilStarted(MAIN_ACTIVITY, 60_000);
            if (main == null) {
                System.out.println("(" + MAIN_ACTIVITY + " was not started)");
            }
            settle(20_000);
            for (String text : visibleTexts()) {
                System.out.println(text);
            }
        } finally {
            standIn.stop();
        }
    }

    /**
     * What every device has and Robolectric's lacks: Play services, an ANDROID_ID, and a size for
     * the storage volumes the app reads (32 GB with 8 GB free, in blocks of 4 KB).
     */
    public static void setUpDevice() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        for (File volume : app.getExternalFilesDirs(null)) {
            ShadowStatFs.registerStats(volume, 8 << 20, 2 << 20, 2 << 20);
        }
    }

    /**
     * Starts the manifest's launcher activity the way the launcher does.
     */
    public Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        bindServices(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /**
     * The system's part of bindService and startService, which Robolectric leaves out: the download
     * SDK's services are created, their binders handed to the app's connections, and the app's
     * starts of them run (ShadowServiceStarts).
     */
    public static void bindServices(Application app) {
        Intent proxy = new Intent(app, VirtuosoClientHTTPService.class);
        Service service = Robolectric.buildService(VirtuosoClientHTTPService.class, proxy).create().get();
        services.put(proxy.getComponent(), service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(proxy, proxy.getComponent(), service.onBind(proxy));
        Intent engine = new Intent(app, VirtuosoService.class).setAction(Common.START_VIRTUOSO_SERVICE);
        service = Robolectric.buildService(VirtuosoService.class, engine).create().get();
        services.put(engine.getComponent(), service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(engine, engine.getComponent(), service.onBind(engine));
    }

    public Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Runs the main thread (its clock kept up with the real one, so that the server's answers and
     * the app's timers both arrive) until the app starts an activity of the given class, which is
     * then created; activities that finished meanwhile are taken down. Returns null on timeout.
     */
    public Activity runUntilStarted(String className, long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                Activity started = start(next);
                for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
                    if (controller.get().isFinishing()) {
                        controller.pause().stop().destroy();
                        controllers.remove(controller);
                    }
                }
                return started;
            }
        }
        return null;
    }

    /**
     * Runs the main thread until the visible texts stop changing for a second and a half.
     */
    public List<String> settle(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        List<String> texts = visibleTexts();
        long since = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - since < 1500) {
            step();
            List<String> now = visibleTexts();
            if (!now.equals(texts)) {
                texts = now;
                since = System.currentTimeMillis();
            }
        }
        return texts;
    }

    /**
     * Runs the main thread until a visible text contains the given one; false on timeout.
     */
    public boolean runUntilShown(String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            for (String shown : visibleTexts()) {
                if (shown.contains(text)) return true;
            }
        }
        return false;
    }

    public static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }

    /**
     * Texts of the shown text views of every window on the screen (activities and dialogs), in
     * window and drawing order.
     */
    public static List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            collect(windows.getRootView(name), texts);
        }
        return texts;
    }

    public static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) texts.add(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Clicks the shown view that holds the text (or its nearest clickable parent). */
    public static void click(String text) throws InterruptedException {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = find(windows.getRootView(name), text);
            while (view != null && !view.isClickable()) view = view.getParent() instanceof View ? (View) view.getParent() : null;
            if (view != null) {
                view.performClick();
                step();
                return;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    public static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
