package com.briridor.virtuososdk.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Base receiver that supplies the foreground notification for the SDK service and
 * forwards all other intents to the implementation.
 */
public abstract class CnCForegroundServiceHandler extends BroadcastReceiver {
    public Handler handler = null;

    /**
     * Method is called by implementers to request an update of the Foreground Notice. This sends
     * a broadcast to the given receiver class carrying the original intent as the reason.
     * @param context Context
     * @param intent Intent - the one sent in onReceive
     */
    public static void updateNotification(Context context, Intent intent, Class<? extends CnCForegroundServiceHandler> theClass)
    {
        // update the notification
        Intent updateIntent = new Intent("virtuoso.intent.action.SERVICE_NOTIFICATION_UPDATE");
        updateIntent.setComponent(new ComponentName(context,theClass));
        // the original intent is passed as the reason
        updateIntent.putExtra("com.briridor.virtuoso.ForegroundNotificationReason", intent);
        context.sendBroadcast(updateIntent);
    }

    /**
     * Helper method to extract a notification from an intent, for repost by the SDK.
     * @param intent the original intent
     * @return a Notification, or null
     */
    public static Notification notificationFromIntent(@NonNull Intent intent) {
        if (null == intent) {
            return null;
        }
        return intent.getParcelableExtra ( "com.briridor.virtuoso.ForegroundNotice" );
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CnCLogger.Log.initialise(context.getApplicationContext());
        String action = intent.getAction();
        if(action == null) {
            return;
        }

        if(action.equals("virtuoso.intent.action.SERVICE_NOTIFICATION_UPDATE")) {
            // create a foreground notice from the reason and post it to the main service
            Intent reason = intent.getParcelableExtra("com.briridor.virtuoso.ForegroundNotificationReason");
            CnCLogger.Log.i( "updating service notification" );

            // unpack the extras with the SDK's class loader
            reason.setExtrasClassLoader(VirtuosoServiceStarter.class.getClassLoader());
            Notification notice = getForegroundServiceNotification(context, reason);

            Intent updateNoticeIntent = new Intent(context, VirtuosoService.ServiceMessageReceiver.class);
            updateNoticeIntent.setAction("virtuoso.intent.action.SERVICE_NOTIFICATION_UPDATE");
            if (null != notice && Build.VERSION.SDK_INT >= 21) {
                updateNoticeIntent.putExtra("com.briridor.virtuoso.ForegroundNotice", notice);
                context.sendBroadcast(updateNoticeIntent);
            }
        } else {
            internalHandleReceivedIntent(context, intent);
            handleReceivedIntent(context, intent);
        }
    }

    public abstract void handleReceivedIntent(final Context context, final Intent intent);
    public abstract void internalHandleReceivedIntent(final Context context, final Intent intent);
    public abstract Notification getForegroundServiceNotification(Context context, Intent intent);
}
