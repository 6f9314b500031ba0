// Stand-in for the Youbora analytics library's log (com.npaw.youbora.lib6, not served): writes to logcat.
package com.npaw.youbora.lib6;

import android.util.Log;

public class YouboraLog {

    private static final String TAG = "Youbora";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void notice(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(Exception exception) {
        Log.e(TAG, String.valueOf(exception.getMessage()), exception);
    }
}
