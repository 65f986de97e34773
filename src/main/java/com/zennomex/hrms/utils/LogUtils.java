/*
 * Thin wrappers over android.util.Log that use either the caller's tag or the fixed HRMS tag, plus
 * a JSON pretty printer.
 */
package com.zennomex.hrms.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具类
 */
public class LogUtils {
    private static final String TAG = "HRMS";

    public static void e(String tag, String msg) {
        // String.valueOf makes a null message log as the text null.
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void infor(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * 以缩进格式打印 JSON 文本；不是 JSON 时原样打印
     */
    public static void json(String tag, String json) {
        String text = String.valueOf(json);
        try {
            // Only text starting with { or [ after trimming is parsed; each nesting level is
            // indented by 4 spaces.
            String trimmed = text.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (JSONException ignored) {
        }
        // Malformed JSON falls through, and the original untrimmed text is logged.
        Log.d(tag, text);
    }
}
