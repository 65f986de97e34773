/*
 * Robolectric tests of the pattern and fingerprint locks for one account. A fresh install runs
 * before each test. Each test then either signs in through LoginActivity or uses signedIn and
 * writes the lock settings directly through SharedPreferenceUtils. It follows the screens that
 * open and checks the texts, toasts, dialogs and stored lock state. Several tests call
 * freshInstall again partway through and launch the app anew. They expect the lock chosen earlier
 * to come up, or the login screen after a lockout.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.SignInSteps.awaitStart;
import static com.zennomex.hrms.testing.SignInSteps.confirmDialog;
import static com.zennomex.hrms.testing.SignInSteps.drawPattern;
import static com.zennomex.hrms.testing.SignInSteps.finishAndReturn;
import static com.zennomex.hrms.testing.SignInSteps.finishAppInit;
import static com.zennomex.hrms.testing.SignInSteps.fingerprintDevice;
import static com.zennomex.hrms.testing.SignInSteps.lastToast;
import static com.zennomex.hrms.testing.SignInSteps.launch;
import static com.zennomex.hrms.testing.SignInSteps.openLogin;
import static com.zennomex.hrms.testing.SignInSteps.signInWith;
import static com.zennomex.hrms.testing.SignInSteps.signedIn;
import static com.zennomex.hrms.testing.SignInSteps.tap;
import static com.zennomex.hrms.testing.SignInSteps.touchSensor;
import static com.zennomex.hrms.testing.SignInSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.testing.SignInSteps;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.view.SwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pattern and fingerprint locks: set at the first login or in the settings, asked for by the
 * next start, modified and turned off in the settings, and the limit on wrong patterns.
 */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {

    /**
     * Lock settings are stored and queried per account, so every test reads and writes them under
     * this one name.
     */
    private static final String ACCOUNT = "zhaoliu";
    private static final String PASSWORD = "Zl123456";

    @Before
    public void freshInstall() {
        SignInSteps.freshInstall();
    }

    @Test
    public void patternSetAtTheFirstLoginUnlocksTheNextStart() {
        LoginActivity login = openLogin();
        signInWith(login, ACCOUNT, PASSWORD);
        PatternLockActivity lock = follow(PatternLockActivity.class);
        drawPattern(lock, "0125");
        // A pattern must be drawn twice to be set: the second drawing here differs from the first,
        // so the mismatch text appears, and the third drawing matches the first and is accepted.
        drawPattern(lock, "0124");
        assertEquals("与上次绘制不一致，请重新绘制", text(lock, R.id.tv_error_title));
        drawPattern(lock, "0125");
        // The pattern is checked as saved only after the lock screen has finished back into the
        // login and app start-up has completed.
        finishAndReturn(login, lock);
        finishAppInit(login);
        assertTrue(SharedPreferenceUtils.hasPatternByUser(ACCOUNT));

        SignInSteps.freshInstall();
        launch();
        lock = follow(PatternLockActivity.class);
        assertEquals("手势密码登录", text(lock, R.id.tv_main_title));
        drawPattern(lock, "0125");
        awaitStart(MainActivity.class);
    }

    @Test
    public void patternIsModifiedThenTurnedOffInTheSettings() {
        signedIn(ACCOUNT, PASSWORD);
        // Writing the pattern directly instead of through the lock screen is enough for the
        // settings switch to show as on.
        SharedPreferenceUtils.savePatternPassword(ACCOUNT, "0125");
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        assertTrue(((SwitchView) settings.findViewById(R.id.sw_pattern_lock)).isOpened());

        tap(settings, R.id.rl_pattern_lock_modify);
        PatternLockActivity lock = follow(PatternLockActivity.class);
        // Changing the pattern first asks for the account password, then for the new pattern
        // twice.
        type(lock, R.id.et_pwd, PASSWORD);
        tap(lock, R.id.btn_next);
        drawPattern(lock, "3678");
        drawPattern(lock, "3678");
        finishAndReturn(settings, lock);
        assertEquals("手势密码已修改", lastToast());
        assertTrue(SharedPreferenceUtils.getPatternLoginResult(ACCOUNT, "3678"));

        // Tapping the switch while it is on clears the stored pattern and hides the row for
        // changing it.
        tap(settings, R.id.sw_pattern_lock);
        assertFalse(SharedPreferenceUtils.hasPatternByUser(ACCOUNT));
        assertEquals(View.GONE, settings.findViewById(R.id.rl_pattern_lock_modify).getVisibility());
    }

    @Test
    public void fiveWrongPatternsEndInTheLoginScreenAndKeepTheNextStartThere() {
        signedIn(ACCOUNT, PASSWORD);
        SharedPreferenceUtils.savePatternPassword(ACCOUNT, "0125");
        launch();
        PatternLockActivity lock = follow(PatternLockActivity.class);
        // Any pattern other than the stored one counts as wrong; after 4 wrong tries the text
        // reports 4 errors and 1 try left.
        for (int i = 0; i < 4; i++) {
            drawPattern(lock, "876");
        }
        assertEquals("您已输错4次,还有1次机会", text(lock, R.id.tv_error_title));
        // The fifth wrong try no longer shows inline text but opens a dialog telling the user to
        // sign in again.
        drawPattern(lock, "876");
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_content);
        assertEquals("您已输错5次手势，请重新登录", content.getText().toString());
        confirmDialog();
        awaitStart(LoginActivity.class);

        // After the lockout a new start goes straight to the login screen, not the lock screen.
        SignInSteps.freshInstall();
        launch();
        awaitStart(LoginActivity.class);
    }

    @Test
    public void fingerprintOpenedAtTheFirstLoginUnlocksTheNextStart() {
        // The fingerprint device is set up before signing in, so the first login opens the
        // fingerprint setup instead of the pattern screen.
        fingerprintDevice();
        LoginActivity login = openLogin();
        signInWith(login, ACCOUNT, PASSWORD);
        FingerprintActivity setUp = follow(FingerprintActivity.class);
        assertEquals("设置指纹密码", text(setUp, R.id.txt_title));
        touchSensor();
        finishAndReturn(login, setUp);
        finishAppInit(login);
        assertTrue(SharedPreferenceUtils.getFingetprintLockStatus(ACCOUNT));

        SignInSteps.freshInstall();
        launch();
        FingerprintActivity unlock = follow(FingerprintActivity.class);
        assertEquals("指纹密码登录", text(unlock, R.id.txt_title));
        touchSensor();
        awaitStart(MainActivity.class);
    }

    @Test
    public void fingerprintIsTurnedOffAndOnInTheSettings() {
        fingerprintDevice();
        signedIn(ACCOUNT, PASSWORD);
        SharedPreferenceUtils.setFingerprintLock(ACCOUNT, true);
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        // The fingerprint toggle row is shown only on this fingerprint-capable device.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_fingerprint_lock_toggle).getVisibility());

        // Turning the lock off takes one tap; turning it on again opens FingerprintActivity, and
        // the status becomes true only after a touch and return.
        tap(settings, R.id.sw_fingerprint_lock);
        assertFalse(SharedPreferenceUtils.getFingetprintLockStatus(ACCOUNT));

        tap(settings, R.id.sw_fingerprint_lock);
        FingerprintActivity setUp = follow(FingerprintActivity.class);
        touchSensor();
        finishAndReturn(settings, setUp);
        assertEquals("指纹解锁已开启", lastToast());
        assertTrue(SharedPreferenceUtils.getFingetprintLockStatus(ACCOUNT));
    }

    @Test
    public void withBothLocksThePatternScreenOffersTheFingerprintDialog() {
        fingerprintDevice();
        signedIn(ACCOUNT, PASSWORD);
        SharedPreferenceUtils.savePatternPassword(ACCOUNT, "0125");
        SharedPreferenceUtils.setFingerprintLock(ACCOUNT, true);
        launch();
        follow(PatternLockActivity.class);
        // The fingerprint dialog opens over the pattern screen after it appears, so it is polled
        // rather than checked at once.
        waitUntil("the fingerprint dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        touchSensor();
        awaitStart(MainActivity.class);
        // A successful touch both starts MainActivity and closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
