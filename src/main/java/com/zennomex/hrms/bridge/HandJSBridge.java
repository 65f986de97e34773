/*
 * Base class for native actions that web page JavaScript can call. HandBridge creates a subclass
 * by reflection, calls setActivity, then calls execute with the action name, parameters and an
 * IBridge for replies. setActivity caches the WebView, parses the activity's extras and contact
 * extras as JSON, and registers a listener. That listener forwards the activity's lifecycle
 * events, activity results and permission results to the protected hooks, which do nothing here
 * and are left for subclasses to override.
 */
package com.zennomex.hrms.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.webkit.WebView;

import com.zennomex.hrms.base.BaseCordovaActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个JS会调用Native的方法都需要拓展HandJSBridge 并在该类中实现传入的功能
 */
public class HandJSBridge {
    private Activity activity;
    private WebView webView;
    private JSONObject extras;
    private JSONObject contactExtras;

    /**
     * Does nothing by default. Subclasses override it to act on the action name and answer through
     * bridge.
     */
    public void execute(String action, JSONObject args, IBridge bridge) {
    }

    /**
     * Must run before execute or any getter, since it sets the fields they return. The activity
     * must be a BaseCordovaActivity. Its last step registers the listener that routes lifecycle
     * events to this instance's hooks.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        webView = ((BaseCordovaActivity) activity).getWebView();
        String extra = ((BaseCordovaActivity) activity).getExtras();

        if (extra != null) {
            try {
                // Text that is not valid JSON is only logged. extras then keeps its previous
                // value, which is null on a new instance.
                extras = new JSONObject(extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String contactExtra = ((BaseCordovaActivity) activity).getContactExtras();
        if (contactExtra != null) {
            try {
                contactExtras = new JSONObject(contactExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ((BaseCordovaActivity) activity).setBridgeActivityListener(new HDBridgeActivityListener());
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {

    }

    protected void onDestory() {

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    private class HDBridgeActivityListener extends BridgeActivityListener {

        @Override
        public void onActivityStart() {
            HandJSBridge.this.onStart();
        }

        @Override
        public void onActivityResume() {
            HandJSBridge.this.onResume();
        }

        @Override
        public void onActivityPause() {
            HandJSBridge.this.onPause();
        }

        @Override
        public void onActivityStop() {
            HandJSBridge.this.onStop();
        }

        @Override
        public void onActivityDestory() {
            HandJSBridge.this.onDestory();
        }

        @Override
        public void onBridgeActivityResult(int requestCode, int resultCode, Intent intent) {
            HandJSBridge.this.onActivityResult(requestCode,resultCode,intent);
        }

        @Override
        public void onBridgePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            HandJSBridge.this.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    protected Activity getActivity() {
        return activity;
    }

    protected WebView getWebView() {
        return webView;
    }

    protected JSONObject getExtras() {
        return extras;
    }

    protected JSONObject getContactExtras() {
        return contactExtras;
    }

    /**
     * Returns true when either the GPS or the network location provider is enabled, so
     * network-only location also counts as on.
     */
    protected boolean isGPSOpen() {
        LocationManager locationManager =
                (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean netWorkLocationOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsOpen || netWorkLocationOpen;
    }
}
