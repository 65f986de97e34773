package com.zennomex.hrms.utils;

import android.text.TextUtils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null 或长度为 0 时为 true
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
