/*
 * Shows a dialog that leads the user to the system battery optimization settings while the app is
 * still subject to them.
 */
package com.zennomex.hrms.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * 引导用户把应用加入电池优化白名单，使应用在后台也能收到消息
 */
public class IntentWrapperUtil {

    /**
     * 应用还受电池优化限制时弹框说明原因，确认后打开系统的电池优化设置
     *
     * @param reason 说明的开头，例如 "为了更好地收到消息，"
     */
    public void whiteListMatters(final Activity activity, String reason) {
        // isIgnoringBatteryOptimizations exists from API 23, so older systems return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // No dialog is shown when the app is already exempt.
        if (pm == null || pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            return;
        }
        final Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // Some devices have no activity for this action; without the check, the button's
        // startActivity would throw.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return;
        }
        // Settings open only from the positive button; cancelling just closes the dialog, and the
        // check runs again on the next call.
        new AlertDialog.Builder(activity)
                .setTitle("需要允许后台运行")
                .setMessage((reason == null ? "" : reason) + "请在接下来的电池优化设置中将本应用设为“不优化”。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
