/*
 * Makes the status bar see-through, with window content laid out beneath it and an optional black
 * tint.
 */
package com.zennomex.hrms.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：内容画到状态栏下面，状态栏本身透明（或带一层黑色半透明）
 */
public class StatusBarUtil {
    /**
     * @param statusBarAlpha  状态栏黑色遮罩的透明度 0-255，0 为全透明
     * @param needOffsetView 不使用（调用处都传 null）
     */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        Window window = activity.getWindow();
        // From Lollipop the bar colour can be set directly, so the translucent flag is cleared and
        // the window draws the bar itself; older versions only get the system's translucent bar,
        // and statusBarAlpha has no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            // Flags set earlier (for example the light status bar) are kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Alpha 0 gives a clear bar, 255 opaque black, and 112 about 44% black.
            window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 供自己画状态栏背景的页面（含 Fragment 页）使用：状态栏全透明
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, View needOffsetView) {
        // Same as passing alpha 0.
        setTranslucentForImageView(activity, 0, needOffsetView);
    }
}
