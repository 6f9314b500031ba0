/*
 * Wraps a DRM session id byte array as a value whose equality and hash follow the array contents,
 * so equal ids held in separate arrays match as map keys.
 */
package com.briridor.virtuososdk.client.drm;

import java.util.Arrays;

/**
 * Wraps the bytes of a DRM session id.
 */
public class SessionId {
    public final byte[] bytes;

    /**
     * Keeps the given array as is, whereas from and asBytes copy it.
     */
    public SessionId(byte[] data) {
        this.bytes = data;
    }

    public static SessionId from(byte[] bytes) {
        return new SessionId(Arrays.copyOf(bytes, bytes.length));
    }

    public byte[] asBytes() {
        return Arrays.copyOf(bytes, bytes.length);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SessionId.class != o.getClass()) return false;

        SessionId sessionId = (SessionId) o;

        return Arrays.equals(bytes, sessionId.bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return "SessionId{bytes=" + Arrays.toString(bytes) + '}';
    }
}
