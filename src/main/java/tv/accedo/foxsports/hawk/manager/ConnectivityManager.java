/*
 * Receives the system connectivity-change broadcast and fans the current connected state out to
 * registered listeners. Constructing an instance registers it with the application context;
 * release clears the listeners and unregisters it.
 */
package tv.accedo.foxsports.hawk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.LinkedList;
import java.util.List;

import tv.accedo.foxsports.hawk.application.FoxApplication;
import tv.accedo.foxsports.hawk.util.NetworkUtil;

/**
 * a simple helper class for checking the device connection status across the app
 */
public class ConnectivityManager extends BroadcastReceiver {

    public List<Listener> listeners = new LinkedList<>();

    public ConnectivityManager() {
        setReceiverRegistered(true);
    }

    /**
     * Unregisters first, so calling this twice never leaves a double registration. The exception
     * thrown when the receiver was not registered is ignored.
     */
    public final void setReceiverRegistered(boolean registered) {
        try {
            FoxApplication.getContext().unregisterReceiver(this);
        } catch (Exception e) {
        }
        if (registered)
            FoxApplication.getContext().registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public void addListener(Listener listener) {
        if (listener == null || listeners.contains(listener))
            return;

        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Iterates a copy so a listener may add or remove listeners inside its callback. The state
        // comes from NetworkUtil, not from the intent's extras.
        List<Listener> listenersCOPY = new LinkedList<>(listeners);

        boolean isConnected = NetworkUtil.isConnected();
        for (Listener listener : listenersCOPY) {
            listener.onConnectionStatusChanged(isConnected);
        }
    }

    public void release() {
        listeners.clear();
        setReceiverRegistered(false);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onConnectionStatusChanged(boolean isConnected);
    }

}
