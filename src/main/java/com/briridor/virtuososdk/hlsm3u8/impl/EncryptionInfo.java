package com.briridor.virtuososdk.hlsm3u8.impl;

import java.net.URI;

/**
 * The EXT-X-KEY that applies to a segment.
 */
public interface EncryptionInfo {

    String getMethod();

    URI getURI();

    /**
     * Attributes after the URI, e.g. "IV=0x...", or null.
     */
    String getExtra();

    /**
     * Same method, URI and extra attributes; false for null.
     */
    boolean isEqual(EncryptionInfo other);
}
