/*
 * Drives each sign-in job other than the plain account login through Robolectric activities. A
 * flow starts at openLogin or at an activity built directly, then uses tap and type on view ids,
 * and uses follow to take up each activity the previous step started. SMS codes are read through
 * smsCode. A flow ends once PatternLockActivity starts, or MainActivity for tourists. Results are
 * checked through SharedPreferenceUtils and by posting straight to the server with post. The
 * private helpers at the bottom hold the steps shared by registering, resetting and binding a
 * phone, so each test lists only what differs.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.returnResult;
import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.SignInSteps.confirmDialog;
import static com.zennomex.hrms.testing.SignInSteps.finishAndReturn;
import static com.zennomex.hrms.testing.SignInSteps.lastToast;
import static com.zennomex.hrms.testing.SignInSteps.openLogin;
import static com.zennomex.hrms.testing.SignInSteps.post;
import static com.zennomex.hrms.testing.SignInSteps.signInWith;
import static com.zennomex.hrms.testing.SignInSteps.smsCode;
import static com.zennomex.hrms.testing.SignInSteps.tap;
import static com.zennomex.hrms.testing.SignInSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.stubserver.StubServer;

import com.zennomex.hrms.testing.SignInSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sign-in jobs other than the account login, each from the screen the app opens it from, against
 * the server stand-in. A finished sign-in on a fresh install goes on to the first-login lock set-up,
 * which is where these tests stop.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Runs before every test, so each one starts from the state SignInSteps.freshInstall sets up
     * rather than from what an earlier test stored.
     */
    @Before
    public void freshInstall() {
        SignInSteps.freshInstall();
    }

    @Test
    public void phoneNumberAndSmsCodeSignIn() {
        LoginActivity login = openLogin();
        tap(login, R.id.tv_login_by_phone);
        // follow takes up the activity the previous tap started, so the tap on the phone link has
        // to come first.
        LoginByPhoneActivity byPhone = follow(LoginByPhoneActivity.class);
        type(byPhone, R.id.id_login_edit_name, "13800000004");
        // The get-code tap comes before smsCode is asked for the code of the same number, in the
        // same order a user would take.
        tap(byPhone, R.id.txt_get_code);
        type(byPhone, R.id.id_login_edit_pass, smsCode("13800000004"));
        tap(byPhone, R.id.id_login_tv_login);
        // Reaching PatternLockActivity marks the sign-in as finished, so the token and the saved
        // account are checked only after it.
        follow(PatternLockActivity.class);
        assertFalse(SharedPreferenceUtils.getToken().isEmpty());
        // This flow saves the number as typed, with no country prefix, unlike the register flow,
        // which saves it as "+86" followed by the number.
        assertEquals("13800000004", SharedPreferenceUtils.getSavedLoginUserAcount());
    }

    @Test
    public void touristSignInOpensTheMainScreenInTouristMode() {
        LoginActivity login = openLogin();
        tap(login, R.id.txt_tourist);
        TouristActivity tourist = follow(TouristActivity.class);
        type(tourist, R.id.edt_phone, "13900000071");
        tap(tourist, R.id.txt_get_code);
        type(tourist, R.id.edt_code, smsCode("13900000071"));
        tap(tourist, R.id.txt_exp);
        // Unlike the other sign-ins, a tourist lands on MainActivity instead of the pattern lock.
        follow(MainActivity.class);
        assertTrue(SharedPreferenceUtils.getIsTouristMode());
        assertFalse(SharedPreferenceUtils.getRongYunToken().isEmpty());
    }

    @Test
    public void aTouristOnASignedOutDeviceGetsTheButtonBack() {
        server();
        String ime = DeviceUtil.getDeviceImei();
        try {
            // The flag "O" on this device's IMEI makes the server treat the device as signed out,
            // so the tourist sign-in fails; the finally block sets "Y" back so the later tests run
            // on a normal device.
            StubServer.setDeviceFlag(ime, "O");
            LoginActivity login = openLogin();
            tap(login, R.id.txt_tourist);
            final TouristActivity tourist = follow(TouristActivity.class);
            type(tourist, R.id.edt_phone, "13900000073");
            tap(tourist, R.id.txt_get_code);
            type(tourist, R.id.edt_code, smsCode("13900000073"));
            tap(tourist, R.id.txt_exp);
            // An enabled button and a hidden progress view together show the failed attempt has
            // finished, so the toast is read only after that.
            waitUntil("the login button back", () -> tourist.findViewById(R.id.txt_exp).isEnabled()
                    && tourist.findViewById(R.id.progress).getVisibility() == View.GONE);
            assertEquals("请重新登录", lastToast());
            // An empty token shows the failed attempt stored nothing.
            assertTrue(SharedPreferenceUtils.getToken().isEmpty());
        } finally {
            StubServer.setDeviceFlag(ime, "Y");
        }
    }

    @Test
    public void registerByPhoneThenSignsInAutomatically() {
        // Registering is setPasswordByPhone through the tv_register link; for example 13900000072
        // is saved after the automatic login as "+8613900000072".
        setPasswordByPhone(openLogin(), R.id.tv_register, "13900000072", "Reg12345");
        assertFalse(SharedPreferenceUtils.getToken().isEmpty());
        assertEquals("+8613900000072", SharedPreferenceUtils.getSavedLoginUserAcount());
    }

    @Test
    public void forgotPasswordSetsANewOneThenSignsInWithIt() {
        // The account is registered with the old password first, so the forgot-password flow has
        // an existing password to replace.
        setPasswordByPhone(openLogin(), R.id.tv_register, "13900000073", "Old12345");
        setPasswordByPhone(openLogin(), R.id.tv_forgot, "13900000073", "New12345");
        // Both calls go straight to oauth/token with no token: the old password now gives an
        // invalid_grant body and the new one an access_token, which shows the reset replaced the
        // password.
        assertTrue(post(loginPath("13900000073", "Old12345"), null, "{}").contains("invalid_grant"));
        assertTrue(post(loginPath("13900000073", "New12345"), null, "{}").contains("access_token"));
    }

    @Test
    public void countryCodeIsSearchedAndPicked() {
        LoginActivity login = openLogin();
        tap(login, R.id.tv_country_code);
        CountryCodeActivity picker = follow(CountryCodeActivity.class);
        final ListView list = (ListView) picker.findViewById(R.id.lv_container);
        // The list has to hold more than two rows before the search, so the later wait for exactly
        // two rows can only pass because of the search.
        waitUntil("the country codes", () -> list.getCount() > 2);
        type(picker, R.id.id_search_editSearch, "香港");
        waitUntil("the search result", () -> list.getCount() == 2);
        // Of the two search results, the row at position 1 is clicked, and +852 is the code
        // expected from it.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The login screen shows the picked code only after the picker's result is handed back to
        // it.
        returnResult(login, picker);
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_country_code)).getText().toString());
    }

    @Test
    public void secondCheckAsksForAnSmsCodeWhenTheCompanyRequiresIt() {
        // Same steps as the other-device test; only the account, its mobile and the expected
        // question text differ.
        passSmsCheck("sunqi", "Sq123456", "13800000005", "为保障您的账户安全，我们将通过短信验证您的身份");
    }

    @Test
    public void signingInFromAnotherDeviceAsksForAnSmsCode() {
        passSmsCheck("lisi", "Ls123456", "13800000002", "您正在使用新手机或切换了账号登陆，为保障您的账户安全，我们将通过短信验证您的身份");
    }

    @Test
    public void anAccountWithoutMobileBindsOneBeforeSigningIn() {
        LoginActivity login = openLogin();
        signInWith(login, "chenjiu", "Cj123456");
        // An account with no mobile is sent to BindPhoneActivity instead of straight to the
        // pattern lock.
        BindPhoneActivity bind = follow(BindPhoneActivity.class);
        enterPhoneAndCode(bind, "13900000074");
        // Handing the bind result back to the login screen lets it finish the sign-in and start
        // the pattern lock.
        finishAndReturn(login, bind);
        follow(PatternLockActivity.class);
        // The staff detail, fetched with the new token, has to carry the bound mobile, which shows
        // the server stored it.
        String detail = post("i/api/staff/detail", SharedPreferenceUtils.getToken(), "{}");
        assertTrue(detail, detail.contains("\"mobile\":\"13900000074\""));
    }

    @Test
    public void theMobileIsChangedFromTheSettings() {
        setPasswordByPhone(openLogin(), R.id.tv_register, "13900000075", "Chg12345");
        // The settings screen is built directly and depends on the sign-in that setPasswordByPhone
        // just finished.
        SetingActivity settings = Robolectric.buildActivity(SetingActivity.class).setup().get();
        tap(settings, R.id.rlt_rebind_phone);
        LoginVerifyActivity verify = follow(LoginVerifyActivity.class);
        // The password set at registration is what LoginVerifyActivity checks before the mobile
        // can be rebound.
        type(verify, R.id.et_pwd, "Chg12345");
        tap(verify, R.id.btn_next);
        BindPhoneActivity bind = follow(BindPhoneActivity.class);
        enterPhoneAndCode(bind, "13900000076");
        finishAndReturn(verify, bind);
        assertTrue(verify.isFinishing());
        assertEquals("13900000076", SharedPreferenceUtils.getSavedLoginUserAcount());
        // After the rebind the new mobile signs in with the unchanged password.
        assertTrue(post(loginPath("13900000076", "Chg12345"), null, "{}").contains("access_token"));
    }

    /** Nothing in the app opens it; started by intent, it signs in through oauth/token like the login screen. */
    @Test
    public void srmLoginScreenSignsInLikeTheLoginScreen() {
        // Built directly, since nothing in the app starts this activity.
        SrmLoginActivity srm = Robolectric.buildActivity(SrmLoginActivity.class).setup().get();
        signInWith(srm, "zhaoliu", "Zl123456");
        follow(PatternLockActivity.class);
        assertFalse(SharedPreferenceUtils.getToken().isEmpty());
    }

    /**
     * Signs in with the account, waits for the identity-check dialog and compares its text to the
     * question, confirms it, and enters on DoubleCheckActivity the SMS code sent to the mobile. It
     * then hands the check's result back to the login screen and expects the pattern lock.
     */
    private static void passSmsCheck(String account, String password, String mobile, String question) {
        LoginActivity login = openLogin();
        signInWith(login, account, password);
        // The dialog appears only after the sign-in response arrives, so it is waited for rather
        // than read at once.
        waitUntil("the identity check", () -> ShadowDialog.getLatestDialog() != null);
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_content);
        assertEquals(question, content.getText().toString());
        confirmDialog();
        DoubleCheckActivity check = follow(DoubleCheckActivity.class);
        type(check, R.id.edt_code, smsCode(mobile));
        tap(check, R.id.txt_exp);
        // The login screen goes on to the pattern lock only once the check's result reaches it.
        finishAndReturn(login, check);
        follow(PatternLockActivity.class);
        assertFalse(SharedPreferenceUtils.getToken().isEmpty());
    }

    /** Register or forgot password: the phone and its code, the new password, the automatic login. */
    private static void setPasswordByPhone(LoginActivity login, int link, String mobile, String password) {
        tap(login, link);
        BindPhoneActivity bind = follow(BindPhoneActivity.class);
        enterPhoneAndCode(bind, mobile);
        // After the phone and its code, the bind screen leads to password setting in both the
        // register and the forgot flows.
        PasswordSettingActivity setting = follow(PasswordSettingActivity.class);
        type(setting, R.id.et_password, password);
        tap(setting, R.id.tv_ok);
        // Saving the password signs in automatically, so both flows end at the pattern lock.
        follow(PatternLockActivity.class);
    }

    /**
     * Shared by registering, resetting and binding: the number, the get-code tap, the code smsCode
     * gives for that number, then the confirm button.
     */
    private static void enterPhoneAndCode(BindPhoneActivity bind, String mobile) {
        type(bind, R.id.edt_phone, mobile);
        tap(bind, R.id.txt_get_code);
        type(bind, R.id.edt_code, smsCode(mobile));
        tap(bind, R.id.txt_exp);
    }

    private static String loginPath(String account, String password) {
        // Builds the password-grant query for a direct sign-in; the accounts and passwords these
        // tests pass hold only letters and digits and go in as they are.
        return "oauth/token?grant_type=password&username=" + account + "&password=" + password;
    }
}
