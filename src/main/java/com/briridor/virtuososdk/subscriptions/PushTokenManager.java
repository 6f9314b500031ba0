package com.briridor.virtuososdk.subscriptions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.amazon.device.messaging.ADM;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.briridor.virtuososdk.backplane.RegisterPushRequest;
import com.briridor.virtuososdk.backplane.Request;
import com.briridor.virtuososdk.client.IPushRegistrationObserver;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.lang.ref.SoftReference;

public class PushTokenManager {
    private static final int MANAGER_TYPE_NONE = 0;
    private static final int MANAGER_TYPE_ADM = 1;
    private static final int MANAGER_TYPE_FCM = 2;

    /** Which manager to use */
    public static final int managerType;

    public static SoftReference<PushTokenManager> instance;
    /** Strong references to the wake lock during operation - use sparse array to be memory effective */
    public static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
    /** Next wake lock ID to use */
    public static int nextWakeLockId = 1;

    /** Detect the available push manager: ADM first, then FCM, otherwise none */
    static {
        int mType = MANAGER_TYPE_NONE;

        try {
            // ADM is checked first, so FCM is picked only when the ADM class is absent.
            Class.forName("com.amazon.device.messaging.ADM");
            mType = MANAGER_TYPE_ADM;
        } catch (ClassNotFoundException e) {
            try {
                // FCM needs both the Firebase and Play services classes. If either is missing, no
                // push manager is used.
                Class.forName("com.google.firebase.iid.FirebaseInstanceId");
                Class.forName("com.google.android.gms.common.GoogleApiAvailability");
                mType = MANAGER_TYPE_FCM;
            } catch (ClassNotFoundException e1) {
                mType = MANAGER_TYPE_NONE;
            }
        }


        managerType = mType;
        CnCLogger.Log.d("Setting Manager as type as : " + ((mType == 2) ? "FCM" : ((mType == 1) ? "ADM" : "NONE")));
    }

    public static PushTokenManager getInstance() {
        // The instance has no fields of its own and all state is static. A new instance made after
        // the old one is collected therefore behaves the same.
        PushTokenManager mgr = instance == null ? null : instance.get();
        if (mgr == null) {
            mgr = new PushTokenManager();
            instance = new SoftReference<>(mgr);
        }
        return mgr;
    }
    /**
     * Retrieves the push registration from Push manager.
     *
     * @param context - An interface to global information about an application environment
     * @param accountId - the account identifier
     * @return String containing the registration token
     */
    public String getRegistrationId(Context context, String accountId) {
        // A stored token always wins. The push service is asked only when none is saved.
        String registrationId = BackplaneSettings.getInstance(context, accountId).getDevicePushToken();
        if (TextUtils.isEmpty(registrationId)) {
            switch (managerType) {
                case MANAGER_TYPE_ADM:
                    ADM admManager = new ADM(context);
                    if (admManager.isSupported()) {
                        registrationId = admManager.getRegistrationId();
                        if (registrationId == null) {
                            CnCLogger.Log.d("no registration token for ADM attempting to register");
                            // The token arrives later, so this call returns null for now.
                            admManager.startRegister();
                        }
                    }
                    break;
                case MANAGER_TYPE_FCM:
                    try {
                        // This throws IllegalStateException when the default app is not yet set up
                        // in this process.
                        FirebaseApp.getInstance();
                    } catch (IllegalStateException ie) {
                        CnCLogger.Log.d("Firebase not initialised in process attempting initialization");
                        Context ctxt = context.getApplicationContext();
                        Context resourceContext = ctxt == null ? context : ctxt;
                        try {
                            FirebaseApp.initializeApp(ctxt, FirebaseOptions.fromResource(resourceContext));
                        } catch (Exception e) {
                            CnCLogger.Log.w("Could not initialize firebase trying list", e);
                            for (FirebaseApp app : FirebaseApp.getApps(context)) {
                                CnCLogger.Log.w("Found app " + app.getName());
                            }
                            // without the default app FirebaseInstanceId has no token to give
                            break;
                        }
                    }
                    // getToken may return null. In that case nothing is stored and null is
                    // returned.
                    registrationId = FirebaseInstanceId.getInstance().getToken();
                    break;
            }
            // Only store a non-empty registrationId
            if (!TextUtils.isEmpty(registrationId)) {
                // Store the token
                storeRegistrationId(context, accountId, registrationId);
            }
        }
        return registrationId;
    }
    /**
     * Register for push notifications
     * @param context the context
     * @param callback the callback executed when the service returns an availability response. Can be null in which
     *                case the caller can use the return value
     * @return the Google Play services availability code for FCM, 0 for a supported ADM, or -1 when no push
     * service is available
     */
    public int register(Context context, IPushRegistrationObserver callback) {
        // This stays 0 for a supported ADM device, whether or not a registration was started.
        int res = 0;
        switch (managerType) {
            case MANAGER_TYPE_FCM:
                res = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                break;
            case MANAGER_TYPE_ADM:
                ADM admManager = new ADM(context);
                if (admManager.isSupported()) {
                    if (admManager.getRegistrationId() == null) {
                        CnCLogger.Log.d("Registering with ADM");
                        admManager.startRegister();
                    }
                } else {
                    res = -1;
                }
                break;
            default:
                CnCLogger.Log.d("no registration process " + managerType);
                res = -1;
        }

        if (callback != null)
            callback.onServiceAvailabilityResponse(managerType, res);

        return res;
    }

    /**
     * Registers the application with the virtuoso server using the
     * registration ID received from the push service.
     * @param context api context
     * @param deviceToken fcm device token
     */
    public void registerTokenWithServer(final Context context, final String deviceToken) {
        // Runs on a separate thread
        final Context c = context;
        Thread backgroundThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Deliver the registration token to the server
                Bundle params = new Bundle();
                // The request runs on its own thread. A failure is only logged and not retried
                // here.
                if (Request.isSuccess(new RegisterPushRequest(c, deviceToken).executeToJson(c, params))) {
                    CnCLogger.Log.i("GCM resgistraton ID successfully delivered to server");
                } else {
                    CnCLogger.Log.w("GCM resgistraton ID cannot be delivered to server -- retry later");
                }
            }
        });

        backgroundThread.start();
    }

    /**
     * Stores the registration ID and the corresponding accountId in the backplane settings.
     * @param context api context
     * @param accountId the current account id for api
     * @param registrationId fcm registration id
     */
    public void storeRegistrationId(Context context, String accountId, String registrationId) {
        BackplaneSettings settings = BackplaneSettings.getInstance(context, accountId);
        int appVersion;
        try
        {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // The app version is saved together with the token.
            appVersion = packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException("Could not get package name: " + e);
        }
        settings.setApplicationVersion(appVersion).setDevicePushToken(registrationId).save();
    }

    /**
     * Returns the type of token (gcm , etc)
     * @return the token type
     */
    public String tokenType() {
        switch (managerType) {
            case MANAGER_TYPE_ADM:
                return "adm";
            case MANAGER_TYPE_FCM:
                // FCM tokens are reported as "gcm". With no push manager this returns null.
                return "gcm";
        }

        return null;
    }

    /**
     * Explicitly set the wake lock status of the intent as complete. This is called by the
     * processing components after they have completed handling the push message.
     * @param intent original intent.
     * @return true if the intent contained a wakelock ID.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra("virtuoso.push.management.service.wakelockId",0);
        // Intents without the extra read as 0, which the counter never gives out.
        if (id == 0) return false;
        synchronized(wakeLocks) {
            PowerManager.WakeLock lock = wakeLocks.get(id);
            if (lock != null) {
                lock.release();
                wakeLocks.remove(id);
                return true;
            }
            CnCLogger.Log.w("No active wake lock id #" + id);
            // This returns true whenever the intent held an ID, even if the lock had already timed
            // out or been released.
            return true;
        }
    }

    /**
     * Starts the service and acquires a wake lock on behalf of the Push intent processor.
     * By default this will hold the lock for 1 minute.
     * @param context api context
     * @param intent pending intent
     * @return service component name
     */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (wakeLocks) {
            //Create the ID which we can look up the wake lock with
            int id = nextWakeLockId;
            nextWakeLockId++;
            // The counter wraps back to 1 on overflow, so it never gives 0 or a negative ID. 0
            // means "no lock" in completeWakefulIntent.
            if (nextWakeLockId <= 0) {
                nextWakeLockId = 1;
            }
            // The ID goes into the intent before the service starts, so the service can pass the
            // same intent back to completeWakefulIntent.
            intent.putExtra("virtuoso.push.management.service.wakelockId",id);
            ComponentName comp = context.startService(intent);
            if (comp == null) {
                // No lock is taken when the service can't be started. The ID is still used up.
                return null;
            }
            //Grab the partial lock so we cant go into suspend if we're quick enough.
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "wake:" + comp.flattenToShortString());
            // The lock is not reference counted, so one release frees it however often acquire was
            // called.
            wl.setReferenceCounted(false);
            // The lock times out after 60 * 1000 = 60000 ms, so it is freed even if
            // completeWakefulIntent is never called.
            wl.acquire(60*1000);
            wakeLocks.put(id,wl);
            return comp;
        }
    }

}
