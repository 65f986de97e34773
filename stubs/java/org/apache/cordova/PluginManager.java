/*
 * Stand-in for Apache Cordova's plugin machinery (the served Cordova 10.1.1 is AndroidX-based and
 * does not link beside the support library). The web container owns one:
 *
 *   pluginManager = new PluginManager(activity, systemWebView, R.xml.config);
 *   systemWebView.addJavascriptInterface(pluginManager, "cordovaNative");   // page: cordovaNative.exec(...)
 *   // in onRequestPermissionsResult: pluginManager.onRequestPermissionResult(requestCode, permissions, grantResults)
 *
 * It reads the <feature name="Service"><param name="android-package" value="a.b.Plugin"/></feature>
 * entries of config.xml, creates a plugin on its service's first call, gives it this CordovaInterface
 * and the web view, initialize()s it, and runs execute() for each call. The plugin's CallbackContext
 * answers the page through cordova.callbackFromNative(...).
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class PluginManager implements CordovaInterface {
    private static final String TAG = "PluginManager";

    private final Activity activity;
    private final SystemWebView webView;
    private final Map<String, String> pluginClasses = new HashMap<>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();
    private final SparseArray<CordovaPlugin> permissionRequests = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PluginManager(Activity activity, SystemWebView webView, int configXmlId) {
        this.activity = activity;
        this.webView = webView;
        readConfig(configXmlId);
    }

    private void readConfig(int configXmlId) {
        XmlResourceParser parser = activity.getResources().getXml(configXmlId);
        try {
            String service = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("feature".equals(parser.getName())) {
                        service = parser.getAttributeValue(null, "name");
                    } else if ("param".equals(parser.getName()) && service != null
                            && "android-package".equals(parser.getAttributeValue(null, "name"))) {
                        pluginClasses.put(service, parser.getAttributeValue(null, "value"));
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(parser.getName())) {
                    service = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "config.xml", e);
        } finally {
            parser.close();
        }
    }

    /**
     * Runs service.action with the JSON array rawArgs; the result goes to the page's callbackId.
     * Called from the page (on the JavaBridge thread) or from the main thread; execute() runs on the
     * main thread.
     */
    @JavascriptInterface
    public void exec(final String service, final String action, final String callbackId, final String rawArgs) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    exec(service, action, callbackId, rawArgs);
                }
            });
            return;
        }
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.send(false, CallbackContext.STATUS_CLASS_NOT_FOUND, "Class not found");
            return;
        }
        try {
            JSONArray args = new JSONArray(rawArgs == null || rawArgs.isEmpty() ? "[]" : rawArgs);
            if (!plugin.execute(action, args, callbackContext)) {
                callbackContext.send(false, CallbackContext.STATUS_INVALID_ACTION, "Invalid action");
            }
        } catch (JSONException e) {
            callbackContext.send(false, CallbackContext.STATUS_JSON_EXCEPTION, e.getMessage());
        }
    }

    private CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        String className = pluginClasses.get(service);
        if (plugin != null || className == null) {
            return plugin;
        }
        try {
            plugin = (CordovaPlugin) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + className, e);
            return null;
        }
        plugin.cordova = this;
        plugin.webView = webView;
        plugin.initialize(this, webView);
        plugins.put(service, plugin);
        return plugin;
    }

    /** Hands a permission answer to the plugin that asked with this request code; false if none did. */
    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        CordovaPlugin plugin = permissionRequests.get(requestCode);
        if (plugin == null) {
            return false;
        }
        permissionRequests.remove(requestCode);
        try {
            plugin.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            Log.e(TAG, "onRequestPermissionResult", e);
        }
        return true;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
        permissionRequests.put(requestCode, plugin);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
