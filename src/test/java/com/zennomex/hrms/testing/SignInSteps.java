package com.zennomex.hrms.testing;

import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/**
 * What the start and the sign-in tests do as the user (typing, tapping, drawing the lock pattern,
 * touching the fingerprint sensor) and what they read from the server's operators (the SMS log).
 */
public final class SignInSteps {

    private SignInSteps() {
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
