package com.briridor.virtuososdk.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.wifi.WifiMonitorHandler;

import com.briridor.virtuososdk.utility.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches whether the device is on a Wi-Fi network it can use. Each check tells the observers
 * when that changed; while it can't, the check runs again every 30 seconds. reset() forgets the
 * last state so the next check reports again.
 */
public final class LocalWifiMonitor {

    public interface IWifiCheckObserver {
        void isOkay(boolean okay);
    }

    public static final long RECHECK_MS = 30000;

    public static LocalWifiMonitor monitor;

    public final List<IWifiCheckObserver> observers = new ArrayList<>();
    public final WifiMonitorHandler handler = new WifiMonitorHandler();
    public Boolean lastOkay = null;

    public static synchronized LocalWifiMonitor instance() {
        if (monitor == null) {
            monitor = new LocalWifiMonitor();
        }
        return monitor;
    }

    /**
     * Forgets the last state and checks again.
     */
    public static void reset() {
        LocalWifiMonitor m;
        synchronized (LocalWifiMonitor.class) {
            m = monitor;
        }
        if (m != null) {
            synchronized (m) {
                m.lastOkay = null;
                m.handler.removeMessages(1);
                m.handler.sendEmptyMessage(1);
            }
        }
    }

    public synchronized void addObserver(IWifiCheckObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
        handler.sendEmptyMessage(1);
    }

    public synchronized void removeObserver(IWifiCheckObserver observer) {
        observers.remove(observer);
    }

    public synchronized void release() {
        handler.removeMessages(1);
        observers.clear();
    }

    /**
     * @return true when connected to Wi-Fi
     */
    public boolean canUseLocalWifi() {
        Context context = CommonUtil.getApplicationContext();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public synchronized void checkWifiState() {
        boolean okay = canUseLocalWifi();
        if (lastOkay == null || lastOkay != okay) {
            lastOkay = okay;
            for (IWifiCheckObserver o : observers) {
                o.isOkay(okay);
            }
        }
        if (!okay && !observers.isEmpty()) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, RECHECK_MS);
        }
    }
}
