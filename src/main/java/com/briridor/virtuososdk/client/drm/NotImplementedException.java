package com.briridor.virtuososdk.client.drm;

/**
 *  Thrown when a method that must be overridden is not.
 */
public class NotImplementedException extends RuntimeException {
    /**
     * Keep this value unchanged so serialized instances stay compatible.
     */
    public static final long serialVersionUID = 192840355437740867L;

    public NotImplementedException(String detailMessage) {
        super(detailMessage);
    }
}
