/*
 * Stand-in for Apache Cordova's engine.SystemWebView: the WebView that hosts a Cordova page. It is
 * the CordovaWebView plugins answer through.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebView;

/**
 * Unlike Cordova, where CordovaWebViewImpl implements CordovaWebView, this WebView itself runs
 * plugins' JavaScript directly.
 */
public class SystemWebView extends WebView implements CordovaWebView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SystemWebView(Context context) {
        super(context);
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void sendJavascript(final String statement) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(statement, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(statement, null);
                }
            });
        }
    }
}
