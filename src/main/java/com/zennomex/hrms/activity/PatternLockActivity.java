/*
 * Hosts a login check and a gesture pattern screen in one container and switches between them by
 * the ACTIVE_MODE extra. readIntent fills mode, the from-login flag, the password and the
 * need-login flag, and initFragment then adds both fragments and shows one of them. The
 * OnPatternResult callback moves from a passed check to pattern setup or change, or finishes in
 * login-only mode. A fingerprint dialog or the action sheet can bypass the pattern, and
 * onBackPressed and onActivityResult report an outcome to the caller.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.fragment.LoginVerifyFragment;
import com.zennomex.hrms.fragment.PatternLockFragment;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.ActionSheet;
import com.zennomex.hrms.view.DialogFingerprint;

public class PatternLockActivity extends BaseLoginActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private RelativeLayout rltTitle;
    private TextView txtTitle;
    private LoginVerifyFragment verifyFragment;
    private PatternLockFragment lockFragment;
    private int mode = 0;
    private boolean isFromLogin = false;
    private boolean needlogin = true;
    private String password;

    /**
     * Callers pass ACTIVE_MODE_LOGIN_ONLY to only verify the user. They get RESULT_LOGIN_ONLY_OK
     * after verification or RESULT_LOGIN_ONLY_FAILED on back.
     */
    public static final int ACTIVE_MODE_LOGIN_ONLY = 201;
    public static final int RESULT_LOGIN_ONLY_OK = 202;
    public static final int RESULT_LOGIN_ONLY_FAILED = 203;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_pattern_lock);
        // initBar runs first because showLogin, reached from initFragment, writes txtTitle.
        // readIntent must come before initFragment, which branches on mode and isFromLogin.
        initBar();
        readIntent(getIntent());
        initFragment();

        String account = SharedPreferenceUtils.getSavedLoginUserAcount();
        // Offers fingerprint unlock at once only in mode 1, when fingerprint is available and the
        // saved account has the fingerprint lock on.
        if(mode == PatternLockFragment.ACTIVE_MODE_VERIFY
           && Utils.isFingerprintEnable(PatternLockActivity.this)
                && SharedPreferenceUtils.getFingetprintLockStatus(account))
            openFingerVerify();

    }

    private void openFingerVerify() {
        DialogFingerprint dialogFingerprint = DialogFingerprint.newInstance(this,
                new DialogFingerprint.DialogListener() {
                    @Override
                    public void onFingerprintVerifySuccess() {
                        goMainPage(PatternLockActivity.this);
                    }

                    // Cancelling leaves the current screen in place.
                    @Override
                    public void onFingerprintVerifyCancel() {
                    }
                });
        dialogFingerprint.show();
    }

    private void readIntent(Intent intent) {
        mode = intent.getIntExtra("ACTIVE_MODE", PatternLockFragment.ACTIVE_MODE_NEW_PATTERN);
        isFromLogin = intent.getBooleanExtra(PasswordSettingActivity.LOCK_FROM_LOGIN,false);
        password = intent.getStringExtra(PasswordSettingActivity.PASSWORD);
        needlogin = intent.getBooleanExtra("NEED_LOGIN",true);
    }


    public interface OnPatternResult {
         void onLoginVerify();
    }

    /**
     * Passed to the verify fragment through setResult. When it runs, login-only mode returns
     * RESULT_LOGIN_ONLY_OK, mode 2 shows the pattern in mode 2, and any other mode shows it in
     * mode 0.
     */
    private OnPatternResult result = new OnPatternResult() {
        @Override
        public void onLoginVerify() {
            if (mode == ACTIVE_MODE_LOGIN_ONLY) {
                setResult(RESULT_LOGIN_ONLY_OK);
                finish();
            } else if(mode == PatternLockFragment.ACTIVE_MODE_MODIFY){
                txtTitle.setText("修改手势密码");
                showPatternLock(PatternLockFragment.ACTIVE_MODE_MODIFY);
            }else {
                txtTitle.setText("设置手势密码");
                showPatternLock(PatternLockFragment.ACTIVE_MODE_NEW_PATTERN);
            }
        }
    };

    private void initFragment() {
        lockFragment = (PatternLockFragment) getSupportFragmentManager()
                .findFragmentByTag("lockFragment");
        verifyFragment = (LoginVerifyFragment) getSupportFragmentManager()
                .findFragmentByTag("verifyFragment");

        // Both fragments sit in the same container, so the show and hide transactions below decide
        // which one is visible. Fragments restored with saved state are reused.
        if (lockFragment == null || verifyFragment == null) {
            lockFragment = PatternLockFragment.newInstance();
            verifyFragment = LoginVerifyFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_container, lockFragment, "lockFragment")
                    .add(R.id.fl_container, verifyFragment, "verifyFragment")
                    .commit();
        }



        // Mode 0 opened from login goes straight to pattern setup. Mode 0 otherwise, mode 2 and
        // login-only mode verify first. Any other mode, such as 1, shows the pattern in mode 1
        // without a check.
        if (mode == PatternLockFragment.ACTIVE_MODE_NEW_PATTERN) {
            if (isFromLogin) {
                showPatternLock(mode);
            } else {
                showLogin();
                verifyFragment.setResult(result);
            }
        } else if(mode == PatternLockFragment.ACTIVE_MODE_MODIFY)
        {
            showLogin();
            verifyFragment.setResult(result);
        } else if(mode == ACTIVE_MODE_LOGIN_ONLY)
        {
            showLogin();
            verifyFragment.setResult(result);
        } else
            showPatternLock(PatternLockFragment.ACTIVE_MODE_VERIFY);

    }

    /**
     * The parameter shadows the mode field, so the fragment gets the requested mode while the
     * field keeps the intent's value.
     */
    private void showPatternLock(int mode) {
        lockFragment.setMode(mode);
        lockFragment.setIntentExtra(isFromLogin, password,needlogin);
        getSupportFragmentManager()
                .beginTransaction()
                .show(lockFragment)
                .hide(verifyFragment)
                .commit();
    }

    private void showLogin() {
        txtTitle.setText("身份验证");
        lockFragment.setMode(mode);
        getSupportFragmentManager()
                .beginTransaction()
                .hide(lockFragment)
                .show(verifyFragment)
                .commit();
    }

    private void initBar() {
        setStatusBar(true);

        View mStatusBarView = findViewById(R.id.id_statusbar_view);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }

        LinearLayout.LayoutParams mStatusBarViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);

        txtTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.img_back).setOnClickListener(this);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        rltTitle = (RelativeLayout)findViewById(R.id.rlt_bar);
    }

    /**
     * Logs in with the saved account and the password stored for lock use; the progress bar shows
     * until loginSuccess or loginError hides it.
     */
    public void startLogin() {
        progressBar.setVisibility(View.VISIBLE);
        String account = SharedPreferenceUtils.getSavedLoginUserAcount();
        super.startLogin(account, SharedPreferenceUtils.getUserPasswordForLock(account));
    }

    @Override
    public void loginError(int code, String... msg) {
        progressBar.setVisibility(View.GONE);
        super.loginError(code, msg);
    }

    @Override
    public void loginSuccess() {
        progressBar.setVisibility(View.GONE);
        super.loginSuccess();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        if (mode == ACTIVE_MODE_LOGIN_ONLY) {
            setResult(RESULT_LOGIN_ONLY_FAILED);
        } else {
            setResult(PatternLockFragment.canceledResult);
        }
        super.onBackPressed();
    }

    public void showActionSheetMethod() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet menuView = new ActionSheet(this);
        menuView.setTitle("请选择登录方式");
        menuView.setCancelButtonTitle("取消");// before add items
        final boolean isFingerPrint = SharedPreferenceUtils.
                getFingetprintLockStatus(SharedPreferenceUtils.
                getSavedLoginUserAcount());
        // Item positions depend on this list: with the fingerprint lock on, 0 is fingerprint and 1
        // is password login; otherwise the only item, 0, is password login.
        if (isFingerPrint) {
            menuView.addItems("指纹解锁登录", "用户名密码登录");
        } else
            menuView.addItems("用户名密码登录");

        menuView.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                switch (itemPosition) {
                    case 0:
                        if (isFingerPrint)
                            goFingerPrintPage();
                        else
                            goLoginPage();
                        break;
                    case 1:
                        goLoginPage();
                        break;
                }
            }
        });
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    private void goFingerPrintPage() {
        openFingerVerify();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 forwards the child's result code to this activity's caller and closes without
        // a transition; request 300 opens the main page.
        if (requestCode == 2) {
            setResult(resultCode);
            finish();
            this.overridePendingTransition(0, 0);
        }else if(requestCode == 300){
            goMainPage(PatternLockActivity.this);
        }
    }

    /**
     * Overwrites the saved password with an empty string and opens LoginActivity. finishAffinity
     * then closes this activity together with those below it in the task that share its affinity.
     */
    public void goLoginPage() {
        SharedPreferenceUtils.saveUserPass("");
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void goMainPage(Context context) {
        super.goMainPage(context);
    }
}
