package com.briridor.virtuososdk.client;

/**
 * Thrown when the download service can't be reached or fails a call.
 */
public class ServiceException extends Exception {

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
