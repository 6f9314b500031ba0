/*
 * Forwards battery broadcasts to observers from a single receiver that getInstance shares. The
 * receiver is registered with the application context while at least one observer is attached, and
 * it is unregistered when the last observer leaves or on release. Level changes become a
 * percentage that is reported only when it differs from the last one. Plug and unplug events
 * always go to every observer. Every method is synchronized on the monitor, so the observer list
 * and the last level are read and changed under one lock.
 */
package com.briridor.virtuososdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells observers of the battery level (percent) and of the charger being plugged in or out.
 */
public final class BatteryMonitor extends BroadcastReceiver {

    public interface IBatteryObserver {
        void onBatteryLevelChanged(int level);

        void onPowerConnected();

        void onPowerDisconnected();
    }

    /**
     * Soft, so the collector may drop an unused monitor; getInstance then builds a new one with no
     * observers or level.
     */
    public static SoftReference<BatteryMonitor> instance = null;

    public final List<IBatteryObserver> observers = new ArrayList<>();
    /**
     * Starts at -1, so the first valid reading after creation always notifies.
     */
    public int level = -1;

    public static synchronized BatteryMonitor getInstance() {
        BatteryMonitor monitor = instance == null ? null : instance.get();
        if (monitor == null) {
            monitor = new BatteryMonitor();
            instance = new SoftReference<>(monitor);
        }
        return monitor;
    }

    /**
     * The receiver is registered with the first observer.
     */
    public synchronized void addObserver(IBatteryObserver observer) {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so right after registering, onReceive gets
        // the current level and observers hear it soon.
        if (observers.isEmpty()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            CommonUtil.getApplicationContext().registerReceiver(this, filter);
        }
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(IBatteryObserver observer) {
        // Unregisters only when this call empties the list; removing an observer that was never
        // added changes nothing.
        if (observers.remove(observer) && observers.isEmpty()) {
            try {
                CommonUtil.getApplicationContext().unregisterReceiver(this);
            } catch (Exception e) {
                CnCLogger.Log.w("Issue in releasing battery monitor");
            }
        }
    }

    public synchronized void release() {
        try {
            // The receiver is registered only while observers exist, so an empty list means there
            // is nothing to unregister.
            if (!observers.isEmpty()) {
                CommonUtil.getApplicationContext().unregisterReceiver(this);
            }
        } catch (Exception e) {
            CnCLogger.Log.w("Issue in releasing battery monitor");
        }
        observers.clear();
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Example: raw 45 on scale 50 gives 90; integer division truncates, so 2 of 3 gives
            // 66. A missing level or a bad scale gives -1.
            int percent = (raw < 0 || scale <= 0) ? -1 : raw * 100 / scale;
            if (percent != level) {
                level = percent;
                for (IBatteryObserver o : observers) {
                    o.onBatteryLevelChanged(percent);
                }
            }
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            for (IBatteryObserver o : observers) {
                o.onPowerConnected();
            }
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            for (IBatteryObserver o : observers) {
                o.onPowerDisconnected();
            }
        }
    }
}
