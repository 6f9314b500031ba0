// Stand-in for Amazon Device Messaging's message service base (com.amazon.device.messaging, not served): hands each
// intent it is started with to onMessage; registrations never happen, as the service is not available here.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {

    public ADMMessageHandlerBase(String name) {
        super(name);
    }

    protected abstract void onMessage(Intent message);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onRegistrationError(String error);

    protected abstract void onUnregistered(String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(intent);
    }
}
