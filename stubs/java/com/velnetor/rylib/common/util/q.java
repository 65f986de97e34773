package com.velnetor.rylib.common.util;

import android.content.Context;

/**
 * Stand-in for the red-packet SDK's unit helper: a(context, dp) gives pixels.
 */
public class q {
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
