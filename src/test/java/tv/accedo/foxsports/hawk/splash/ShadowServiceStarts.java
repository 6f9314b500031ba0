package tv.accedo.foxsports.hawk.splash;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host part: the system's part of startService, which Robolectric records but does not run. A
 * start of a service that the host runs (AppStart.bindServices) reaches its onStartCommand on the
 * main thread, queued before the connections of binds that follow it, as on a device.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowServiceStarts extends ShadowContextImpl {

    public static int startId;

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        Service service = AppStart.services.get(intent.getComponent());
        if (service != null) {
            new Handler(Looper.getMainLooper()).post(() -> service.onStartCommand(intent, 0, ++startId));
        }
        return super.startService(intent);
    }
}
