package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.backplane.DeviceRequest;
import com.briridor.virtuososdk.client.BackplaneException;
import com.briridor.virtuososdk.client.IBackplane;
import com.briridor.virtuososdk.client.IBackplaneDevice;
import com.briridor.virtuososdk.client.IBackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Enables your host application to interact with the Backplane.
 *
 */
public class Backplane implements IBackplane {
    public final Context context;
    public final String applicationId;
    public final BackplaneSettings settings;

    /**
     * Creates an instance of the Backplane in the specified context.
     *
     * @param context context that the backplane object should run in.
     * @param applicationId the application id that owns this object
     */
    public Backplane(Context context, String applicationId) {
        this.context = context;
        this.applicationId = applicationId;
        this.settings = BackplaneSettings.getInstance(context, applicationId);
    }

    /**
     * This is the shared precondition for every request except startup. The status must be at
     * least 1, a URL must be set and both keys must be non-empty, and any failure throws before a
     * broadcast is sent.
     */
    public final void requireRegistered() throws BackplaneException {
        int status = settings.getAuthenticationStatus();
        if (status < 1) {
            throw new BackplaneException("Not registered - called startup method?");
        }
        if (settings.getURL() == null)
            throw new BackplaneException("no backplane url - called startup method?");
        if (TextUtils.isEmpty(settings.getPrivateKey()) || TextUtils.isEmpty(settings.getPublicKey())) {
            throw new BackplaneException("invalid application keys - called startup method?");
        }
    }
    /**
     * Requests that the current device is unregistered from the Backplane.
     * The removal request is processed asynchronously.
     *
     * @throws BackplaneException if backplane is not registered.
     *
     */
    @Override
    public void unregister() throws BackplaneException {
        requireRegistered();
        // Actions are prefixed with applicationId and a dot, for example
        // "<applicationId>.virtuoso.intent.action.BACKPLANE_DEREGISTER_REQUEST", and go to the
        // service's receiver. The call returns before the request is handled.
        CommonUtil.Broadcasts.sendBroadcast(applicationId +
                "." + "virtuoso.intent.action.BACKPLANE_DEREGISTER_REQUEST", VirtuosoService.ServiceMessageReceiver.class);
    }
    /**
     * Requests that the specified device is un-registered from the Backplane.  You must
     * have an instance of the IBackplaneDevice to send for unregistration.  The removal request is processed asynchronously.
     *
     * @param device device to be unregistered.
     * @throws BackplaneException if backplane is not registered, or if the device is the current device.
     */
    @Override
    public void unregisterDevice(IBackplaneDevice device) throws BackplaneException {
        requireRegistered();

        // The current device is rejected here because its removal goes through unregister()
        // instead.
        if(device.isCurrentDevice()) {
            throw new BackplaneException("To unregister current device use the unregister() api");
        }

        Bundle b = new Bundle();
        b.putParcelable("backplane_device", device);
        //Send broadcast to remove device
        CommonUtil.Broadcasts.sendBroadcast(applicationId +
                "." + "virtuoso.intent.action.ACTION_DEREGISTER_DEVICE_REQUEST", b, VirtuosoService.ServiceMessageReceiver.class);

    }
    /**
     * Requests that the download enablement is changed on the current device.
     *
     * @param enable pass TRUE if downloads should be enabled on the device.  FALSE will disable downloads.
     * @throws BackplaneException if backplane is not registered.
     */
    @Override
    public void changeDownloadEnablement(boolean enable) throws BackplaneException{
        changeDownloadEnablement(enable, null);
    }
    /**
     * Requests that the download enablement is changed on the current device or a linked device.
     * The state change request is processed asynchronously.
     *
     * @param enable pass TRUE if downloads should be enabled on the device.  FALSE will disable downloads.
     * @param device an IBackplaneDevice object, for the current device or a device linked to the current device.  Passing Null means the current device is changed.
     * @throws BackplaneException if backplane is not registered.
     */
    @Override
    public void changeDownloadEnablement(boolean enable, IBackplaneDevice device) throws BackplaneException {
        requireRegistered();

        Bundle b = new Bundle();
        // With no device key in the bundle, the request applies to the current device.
        if (device != null)
            b.putParcelable("backplane_device", device);

        // A single call sends exactly one of the two actions, chosen by the flag.
        String action =
                enable ?  "virtuoso.intent.action.ENABLE_DOWNLOAD_REQUEST" :
                        "virtuoso.intent.action.DISABLE_DOWNLOAD_REQUEST";
        CommonUtil.Broadcasts.sendBroadcast(applicationId + "."+action, b, VirtuosoService.ServiceMessageReceiver.class);
    }

    /**
     * Set the device nickname to a new value for the current device.
     * The name change request is processed asynchronously.
     *
     * @param name new nickname
     * @throws BackplaneException if backplane is not registered.
     */
    @Override
    public void changeNickname(String name) throws BackplaneException {
        changeNickname(name, null);
    }
    /**
     * Set the device nickname to a new value.
     * The name change request is processed asynchronously.
     *
     * @param name new nickname
     * @param device an IBackplaneDevice object, for the current device or a device linked to the current device.  Passing Null means the current device is changed.
     * @throws BackplaneException if backplane is not registered.
     */
    @Override
    public void changeNickname(String name, IBackplaneDevice device) throws BackplaneException {
        requireRegistered();
        //Create Bundle holding data
        Bundle b = new Bundle();
        // The nickname is put in the bundle as given, including null or empty values.
        b.putString("nickname",name);
        if (device != null)
            b.putParcelable("backplane_device", device);
        //Send broadcast to change name
        CommonUtil.Broadcasts.sendBroadcast(applicationId + "."+"virtuoso.intent.action.NAME_CHANGE_REQUEST", b, VirtuosoService.ServiceMessageReceiver.class);
    }
    /**
     * Request that a sync with the backplane takes place immediately.
     * The backplane sync request is processed asynchronously.
     *
     * @throws BackplaneException if backplane is not registered.
     */
    @Override
    public void sync() throws BackplaneException {
        requireRegistered();
        Bundle b = new Bundle();
        // The flag marks this sync as forced rather than left to the regular schedule.
        b.putBoolean("force_backplane_sync",true);
        //Send broadcast to sync with Backplane
        CommonUtil.Broadcasts.sendBroadcast(applicationId + "."+"virtuoso.intent.action.BACKPLANE_SYNC_DEVICE", b,
                VirtuosoService.ServiceMessageReceiver.class);
    }
    /**
     * Request that the SDK attempts registration with the backplane.
     * The registration request is processed asynchronously.
     *
     * @throws BackplaneException if the backplane url or the application keys are missing.
     */
    public void startup() throws BackplaneException {
        // Unlike requireRegistered, the authentication status is not checked here, since this call
        // is what starts registration. The URL and both keys must still be present.
        if (settings.getURL() == null)
            throw new BackplaneException("no backplane url");
        if (TextUtils.isEmpty(settings.getPrivateKey()) || TextUtils.isEmpty(settings.getPublicKey())) {
            throw new BackplaneException("invalid application keys");
        }

        CommonUtil.Broadcasts.sendBroadcast(applicationId + "."+"virtuoso.intent.action.BACKPLANE_STARTUP_REQUEST", VirtuosoService.ServiceMessageReceiver.class);
    }
    /**
     * Returns the Backplane settings.
     *
     * @return an instance of the backplane settings interface.
     */
    @Override
    public IBackplaneSettings getSettings() {
        return settings;
    }
    /**
     * Returns the authentication status with backplane for this device.
     *
     * @return an integer representing the authentication status with the server.
     */
    @Override
    public int getAuthenticationStatus() {
        return settings.getAuthenticationStatus();
    }

    /**
     * Returns the time stamp for the last server authentication attempt.
     *
     * @return returns the milliseconds time stamp of the last completed server authentication.
     */
    @Override
    public long getLastAuthentication() {
        return settings.getLastAuthentication();
    }
    /**
     * Requests a list of devices registered for your application. This is
     * a long lived operation, returned in the event handler upon completion.
     *
     * @param observer to receive the backplane event.
     * @throws BackplaneException if backplane is not registered.
     */
    @Override
    public void getDevices(final IBackplaneDevicesObserver observer) throws BackplaneException {
        requireRegistered();
        // The listing is fetched on a new thread so the caller is not blocked. The result arrives
        // only through the observer, on that thread rather than the caller's.
        new Thread(new Runnable(){
            @Override
            public void run() {
                IBackplaneDevice[] devices = null;

                // A failed request is logged and then treated the same as an empty listing.
                try {
                    devices = DeviceRequest.devices(context, applicationId);
                }
                catch (Exception e) {
                    CnCLogger.Log.e(Backplane.class.getName(), "caught exception retrieving device listing", e);
                }
                // Exceptions thrown by the observer are caught and logged so they never escape the
                // worker thread.
                try {
                    // With a null observer the request is still made, but its result is dropped.
                    if (observer != null) {
                        // The observer always receives an array, which is empty when the request
                        // failed or returned null.
                        if (devices == null)
                        {
                            devices = new IBackplaneDevice[0];
                        }
                        observer.backplaneDevicesComplete(devices);
                    }
                }
                catch(Throwable t) {
                    CnCLogger.Log.e(Backplane.class.getName(), "caught exception reporting device listing", t);
                }
            }
        }).start();


    }
}
