package com.velnetor.rylib.common.util;

import android.util.Log;

/**
 * Stand-in for the red-packet SDK's logger: writes to the Android log.
 */
public class LogUtil {
    private static final String TAG = "JrmfLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
