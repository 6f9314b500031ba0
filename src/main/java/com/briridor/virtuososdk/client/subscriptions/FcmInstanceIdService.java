package com.briridor.virtuososdk.client.subscriptions;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.briridor.virtuososdk.subscriptions.PushTokenManager;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * InstanceID listener to receive the device token from FCM.<br/>
 * All it does is receive the device token from Google, store it through the
 * PushTokenManager once it's available, and then pass that token back to the back-end server.
 * <p/>
 * Using this listener allows the SDK to handle device tokens without the application
 * needing to do any low-level push token work.
 */
public class FcmInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Delegates to a final method, so subclasses cannot change how the refreshed token is
        // stored and sent.
        handleTokenRefresh();
    }

    /**
     * Checks the device token that FCM has set, and lets the PushTokenManager know about the
     * update. The PushTokenManager takes care of storing the token locally, and forwarding
     * the device token to the server.
     */
    public final void handleTokenRefresh() {
        // getToken can return null while no token has been generated yet. That value is stored and
        // sent as is.
        String token = FirebaseInstanceId.getInstance().getToken();
        CnCLogger.Log.d("Received device token");

        PushTokenManager pushTokenManager = PushTokenManager.getInstance();
        Context context = getApplicationContext();
        String authority = CommonUtil.getAuthority(context);
        // Store first: registerTokenWithServer takes no token and works from the stored one.
        pushTokenManager.storeRegistrationId(context, authority, token);
        pushTokenManager.registerTokenWithServer(context, authority);
    }
}
