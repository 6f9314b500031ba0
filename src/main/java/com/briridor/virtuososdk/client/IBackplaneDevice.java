/*
 * A device of the account as listed through IBackplane.getDevices. Only getters are declared, and
 * it is Parcelable so it can travel in bundles.
 */
package com.briridor.virtuososdk.client;

import android.os.Parcelable;

import java.util.Date;

/**
 * A device registered with the backplane.
 */
public interface IBackplaneDevice extends Parcelable {

    String id();

    String externalId();

    String nickname();

    boolean isCurrentDevice();

    String deviceModel();

    String deviceProtocol();

    String clientVersion();

    String deviceVersion();

    boolean downloadEnabled();

    Date lastSync();

    Date lastModified();
}
