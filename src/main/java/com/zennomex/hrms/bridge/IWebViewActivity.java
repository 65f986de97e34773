package com.zennomex.hrms.bridge;

import android.webkit.WebView;

/**
 * The interface must be implemented by Activity
 * that hold webView object
 */
public interface IWebViewActivity {
    WebView getWebView();

    void setBridgeActivityListener(BridgeActivityListener bridgeListener);
}
