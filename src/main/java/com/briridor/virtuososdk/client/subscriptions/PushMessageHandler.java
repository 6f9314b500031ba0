/*
 * Turns a push payload into Android intents. "analytics_sync" and "download_available" entries are
 * gathered into one BACKPLANE_SYNC_DEVICE broadcast to the app's service starter class. A
 * "subscription_sync" entry starts the app's subscriptions service with a CATALOG_UPDATE action.
 * Other keys are only logged, and both intents carry push_service_type.
 */
package com.briridor.virtuososdk.client.subscriptions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.Map;

public class PushMessageHandler {

    public Context context;

    public PushMessageHandler(Context context) {
        this.context = context;
    }

    /**
     * Processes the parsed data parts of the push message
     *
     * @param pushServiceType the push service the message came from
     * @param payload Data received via push message
     */
    public void onMessageReceived(String pushServiceType, Map<String, String> payload) {
        // Filled across the loop so that several matching keys produce one broadcast, not one per
        // key.
        Bundle actionExtras = new Bundle();

        for (Map.Entry<String, String> entry : payload.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            CnCLogger.Log.d("Push payload: " + key + "/" + value);

            // Example: {download_available: "1", foo: "x"} puts only download_available in the
            // bundle, and foo is logged and dropped.
            if ("analytics_sync".equals(key) || "download_available".equals(key)) {
                actionExtras.putString(key, value);
            } else if ("subscription_sync".equals(key)) {
                Class<?> oc = CommonUtil.appsSubscriptionServiceClass(context);
                if (oc == null) {
                    CnCLogger.Log.i("No Subscriptions Service - not handling push message");
                } else {
                    // For package "com.example.app" this gives "com.example.app.CATALOG_UPDATE".
                    String SYNC = context.getPackageName() + ".CATALOG_UPDATE";
                    Intent sync = new Intent(context, oc);
                    sync.setAction(SYNC);
                    sync.putExtra("push_service_type", pushServiceType);
                    sync.putExtra(key, value);
                    context.startService(sync);
                }
            }
        }

        // Skipped when no analytics or download keys were present, so a subscription-only push
        // sends no broadcast.
        if (actionExtras.size() > 0) {
            CnCLogger.Log.d("Sending a sync broadcast from push");
            // Added after the size check, so this tag alone never causes a broadcast.
            actionExtras.putString("push_service_type", pushServiceType);
            Intent sync = new Intent(context, CommonUtil.appsServiceStarterClass(context));
            sync.setAction("virtuoso.intent.action.BACKPLANE_SYNC_DEVICE");
            sync.putExtras(actionExtras);
            context.sendBroadcast(sync);
        }
    }
}
