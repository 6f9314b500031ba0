package com.briridor.virtuososdk.utility;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briridor.VirtuosoSDK;
import com.briridor.virtuoso.net.security.VSInternalExtension;
import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.client.drm.ILicenseManager;
import com.briridor.virtuososdk.client.subscriptions.SubscriptionsService;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.internal.interfaces.IInternalBackplaneSettings;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.service.VirtuosoServiceStarter;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Helpers shared by the whole SDK: the application context, the app's components, broadcasts,
 * directories, network state, TLS, signing and the licence check.
 */
public final class CommonUtil {

    /** application meta-data naming the app's content provider authority */
    public static final String META_AUTHORITY = "com.briridor.virtuososdk.client.pckg";
    /** application meta-data: true to run without a backplane */
    public static final String META_BACKPLANE_DISABLED = "com.briridor.virtuososdk.backplane.disabled";
    /** application meta-data naming the app's ILicenseManager class */
    public static final String META_LICENSE_MANAGER = "com.briridor.virtuososdk.client.drm.LicenseManager";

    public static Context applicationContext;
    public static String proxy;
    public static Class<?> serviceStarterClass;
    public static Class<?> subscriptionServiceClass;
    public static SSLSocketFactory sharedSSLSocketFactory;
    public static X509TrustManager sharedX509TrustManager;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    /** the base url of the local playback proxy, null while it is not running */
    public static String getProxy() {
        return proxy;
    }

    public static void setProxy(String url) {
        proxy = url;
    }

    public static Bundle applicationMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            CnCLogger.Log.w("cannot read the application meta-data", e);
            return null;
        }
    }

    /**
     * @return the content provider authority the app names in its manifest, null without one
     */
    public static String getAuthority(Context context) {
        if (context == null) {
            context = applicationContext;
        }
        if (context == null) {
            return null;
        }
        Bundle meta = applicationMetaData(context);
        return meta == null ? null : meta.getString(META_AUTHORITY);
    }

    public static boolean getBackplaneIsDisabledInManifest(Context context) {
        Bundle meta = applicationMetaData(context);
        return meta != null && meta.getBoolean(META_BACKPLANE_DISABLED, false);
    }

    /**
     * @return the licence manager the app names in its manifest, null to use the default one
     */
    public static ILicenseManager getLicenseManager(Context context) {
        Bundle meta = applicationMetaData(context);
        String name = meta == null ? null : meta.getString(META_LICENSE_MANAGER);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return (ILicenseManager) Class.forName(name).newInstance();
        } catch (Exception e) {
            CnCLogger.Log.e("cannot create the licence manager " + name, e);
            return null;
        }
    }

    /**
     * @return the app's receiver that extends VirtuosoServiceStarter
     */
    public static Class<?> appsServiceStarterClass(Context context) {
        if (serviceStarterClass == null) {
            serviceStarterClass = appComponent(context, PackageManager.GET_RECEIVERS, VirtuosoServiceStarter.class);
        }
        return serviceStarterClass;
    }

    /**
     * @return the app's service that extends SubscriptionsService, null if it has none
     */
    public static Class<?> appsSubscriptionServiceClass(Context context) {
        if (subscriptionServiceClass == null) {
            subscriptionServiceClass = appComponent(context, PackageManager.GET_SERVICES, SubscriptionsService.class);
        }
        return subscriptionServiceClass;
    }

    /**
     * Finds the first component of the app's manifest whose class extends the given one.
     */
    public static Class<?> appComponent(Context context, int flags, Class<?> base) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
            ComponentInfo[] components = flags == PackageManager.GET_RECEIVERS ? info.receivers : info.services;
            if (components != null) {
                for (ComponentInfo component : components) {
                    try {
                        Class<?> c = Class.forName(component.name);
                        if (base.isAssignableFrom(c)) {
                            return c;
                        }
                    } catch (ClassNotFoundException e) {
                        // not a class of this app
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            CnCLogger.Log.e("cannot read the app's components", e);
        }
        CnCLogger.Log.w("no " + base.getSimpleName() + " declared in the manifest");
        return null;
    }

    /**
     * @return true if the download service is open to other apps
     */
    public static boolean isExported(Context context) {
        try {
            ServiceInfo info = context.getPackageManager().getServiceInfo(new ComponentName(context, VirtuosoService.class), 0);
            return info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** bytes to megabytes */
    public static double toMbytes(double bytes) {
        return bytes / (1024.0 * 1024.0);
    }

    /**
     * @return bytes downloaded over the cellular network since the quota was last reset
     */
    public static double usedCellQuota(RegistryInstance registry) {
        String used = registry.get("cell_quota_used");
        try {
            return TextUtils.isEmpty(used) ? 0.0 : Double.parseDouble(used);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * @return bytes still allowed over the cellular network: the quota (megabytes) less what was used
     */
    public static double availableCellQuota(RegistryInstance registry, Settings settings) {
        double left = settings.getCellularDataQuota() * 1024.0 * 1024.0 - usedCellQuota(registry);
        return left < 0.0 ? 0.0 : left;
    }

    /**
     * Stores the bundle's string values as a json object under the given key.
     */
    public static String bundleToJsonString(Bundle bundle, String key) {
        if (bundle == null) {
            return null;
        }
        JSONObject values = new JSONObject();
        try {
            for (String name : bundle.keySet()) {
                values.put(name, String.valueOf(bundle.get(name)));
            }
            return new JSONObject().put(key, values).toString();
        } catch (JSONException e) {
            CnCLogger.Log.e("cannot convert bundle", e);
            return null;
        }
    }

    /**
     * Reads back what bundleToJsonString stored.
     */
    public static Bundle jsonStringToBundle(String json, String key) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(json)) {
            return bundle;
        }
        try {
            JSONObject values = new JSONObject(json).optJSONObject(key);
            if (values != null) {
                Iterator<String> names = values.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    bundle.putString(name, values.getString(name));
                }
            }
        } catch (JSONException e) {
            CnCLogger.Log.e("cannot convert json to bundle", e);
        }
        return bundle;
    }

    /**
     * The url the local proxy serves an asset's playlist under. The proxy takes the uuid and
     * authority from the path: HLS {@code <dir>/<authority>/playlist.m3u8}, HSS
     * {@code <dir>/<authority>/<uuid>.ism/Manifest}, DASH {@code <dir>/<authority>/manifest.mpd},
     * where dir is the asset's folder, named by its uuid. Any other type is served by its path.
     * @param base the proxy's base url, null while it is not running
     * @param localPath the asset's folder, or the file of a single-file asset
     * @param type 6 HLS, 7 HSS, 8 DASH
     */
    public static String createPlaylistFile(String base, String localPath, String authority, String uuid, int type) {
        if (base == null || localPath == null) {
            return null;
        }
        StringBuilder url = new StringBuilder(base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
        if (!localPath.startsWith("/")) {
            url.append("/");
        }
        url.append(localPath);
        if (type == 6 || type == 7 || type == 8) {
            if (!localPath.endsWith("/")) {
                url.append("/");
            }
            url.append(authority);
            if (type == 6) {
                url.append("/playlist.m3u8");
            } else if (type == 7) {
                url.append("/").append(uuid).append(".ism/Manifest");
            } else {
                url.append("/manifest.mpd");
            }
        }
        return url.toString();
    }

    /**
     * Signs data with HMAC-SHA256.
     * @return the signature as lower-case hex
     */
    public static String encodeHmacSHA256(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] sig = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(sig.length * 2);
        for (byte b : sig) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    /**
     * TLS 1.2 is on by default from Android 5 (the minimum here), so the builder is returned as it
     * is.
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder builder) {
        return builder;
    }

    /**
     * The socket factory for backplane and content requests: the SDK's key store for client
     * certificates when it holds trusted certificates, else the platform's.
     */
    public static synchronized SSLSocketFactory getSharedSSLSocketFactory() {
        if (sharedSSLSocketFactory == null) {
            refreshSharedSSLSocketFactory();
        }
        return sharedSSLSocketFactory;
    }

    public static synchronized X509TrustManager getSharedX509TrustManager() {
        if (sharedX509TrustManager == null) {
            refreshSharedSSLSocketFactory();
        }
        return sharedX509TrustManager;
    }

    /**
     * Rebuilds the shared socket factory, after the key store changed.
     */
    public static synchronized void refreshSharedSSLSocketFactory() {
        SSLSocketFactory factory = null;
        TrustManagerFactory tmf = null;
        Context context = applicationContext;
        String authority = getAuthority(context);
        if (context != null && !TextUtils.isEmpty(authority)) {
            try {
                VSInternalExtension ext = new VSInternalExtension(Directory.getExpectedKSPath(context), authority);
                factory = (SSLSocketFactory) ext.getSSLSocketFactory();
                tmf = ext.getTrustManagerFactory();
            } catch (Exception e) {
                CnCLogger.Log.w("cannot use the SDK key store", e);
            }
        }
        try {
            if (tmf == null) {
                tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
            }
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    sharedX509TrustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (factory == null) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{sharedX509TrustManager}, null);
                factory = sslContext.getSocketFactory();
            }
        } catch (Exception e) {
            CnCLogger.Log.e("cannot set up TLS", e);
        }
        sharedSSLSocketFactory = factory;
    }

    /**
     * Holds a double that threads update atomically, kept as its raw long bits.
     */
    public static final class AtomicDouble {
        public final AtomicLong bits;

        public AtomicDouble() {
            this(0.0);
        }

        public AtomicDouble(double value) {
            bits = new AtomicLong(Double.doubleToRawLongBits(value));
        }

        public double get() {
            return Double.longBitsToDouble(bits.get());
        }

        public void set(double value) {
            bits.set(Double.doubleToRawLongBits(value));
        }

        public double setAndGet(double value) {
            set(value);
            return value;
        }

        public double addAndGet(double delta) {
            while (true) {
                long current = bits.get();
                double next = Double.longBitsToDouble(current) + delta;
                if (bits.compareAndSet(current, Double.doubleToRawLongBits(next))) {
                    return next;
                }
            }
        }

        /**
         * Sets update if the value is expect.
         * @return the value afterwards
         */
        public double compareSetGet(double expect, double update) {
            if (bits.compareAndSet(Double.doubleToRawLongBits(expect), Double.doubleToRawLongBits(update))) {
                return update;
            }
            return get();
        }

        public long rawLongBits() {
            return bits.get();
        }

        public void setRawLongBits(long raw) {
            bits.set(raw);
        }

        public long longValue() {
            return (long) get();
        }

        public float floatValue() {
            return (float) get();
        }
    }

    /**
     * Broadcasts to the SDK's and the app's receivers. With receiver classes given, one explicit
     * broadcast goes to each; without, one broadcast goes to this app.
     */
    public static final class Broadcasts {

        public static void sendBroadcast(String action, Class<?>... receivers) {
            sendBroadcastWithContext(action, null, null, receivers);
        }

        public static void sendBroadcast(String action, Bundle extras, Class<?>... receivers) {
            sendBroadcastWithContext(action, extras, null, receivers);
        }

        public static void sendBroadcastWithContext(String action, Bundle extras, Context context, Class<?>... receivers) {
            if (context == null) {
                context = applicationContext;
            }
            if (context == null) {
                CnCLogger.Log.w("no context to send " + action);
                return;
            }
            if (receivers == null || receivers.length == 0) {
                Intent intent = new Intent(action);
                intent.setPackage(context.getPackageName());
                if (extras != null) {
                    intent.putExtras(extras);
                }
                context.sendBroadcast(intent);
                return;
            }
            for (Class<?> receiver : receivers) {
                if (receiver == null) {
                    continue;
                }
                Intent intent = new Intent(action);
                intent.setComponent(new ComponentName(context, receiver));
                if (extras != null) {
                    intent.putExtras(extras);
                }
                context.sendBroadcast(intent);
            }
        }

        public static void sendLocalBroadcast(String action) {
            if (applicationContext != null) {
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(new Intent(action));
            }
        }

        /** The receiver hears this app only. */
        public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            if (applicationContext == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 33) {
                applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                applicationContext.registerReceiver(receiver, filter);
            }
        }

        public static void unregisterReceiver(BroadcastReceiver receiver) {
            if (applicationContext != null) {
                applicationContext.unregisterReceiver(receiver);
            }
        }

        public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
            if (applicationContext != null) {
                LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(receiver);
            }
        }
    }

    /**
     * The SDK's log levels; a higher value is more severe, ALWAYS passes every level but OFF.
     */
    public static final class CnCLogLevel extends Level {
        public static final CnCLogLevel VERBOSE = new CnCLogLevel("VERBOSE", 300);
        public static final CnCLogLevel DEBUG = new CnCLogLevel("DEBUG", 500);
        public static final CnCLogLevel INFO = new CnCLogLevel("INFO", 800);
        public static final CnCLogLevel WARN = new CnCLogLevel("WARN", 900);
        public static final CnCLogLevel ERROR = new CnCLogLevel("ERROR", 1000);
        public static final CnCLogLevel ALWAYS = new CnCLogLevel("ALWAYS", 1100);

        public static final CnCLogLevel[] LEVELS = {VERBOSE, DEBUG, INFO, WARN, ERROR, ALWAYS};

        public CnCLogLevel(String name, int value) {
            super(name, value);
        }

        /**
         * @return the level with that value, null if there is none
         */
        public static CnCLogLevel fromInt(int value) {
            for (CnCLogLevel level : LEVELS) {
                if (level.intValue() == value) {
                    return level;
                }
            }
            return null;
        }

        /**
         * @return the android.util.Log priority for a level
         */
        public static int androidLevel(Level level) {
            int value = level.intValue();
            if (value >= ERROR.intValue()) {
                return android.util.Log.ERROR;
            } else if (value >= WARN.intValue()) {
                return android.util.Log.WARN;
            } else if (value >= INFO.intValue()) {
                return android.util.Log.INFO;
            } else if (value >= DEBUG.intValue()) {
                return android.util.Log.DEBUG;
            }
            return android.util.Log.VERBOSE;
        }
    }

    /**
     * The id this install gives itself, kept in its preferences.
     */
    public static final class DeviceUidUtils {
        public static synchronized String getOrSetUid(Context context) {
            SharedPreferences prefs = context.getSharedPreferences("com.briridor.virtuososdk.uid", Context.MODE_PRIVATE);
            String uid = prefs.getString("uid", null);
            if (uid == null) {
                uid = UUID.randomUUID().toString();
                prefs.edit().putString("uid", uid).commit();
            }
            return uid;
        }
    }

    /**
     * The SDK's folders: a root in the app's files, with media and key store folders beneath.
     */
    public static final class Directory {

        public static String getRootOrNull(Context context) {
            return context == null ? null : getExpectedROOTPath(context);
        }

        public static String getExpectedROOTPath(Context context) {
            return new File(context.getFilesDir(), "virtuoso").getAbsolutePath();
        }

        public static String getExpectedMediaPath(Context context) {
            return getExpectedROOTPath(context) + "/media";
        }

        public static String getExpectedKSPath(Context context) {
            return getExpectedROOTPath(context) + "/ks";
        }

        public static String getMediaRoot(Context context) {
            return getExpectedMediaPath(context);
        }

        public static void createRoot(Context context) {
            mkdirs(getExpectedMediaPath(context));
            mkdirs(getExpectedKSPath(context));
        }

        /**
         * @return true if the folder exists afterwards
         */
        public static boolean mkdirs(File dir) {
            return dir.mkdirs() || dir.isDirectory();
        }

        public static boolean mkdirs(String path) {
            return mkdirs(new File(path));
        }
    }

    public static final class DoubleCompare {
        /** equal to a millionth */
        public static boolean equals(double a, double b) {
            return Math.abs(a - b) < 0.000001;
        }
    }

    /**
     * A thread running its own looper; handler is set once the looper runs.
     */
    public static class LooperThread extends Thread {
        public volatile Handler handler;

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler(Looper.myLooper());
            Looper.loop();
        }
    }

    public static final class NetworkHelpers {

        public static NetworkInfo activeNetwork(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        }

        public static boolean isConnected(Context context) {
            NetworkInfo info = activeNetwork(context);
            return info != null && info.isConnected();
        }

        public static boolean isCell(Context context) {
            NetworkInfo info = activeNetwork(context);
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        /** 1 connected, 0 not */
        public static int getConnectivityState(NetworkInfo info) {
            return info != null && info.isConnected() ? 1 : 0;
        }

        /** the ConnectivityManager type, -1 without a network */
        public static int getNetworkType(NetworkInfo info) {
            return info == null ? -1 : info.getType();
        }
    }

    public static final class Parser {
        /**
         * Opens a connection for manifests, keys and segments; https uses the shared socket
         * factory.
         */
        public static HttpURLConnection getConnection(URL url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if (connection instanceof HttpsURLConnection) {
                SSLSocketFactory factory = getSharedSSLSocketFactory();
                if (factory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
                }
            }
            return connection;
        }
    }

    /**
     * The values of a licence and the result of checking it.
     */
    public static final class LicenseValues {
        /** highest SDK version the licence allows, "0.0" for any */
        public String maxSdk;
        /** end of the licence, seconds since 1970, 0 for none */
        public long expireDate;
        /** days of use from the device's first startup, 0 for no limit */
        public long expireDays;
        public int error = Common.LicenseError.UNDEFINED;

        public int getError() {
            return error;
        }

        public Common.LicenseError getLicenseState() {
            return new Common.LicenseError().setError(this);
        }
    }

    /**
     * Checks the licence the backplane sync delivered: the key (Base64 of a json object with
     * max_sdk, expire_date and expire_days) must carry the signature
     * HMAC-SHA256(private key, Base64(key + public key)), and its limits must hold.
     */
    public static final class LicenseVerifier {
        public final IInternalBackplaneSettings settings;
        public final RegistryInstance registry;

        public LicenseVerifier(IInternalBackplaneSettings settings, RegistryInstance registry) {
            this.settings = settings;
            this.registry = registry;
        }

        public LicenseValues verify() {
            LicenseValues values = new LicenseValues();
            values.error = check(values);
            if (values.error != Common.LicenseError.LICENSE_OKAY) {
                CnCLogger.Log.w("licence check failed: " + values.error);
            }
            return values;
        }

        public int check(LicenseValues values) {
            String key = settings.getLicenseKey();
            String signature = settings.getLicenseSignature();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(signature)) {
                return Common.LicenseError.LICENSE_NO_LICENSE;
            }
            String privateKey = settings.getPrivateKey();
            String publicKey = settings.getPublicKey();
            if (TextUtils.isEmpty(privateKey) || TextUtils.isEmpty(publicKey)) {
                return Common.LicenseError.LICENSE_VERIFY_SIG_NO_KEYS;
            }
            try {
                String expected = encodeHmacSHA256(privateKey, Base64.encodeToString((key + publicKey).getBytes(), Base64.NO_WRAP));
                if (!expected.equals(signature)) {
                    return Common.LicenseError.LICENSE_VERIFY_SIG;
                }
            } catch (Exception e) {
                return Common.LicenseError.LICENSE_VERIFY_SIG_EX;
            }
            try {
                JSONObject licence = new JSONObject(new String(Base64.decode(key, Base64.NO_WRAP)));
                values.maxSdk = licence.getString("max_sdk");
                values.expireDate = licence.getLong("expire_date");
                values.expireDays = licence.getLong("expire_days");
            } catch (Exception e) {
                return Common.LicenseError.LICENSE_INVALID_OBJ;
            }
            if (versionAbove(VirtuosoSDK.VERSION, values.maxSdk)) {
                return Common.LicenseError.LICENSE_FAIL_SDK;
            }
            if (values.expireDate > 0 || values.expireDays > 0) {
                VirtuosoClock clock = VirtuosoClock.getInstance(settings.context(), registry.authority).reloadIfNeeded();
                if (!clock.trusted()) {
                    return Common.LicenseError.LICENSE_FAIL_NON_TRUSTED_TIME;
                }
                long now = clock.timeInSeconds();
                if (values.expireDate > 0 && now > values.expireDate) {
                    return Common.LicenseError.LICENSE_FAIL_DATE;
                }
                long start = settings.getStartupTime();
                if (values.expireDays > 0 && start > 0) {
                    if (now < start) {
                        return Common.LicenseError.LICENSE_FAIL_DAY_TAMPER;
                    }
                    if (now > start + values.expireDays * 86400L) {
                        return Common.LicenseError.LICENSE_FAIL_DAY;
                    }
                }
            }
            return Common.LicenseError.LICENSE_OKAY;
        }

        /**
         * Compares dotted versions part by part; a max of all zeros allows any version.
         */
        public static boolean versionAbove(String version, String max) {
            String[] v = version == null ? new String[0] : version.split("\\.");
            String[] m = max.split("\\.");
            if (max.matches("[0.]*")) {
                return false;
            }
            for (int i = 0; i < Math.max(v.length, m.length); i++) {
                int a = i < v.length ? leadingNumber(v[i]) : 0;
                int b = i < m.length ? leadingNumber(m[i]) : 0;
                if (a != b) {
                    return a > b;
                }
            }
            return false;
        }

        public static int leadingNumber(String s) {
            int n = 0;
            for (int i = 0; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
                n = n * 10 + (s.charAt(i) - '0');
            }
            return n;
        }
    }
}
