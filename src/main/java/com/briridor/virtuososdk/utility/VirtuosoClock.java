package com.briridor.virtuososdk.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import app.time.NtpTimestamp;

import util.text.MessageFormatter;

import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This is an internal class used to maintain the correct time
 * for Virtuoso.
 */
public final class VirtuosoClock {

	/**
	 * Used for maintaining a soft reference to a single instance of the VirtuosoClock
	 */
	public static SoftReference<VirtuosoClock> instanceRef = null;

	/**
	 * Successive calls return the instance of this object.
	 * If an instance does not exist one is created and returned.
	 * @param context - the context used to access the registry and connectivity
     * @param registryName - the name of the registry
	 * @return the clock instance
	 */
	public static synchronized VirtuosoClock getInstance(Context context, String registryName) {
		VirtuosoClock instance = null;
		if ( instanceRef != null )
			instance = instanceRef.get();
		if ( instance == null ) {
			instance = new VirtuosoClock(context, registryName);
			instanceRef = new SoftReference<>(instance);
		}
		return instance;
	}

	public final Context context;

	/** Lock object to allow async updates to use but no time or store the times until finished */
	public final Object lock;

	public final RegistryInstance registry;

	/** Network time, its elapsed realtime reference and the system time at update */
	public long networkTime, networkRealtime, systemTime;

	/** NTP timestamp helper holding the last NTP result */
	public final NtpTimestamp ntpClient;

	/**
	 * Elapsed realtime at which the last sync was scheduled.
	 */
	public long lastSyncRealtime;

	/** Server time in millis */
	public long serverTime, serverRealtime;

	/** Set to true if the stored times could not be trusted as they were */
	public boolean notInitialized;

	/** Executor is used to wait for connectivity when network not available*/
	public AtomicReference<ScheduledExecutorService> executorRef;

	public final AtomicBoolean connected;
	public final AtomicReference<ScheduledFuture> connectScheduled;
	public final AtomicReference<ScheduledFuture> syncScheduled;

	public ScheduledFuture connectFuture, syncFuture;

	/**
	 * Constructor
	 */
	public VirtuosoClock(Context context, String registryName) {
		networkTime		= 0;
		networkRealtime = 0;
		systemTime		= 0;
		serverTime		= 0;
		serverRealtime	= 0;
		lastSyncRealtime= 0;
		notInitialized	= false;
		connected = new AtomicBoolean(false);
		lock = new Object();
		this.context    = context;
        registry   = new RegistryInstance(context.getContentResolver(), registryName);
		executorRef = new AtomicReference<>(Executors.newScheduledThreadPool(1));
		connectScheduled = new AtomicReference<>(null);
		syncScheduled = new AtomicReference<>(null);
		ntpClient = new NtpTimestamp();
		loadStoredTime();
		scheduleConnectCheck(2);
	}

	public final String digest(String str) {
		String result;
		try {
			String temp = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.reset();
            BigInteger bi = new BigInteger(1, md.digest(temp.getBytes()));
            result = bi.toString(16);
		} catch (NoSuchAlgorithmException e) {
			CnCLogger.Log.e("Caught NoSuchAlgorithmException during ids validation");
			result = "0";
		}
		return result;
	}

	/**
	 * Schedules check for connectivity if not running already and sync still needed.
	 * @param delay seconds
	 */
	public final void scheduleConnectCheck(long delay) {
		if (connectScheduled.get() == null && needsSync()) {
			ScheduledExecutorService executor = executorRef.get();
			if (executor != null) {
				ScheduledFuture check = executor.schedule(new ConnectivityCheckTask(), delay < 2 ? 2 : delay, TimeUnit.SECONDS);
				if (!connectScheduled.compareAndSet(null, check)) {
					check.cancel(false);
				}
				else {
					connectFuture = check;
				}
			}
		}
	}

	/**
	 * This can be called from different (Async Thread) so strict synchronization is required.
     * @param system system time in millis
     * @param network network time in millis
     * @param networkRealtime elapsed realtime the network time refers to
     * @param server server time in millis
     * @param serverRealtime elapsed realtime the server time refers to
     */
    public final void updateTimes(long system, long network, long networkRealtime, long server, long serverRealtime) {
        storeTimes(system, network, networkRealtime, server, serverRealtime, true);
    }

    /**
     * Applies the times and, if requested, stores them signed in the registry.
     * @param system system time in millis
     * @param network network time in millis
     * @param networkRealtime elapsed realtime the network time refers to
     * @param server server time in millis
     * @param serverRealtime elapsed realtime the server time refers to
     * @param store true to store the times in the registry
     */
	public final void storeTimes(long system, long network, long networkRealtime, long server, long serverRealtime, boolean store) {
		synchronized (lock) {
			if (store) {
			    notInitialized = false;
            }

			// update local last update time
			this.networkRealtime = networkRealtime;
			this.networkTime = network;
			this.systemTime = system;
			this.serverTime = server;
			this.serverRealtime = serverRealtime;
            CnCLogger.Log.d("updating s:" + system + " n:" + network + " r:" + networkRealtime + "svr:" + server + " sref::" + serverRealtime);
            CnCLogger.Log.d("system: " + new Date(system));
            CnCLogger.Log.d("network: " + (this.networkTime > 0 ? new Date(this.networkTime + SystemClock.elapsedRealtime() - this.networkRealtime) : 0));
            CnCLogger.Log.d("server: " + (this.serverTime > 0 ? new Date(this.serverTime + SystemClock.elapsedRealtime() - this.serverRealtime) : 0));
		}

		if (store) {
			String value;

			// store new times
			CnCLogger.Log.d("Storing s:" + system + " n:" + network + " r:" + networkRealtime + "svr:" + server + " sref::" + serverRealtime);
			value = system + ":" + network + ":" + networkRealtime + ":" + server + ":" + serverRealtime;
			String line = MessageFormatter.builder(value, ":").append(digest(value)).toString();
			registry.set("stime", line);
		}
	}

    /**
     * Schedules a network check for time against NTP server.
     *
     * @param delay seconds
     */
    public final void scheduleSync(long delay) {
        if (syncScheduled.get() != null && needsSync() && syncTaskStale()) {
            CnCLogger.Log.d("time sync stale - reseting");
            syncScheduled.set(null);
        }
        if (syncScheduled.get() == null) {
            ScheduledExecutorService executor = executorRef.get();
            if (executor != null) {
                ScheduledFuture check = executor.schedule(new NtpSyncTask(), delay, TimeUnit.SECONDS);
                if (!syncScheduled.compareAndSet(null, check)) {
                    check.cancel(false);
                }
                else {
                    CnCLogger.Log.d("scheduling new time sync");
                    syncFuture = check;
                    lastSyncRealtime = SystemClock.elapsedRealtime();
                }

            }
        }
    }


    /**
     * Loads the signed times stored in the registry and applies them.
     */
	public final void loadStoredTime() {
		String line = registry.get("stime");
		if (!TextUtils.isEmpty(line) ) {
			String [] ss = line.split(":");
			if (ss.length == 4 || ss.length == 6) {
				try {
				    String sig = digest(line.substring(0, line.lastIndexOf(':')));
					if (!sig.equals(ss[ss.length-1])) {
                        CnCLogger.Log.e("Invalid Signature - cannot trust");
					    return;
                    }
					long system = Long.parseLong(ss[0]);
					long network = Long.parseLong(ss[1]);
					long networkRealtime = Long.parseLong(ss[2]);
					long server = 0;
					long serverRealtime = 0;
					if (ss.length == 6) {
						server = Long.parseLong(ss[3]);
						serverRealtime = Long.parseLong(ss[4]);
					}
					long now = SystemClock.elapsedRealtime();
					long sysnow = System.currentTimeMillis();
					// Check the system time which should always be behind what we saved now
					if (sysnow < system) {
                        CnCLogger.Log.e("Invalid system time {system:"+system+",now:"+sysnow+"}");
                        if (sysnow < network) {
                            CnCLogger.Log.e("Invalid now time {network:"+network+",now:"+sysnow+"}");
                        }
                        if (sysnow < server) {
                            CnCLogger.Log.e("Invalid now time {server:"+server+",now:"+sysnow+"}");
                        }

						CnCLogger.Log.e("Not init");

						// Bad reading
                        notInitialized = true;
                        return;
					}
					// if the stored elapsed now is before the last one we have rebooted
					// adjust the other times by the amount the system clock is different
					if ( now < networkRealtime ) {
						CnCLogger.Log.d("Adjusting Time on Reboot.");
                        notInitialized = true;
						long delta = sysnow - system;
						network = network + delta;
						system  = system + delta;
						if (server > 0) {
							server = server + delta;
							serverRealtime = now;
						}
						networkRealtime	= now;
					}

					// apply the times without storing them again
					storeTimes(system, network, networkRealtime, server, serverRealtime, false);
				} catch (NumberFormatException e) {
					CnCLogger.Log.e(MessageFormatter.concat("cannot init time NumberFormatException:  ", line));
				}
			}
			else {
				CnCLogger.Log.w(MessageFormatter.builder("cannot set time insufficient values ").append(ss.length).toString());
			}
		}
	}

	/**
	 * Make sure we don't leak threads !!!
	 */
	@Override
	public void finalize() throws Throwable {
		terminate();
		super.finalize();
	}

	/**
	 * Checks if the clock is within ranges to require sync. this can either be because we don't have a valid sync time or
	 * we have rebooted and the system time is different to what the sync was saved after.
	 * @return true if a sync is needed
	 */
	public final boolean needsSync() {
		synchronized (lock) {
		    long now = System.currentTimeMillis();
			long system = systemTime;
		    long done = SystemClock.elapsedRealtime();
		    long networkDone = networkRealtime;
		    long time = networkTime;
			return (notInitialized || time == 0 || system == 0 || networkDone == 0)
                    || (now - system > 40000L)
                    || (done < networkDone || (done - networkDone > 40000L));
		}
	}
	
	// public functions
	
	/**
	 * If we don't have a sync then scheduled another event to reload
	 * @return - The clock
	 */
	public VirtuosoClock reloadIfNeeded() {
	    if (syncScheduled.get() != null && needsSync() && syncTaskStale()) {
            CnCLogger.Log.d("time sync stale - reseting in reload");
		    syncScheduled.set(null);
		    scheduleSync(1);
        }
		if (networkTime <= 0 || serverTime <= 0 ) {
			loadStoredTime();
			if (networkTime <= 0) {
				scheduleConnectCheck(4);
			}
		}
		return this;
	}
	
	/**
	 * Sets whether we are connected to the network
	 * @param flag If this boolean is set, we are connected to the network
	 */
	public void setConnected( boolean flag ) {
        connected.set(flag);
        connectScheduled.compareAndSet(connectFuture, null);
		if ( flag && needsSync()) {
            scheduleSync(1);
		} else {
			// maybe check in a little while if sync is still needed
			scheduleConnectCheck(5);
		}
	}

    /**
     * Utilized to clear the currently scheduled sync task if it is lingering or stuck.
     *
     * @return true if the existing sync task has been stuck or not completed for a total of 2 minutes.
     * Otherwise, this returns false.
     */
	public boolean syncTaskStale() {
        return SystemClock.elapsedRealtime() - lastSyncRealtime > 120000;
    }

	/**
	 * Called to terminate of the clock.
	 */
	public synchronized void terminate() {
		ScheduledExecutorService executor = executorRef.getAndSet(null);
		if (executor != null) {
			executor.shutdownNow();
		}
	}
	
	/**
	 * Get the current time in milliseconds
	 * @return The current time.
	 */
	public long time() {
		synchronized (lock) {
			if (networkTime > 0) {
				return networkTime + SystemClock.elapsedRealtime() - networkRealtime;
			} else if (serverTime > 0) {
				CnCLogger.Log.d("Using server time");
				return serverTime + SystemClock.elapsedRealtime() - serverRealtime;
			}
		}
        CnCLogger.Log.d("Using System time");
        return System.currentTimeMillis();
	}

	/**
	 * Called when the system time has changed.
	 */
	public void timeChanged() {
			CnCLogger.Log.d("timeChanged");
			synchronized (lock) {
				if (networkTime > 0 || serverTime >0) {
					CnCLogger.Log.d("timeChanged - storing new system time");
					updateTimes(System.currentTimeMillis(), networkTime, networkRealtime, serverTime, serverRealtime);
				}
			}
	}
	
	/**
	 * Returns current time in seconds
	 * @return the timestamp in seconds
	 */
	public long timeInSeconds() {
		return time() / 1000;
	}
	
	/**
	 * If this is the first time that the app has run, then
	 * there will be no trusted time.
	 * @return true if we have a last known trusted time done
	 * by the proc
	 */
	public boolean trusted() {
	    boolean trusted = (networkTime > 0) || (serverTime > 0 && !notInitialized);
		if (networkTime <= 0) {
            scheduleConnectCheck(5);
        }
        return  trusted;
	}

    /**
     * Called to accept server sent time.
     */
	public void server( long t0, long t1, long t2, long t3, long t4 ) {
		long serverDelta = (t4 - t1 + t4 - t0) / 2;
		long locald = t1;
		updateTimes( System.currentTimeMillis(), networkTime, networkRealtime, SystemClock.elapsedRealtime() + locald + serverDelta - t3 , t3);
	}

	public class ConnectivityCheckTask implements Runnable {
		@Override
		public void run() {
		    boolean connected = false;
		    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                connected = info != null && info.isAvailable();
            }
            VirtuosoClock.this.setConnected(connected);
		}
	}

	public class NtpSyncTask implements Runnable {

        @Override
        public void run() {
            DatagramSocket socket = null;
            if (connected.get() && needsSync()) {
                boolean working;
                try {
                    socket = new DatagramSocket();
                    socket.setSoTimeout(30000);
                    InetAddress address = InetAddress.getByName(System.getProperty("virtuoso.ntp.host", "pool.ntp.org"));
                    byte[] buffer = new byte[48];
                    DatagramPacket request = new DatagramPacket(buffer, 48, address, 123);
                    // NTP client request: version 3, mode 3
                    buffer[0] = 27;
                    long requestTime = System.currentTimeMillis();
                    long requestTicks = SystemClock.elapsedRealtime();
                    ntpClient.writeTimestamp(buffer, 40, requestTime);
                    socket.send(request);
                    socket.receive(new DatagramPacket(buffer, 48));
                    long responseTicks = SystemClock.elapsedRealtime();
                    long responseTime = responseTicks - requestTicks + requestTime;
                    long originateTime = ntpClient.readTimestamp(buffer, 24);
                    long receiveTime = ntpClient.readTimestamp(buffer, 32);
                    long transmitTime = ntpClient.readTimestamp(buffer, 40);
                    // clock offset applied to the response time
                    ntpClient.seconds = responseTime + (transmitTime - responseTime + (receiveTime - originateTime)) / 2;
                    ntpClient.fraction = responseTicks;
                    working = true;
                } catch (Exception e) {
                    working = false;
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
                if (working) {
                    long now = System.currentTimeMillis();
                    long done = SystemClock.elapsedRealtime();
                    long ntpNow = ntpClient.seconds + done - ntpClient.fraction;
                    long timeDelta = now - ntpNow;
                    if (timeDelta > 600000L) {
                        // more than 10 min diff between system and NTP times
                        CnCLogger.Log.w(MessageFormatter.builder("system time is out by more than 10 min: ").append(timeDelta/60000L).append(", system: ").append(new Date(now)).append(", internal: ").append(new Date(ntpNow)).toString());
                    }
                    updateTimes(System.currentTimeMillis(), ntpClient.seconds + SystemClock.elapsedRealtime() - ntpClient.fraction, ntpClient.fraction, serverTime, serverRealtime);
					syncScheduled.compareAndSet(syncFuture, null);
                } else {
					syncScheduled.compareAndSet(syncFuture, null);
                    CnCLogger.Log.w("Could not update Network time reschedule to try in 4 seconds");
                    scheduleSync(4);
                }
            } else {
                CnCLogger.Log.w("Not connected or sync not needed");
				syncScheduled.compareAndSet(syncFuture, null);
                if (!connected.get()) {
                    CnCLogger.Log.d("Not connected scheduling connection check");
                    scheduleConnectCheck(5);
                }
            }
        }
    }
}
