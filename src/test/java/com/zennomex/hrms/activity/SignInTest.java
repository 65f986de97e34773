/*
 * Covers the account-and-password sign-in: success, a refusal from the server, a device flag that
 * makes the post-login update fail, local refusal of empty fields, and logout from settings. Every
 * test starts from SignInSteps.freshInstall. Results are read back from SharedPreferenceUtils
 * (token, init flag, saved account, login extra) and from toasts. Where the server's answer comes
 * later, the test polls with waitUntil.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.SignInSteps.lastToast;
import static com.zennomex.hrms.testing.SignInSteps.openLogin;
import static com.zennomex.hrms.testing.SignInSteps.signInWith;
import static com.zennomex.hrms.testing.SignInSteps.tap;
import static com.zennomex.hrms.testing.SignInSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.stubserver.StubServer;

import com.zennomex.hrms.testing.SignInSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void freshInstall() {
        SignInSteps.freshInstall();
    }

    @Test
    public void accountAndPasswordSignInReachesTheMainScreenWithItsToken() {
        // A successful sign-in stores a non-empty token, marks the app as initialised and
        // remembers the account name that was typed.
        MainActivity main = signIn("zhangsan", "Zs123456");
        assertFalse(main.isFinishing());
        assertFalse(SharedPreferenceUtils.getToken().isEmpty());
        assertTrue(SharedPreferenceUtils.getIsInitAPPS());
        assertEquals("zhangsan", SharedPreferenceUtils.getSavedLoginUserAcount());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = openLogin();
        signInWith(login, "zhangsan", "Wrong123");
        // The toast carries the server's own error text. The token stays empty and the login
        // button is enabled again for another try.
        waitUntil("the server's answer", () -> "用户名或密码错误".equals(lastToast()));
        assertTrue(SharedPreferenceUtils.getToken().isEmpty());
        assertTrue(login.findViewById(R.id.id_login_tv_login).isEnabled());
    }

    @Test
    public void aDeviceWithoutAFlagEndsTheSignInWithTheButtonBack() {
        server();
        String ime = DeviceUtil.getDeviceImei();
        try {
            // An empty flag for this device's IMEI makes the data update after login fail. The
            // finally block puts "Y" back so later tests see the device as allowed.
            StubServer.setDeviceFlag(ime, "");
            LoginActivity login = openLogin();
            signInWith(login, "zhangsan", "Zs123456");
            waitUntil("the sign-in's end", () -> "更新数据失败".equals(lastToast()));
            assertTrue(login.findViewById(R.id.id_login_tv_login).isEnabled());
        } finally {
            StubServer.setDeviceFlag(ime, "Y");
        }
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyCall() {
        LoginActivity login = openLogin();
        type(login, R.id.id_login_edit_name, "");
        type(login, R.id.id_login_edit_pass, "Zs123456");
        // The button stays disabled while a field is empty; tapped anyway, the screen refuses at once.
        assertFalse(login.findViewById(R.id.id_login_tv_login).isEnabled());
        tap(login, R.id.id_login_tv_login);
        assertEquals("请检查用户名或者密码是否正确", lastToast());
        // The same toast comes for an empty password, this time with the name filled in through
        // signInWith.
        signInWith(login, "zhangsan", "");
        assertEquals("请检查用户名或者密码是否正确", lastToast());
        // No answer of oauth/token was stored: no call went out.
        assertNull(SharedPreferenceUtils.getLoginExtra());
    }

    @Test
    public void logoutFromTheSettingsReturnsToLoginWithoutTokenOrLock() {
        MainActivity main = signIn("zhaoliu", "Zl123456");
        String account = SharedPreferenceUtils.getSavedLoginUserAcount();
        // Turns the fingerprint lock on for the account so the test can show that logout clears
        // it.
        SharedPreferenceUtils.setFingerprintLock(account, true);
        tap(main, R.id.id_mebtn);
        tap(main, R.id.rlt_setting);
        SetingActivity settings = follow(SetingActivity.class);
        // Logout finishes settings, starts login, and clears both the token and that account's
        // fingerprint lock.
        tap(settings, R.id.rlt_logout);
        follow(LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertTrue(SharedPreferenceUtils.getToken().isEmpty());
        assertFalse(SharedPreferenceUtils.getFingetprintLockStatus(account));
    }
}
