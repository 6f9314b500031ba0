package com.briridor.virtuososdk.interfaces.toolkit;

import com.briridor.virtuososdk.internal.interfaces.IEngVEvent;

/**
 * Static builders that hand back interface types rather than the concrete classes.
 */
public class InterfaceFactory {

    /**
     * An event for an asset; the bearer is taken from the current connection.
     * @param event the event name
     * @param assetUuid the asset's uuid, or null
     */
    public static IEngVEvent virtuosoEvent(String event, String assetUuid) {
        return new VirtuosoEvent(event, assetUuid);
    }

    /**
     * An event for an asset over a given bearer.
     * @param bearer the connection, or null to take it from the current connection
     */
    public static IEngVEvent virtuosoEvent(String event, String assetUuid, String bearer) {
        return new VirtuosoEvent(event, assetUuid, null, bearer);
    }

    /**
     * An event for an asset and one of its files.
     * @param assetKey the file of the asset, or null
     * @param bearer the connection, or null to take it from the current connection
     */
    public static IEngVEvent virtuosoEvent(String event, String assetUuid, String assetKey, String bearer) {
        return new VirtuosoEvent(event, assetUuid, assetKey, bearer);
    }
}
