package com.briridor.virtuososdk.internal.interfaces;

import android.os.Parcelable;

/**
 * The download engine's status as it is broadcast.
 */
public interface IVirtuosoDownloadEngineStatus extends Parcelable {

    /** 0 downloading, 1 idle, 2 paused, 3 disabled, 4 blocked, 5 error, 6 authentication failure */
    int status();
}
