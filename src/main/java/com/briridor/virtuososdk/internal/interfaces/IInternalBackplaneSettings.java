/*
 * Declares the SDK's writable backplane settings. Each setter returns this same interface so calls
 * can be chained, and save also returns it so it can end a chain. reset and persist come from the
 * extended interfaces.
 */
package com.briridor.virtuososdk.internal.interfaces;

import android.content.Context;

import com.briridor.virtuososdk.client.IBackplaneSettings;

import java.net.URL;

/**
 * The backplane settings as the SDK holds them: keys, licence, session and the setters.
 */
public interface IInternalBackplaneSettings extends IBackplaneSettings, IPersistable, IResettable {

    String authority();

    boolean checkDownloadPermission();

    Context context();

    int getApplicationVersion();

    int getBackplaneAuthenticationStatus();

    boolean getBackplaneFeatureDisabled();

    String getLicenseKey();

    String getLicenseSignature();

    String getPrivateKey();

    long getStartupTime();

    boolean hasValidSession();

    /**
     * resetStartupTime and setStartupTime both take no argument, so the caller never passes in the
     * value that getStartupTime returns.
     */
    IInternalBackplaneSettings resetStartupTime();

    IInternalBackplaneSettings save();

    IInternalBackplaneSettings setApplicationVersion(int appVersion);

    IInternalBackplaneSettings setAuthenticationStatus(int authStatus);

    IInternalBackplaneSettings setDeviceId(String deviceId);

    IInternalBackplaneSettings setDeviceNickname(String nickname);

    IInternalBackplaneSettings setDevicePushToken(String notificationToken);

    IInternalBackplaneSettings setDownloadEnabled(boolean enable);

    /**
     * EAD, EAP, MDD, MOFF and MPD are all set as long values, as are the three maximum counts and
     * the used quota below.
     */
    IInternalBackplaneSettings setEAD(long EAD);

    IInternalBackplaneSettings setEAP(long EAP);

    IInternalBackplaneSettings setExternalDeviceId(String externalId);

    IInternalBackplaneSettings setLastAuthentication(long lastAuth);

    IInternalBackplaneSettings setLicenseKey(String key);

    IInternalBackplaneSettings setLicenseSignature(String signature);

    IInternalBackplaneSettings setMDD(long MDD);

    IInternalBackplaneSettings setMOFF(long MOFF);

    IInternalBackplaneSettings setMPD(long MPD);

    IInternalBackplaneSettings setMaxCopiesPerAsset(long max);

    IInternalBackplaneSettings setMaxDownloadsPerAccount(long max);

    IInternalBackplaneSettings setMaxDownloadsPerAsset(long max);

    /**
     * Of the two keys set here, only the private key has a getter in this interface. setLicenseKey
     * and setLicenseSignature each pair with the getters getLicenseKey and getLicenseSignature.
     */
    IInternalBackplaneSettings setPrivateKey(String privateKey);

    IInternalBackplaneSettings setPublicKey(String publicKey);

    IInternalBackplaneSettings setRequirePermissionWhenQueued(boolean isRequired);

    IInternalBackplaneSettings setStartupTime();

    IInternalBackplaneSettings setURL(URL baseURL);

    IInternalBackplaneSettings setUsedDownloadQouta(long usedQuota);

    IInternalBackplaneSettings setUserId(String userId);

}
