/*
 * Opens a packaged page in BaseOpenNativeActivity and drives its Cordova plugins through the
 * PluginManager the web view registered as cordovaNative, then reads the JavaScript the web view
 * last evaluated. Each test gets a fresh page in openPage and a cleared preference store in
 * signOut. The HTTP test answers from the shared test server and from a second local server, and
 * the telecom test goes through the permission request before the answer arrives.
 */
package com.zennomex.bridge;

import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.HostedPartsSupport.jsObject;
import static com.zennomex.hrms.testing.HostedPartsSupport.lastEvaluated;
import static com.zennomex.hrms.testing.HostedPartsSupport.signedInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.PluginManager;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plugins of res/xml/config.xml as a packaged page calls them: cordovaNative.exec(service,
 * action, callbackId, args) on the object the web container registered; the answer is the
 * cordova.callbackFromNative(...) the web view evaluates.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BaseOpenNativeActivity page;
    private PluginManager cordova;

    /** The app keeps its preference holder across tests: leave no one signed in. */
    @After
    public void signOut() {
        SharedPreferenceUtils.clearSharedPreference();
    }

    @Before
    public void openPage() {
        page = Robolectric.buildActivity(BaseOpenNativeActivity.class,
                new Intent(app, BaseOpenNativeActivity.class).putExtra("target_url", "www/m105/index.html")
                        .putExtra("title", "请假")).setup().get();
        // The object registered under cordovaNative is the PluginManager; exec on it stands for
        // the page's own calls.
        cordova = (PluginManager) jsObject(page.getWebView(), "cordovaNative");
    }

    @Test
    public void bridgePluginClosesTheWebView() {
        cordova.exec("BridgePlugin", "closeWebView", "BridgePlugin1", "[]");
        assertTrue(page.isFinishing());
    }

    /** A second call, one the plugin refuses at once, comes while the first is still on its way. */
    @Test
    public void httpSessionManagerSendsThePagesRequestWithTheUsersToken() throws Exception {
        server();
        signedInAs("zhaoliu", "Zl123456");
        cordova.exec("HttpSessionManager", "request", "HttpSessionManager2",
                "[{\"url\":\"i/api/staff/detail\",\"method\":\"post\",\"body\":{}}]");
        // Sent before the first answer returns. The empty args make the plugin refuse this call at
        // once.
        cordova.exec("HttpSessionManager", "request", "HttpSessionManager3", "[]");
        // The wait ends only when the last evaluated script answers HttpSessionManager2, so the
        // refusal of the third call must have been evaluated before it.
        waitUntil("the first request's answer", () -> String.valueOf(lastEvaluated(page.getWebView()))
                .startsWith("cordova.callbackFromNative(\"HttpSessionManager2\","));
        String js = lastEvaluated(page.getWebView());
        assertTrue(js, js.startsWith("cordova.callbackFromNative(\"HttpSessionManager2\",true,1,"));
        // The payload is the JSON array between the first [ and the last ]. Its first element is
        // the response body as a string.
        String response = new JSONArray(js.substring(js.indexOf('['), js.lastIndexOf(']') + 1)).getString(0);
        assertTrue(response, response.contains("\"userId\":\"u1004\""));

        // a full address on another host gets the page's request without the user's token
        final List<String> authorization = new CopyOnWriteArrayList<>();
        // Port 0 picks a free port on the loopback address. The handler records the Authorization
        // header of each request, as the text null when it is absent, and answers 200 with no
        // body.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            authorization.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        other.start();
        try {
            cordova.exec("HttpSessionManager", "request", "HttpSessionManager4", "[{\"url\":\"http://"
                    + other.getAddress().getHostString() + ":" + other.getAddress().getPort() + "/rates\"}]");
            waitUntil("the other host's answer", () -> String.valueOf(lastEvaluated(page.getWebView()))
                    .startsWith("cordova.callbackFromNative(\"HttpSessionManager4\","));
        } finally {
            // Stopped in finally so a failed wait does not leave the port bound.
            other.stop(0);
        }
        // Exactly one request arrived, and it carried no Authorization header.
        assertEquals("[null]", authorization.toString());
    }

    @Test
    public void telecomOperatorAsksForThePhoneStateThenNamesTheCarrier() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSubscriberId("460001234567890");
        cordova.exec("HDTelecomOperator", "getOperator", "HDTelecomOperator3", "[]");
        // The first exec only asks for the phone state permission; no answer is evaluated yet.
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Passing back the request code the page used lets it resume the pending call. That call
        // now answers with the carrier name for the subscriber id set above.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("cordova.callbackFromNative(\"HDTelecomOperator3\",true,1,[\"移动\"],false);",
                lastEvaluated(page.getWebView()));
    }
}
