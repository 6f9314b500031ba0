package com.briridor.virtuososdk.client.drm;

import java.util.Arrays;

/**
 * Wraps the bytes of a DRM key set id.
 */
public class KeySetId {
    public final byte[] bytes;

    /**
     *
     * @param data the bytes of the key set id
     */
    public KeySetId(byte[] data) {
        // Keeps the given array without copying. Use from() to get a private copy.
        this.bytes = data;
    }

    public static KeySetId from(byte[] bytes) {
        // Copies the input, so later changes to the caller's array do not affect this key set id.
        return new KeySetId(Arrays.copyOf(bytes, bytes.length));
    }

    /**
     * @return the byte array of the key set id
     */
    public byte[] asBytes() {
        // Returns a copy, so changing the result leaves bytes unchanged.
        return Arrays.copyOf(bytes, bytes.length);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || KeySetId.class != o.getClass()) return false;

        KeySetId keySetId = (KeySetId) o;

        // Compares content, so ids built from equal bytes are equal and hash alike.
        return Arrays.equals(bytes, keySetId.bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return "KeySetId{bytes=" + Arrays.toString(bytes) + '}';
    }
}
