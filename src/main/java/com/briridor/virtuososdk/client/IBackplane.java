package com.briridor.virtuososdk.client;

import com.briridor.virtuososdk.interfaces.toolkit.IBackplaneDevicesObserver;

/**
 * The device's registration with the backplane and the devices of its account.
 */
public interface IBackplane {

    void unregister() throws BackplaneException;

    void unregisterDevice(IBackplaneDevice device) throws BackplaneException;

    void changeDownloadEnablement(boolean enable) throws BackplaneException;

    void changeDownloadEnablement(boolean enable, IBackplaneDevice device) throws BackplaneException;

    void changeNickname(String name) throws BackplaneException;

    void changeNickname(String name, IBackplaneDevice device) throws BackplaneException;

    void sync() throws BackplaneException;

    IBackplaneSettings getSettings();

    /** 1 valid, 2 offline period expired, 3 invalid licence, -1 remote wipe, -2 unregistered */
    int getAuthenticationStatus();

    long getLastAuthentication();

    void getDevices(IBackplaneDevicesObserver observer) throws BackplaneException;
}
