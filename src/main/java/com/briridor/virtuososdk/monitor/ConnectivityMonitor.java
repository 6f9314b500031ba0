package com.briridor.virtuososdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * this is a class responsible for notifying observers about
 * connectivity changes of the device with the network.
 * 
 *
 */
public final class ConnectivityMonitor extends BroadcastReceiver {
	public List<IOnConnectivityChangeObserver> observers = null;
	
	//a soft reference to an instance of the monitor
	
	public static SoftReference<ConnectivityMonitor> instance = null;
	
	public ConnectivityMonitor(){
		observers = new ArrayList<IOnConnectivityChangeObserver>();
	}
	
	/***
	 * clean up the instance for destruction
	 */
	public void release()
	{
		try {
			// Both local and global unregistration are tried. Any exception is only logged, and
			// the observers are then not cleared.
			CommonUtil.Broadcasts.unregisterLocalReceiver(this);
			CommonUtil.Broadcasts.unregisterReceiver(this);
			observers.clear();
		} catch (Exception e) {
			CnCLogger.Log.w("Issue in releasing Connectivity monitor");
		}
	}
	
	/**
	 * listener interface for connectivity changes.
	 * 
	 *
	 */
	public interface IOnConnectivityChangeObserver {
		/**
		 * handler for connectivity change message.
		 * 
		 * @param info {@link NetworkInfo}
		 * @param noConnectivity the no connectivity flag
		 */
		public void onConnectivityChange(NetworkInfo info, boolean noConnectivity);
	}
	
	/**
	 * obtains an instance of the monitor.
	 * 
	 * @return ConnectivityMonitor.
	 */
	public static synchronized ConnectivityMonitor getInstance() {
		ConnectivityMonitor asInterface = null;
		// Under a soft reference the collector may reclaim the monitor. The next call then builds
		// a fresh instance with an empty observer list.
		if(instance != null) asInterface = instance.get();
		if(asInterface == null)
		{
			asInterface = new ConnectivityMonitor();
			instance = new SoftReference<ConnectivityMonitor>(asInterface);
		}
		return asInterface;
	}
	
	/**
	 * add an observer to the list of observers.
	 * 
	 * @param observer IOnConnectivityChangeObserver
	 */
	public synchronized void addObserver(IOnConnectivityChangeObserver observer) {
		//register the connectivity receiver when the first observer is added.
		if (observers.isEmpty()) {
            // The receiver is registered only when the list is empty at call time, so it is
            // registered once for the first observer.
            IntentFilter networkStateChangeFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			CommonUtil.getApplicationContext().registerReceiver(this, networkStateChangeFilter);
		}
		
		if (observer !=  null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}


	/**
	 * remove an observer from the list.
	 * 
	 * @param observer IOnConnectivityChangeObserver
	 */
	public synchronized void removeObserver(IOnConnectivityChangeObserver observer) {
		observers.remove(observer);
		// The receiver is unregistered after the last observer is removed. Adding an observer
		// later registers it again.
		if (observers.isEmpty()) {
            //unregister the connectivity receiver.
			CommonUtil.getApplicationContext().unregisterReceiver(this);
		}
	}	
	
	public void finalize() throws Throwable
	{
		observers.clear();
		super.finalize();
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {		

        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
        	// A missing EXTRA_NO_CONNECTIVITY is read as connected.
        	boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                             Boolean.FALSE);
        	NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        	CnCLogger.Log.d("Monitor Connectivity " + networkInfo.getState().name() 
        			+ " type: " + networkInfo.getType() 
        			+ " connected: " + networkInfo.isConnected() 
        			+ " available: " + networkInfo.isAvailable());
        	// The same lock as addObserver and removeObserver keeps the list from changing during
        	// the loop. Observers are called while the lock is held.
        	synchronized (this) {

               for (IOnConnectivityChangeObserver o : observers)
               {
            	   if(o != null) o.onConnectivityChange(networkInfo, isFailover);
               }
           }
        }
    }
}
