/*
 * Collects device facts for the rest of the app: identifier, app version, brand, model, OS
 * version, density, window size and status bar height. The identifier and the MIUI check are
 * computed once and cached in static fields. The MIUI and Flyme dark status bar helpers use
 * reflection and do nothing on systems that lack the hidden fields.
 */
package com.zennomex.hrms.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设备信息工具类：设备标识、型号、版本、屏幕尺寸、状态栏，以及 MIUI / Flyme 的状态栏深色图标
 */
public class DeviceUtil {
    /**
     * Null until the first getDeviceImei call, after which it holds the chosen id, or an empty
     * string, for the life of the process.
     */
    private static String deviceImei;
    /**
     * Boxed so that null can mean "not yet checked".
     */
    private static Boolean miui;

    /**
     * 状态栏高度（px）
     */
    public static int gettatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the framework's own status_bar_height dimension, or returns 0 when that resource
        // id is not found.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isMiui() {
        if (miui == null) {
            // MIUI is assumed when the ro.miui.ui.version.name property, read through
            // Utils.getSystemProperty, is non-empty.
            miui = !TextUtils.isEmpty(Utils.getSystemProperty("ro.miui.ui.version.name"));
        }
        return miui;
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * 设备标识：IMEI；读不到时（无权限或系统不再提供）用 ANDROID_ID；都没有时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceImei() {
        if (deviceImei == null) {
            Context context = Utils.getContext();
            String id = null;
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    id = tm.getDeviceId();
                }
            } catch (Exception ignored) {
                // No READ_PHONE_STATE permission, or the system does not hand out the IMEI.
            }
            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // An empty result is cached too, so a permission granted later does not change the
            // returned id.
            deviceImei = id == null ? "" : id;
        }
        return deviceImei;
    }

    /**
     * 当前应用的版本名
     */
    public static String getAppVersion() {
        Context context = Utils.getContext();
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getDeviceOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 屏幕像素密度比（dp 到 px 的倍数），例如 "3.0"
     */
    public static String getDeviceDpi() {
        return String.valueOf(Utils.getContext().getResources().getDisplayMetrics().density);
    }

    public static int getDeviceWidth() {
        return Utils.getWindowWidth();
    }

    public static int getWindowHeight() {
        return Utils.getWindowHeight();
    }

    /**
     * MIUI 状态栏深色图标（MIUI 9 之前的系统接口）
     */
    public static void setMiUiStatusBarDark(boolean dark, Activity activity) {
        Window window = activity.getWindow();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The flag is a static int, read through the class object.
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask. With the flag as mask, a value equal to the
            // flag sets it and a value of 0 clears it, leaving other extra flags alone.
            setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception ignored) {
            // Not a MIUI window.
        }
    }

    /**
     * Flyme 状态栏深色图标
     */
    public static void setMeizuStatusBarDark(Window window, boolean dark) {
        if (window == null) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag is static, hence the null owner. meizuFlags belongs to each instance and is
            // read from the current attributes.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // For example, flags 0b101 with bit 0b001 stay 0b101 when dark and become 0b100 when
            // light.
            value = dark ? (value | bit) : (value & ~bit);
            meizuFlags.setInt(lp, value);
            // The edited attributes take effect only once they are handed back to the window.
            window.setAttributes(lp);
        } catch (Exception ignored) {
            // Not a Flyme window.
        }
    }
}
