package com.briridor.virtuososdk.client;

/**
 * Told whether push messaging could be set up.
 */
public interface IPushRegistrationObserver {

    void onServiceAvailabilityResponse(int service, int status);
}
