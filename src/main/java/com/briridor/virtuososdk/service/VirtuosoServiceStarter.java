package com.briridor.virtuososdk.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.proxy.StartupFailedBroadcaster;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * The app's receiver for the SDK's start, sync and update intents extends this class and supplies
 * the foreground notification. Each intent starts {@link VirtuosoService} with the same action
 * and the notification the service shows while it downloads.
 */
public abstract class VirtuosoServiceStarter extends CnCForegroundServiceHandler {

    /**
     * Starts the service with the intent's action and extras. A backplane sync takes out the wake
     * lock the service releases when the sync is done.
     */
    @Override
    public void internalHandleReceivedIntent(final Context context, final Intent intent) {
        String action = intent.getAction();
        CnCLogger.Log.d("VirtuosoServiceStarter got action [" + action + "]");
        if ("virtuoso.intent.action.BACKPLANE_SYNC_DEVICE".equals(action)) {
            VirtuosoService.acquireWakeLock(context, "VirtuosoServiceStarter:handleDownloadAvailable");
        }
        Intent start = new Intent(context, VirtuosoService.class);
        start.setAction(action);
        if (intent.getExtras() != null) {
            start.putExtras(intent.getExtras());
        }
        Notification notice = getForegroundServiceNotification(context, null);
        if (notice != null) {
            start.putExtra("com.briridor.virtuoso.ForegroundNotice", notice);
        }
        try {
            if (notice != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(start);
            } else {
                context.startService(start);
            }
        } catch (Exception e) {
            // a background start is refused from Android O on without a notification
            CnCLogger.Log.e("could not start the download service", e);
            // the service that would release the sync's wake lock does not run
            if ("virtuoso.intent.action.BACKPLANE_SYNC_DEVICE".equals(action)) {
                VirtuosoService.releaseWakeLock(context, "VirtuosoServiceStarter:handleDownloadAvailable");
            }
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new StartupFailedBroadcaster(this, context.getApplicationContext(), e.getMessage()));
        }
    }

    /** For the app: called after the service was asked to start. */
    @Override
    public void handleReceivedIntent(final Context context, final Intent intent) {
    }
}
