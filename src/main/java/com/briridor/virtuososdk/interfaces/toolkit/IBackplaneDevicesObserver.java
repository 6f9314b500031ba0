package com.briridor.virtuososdk.interfaces.toolkit;

import com.briridor.virtuososdk.client.IBackplaneDevice;

/**
 * Receives the devices of the account, empty if they could not be fetched.
 */
public interface IBackplaneDevicesObserver {

    void backplaneDevicesComplete(IBackplaneDevice[] devices);
}
