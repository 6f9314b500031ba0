/*
 * Read access to what the backplane holds for this device: its identity, authentication state,
 * download limits, quotas and expiry values. Every member apart from refresh() is a getter.
 */
package com.briridor.virtuososdk.client;

import java.net.URL;

/**
 * The backplane registration and the download policy it delivers.
 */
public interface IBackplaneSettings {

    int getAuthenticationStatus();

    String getDeviceId();

    String getDeviceNickname();

    String getDevicePushToken();

    boolean getDownloadEnabled();

    long getExpiryAfterDownload();

    long getExpiryAfterPlay();

    String getExternalDeviceId();

    long getLastAuthentication();

    long getMAC();

    long getMAD();

    long getMDA();

    long getMaxCopiesPerAsset();

    long getMaxDevicesAllowedForDownload();

    long getMaxDownloadsPerAccount();

    long getMaxDownloadsPerAsset();

    long getMaxOffline();

    long getMaxPermittedDownloads();

    String getPublicKey();

    boolean getRequirePermissionWhenQueued();

    URL getURL();

    int getUsedDownloadQuota();

    String getUserId();

    /**
     * Returns an IBackplaneSettings, so callers read later values from the returned object.
     */
    IBackplaneSettings refresh();

}
