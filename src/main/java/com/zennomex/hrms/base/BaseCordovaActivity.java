package com.zennomex.hrms.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bridge.BridgeActivityListener;
import com.zennomex.hrms.bridge.HandBridge;
import com.zennomex.hrms.bridge.IWebViewActivity;
import com.zennomex.hrms.view.BaseHeaderBar;

import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;

import java.util.Map;

/**
 * Web container of the H5 apps: a header bar above a web view. Subclasses set url before calling
 * onCreate, then load it. The page reaches native code through the HandBridge JavaScript object
 * (window.HandBridge.postMessage), which dispatches to the com.zennomex.bridge classes; the bridge
 * that is running gets this activity's lifecycle, results and permission answers through the
 * BridgeActivityListener it registers. The Cordova plugins of res/xml/config.xml answer the page's
 * cordovaNative.exec(service, action, callbackId, args) calls.
 * Intent extras read here: "hide_toolbar" ("Y" hides the header bar, the page draws its own),
 * "PUSHEXTRA" (push payload, handed to the page by getExtras) and "contact_extra" (contact
 * payload, handed to the page by getContactExtras).
 */
public abstract class BaseCordovaActivity extends BaseActivity implements IWebViewActivity {
    /** Name of the JavaScript object the page calls. */
    public static final String JS_BRIDGE_NAME = "HandBridge";

    protected String url;
    protected BaseHeaderBar baseHeaderBar;
    protected SystemWebView systemWebView;
    protected PluginManager pluginManager;
    /**
     * Hook for a session client that preloads the page and binds it to the web view. This
     * container creates none, so it stays null and the subclasses load the url directly.
     */
    protected SonicSessionClient sonicSessionClient;
    private BridgeActivityListener bridgeActivityListener;
    private boolean enablePhysicalBack = true;

    /**
     * @return 0 for a packaged app opened from local files, 1 for an online page
     */
    protected abstract int getMode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_cordova);
        baseHeaderBar = (BaseHeaderBar) findViewById(R.id.bhb_cordova_header);
        baseHeaderBar.setLeftImageButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        baseHeaderBar.setCloseImageButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if ("Y".equals(getIntent().getStringExtra("hide_toolbar"))) {
            baseHeaderBar.setVisibility(View.GONE);
        }

        systemWebView = new SystemWebView(this);
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_cordova_container);
        container.addView(systemWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = systemWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (getMode() == 0) {
            // A packaged app runs from file://. Its page loads its scripts, styles and images, but
            // no script in it reads files or other origins' replies; the plugins reach the server.
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        systemWebView.setWebViewClient(new WebViewClient());
        systemWebView.setWebChromeClient(new WebChromeClient());
        systemWebView.addJavascriptInterface(new HandBridge(this), JS_BRIDGE_NAME);
        pluginManager = new PluginManager(this, systemWebView, R.xml.config);
        systemWebView.addJavascriptInterface(pluginManager, "cordovaNative");
    }

    public void loadUrl(String url) {
        systemWebView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        systemWebView.loadUrl(url, headers);
    }

    @Override
    public WebView getWebView() {
        return systemWebView;
    }

    @Override
    public void setBridgeActivityListener(BridgeActivityListener bridgeListener) {
        this.bridgeActivityListener = bridgeListener;
    }

    /**
     * @return the push payload the page was opened with, or null
     */
    public String getExtras() {
        return getIntent().getStringExtra("PUSHEXTRA");
    }

    /**
     * @return the contact payload the page was opened with, or null
     */
    public String getContactExtras() {
        return getIntent().getStringExtra("contact_extra");
    }

    /**
     * While disabled, the device back key does nothing and the page handles going back itself.
     */
    public void setEnablePhysicalBack(boolean enable) {
        this.enablePhysicalBack = enable;
    }

    public void setTitle(String title) {
        baseHeaderBar.setTitle(title);
    }

    @Override
    public void onBackPressed() {
        if (enablePhysicalBack) {
            goBack();
        }
    }

    private void goBack() {
        if (systemWebView.canGoBack()) {
            systemWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (bridgeActivityListener != null) {
            bridgeActivityListener.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        systemWebView.onResume();
        if (bridgeActivityListener != null) {
            bridgeActivityListener.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        systemWebView.onPause();
        if (bridgeActivityListener != null) {
            bridgeActivityListener.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bridgeActivityListener != null) {
            bridgeActivityListener.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (bridgeActivityListener != null) {
            bridgeActivityListener.onActivityDestory();
        }
        ViewGroup parent = (ViewGroup) systemWebView.getParent();
        if (parent != null) {
            parent.removeView(systemWebView);
        }
        systemWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bridgeActivityListener != null) {
            bridgeActivityListener.onBridgeActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pluginManager.onRequestPermissionResult(requestCode, permissions, grantResults);
        if (bridgeActivityListener != null) {
            bridgeActivityListener.onBridgePermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Session client that preloads a page and binds it to a web view.
     */
    protected interface SonicSessionClient {
        void bindWebView(Activity activity, WebView webView);

        void clientReady();
    }
}
