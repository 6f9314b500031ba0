package com.briridor.virtuososdk.client.drm;

import java.util.UUID;

/**
 * The UUIDs of DRM schemes.
 */
@SuppressWarnings("WeakerAccess")
public final class UUIDS {
    /**
     * The Widevine crypto scheme UUID.
     */
    public static final UUID WIDEVINE_UUID =
            new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
}
