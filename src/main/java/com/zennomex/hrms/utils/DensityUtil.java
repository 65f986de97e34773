package com.zennomex.hrms.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    public static int dip2px(Context context, int dpValue) {
        return Utils.dp2px(dpValue);
    }
}
