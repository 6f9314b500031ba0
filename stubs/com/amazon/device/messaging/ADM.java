// Stand-in for Amazon Device Messaging (com.amazon.device.messaging, not served): the service is not available here.
package com.amazon.device.messaging;

import android.content.Context;

public class ADM {

    public ADM(Context context) {
    }

    /** Amazon's messaging service exists only on Amazon devices: never on this host. */
    public boolean isSupported() {
        return false;
    }

    public String getRegistrationId() {
        return null;
    }

    /** Nothing to register with: onRegistered is never called. */
    public void startRegister() {
    }
}
