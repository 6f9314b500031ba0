package com.briridor.virtuososdk.client.drm;

/**
 * Thrown when a DRM scheme can't be used on this device.
 */
public class UnsupportedDrmException extends Exception {

    /** 1 the scheme is not supported, 2 the DRM could not be set up */
    public final int reason;

    public UnsupportedDrmException(int reason, Exception cause) {
        super(cause);
        this.reason = reason;
    }
}
