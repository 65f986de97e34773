package com.zennomex.hrms.activity;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.MeTabScreens.meTab;
import static com.zennomex.hrms.testing.MeTabScreens.started;
import static com.zennomex.hrms.testing.MeTabScreens.tap;
import static com.zennomex.hrms.testing.MeTabScreens.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.testing.MeTabScreens;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.view.SwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The settings screen of the me tab, and the feedback and about screens (started by intent). */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

    @Before
    @After
    public void freshApp() {
        MeTabScreens.freshApp();
    }

    private static SetingActivity openSettings(MainActivity main) {
        meTab(main).getRootView().findViewById(R.id.rlt_setting).performClick();
        return follow(SetingActivity.class);
    }

    @Test
    public void theLockSwitchesOpenTheLockScreensAndFollowTheirResults() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        // A device with an enrolled finger shows the fingerprint switch.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager prints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        prints.setIsHardwareDetected(true);
        prints.setDefaultFingerprints(1);
        SetingActivity settings = openSettings(main);
        SwitchView pattern = (SwitchView) settings.findViewById(R.id.sw_pattern_lock);
        View modify = settings.findViewById(R.id.rl_pattern_lock_modify);
        assertFalse(pattern.isOpened());
        assertEquals(View.GONE, modify.getVisibility());

        pattern.performClick();
        ShadowActivity.IntentForResult set = startedForResult(settings, PatternLockActivity.class);
        assertEquals(0, set.intent.getIntExtra("ACTIVE_MODE", -1));
        assertFalse(pattern.isOpened());
        shadowOf(settings).receiveResult(set.intent, 101, null);
        assertTrue(pattern.isOpened());
        assertEquals(View.VISIBLE, modify.getVisibility());

        tap(modify);
        ShadowActivity.IntentForResult change = startedForResult(settings, PatternLockActivity.class);
        assertEquals(2, change.intent.getIntExtra("ACTIVE_MODE", -1));

        pattern.performClick();
        assertFalse(pattern.isOpened());
        assertEquals(View.GONE, modify.getVisibility());
        assertFalse(SharedPreferenceUtils.hasPatternByUser("zhangsan"));

        SwitchView finger = (SwitchView) settings.findViewById(R.id.sw_fingerprint_lock);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_fingerprint_lock_toggle).getVisibility());
        finger.performClick();
        ShadowActivity.IntentForResult print = startedForResult(settings, FingerprintActivity.class);
        assertEquals(0, print.intent.getIntExtra("action", -1));
        shadowOf(settings).receiveResult(print.intent, 5, null);
        assertTrue(finger.isOpened());
        assertTrue(SharedPreferenceUtils.getFingetprintLockStatus("zhangsan"));
        finger.performClick();
        assertFalse(finger.isOpened());
        assertFalse(SharedPreferenceUtils.getFingetprintLockStatus("zhangsan"));
    }

    @Test
    public void theSettingsRowsReachNotificationsAndLogout() {
        SetingActivity settings = openSettings(signIn("zhangsan", "Zs123456"));

        tap(settings.findViewById(R.id.rlt_setting_push));
        // No system settings screen is installed under the test host, so the screen says where to go.
        assertEquals("请到通知栏设置中，进行处理", ShadowToast.getTextOfLatestToast());

        // Rebinding the phone belongs to the phone login, which this build has switched off.
        assertFalse(settings.getResources().getBoolean(R.bool.phone_login));
        assertEquals(View.GONE, settings.findViewById(R.id.rlt_rebind_phone).getVisibility());

        SharedPreferenceUtils.setFingerprintLock("zhangsan", true);
        tap(settings.findViewById(R.id.rlt_logout));
        started(LoginActivity.class);
        assertTrue(SharedPreferenceUtils.getToken().isEmpty());
        assertFalse(SharedPreferenceUtils.getFingetprintLockStatus("zhangsan"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void feedbackIsSentWithItsType() {
        signIn("zhangsan", "Zs123456");
        final FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        feedback.findViewById(R.id.id_feedback_tv_commit).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.id_feedback_tv_service).performClick();
        feedback.findViewById(R.id.id_feedback_tv_optimize).performClick();
        assertFalse(feedback.findViewById(R.id.id_feedback_tv_service).isSelected());
        assertTrue(feedback.findViewById(R.id.id_feedback_tv_optimize).isSelected());
        ((EditText) feedback.findViewById(R.id.id_feedback_edit)).setText("通讯录搜索希望支持拼音");
        feedback.findViewById(R.id.id_feedback_tv_commit).performClick();
        waitUntil("the feedback to be accepted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAboutScreenShowsTheApp() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("关于", visibleTexts(about.getWindow().getDecorView()).get(0));
        assertEquals(about.getString(R.string.app_name), visibleTexts(about.getWindow().getDecorView()).get(1));
    }
}
