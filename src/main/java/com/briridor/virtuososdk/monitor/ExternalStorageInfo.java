/*
 * Reports the shared storage state that Environment gives. Mounted counts read-only media, while
 * writable requires full mounting.
 */
package com.briridor.virtuososdk.monitor;

import android.os.Environment;

/**
 * State of the shared (external) storage.
 */
public final class ExternalStorageInfo {

    public static final ExternalStorageInfo INSTANCE = new ExternalStorageInfo();

    public static ExternalStorageInfo getInstance() {
        return INSTANCE;
    }

    public boolean isMounted() {
        String state = Environment.getExternalStorageState();
        // A read-only mount still counts here, so isWritable is the check before writing.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public boolean isWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
