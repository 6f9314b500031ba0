/*
 * Runs the SDK's background download service. onCreate reads the client authority from manifest
 * meta-data, then builds settings, assets, the monitors and a DownloaderImpl that asks the inner
 * DownloadProvider for work and reports to the inner DownloadObserver, and then registers
 * authority-prefixed broadcast handlers and content observers. Clients drive it through the bound
 * stub, through start intents handled by handleStart, and through broadcasts routed by the static
 * broadcastHandler; backplane requests run on short-lived threads. The static foregroundCount,
 * foregroundStarted and foregroundNotification decide when the service is in the foreground, and
 * syncFailureFlags together with the wake lock carry a failed sync over to its retry.
 */
package com.briridor.virtuososdk.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.briridor.VirtuosoSDK;
import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.backplane.DeregisterDeviceRequest;
import com.briridor.virtuososdk.backplane.DownloadEndPermissionRequest;
import com.briridor.virtuososdk.backplane.LogEvents;
import com.briridor.virtuososdk.backplane.RegisterRequest;
import com.briridor.virtuososdk.backplane.Request;
import com.briridor.virtuososdk.backplane.SubscribeRequest;
import com.briridor.virtuososdk.backplane.SubscriptionsRequest;
import com.briridor.virtuososdk.backplane.SyncRequest;
import com.briridor.virtuososdk.backplane.UnsubscribeRequest;
import com.briridor.virtuososdk.backplane.ValidateRequest;
import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.EventInstance;
import com.briridor.virtuososdk.database.impl.provider.File;
import com.briridor.virtuososdk.database.impl.provider.OutstandingDownloadEnds;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.download.DownloaderImpl;
import com.briridor.virtuososdk.download.DownloaderInterfaces;
import com.briridor.virtuososdk.download.VirtuosoEngineStatus;
import com.briridor.virtuososdk.interfaces.IVirtuosoService;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.interfaces.toolkit.InterfaceFactory;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoFeed;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.internal.interfaces.IEngVEvent;
import com.briridor.virtuososdk.internal.interfaces.IEngVFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVIdentifier;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.manager.FileManager;
import com.briridor.virtuososdk.manager.IntegrityManager;
import com.briridor.virtuososdk.manager.PermissionManager;
import com.briridor.virtuososdk.monitor.BatteryMonitor;
import com.briridor.virtuososdk.monitor.ConnectivityMonitor;
import com.briridor.virtuososdk.monitor.CpuMonitor;
import com.briridor.virtuososdk.monitor.LocalWifiMonitor;
import com.briridor.virtuososdk.queue.QueueManager;
import com.briridor.virtuososdk.subscriptions.SubscriptionsManager;
import com.briridor.virtuososdk.utility.ClientStorageInfo;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.Pinger;
import com.briridor.virtuososdk.utility.VirtuosoClock;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * The main service of the SDK. It performs downloads in the background and handles the
 * backplane, subscription and notification messages sent to the SDK.
 */
public class VirtuosoService extends Service {

	// this is the internal handler to receive any time-delayed messages
	public static Handler internalHandler = null;

	/**
	 * The monitors are process-wide singletons fetched in onCreate. The EnvironmentObserver is
	 * added to the connectivity, battery and local wifi monitors, and onDestroy releases all of
	 * them and then nulls these fields.
	 */
	public ConnectivityMonitor connectivityMonitor;
	public BatteryMonitor batteryMonitor;
	public LocalWifiMonitor localWifiMonitor = null;
	public CpuMonitor cpuMonitor = null;
	/**
	 * Started on the monitor thread from onCreate. Its providerfromPing result names the provider
	 * whenever the active network is not a mobile one.
	 */
	public Pinger pinger;
	/** the network's provider: the carrier of a mobile network, else what the pinger found */
	public String providerName;
	/**
	 * Replaced together with downloader by rebuildDownloader, which detaches the old instance from
	 * all three monitors and attaches the new one.
	 */
	public EnvironmentObserver environmentObserver;
	public Assets assets;
	/**
	 * Posted on handler to clear the cellular quota every seven days. It is created once in
	 * onCreate and reused for every reschedule, so removeCallbacks always finds the pending run.
	 */
	public QuotaResetter quotaResetter;
	/**
	 * The client package, read from the manifest meta-data in onCreate. Every intent action,
	 * content URI and settings lookup in the service is prefixed or keyed by it, and onCreate
	 * throws if it is empty.
	 */
	public String authority;
	/**
	 * The engine that performs the transfers. It is built in onCreate and again in
	 * rebuildDownloader, and every observer that captured the old instance has to be pointed at
	 * the new one.
	 */
	public DownloaderInterfaces.IDownloader downloader;
	public Settings settings;
	public BackplaneSettings backplaneSettings = null;
	/**
	 * Refreshed with update() before each read of available space, as in getItemBundle,
	 * hasStorageSpace, onStorageChanged and quotaUpdate.
	 */
	public ClientStorageInfo storageInfo;
		
	public String unusedAuthority = null;
	public FileManager fileManager = null;
	/**
	 * A single-thread pool for the delayed license retries from handleLicenseError and
	 * LicenseVerificationRunnable, so those retries run one at a time.
	 */
	public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	/**
	 * The four handlers are created in onCreate and attached to broadcastHandler by
	 * registerReceivers. Each one acts only on the actions registered for it, and all of those
	 * actions are prefixed with authority except the notification update.
	 */
	public ApiReceiverHandler apiReceiverHandler;
	public ServiceSubscriptionsReceiverHandler subscriptionsReceiverHandler;
	public ServiceNotificationReceiverHandler notificationReceiverHandler;
	public BackplaneApiReceiverHandler backplaneReceiverHandler;
	public ContentResolver contentResolver;
	/**
	 * Content observers on URIs under authority. Each holds the downloader it was built with,
	 * which is why rebuildDownloader recreates the five that take it and repoints
	 * permissionCheckObserver.
	 */
	public ContentSwitchObserver contentSwitchObserver;
	public ContentRemoteRemovalObserver contentRemoteRemovalObserver;
	public ContentRemovalObserver contentRemovalObserver;
	public ContentFlushObserver contentFlushObserver;
	public ContentFlushCompleteObserver contentFlushCompleteObserver;
	public PermissionCheckObserver permissionCheckObserver;
	public DownloadProvider downloadProvider;
	public DownloadObserver downloadObserver;
	
	/**
	 * Set by handleStart. While it is still false, onBind broadcasts DOWNLOAD_UPDATE to the app's
	 * starter class.
	 */
	public boolean started = false;
	public RegistryInstance registry;
	/**
	 * Guards registerDevice and deregister: both return while this is non-null. Each worker
	 * runnable sets it back to null as its first step.
	 */
	public volatile Thread registrationThread;
	/**
	 * Given this service in onCreate and cleared in onDestroy, so the binder handed out by onBind
	 * stops reaching the service once it is destroyed.
	 */
	public final VirtuosoServiceStub stub = new VirtuosoServiceStub();

	/**
	 * Filled lazily by mClock. compareAndSet keeps the first clock stored, so every caller shares
	 * one instance.
	 */
	public static AtomicReference<VirtuosoClock> clock = new AtomicReference<VirtuosoClock>(null );
    
    /**
     * Local binder class for this service
     */
    public static class VirtuosoServiceStub extends IVirtuosoService.Stub {

	    /**
	     * Every stub method checks this field first, so a call that arrives after onDestroy
	     * returns 0 or does nothing instead of touching a torn-down service.
	     */
	    public VirtuosoService iService;

	    private VirtuosoServiceStub() {
	    }

	    @Override
	    public void pauseDownloads() throws RemoteException {
			if(iService == null){
				return;
			}

			CnCLogger.Log.d("pauseDownloads");
		    // Foreground is dropped before the engine pauses. The registry then records
		    // downloader_init_state "2", so the paused state persists beyond this call;
		    // resumeDownloads writes "1".
		    iService.leaveForegroundOnPause();
			iService.downloader.Pause();
			new RegistryInstance(iService.contentResolver, iService.authority).set("downloader_init_state", "2");
	    }

		@Override
		public void resumeDownloads() throws RemoteException {
			if(iService == null){
				return;
			}

			CnCLogger.Log.d("resumeDownloads");

			// The settings are fetched fresh here instead of being read from the service's
			// backplaneSettings field.
			BackplaneSettings bSettings = BackplaneSettings.getInstance(CommonUtil.getApplicationContext(), iService.authority);

			if((bSettings.getAuthenticationStatus() == 1) && bSettings.getDownloadEnabled())
			{
				//Check if foreground should be resumed
				if(iService.settings.getRemoveNotificationOnPause() && Build.VERSION.SDK_INT >= 21 && foregroundNotification != null)
				{
					// The compareAndSet runs first, so foregroundCount is incremented only when
					// this call flips foregroundStarted, and startForeground follows only if the
					// count was 0 before. Example: an API handler holds count 1 and the flag is
					// false; the flag becomes true and the count 2, with no second
					// startForeground.
					if(foregroundStarted.compareAndSet(false, true) && foregroundCount.getAndIncrement() == 0)
					{
						iService.startForeground(101, foregroundNotification);
						CnCLogger.Log.d("-resumeForegroundOnResume: start foreground");
					}
				}
			}

			// When the backplane status is 3 and the feature is enabled, a forced, lock-free sync
			// starts. The engine is resumed in every case.
			if((bSettings.getBackplaneAuthenticationStatus() == 3) && !bSettings.getBackplaneFeatureDisabled())
		    {
				iService.startBackplaneSync(false, true);
		    }

			iService.downloader.Resume();
		    new RegistryInstance(iService.contentResolver, iService.authority).set("downloader_init_state", "1");
	    }

	    @Override
	    public int state() {
			if(iService == null){
				return 0;
			}
		    // Returns the engine's state code unchanged, or 0 once the service is gone.
		    return iService.downloader.state();
	    }

	    @Override
	    public double getCurrentThroughput() throws RemoteException {
			if(iService == null){
				return 0;
			}
		    // Each throughput getter converts the engine's measurement with mbs(), and returns 0
		    // after the service is destroyed.
		    return iService.downloader.currentThroughput().mbs();
	    }

	    @Override
	    public double getWindowedThroughput() throws RemoteException {
			if(iService == null){
				return 0;
			}
		    return iService.downloader.windowedThroughput().mbs();
	    }

	    @Override
	    public double getOverallThroughput() throws RemoteException {
			if(iService == null){
				return 0;
			}
		    return iService.downloader.overallThroughput().mbs();
	    }

		@Override
		public void setTestSettings(Bundle bundle) throws RemoteException {
			if(iService == null){
				return;
			}

			// Test settings are forwarded to the engine as they are; resetTestSettings clears them
			// again through clearTestSettings.
			iService.downloader.setTestSettings(bundle);
		}

		@Override
		public void resetTestSettings() throws RemoteException {
			if(iService == null){
				return;
			}

			iService.downloader.clearTestSettings();
		}

	    public void setService(VirtuosoService service) {
		    this.iService = service;
	    }

    }

    /**
	 * Add a device to the Backplane
	 */
	public void registerDevice() {

		// we are already registering a device go away
		if (registrationThread!=null) {
			CnCLogger.Log.w("registration requst outstanding");
			return;			
		}
		
        // Any status above 0 counts as registered. Statuses 0, -1 and -2 carry on:
        // handleUnregistrationComplete stores -1 after a remote wipe and -2 after a local
        // unregistration.
        final int authStatus = backplaneSettings.getBackplaneAuthenticationStatus();
		
		// we are already registered dont re-register 
		if (authStatus > 0) {
			CnCLogger.Log.d("client already registered");
			// The already-registered reply is addressed to the service's own
			// ServiceMessageReceiver. BackplaneApiReceiverHandler answers it there by running and
			// committing a sync.
			Intent intent = new Intent(authority+".virtuoso.intent.action.BACKPLANE_REGISTRATION_ALREADY")
				.putExtra("com.briridor.virtuososdk.client.pckg", authority)
				.setComponent(new ComponentName(getApplicationContext(), ServiceMessageReceiver.class));
			
			getApplicationContext().sendBroadcast(intent);
			return;
		}
		
		// if we have previously been registered then log an event to record the reason
		if (authStatus != -2) {
			// Every status except -2 records a reset event. Status 0 is tagged "install" and
			// anything else, here -1 from a remote wipe, is tagged "remote_wipe". A device
			// unregistered locally (-2) re-registers without an event.
			EventInstance event = new EventInstance( getApplicationContext(), authority );
			IEngVEvent evt = InterfaceFactory.virtuosoEvent("reset",null );
			if( authStatus == 0 )
			{
				evt.setData("install");
			}
			else
			{
				evt.setData("remote_wipe");
			}
			event.addEvent(evt);
		}

		// Validation has to succeed before the register request is sent. Both are network calls
		// made on this worker thread, and their outcome is only logged here.
		Runnable registrationRunnable = new Runnable() {

			@Override
			public void run() {
				// Clearing the guard at the start of the run lets a later registerDevice or
				// deregister call proceed once this thread is running.
				registrationThread = null; 
				
				ValidateRequest valRequest = new ValidateRequest(CommonUtil.getApplicationContext(), authority);
				Bundle result = new Bundle();
				JSONObject valJson = valRequest.executeToJson(getApplicationContext(), result);
				if (Request.isSuccess(valJson)) {
					CnCLogger.Log.i("validation complete");
					
					RegisterRequest request = new RegisterRequest(CommonUtil.getApplicationContext(), authority, true, false);
					JSONObject json = request.executeToJson(getApplicationContext(), new Bundle());
					if (Request.isSuccess(json)) {
						CnCLogger.Log.i("registration complete");
					}
					else {
						CnCLogger.Log.w("registration failure: " + Request.getResponseString(json));
					}
				}
				else {
					CnCLogger.Log.w("validation failure: " + Request.getResponseString(valJson));
				}
				
			}
			
		};
		
		registrationThread = new Thread(registrationRunnable);
		registrationThread.start();
	}

	/**
	 * Remove the device from the backplane
	 */
	public void deregister() {

		// we are already unregistering a device go away
		if (registrationThread!=null) {
			CnCLogger.Log.w("registration requst outstanding");
			return;
		}

		// not registered, nothing to deregister
		if (backplaneSettings.getAuthenticationStatus() <= 0) {
			CnCLogger.Log.d("deregistering client not registered no point in going further");
			return;
		}

		// This point is reached only when getAuthenticationStatus is above 0, which is not the
		// backplane status that registerDevice reads. The worker uploads pending events before it
		// sends the unregister request.
		Runnable registrationRunnable = new Runnable() {

			@Override
			public void run() {
				registrationThread = null;

				// Make sure we don't forget anything.
				LogEvents logRequest = new LogEvents(CommonUtil.getApplicationContext(), authority);
				Bundle bundle = new Bundle();
				logRequest.executeToJson(getApplicationContext(), bundle);

				RegisterRequest request = new RegisterRequest(CommonUtil.getApplicationContext(), authority, false, false);
				JSONObject json = request.executeToJson(getApplicationContext(), new Bundle());
				if (Request.isSuccess(json)) {
					CnCLogger.Log.i("unregistration complete");
				}
				else {
					CnCLogger.Log.w("unregistration failure: " + Request.getResponseString(json));
				}

			}

		};
		registrationThread = new Thread(registrationRunnable);
		registrationThread.start();
	}

	/**
	 * Rechecks the license after error 10. It reschedules itself on scheduler every 20 seconds
	 * while the error stays 10, marks the backplane authenticated and wakes the engine on 0, and
	 * stops on any other result or when the backplane status is no longer 3.
	 */
	public class LicenseVerificationRunnable implements Runnable {

		public Context context;
		public String authority;

		public LicenseVerificationRunnable(Context context, String clientPackage) {
			this.context = context;
			this.authority = clientPackage;
		}

		@Override
		public void run() {
			CnCLogger.Log.d("Verifying license due to previous license error :LICENSE_FAIL_NON_TRUSTED_TIME");
			if(backplaneSettings.getBackplaneAuthenticationStatus() == 3)
			{
				CommonUtil.LicenseVerifier licenseVerifier = new CommonUtil.LicenseVerifier(backplaneSettings, registry);
				Common.LicenseError error = licenseVerifier.verify().getLicenseState();
				if(error.getError() == 10)
				{
					CnCLogger.Log.d("VSame error [LICENSE_FAIL_NON_TRUSTED_TIME] will reverify in 20");
					// Same error lets try again in 20 seconds
					scheduler.schedule(new LicenseVerificationRunnable(getApplicationContext(), VirtuosoService.this.authority), 20, TimeUnit.SECONDS);
				}
				else if(error.getError() == 0)
				{
					backplaneSettings.setAuthenticated();
					// NewItem is skipped while the engine reports state 2; resumeDownloads later
					// resumes the engine anyway.
					if((downloader != null) && (downloader.state() != 2))
					{
						// Notify downloader new Item
						downloader.NewItem();
					}
				}
			}
		}
	}

	/**
	 * Called from the backplane sync-complete handler and from the engine's status 6 path. Error 4
	 * schedules a forced, lock-free BackplaneSync in 40 seconds, error 10 schedules a
	 * LicenseVerificationRunnable in 20 seconds, and any other error is only logged.
	 */
	public void handleLicenseError(int error)
	{
		CnCLogger.Log.d("Handling the license error: "+error);
		switch (error) {
			case 4:
				// just schedule the sync with a delay on the timer
				CnCLogger.Log.d("Forcing a sync in 40 seconds due to previous license error :LICENSE_NO_LICENSE");
				scheduler.schedule(new BackplaneSync(false, true, this.getApplicationContext(), this.authority, this), 40, TimeUnit.SECONDS);
				break;
			case 10:
				scheduler.schedule(new LicenseVerificationRunnable(this.getApplicationContext(), this.authority), 20, TimeUnit.SECONDS);
				break;
			default:
				CnCLogger.Log.w("SDK cannot handle license error: "+error);
				// Nothing happens
				break;
		}
	}
    
	// Broadcast receiver
	public static final BroadcastReceiverMessageHandler broadcastHandler = new BroadcastReceiverMessageHandler();

	/**
	 * Every service action built with ServiceMessageReceiver as its component arrives here.
	 * goAsync keeps the broadcast pending after onReceive returns, until finish() is called on the
	 * PendingResult passed to broadcastHandler.
	 */
	public static final class ServiceMessageReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {

			CnCLogger.Log.v("received message, handler is null = %s",broadcastHandler == null);
			final PendingResult result = goAsync();
			broadcastHandler.onReceive(context, intent, result);
		}

	}

	/**
	 * Only time and time-zone changes are acted on; a null action is logged and any other action
	 * does nothing.
	 */
	public static final class SystemBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			if (action == null) {
				CnCLogger.Log.e("VirtuosoService-SystemApiReceiver onReceive(): null action");
				return;
			}

			CnCLogger.Log.d("VirtuosoService-SystemApiReceiver got action [" + action + "]");

			// the device time changed, let the clock know
			if (action.equals("android.intent.action.TIME_SET") || action.equals("android.intent.action.TIMEZONE_CHANGED")) {
				// mClock builds the shared clock first if needed, so a time change is recorded
				// even before the service has created one.
				VirtuosoService.mClock(context).timeChanged();
			}
		}

	}

	/**
	 *
	 * Extend the ServiceMessageReceiver for handling subscriptions
	 * and perform the processing in an asynchronous manner with goAsync()
	 */
	public final class ServiceSubscriptionsReceiverHandler extends BroadcastReceiverMessageHandler.BaseBroadcastHandler{

		public ServiceSubscriptionsReceiverHandler() {
			super(CommonUtil.getApplicationContext(), ServiceMessageReceiver.class);

		}

		@Override	
		public void handleMessage(Context context, Intent intent) {

			final String action = intent.getAction();

			if (action == null) {
				CnCLogger.Log.e("VirtuosoService-SubsApiReceiver onReceive(): null action");
				return;
			}

			CnCLogger.Log.d("VirtuosoService-SubsApiReceiver got action [" + action + "]");

			// Every subscription action needs extras that carry the client package. Without them
			// the intent is dropped silently before any action is matched.
			Bundle expansion = intent.getExtras();
			if (expansion == null) {
				return;
			}

			final String clientPackage = expansion.getString("com.briridor.virtuososdk.client.pckg");
			if (clientPackage == null) {
				return;
			}

			// Server replies to subscribe and unsubscribe go to handleSubscriptionResult as
			// message 33 or 34, together with the whole extras bundle, and it records an event on
			// success.
			if(action.equals(authority+".virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE")) {
				handleSubscriptionResult(clientPackage, 33, expansion);
			}
			else if(action.equals(authority+".virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE")) {
				handleSubscriptionResult(clientPackage, 34, expansion);
			}
			else if(action.equals(authority+".virtuoso.intent.action._SUBSCRIPTIONS")) {
				// nothing to do
			}
			else if(action.equals(authority+".virtuoso.intent.action.PROCESS_DEFERRED_SUBSCRIPTIONS")) {
				// The deferred queue is rescanned on this thread. The engine is then resumed
				// unless it is in state 2, so newly queued items are picked up.
				QueueManager qm = new QueueManager(getApplicationContext(), authority);
				qm.scan();
				// if the queue is not active notify it
				if(downloader.state() != 2)
				{
					downloader.Resume();
				}
			}
			else if(action.equals(authority+".virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE_REQUEST")) {

				// The feed arrives as a parcelable; without it the request is ignored.
				final VirtuosoFeed feed = (VirtuosoFeed) expansion.getParcelable("virtuoso_feed");
				if(feed == null) {
					return;
				}

				// The request runs on its own thread. The feed is saved locally only after the
				// server accepts it, and an exception from the save is caught and ignored.
				Runnable subscribe = new Runnable() {

					@Override
					public void run() {

						SubscribeRequest subscribeRequest = new SubscribeRequest(getApplicationContext(), authority, feed.getUuid());
						Bundle bundle = new Bundle();
						bundle.putBoolean("auto_delete", feed.getAutoDelete());
						bundle.putBoolean("sequential_download", feed.getDownloadInSequence());
						bundle.putInt("max_assets", feed.getMaxItems());
						// a negative bitrate means no limit
						long maxBitRate = feed.getMaxBitRate();
						// Example: a getMaxBitRate() of -1 sends 2147483647, which is
						// Integer.MAX_VALUE, while 500000 is sent unchanged.
						bundle.putLong("max_bitrate", maxBitRate < 0 ? 2147483647L : maxBitRate);

						JSONObject json = subscribeRequest.executeToJson(getApplicationContext(), bundle);
						if (Request.isSuccess(json)) {
							// The subscription was a success , persist the subscription info locally
							try {
								assets.getFeeds().save(feed);
							}
							catch (Exception e) {
								// ignored
							}
						}
					}
				};

				new Thread(subscribe).start();

			}
			else if(action.equals(authority+".virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE_REQUEST")) {

				final String uuid = expansion.getString("feedUuid");
				// An empty or missing feed uuid ends the request before any thread starts.
				if(TextUtils.isEmpty(uuid)) {
					return;
				}

				Runnable unsubscribe = new Runnable() {

					@Override
					public void run() {

						Context context = CommonUtil.getApplicationContext();
						UnsubscribeRequest unsubscribeRequest = new UnsubscribeRequest(context, authority, uuid);
						Bundle bundle = new Bundle(); 
						JSONObject json = unsubscribeRequest.executeToJson(getApplicationContext(), bundle);
						if (Request.isSuccess(json)) {
							CnCLogger.Log.i("unsubscribe success");

							// Remove all assets of the Feed
							VirtuosoFeed feed = assets.getFeeds().get(uuid);
							
							// Local assets of the feed are deleted only after the server confirms
							// the unsubscribe, and the feed record is removed after them. A failed
							// request leaves both in place.
							if (feed != null) {
								for (IIdentifier nextAsset: assets.getFeeds().getAssets(feed)) {
									assets.delete(nextAsset.getId());
								}
							}

							SubscriptionsManager.deleteFeed(context, authority, uuid);
						}
						else {
							CnCLogger.Log.i("unsubscribe failure");
						}

					}
				};
				new Thread(unsubscribe).start();


			}
			else if(action.equals(authority+".virtuoso.intent.action._SUBSCRIPTIONS_REQUEST")) {

				// The fetch ignores the JSON result here; any effect comes from executeToJson
				// itself.
				Runnable fetch = new Runnable() {

					@Override
					public void run() {
						SubscriptionsRequest subscriptionsRequest = new SubscriptionsRequest(CommonUtil.getApplicationContext(), authority);
						Bundle bundle = new Bundle(); 
						subscriptionsRequest.executeToJson(getApplicationContext(), bundle);
					}
				};
				new Thread(fetch).start();
			}
		}

	}


	/**
	 *
	 * Extend the ServiceMessageReceiver for handling backplane messages
	 * and perform the processing in an asynchronous manner with goAsync()
	 */
	public static final class BackplaneApiReceiverHandler extends BroadcastReceiverMessageHandler.BaseBroadcastHandler{

		public final Context iContext = CommonUtil.getApplicationContext();
		public final String iAuthority;
		public final Assets iAssetManager;
		public final ContentResolver iContentResolver;
		public final VirtuosoService iService;


		/**
		 * This handler is a static class, so the service, assets and resolver are passed in rather
		 * than reached through an outer instance.
		 */
		public BackplaneApiReceiverHandler(String authority, Assets assets, ContentResolver cr, VirtuosoService service) {

			super(CommonUtil.getApplicationContext(), ServiceMessageReceiver.class);
			this.iAuthority = authority;
			this.iAssetManager = assets;
			this.iContentResolver = cr;
			this.iService = service;

		}

		/**
		 * Handle our unregistration message
		 */
		private void handleUnregistrationComplete(final Bundle extras)
		{

			// The work runs on a new thread because it deletes every asset. When did_fail is set,
			// only a local request gets its DEVICE_UNREGISTRATION reply and a failed remote wipe
			// sends nothing.
			Runnable process = new Runnable() {

				@Override
				public void run() {

					String authority = extras.getString("com.briridor.virtuososdk.client.pckg"); 
					boolean remote = extras.getBoolean("virtuoso.intent.action.BACKPLANE_REMOTE_WIPE.remote"); 
					boolean fail = extras.getBoolean("did_fail",false);
					if(fail)
					{
						if (!remote) {
							// Send a device unregistration back to the caller
							CommonUtil.Broadcasts.sendBroadcast(iAuthority+".virtuoso.intent.action.DEVICE_UNREGISTRATION", extras, VirtuosoContentBox.ClientMessageReceiver.class);
						}
					}
					else
					{
						// Delete all the assets 
						iAssetManager.deleteAll();
						
						// The order matters. Assets are deleted before the settings reset, and the
						// status written after the reset (-1 remote, -2 local) is what
						// registerDevice later reads to choose its reset event. cell_quota_used is
						// zeroed as well.
						BackplaneSettings settings = (BackplaneSettings) BackplaneSettings.getInstance(iContext, authority).reset();
						settings.setAuthenticationStatus(remote ? -1 : -2).save();
						Settings.getInstance(iContext, authority).reset();
						new RegistryInstance(iContentResolver, authority).set("cell_quota_used", "0" );

						if (remote) {
							// Remote KILL intent
							CommonUtil.Broadcasts.sendBroadcast( iAuthority+".virtuoso.intent.action.REMOTE_KILL", VirtuosoContentBox.ClientMessageReceiver.class);
						}
						else {
							// Send a device unregistration back to the caller
							CommonUtil.Broadcasts.sendBroadcast( iAuthority+".virtuoso.intent.action.DEVICE_UNREGISTRATION", extras, VirtuosoContentBox.ClientMessageReceiver.class);
						}
					}
				}
				
			};
			new Thread(process).start();				
		}

		@Override
		public void handleMessage (Context context, Intent intent) {

			final String action = intent.getAction();

			if (action == null) {
				CnCLogger.Log.e("VirtuosoService-BackplaneApiReceiver onReceive(): null action");
				return;
			}

			CnCLogger.Log.d("VirtuosoService-BackplaneApiReceiver got action [" + action + "]");

			// Both the extras and the client package inside them are required. Only a missing
			// package is logged; missing extras end handling silently.
			final Bundle extras = intent.getExtras();
			if(extras != null){

				final String authority = extras.getString("com.briridor.virtuososdk.client.pckg");
				if (authority != null) {
					if(action.equals(iAuthority+".virtuoso.intent.action.BACKPLANE_REGISTRATION_ALREADY"))
					{
						// We are already registered will perform a sync and update settings
						Runnable process = new Runnable() {

							@Override
							public void run() {
								SyncRequest syncRequest = new SyncRequest(iContext, authority);
								JSONObject json = syncRequest.executeToJson(iContext, new Bundle());
								syncRequest.commit(iContext, authority, json);
							}
						};
						new Thread(process).start();
					}
					else if (action.equals(iAuthority+".virtuoso.intent.action.BACKPLANE_REGISTRATION_COMPLETE")) {
						// did_fail decides only whether the backplane is marked authenticated. The
						// DEVICE_REGISTRATION reply and the initial sync thread go out in both
						// cases.
						if(!extras.getBoolean("did_fail"))
						{
							// Registration was a success
							BackplaneSettings settings = BackplaneSettings.getInstance(iContext, authority);
							settings.setAuthenticated();
						}
						// Send a device registration back to the caller
						CommonUtil.Broadcasts.sendBroadcast(iAuthority+".virtuoso.intent.action.DEVICE_REGISTRATION", extras, VirtuosoContentBox.ClientMessageReceiver.class);
						// Kick off an initial sync
						Runnable process = new Runnable() {

							@Override
							public void run() {
								SyncRequest syncRequest = new SyncRequest(iContext, authority);
								JSONObject json = syncRequest.executeToJson(iContext, new Bundle());
								syncRequest.commit(iContext, authority, json);
							}
						};
						new Thread(process).start();
						// seed the local subscriptions cache if it has not been done yet
						if (SubscriptionsManager.getSince(iContext, iAuthority) <= 0) {
							// The subscriptions cache is seeded on yet another thread, in parallel
							// with the sync that has just started, and only when getSince reports
							// 0 or less.
							Runnable run = new Runnable() {

								@Override
								public void run() {
									SubscriptionsManager.seedSince(iContext, iAuthority);
								}
							};
							new Thread(run).start();
						}
					}
					else if (action.equals(iAuthority+".virtuoso.intent.action.BACKPLANE_UNREGISTRATION_COMPLETE")) {
						
						handleUnregistrationComplete(extras);
					}
					else if (action.equals(iAuthority+".virtuoso.intent.action.BACKPLANE_SYNC_COMPLETE")) {
						//Check if sync failed due to invalid licensing
						if(extras.getBoolean("did_fail"))
						{
							// Failure code 5 is the license case, and the license reason goes to
							// handleLicenseError, which may schedule a retry. Any failure returns
							// before the authentication, event and deletion steps below.
							if(extras.getInt("failure_reason_code") == 5)
							{
								CnCLogger.Log.d("Backplane Sync failed due to license failure.");
								iService.handleLicenseError(extras.getInt("license_failure_reason"));
							}
							return;
						}

						//Set the status of the backplane to allow downloads
						BackplaneSettings settings = BackplaneSettings.getInstance(context, authority);
						settings.setAuthenticated();
						//Add the event
						EventInstance event = new EventInstance( iContext, authority );
						IEngVEvent evt = InterfaceFactory.virtuosoEvent("sync_with_server", null );
						event.addEvent(evt);

						// Upload pending events
						Runnable process = new Runnable() {

							@Override
							public void run() {
								LogEvents logRequest = new LogEvents(iContext, authority);
								logRequest.executeToJson(iContext, new Bundle());
							}
						};
						new Thread(process).start();

						//Delete any assets that have been removed remotely from the server
						if(extras.containsKey("delete_asset_arr")){
							
							// One server-side asset id can match several local assets, and each
							// match is removed with remotedelete.
							String[] assetIds = extras.getStringArray("delete_asset_arr");
							for(String id : assetIds){
								for(IIdentifier asset : iAssetManager.getByAssetId(id)){
									iAssetManager.remotedelete((IAsset) asset);
								}
							}
						}
					}
					else if(action.equals("virtuoso.intent.action.BACKPLANE_REQUEST_FAILURE"))
					{
						// nothing to do
					}
					else if (action.equals(iAuthority+".virtuoso.intent.action.BACKPLANE_REMOTE_WIPE")) {
	                    
						//Spawn a new thread
						Runnable remoteWipeRunnable = new Runnable() {
							
							@Override
							public void run() {
								// As in deregister, pending events are uploaded before the wipe
								// request is sent. The wipe uses RegisterRequest with its flags
								// set to false and true.
								String authority = extras.getString("com.briridor.virtuososdk.client.pckg"); 
								LogEvents logRequest = new LogEvents(iContext, authority);
								logRequest.executeToJson(iContext, new Bundle());
								
								RegisterRequest request = new RegisterRequest(iContext, authority, false, true);
								request.executeToJson(iContext, new Bundle());
							}
						};
						new Thread(remoteWipeRunnable).start();
						
					}
					else {
						CnCLogger.Log.e("unhandled backplane action");
					}
				}
				else {
					CnCLogger.Log.e("no client in extras");
				}
			}

		}	
	}
	

	/**
	 *
	 * Extend the ServiceMessageReceiver for handling notifications
	 * and perform the processing in an asynchronous manner with goAsync()
	 */
	public final class ServiceNotificationReceiverHandler extends BroadcastReceiverMessageHandler.BaseBroadcastHandler {

		public ServiceNotificationReceiverHandler() {
			super(CommonUtil.getApplicationContext(), ServiceMessageReceiver.class);

		}

		@Override
		public void handleMessage (Context context, Intent intent) {

			final String action = intent.getAction();

			if (action == null) {
				CnCLogger.Log.e(" VirtuosoService-ClientMessageReceiver onReceive(): null action");
				return;
			}

			CnCLogger.Log.d("VirtuosoService-ClientMessageReceiver got action [" + action + "]");

			if(action.equals("virtuoso.intent.action.SERVICE_NOTIFICATION_UPDATE")) {

				// A new notification is built from the intent, but it is applied only while a
				// foreground notification already exists; otherwise the update is dropped.
				Notification newNotification = CnCForegroundServiceHandler.notificationFromIntent(intent);

				if (newNotification != null)
				{
					NotificationManager notificationManager;
					if (foregroundNotification != null) {

						boolean updateViews  = foregroundNotification != null;

						// Before API 26, views are always copied into the current notification.
						// From API 26 they are copied only when the new notification names no
						// channel or the same channel, compared without case. Example: current
						// channel "a" and new "b" means nothing is copied, and the whole new
						// notification replaces the old one.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							updateViews = foregroundNotification != null && (newNotification.getChannelId() == null || foregroundNotification == null || newNotification.getChannelId().equalsIgnoreCase(foregroundNotification.getChannelId()));
						}

						boolean newView = false;

						if (updateViews) {
							if (newNotification.contentView != null) {
								foregroundNotification.contentView = newNotification.contentView;
								newView = true;
							}
							if (newNotification.bigContentView != null) {
								foregroundNotification.bigContentView = newNotification.bigContentView;
								newView = true;
							}
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								if (newNotification.headsUpContentView != null) {
									foregroundNotification.headsUpContentView = newNotification.headsUpContentView;
									newView = true;
								}
							}
						}

						// If no view was copied, the new notification replaces the stored one
						// outright. Otherwise the stored object keeps its other fields and only
						// takes the new views.
						if (!newView) {
							foregroundNotification = newNotification;
							CnCLogger.Log.v("Copying new notification");
						}

						notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
						// Reposting under id 101, the id given to startForeground, updates the
						// visible foreground notification. It is skipped while foregroundCount is
						// 0, when no foreground reference is held.
						if(foregroundCount.get() > 0 && notificationManager != null)
						{
							CnCLogger.Log.d("Updating notification in service");
							notificationManager.notify(101,foregroundNotification);
						}
					}
				}
			}
			else
			{
				CnCLogger.Log.w("onReceive(): unknown action: " + action); 
			}

		}

	}


	/**
	 * Handler for client intents
	 */
	public final class ApiReceiverHandler extends BroadcastReceiverMessageHandler.BaseBroadcastHandler{

		public ApiReceiverHandler() {
			super(CommonUtil.getApplicationContext(), ServiceMessageReceiver.class);
		}

		@Override
		public void handleMessage (Context context, Intent intent) {

			// While an action is handled, the service holds one foreground reference if a
			// notification is known: a count of 0 starts foreground, and a higher count only adds
			// a reference. The finally block releases it. Example: handleStart left the count at
			// 1; this raises it to 2 without a new startForeground, and the release brings it back
			// to 1, so foreground stays on.
			boolean startedAndroidNForegroundHere = false;
			final String action = intent.getAction();

			if (action == null) {
				CnCLogger.Log.e("onReceive(): null action");
				return;
			}

			CnCLogger.Log.d("got action [" + action + "]");

			//Decide and move to foreground if notification has been provided
			if(foregroundNotification != null)
			{
				if(foregroundCount.getAndIncrement() == 0)
				{
					startForeground(101, foregroundNotification);
					CnCLogger.Log.d("+ApiReceiverHandler: start foreground");
				}
				startedAndroidNForegroundHere = true;
			}

			try
			{

				// This action comes from the alarm set by scheduleNextExpiry. Expired rows are
				// marked first, and the next alarm is then computed from the updated rows.
				if (action.equals(authority+".virtuoso.intent.action.ACTION_PROCESS_EXPIRY"))
				{
					// refresh the expiry times
					refreshExpiry();
					// rerun the expiry query
					scheduleNextExpiry();
				}
				else if (action.equals(authority+".virtuoso.intent.action.SETTING_CHANGED")) {

					Bundle data = intent.getExtras();
					handleSettingsBundle(data);
				}
				else if(action.equals(authority+".virtuoso.intent.action.BACKPLANE_UPDATED")) {
					// Handle change in settings
					Bundle data = intent.getExtras();
					applyBackplaneUpdate(data);
				}
				else if (action.equals(authority+".virtuoso.intent.action.ASSET_EXPIRED") || action.equals(authority+".virtuoso.intent.action.ASSET_DELETED")) {
					// a file was removed: retry on storage if space is low and tell the downloader
					Bundle extras = intent.getExtras();
					if (extras != null && extras.containsKey("_id")) {
						int fileId = extras.getInt("_id");
						// When space is still short, any queued storage retry is replaced with one
						// due in 1 second. InternalHandler passes it on to onStorageChanged. The
						// engine is told of the deletion in either case.
						if (!hasStorageSpace()) {
							cancelScheduledMessages();
							Message msg = new Message();
							msg.what = BACKPLANE_SYNC_FAILURE;
							msg.obj = VirtuosoService.this;
							internalHandler.sendMessageDelayed(msg, 1000);
						}
						downloader.deletionComplete(fileId);
					}
				}
				else if (action.equals(authority+".virtuoso.intent.action.NAME_CHANGE_REQUEST"))
				{
					// client is requesting a name change on the server
					Bundle data = intent.getExtras();
					updateBackplaneDeviceName(data);
				}
				else if (action.equals(authority+".virtuoso.intent.action.BACKPLANE_DEREGISTER_REQUEST"))
				{
					// client is requesting unregistration of the device
					deregister();
				}
				else if (action.equals(authority+".virtuoso.intent.action.BACKPLANE_STARTUP_REQUEST")) {
					// client is requesting registration of the device
					registerDevice();
				}
				else if (action.equals(authority+".virtuoso.intent.action.BACKPLANE_SYNC_DEVICE"))
				{
					// client is requesting immediate sync of the device
					boolean checkLimits = false;
					// force_backplane_sync becomes the sync's checkDownloadLimits, and so its
					// force flag. Without extras the sync is unforced, and it never takes the wake
					// lock.
					Bundle data = intent.getExtras();
					if (null != data) {
						checkLimits = data.getBoolean("force_backplane_sync");
					}
					startBackplaneSync(false, checkLimits);
				}
				else if (action.equals(authority+".virtuoso.intent.action.ACTION_HTTP_SERVER_DOWNLOADED_FILE")) {
					// client is notifying us that it has downloaded a segment to an HTTP server.
					ISegmentedAsset fileGroup = (ISegmentedAsset) intent.getParcelableExtra("virtuoso_file_group");
					// A file group and a segment size above 0 are both required; otherwise the
					// notice is ignored.
					int segment = intent.getIntExtra("virtuoso_file_segment_size", 0);
					if ((null!=fileGroup) && (segment > 0)) {
						downloader.registerExternalSegmentDownload(fileGroup, segment);
					}
				}
				else if (action.equals(authority+".virtuoso.intent.action.DISABLE_DOWNLOAD_REQUEST") || action.equals(authority+".virtuoso.intent.action.ENABLE_DOWNLOAD_REQUEST"))
				{
					// Both the enable and disable actions share this branch, and the action name
					// alone picks the wanted state.
					boolean enabled = action.equals(authority+".virtuoso.intent.action.ENABLE_DOWNLOAD_REQUEST");
					Bundle data = intent.getExtras();
					manageBackplaneEnableDownload(data, enabled);
				}
				else if(action.equals(authority+".virtuoso.intent.action.ACTION_DEREGISTER_DEVICE_REQUEST")) {
					final Bundle extras = intent.getExtras();
					// The device parcelable is optional, and null is passed on when the extras are
					// missing.
					Parcelable p = null;
					if(extras != null)
					{
						p = extras.getParcelable("backplane_device");
					}
					final Parcelable device = p;
					Runnable unregister = new Runnable() {
						
						@Override
						public void run() {
							DeregisterDeviceRequest request = new DeregisterDeviceRequest(getApplicationContext(), authority);
							request.unregister(device);
						}
					};
					new Thread(unregister).start();
				}
				else {
					// the service was notified of an unhandled action warn and move on.
					CnCLogger.Log.w("onReceive(): unknown action: " + action);
				}
			}
			finally
			{
				if(startedAndroidNForegroundHere)
				{
					if(releaseForeground()) {
						CnCLogger.Log.d("-ApiReceiverHandler: stop foreground");
					}
				}
			}
		}

	};
       
	/**
	 * true selects the app process and false the whole system; CpuThreshold uses the same switch
	 * for its limits.
	 */
	public float CpuLoad(boolean process)
	{
		if(process)
		{
			return cpuMonitor.processUsage();
		}
		else
		{
			return cpuMonitor.systemUsage();
		}
	}
	
	public int CpuThreshold(boolean process)
	{
		if(process)
		{
			return cpuMonitor.processThreshold();
		}
		else
		{
			return cpuMonitor.systemThreshold();
		}
	}
	
	/**
	 * unregister the observers from our service
	 */
	public final void unregisterObservers()
	{
		// The broadcast handlers are cleared first. Each observer is then unregistered in its own
		// try/catch, so an exception from one does not stop the rest from being unregistered.
		broadcastHandler.clear();
		
		try
		{
			fileManager.unregisterContentObserver();
		}
		catch(Exception e)
		{}
		try
		{
			contentSwitchObserver.unregister();
		}
		catch(Exception e)
		{}
		try
		{
			contentRemoteRemovalObserver.unregister();
		}
		catch(Exception e)
		{}
		try
		{
			contentRemovalObserver.unregister();
		}
		catch(Exception e)
		{}
		try
		{
			contentFlushObserver.unregister();
		}
		catch(Exception e)
		{}
		try
		{
			contentFlushCompleteObserver.unregister();
		}
		catch(Exception e)
		{}
		try
		{
			permissionCheckObserver.unregister();
		}
		catch(Exception e)
		{}
		// cancel all scheduled messages
		cancelScheduledMessages();
	}

	/**
	 * Called when the service is first created
	 */
	@Override
	 public void onCreate() {
		super.onCreate();

		// The Handler is created on the thread that runs onCreate, the main thread, so the quota
		// resets posted to it run there.
		this.handler = new Handler();

		VirtuosoSDK.initVersionInfo(getApplicationContext());

		//Ensure that we have access to the application context.
		CommonUtil.setApplicationContext(getApplicationContext());
		CnCLogger.Log.initialise(getApplicationContext());

		// The application context was stored just above because these handler constructors fetch
		// it through CommonUtil.getApplicationContext().
		apiReceiverHandler = new ApiReceiverHandler();
		notificationReceiverHandler = new ServiceNotificationReceiverHandler();
		subscriptionsReceiverHandler = new ServiceSubscriptionsReceiverHandler();
		stub.setService(this);

		/* ensure we have a client package or notify the user */
		try {
			Context mContext = getApplicationContext();
			PackageManager pm = mContext.getPackageManager();
			ApplicationInfo appInfo;
			// A missing meta-data bundle or a failed lookup turns into a RuntimeException, so the
			// service stops here instead of running without an authority.
			appInfo = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			authority = appInfo.metaData.getString("com.briridor.virtuososdk.client.pckg");
		} 
		catch (Exception e) {
			throw new RuntimeException("cannot retrieve authority",e);
		}

		if (TextUtils.isEmpty(authority)) {
			throw new RuntimeException("cannot retrieve client. was the metadata for com.briridor.virtuososdk.client.pckg specified in the manifest under application?");
		}

		//Collect up commonly used settings repositories
		backplaneSettings = BackplaneSettings.getInstance(getApplicationContext(), authority);
		fileManager = new FileManager(getApplicationContext(), authority);
		assets = new Assets( getApplicationContext(), authority );
		settings = Settings.getInstance(getApplicationContext(), authority);
		contentResolver = getApplicationContext().getContentResolver();	
		registry = new RegistryInstance(contentResolver, authority);
		storageInfo = new ClientStorageInfo(authority, getApplicationContext(), registry, settings);
		connectivityMonitor = ConnectivityMonitor.getInstance();
		batteryMonitor = BatteryMonitor.getInstance();
		cpuMonitor = CpuMonitor.instance();
		cpuMonitor.startMonitoring();
		pinger = new Pinger();

		// start the monitor thread
		Runnable monitorRunnable = new Runnable()
		{
			public void run()
			{
				// The pinger start, the provider lookup and checkStartAction run off the main
				// thread; checkStartAction can end the process.
				Thread t = Thread.currentThread();
				CnCLogger.Log.d("Monitor Thread name " + t.getName() + " monitor id " + t.getId() + " tpriority " + t.getPriority());
				if (pinger!=null) {
					pinger.start();
				}
				updateProvider();
				checkStartAction();
			}
		};


		new Thread(monitorRunnable).start();

		// make sure clock is loaded before any items are processed.
		mClock(getApplicationContext());

		Context context = getApplicationContext();
		// The observer and the provider are created first because the DownloaderImpl constructor
		// takes both. The EnvironmentObserver then wraps that engine, and InitiliazationComplete
		// is called only after that.
		downloadObserver = new DownloadObserver();
		downloadProvider = new DownloadProvider(settings,registry,assets,contentResolver,storageInfo);
		downloader = new DownloaderImpl(context,authority,downloadObserver,downloadProvider,batteryMonitor,cpuMonitor,assets);
		environmentObserver = new EnvironmentObserver(context,downloader,registry);
		downloader.InitiliazationComplete();
		
		connectivityMonitor.addObserver(environmentObserver);
		batteryMonitor.addObserver(environmentObserver);
		localWifiMonitor = LocalWifiMonitor.instance();
		localWifiMonitor.addObserver(environmentObserver);
		
		// Created before registerReceivers, which registers its intents and adds it to
		// broadcastHandler.
		backplaneReceiverHandler = new BackplaneApiReceiverHandler(authority, assets, contentResolver, this);

		// Every content observer has to exist before registerReceivers calls register on it.
		contentSwitchObserver = new ContentSwitchObserver(context, downloader, authority,this);
		contentRemoteRemovalObserver = new ContentRemoteRemovalObserver(context, downloader, authority);
		contentRemovalObserver = new ContentRemovalObserver(context, downloader, authority);
		contentFlushObserver = new ContentFlushObserver(context, downloader, authority);
		contentFlushCompleteObserver = new ContentFlushCompleteObserver(context, downloader, authority,this);
		permissionCheckObserver = new PermissionCheckObserver(context, downloader, authority,this);

		if (quotaResetter==null) {
			quotaResetter = new QuotaResetter();
		}

		// check for a week
		long now = (new Date().getTime()/1000);
		long qstart = settings.getCellularDataQuotaStart(); // time since epoch in secs
		long lastCheck = 7 * 24 * 60 * 60;
		long next = qstart + lastCheck;
		
		if (now - lastCheck >= qstart) {
			// since late its time to reset right away
			resetCellQuota(quotaResetter, true);
		}
		else {
			handler.removeCallbacks(quotaResetter);
			handler.postDelayed(quotaResetter, (next - now) * 1000);
		}

		//Get an instance of the internal handler
		internalHandler = new InternalHandler();
		CnCLogger.Log.v("In VirtuosoService onCreate");

		registerReceivers();
		
		// make sure the SDK root is created
		CommonUtil.Directory.createRoot(CommonUtil.getApplicationContext());
		
		// Schedule a repeating backplane sync every 2 hours if no such alarm exists.
		Context ctx = getApplicationContext();
		// The PendingIntent is matched by target class, action and request code 0. FLAG_NO_CREATE
		// returns null when none exists, so the repeating alarm is set only once and later
		// onCreate calls leave its timing alone. It fires every 7,200,000 ms, first one interval
		// from now, and ELAPSED_REALTIME_WAKEUP wakes the device.
		Intent intent = new Intent(ctx, CommonUtil.appsServiceStarterClass(getApplicationContext()));
		intent.setAction("virtuoso.intent.action.BACKPLANE_SYNC_DEVICE");
		AlarmManager am = ((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		boolean alarmExists = (PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_NO_CREATE) != null);
		if(am != null && !alarmExists)
		{
			PendingIntent pintent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + BACKPLANE_SYNC_REPEAT_INTERVAL, BACKPLANE_SYNC_REPEAT_INTERVAL, pintent);
		}
		
		//Run our integrity manager on create to ensure the integrity of our assets.
		new IntegrityManager(getApplicationContext(), authority).start();

		// The deferred-subscription scan runs on its own thread at startup, so onCreate does not
		// wait for it.
		Runnable processDeferredSubs = new Runnable() {

			@Override
			public void run() {
				QueueManager qm = new QueueManager(getApplicationContext(), authority);
				qm.scan();
			}
		};
		new Thread(processDeferredSubs).start();

		// seed the local subscriptions cache if it has not been done yet
        if ( SubscriptionsManager.getSince(getApplicationContext(), authority) <= 0 ) {
            Runnable run = new Runnable() {

                @Override
                public void run() {
                    SubscriptionsManager.seedSince(getApplicationContext(), authority);
                }
            };
            new Thread(run).start();
        }
	}

	public final void registerReceivers()
	{
		CnCLogger.Log.d("Register Receivers");
		// cancel all broadcasts
		broadcastHandler.clear();

		//Add the notification receiver
		notificationReceiverHandler.registerIntent(new Intent("virtuoso.intent.action.SERVICE_NOTIFICATION_UPDATE"));

		// configure intents for main API handler
		apiReceiverHandler.registerIntent(
				new Intent(authority + ".virtuoso.intent.action.SETTING_CHANGED"), 
				new Intent(authority+".virtuoso.intent.action.BACKPLANE_UPDATED"),
				new Intent(authority+".virtuoso.intent.action.ASSET_DELETED"), 
				new Intent(authority+".virtuoso.intent.action.ASSET_EXPIRED"),
				new Intent(authority+".virtuoso.intent.action.BACKPLANE_SYNC_DEVICE"),
				new Intent(authority+".virtuoso.intent.action.ACTION_PROCESS_EXPIRY"),
				new Intent(authority+".virtuoso.intent.action.DISABLE_DOWNLOAD_REQUEST"),
				new Intent(authority+".virtuoso.intent.action.ENABLE_DOWNLOAD_REQUEST"),
				new Intent(authority+".virtuoso.intent.action.NAME_CHANGE_REQUEST"),
				new Intent(authority+".virtuoso.intent.action.BACKPLANE_DEREGISTER_REQUEST"),
				new Intent(authority+".virtuoso.intent.action.BACKPLANE_STARTUP_REQUEST"),
				new Intent(authority+".virtuoso.intent.action.ACTION_DEREGISTER_DEVICE_REQUEST"),
				new Intent(authority+".virtuoso.intent.action.ACTION_HTTP_SERVER_DOWNLOADED_FILE")
			);

		// These are the server-side replies. BACKPLANE_REGISTRATION_ALREADY is also sent by
		// registerDevice itself.
		backplaneReceiverHandler.registerIntent(
				new Intent(authority+".virtuoso.intent.action.BACKPLANE_REGISTRATION_COMPLETE"), 
				new Intent(authority+".virtuoso.intent.action.BACKPLANE_UNREGISTRATION_COMPLETE"),
				new Intent(authority+".virtuoso.intent.action.BACKPLANE_REGISTRATION_ALREADY"),
				new Intent(authority+".virtuoso.intent.action.BACKPLANE_SYNC_COMPLETE"),
				new Intent(authority+".virtuoso.intent.action.BACKPLANE_REQUEST_FAILURE"),
				new Intent(authority+".virtuoso.intent.action.BACKPLANE_REMOTE_WIPE")
				);

		subscriptionsReceiverHandler.registerIntent(
				new Intent(authority+".virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE"),
				new Intent(authority+".virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE"),
				new Intent(authority+".virtuoso.intent.action._SUBSCRIPTIONS"),
				new Intent(authority+".virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE_REQUEST"),
				new Intent(authority+".virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE_REQUEST"),
				new Intent(authority+".virtuoso.intent.action._SUBSCRIPTIONS_REQUEST"),
				new Intent(authority+".virtuoso.intent.action.PROCESS_DEFERRED_SUBSCRIPTIONS")
				);

		broadcastHandler.registerMessageHandler(apiReceiverHandler, backplaneReceiverHandler, subscriptionsReceiverHandler, notificationReceiverHandler);

		CnCLogger.Log.dev("Register Receivers complete");

		// set the content observer
		fileManager.registerContentObserver();
		// set the content observer for deq calls
		contentSwitchObserver.register();
		// set the content observer for remote file removal calls
		contentRemoteRemovalObserver.register();
		// set the content observer for local file removal calls
		contentRemovalObserver.register();
		// set the content observer for download queue flush calls
		contentFlushObserver.register();
		// set content observer for download queue flush complete calls
		contentFlushCompleteObserver.register();
		// set the content observer for downloaded and deleted assets to recheck permissions
		permissionCheckObserver.register();
	}

	/**
	 * Called when the service is finally destroyed
	 */
	@Override
	public void onDestroy() {

		// Observers and broadcast handlers are detached before the monitors are released and the
		// engine is cleaned up. cancelScheduledMessages has to run before internalHandler is
		// nulled, because it dereferences that field.
		CnCLogger.Log.v("onDestroy(): Entering the onDestroy method");
		// unregister observers
		unregisterObservers();
		// shut down notification systems
		localWifiMonitor.release();
		connectivityMonitor.release();
		batteryMonitor.release();
		cpuMonitor.dispose();

		// cleanup
		downloader.cleanup(null);
		localWifiMonitor = null;
		connectivityMonitor = null;
		batteryMonitor = null;
		cpuMonitor = null;
		downloader = null;
		environmentObserver = null;

		//Remove quota.
		handler.removeCallbacks(quotaResetter);

		// cancel all scheduled messages
		cancelScheduledMessages();
		// set null
		internalHandler = null;
		quotaResetter = null;

		downloadObserver = null;
		downloadProvider = null;

		contentSwitchObserver = null;
		contentRemoteRemovalObserver = null;
		contentRemovalObserver = null;
		contentFlushObserver = null;
		contentFlushCompleteObserver = null;

		permissionCheckObserver = null;

		backplaneReceiverHandler = null;

		// allow service to be released
		stub.setService(null);
		super.onDestroy();

	}

	@Override
	public IBinder onBind(Intent intent) {
		// started is false when a client binds before any start intent has arrived, and the
		// DOWNLOAD_UPDATE broadcast to the app's starter class is sent only then.
		if (!started)
		{
			CommonUtil.Broadcasts.sendBroadcast("virtuoso.intent.action.DOWNLOAD_UPDATE", CommonUtil.appsServiceStarterClass(getApplicationContext()));
		}

		// The current status is rebroadcast for the new client, and the expiry scan runs on a
		// separate thread because it queries the provider in pages.
		downloader.broadcastStatus();

		Runnable run = new Runnable()
		{

			@Override
			public void run() {
				refreshExpiry();
			}
		};

		new Thread(run).start();
		return stub;
	}


	/**
	 * Called just before the service is unbound
	 */
	@Override
	public boolean onUnbind(final Intent intent) {
		return false;
	}

	@Override
	public void onRebind(Intent intent) {
		CnCLogger.Log.v("onRebind");
		super.onRebind(intent);

		downloader.broadcastStatus();
		// rerun the expiry query in case something was missed
		Runnable run = new Runnable()
		{

			@Override
			public void run() {
				refreshExpiry();
			}
		};
		new Thread(run).start();
	}

	/**
	 * Called when low memory exists.
	 */
	@Override
	public void onLowMemory() {
		CnCLogger.Log.w("Service: OnLowMemory()");
		super.onLowMemory();
	}

	@Override
	public void onStart(Intent intent, int startid)
	{
		handleStart(intent);
	}


	/**
	 * Overriding onStartCommand instead of onStart to ensure that JellyBean sees correct START flags.
	 */
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId)
	{
		// START_STICKY makes the system restart the service after it is killed and deliver a null
		// intent, which handleStart logs before carrying on.
		handleStart(intent);
		//If we are killed let's make sure we are started again if possible.
		//See onTaskRemoved() for KitKat
		return Service.START_STICKY;	
	}

	/**
	 * On KitKat schedule a restart of the service shortly after the task is removed.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onTaskRemoved(Intent rootIntent)
	{
		// This applies only on API 19. A one-shot start intent for the app's starter service is
		// set 4 seconds ahead on ELAPSED_REALTIME, which does not wake the device.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
		{
			Context ctx = getApplicationContext();
			Intent restartIntent = new Intent(ctx, CommonUtil.appsServiceStarterClass(getApplicationContext()));
			restartIntent.setPackage(getPackageName());
			restartIntent.setAction("virtuoso.intent.action.START_SERVICE");
			AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			if (am != null)
			{
				PendingIntent restartService = PendingIntent.getService(ctx, 1, restartIntent, PendingIntent.FLAG_ONE_SHOT);
				am.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 4000, restartService);
			}
		}
		super.onTaskRemoved(rootIntent);
	}

	public final void handleStart (Intent aIntent) {

		CnCLogger.Log.v("onStart(): Entering the onStart method");

		//Process our notification intent
		foregroundNotification = CnCForegroundServiceHandler.notificationFromIntent(aIntent);
		started = true;

		// From API 21 with a notification, foreground is started again. The count goes up only
		// when foregroundStarted flips, so repeated start intents keep a single long-lived
		// reference. Example: the first start turns the flag true and the count from 0 to 1; a
		// second start keeps the count at 1 and only reposts id 101.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && foregroundNotification != null)
		{
			CnCLogger.Log.v("+ onStart(): starting the Foreground service with notifications");
			if (foregroundStarted.compareAndSet(false, true))
			{
				foregroundCount.incrementAndGet();
			}

			startForeground(101, foregroundNotification);
			CnCLogger.Log.d("- onStart(): started the Foreground service with notifications");
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			CnCLogger.Log.e("- onStart(): Called to start service, but mForegroundNotice is null.  Can't call startForeground!");
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			CnCLogger.Log.w("- onStart(): Could not start foreground service, mForegroundNotice is null.");
		}

		// resend state
		downloader.broadcastStatus();

		//Ensure we refresh any expired files when the service is started.
		try {

			Runnable run = new Runnable()
			{

				@Override
				public void run() {
					refreshExpiry();
				}
			};

			Thread t2 = new Thread(run);
			t2.start();

			// The settings refresh and the expiry scheduling run on their own thread, next to the
			// expiry refresh, so start handling does not wait for provider queries.
			Runnable settingsRun = new Runnable() {

				@Override
				public void run() {
					// rerun the expiry query in case something was missed
					scheduleNextExpiry();
					settings.refresh();
					backplaneSettings.refresh();
				}
			};

			new Thread(settingsRun).start();

			new IntegrityManager(getApplicationContext(), authority).start();
		} catch (IllegalThreadStateException e)
		{
			// Thread already started
		}

		if (aIntent == null) {
			CnCLogger.Log.e("c): Intent is null: not starting service");
		}
		else {
			final String action = aIntent.getAction();

			if (action == null) {
				CnCLogger.Log.w("onStart(): No Action: not starting service");
			}
			else {
				CnCLogger.Log.d("onStart(): action is " + action);
				if (action.equals("virtuoso.intent.action.CONFIGURE_VIRTUOSO_SERVICE_LOGGING")) {

					CnCLogger.Log.always("setting log level");
					CommonUtil.Broadcasts.sendBroadcast("virtuoso.internal.intent.action.CONFIGURE_VIRTUOSO_SERVICE_LOGGING", aIntent.getExtras(), VirtuosoContentBox.ClientMessageReceiver.class, ServiceMessageReceiver.class);
				}
				if (action.equals("virtuoso.intent.action.BACKPLANE_SYNC_DEVICE")) {

					// download_available resets two kinds of permission state on the queued
					// assets, then resumes the engine unless it is in state 2.
					if (aIntent.getStringExtra("download_available") != null){
		                CnCLogger.Log.d("Push Download Available");
		                assets.getDownloadQueue().resetMDAPermissionsOnAssets();
		                assets.getDownloadQueue().resetMACPermissionsOnAssets();
		                if(downloader.state() != 2) {
		                    downloader.Resume();
		                }
					}
					//no extras means we need to do a repeating sync, else its a push notification
					if (aIntent.getStringExtra("analytics_sync") != null || aIntent.getExtras() == null || aIntent.getExtras().size()==0) {
						// The repeating alarm intent carries no extras, so it takes the
						// lock-holding sync, which releases the wake lock when it finishes. A push
						// carries extras, so the wake lock is released here instead.
						startBackplaneSync(true, false);
					} else{
						releaseWakeLock(getApplicationContext(),"VirtuosoServiceStarter:handleDownloadAvailable");
					}

				}

				//Send a broadcast that the service has started.
				CommonUtil.Broadcasts.sendBroadcast(authority+".virtuosos.intent.action.SERVICE_STARTED");
			}
		}

		// Check the queue maybe other items need to start
		int qstate = downloader.status().status();
		// The final foreground decision depends on the engine status. Statuses 0 and 4 leave it
		// alone, and 2 drops it if remove-on-pause is set. Other statuses drop it when the
		// backplane is not authenticated (status not 1) or downloads are disabled; otherwise
		// status 1 asks the provider for an item, which may start foreground, and any other status
		// releases one reference.
		CnCLogger.Log.d("-onStart(): status is "+qstate);
		if(qstate == 0 || qstate == 4 || qstate == 2)
		{
			if(qstate == 2)
			{
				// Clear foreground if necessary
				CnCLogger.Log.d("-onStart(): run leaveForegroundOnPause");
				leaveForegroundOnPause();
			}
		}
		else if(backplaneSettings.getAuthenticationStatus() != 1 || !backplaneSettings.getDownloadEnabled())
		{
			foregroundStarted.compareAndSet(true, false);
			if(releaseForeground())
			{
				CnCLogger.Log.d("-onStart(): download disabled stop foreground");
			}
		}
		else
		{
			// If we are starting and are IDLE then notify the provider
			if(qstate == 1)
			{
				CnCLogger.Log.d("-onStart(): check getItemBundle on idle");
				downloadProvider.getItemBundle();
			}
			else if(releaseForeground())
			{
				CnCLogger.Log.d("-onStart(): stop foreground");
			}
		}
	}

	/**
	 * Created in onCreate on the main thread and used only to post and cancel QuotaResetter.
	 */
	public Handler handler = null;
	/**
	 * Both values serve two roles: as the what-code of the storage retry message, and as bits in
	 * syncFailureFlags, where 1 means a failure and 2 a failure while the wake lock was held.
	 */
	public static final int BACKPLANE_SYNC_FAILURE = 1;
	public static final int BACKPLANE_SYNC_WITH_LOCK = 2;
	/**
	 * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000.
	 */
	public static final long BACKPLANE_SYNC_REPEAT_INTERVAL = 2 * 60 * 60 * 1000;
	/**
	 * Counts BackplaneSync runs across all instances; BackplaneSync resets it to 0 once it reaches
	 * 12.
	 */
	public static long backplaneSyncCount = 0;
	/**
	 * Non-zero after a failed sync. EnvironmentObserver.isOkay retries while it is set, and a
	 * successful sync clears it.
	 */
	public int syncFailureFlags = 0;

	/**
	 * the power manager wake lock to prevent the device going to sleep it is static to allow the
	 * broadcast receiver to take out the initial wake lock and not release it until the service
	 * runs
	 */
	public static PowerManager.WakeLock iWakeLock = null;
	/**
	 * Tracks the acquires minus the real releases made through these methods, and is used only in
	 * log lines.
	 */
	public static int wakeLockCount = 0;
	/**
	 * gets the power manager lock and takes out a wake lock on it
	 * @param context context to get the power manager from
	 */
	public synchronized static void acquireWakeLock(Context context, String aLockId)
	{
		// The lock is reference counted, so each acquire needs its own release before the device
		// may sleep.
		getWakeLock(context).acquire();
		wakeLockCount++;
		CnCLogger.Log.i("acquireWakeLock(): id = " + aLockId + ", count = " + wakeLockCount);
		CnCLogger.Log.dev(iWakeLock.toString());
	}

	public static synchronized PowerManager.WakeLock getWakeLock(Context context)
	{
		if (iWakeLock == null)
		{
			PowerManager manager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			// Created once per process as a partial wake lock, which keeps the CPU on; its tag
			// includes the creation time.
			iWakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VirtuosoService:WakeLock:" + System.currentTimeMillis());
			iWakeLock.setReferenceCounted(true);
		}
		return iWakeLock;
	}

	/**
	 * release the wake lock
	 */
	public synchronized static void releaseWakeLock(Context context, String aLockId)
	{
		try {
			PowerManager.WakeLock lock = getWakeLock(context);
			// isHeld keeps the release count from going past the acquire count, which a
			// reference-counted lock rejects with an exception. The counter goes down only on a
			// real release.
			if(lock.isHeld())
			{
				lock.release();
				wakeLockCount--;
			}
			CnCLogger.Log.i("releaseWakeLock(): id = " + aLockId + ", count = " + wakeLockCount);
			CnCLogger.Log.dev(iWakeLock.toString());
		}
		catch (Exception e)
		{
			CnCLogger.Log.e("Caught exception releasing wakelock: " + e.getMessage());
		}

	}

	public final void cancelScheduledMessages()
	{
		// Removes only the pending storage-retry messages, those with what 1, from
		// internalHandler.
		internalHandler.removeMessages(BACKPLANE_SYNC_FAILURE);

	}

	/**
	 * the method to schedule a retry in 5 seconds time
	 */
	public final void scheduleRetry()
	{
		// Posts a storage retry 5 seconds ahead. InternalHandler passes it to this service's
		// handleInternalMessage, which calls onStorageChanged.
		Message msg = new Message();
		msg.what = BACKPLANE_SYNC_FAILURE;
		msg.obj = this;
		internalHandler.sendMessageDelayed(msg, 5 * 1000);
	}

	public static class InternalHandler extends Handler
	{
		/**
		 * Built only in onCreate. With no looper argument it binds to the creating thread's
		 * looper, the main thread.
		 */
		private InternalHandler()
		{
		}

		@Override
		public void handleMessage(Message message)
		{
			// Messages other than 1 are logged. message.obj has to be the service, or the message
			// is dropped.
			if (message.what != BACKPLANE_SYNC_FAILURE)
			{
				CnCLogger.Log.e("c[] Wrong message " + message.what);
			}
			else
			{
				Object obj = message.obj;
				if (obj != null && obj instanceof VirtuosoService)
				{
					((VirtuosoService) obj).handleInternalMessage(message);
				}
			}
		}
	}

	public static void notifyConnectivityChange(final VirtuosoService service,final NetworkInfo info)
	{
		// Runs on AsyncTask's shared executor. The stored status starts from the network's
		// connectivity state; it is replaced by the local-wifi status when local wifi can be used,
		// or otherwise by the disabled status when the backplane feature is off. The network type
		// is stored next to it.
		Runnable myRunnable = new Runnable() {
			@Override
			public void run()
			{
				CommonUtil.Broadcasts.sendBroadcast(VirtuosoServiceConstants.ACTION_CONNECTIVITY_STATE_CHANGED, VirtuosoContentBox.ClientMessageReceiver.class);
				int connectState = CommonUtil.NetworkHelpers.getConnectivityState(info);
				int status = connectState;
				if (service.localWifiMonitor.canUseLocalWifi()) {
					status = VirtuosoServiceConstants.CONNECTIVITY_STATUS_LOCAL_WIFI;
				} else if (service.backplaneSettings.getBackplaneFeatureDisabled()) {
					status = VirtuosoServiceConstants.CONNECTIVITY_STATUS_DISABLED;
				}

				CommonUtil.Broadcasts.sendBroadcast(VirtuosoServiceConstants.ACTION_CONNECTIVITY_STATE_CHANGED, VirtuosoContentBox.ClientMessageReceiver.class);
				service.registry.set(RegistryInstance.REGISTRY_CONNECTIVITY_STATUS, Integer.toString(status));


				int networkType = CommonUtil.NetworkHelpers.getNetworkType(info);
				service.registry.set(RegistryInstance.REGISTRY_NETWORK_TYPE, Integer.toString(networkType));
			}
		};
		AsyncTask.execute(myRunnable);
	}

	
	/**
	 * Each instance runs once: run() clears iService in its finally block, so a new BackplaneSync
	 * is built for every sync.
	 */
	public static class BackplaneSync implements Runnable
	{

		public boolean iUsesWakeLock;
		public boolean iForce;
		public Context iContext;
		public String iAuthority;
		public VirtuosoService iService;

		public BackplaneSync(boolean aUsesWakeLock, boolean aForce, Context aContext, String aAuthority, VirtuosoService aService)
		{
			super();
			iUsesWakeLock = aUsesWakeLock;
			iForce = aForce;
			iContext = aContext;
			iAuthority = aAuthority;
			iService = aService;
		}

		/**
		 * in this handler check to see if the backplane needs to be synced or not and then decide
		 * to do so
		 */
		public void run()
		{
			// The counter also rises on runs that return early because the backplane is disabled.
			backplaneSyncCount++;
			try {
				/* Quit immediately if backplane is disabled. */
				BackplaneSettings settings = BackplaneSettings.getInstance(iContext, iAuthority);
				// A lock-holding run releases the wake lock before it returns, so the disabled
				// case does not keep the device awake.
				if (settings.getBackplaneFeatureDisabled()) {
					CnCLogger.Log.d("Backplane Disabled - no need to sync.");
					if (iUsesWakeLock) {
						releaseWakeLock(iContext, "");
					}
					return;
				}
				/*
				 * Perform the sync when we have subscriptions, when forced or using the lock,
				 * and every 12th run when we do not have subscriptions
				 */

				Boolean sync = iService.assets.getFeeds().hasSubscriptions() || backplaneSyncCount >= 12 || iUsesWakeLock || iForce;
				// Example without subscriptions, lock or force: runs 1 to 11 do nothing, and run
				// 12 syncs and resets the counter to 0.
				if (backplaneSyncCount >= 12) {
					backplaneSyncCount = 0;
				}

				if ( sync ) {
					
					SyncRequest syncRequest = new SyncRequest(iContext, iAuthority);
					JSONObject json = syncRequest.executeToJson(iContext, new Bundle());

					if (!Request.isSuccess(json)) {
						CnCLogger.Log.w("Backplane sync failed: " + Request.getResponseString(json));
						// A failure sets flag 1. When the lock is held, an extra wake lock is
						// taken and flag 2 is added, so the device stays awake until the retry.
						// EnvironmentObserver.isOkay then retries with the lock when flag 2 is set
						// and forced when flag 1 is set.
						iService.syncFailureFlags = BACKPLANE_SYNC_FAILURE;
						if (iUsesWakeLock)
						{
							CnCLogger.Log.i("will re-acquire wakelock and retry");
							// hold a wake lock until the retry
							acquireWakeLock(iService,"VirtuosoService:BackplaneSync");
							iService.syncFailureFlags |= BACKPLANE_SYNC_WITH_LOCK;
						}
						else
						{
							CnCLogger.Log.i("will retry on connection gain");
						}
						
						CommonUtil.Broadcasts.sendLocalBroadcast("virtuoso.intent.action.WIFI_RESET");
						//Reset the wifi connection monitoring
						LocalWifiMonitor.reset();
					}
					else {
						
						// just recovered
						if (((iService.syncFailureFlags & BACKPLANE_SYNC_WITH_LOCK) == BACKPLANE_SYNC_WITH_LOCK) && !iUsesWakeLock)
						{
							// A lock-free run that succeeds after a lock-holding failure takes
							// over that failure's extra wake lock, so the lock is released below
							// together with an expiry refresh.
							iUsesWakeLock = true;
						}
						iService.syncFailureFlags = 0;														
						// The flags are cleared before the result is committed. The subscription
						// service is asked to update its catalog unless the response carries
						// remote_wipe true.
						syncRequest.commit(iContext, iAuthority, json);
						
						if (!json.optBoolean("remote_wipe", false) ) {
							syncSubscriptions(iAuthority);
						}
					}
					
					//Make sure we clean up
					if(iUsesWakeLock)
					{
						iService.refreshExpiry();
						releaseWakeLock(iContext,"");
					}
					
				}
			}
			finally
			{
				iService = null;
			}
		}

		/**
		 * Send an intent to the app's subscription service to update its catalog.
		 * @param aAuthority the client authority
		 */
		private void syncSubscriptions(String aAuthority) {

			// Targets the app's subscription service class with the action set to the package name
			// plus .CATALOG_UPDATE and subscription_sync 1. Apps without such a class are skipped.
			Context ctx = iContext;

			String intentString = ctx.getPackageName() + ".CATALOG_UPDATE";
			
			Class<?> catalogService = CommonUtil.appsSubscriptionServiceClass(ctx);
			if (null == catalogService) {
				CnCLogger.Log.i("No Subscriptions Service - exiting");
				return;
			}
			
			Intent intent = new Intent(ctx, catalogService);
			intent.setAction(intentString);
			intent.putExtra("subscription_sync", 1);

			CnCLogger.Log.d("sending "+ intentString );
			ctx.startService(intent);
		}	
	}


	public static class PermissionCheckObserver extends ContentObserver {

		public Context iContext;
		public DownloaderInterfaces.IDownloader iDownloader;
		public String iAuthority;
		public VirtuosoService iService;

		public PermissionCheckObserver(Context context, DownloaderInterfaces.IDownloader downloader, String authority, VirtuosoService service) {
			// With a null handler, onChange runs on the binder thread that delivers the change
			// rather than on a looper.
			super(null);
			this.iContext = context;
			this.iDownloader = downloader;
			this.iAuthority = authority;
			this.iService = service;
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// Any change under the downloaded or deletion URIs resets two kinds of permission
			// state on the queued assets and resumes the engine unless it is in state 2.
			iService.assets.getDownloadQueue().resetMADPermissionsOnAssets();
			iService.assets.getDownloadQueue().resetMACPermissionsOnAssets();
			if (iDownloader.state() != 2) {
				iDownloader.Resume();
			}
		}

		public void register() {
			// With notifyForDescendants true, changes to any URI below these two paths also fire
			// this observer.
			iContext.getContentResolver().registerContentObserver(Uri.parse("content://" + iAuthority + "/assets/downloaded"), true, this);
			iContext.getContentResolver().registerContentObserver(Uri.parse("content://" + iAuthority + "/assets/deletion"), true, this);
		}

		public void unregister() {
			iContext.getContentResolver().unregisterContentObserver(this);
		}

		@Override
		public void onChange(boolean selfChange) {
			// The one-argument form, which platforms before API 16 call, is routed to the
			// two-argument handler with a null URI.
			onChange(selfChange, null);
		}
	}

	public static class ContentSwitchObserver extends ContentObserver {

		public Context iContext;
		public DownloaderInterfaces.IDownloader iDownloader;
		public String iAuthority;
		public VirtuosoService iService;

		public ContentSwitchObserver(Context context, DownloaderInterfaces.IDownloader downloader, String authority, VirtuosoService service) {
			super(null);
			this.iContext = context;
			this.iDownloader = downloader;
			this.iAuthority = authority;
			this.iService = service;
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// A change on dq/switch starts a forced, lock-free sync when the backplane status is
			// 3, and then tells the engine that a new item may be waiting.
			if (BackplaneSettings.getInstance(iContext, iAuthority).getBackplaneAuthenticationStatus() == 3) {
				CnCLogger.Log.dev("backplaneSync usingLock: false force: true");
				new Thread(new BackplaneSync(false, true, iContext, iAuthority, iService)).start();
			}
			iDownloader.NewItem();
		}

		public void register() {
			iContext.getContentResolver().registerContentObserver(Uri.parse("content://" + iAuthority + "/dq/switch"), true, this);
		}

		public void unregister() {
			iContext.getContentResolver().unregisterContentObserver(this);
		}

		@Override
		public void onChange(boolean selfChange) {
			onChange(selfChange, null);
		}
	}

	public static class ContentRemoteRemovalObserver extends ContentObserver {

		public Context iContext;
		public DownloaderInterfaces.IDownloader iDownloader;
		public String iAuthority;

		public ContentRemoteRemovalObserver(Context context, DownloaderInterfaces.IDownloader downloader, String authority) {
			super(null);
			this.iContext = context;
			this.iDownloader = downloader;
			this.iAuthority = authority;
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// Remote removals pass true to ItemRemoved, while ContentRemovalObserver passes false
			// for local ones.
			iDownloader.ItemRemoved(true);
		}

		public void register() {
			iContext.getContentResolver().registerContentObserver(Uri.parse("content://" + iAuthority + "/dq/remoteremoval"), true, this);
		}

		public void unregister() {
			iContext.getContentResolver().unregisterContentObserver(this);
		}

		@Override
		public void onChange(boolean selfChange) {
			onChange(selfChange, null);
		}
	}

	public static class ContentRemovalObserver extends ContentObserver {

		public Context iContext;
		public DownloaderInterfaces.IDownloader iDownloader;
		public String iAuthority;

		public ContentRemovalObserver(Context context, DownloaderInterfaces.IDownloader downloader, String authority) {
			super(null);
			this.iContext = context;
			this.iDownloader = downloader;
			this.iAuthority = authority;
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			iDownloader.ItemRemoved(false);
		}

		public void register() {
			iContext.getContentResolver().registerContentObserver(Uri.parse("content://" + iAuthority + "/dq/removal"), true, this);
		}

		public void unregister() {
			iContext.getContentResolver().unregisterContentObserver(this);
		}

		@Override
		public void onChange(boolean selfChange) {
			onChange(selfChange, null);
		}
	}

	public static class ContentFlushCompleteObserver extends ContentObserver {

		public Context iContext;
		public DownloaderInterfaces.IDownloader iDownloader;
		public String iAuthority;
		public VirtuosoService iService;

		public ContentFlushCompleteObserver(Context context, DownloaderInterfaces.IDownloader downloader, String authority, VirtuosoService service) {
			super(null);
			this.iContext = context;
			this.iDownloader = downloader;
			this.iAuthority = authority;
			this.iService = service;
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// The flush end is signalled to the engine before one foreground reference is
			// released.
			iDownloader.FlushEnd();
			iService.releaseForeground();
		}

		public void register() {
			iContext.getContentResolver().registerContentObserver(Uri.parse("content://" + iAuthority + "/downloads/flush_complete"), true, this);
		}

		public void unregister() {
			iContext.getContentResolver().unregisterContentObserver(this);
		}

		@Override
		public void onChange(boolean selfChange) {
			onChange(selfChange, null);
		}
	}

	public static class ContentFlushObserver extends ContentObserver {

		public Context iContext;
		public DownloaderInterfaces.IDownloader iDownloader;
		public String iAuthority;

		public ContentFlushObserver(Context context, DownloaderInterfaces.IDownloader downloader, String authority) {
			super(null);
			this.iContext = context;
			this.iDownloader = downloader;
			this.iAuthority = authority;
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			iDownloader.FlushBegin();
		}

		public void register() {
			iContext.getContentResolver().registerContentObserver(Uri.parse("content://" + iAuthority + "/downloads/flush"), true, this);
		}

		public void unregister() {
			iContext.getContentResolver().unregisterContentObserver(this);
		}

		@Override
		public void onChange(boolean selfChange) {
			onChange(selfChange, null);
		}
	}


	public class EnvironmentObserver implements BatteryMonitor.IBatteryObserver, ConnectivityMonitor.IOnConnectivityChangeObserver, LocalWifiMonitor.IWifiCheckObserver {
    	
        public EnvironmentObserver(Context context,DownloaderInterfaces.IDownloader target,RegistryInstance registry)
        {
        	// Keeps the application context, so the observer does not hold on to the context it
        	// was given.
        	mContext = context.getApplicationContext();
			this.mRegistry = registry;
        	mDownloader = target;
        }

		@Override
		public void isOkay(boolean okay)
		{
			CnCLogger.Log.v("received is okay from monitor [" + (okay ? "true]" : "false]"));
			// On an okay signal, the current network is replayed through onConnectivityChange, as
			// a failover when there is no active network or it is unavailable. A pending sync
			// failure is then retried with lock and force taken from syncFailureFlags; flags 3
			// retry with the lock held and forced.
			if (okay)
			{
				ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService( Context.CONNECTIVITY_SERVICE);
				if( conn != null )
				{
                    NetworkInfo info = conn.getActiveNetworkInfo();
				    onConnectivityChange(info, info == null || !info.isAvailable());
					//Make sure we retry on the monitor
					if(VirtuosoService.this.syncFailureFlags > 0)
					{
						CnCLogger.Log.i("retrying sync due to previous failure");
						VirtuosoService.this.startBackplaneSync(((VirtuosoService.this.syncFailureFlags & BACKPLANE_SYNC_WITH_LOCK) == BACKPLANE_SYNC_WITH_LOCK), (VirtuosoService.this.syncFailureFlags & BACKPLANE_SYNC_FAILURE) == BACKPLANE_SYNC_FAILURE);
					}
				}
									    
			}
		}

		@Override
		public void onBatteryLevelChanged(int level)
		{
			CnCLogger.Log.d("sending onBatteryLevelChanged to downloader");
			mDownloader.onBatteryLevelChanged(level);
		}

		@Override
		public void onConnectivityChange(NetworkInfo info, boolean isFailover)
		{
			CnCLogger.Log.v("sending onConnectivityChange to downloader");
			// The engine hears of the change first. Clients are then notified, the clock learns
			// whether a usable network exists, and a forced sync starts when connected with no
			// failure pending and backplane status 3. With a failure pending, isOkay performs the
			// retry instead.
			mDownloader.onConnectivityChange(info,isFailover);
			VirtuosoService.notifyConnectivityChange(VirtuosoService.this,info);
			VirtuosoService.mClock(VirtuosoService.this.getApplicationContext()).setConnected(!isFailover && (info != null) && info.isAvailable());
			if ( (!isFailover && (info != null) && info.isAvailable()) && (VirtuosoService.this.syncFailureFlags==0) && VirtuosoService.this.backplaneSettings.getBackplaneAuthenticationStatus()==3  ) {
				VirtuosoService.this.startBackplaneSync(false, true);
			}
		}

		@Override
		public void onPowerConnected()
		{
			CnCLogger.Log.d("sending onPowerConnected to downloader");
			mDownloader.onPowerConnected();
		}

		@Override
		public void onPowerDisconnected()
		{
			CnCLogger.Log.d("sending onPowerDisconnected to downloader");
			mDownloader.onPowerDisconnected();
		}
		
		public final Context mContext;
		public final DownloaderInterfaces.IDownloader mDownloader;
		public final RegistryInstance mRegistry;
    };

	// provides the downloader with the items and quotas it needs
	public class DownloadProvider implements DownloaderInterfaces.DownloadProvider 
	{
		public final RegistryInstance mRegistry;
		public final Assets mAssetManager;
		public final ContentResolver mResolver;
		public final Settings mSettings;
		public final ClientStorageInfo mStorageInfo;
		
		public DownloadProvider(Settings settings,RegistryInstance registry,Assets assets,ContentResolver resolver,ClientStorageInfo storageInfo)
		{
			mResolver = resolver;
			mSettings = settings;
			mRegistry = registry;
			mAssetManager = assets;
			mStorageInfo = storageInfo;
		}

		@Override
		public double getAllowedCellQuota(DownloaderInterfaces.IDownloader aDownloader)
		{
			return getAllowedCellQuota();
		}
		
		@Override
		public Bundle getProgressUpdateConfiguration(DownloaderInterfaces.IDownloader aDownloader)
		{
			return getProgressUpdateConfiguration();
		}

		@Override
		public void SetExpired()
		{
			VirtuosoService.this.refreshExpiry();
		}

		@Override
		public int getMaxSegmentErrors()
		{
			return mSettings.getMaxPermittedSegmentErrors();
		}

		public Bundle getProgressUpdateConfiguration()
		{
			Bundle progressUpdateConfigure = new Bundle();
			progressUpdateConfigure.putLong("virtuososdk.progressupdate.onMillisecond", mSettings.getProgressUpdateByTime());
			progressUpdateConfigure.putInt("virtuososdk.progressupdate.onPercent", mSettings.getProgressUpdateByPercent());
			return progressUpdateConfigure;
		}

		@Override
		public Bundle getItemBundle(DownloaderInterfaces.IDownloader aDownloader)
		{
			return getItemBundle();
		}

		public double getAllowedCellQuota()
		{
			CnCLogger.Log.v("getAllowedCellQuota.");
			mStorageInfo.update();

			double result;
			// A negative cellular quota means no quota, so the cap becomes the available storage.
			// Otherwise CommonUtil.availableCellQuota works it out from the registry and the
			// settings.
			if(mSettings.getCellularDataQuota() < 0)
			{
				result = mStorageInfo.getAvailable();
			}
			else
			{
				result = CommonUtil.availableCellQuota(mRegistry,mSettings);
			}
			return result;
		}

		public double getAllowedStorageQuota()
		{
			// Make the assumption that the free space is all we have
			double result;
			mStorageInfo.update();
			result = mStorageInfo.getAvailable();
			return result;
		}

		@Override
		public double getAllowedStorageQuota(DownloaderInterfaces.IDownloader aDownloader)
		{
			return getAllowedStorageQuota();
		}

		public Bundle getItemBundle()
		{
			Bundle result = null;
			boolean doNotStartForeground = false;
			// Called by the engine, and by handleStart when idle. It returns null when there is no
			// next item and the errored and denied totals do not cover the queue, a flags-only
			// bundle when they do, and otherwise the next item with its limits.
			IIdentifier itemToDwn = mAssetManager.getDownloadQueue().getNextDownload();
			//Keep track of errors and if no downloads check if we should move to idle.
			if (itemToDwn == null)
			{	
				int count = mAssetManager.getDownloadQueue().size();
				//Get the statistics from dqueue
				int errored = mAssetManager.getDownloadQueue().maxErroredCount();
				int permMda = mAssetManager.getDownloadQueue().deniedAccountCount();
				int permMad = mAssetManager.getDownloadQueue().deniedAssetCount();
				int permMac = mAssetManager.getDownloadQueue().deniedAssetCopiesCount();
				// Example: size 3, one item at max errors and two denied by account give 3, so
				// JUST_MAX_ERRED_ITEMS and the _WITH_MDA flag are returned. An empty queue returns
				// null.
				int denied = errored + permMda + permMad + permMac;
				//If all errored or denied signal our queue state
				if (count <= denied && count != 0)
				{
					CnCLogger.Log.w("no downloads or all errored, qsize: " + count + " errored: " + errored);
					result = new Bundle();
					result.putBoolean("JUST_MAX_ERRED_ITEMS", true);
					if (permMda > 0)
					{
						result.putBoolean("JUST_MAX_ERRED_ITEMS_WITH_MDA", true);
					}
					if (permMad > 0)
					{
						result.putBoolean("JUST_MAX_ERRED_ITEMS_WITH_MAD", true);
					}
					if (permMac > 0)
					{
						result.putBoolean("JUST_MAX_ERRED_ITEMS_WITH_MAC", true);
					}
				}
				//Move queue to idle
				doNotStartForeground = true;
			} 
			else
			{
				// Types 1 and 4 get their file path rebuilt and saved to the queue before they are
				// handed over; other types go out as stored.
				if(itemToDwn.getType() == 1)
				{	
					// Ensure the file path is right
					CnCLogger.Log.v("updating file path.");
					IEngVFile realFileToDwn = (IEngVFile) itemToDwn;
					realFileToDwn.regenerateFilePath(mResolver, authority, getApplicationContext());
					mAssetManager.getDownloadQueue().updateFromDownloader(realFileToDwn, true);
				}
				else if(itemToDwn.getType() == 4)
				{
					// Ensure the file path is right
					CnCLogger.Log.v("updating file path hls.");
					IEngVSegmentedFile realFileToDwn = (IEngVSegmentedFile) itemToDwn;
					realFileToDwn.regenerateFilePath(mResolver, authority, getApplicationContext());
					mAssetManager.getDownloadQueue().updateFromDownloader(realFileToDwn, true);
				}
				
				mStorageInfo.update();
				
				result = new Bundle();
				// marshall the parcels
				result.putAll(getProgressUpdateConfiguration());
				result.putInt("segment_download_progress_rate", mSettings.getProgressUpdatesPerSegment());
				result.putParcelable("download_file_data", itemToDwn);
				// The cellular cap follows the same rule as getAllowedCellQuota, and
				// max_download_size is the available storage.
				result.putDouble("max_download_size_cellular", (mSettings.getCellularDataQuota() < 0) ? mStorageInfo.getAvailable() : CommonUtil.availableCellQuota(mRegistry, mSettings));
				result.putDouble("max_download_size", mStorageInfo.getAvailable());
			}
			CnCLogger.Log.d("-getItemBundle: done "+doNotStartForeground);
			// Only on API 21+ with a notification. Without an item, the long-lived reference is
			// dropped if foregroundStarted was set. With an item and authenticated, enabled
			// downloads, it is taken, unless the engine is in state 2 and remove-on-pause is on.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && foregroundNotification != null)
			{
				CnCLogger.Log.d("-getItemBundle: in foreground check");
				if(doNotStartForeground)
				{
					//Remove us from foreground
					if(foregroundStarted.compareAndSet(true, false))
					{
						if(foregroundCount.decrementAndGet() <= 0)
						{
							// A drop from 0 to -1 is set back to 0, so the next getAndIncrement
							// sees 0 and starts foreground again.
							foregroundCount.compareAndSet(-1, 0);
							stopForeground(true);
							CnCLogger.Log.d("-getItemBundle: stop foreground");
						}
					}
				}
				else if(backplaneSettings.getAuthenticationStatus() == 1 && backplaneSettings.getDownloadEnabled())
				{
					if(downloader.status().status() != 2 || !mSettings.getRemoveNotificationOnPause())
					{
						if(foregroundStarted.compareAndSet(false, true) && foregroundCount.getAndIncrement() == 0)
						{
							startForeground(101, foregroundNotification);
							CnCLogger.Log.d("-getItemBundle: start foreground");
						}
					}
				}
			}
			return result;
		}
	};

	/**
	 * Receives the downloader callbacks and keeps the queue and clients up to date
	 */
	public class DownloadObserver implements DownloaderInterfaces.DownloaderObserver
	{
		/**
		 * Builds the FileManager request. Type 4 passes its local base directory, type 1 its
		 * internal file path and other types no file name. remote selects the remote deletion
		 * reason, otherwise the user reason. A null identifier gives null.
		 */
		private FileManager.FileDeletionObject FileDeletionObject(IIdentifier identifier, String mAuthority, boolean mNotify, boolean remote, boolean mOnCompleteSetRemoved, int mState)
		{
			String fileName = null;
			if (identifier == null)
			{
				return null;
			}
			if (identifier.getType() == 4)
			{
				fileName = ((IEngVSegmentedFile) identifier).getLocalBaseDir();
			}
			else if (identifier.getType() == 1)
			{
				fileName = ((IEngVFile) identifier).internalFilePath();
			}
			FileManager.FileDeletionObject object = fileManager.new FileDeletionObject();
			object.mAuthority = mAuthority;
			object.mContext = getApplicationContext();
			object.mFileName = fileName;
			object.mId = identifier.getId();
			object.mNotify = mNotify;
			object.mUuid = identifier.getUuid();
			object.mDeleteReason = remote ? FileManager.DELETION_REASON_REMOTE : FileManager.DELETION_REASON_USER;
			object.mState = mState;
			object.mOnCompleteSetRemoved = mOnCompleteSetRemoved;
			object.mAssetId = ((IAsset) identifier).getAssetId();
			return object;
		}

		private void doDownloadStart(IIdentifier identifier, Bundle bundle, DownloaderInterfaces.IDownloader downloader)
		{
			handleFileStart(downloader, (IEngVAsset) identifier);
		}

		private void doDownloadUpdate(IIdentifier identifier, boolean complete, Bundle bundle, DownloaderInterfaces.IDownloader downloader)
		{
			doDownloadUpdate(identifier, complete, bundle, downloader, false);
		}

		private void doRemoveFileFromDisk(IIdentifier identifier, String authority, boolean notify, boolean remote, boolean onCompleteSetRemoved, int state)
		{
			fileManager.remove(FileDeletionObject(identifier, authority, notify, remote, onCompleteSetRemoved, state));
		}

		private void handleFileBlocked(DownloaderInterfaces.IDownloader downloader, IEngVAsset asset)
		{
			// Statuses 12, 13, 14, 16 and 17 record a download_limit_reached event on the current
			// bearer, with the reason from getBlockedEventReason.
			int downloadStatus = asset.getDownloadStatus();
			if (13 == downloadStatus || 17 == downloadStatus || 14 == downloadStatus || 16 == downloadStatus || 12 == downloadStatus)
			{
				EventInstance instance = new EventInstance(getApplicationContext(), authority);
				String bearer = CommonUtil.NetworkHelpers.isCell(getApplicationContext()) ? "cellular" : "wifi";
				IEngVEvent event = InterfaceFactory.virtuosoEvent("download_limit_reached", asset.getAssetId(), bearer);
				event.setData(getBlockedEventReason(downloadStatus));
				instance.addEvent(event);
			}
		}

		private void handleFileComplete(DownloaderInterfaces.IDownloader downloader, final IEngVAsset file, Bundle bundle)
		{
			// The asset is marked complete in the queue, and ACTION_PROCESS_EXPIRY is then
			// broadcast so expiry housekeeping runs again.
			file.setPending(false);
			file.setCompletionTime(new Date().getTime() / 1000L);
			assets.getDownloadQueue().markComplete(file);
			CommonUtil.Broadcasts.sendBroadcast(downloader.authority() + ".virtuoso.intent.action.ACTION_PROCESS_EXPIRY", ServiceMessageReceiver.class);
			// A permission code of 0 or more means the download end has to be reported. The
			// request runs on its own thread while this thread waits on the latch; if it fails,
			// the asset id, uuid and reason go to OutstandingDownloadEnds to be sent later. An
			// interrupt ends the wait early and is ignored.
			if (file.getDownloadPermissionCode() >= 0)
			{
				// report the download end and wait for it
				final CountDownLatch cdl = new CountDownLatch(1);
				new Thread(new Runnable() {
					@Override
					public void run() {
						DownloadEndPermissionRequest request = new DownloadEndPermissionRequest(getApplicationContext(), authority, file.getAssetId(), file.getUuid(), "COMPLETE");
						request.executeToJson(getApplicationContext(), new Bundle());
						if (!request.requestSuccessful()) {
							// store the request so it can be sent later
							try {
								ContentValues values = new ContentValues();
								values.put("assetId", file.getAssetId());
								values.put("uuid", file.getUuid());
								values.put("reason", request.getReason());
								getContentResolver().insert(OutstandingDownloadEnds.Columns.CONTENT_URI(authority), values);
							} catch (Exception e) {
								CnCLogger.Log.e("could not add a Download End Permission request for " + file.getAssetId());
							}
						}
						cdl.countDown();
					}
				}).start();
				try {
					cdl.await();
				} catch (InterruptedException e) {
				}
			}
			CnCLogger.Log.dev("+handleFileComplete");
			// Auto-created assets trigger a QueueManager scan, run on this callback thread.
			if (file.autoCreated())
			{
				CnCLogger.Log.dev("+handleFileComplete + file is autocreated, starting scan.");
				new QueueManager(getApplicationContext(), authority).scan();
			}
		}

		private void handleFileErrored(DownloaderInterfaces.IDownloader downloader, final IEngVAsset file)
		{
			int downloadPermissionCode = file.getDownloadPermissionCode();
			// Permission codes -62 and -64 set the error count straight to MAX_DOWNLOAD_ERRORS, so
			// the asset reaches the limit at once; any other error adds one.
			if (file.getType() == 1 || file.getType() == 4)
			{
				if (downloadPermissionCode != -62 && downloadPermissionCode != -64)
				{
					file.setErrorCount(file.getErrorCount() + 1L);
				}
				else
				{
					file.setErrorCount(DownloaderImpl.MAX_DOWNLOAD_ERRORS.intValue());
				}
			}
			final int filestatus = file.getDownloadStatus();
			if (downloadPermissionCode >= 0)
			{
				// report the download end and wait for it
				final CountDownLatch cdl = new CountDownLatch(1);
				new Thread(new Runnable() {
					@Override
					public void run() {
						DownloadEndPermissionRequest request = new DownloadEndPermissionRequest(getApplicationContext(), authority, file.getAssetId(), file.getUuid(), "DOWNLOAD ERROR:" + filestatus);
						request.executeToJson(getApplicationContext(), new Bundle());
						if (!request.requestSuccessful()) {
							// store the request so it can be sent later
							try {
								ContentValues values = new ContentValues();
								values.put("assetId", file.getAssetId());
								values.put("uuid", file.getUuid());
								values.put("reason", request.getReason());
								getContentResolver().insert(OutstandingDownloadEnds.Columns.CONTENT_URI(authority), values);
							} catch (Exception e) {
								CnCLogger.Log.e("could not add a Download End Permission request for " + file.getAssetId());
							}
						}
						cdl.countDown();
					}
				}).start();
				try {
					cdl.await();
				} catch (InterruptedException e) {
				}
				// The code becomes -1 after reporting, so a later error or completion does not
				// report the end again.
				file.setDownloadPermissionCode(-1);
			}
			assets.getDownloadQueue().markErrored(file);
			// The download_error event is recorded only when the error count reaches the limit.
			// Statuses 13, 14, 16 and 17 swap it for a download_limit_reached event.
			if (file.getErrorCount() >= DownloaderImpl.MAX_DOWNLOAD_ERRORS.intValue())
			{
				EventInstance instance = new EventInstance(getApplicationContext(), authority);
				String bearer;
				if (CommonUtil.NetworkHelpers.isCell(getApplicationContext()))
				{
					bearer = "cellular";
				}
				else
				{
					bearer = "wifi";
				}
				IEngVEvent event = InterfaceFactory.virtuosoEvent("download_error", file.getAssetId(), bearer);
				switch (filestatus)
				{
					case 0:
						event.setData("Download Not Pending: VirtuosoService(" + filestatus + ")");
						break;
					case 1:
						event.setData("Download Pending: VirtuosoService(" + filestatus + ")");
						break;
					case 2:
						event.setData("Downloading: VirtuosoService(" + filestatus + ")");
						break;
					case 3:
						event.setData("Network Error: VirtuosoService(" + filestatus + ")");
						break;
					case 4:
						event.setData("Reachability Error(File or Network Not Reachable): VirtuosoService(" + filestatus + ")");
						break;
					case 5:
						event.setData("File Copy Error: VirtuosoService(" + filestatus + ")");
						break;
					case 6:
						event.setData("MIME Mismatch: VirtuosoService(" + filestatus + ")");
						break;
					case 7:
						event.setData("File Size Mismatch: VirtuosoService(" + filestatus + ")");
						break;
					case 10:
						event.setData("Download Complete: VirtuosoService(" + filestatus + ")");
						break;
					case 11:
						event.setData("Asset Expired: VirtuosoService(" + filestatus + ")");
						break;
					case 13:
					case 14:
					case 16:
					case 17:
						event = InterfaceFactory.virtuosoEvent("download_limit_reached", file.getAssetId(), bearer);
						event.setData(getBlockedEventReason(filestatus));
						break;
					default:
						break;
				}
				event.setData((long) file.getCurrentSize());
				instance.addEvent(event);
			}
		}

		private boolean handleFileStart(DownloaderInterfaces.IDownloader downloader, IEngVAsset asset)
		{
			// Sets download status 2 and updates the queue row with save false.
			asset.setDownloadStatus(2);
			assets.getDownloadQueue().updateFromDownloader(asset, false);
			return false;
		}

		@Override
		public void downloadUpdate(DownloaderInterfaces.IDownloader downloader, int callbackType, Parcelable data)
		{
			// Callback types: 0 is engine status, 1 start, 2 and 37 progress, 3 complete and 16
			// removal; 4 and 6 to 15 are ignored and the rest logged. deletionState starts at 2
			// and is used only for removals.
			int deletionState = 2;
			if (callbackType == 0)
			{
				// engine status change
				Bundle bundle = (Bundle) data;
				VirtuosoEngineStatus engineStatus = (VirtuosoEngineStatus) bundle.getParcelable("download_update_data");
				CnCLogger.Log.d("Got status " + engineStatus.status());
				int status = engineStatus.status();
				String uuid = "";
				if (status == 1)
				{
					// An idle status flagged forceIdleOnNewItemAfterDeleteDuringIdle returns
					// before the status is broadcast.
					if (engineStatus.extras().getBoolean("forceIdleOnNewItemAfterDeleteDuringIdle"))
					{
						CnCLogger.Log.d("Got EXTRA_DELETION_DURING_IDLE_FORCED_NEW_IDLE");
						return;
					}
				}
				else if (status == 4 || status == 5)
				{
					if (status == 4)
					{
						// Failure reasons 4 and 5 on status 4 schedule a storage retry 5 seconds
						// ahead.
						Bundle statusExtras = engineStatus.extras();
						if (statusExtras != null)
						{
							int reason = statusExtras.getInt("failure_reason");
							if (reason == 5 || reason == 4)
							{
								scheduleRetry();
							}
						}
					}
					CnCLogger.Log.d("Got error status");
					IAsset file = (IAsset) engineStatus.extras().getParcelable("virtuoso_file");
					IIdentifier stored;
					if (file == null)
					{
						CnCLogger.Log.v("Null File sent when reporting update");
						stored = null;
					}
					else
					{
						// Status 5 with no bytes downloaded yet clears the stored path or base
						// directory, so the next attempt builds a new one.
						if (file.getDownloadStatus() == 5 && file.getCurrentSize() <= 0.0)
						{
							CnCLogger.Log.d("***** Resetting file path");
							if (file.getType() == 1)
							{
								((IEngVFile) file).setFilePath("");
							}
							else if (file.getType() == 4)
							{
								((IEngVSegmentedFile) file).setLocalBaseDir("");
							}
						}
						// Only assets that are still stored are processed. The row is read again
						// afterwards, so the broadcast status and notification below carry the
						// updated copy, or null when it is gone.
						stored = assets.get(file.getId());
					}
					if (stored != null)
					{
						if (5 == engineStatus.status())
						{
							handleFileErrored(downloader, (IEngVAsset) file);
						}
						else
						{
							handleFileBlocked(downloader, (IEngVAsset) file);
							saveFileState((IEngVIdentifier) file, false);
						}
						stored = assets.get(file.getId());
					}
					engineStatus.extras().putParcelable("virtuoso_file", stored);
					bundle.putParcelable("download_update_data", engineStatus);
				}
				downloader.broadcastStatus();
				// Status 6 rechecks the license. A failure marks it invalid unless the backplane
				// feature is disabled and passes the error to handleLicenseError; success wakes
				// the engine.
				if (engineStatus.status() == 6)
				{
					Common.LicenseError licenseState = new CommonUtil.LicenseVerifier(backplaneSettings, registry).verify().getLicenseState();
					if (licenseState.getError() != 0)
					{
						if (!backplaneSettings.getBackplaneFeatureDisabled())
						{
							backplaneSettings.setInvalidLicense();
						}
						handleLicenseError(licenseState.getError());
					}
					else
					{
						VirtuosoService.this.downloader.NewItem();
					}
				}
				switch (engineStatus.status())
				{
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					{
						Bundle notification = new Bundle();
						Bundle statusExtras = engineStatus.extras();
						boolean issue;
						// The notification is suppressed when DO_NOT_ISSUE_STOP_NOTIFICATON is in
						// the extras. Without extras it is still sent, but with no file or reason.
						// Status 2 uses the paused action, and 1 and 3 to 6 the stopped action.
						if (statusExtras != null)
						{
							issue = !statusExtras.containsKey("DO_NOT_ISSUE_STOP_NOTIFICATON");
							if (issue)
							{
								IIdentifier file = (IIdentifier) statusExtras.getParcelable("virtuoso_file");
								if (file != null)
								{
									uuid = file.getUuid();
									notification.putParcelable("notification_file", file);
								}
								notification.putInt("notification_download_stop_reason", statusExtras.getInt("failure_reason"));
							}
						}
						else
						{
							issue = true;
						}
						if (issue)
						{
							notification.putInt("notification_num_queued_files", assets.getDownloadQueue().size());
							notification.putInt("notification_engine_status", engineStatus.status());
							String notificationAction;
							if (engineStatus.status() == 2)
							{
								notificationAction = ".NOTIFICATION_DOWNLOADS_PAUSED";
							}
							else
							{
								notificationAction = ".NOTIFICATION_DOWNLOAD_STOPPED";
							}
							CnCLogger.Log.v("com.briridor.virtuososdk.NOTIFICATION SEND notification: [" + downloader.authority() + notificationAction + "] for file [" + uuid + "]");
							CommonUtil.Broadcasts.sendBroadcast(downloader.authority() + notificationAction, notification, VirtuosoContentBox.ClientMessageReceiver.class);
						}
						break;
					}
					default:
						break;
				}
			}
			else if (callbackType == 1)
			{
				// download started
				Bundle bundle = (Bundle) data;
				Parcelable item = bundle.getParcelable("download_update_data");
				IIdentifier identifier = (IIdentifier) item;
				// The start is recorded only for assets that are still stored, but the start
				// notification is sent either way.
				if (assets.get(identifier.getId()) != null)
				{
					doDownloadStart(identifier, bundle, downloader);
				}
				int size = assets.getDownloadQueue().size();
				Bundle notification = new Bundle();
				notification.putParcelable("notification_file", item);
				notification.putInt("notification_num_queued_files", size);
				CommonUtil.Broadcasts.sendBroadcast(downloader.authority() + ".NOTIFICATION_DOWNLOAD_START", notification, VirtuosoContentBox.ClientMessageReceiver.class);
			}
			else if (callbackType == 2 || callbackType == 37)
			{
				// download progress
				Bundle bundle = (Bundle) data;
				Parcelable item = bundle.getParcelable("download_update_data");
				IIdentifier identifier = (IIdentifier) item;
				// Progress applies only to items whose queue content state is 0. Type 37 only
				// saves; type 2 saves and notifies only while the engine is not in state 2.
				if (identifier != null && ((Assets.Queue) assets.getQueue()).contentstate(identifier.getId()) == 0)
				{
					if (37 == callbackType)
					{
						doDownloadUpdate(identifier, false, bundle, downloader, true);
					}
					else if (downloader.state() != 2)
					{
						doDownloadUpdate(identifier, false, bundle, downloader, true);
						int size = assets.getDownloadQueue().size();
						Bundle notification = new Bundle();
						notification.putParcelable("notification_file", item);
						notification.putInt("notification_num_queued_files", size);
						CommonUtil.Broadcasts.sendBroadcast(downloader.authority() + ".NOTIFICATION_DOWNLOAD_UPDATE", notification, VirtuosoContentBox.ClientMessageReceiver.class);
					}
				}
			}
			else if (callbackType == 3)
			{
				// download complete
				Bundle bundle = (Bundle) data;
				Parcelable item = bundle.getParcelable("download_update_data");
				IAsset asset = (IAsset) item;
				IIdentifier stored = assets.get(asset.getId());
				if (stored != null)
				{
					// If either copy has status 11, the asset is set to 11, its size is zeroed for
					// type 1 and its data is removed with deletion state 3. Completion handling
					// and the COMPLETE notification still follow.
					if (((IEngVAsset) stored).getDownloadStatus() == 11 || asset.getDownloadStatus() == 11)
					{
						((IEngVAsset) asset).setDownloadStatus(11);
						if (asset.getType() == 1)
						{
							((IEngVFile) asset).setCurrentSize(0.0);
						}
						doRemoveFileFromDisk(asset, downloader.authority(), true, false, true, 3);
					}
					doDownloadUpdate(asset, true, bundle, downloader);
					Bundle notification = new Bundle();
					notification.putParcelable("notification_file", item);
					CommonUtil.Broadcasts.sendBroadcast(downloader.authority() + ".NOTIFICATION_DOWNLOAD_COMPLETE", notification, VirtuosoContentBox.ClientMessageReceiver.class);
				}
			}
			else if (callbackType != 4)
			{
				switch (callbackType)
				{
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
						return;
					case 16:
					{
						// item removed
						Bundle bundle = (Bundle) data;
						IIdentifier file = (IIdentifier) bundle.getParcelable("virtuoso_file");
						// A removal without a file signals a change on assets/deletion instead of
						// deleting anything here.
						if (file == null)
						{
							CnCLogger.Log.w("EItemDownloadRemoved called with no file as extra data. signalling deletion run");
							contentResolver.notifyChange(Uri.parse("content://" + authority + "/assets/deletion"), null);
							return;
						}
						IAsset asset = (IEngVAsset) file;
						// The deletion state is 1 for a local removal and stays 2 when
						// INTERNAL_FILE_REMOVED_REMOTE is present; an expired file (status 11)
						// gets 3 either way. Any status not listed returns without touching the
						// disk.
						if (!bundle.containsKey("INTERNAL_FILE_REMOVED_REMOTE"))
						{
							deletionState = 1;
						}
						switch (asset.getDownloadStatus())
						{
							case 1:
							case 2:
							case 15:
								CnCLogger.Log.i("no error on file removing it from disk");
								break;
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
								CnCLogger.Log.i("Download Completed with error removing file as requested");
								break;
							case 10:
								CnCLogger.Log.i("Download Completed removing file on disk");
								break;
							case 11:
								CnCLogger.Log.i("expired file removing it only from disk");
								deletionState = 3;
								break;
							case 13:
							case 14:
							case 16:
							case 17:
								CnCLogger.Log.i("asset permission denied on file removing it from disk");
								break;
							default:
								CnCLogger.Log.e("ILLEGAL STATE: unhandled file error condition.");
								return;
						}
						doRemoveFileFromDisk(file, downloader.authority(), true, bundle.containsKey("INTERNAL_FILE_REMOVED_REMOTE"), true, deletionState);
						return;
					}
					default:
						CnCLogger.Log.e("unhandled download callback type " + callbackType);
						return;
				}
			}
		}

		@Override
		public void hlsProgressUpdate(DownloaderInterfaces.IDownloader downloader, Bundle bundle, boolean save)
		{
			IEngVSegmentedFile file = (IEngVSegmentedFile) bundle.getParcelable("virtuoso_file");
			if (assets.get(file.getId()) != null)
			{
				// Saved with save true when the engine is in state 2 or the caller asks for it. A
				// progress notification goes out only when neither of those holds.
				saveFileState(file, downloader.state() == 2 || save);
				if (downloader.state() != 2 && !save)
				{
					int size = assets.getDownloadQueue().size();
					Bundle notification = new Bundle();
					notification.putParcelable("notification_file", file);
					notification.putInt("notification_num_queued_files", size);
					CommonUtil.Broadcasts.sendBroadcast(downloader.authority() + ".NOTIFICATION_DOWNLOAD_UPDATE", notification, VirtuosoContentBox.ClientMessageReceiver.class);
				}
			}
		}

		@Override
		public void quotaUpdate(DownloaderInterfaces.IDownloader downloader, Bundle bundle)
		{
			if (bundle == null)
			{
				return;
			}
			// only cellular usage counts against the quota
			if (2 == bundle.getInt("bearer", 0))
			{
				// Only bearer 2 usage is added. Example: stored 10.5 plus usage 3 writes "13.5",
				// and storageInfo is refreshed after that.
				double usedCellQuota = CommonUtil.usedCellQuota(registry);
				double usage = bundle.getInt("bearer_data_usage", 0);
				registry.set("cell_quota_used", "" + (usedCellQuota + usage));
				CnCLogger.Log.dev("UPDATED CELLQUOTA USAGE");
				storageInfo.update();
			}
		}

		@Override
		public void saveFileState(DownloaderInterfaces.IDownloader downloader, Bundle bundle, boolean save)
		{
			saveFileState((IEngVIdentifier) bundle.getParcelable("virtuoso_file"), save);
		}

		@Override
		public void segmentsComplete(DownloaderInterfaces.IDownloader downloader, Bundle bundle)
		{
			// In engine state 2 the segment callback is not forwarded to the client at all.
			if (downloader.state() == 2)
			{
				return;
			}
			bundle.putString("com.briridor.virtuososdk.client.pckg", downloader.authority());
			CommonUtil.Broadcasts.sendBroadcast(downloader.authority() + ".virtuoso.intent.action.INTENT_SEGMENT_COMPLETE_CALLBACK", bundle, VirtuosoContentBox.ClientMessageReceiver.class);
		}

		private void doDownloadUpdate(IIdentifier identifier, boolean complete, Bundle bundle, DownloaderInterfaces.IDownloader downloader, boolean save)
		{
			// complete goes to handleFileComplete. save updates the queue row, fully saving only
			// in engine state 2. Otherwise only a change on the queue URI is signalled.
			if (complete)
			{
				handleFileComplete(downloader, (IEngVAsset) identifier, bundle);
			}
			else if (save)
			{
				saveFileState((IEngVIdentifier) identifier, downloader.state() == 2);
			}
			else
			{
				getApplicationContext().getContentResolver().notifyChange(assets.getQueue().CONTENT_URI(), null);
			}
		}

		private void saveFileState(IEngVIdentifier identifier, boolean save)
		{
			assets.getDownloadQueue().updateFromDownloader((IEngVAsset) identifier, save);
		}

		private String getBlockedEventReason(int status)
		{
			// Example: 13 gives "account", 14 "asset", 17 "copies", and anything else, such as 12
			// or 16, "external".
			return status != 13 ? status != 14 ? status != 17 ? "external" : "copies" : "asset" : "account";
		}
	}

	/**
	 * Method to process any client setting changes
	 * @param settings
	 */
	public void handleSettingsBundle(Bundle settings)
	{
		String packageName = settings.getString("com.briridor.virtuososdk.client.pckg");
		// settings that interrupt transfers
		int noTransfers = 0x2 | 0x1 | 0x8 | 0x40 | 0x10 | 0x8000 | 0x1000 | 0x100 | 0x200;
		// The mask equals 0x935B. Example: flags 0x14 contain 0x10, so only BatterySettingChanged
		// runs, not SettingChange, and bit 0x4 then restarts the quota week. Flags 0x4 alone skip
		// this block.
		int change = settings.getInt("flags");
		if ( (change & noTransfers) > 0 )
		{
			CnCLogger.Log.d("doInterruptOnSettingChange");
			// set downloader 
        	if( (change & 0x10) > 0 )
        	{
	       		downloader.BatterySettingChanged();
        	}
        	else
        	{
        		downloader.SettingChange(change);
        	}
		}
		// request headers and http timeouts
		if( ((change & 0x400) > 0) || ((change & 0x2000) > 0) || ((change & 0x800) > 0) )
		{
			// Any of bits 0x400, 0x2000 and 0x800 resends the headers and both HTTP timeouts
			// together, read from the service's settings rather than from the bundle.
			downloader.setClientConfiguration(this.settings.getGlobalRequestHeaders(),this.settings.getHTTPConnectionTimeout(),this.settings.getHTTPSocketTimeout());
		}
		
		if ( (change & 0x4) > 0 )
		{
			// we reset the client cell quota intentionally
			clientResetCellQuotaStart(packageName);
		}
		// check for clean up jobs
		if ( (change & 0x200000) > 0 )
		{
			// issue a download clean up request
			downloader.cleanup(new DownloaderInterfaces.IDownloaderCleanupObserver()
			{				
				@Override
				public void cleanupComplete()
				{
					// Runs once the old engine has finished its cleanup; subscriptions are deleted
					// before the engine is rebuilt.
					SubscriptionsManager.deleteAll(VirtuosoService.this.getApplicationContext(), authority);
					// the old downloader has stopped: a new one takes the new connection count
					rebuildDownloader();
				}
			});
		}
	}

	/**
	 * Method to process any backplane changes
	 * @param updates
	 */
	public void applyBackplaneUpdate(Bundle updates) {
		
        // Example: 0x100 | 0x1000000 calls only resetMDAPermissionsOnAssets, and because 0x100 is
        // not among the inner bits, SettingChange is not called. 0x40 | 0x7000000 resets all
        // permissions and calls SettingChange(0x7000040).
        int change = updates.getInt("flags");
		if( ((change & 0x20) > 0) || ((change & 0x8) > 0) || ((change & 0x4) > 0) || ((change & 0x2) > 0) || ((change & 0x1) > 0) || ((change & 0x10) > 0) || ((change & 0x40) > 0) || ((change & 0x100) > 0) || ((change & 0x80) > 0) || ((change & 0x200) > 0) || ((change & 0x800000) > 0))
		{
			if( ((change & 0x80) > 0) || ((change & 0x40) > 0) || ((change & 0x200) > 0) || ((change & 0x100) > 0))
			{
				// reset the account (MDA), asset (MAD) and copies (MAC) permissions
		        if( ((change & 0x1000000) > 0) && ((change & 0x2000000) > 0) && ((change & 0x4000000) > 0))
		        {
		        	this.assets.getDownloadQueue().resetAllPermissionsOnAssets();
		        }
		        else
		        {
		        	if ((change & 0x1000000) > 0)
		        	{
		        		this.assets.getDownloadQueue().resetMDAPermissionsOnAssets();		        		
		        	}
		        	if ((change & 0x2000000) > 0)
		        	{
		        		this.assets.getDownloadQueue().resetMADPermissionsOnAssets();
		        	}
		        	if ((change & 0x4000000) > 0)
		        	{
		        		this.assets.getDownloadQueue().resetMACPermissionsOnAssets();
		        	}
		        }
			}
			// Bits 0x1, 0x2, 0x4 and 0x8 pass the outer test but reach nothing beyond this log
			// line.
			CnCLogger.Log.d("doInterruptOnSettingChange");
        	if( ((change & 0x20) > 0) || ((change & 0x10) > 0) || ((change & 0x40) > 0) || ((change & 0x80) > 0) || ((change & 0x200) > 0) || ((change & 0x800000) > 0) )
        	{
        		downloader.SettingChange(change);
        	}
		}
	}

	/**
	 * Restarts the weekly cellular quota reset timer and notifies the downloader
	 */
	public void clientResetCellQuotaStart(String pckge)
	{
		// Only the timer restarts here, and cell_quota_used is left as it is, unlike in
		// resetCellQuota. 604,800,000 ms fits in an int, and SettingChange(4) matches settings bit
		// 0x4.
		handler.removeCallbacks(quotaResetter);
		// 7 days later
		handler.postDelayed(quotaResetter, 7 * 24 * 60 * 60 * 1000);
		// issue a download change 
		downloader.SettingChange(4);
	}

	public class QuotaResetter implements Runnable
	{
		private QuotaResetter()
		{
		}

		public void run()
		{
			// Passes itself, so resetCellQuota can remove and repost the same Runnable, which
			// gives a weekly cycle.
			resetCellQuota(this, true);
		}	
	}

	 public final void resetCellQuota( QuotaResetter resetter, boolean notify )
	 {
		// Removing the pending run first keeps a single reset queued. The start is reset in the
		// service settings and in a freshly fetched instance, usage is zeroed, the engine gets
		// SettingChange(4) when notify is set, and the next run is posted seven days ahead.
		handler.removeCallbacks(resetter);
        settings.resetCellularDataQuotaStart().save();
        Settings clientSettings = Settings.getInstance( getApplicationContext(), authority );
        clientSettings.resetCellularDataQuotaStart();
        
        (new RegistryInstance(contentResolver, authority)).set("cell_quota_used", "0");
        if( notify ) {
        	// issue a download change
        	downloader.SettingChange(4);
        }
		// 7 days later
		handler.postDelayed(resetter, 7 * 24 * 60 * 60 * 1000);
	}

	public final void leaveForegroundOnPause()
	{
		CnCLogger.Log.d("-leaveForegroundOnPause");
		// Acts only when remove-on-pause is set and the long-lived reference is held; that flag is
		// cleared and its reference released.
		if(settings.getRemoveNotificationOnPause())
		{
			if(foregroundStarted.compareAndSet(true, false))
			{
				//Remove us from foreground
				if(releaseForeground())
				{
					CnCLogger.Log.d("-leaveForegroundOnPause: stop foreground");
				}
			}
		}
	}

	public final boolean releaseForeground()
	{
		// Below API 21 nothing is counted and false is returned. Otherwise one reference is
		// dropped, and at 0 or below foreground stops and true is returned. Example: a count of 2
		// becomes 1 and returns false; 1 becomes 0 and stops foreground.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (foregroundCount.decrementAndGet() <= 0))
		{
			foregroundCount.compareAndSet(-1, 0);
			//Remove us from foreground
			stopForeground(true);
			return true;
		}
		return false;
	}

	/**
	 * the method to kick off a background backplane sync operation
	 * @param aLock should a wake lock be taken out for the duration of the sync. Only use
	 * this from the backplane monitoring alarm a true param will bring the device out of sleep
	 */	
	 public final void startBackplaneSync(boolean aLock, boolean checkDownloadLimits)
	 {
		 CnCLogger.Log.dev("backplaneSync usingLock: "+aLock+" force: "+checkDownloadLimits);
		 // Each call runs a new BackplaneSync on a thread of its own.
		 Runnable backplaneSyncRunnable = new BackplaneSync(aLock, checkDownloadLimits, getApplicationContext(), authority, this);
		 new Thread(backplaneSyncRunnable).start();		 
	 }

	 /**
		 * Check that external storage is mounted and has space left to continue downloading
		 * @return true if there is storage space to continue false if not
		 */
		public final boolean hasStorageSpace()
		{
			// External storage has to be mounted, and the available space converted by
			// CommonUtil.toMbytes has to be above 0.008.
			String diskStatus = Environment.getExternalStorageState();
			CnCLogger.Log.d("diskStatus is " + diskStatus);
	
			storageInfo.update();
			return (diskStatus.equals(Environment.MEDIA_MOUNTED) && CommonUtil.toMbytes(storageInfo.getAvailable()) > 0.008);
		}

		/**
		 * when the phone storage changes update and restart the download or reschedule it
		 */
		public final void onStorageChanged()
		{
			// Before storageInfo exists, a retry is scheduled. Through scheduleRetry this check
			// repeats every 5 seconds until there is space and RetryOnStorageChange is called.
			if (storageInfo==null) {
				scheduleRetry();
				return;
			}
			storageInfo.update();
			
			// if we have space try a resume otherwise schedule a retry
			if (storageInfo.getAvailable() > 0.0)
			{
				downloader.RetryOnStorageChange();
			}
			else
			{
				scheduleRetry();
			}
		}

		public void updateBackplaneDeviceName(final Bundle params) {

			// A nickname key is required. The device parcelable may be absent, and in that case
			// null is passed on.
			if (params != null && params.containsKey("nickname")) {
				final String newName = params.getString("nickname");
				final Parcelable device = params.getParcelable("backplane_device");
				Runnable register = new Runnable() {

					@Override
					public void run() {
						RegisterRequest request = new RegisterRequest(CommonUtil.getApplicationContext(), authority);
						request.nameChange(newName, device);
					}
				};
				new Thread(register).start();
			}

		}

		/**
		 * Tell the server to enable or disable downloads on a device
		 * @param params the request extras
		 * @param enable
		 */
		public void manageBackplaneEnableDownload(final Bundle params, final boolean enable) {

			Runnable run = new Runnable() {

				@Override
				public void run() {
					BackplaneSettings settings = BackplaneSettings.getInstance(CommonUtil.getApplicationContext(), authority);
					Parcelable device = params != null ? params.getParcelable("backplane_device") : null;

					// A request is sent when a device is named, or for this device only when the
					// wanted state differs. Example: downloads already enabled, enable true and no
					// device sends nothing.
					if (device != null || settings.getDownloadEnabled() != enable) {
						RegisterRequest request = new RegisterRequest(CommonUtil.getApplicationContext(), authority);
						request.manageDownload(device, enable);
					}

				}
			};
			new Thread(run).start();			

		}

		/**
		 * Handle the receipt of a backplane subscribe or unsubscribe intent
		 * @param authority
		 * @param message
		 * @param responseData
		 */
		public void handleSubscriptionResult(String authority, int message, Parcelable responseData) {
			// Only messages 33 and 34 are handled, and responseData has to be a Bundle. A
			// successful reply with a non-empty uuid saves a subscribe or unsubscribe event.
			if(message == 33 || message == 34) {
					
				Bundle response = (Bundle) responseData;

				int reason = !response.getBoolean("did_fail") ? 0 : response.getInt("failure_reason_code");

				if (reason == 0 && response.containsKey("uuid")) {
					String uuid = response.getString("uuid");

					if (!TextUtils.isEmpty(uuid)) {
						
						String identifier = message == 33 ? "subscribe" : "unsubscribe";
						
						IEngVEvent event = InterfaceFactory.virtuosoEvent(identifier, uuid, null );
						event.save(getApplicationContext(),authority);
					}
				}
			}
		}

		/**
		 * Every internal message, here only the storage retry, runs the storage check.
		 */
		public void handleInternalMessage(Message msg)
		{
			// storage retry
			onStorageChanged();
		}

		/**
		 * Stores the provider of the active network. Returns without touching the stored provider
		 * when there is no connectivity service or no active network.
		 */
		public final void updateProvider()
		{
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return;
			}
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null) {
				return;
			}
			VirtuosoService.updateProvider(this, ni);
		}

		public static void updateProvider(final VirtuosoService service, final NetworkInfo activeNetworkInfo)
		{
			Runnable lookup = new Runnable() {
				@Override
				public void run() {
					// providerName is cleared first, so when the network is not connected,
					// connecting or available, the registry receives null.
					service.providerName = null;
					if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() && activeNetworkInfo.isAvailable()) {
						// type 0 is a mobile connection: take the carrier name
						if (activeNetworkInfo.getType() == 0) {
							TelephonyManager tele = (TelephonyManager) service.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
							service.providerName = tele.getNetworkOperatorName();
						} else {
							service.providerName = service.pinger.providerfromPing();
						}
						CnCLogger.Log.d("Updated provider to: " + service.providerName);
					}
					service.registry.set("provider", service.providerName);
				}
			};
			AsyncTask.execute(lookup);
		}

		/**
		 * A private instance must not declare the public start action in its own package: the
		 * process ends if it does. The check runs only when the service is not exported.
		 */
		public final void checkStartAction()
		{
			if (!CommonUtil.isExported(getApplicationContext())) {
				Intent i = new Intent();
				i.setAction(Common.START_VIRTUOSO_SERVICE);
				List<ResolveInfo> resolves = getApplicationContext().getPackageManager().queryIntentServices(i, 0);
				// Services in other packages are skipped, and the first match in this app's
				// package ends the process.
				for (ResolveInfo r : resolves) {
					ServiceInfo info = r.serviceInfo;
					String activityReferredToByIntent = info.packageName;
					if (activityReferredToByIntent == null || !info.packageName.equals(getApplicationContext().getPackageName())) continue;
					// a private instance must not expose the start action in its own package
					CnCLogger.Log.i("Illegal: private virtuoso must not declare intent filter action + : " + Common.START_VIRTUOSO_SERVICE);
					System.exit(0);
				}
			}
		}

		public final void rebuildDownloader()
		{
			Context context = getApplicationContext();
			// The old observer is detached from all three monitors before being replaced, otherwise
			// it would keep getting events meant for the discarded downloader.
			connectivityMonitor.removeObserver(environmentObserver);
			batteryMonitor.removeObserver(environmentObserver);
			localWifiMonitor.removeObserver(environmentObserver);
			// downloadObserver and downloadProvider are reused; only the engine and the objects
			// that hold it are replaced.
			downloader = new DownloaderImpl(context, authority, downloadObserver, downloadProvider, batteryMonitor, cpuMonitor, assets);
			environmentObserver = new EnvironmentObserver(context, downloader, registry);
			// The new observer must be attached to the same three monitors the old one was removed
			// from.
			connectivityMonitor.addObserver(environmentObserver);
			batteryMonitor.addObserver(environmentObserver);
			localWifiMonitor.addObserver(environmentObserver);
			downloader.InitiliazationComplete();
			onDownloaderInitialized();
			// The content observers are rebuilt after the new downloader exists, since each takes
			// it as a constructor argument; the old ones stop listening first.
			contentSwitchObserver.unregister();
			contentRemoteRemovalObserver.unregister();
			contentRemovalObserver.unregister();
			contentFlushObserver.unregister();
			contentFlushCompleteObserver.unregister();
			contentSwitchObserver = new ContentSwitchObserver(context, downloader, authority, this);
			contentRemoteRemovalObserver = new ContentRemoteRemovalObserver(context, downloader, authority);
			contentRemovalObserver = new ContentRemovalObserver(context, downloader, authority);
			contentFlushObserver = new ContentFlushObserver(context, downloader, authority);
			contentFlushCompleteObserver = new ContentFlushCompleteObserver(context, downloader, authority, this);
			onContentObserversCreated();
		}

		/** The permission check observer, which is kept, now tells the new downloader. */
		public final void onDownloaderInitialized()
		{
			permissionCheckObserver.iDownloader = downloader;
		}

		public final void onContentObserversCreated()
		{
			contentSwitchObserver.register();
			contentRemoteRemovalObserver.register();
			contentRemovalObserver.register();
			contentFlushObserver.register();
			contentFlushCompleteObserver.register();
		}

		public void refreshExpiry()
		{	
			//Run housekeeping on the expiry times to mark items as expired.
			ContentResolver rslvr = getApplicationContext().getContentResolver();
			Uri fileUri = File.FileColumns.CONTENT_URI(authority);
			final String COLUMN_ID = "_id";
			final String COLUMN_ERROR_TYPE = "errorType";
			final String COLUMN_UUID = "uuid";
			final String COLUMN_COMPLETE_TIME = "completeTime";
			final String COLUMN_FIRST_PLAYTIME = "firstPlayTime";
			final String COLUMN_END_AVAILABLE_DATE = "ead";
			final String COLUMN_END_AVAILABLE_PERIOD = "eap";
			final String COLUMN_START_WINDOW = "startWindow";
			final String COLUMN_END_WINDOW = "endWindow";
			final String COLUMN_EXPECTED_SIZE = "expectedSize";
			final String COLUMN_CONTENT_LENGTH = "contentLength";
			final String COLUMN_FILE_PATH = "filePath";
			final String COLUMN_DOWNLOAD_PERMISSION_CODE = "downloadPermissionCode";
			final String COLUMN_ASSET_ID = "assetId";
			final String[] PROJECTION = new String[] {
					COLUMN_ID,
					COLUMN_ERROR_TYPE,
					COLUMN_UUID,
					COLUMN_COMPLETE_TIME,
					COLUMN_FIRST_PLAYTIME,
					COLUMN_END_AVAILABLE_DATE,
					COLUMN_END_AVAILABLE_PERIOD,
					COLUMN_START_WINDOW,
					COLUMN_END_WINDOW,
					COLUMN_EXPECTED_SIZE,
					COLUMN_CONTENT_LENGTH,
					COLUMN_FILE_PATH,
					COLUMN_DOWNLOAD_PERMISSION_CODE,
					COLUMN_ASSET_ID
					};

			Cursor queueCursor = null;
			try 
			{
				// Pages are fetched by appending "LIMIT offset, 250" to the sort order, and the
				// loop ends at the first empty page. Example: 600 matching rows are read at
				// offsets 0, 250 and 500, and offset 750 returns nothing.
				int pageStart = 0; // page number
				final String PAGE_SIZE = ", 250";

				StringBuilder selection = new StringBuilder();

				// Rows already at status 11 are left out of the scan.
				selection.append(COLUMN_ERROR_TYPE + "<>" + 11);
				selection.append(" AND (");
				// expired items OR auto delete items with a play or completion time
				selection.append(COLUMN_END_WINDOW + "<" + mClock(getApplicationContext()).reloadIfNeeded().timeInSeconds());
				selection.append(" OR ");
				selection.append("(" + COLUMN_END_AVAILABLE_PERIOD + ">= 0 AND " + COLUMN_FIRST_PLAYTIME + "> 0) OR ");
				selection.append("(" + COLUMN_END_AVAILABLE_DATE + ">= 0 AND " + COLUMN_COMPLETE_TIME + "> 0)");
				selection.append(")");
				
				String order = BaseColumns._ID + " LIMIT " + Integer.toString(pageStart) + PAGE_SIZE;
				queueCursor = rslvr.query(fileUri, PROJECTION, selection.toString(),null,order);
				while (queueCursor != null && queueCursor.getCount() > 0)
				{
					while (queueCursor.moveToNext())
					{
						String et_uuid = queueCursor.getString(queueCursor.getColumnIndex(COLUMN_UUID));
						long et_complete_time = queueCursor.getLong(queueCursor.getColumnIndex(COLUMN_COMPLETE_TIME));
						long et_first_play_time = queueCursor.getLong(queueCursor.getColumnIndex(COLUMN_FIRST_PLAYTIME));
						long et_end_available_date = queueCursor.getLong(queueCursor.getColumnIndex(COLUMN_END_AVAILABLE_DATE));
						long et_end_available_period = queueCursor.getLong(queueCursor.getColumnIndex(COLUMN_END_AVAILABLE_PERIOD));
						long et_start_window = queueCursor.getLong(queueCursor.getColumnIndex(COLUMN_START_WINDOW));
						long et_end_window = queueCursor.getLong(queueCursor.getColumnIndex(COLUMN_END_WINDOW));

						PermissionManager pm = new PermissionManager();
						double expSize = pm.getFileSize((int) queueCursor.getLong(queueCursor.getColumnIndex(COLUMN_ERROR_TYPE)),
								queueCursor.getDouble(queueCursor.getColumnIndex(COLUMN_EXPECTED_SIZE)),
								queueCursor.getDouble(queueCursor.getColumnIndex(COLUMN_CONTENT_LENGTH)));
						String localBase = queueCursor.getString(queueCursor.getColumnIndex(COLUMN_FILE_PATH));
						// A canPlay result of 4 expires the row through assets.expire. A failure
						// is logged and the scan continues.
						int playingState = pm.canPlay(getApplicationContext(), authority, et_end_available_date, et_end_available_period, et_start_window, et_end_window,
								et_complete_time, et_first_play_time, expSize, localBase);
						// 4: expired
						if (playingState == 4)
						{
							try 
							{
								CnCLogger.Log.d("Found expired content("+et_uuid+")");
								int fileId = queueCursor.getInt(queueCursor.getColumnIndex(COLUMN_ID));
								assets.expire(fileId);
							} 
							catch (Exception e) 
							{
								CnCLogger.Log.e("Could no expire content("+et_uuid+")");
							}
						}
					}
					
					pageStart += 250;

					// Next set of results
					if (queueCursor!=null) {
                        queueCursor.close();
                    }
					order = BaseColumns._ID + " LIMIT " + Integer.toString(pageStart) + PAGE_SIZE;
					queueCursor = rslvr.query(fileUri, PROJECTION, selection.toString(), (String[])null, order );
				}
			} 
			finally 
			{
				if (queueCursor != null) {
					queueCursor.close();
				}
			}

		}

		public void scheduleNextExpiry()
		{
			Context ctx = getApplicationContext();
			long lowestExpiry = Long.MAX_VALUE;
			// The first part finds the earliest future expiry through
			// PermissionManager.effectiveExpiry, among rows with an end window after now or with a
			// period or date limit.
			long now = mClock(getApplicationContext()).reloadIfNeeded().timeInSeconds();
			ContentResolver rslvr = getApplicationContext().getContentResolver(); // resolver     
			Uri fileUri = File.FileColumns.CONTENT_URI(authority);
			final String COLUMN_ID = "_id";
			final String COLUMN_COMPLETE_TIME = "completeTime";
			final String COLUMN_FIRST_PLAYTIME = "firstPlayTime";
			final String COLUMN_END_AVAILABLE_DATE = "ead";
			final String COLUMN_END_AVAILABLE_PERIOD = "eap";
			final String COLUMN_START_WINDOW = "startWindow";
			final String COLUMN_END_WINDOW = "endWindow";
			final String COLUMN_ERROR_TYPE = "errorType";
			final String COLUMN_EXPECTED_SIZE = "expectedSize";
			final String COLUMN_CONTENT_LENGTH = "contentLength";
			final String COLUMN_FILE_PATH = "filePath";
			final String COLUMN_CREATION_TIME = "creationTime";

			final String[] PROJECTION = new String[] {
					COLUMN_ID,
					COLUMN_COMPLETE_TIME,
					COLUMN_FIRST_PLAYTIME,
					COLUMN_END_AVAILABLE_DATE,
					COLUMN_END_AVAILABLE_PERIOD,
					COLUMN_START_WINDOW,
					COLUMN_END_WINDOW,
					COLUMN_ERROR_TYPE,
					COLUMN_EXPECTED_SIZE,
					COLUMN_CONTENT_LENGTH,
					COLUMN_FILE_PATH
					};

			int pageStart = 0; // page number
			final String PAGE_SIZE = ", 250";
			Cursor queueCursor = null;
			try {
				StringBuilder selection = new StringBuilder();
				selection.append(COLUMN_ERROR_TYPE + "<>" + 11);
				selection.append(" AND (");
				// items not yet expired OR auto delete items with a play or completion time
				selection.append(COLUMN_END_WINDOW + ">" + now);
				selection.append(" OR ");
				selection.append("(" + COLUMN_END_AVAILABLE_PERIOD + ">= 0 AND " + COLUMN_FIRST_PLAYTIME + "> 0) OR ");
				selection.append("(" + COLUMN_END_AVAILABLE_DATE + ">= 0 AND " + COLUMN_COMPLETE_TIME + "> 0)");
				selection.append(")");

				String order = BaseColumns._ID + " LIMIT " + Integer.toString(pageStart) + PAGE_SIZE;
				// find the files/assets not to expire yet
				try
				{
					queueCursor = rslvr.query(fileUri, PROJECTION, selection.toString(), null, order);
					while (queueCursor != null && queueCursor.getCount() > 0) {
						queueCursor.moveToFirst();
						while (!queueCursor.isAfterLast()) {
							
							long et_complete_time = queueCursor.getLong(queueCursor.getColumnIndex(COLUMN_COMPLETE_TIME));
							long et_first_play_time = queueCursor.getLong(queueCursor.getColumnIndex(COLUMN_FIRST_PLAYTIME));
							
							long et_end_available_date = queueCursor.getLong(queueCursor.getColumnIndex(COLUMN_END_AVAILABLE_DATE));
							long et_end_available_period = queueCursor.getLong(queueCursor.getColumnIndex(COLUMN_END_AVAILABLE_PERIOD));
							long et_end_window = queueCursor.getLong(queueCursor.getColumnIndex(COLUMN_END_WINDOW));
							// Only expiries after now count, so rows that have already expired do
							// not pull the alarm into the past.
							long thisExpiry = PermissionManager.effectiveExpiry(et_end_available_date, et_end_available_period, et_end_window, et_complete_time, et_first_play_time);

							if (thisExpiry > now && thisExpiry < lowestExpiry) {
								lowestExpiry = thisExpiry;
							}
							queueCursor.moveToNext();
						}
						pageStart += 250;
						order = BaseColumns._ID + " LIMIT " + Integer.toString(pageStart) + PAGE_SIZE;
						queueCursor.close();
                        queueCursor = rslvr.query(fileUri, PROJECTION, selection.toString(), null, order);							
					}
				}
				catch (SecurityException e)
				{
					CnCLogger.Log.w("Security exception in nextExpiry");
				}
			} finally {
				if (queueCursor != null) {
					queueCursor.close();
				}
			}

			// Five seconds are added to the earliest expiry found; Long.MAX_VALUE means none was
			// found.
			if (lowestExpiry < Long.MAX_VALUE) {
				lowestExpiry += 5; 
				CnCLogger.Log.d("Found next content expiry of " + Long.toString(lowestExpiry));
			}

			/*
			 * PART 2 - determine the next download start window
			 */
			long nextDownloadExpiry = Long.MAX_VALUE;
			now = mClock(getApplicationContext()).reloadIfNeeded().timeInSeconds();
			rslvr = getApplicationContext().getContentResolver(); // resolver			
			fileUri = File.FileColumns.CONTENT_URI(authority);
			// The second part sorts by startWindow. It excludes status 11, rows whose start window
			// equals their creation time, and windows opened more than ten seconds ago.
			final String[] PROJECTION2 = new String[] { COLUMN_ID, COLUMN_START_WINDOW, COLUMN_ERROR_TYPE };
			pageStart = 0; // page number
			String order2 = "startWindow ASC LIMIT " + Integer.toString(pageStart) + PAGE_SIZE;
			boolean display = false;
			boolean queued = false;
			boolean notpending = false;
			StringBuilder selection2 = new StringBuilder();
			selection2.append(COLUMN_ERROR_TYPE + "<>" + 11);
			selection2.append(" AND ");
			selection2.append(COLUMN_START_WINDOW + "<>" + COLUMN_CREATION_TIME);
			// Add small buffer just in case
			selection2.append(" AND " + COLUMN_START_WINDOW + ">" + (now-10));
			// find the files/assets not yet in a valid queue state
			try
			{
				queueCursor = rslvr.query(fileUri, PROJECTION2, selection2.toString(), null, order2);
				boolean first = true;
				// Rows whose window opened in the last 10 seconds pick the lists to notify: status
				// 0 the deferred list, 10 the downloaded list and others the queue. In ascending
				// order, the first future window is the earliest one, so it ends the scan.
				while (queueCursor!=null && queueCursor.getCount() > 0 && first) {
					queueCursor.moveToFirst();
					while (!queueCursor.isAfterLast() && first) {
						long startWindow = queueCursor.getLong(1);
						int errCode = queueCursor.getInt(2);
						if (startWindow <= now) {
							if (errCode==0 ) {
								display = true;
							}
							else if (10==errCode) {
								notpending = true;
							}
							else
							{
								queued = true;
							}
						}					
						if (startWindow > now && startWindow < nextDownloadExpiry) {
							first = false;
							nextDownloadExpiry = startWindow;
						}
						queueCursor.moveToNext();
					}
					if ( first ) {
						pageStart += 250;
						order2 = "startWindow ASC LIMIT " + Integer.toString(pageStart) + PAGE_SIZE;
						queueCursor.close();
						queueCursor = rslvr.query(fileUri, PROJECTION2, selection2.toString(), null, order2);		
					}
				} 
			}
			finally
			{
				if (queueCursor!=null && !queueCursor.isClosed()) {
					queueCursor.close();
				}
			}

			if (nextDownloadExpiry < Long.MAX_VALUE) {
				nextDownloadExpiry += 5;
				CnCLogger.Log.d("Found next start window of "+nextDownloadExpiry+" will ret " + Long.toString(nextDownloadExpiry) + "current time is: "+now);
			}
			
			CnCLogger.Log.d("will notify queue: "+queued+" downloaded: "+notpending+" deferred: "+display);
			
			// Each list URI is signalled at most once per call, however many rows matched it.
			if(queued) {
				rslvr.notifyChange(assets.getQueue().CONTENT_URI(), null);
			}
			if(display) {
				rslvr.notifyChange(assets.getDeferred().CONTENT_URI(), null);
			}
			if (notpending) {
				rslvr.notifyChange(assets.getDownloaded().CONTENT_URI(), null);
			}

			now = mClock(getApplicationContext()).reloadIfNeeded().timeInSeconds();
			// Example: now 1000, earliest expiry 1205, next window 1105. The window is earlier, so
			// alarmTime is 1105 and startwindow_processing is set. The ten-minute floor of 1600 is
			// later, so the alarm fires at 1,600,000 ms.
			if ((lowestExpiry < Long.MAX_VALUE && lowestExpiry > now) || (nextDownloadExpiry < Long.MAX_VALUE && nextDownloadExpiry > now)) {
				Intent intnt = new Intent(authority+".virtuoso.intent.action.ACTION_PROCESS_EXPIRY").setComponent(new ComponentName( ctx, ServiceMessageReceiver.class ));
				long alarmTime = lowestExpiry;
				if (nextDownloadExpiry < lowestExpiry) {
					alarmTime = nextDownloadExpiry;
					intnt.putExtra("startwindow_processing", true);
				}
				// never set the alarm sooner than 10 minutes from now
				long tenMinuteCheck = mClock(getApplicationContext()).timeInSeconds() + (10*60);
				alarmTime = tenMinuteCheck > alarmTime ? tenMinuteCheck : alarmTime; 
				CnCLogger.Log.d("creating alarm for " + alarmTime + "current time is: "+now);
				AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
				if (am != null) {
				    am.set(AlarmManager.RTC_WAKEUP, alarmTime*1000, PendingIntent.getBroadcast(ctx, 0, intnt, PendingIntent.FLAG_ONE_SHOT));
				}
			}			
		}

	/** Retrieves the clock object used by all code in the SDK to ensure consistent access to validated time settings. */
	static public VirtuosoClock mClock(final Context aContext)
	{
		// Without a context it falls back to CommonUtil's application context. Two threads may
		// both build a clock; compareAndSet keeps the first one and both return it.
		if(clock.get() == null)
		{
			Context context = aContext != null ? aContext : CommonUtil.getApplicationContext();
			String authority = CommonUtil.getAuthority(context);
			clock.compareAndSet(null, VirtuosoClock.getInstance(context, authority));
		}
		return clock.get();    	
	}
    /**
     * Set while the long-lived foreground reference taken by handleStart, getItemBundle or
     * resumeDownloads is held, so that reference is counted only once.
     */
    public final static AtomicBoolean foregroundStarted = new AtomicBoolean(false);
    /**
     * Counts the foreground holders. startForeground runs when the count leaves 0, and
     * stopForeground when it returns to 0 or below.
     */
    public final static AtomicInteger foregroundCount = new AtomicInteger(0);
    /**
     * The latest notification from a start intent or from SERVICE_NOTIFICATION_UPDATE. Every
     * foreground path checks it, so null means foreground is never requested.
     */
    public static Notification foregroundNotification = null;
}
