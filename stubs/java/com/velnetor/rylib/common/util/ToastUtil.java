package com.velnetor.rylib.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the red-packet SDK's toast helper: a short toast.
 */
public class ToastUtil {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
