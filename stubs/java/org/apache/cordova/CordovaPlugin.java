/*
 * Stand-in for Apache Cordova's CordovaPlugin (the served Cordova 10.1.1 is AndroidX-based and does
 * not link beside the support library). A PluginManager creates each plugin by its service name in
 * res/xml/config.xml, sets cordova and webView, calls initialize() and then execute() per page call.
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
    }

    /** Returns false for an action the plugin does not know; the page then gets an error. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** Called with the answer to cordova.requestPermission(this, requestCode, permission). */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
    }
}
