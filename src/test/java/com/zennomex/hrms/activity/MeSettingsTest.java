/*
 * Drives the me tab's settings screen and the feedback and about screens under Robolectric,
 * checking views, toasts and started intents. MeTabScreens.freshApp runs both before and after
 * every test, so no sign-in or preference carries from one test into the next. Settings is reached
 * by clicking the me tab's setting row and following the activity that click starts.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.MeTabScreens.meTab;
import static com.zennomex.hrms.testing.MeTabScreens.tap;
import static com.zennomex.hrms.testing.MeTabScreens.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.testing.MeTabScreens;
import com.zennomex.hrms.view.SwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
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

    /**
     * Clicks the setting row found from the me tab's root view, then returns what follow gives
     * back for the SetingActivity that the click started.
     */
    private static SetingActivity openSettings(MainActivity main) {
        meTab(main).getRootView().findViewById(R.id.rlt_setting).performClick();
        return follow(SetingActivity.class);
    }

    @Test
    public void thePatternSwitchOpensTheLockScreenAndFollowsItsResult() {
        SetingActivity settings = openSettings(signIn("zhangsan", "Zs123456"));
        SwitchView pattern = (SwitchView) settings.findViewById(R.id.sw_pattern_lock);
        View modify = settings.findViewById(R.id.rl_pattern_lock_modify);
        assertFalse(pattern.isOpened());
        assertEquals(View.GONE, modify.getVisibility());

        // The click does not flip the switch by itself. It only starts the pattern lock screen for
        // a result with ACTIVE_MODE 0, and the switch stays off until that result comes back.
        pattern.performClick();
        ShadowActivity.IntentForResult set = startedForResult(settings, PatternLockActivity.class);
        assertEquals(0, set.intent.getIntExtra("ACTIVE_MODE", -1));
        assertFalse(pattern.isOpened());
        // Result code 101 delivered back to settings is what turns the switch on and makes the
        // modify row visible.
        shadowOf(settings).receiveResult(set.intent, 101, null);
        assertTrue(pattern.isOpened());
        assertEquals(View.VISIBLE, modify.getVisibility());
    }

    @Test
    public void theSettingsRowsReachNotifications() {
        SetingActivity settings = openSettings(signIn("zhangsan", "Zs123456"));

        tap(settings.findViewById(R.id.rlt_setting_push));
        // No system settings screen is installed under the test host, so the screen says where to go.
        assertEquals("请到通知栏设置中，进行处理", ShadowToast.getTextOfLatestToast());

        // Rebinding the phone belongs to the phone login, which this build has switched off.
        assertFalse(settings.getResources().getBoolean(R.bool.phone_login));
        // With the phone_login flag false, the rebind row is hidden rather than shown disabled.
        assertEquals(View.GONE, settings.findViewById(R.id.rlt_rebind_phone).getVisibility());
    }

    @Test
    public void feedbackIsSentWithItsType() {
        signIn("zhangsan", "Zs123456");
        // The signIn above leaves a session in place before Robolectric builds the feedback screen
        // directly, without going through the me tab.
        final FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        // Submitting with an empty text box is refused on the screen itself with the empty-content
        // toast.
        feedback.findViewById(R.id.id_feedback_tv_commit).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        // The type options act as a single choice: selecting optimize after service deselects
        // service.
        feedback.findViewById(R.id.id_feedback_tv_service).performClick();
        feedback.findViewById(R.id.id_feedback_tv_optimize).performClick();
        assertFalse(feedback.findViewById(R.id.id_feedback_tv_service).isSelected());
        assertTrue(feedback.findViewById(R.id.id_feedback_tv_optimize).isSelected());
        ((EditText) feedback.findViewById(R.id.id_feedback_edit)).setText("通讯录搜索希望支持拼音");
        feedback.findViewById(R.id.id_feedback_tv_commit).performClick();
        // The submit answer arrives later, so the test waits for the screen to finish before it
        // checks the success toast.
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
        // Index 0 of the visible texts is the title bar and index 1 is the app name, so this also
        // fixes their order on screen.
        assertEquals("关于", visibleTexts(about.getWindow().getDecorView()).get(0));
        assertEquals(about.getString(R.string.app_name), visibleTexts(about.getWindow().getDecorView()).get(1));
    }
}
