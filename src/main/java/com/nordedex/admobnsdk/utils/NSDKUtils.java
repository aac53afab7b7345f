package com.nordedex.admobnsdk.utils;

import android.util.Log;

public class NSDKUtils {

    private static final String TAG = "NSDK";

    /**
     * Writes the message to the Android log at the level its first argument names: "v", "d", "i",
     * "w" or "e".
     */
    public static void log(String level, String message) {
        if ("v".equals(level)) {
            Log.v(TAG, message);
        } else if ("d".equals(level)) {
            Log.d(TAG, message);
        } else if ("i".equals(level)) {
            Log.i(TAG, message);
        } else if ("w".equals(level)) {
            Log.w(TAG, message);
        } else {
            Log.e(TAG, message);
        }
    }
}
