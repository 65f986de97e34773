/*
 * Stand-in for Apache Cordova's CallbackContext: delivers a plugin's result to the page's callback
 * by running cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback) in
 * the web view, the function cordova.js dispatches native results through.
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext {
    static final int STATUS_OK = 1;
    static final int STATUS_CLASS_NOT_FOUND = 2;
    static final int STATUS_INVALID_ACTION = 7;
    static final int STATUS_JSON_EXCEPTION = 8;
    static final int STATUS_ERROR = 9;

    private final String callbackId;
    private final CordovaWebView webView;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success(String message) {
        send(true, STATUS_OK, message);
    }

    public void error(String message) {
        send(false, STATUS_ERROR, message);
    }

    void send(boolean success, int status, String message) {
        webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + status + "," + new JSONArray().put(message) + ",false);");
    }
}
