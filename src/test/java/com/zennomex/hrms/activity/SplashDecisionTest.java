/*
 * Launches SplashActivity from different stored states and checks which activity it starts next,
 * steering the server's answers through StubServer's device flags, its maintenance switch and a
 * stale token. launch starts the splash and awaitStart waits for the next started intent of a
 * given class. warmProcess makes the next launch a warm start by connecting the IM client and
 * clearing SplashActivity.IS_KILL_START. Tests that skip it take the cold path.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.testing.AppTestSupport.nextStarted;
import static com.zennomex.hrms.testing.AppTestSupport.runStartedServices;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.SignInSteps.awaitStart;
import static com.zennomex.hrms.testing.SignInSteps.lastToast;
import static com.zennomex.hrms.testing.SignInSteps.launch;
import static com.zennomex.hrms.testing.SignInSteps.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.AdsBean;
import com.zennomex.hrms.service.CopyAsset;
import com.zennomex.hrms.testing.SignInSteps;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.stubserver.StubServer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * What the launcher's splash decides: login on first use (after unpacking www.zip), straight to
 * the main screen on a warm start, and on a cold start the device checks, then the cached ad, the
 * lock or the main screen; the device flags and the server's refusals (invalid_token, 503).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashDecisionTest {

    @Before
    public void freshInstall() {
        SignInSteps.freshInstall();
    }

    @Test
    public void firstUseUnpacksWwwThenOpensLogin() {
        // On a fresh install the first launch starts the CopyAsset service. Robolectric only
        // records started services, so runStartedServices runs it, and the test waits for
        // www/index.html to exist.
        launch();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(CopyAsset.class.getName(), service.getComponent().getClassName());
        runStartedServices();
        File index = new File(Utils.getContext().getFilesDir(), "www/index.html");
        waitUntil("www.zip to be unpacked", index::exists);
        awaitStart(LoginActivity.class);

        // A second launch starts no service now that the files are in place, and still opens login
        // because no one has signed in.
        launch();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        awaitStart(LoginActivity.class);
    }

    @Test
    public void aWarmStartWithoutLockOpensMainAtOnce() {
        signedIn("zhaoliu", "Zl123456");
        // With the IM connection up and IS_KILL_START off, the splash starts the main screen at
        // once, so the very next started intent is read without waiting.
        warmProcess();
        launch();
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aColdStartRunsTheDeviceChecksThenOpensMain() {
        signedIn("zhaoliu", "Zl123456");
        launch();
        awaitStart(MainActivity.class);
        // staff/detail, which only the cold start calls, brought the profile.
        waitUntil("the profile from staff/detail", () -> "赵六".equals(SharedPreferenceUtils.getSaveUserName()));
    }

    @Test
    public void aCachedSplashAdComesFirstOnAColdStartOnly() {
        signedIn("zhangsan", "Zs123456");
        // The test waits until getValidAds returns an ad and that ad's file exists under
        // getFilesDir, and only then launches.
        Utils.saveAdsPicture();
        waitUntil("the splash ad to be cached", () -> Utils.getValidAds() != null
                && new File(Utils.getContext().getFilesDir(), Utils.getValidAds().getFileName()).exists());
        launch();
        // The ad screen receives the AdsBean as the EXTRA_ADS serializable extra; sp001 is the id
        // of the ad that was cached.
        Intent ads = awaitStart(AdsActivity.class);
        assertEquals("sp001", ((AdsBean) ads.getSerializableExtra("EXTRA_ADS")).getId());

        // The same cached ad is skipped on a warm start, which goes straight to main.
        warmProcess();
        launch();
        awaitStart(MainActivity.class);
    }

    @Test
    public void deviceFlagsOffDisabledAndErasedEndTheSession() {
        String ime = DeviceUtil.getDeviceImei();
        try {
            // Each flag gets its own signedIn and launch because the case before it clears the
            // token. Flag "O" sends the user to login with the token cleared, and no toast is
            // checked.
            StubServer.setDeviceFlag(ime, "O");
            signedIn("zhaoliu", "Zl123456");
            launch();
            awaitStart(LoginActivity.class);
            assertTrue(SharedPreferenceUtils.getToken().isEmpty());

            // Flag "N" does the same and also shows the disabled-device toast.
            StubServer.setDeviceFlag(ime, "N");
            signedIn("zhaoliu", "Zl123456");
            launch();
            awaitStart(LoginActivity.class);
            assertEquals("该设备已被禁用", lastToast());
            assertTrue(SharedPreferenceUtils.getToken().isEmpty());

            // Flag "E" also erases local data. The init flag is reset, files under getFilesDir
            // (here the kept.txt directory made just before) are deleted, and the splash starts
            // itself again.
            StubServer.setDeviceFlag(ime, "E");
            signedIn("zhaoliu", "Zl123456");
            new File(Utils.getContext().getFilesDir(), "kept.txt").mkdirs();
            launch();
            awaitStart(SplashActivity.class);
            assertEquals("该设备信息已被擦除", lastToast());
            assertTrue(SharedPreferenceUtils.getToken().isEmpty());
            assertFalse(SharedPreferenceUtils.getIsInitAPPS());
            assertFalse(new File(Utils.getContext().getFilesDir(), "kept.txt").exists());

            // a device the console has given no flag goes on to the main screen
            StubServer.setDeviceFlag(ime, "");
            signedIn("zhaoliu", "Zl123456");
            launch();
            awaitStart(MainActivity.class);
        } finally {
            // Puts the "Y" flag back whatever the outcome, because the flag is kept in
            // StubServer's static state.
            StubServer.setDeviceFlag(ime, "Y");
        }
    }

    @Test
    public void aTokenTheServerNoLongerHonoursSendsTheUserToLogin() {
        signedIn("zhaoliu", "Zl123456");
        // Replaces the stored token with one the server does not know, so the cold start's calls
        // are refused and login opens.
        SharedPreferenceUtils.putToken("token-from-before-a-server-restart");
        launch();
        awaitStart(LoginActivity.class);

        // A warm start goes to the main screen, whose first calls are refused the same way.
        warmProcess();
        launch();
        // The splash only starts main here. The test builds that MainActivity itself so its first
        // calls run and are refused. That starts login with the re-login toast and
        // FLAG_ACTIVITY_CLEAR_TASK, which leaves no earlier screen in the task.
        Intent main = awaitStart(MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent login = awaitStart(LoginActivity.class);
        assertEquals("请重新登录", lastToast());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void duringMaintenanceTheServersNoticeIsShownOnTheLoginScreen() {
        signedIn("zhaoliu", "Zl123456");
        try {
            // During maintenance the splash hands the server's response to login as
            // MAINTAIN_RESPONSE. Maintenance is ended in finally, before the dialog is read,
            // because the notice already travels in the extra.
            StubServer.setMaintenance("start", "系统升级中,预计两小时后恢复");
            launch();
            Intent login = awaitStart(LoginActivity.class);
            assertNotNull(login.getStringExtra("MAINTAIN_RESPONSE"));
            Robolectric.buildActivity(LoginActivity.class, login).setup();
        } finally {
            StubServer.setMaintenance("end", null);
        }
        // The notice text ends up in the txt_tip view of the latest dialog that login showed.
        TextView notice = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_tip);
        assertEquals("系统升级中,预计两小时后恢复", notice.getText().toString());
    }

    /** The process still runs from an earlier start: its IM connection is up and IS_KILL_START is off. */
    private static void warmProcess() {
        // The callbacks do nothing. The wait on the connection status below is what shows that the
        // connect has finished.
        RongIM.connect("u1004", new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        waitUntil("the IM connection", () -> RongIM.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // Cleared only after the connection is up, so the next launch finds both conditions of a
        // warm start.
        SplashActivity.IS_KILL_START = false;
    }
}
