/*
 * Rescales display density so the shorter screen side measures 360 dp. The same values are written
 * into the application's and the activity's DisplayMetrics; each activity has its own metrics, so
 * the call is made per activity.
 */
package com.zennomex.hrms.utils;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：按 360dp 的设计宽度重设应用和页面的屏幕密度
 */
public class ScreenDensityUtil {
    private static final float DESIGN_WIDTH_DP = 360f;

    public static void setCustomDensity(Activity activity, Application application) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // A 1080 px short side gives 1080 / 360 = 3.0; using the shorter side makes the result the
        // same in either orientation.
        float targetDensity = Math.min(appMetrics.widthPixels, appMetrics.heightPixels) / DESIGN_WIDTH_DP;
        if (targetDensity <= 0) {
            return;
        }
        // The user's font scale is kept.
        float targetScaledDensity = targetDensity * (appMetrics.scaledDensity / appMetrics.density);
        // With density 3.0, densityDpi is 160 * 3 = 480.
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);
        // The metrics are changed in place, so later calls read the altered values; the font ratio
        // survives because density and scaledDensity were scaled together.
        apply(appMetrics, targetDensity, targetScaledDensity, targetDensityDpi);
        apply(activity.getResources().getDisplayMetrics(), targetDensity, targetScaledDensity, targetDensityDpi);
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
