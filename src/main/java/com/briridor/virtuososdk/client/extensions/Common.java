package com.briridor.virtuososdk.client.extensions;

/**
 * Extensions to common SDK classes that are not exposed in the base SDK.  Note that these are highly experimental and require an understanding
 * of how the SDK works and its impact on application performance.  This also means they may be less resilient to further changes in the API.
 *
 */
public final class Common {
    /**
     * SETTING_THROTTLE_DOWNLOAD is the single bit 12 (0x1 << 12 = 4096), so it can be tested or
     * combined with other flags using bitwise operators.
     */
    public static final class SettingFlag {
        /**
         * Flag specifying that an individual asset should have its download throttled when the
         * Virtuoso download queue is also throttled.
         */
        public static final int SETTING_THROTTLE_DOWNLOAD =  0x1 << 12;
    }
}
