/*
 * A Cordova plugin that finishes the hosting activity on closeWebView and returns true for
 * enableBar and disableBar without further work. Every other action returns false, which Cordova
 * treats as an unrecognized action.
 */
package com.zennomex.bridge;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BridgePlugin extends CordovaPlugin {


    private static final String ACTION_CLOSE = "closeWebView";
    private static final String ACTION_ENABLEBAR = "enableBar";
    private static final String ACTION_DISABLEBAR = "disableBar";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        if (ACTION_CLOSE.equals(action)) {//关闭页面
            result = true;
            cordova.getActivity().finish();
        } else if (ACTION_ENABLEBAR.equals(action) || ACTION_DISABLEBAR.equals(action)) {//隐藏或显示标题栏
            result = true;

        }
        return result;
    }
}
