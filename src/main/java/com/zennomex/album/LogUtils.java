package com.zennomex.album;

/**
 * 日志工具类（与 com.zennomex.hrms.utils.LogUtils 输出相同）
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        com.zennomex.hrms.utils.LogUtils.e(tag, msg);
    }
}
