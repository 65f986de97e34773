package com.zennomex.hrms.testing;

import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.AppInitActivity;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.stubserver.StubServer;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * What the start and the sign-in tests do as the user (typing, tapping, drawing the lock pattern,
 * touching the fingerprint sensor) and what they read from the server's operators (the SMS log).
 */
public final class SignInSteps {

    private SignInSteps() {
    }

    /**
     * A new process on a fresh install, as far as the app's own statics go: SharedPreferenceUtils
     * keeps the preferences it first opened in a static field (without this, a test would see the
     * preferences of the tests before it); a new process starts with IS_KILL_START set and no IM
     * connection.
     */
    public static void freshInstall() {
        AppTestSupport.freshInstall();
    }

    /** The launcher icon is tapped: the splash comes up. */
    public static SplashActivity launch() {
        AppTestSupport.server();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** The launcher on a device with no one signed in: the splash opens the login screen. */
    public static LoginActivity openLogin() {
        launch();
        return AppTestSupport.follow(LoginActivity.class);
    }

    /** Waits for the app to start an activity of the class (others started before it are passed over). */
    public static Intent awaitStart(final Class<? extends Activity> expected) {
        final Intent[] found = new Intent[1];
        waitUntil("start of " + expected.getSimpleName(), () -> {
            Intent intent;
            while (found[0] == null && (intent = AppTestSupport.nextStarted()) != null) {
                if (intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the app set-up that follows the first login and hands its result to the login screen. */
    public static void finishAppInit(Activity login) {
        final AppInitActivity init = AppTestSupport.follow(AppInitActivity.class);
        waitUntil("the app set-up", () -> {
            AppTestSupport.runStartedServices();
            return init.isFinishing();
        });
        AppTestSupport.returnResult(login, init);
        awaitStart(MainActivity.class);
    }

    /** Waits for the child to finish and hands its result to the activity that started it. */
    public static void finishAndReturn(Activity parent, Activity child) {
        waitUntil(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        AppTestSupport.returnResult(parent, child);
    }

    /** Fills in the account and password on a login screen and taps 登录. */
    public static void signInWith(Activity login, String account, String password) {
        type(login, R.id.id_login_edit_name, account);
        type(login, R.id.id_login_edit_pass, password);
        tap(login, R.id.id_login_tv_login);
    }

    /**
     * The state a finished sign-in leaves (a token the server issued, the account, the apps set
     * up), for the tests of what a later start does with it.
     */
    public static void signedIn(String account, String password) {
        String answer = post("oauth/token?grant_type=password&username=" + account + "&password=" + password, null, "{}");
        try {
            JSONObject grant = new JSONObject(answer);
            String token = grant.getString("access_token");
            answer = post("i/api/device/getInfo", token, "{}");
            SharedPreferenceUtils.putToken(token);
            SharedPreferenceUtils.saveUserAcount(grant.getString("userId"));
            SharedPreferenceUtils.setAccountNumber(new JSONObject(answer).getJSONObject("userInfo").getString("empCode"));
        } catch (JSONException e) {
            throw new AssertionError(answer, e);
        }
        SharedPreferenceUtils.setUserLoginAcount(account);
        SharedPreferenceUtils.setIsInitAPPS(true);
        SharedPreferenceUtils.setIsFirstUse(false);
    }

    /** One call to the server stand-in, as a client of its API; returns the answer's body. */
    public static String post(String path, String token, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.server() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (token != null) {
                c.setRequestProperty("Authorization", "Bearer " + token);
            }
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The code the server texted to the mobile, read from its SMS log once it is there. */
    public static String smsCode(final String mobile) {
        waitUntil("an SMS to " + mobile, () -> StubServer.smsCode(mobile) != null);
        return StubServer.smsCode(mobile);
    }

    /** Taps the positive button of the dialog on screen (the app's TipDialog). */
    public static void confirmDialog() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View positive = dialog.findViewById(R.id.tv_tip_positive);
        assertNotNull("the dialog has no confirm button", positive);
        positive.performClick();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Draws the pattern through the lock view's touch events: the finger goes down on the first
     * node, moves over the others (nodes 0..8, row by row) and lifts.
     */
    public static void drawPattern(Activity activity, String nodes) {
        final View lock = activity.findViewById(R.id.lock_view);
        waitUntil("the lock view on screen", () -> lock.isShown() && lock.getWidth() > 0);
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < nodes.length(); i++) {
            int node = nodes.charAt(i) - '0';
            x = cell * (node % 3) + cell / 2f;
            y = cell * (node / 3) + cell / 2f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Makes the device one with a fingerprint sensor and an enrolled finger. */
    public static void fingerprintDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = sensor();
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
    }

    /** The enrolled finger touches the sensor. */
    public static void touchSensor() {
        sensor().authenticationSucceeds();
    }

    private static ShadowFingerprintManager sensor() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
    }
}
