/*
 * Stand-in for the share SDK's WeChat callback screen. WeChat calls it back after a share or login;
 * without the WeChat SDK there is nothing to hand on, so it closes at once.
 */
package cn.bidaround.ytcore.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
