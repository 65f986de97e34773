package com.velnetor.rylib.rp.ui;

import android.app.Activity;

/**
 * Stand-in for the red-packet SDK's base screen. rongCloudToken caches the URL-encoded vendor
 * token the red-packet screens are opened with; empty until one was fetched.
 */
public class BaseActivity extends Activity {
    public static String rongCloudToken = "";
}
