package io.rong.common;

import android.util.Log;

/**
 * Stand-in for the RongCloud IM SDK's logger: writes to the Android log.
 */
public final class RLog {
    private RLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
