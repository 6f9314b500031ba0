/*
 * Receives Amazon Device Messaging callbacks and routes each to a public final handle method.
 * Messages are flattened into a String map and passed to PushMessageHandler tagged "amazon".
 * Registration stores the id through PushTokenManager under the app's authority, then registers
 * with the server. Unregistration clears the stored id and runs AdmUnregisterTask on a new thread.
 */
package com.briridor.virtuososdk.client.subscriptions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.briridor.virtuososdk.subscriptions.PushTokenManager;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.HashMap;
import java.util.Set;

import push.adm.AdmUnregisterTask;

public class ADMService extends ADMMessageHandlerBase {

    public ADMService() {
        // The base handler is given this class's fully qualified name.
        super(ADMService.class.getName());
    }

    @Override
    public void onMessage(Intent message) {
        handleMessage(message);
    }

    @Override
    public void onRegistered(String registrationId) {
        handleRegistration(registrationId);
    }

    @Override
    public void onRegistrationError(String error) {
        CnCLogger.Log.e("onRegistrationError " + error);
    }

    @Override
    public void onUnregistered(String registrationId) {
        handleUnregistration();
    }

    public final void handleMessage(Intent intent) {
        CnCLogger.Log.d("Received push message");
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            // Extras that are present but empty are treated the same as no extras: nothing is
            // forwarded.
            if (extras != null && !extras.isEmpty()) {
                CnCLogger.Log.d("got message ");
                // payload comes from server as key-value pairs, where both
                // key and value are both strings. We need to convert this to
                // a simple <String,String> map so that it's simpler to handle
                // in the handler.
                Set<String> keys = extras.keySet();
                HashMap<String,String> payload = new HashMap<>();
                for (String key : keys) {
                    // Bundle.getString returns null for a non-String value, so such keys are
                    // stored with a null value rather than skipped.
                    String value = extras.getString(key);
                    payload.put(key, value);
                }
                // A new handler is built for each message, using the application context.
                PushMessageHandler pushMessageHandler = new PushMessageHandler(getApplicationContext());
                pushMessageHandler.onMessageReceived("amazon", payload);
                CnCLogger.Log.i("Message sent");
            } else {
                CnCLogger.Log.d("received message with no data.");
            }
        } else {
            CnCLogger.Log.d("got null message ");
        }
    }

    public final void handleRegistration(String registrationId) {
        CnCLogger.Log.d("onRegistered");
        PushTokenManager pushTokenManager = PushTokenManager.getInstance();
        Context context = getApplicationContext();
        String authority = CommonUtil.getAuthority(context);

        // The id is stored before the server registration call, which is passed only the context
        // and authority.
        pushTokenManager.storeRegistrationId(context, authority, registrationId);
        pushTokenManager.registerTokenWithServer(context, authority);
    }

    public final void handleUnregistration() {
        CnCLogger.Log.d("onUnregistered");
        // unregistered; get rid of the device identifier
        Context context = getApplicationContext();
        String authority = CommonUtil.getAuthority(context);

        // Storing null clears this authority's device id before the server is told.
        PushTokenManager.getInstance().storeRegistrationId(context, authority, null);

        // unregister from server in a background thread
        Thread unregTask = new Thread(new AdmUnregisterTask(this, context, authority));
        unregTask.start();
    }
}
