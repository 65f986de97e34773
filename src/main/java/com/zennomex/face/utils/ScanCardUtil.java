package com.zennomex.face.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the business-card scanner. Taking or picking the card picture and the card
 * recognition service that turns it into the card JSON (formatted_name, telephone, email,
 * organization, title, address, comment) cannot be had here, so every scan reports an error
 * through the callback and no card data is produced.
 */
public class ScanCardUtil {
    private static final String UNAVAILABLE = "名片识别服务不可用";

    private OnResultCallback callback;

    /**
     * @param activity the page the scan would run for; the stand-in needs nothing from it
     */
    public ScanCardUtil(Activity activity) {
    }

    public void setCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 拍照识别名片
     */
    public void takePicture() {
        reportUnavailable();
    }

    /**
     * 从图库选择名片图片识别
     */
    public void choosePicture() {
        reportUnavailable();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No capture is ever started, so no result belongs to this class.
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // No permission is ever requested.
    }

    private void reportUnavailable() {
        if (callback != null) {
            callback.error(UNAVAILABLE);
        }
    }

    /**
     * 识别结果回调：start 开始识别，success 返回名片 JSON，error 返回错误信息（"cancel" 表示用户取消）
     */
    public interface OnResultCallback {
        void start();

        void success(String result);

        void error(String message);
    }
}
