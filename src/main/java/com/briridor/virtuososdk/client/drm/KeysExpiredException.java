package com.briridor.virtuososdk.client.drm;

/**
 * Thrown when the stored keys of a session have expired.
 */
public class KeysExpiredException extends Exception {
}
