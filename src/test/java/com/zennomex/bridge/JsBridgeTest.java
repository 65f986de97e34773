/*
 * Opens a web page from the test server in BaseOpenNetViewActivity as a signed-in user and drives
 * the registered HandBridge with postMessage calls, then reads the callback the web view was told
 * to run. post builds the call, runs the main looper briefly and returns the last javascript: URL.
 * ok and fail check which callback that URL names and unescape its argument. Screens the bridges
 * open are read from the started-activity queue through started, and permission, scan and
 * Bluetooth results are fed back through Robolectric shadows.
 */
package com.zennomex.bridge;

import static com.zennomex.hrms.testing.AppTestSupport.nextStarted;
import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.HostedPartsSupport.jsObject;
import static com.zennomex.hrms.testing.HostedPartsSupport.lastJsUrl;
import static com.zennomex.hrms.testing.HostedPartsSupport.signedInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bridge.HandBridge;
import com.zennomex.hrms.im.activity.MulReSendMsgActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The page's window.HandBridge.postMessage({className, function, params, successCallBack,
 * failureCallBack}) on the object the web container registered; the page's callbacks here are
 * ok(...) and fail(...), and what reaches them is the "javascript:" URL the web view loads.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BaseOpenNetViewActivity page;
    /**
     * The token that signedInAs returned, compared with what the bridges report.
     */
    private String token;

    /** The app keeps its preference holder across tests: leave no one signed in. */
    @After
    public void signOut() {
        SharedPreferenceUtils.clearSharedPreference();
    }

    @Before
    public void openPage() throws Exception {
        // Signing in comes first so the user is already stored when the page starts.
        token = signedInAs("zhaoliu", "Zl123456");
        page = Robolectric.buildActivity(BaseOpenNetViewActivity.class,
                new Intent(app, BaseOpenNetViewActivity.class).putExtra("target_url", server() + "files/apps/m101/index.html")
                        .putExtra("title", "公告")).setup().get();
    }

    @Test
    public void baseInfoAndAppInfoReachThePagesCallback() throws Exception {
        // getBaseInfo passes no params, so post leaves the params key out of the call.
        JSONObject info = new JSONObject(ok(post("BaseBridge", "getBaseInfo", null)));
        assertEquals(token, info.getString("token"));
        assertEquals(server(), info.getString("baseUrl"));
        assertEquals("zhaoliu", info.getString("userId"));
        assertEquals("0.0.1", new JSONObject(ok(post("BaseBridge", "getAppInfo", null))).getString("appVersion"));
    }

    @Test
    public void anUnknownClassOrFunctionReportsFailure() throws Exception {
        assertEquals("wrong className", fail(post("NoSuchBridge", "getBaseInfo", null)));
        for (String bridge : new String[]{"BaseBridge", "GaodeBridge", "IBeaconBridge", "IMBridge", "TokenBridge", "WebBridge"}) {
            // Each named bridge must answer an unknown function through the fail callback. fail
            // asserts that, though the message text is not checked here.
            fail(post(bridge, "noSuchFunction", "{}"));
        }
    }

    @Test
    public void pageOpensTheNativeScreensItNames() throws Exception {
        post("BaseBridge", "empDetail", "{\"empCode\":\"E004\"}");
        // started drains the queue up to the first UserInfoActivity intent, so any intents started
        // before it by the same call are discarded.
        assertEquals("E004", started(UserInfoActivity.class).getStringExtra("user_id"));
        post("BaseBridge", "userDetail", "{\"userId\":\"u1002\"}");
        assertEquals("u1002", started(UserInfoActivity.class).getStringExtra("user_id"));
        post("BaseBridge", "openOnlinePage", "{\"url\":\"http://127.0.0.1/x.html\",\"title\":\"X\"}");
        Intent online = started(BaseOpenNetViewActivity.class);
        assertEquals("http://127.0.0.1/x.html", online.getStringExtra("target_url"));
        // A page opened this way carries hide_toolbar set to Y.
        assertEquals("Y", online.getStringExtra("hide_toolbar"));
        assertEquals("ok", ok(post("BaseBridge", "shareRichMessage", "{\"title\":\"T\",\"content\":\"C\",\"url\":\"http://127.0.0.1/x.html\"}")));
        assertNotNull(started(MulReSendMsgActivity.class).getParcelableExtra("message"));
        post("BaseBridge", "richMsgOpenByChildApp", "{\"menuId\":\"m102\",\"menuLocalPath\":\"m102/index.html\",\"title\":\"T\"}");
        assertNotNull(started(MulReSendMsgActivity.class).getParcelableExtra("message"));
        assertEquals("success", ok(post("IMBridge", "toNativeChatPage", "{\"conversationType\":\"private\",\"targetId\":\"u1002\",\"targetName\":\"李四\"}")));
        // The chat screen is opened by a data URI rather than by class. The next intent is
        // therefore taken directly instead of through started, which matches only on the
        // component.
        Intent chat = nextStarted();
        assertEquals("/conversation/private", chat.getData().getPath());
        assertEquals("u1002", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void pageRetitlesTheBar() throws Exception {
        post("BaseBridge", "updateTitle", "{\"title\":\"我的请假\"}");
        assertEquals("我的请假", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
    }

    @Test
    public void openHmapContactWithoutAnOrgIdReportsFailure() throws Exception {
        assertEquals("orgId can't be null!", fail(post("BaseBridge", "openHmapContact", "{}")));
    }

    @Test
    public void scannerAsksForTheCameraThenHandsTheCodeToThePage() throws Exception {
        post("BaseBridge", "scanner", "{\"headerTitle\":\"扫描发票\"}");
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The request code is written as a literal, so it must equal the code the page asks for
        // the camera with.
        page.onRequestPermissionsResult(44, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("扫描发票", scan.getStringExtra("PROMPT_MESSAGE"));
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "INV-2024-001"));
        // The scan result is handed to the page through a posted task, so the main looper is run
        // before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("INV-2024-001", new JSONObject(ok(lastJsUrl(page.getWebView()))).getString("msg"));
    }

    @Test
    public void closeAndLogoutEndThePage() throws Exception {
        assertEquals("success", ok(post("WebBridge", "close", "{}")));
        assertTrue(page.isFinishing());
        // Each check leaves the page finishing, so a fresh page is opened before the next call.
        openPage();
        post("BaseBridge", "close", null);
        assertTrue(page.isFinishing());
        openPage();
        post("BaseBridge", "logout", null);
        assertTrue(page.isFinishing());
        started(LoginActivity.class);
        // Logout leaves the stored token as the empty string.
        assertEquals("", SharedPreferenceUtils.getToken());
    }

    @Test
    public void tokenBridgeGivesTheTokenAndSendsATokenErrorToLogin() throws Exception {
        assertEquals(token, ok(post("TokenBridge", "getToken", "{}")));
        post("TokenBridge", "tokenError", "{}");
        Intent login = started(LoginActivity.class);
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TASK, so it replaces the task
        // rather than stacking on top of the page.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void gaodeBridgeReportsTheLastKnownLocation() throws Exception {
        // Both location permissions are granted before the call, and the GPS provider is given one
        // current fix for the bridge to report.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        JSONObject at = new JSONObject(ok(post("GaodeBridge", "getLocation", "{}")));
        // The coordinates travel as JSON numbers; 1e-9 allows only for double rounding.
        assertEquals(31.2304, at.getDouble("latitude"), 1e-9);
        assertEquals(121.4737, at.getDouble("longtitude"), 1e-9);
    }

    @Test
    public void iBeaconBridgeReportsAListedBeaconThenFinishesOnStop() throws Exception {
        String uuid = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The id is listed in upper case while the beacon below carries it as bytes. The match
        // still succeeds, and the page gets the id back in lower case.
        post("IBeaconBridge", "start", "{\"uuidList\":[\"" + uuid.toUpperCase() + "\"],\"timeout\":30000}");
        // Starting the scan turns the adapter on.
        assertTrue(adapter.isEnabled());
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getLeScanCallbacks().iterator().next();
        byte[] record = new byte[30];
        record[5] = 0x02;
        record[6] = 0x15;
        // BigInteger drops leading zero bytes and may add a sign byte. The extra leading 1 makes
        // the array exactly 17 bytes, 0x01 followed by the 16 id bytes, so copying from index 1
        // takes the id unchanged.
        byte[] id = new java.math.BigInteger("1" + uuid.replace("-", ""), 16).toByteArray();
        System.arraycopy(id, 1, record, 7, 16);
        record[24] = 7;     // major 7
        record[26] = 9;     // minor 9
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -60, record);
        // The scan result reaches the page through the main looper, so the looper is run before
        // reading.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject beacon = new JSONObject(ok(lastJsUrl(page.getWebView())));
        assertEquals(uuid, beacon.getString("proximityUuid"));
        assertEquals(7, beacon.getInt("major"));
        assertEquals(9, beacon.getInt("minor"));

        assertTrue(new JSONObject(ok(post("IBeaconBridge", "stop", "{}"))).getBoolean("isFinished"));
        // stop removes the scan callback from the adapter.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    /** The page's call; returns the last "javascript:" URL the web view was given. */
    private String post(String className, String function, String params) throws Exception {
        JSONObject call = new JSONObject().put("className", className).put("function", function)
                .put("successCallBack", "ok").put("failureCallBack", "fail");
        if (params != null) {
            call.put("params", new JSONObject(params));
        }
        ((HandBridge) jsObject(page.getWebView(), "HandBridge")).postMessage(call.toString());
        // Ten milliseconds of main-looper time lets work the bridge posts, including short delays,
        // run before the URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // If this call loads no URL, the one returned is left over from an earlier call.
        return lastJsUrl(page.getWebView());
    }

    private static String ok(String url) {
        return argument(url, "ok");
    }

    private static String fail(String url) {
        return argument(url, "fail");
    }

    /** The string the page's callback gets from "javascript:callback('...')". */
    private static String argument(String url, String callback) {
        String head = "javascript:" + callback + "('";
        // Fails unless the URL has the form javascript:callback('...'), with the argument in
        // single quotes.
        assertTrue(url, url != null && url.startsWith(head) && url.endsWith("')"));
        String quoted = url.substring(head.length(), url.length() - 2);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < quoted.length(); i++) {
            char c = quoted.charAt(i);
            // A backslash escapes the next character: backslash n and backslash r become a newline
            // and a carriage return, and any other character is kept as it is. So an escaped quote
            // gives a quote, a doubled backslash gives one backslash, and a backslash at the very
            // end is kept.
            if (c == '\\' && i + 1 < quoted.length()) {
                char n = quoted.charAt(++i);
                out.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static Intent started(Class<? extends Activity> screen) {
        Intent intent;
        // Takes intents off the started queue until one names this screen's class. Intents with no
        // component, or for other screens, are consumed and lost.
        while ((intent = nextStarted()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // The queue ran out, with nextStarted returning null, before the screen was started.
        throw new AssertionError(screen.getSimpleName() + " not started");
    }
}
