/*
 * Receives calls from web page JavaScript through postMessage, creates the named handler class by
 * reflection and runs it. Each message gets a fresh HandBridge that holds that message's callback
 * names and acts as the handler's IBridge. Results return through toJS, which loads a javascript:
 * URL into the WebView on the main thread.
 */
package com.zennomex.hrms.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zennomex.hrms.base.BaseCordovaActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * JS和Native沟通桥梁
 */
public class HandBridge implements IBridge {
    private Activity activity;
    private WebView webView;
    /**
     * Bound to the main looper because the WebView may only be touched on the UI thread.
     * JavascriptInterface methods do not run on that thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private String successCallBack;
    private String errorCallBack;

    public HandBridge(Activity activity) {
        this.activity = activity;
        // The activity must be a BaseCordovaActivity, or this cast fails.
        webView = ((BaseCordovaActivity) activity).getWebView();
    }

    @JavascriptInterface
    public void postMessage(String args) {
        // A separate instance per message keeps each message's success and failure callback names
        // apart from those of other messages.
        HandBridge callBacks = new HandBridge(activity);
        try {
            JSONObject object = new JSONObject(args);
            callBacks.successCallBack = object.optString("successCallBack");
            callBacks.errorCallBack = object.optString("failureCallBack");
            String className = object.getString("className");
            // For example, className Camera resolves to com.zennomex.bridge.Camera. That class
            // must extend HandJSBridge to pass the cast below and needs an accessible no-argument
            // constructor.
            className = String.format("com.zennomex.bridge.%s", className);
            String action = object.getString("function");
            JSONObject argsObject = object.optJSONObject("params");

            Class<?> clazz = Class.forName(className);
            HandJSBridge handJSBridge = (HandJSBridge) clazz.newInstance();
            handJSBridge.setActivity(activity);
            handJSBridge.execute(action, argsObject, callBacks);
        } catch (JSONException e) {
            e.printStackTrace();
            callBacks.error("invalid message");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            callBacks.error("wrong className");
        } catch (InstantiationException e) {
            e.printStackTrace();
            callBacks.error("cannot instantiate className");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            callBacks.error("cannot instantiate className");
        }
    }

    @Override
    public void success(String args) {
        if (successCallBack != null) {
            toJS(successCallBack, args);
        }
    }

    @Override
    public void error(String args) {
        if (errorCallBack != null) {
            toJS(errorCallBack, args);
        }
    }

    @Override
    public void toJS(final String function, String args) {
        // escape args so they stay inside the single-quoted JS string literal
        String safeArgs = args == null ? null : args.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // With function onOk and args it's, the URL becomes javascript:onOk('it\'s'). Null args
        // become the text null inside the quotes.
        final String js = String.format("javascript:%s('%s')", function, safeArgs);
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }

    @Override
    public void cancel(String args) {
        // Cancellation is reported through the failure callback.
        error(args);
    }
}
