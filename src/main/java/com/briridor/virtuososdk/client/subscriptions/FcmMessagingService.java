package com.briridor.virtuososdk.client.subscriptions;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.Map;

/**
 * Notification service that receives push message from Google.
 * <p/>
 * This service listens for a server push message from Google, and will pass the message to the PushMessageHandler
 * if the push contains data.  The PushMessageHandler then decides whether and how to pass the message to the application.
 *
 */
public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // Delegates to a final method, so subclasses cannot change how payloads are forwarded.
        processRemoteMessage(remoteMessage);
    }

    /**
     * Process the push message received from google, and pass it to the PushMessageHandler
     *
     * @param remoteMessage the incoming message
     */
    public final void processRemoteMessage(final RemoteMessage remoteMessage) {
        CnCLogger.Log.d("Received push message from " + remoteMessage.getFrom());
        Map<String, String> payload = remoteMessage.getData();
        // A message with no data entries, such as a notification-only push, is logged and dropped.
        // Only data payloads reach PushMessageHandler.
        if (payload != null && !payload.isEmpty()) {
            PushMessageHandler pushMessageHandler = new PushMessageHandler(getApplicationContext());
            // "google" becomes the push_service_type extra on the intents that PushMessageHandler
            // sends.
            pushMessageHandler.onMessageReceived("google", payload);
            CnCLogger.Log.i("Message sent");
        } else {
            CnCLogger.Log.d("received remote message with no data.");
        }
    }
}
