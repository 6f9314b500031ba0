/*
 * The download settings of the app, as getters, setters and resets. Settings are changed through a
 * chain of setters and resets, each of which returns an ISettings, and the chain ends with save().
 * Not every setting has all three forms, so check before you add a call: some have only a getter,
 * some have no reset, and one has a getter and a reset but no setter.
 */
package com.briridor.virtuososdk.client;

import android.os.Bundle;

/**
 * Download settings of the app. Setters return this so calls can be chained; save() stores them.
 */
public interface ISettings {

    String[] getAudioCodecsToDownload();

    /**
     * The setter takes a float; getBatteryThresholdAsInt is a second getter for the same setting,
     * and it has no setter of its own.
     */
    float getBatteryThreshold();

    int getBatteryThresholdAsInt();

    boolean getCanAutoDeleteForSubscriptions();

    long getCellularDataQuota();

    /**
     * This has a getter and a reset but no setter.
     */
    long getCellularDataQuotaStart();

    /**
     * RegistryInstance.GetRegistryBaseDestinationPath builds asset folders on this value. A null,
     * empty or "/" path gives the media root plus "/", and "dl" gives root + "/dl/", because a
     * slash is added on each side only where one is missing.
     */
    String getDestinationPath();

    /**
     * This has a getter only, with no setter or reset.
     */
    int getDownloadThrottle();

    Bundle getGlobalRequestHeaders();

    int getHTTPConnectionTimeout();

    int getHTTPSocketTimeout();

    long getHeadroom();

    int getMaxAssetsForSubscriptions();

    int getMaxBitrateForSubscriptions();

    int getMaxDownloadConnections();

    /**
     * This can be set but has no reset; the same holds for getSegmentErrorHttpCode.
     */
    int getMaxPermittedSegmentErrors();

    long getMaxStorageAllowed();

    int getProgressUpdateByPercent();

    long getProgressUpdateByTime();

    int getProgressUpdatesPerSegment();

    boolean getRemoveNotificationOnPause();

    int getSegmentErrorHttpCode();

    /**
     * Returns an ISettings like the setters do, so it can start a chain.
     */
    ISettings refresh();

    ISettings resetAudioCodecsToDownload();

    ISettings resetBatteryThreshold();

    ISettings resetCanAutoDeleteForSubscriptions();

    ISettings resetCellularDataQuota();

    ISettings resetCellularDataQuotaStart();

    ISettings resetDestinationPath();

    ISettings resetGlobalRequestHeaders();

    ISettings resetHTTPConnectionTimeout();

    ISettings resetHTTPSocketTimeout();

    ISettings resetHeadroom();

    ISettings resetMaxAssetsForSubscriptions();

    ISettings resetMaxBitrateForSubscriptions();

    ISettings resetMaxDownloadConnections();

    ISettings resetMaxStorageAllowed();

    ISettings resetProgressUpdateByPercent();

    ISettings resetProgressUpdateByTime();

    ISettings resetProgressUpdatesPerSegment();

    ISettings resetRemoveNotificationOnPause();

    ISettings save();

    /**
     * This is read back through alwaysRequestPermission(), which has no get prefix, and there is
     * no reset for it.
     */
    ISettings setAlwaysRequestPermission(boolean permission);

    ISettings setAudioCodecsToDownload(String[] codecs);

    ISettings setBatteryThreshold(float threshold);

    ISettings setCanAutoDeleteForSubscriptions(boolean canDelete);

    ISettings setCellularDataQuota(long quota);

    ISettings setDestinationPath(String path);

    ISettings setGlobalRequestHeaders(Bundle bundle);

    ISettings setHTTPConnectionTimeout(int timeout);

    ISettings setHTTPSocketTimeout(int timeout);

    ISettings setHeadroom(long headroom);

    ISettings setMaxAssetsForSubscriptions(int max);

    ISettings setMaxBitrateForSubscriptions(int max);

    ISettings setMaxDownloadConnections(int maxAllowed);

    ISettings setMaxPermittedSegmentErrors(int number);

    ISettings setMaxStorageAllowed(long max);

    ISettings setProgressUpdateByPercent(int percent);

    /**
     * The parameter is named milli; getProgressUpdateByTime returns the same setting as a long.
     */
    ISettings setProgressUpdateByTime(long milli);

    ISettings setProgressUpdatesPerSegment(int updates);

    ISettings setRemoveNotificationOnPause(boolean remove);

    ISettings setSegmentErrorHttpCode(int code);

    boolean alwaysRequestPermission();

}
