package com.briridor.virtuososdk.service;

/**
 * Actions and values the download service publishes.
 */
public final class VirtuosoServiceConstants {

    /** sent when the device's connectivity changes */
    public static final String ACTION_CONNECTIVITY_STATE_CHANGED = "virtuoso.intent.action.CONNECTIVITY_STATE_CHANGED";

    /**
     * Connectivity status stored in the registry; besides CommonUtil.NetworkHelpers'
     * 0 (not connected) and 1 (connected):
     */
    public static final int CONNECTIVITY_STATUS_LOCAL_WIFI = 2;
    public static final int CONNECTIVITY_STATUS_DISABLED = 3;
}
