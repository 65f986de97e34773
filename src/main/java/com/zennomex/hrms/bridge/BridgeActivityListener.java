package com.zennomex.hrms.bridge;

import android.content.Intent;

/**
 * Lifecycle and result callbacks that an {@link IWebViewActivity} passes on to the bridge that
 * registered itself with setBridgeActivityListener.
 */
public abstract class BridgeActivityListener {

    public abstract void onActivityStart();

    public abstract void onActivityResume();

    public abstract void onActivityPause();

    public abstract void onActivityStop();

    public abstract void onActivityDestory();

    public abstract void onBridgeActivityResult(int requestCode, int resultCode, Intent intent);

    public abstract void onBridgePermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
