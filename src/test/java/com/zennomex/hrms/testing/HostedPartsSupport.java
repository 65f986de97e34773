package com.zennomex.hrms.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * What the tests of the hosted parts (services, receivers, the web container, plugins, bridges)
 * share: a signed-in token from the server stand-in, calls to that server as a second client
 * would make them, the phone's identity, and what the web view was given to run.
 */
public final class HostedPartsSupport {

    private HostedPartsSupport() {
    }

    /** Signs the account in at the server stand-in and stores its token as the login screen does. */
    public static String signedInAs(String account, String password) throws Exception {
        String query = "oauth/token?grant_type=password&username=" + URLEncoder.encode(account, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8");
        String token = new JSONObject(call("POST", query, null, "{}")).getString("access_token");
        SharedPreferenceUtils.putToken(token);
        SharedPreferenceUtils.saveUserAcount(account);
        SharedPreferenceUtils.setUserLoginAcount(account);
        return token;
    }

    /** One call to the server stand-in under its base URL, with the token when given; the body text. */
    public static String call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.server() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Makes the phone report the given IMEI (the app reads it once and keeps it, so its kept value
     * is dropped too); null gives the phone back its own identity.
     */
    public static void phoneImei(String imei) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (imei != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        }
        Field kept = DeviceUtil.class.getDeclaredField("deviceImei");
        kept.setAccessible(true);
        kept.set(null, null);
    }

    /** The JavaScript object the web view was given under that name. */
    public static Object jsObject(WebView webView, String name) {
        return shadowOf(webView).getJavascriptInterface(name);
    }

    /** The last "javascript:" URL the web view loaded (how HandBridge answers the page). */
    public static String lastJsUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The last script the web view evaluated (how the Cordova plugins answer the page). */
    public static String lastEvaluated(WebView webView) {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }
}
