/*
 * Holds, for one backplane device, the storage, quota, battery and destination values its settings
 * give next to the values overridden for it, with a setter and a reset for each of the five. Being
 * Parcelable, it can travel in a Bundle or Intent.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.os.Parcelable;

import com.briridor.virtuososdk.client.IBackplaneDevice;

/**
 * A device's storage, quota and battery settings as the backplane holds them, with the values
 * overridden for it.
 */
public interface IBackplaneDeviceData extends Parcelable {

    IBackplaneDevice device();

    long headroom();

    long maxstorage();

    long cellQuota();

    double batteryThreshold();

    String destinationPath();

    long overriddenHeadroom();

    long overriddenMaxstorage();

    long overriddenCellQuota();

    double overriddenBatteryThreshold();

    String overriddenDestinationPath();

    void setHeadroom(long headroom);

    void setMaxStorage(long maxStorage);

    void setCellQuota(long quota);

    void setBatteryThreshold(double threshold);

    void setDestinationPath(String destination);

    void resetHeadroom();

    void resetMaxStorage();

    void resetCellQuota();

    void resetBatteryThreshold();

    /**
     * Unlike the other four resets, this one takes the path to go back to.
     */
    void resetDestinationPath(String path);
}
