/*
 * Runs the account-and-password login screen: it checks both fields as the user types, hands them
 * to the inherited startLogin, and reacts to the base class's callbacks (loginSuccess, loginError,
 * onBindMobile, onDoubleCheck, onUnSignUp). After a successful login it either opens MainActivity
 * directly or, when app data is not yet initialised, first runs lock setup (fingerprint, else
 * pattern) and then AppInitActivity. Request codes passed to startActivityForResult drive each of
 * these steps in onActivityResult. The password typed at login is kept in a field so the lock
 * screens can receive it, and the static IS_IN_LOGIN_ACTIVITY flag tracks whether this screen is
 * in the foreground.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.MaintainBeanBiz;
import com.zennomex.hrms.fragment.PatternLockFragment;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cache.ACache;
import com.zennomex.hrms.view.DialogMaintain;
import com.zennomex.hrms.view.TipDialog;

public class LoginActivity extends BaseLoginActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.id_login_tv_login)
    TextView mTvLogin;
    @BindView(R.id.id_login_edit_name)
    EditText mEditAcount;
    @BindView(R.id.id_login_edit_pass)
    EditText mEditPasswd;
    @BindView(R.id.id_login_cancel_acount)
    ImageView mImAcountCancel;
    @BindView(R.id.id_login_cancel_passwd)
    ImageView mImPassCancel;
    @BindView(R.id.id_login_progressbar)
    ProgressBar mProLoading;
    @BindView(R.id.txt_tourist)
    TextView txtTourist;
    @BindView(R.id.ckb_remember_password)
    CheckBox ckbRememberPass;
    @BindView(R.id.rlt_ckb_remember_password)
    RelativeLayout rltRememberPass;
    @BindView(R.id.cb_pwd_visible)
    CheckBox cbPwdVisible;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_forgot)
    TextView tvForgot;
    @BindView(R.id.tv_country_code)
    TextView tvCountryCode;
    @BindView(R.id.tv_login_by_phone)
    TextView tvLoginByPhone;
    private TextWatcher mEditPassWacher;
    private TextWatcher mEditAcountWacher;
    /**
     * Set by the two TextWatchers; the login button is enabled only while both this and
     * validAccount are true.
     */
    private boolean validAccount = false;
    private boolean validPassword = false;
    /**
     * Blocks the tourist entry when true; the shown code only ever assigns it false, after a
     * failed data initialisation.
     */
    private boolean mHaslogin;
    /**
     * Maintenance JSON read from the "MAINTAIN_RESPONSE" extra; when it is null, updateView shows
     * no maintenance dialog.
     */
    private String maintainInfo;

    /**
     * AppInitActivity answers this request with the literal result codes 2 (success) and 3
     * (failure), not with the constants below.
     */
    private static final int REQUEST_CODE_INIT                   = 2;
    private static final int REQUEST_CODE_BIND_MOBILE            = 3;
    /**
     * Bind and double-check results share the values 1 and 2. They cannot be confused because
     * onActivityResult checks the request code before the result code.
     */
    public  static final int RESULT_CODE_BIND_SUCCESS            = 1;
    public  static final int RESULT_CODE_BIND_FAILE              = 2;
    private static final int REQUEST_CODE_DOUBLE_CHECK           = 4;
    public  static final int RESULT_CODE_DOUBLE_CHECK_SUCCESS    = 1;
    public  static final int RESULT_CODE_DOUBLE_CHECK_FAILE      = 2;
    private static final int REQUEST_SET_LOCK                    = 17;
    /**
     * Extra keys that the lock-setup screens receive: LOCK_FROM_LOGIN carries true, and PASSWORD
     * carries the password typed at login.
     */
    public  static final String PASSWORD = "password";

    private static final String VIEW_X  = "VIEW_X";
    private static final String VIEW_Y  = "VIEW_Y";
    public static final String LOCK_FROM_LOGIN = "fromlogin";

    private static final String TAG  = LoginActivity.class.getName();

    /**
     * True from onCreate or onResume until onPause.
     */
    public static boolean IS_IN_LOGIN_ACTIVITY = false;
    /**
     * Clears the cache and the stored token, erases the saved password unless "remember password"
     * is on, stops push delivery, and then opens a new login screen. finishAffinity closes the
     * calling activity together with the activities below it that share its task affinity.
     */
    public static void logout(Activity activity) {
        ACache.get(Utils.getContext()).clear();
        SharedPreferenceUtils.clearToken();
        if (!SharedPreferenceUtils.getRememberPassword()) {
            SharedPreferenceUtils.saveUserPass("");
        }
        JPushInterface.stopPush(activity.getApplicationContext());

        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finishAffinity();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the base class initialises.
        IS_IN_LOGIN_ACTIVITY = true;
        super.onCreate(savedInstanceState);
        if (SharedPreferenceUtils.getIsTouristMode()) {
            SharedPreferenceUtils.setIsTouristMode(false);
        }
        // The boolean resource phone_login picks the layout. Both layouts need every bound view
        // id, because the generated binding throws when a required view is missing.
        if (Utils.getBoolean(R.bool.phone_login)) {
            setContentView(R.layout.layout_aty_login);
        } else {
            setContentView(R.layout.layout_aty_login_account);
        }
        //清空ACache
        ACache.get(Utils.getContext()).clear();

        // The order matters. readIntent must fill maintainInfo before updateView reads it, bind
        // must set the view fields before updateView uses them, and updateView must create the
        // watchers before initEvent registers them.
        readIntent();
        ButterKnife.bind(this);
        updateView();
        initEvent();
    }

    private void readIntent() {
        maintainInfo = getIntent().getStringExtra("MAINTAIN_RESPONSE");
    }

    @Override
    protected void onResume() {
        IS_IN_LOGIN_ACTIVITY = true;
        super.onResume();
        // The watchers are registered again on every resume, in addition to the registration made
        // in initEvent.
        mEditAcount.addTextChangedListener(mEditAcountWacher);
        mEditPasswd.addTextChangedListener(mEditPassWacher);
    }

    private void updateView() {
        if (maintainInfo != null) {
            // Parses the maintenance JSON and shows only its description text in the dialog.
            String maintainDescribe = new MaintainBeanBiz().pareJson(maintainInfo).getMaintainDescribe();
            DialogMaintain.DialogSample.showMaintainDialog(this, maintainDescribe);
        }

        ckbRememberPass.setChecked(SharedPreferenceUtils.getRememberPassword());

        //初始化TextWatcher
        mEditAcountWacher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The account is trimmed, so "   " gives length 0, which hides the clear icon and
                // blocks login.
                int length = s.toString().trim().length();
                mImAcountCancel.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
                validAccount = length > 0;
                mTvLogin.setEnabled(validPassword && validAccount);
            }
        };
        mEditPassWacher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password is not trimmed and needs at least 6 characters: "abc12" keeps login
                // disabled, while "abc123" enables it once the account is valid.
                int length = s.length();
                mImPassCancel.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
                validPassword = length >= 6;
                mTvLogin.setEnabled(validPassword && validAccount);
            }
        };
    }

    private void initEvent() {
        mTvLogin.setOnClickListener(this);
        mEditAcount.addTextChangedListener(mEditAcountWacher);
        mEditPasswd.addTextChangedListener(mEditPassWacher);
        mImAcountCancel.setOnClickListener(this);
        mImPassCancel.setOnClickListener(this);
        txtTourist.setOnClickListener(this);
        rltRememberPass.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgot.setOnClickListener(this);
        tvLoginByPhone.setOnClickListener(this);
        cbPwdVisible.setOnCheckedChangeListener(this);


        // Restores the last account and, when "remember password" is on, the saved password. The
        // watchers are already registered, so these setText calls update the validity flags and
        // the login button.
        String savedLoginUserAccount = SharedPreferenceUtils.getSavedLoginUserAcount();
        if (!StringUtils.isEmpty(savedLoginUserAccount)) {
            // Removes every occurrence of the stored country code; for example, a saved "+11234"
            // with code "+1" becomes "1234".
            savedLoginUserAccount = savedLoginUserAccount.replace(SharedPreferenceUtils.getCountryCode(), "");
            mEditAcount.setText(savedLoginUserAccount);
            if (SharedPreferenceUtils.getRememberPassword()) {
                mEditPasswd.setText(SharedPreferenceUtils.getSavedUserPass());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_login_cancel_acount:
                // Clearing the text also runs the account watcher, which marks the account invalid
                // and disables login.
                mEditAcount.setText("");
                mImAcountCancel.setVisibility(View.GONE);
                break;
            case R.id.id_login_cancel_passwd:
                mEditPasswd.setText("");
                mImPassCancel.setVisibility(View.GONE);
                break;
            case R.id.tv_register:
                openRegisterOrPwdForgot(true, null);
                break;
            case R.id.tv_forgot:
                openRegisterOrPwdForgot(false, null);
                break;
            case R.id.rlt_ckb_remember_password:
                // Stores the negation of the current checkbox state first and then flips the box,
                // so the preference and the checkbox end up equal.
                SharedPreferenceUtils.setRememberPassword(!ckbRememberPass.isChecked());
                ckbRememberPass.setChecked(!ckbRememberPass.isChecked());
                break;
            case R.id.id_login_tv_login:
                Login();
                break;
            case R.id.txt_tourist:
                // The tourist screen opens only while mHaslogin is false.
                if (!mHaslogin) {
                    Intent intent = new Intent(this, TouristActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_login_by_phone:
                Intent intentToPhone = new Intent(this, LoginByPhoneActivity.class);
                startActivity(intentToPhone);
                // Finishing here means Back from the phone-login screen does not return to this
                // screen.
                finish();
                break;
        }
    }

    @Override
    protected void onUnSignUp() {
        // Called for an account that has not been activated. Confirming the dialog opens
        // registration with the typed account prefilled as the phone number.
        new TipDialog.Builder(this)
                .setTitle(getString(R.string.tip))
                .setContent(getString(R.string.no_activate_tip))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openRegisterOrPwdForgot(true, mEditAcount.getText().toString());
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Both flows open BindPhoneActivity. EXTRA_ACTION selects ACTION_REGISTER or ACTION_FORGOT,
     * and a phone number is attached only for registration and only when it is not null.
     */
    private void openRegisterOrPwdForgot(boolean isRegister, @Nullable String registerPhone) {
        Intent intent = new Intent(this, BindPhoneActivity.class);
        if (isRegister) {
            intent.putExtra("EXTRA_WINDOW_TITLE", "新用户注册");
        } else {
            intent.putExtra("EXTRA_WINDOW_TITLE", "输入手机号");
        }

        if (isRegister) {
            if (registerPhone != null) {
                intent.putExtra("EXTRA_PHONE", registerPhone);
            }
        }

        if (isRegister) {
            intent.putExtra("EXTRA_ACTION", "ACTION_REGISTER");
        } else {
            intent.putExtra("EXTRA_ACTION", "ACTION_FORGOT");
        }

        startActivity(intent);

    }

    @Override
    protected void onBindMobile(String token) {
        super.onBindMobile(token);
        Intent intent = new Intent(this,BindPhoneActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("username", mEditAcount.getText().toString().trim());
        intent.putExtra("EXTRA_ACTION", "ACTION_DEFAULT");
        startActivityForResult(intent,REQUEST_CODE_BIND_MOBILE);
    }

    @Override
    protected void onDoubleCheck(String phone, String token, int type) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        String content;
        // The type chooses between two message texts; every other type value gets the longer
        // message.
        if (type == DoubleCheckActivity.TYPE_DOUBLE_CHECK) {
            content = "为保障您的账户安全，我们将通过短信验证您的身份";
        } else {
            content = "您正在使用新手机或切换了账号登陆，为保障您的账户安全，我们将通过短信验证您的身份";
        }

        TipDialog dialog = builder.setTitle("身份验证")
                .setContent(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The phone, token and type are passed to DoubleCheckActivity, whose
                        // result returns under REQUEST_CODE_DOUBLE_CHECK.
                        Intent intent = new Intent(LoginActivity.this,DoubleCheckActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("token", token);
                        intent.putExtra("type", type);
                        startActivityForResult(intent, REQUEST_CODE_DOUBLE_CHECK);

                        dialogInterface.dismiss();
                    }
                }).create();
        // The dialog cannot be dismissed by Back or by touching outside it, so its confirm button
        // is the only way to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Captured in Login and later forwarded to the fingerprint and pattern setup screens under the
     * PASSWORD key.
     */
    String password;


    /**
     * Disables the button and shows progress until the base class calls loginError or
     * loginSuccess, which both undo these two changes.
     */
    private void Login() {
        password = mEditPasswd.getText().toString();
        mTvLogin.setEnabled(false);
        mProLoading.setVisibility(View.VISIBLE);
        startLogin(mEditAcount.getText().toString(), password);
    }

    @Override
    public void loginError(int code, String... msg) {
        mProLoading.setVisibility(View.GONE);
        mTvLogin.setEnabled(true);
        super.loginError(code, msg);
    }

    @Override
    public void loginSuccess() {
        mProLoading.setVisibility(View.GONE);
        mTvLogin.setEnabled(true);

        // Stores the country code currently shown on screen for later logins.
        SharedPreferenceUtils.setCountryCode(tvCountryCode.getText().toString());

        // If app data is not initialised: lock setup, then initialisation, then the main page.
        // Otherwise the main page opens at once.
        if (!SharedPreferenceUtils.getIsInitAPPS()) {
            //如果数据没有初始化，先设置锁再走初始化流程
            setLock();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            SharedPreferenceUtils.setIsTouristMode(false);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e(TAG, requestCode+"--"+resultCode);
        // Dispatches on request and result together. For example, a successful fingerprint setup
        // calls goInitApps; AppInitActivity then returns 2, which calls goMainPage.
        if (requestCode == REQUEST_CODE_INIT && resultCode == 2) {
            //数据初始化成功
            goMainPage();
        } else if(requestCode == REQUEST_CODE_INIT && resultCode == 3) {
            // A failed initialisation hides the progress bar and leaves the user on this screen.
            Toast.makeText(this, "数据初始化失败", Toast.LENGTH_SHORT).show();
            mHaslogin = false;
            mProLoading.setVisibility(View.GONE);
        } else if (requestCode == REQUEST_CODE_BIND_MOBILE && resultCode == RESULT_CODE_BIND_SUCCESS) {
            //绑定手机号成功
            loginSuccess();
        } else if (requestCode == REQUEST_CODE_BIND_MOBILE && resultCode == RESULT_CODE_BIND_FAILE) {
            //绑定手机号失败
            int code = data.getIntExtra("code",0);
            // Failure results carry a "code" int (default 0) and a "msg" string array, which are
            // passed on to loginError.
            String[] msg = data.getStringArrayExtra("msg");
            loginError(code, msg);
        } else if (requestCode == REQUEST_CODE_DOUBLE_CHECK && resultCode == RESULT_CODE_DOUBLE_CHECK_SUCCESS) {
            //二次验证成功
            loginSuccess();
        } else if (requestCode == REQUEST_CODE_DOUBLE_CHECK && resultCode == RESULT_CODE_DOUBLE_CHECK_FAILE) {
            //二次验证失败
            int code = data.getIntExtra("code", 0);
            String[] msg = data.getStringArrayExtra("msg");
            loginError(code, msg);
        } else if (requestCode == REQUEST_SET_LOCK && resultCode == FingerprintActivity.RESULT_OPEN_FINGERPRINT_SUCCESS) {
            // If fingerprint setup reports an error, the next branch falls back to pattern setup.
            // Both a new pattern and a cancelled pattern continue to initialisation.
            goInitApps();
        } else if (requestCode == REQUEST_SET_LOCK && resultCode == FingerprintActivity.RESULT_OPEN_FINGERPRINT_ERROR) {
            //设置手势密码
            goSetPatternPage();
        } else if (requestCode == REQUEST_SET_LOCK && resultCode == PatternLockFragment.RESULT_PATTERN_NEW_OK) {
            //手势密码设置成功
            goInitApps();
        } else if (requestCode == REQUEST_SET_LOCK && resultCode == PatternLockFragment.RESULT_PATTERN_NEW_FAILED) {
            //手势密码取消设置
            goInitApps();
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            //选择国家和地区代码返回
            String countryCode = data.getStringExtra("param2");
            // Request code 5 comes from onSelectCountryCode. The chosen code is returned in the
            // "param2" extra.
            tvCountryCode.setText(countryCode);
        }
    }

    /**
     * Its result is handled by the REQUEST_CODE_INIT branches of onActivityResult.
     */
    private void goInitApps() {
        Intent intent = new Intent(this, AppInitActivity.class);
        startActivityForResult(intent, REQUEST_CODE_INIT);
    }

    /**
     * Clears tourist mode before opening the main page, and finishes this screen so Back does not
     * return to it.
     */
    private void goMainPage() {
        Intent intent = new Intent(this, MainActivity.class);
        SharedPreferenceUtils.setIsTouristMode(false);
        startActivity(intent);
        finish();
    }

    /**
     * Fingerprint and pattern setup share REQUEST_SET_LOCK, so their results are told apart only
     * by the result code.
     */
    private void goSetFingerPrintPage() {
        Intent intent = new Intent(this, FingerprintActivity.class);
        intent.putExtra("action", FingerprintActivity.ACTION_OPEN_FINGERPRINT);
        intent.putExtra(LOCK_FROM_LOGIN, true);
        intent.putExtra(PASSWORD, password);
        startActivityForResult(intent, REQUEST_SET_LOCK);
    }

    private void goSetPatternPage() {
        Intent intent = new Intent(this, PatternLockActivity.class);
        intent.putExtra("ACTIVE_MODE", PatternLockFragment.ACTIVE_MODE_NEW_PATTERN);
        intent.putExtra(LOCK_FROM_LOGIN, true);
        intent.putExtra(PASSWORD, password);
        startActivityForResult(intent, REQUEST_SET_LOCK);
    }

    private void setLock() {
        // Fingerprint setup is offered when Utils reports it available; otherwise pattern setup
        // opens directly.
        if (Utils.isFingerprintEnable(this)) {
            goSetFingerPrintPage();
        } else {
            goSetPatternPage();
        }
    }

    @OnClick(R.id.tv_country_code)
    public void onSelectCountryCode() {
        // The request code 5 here must match the country-code branch in onActivityResult.
        CountryCodeActivity.startActivity(this, "选择国家和地区代码", 5);
    }

    @Override
    public void onBackPressed() {
        // Hides the progress bar before the default Back handling.
        mProLoading.setVisibility(View.GONE);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared after super.onPause, so the flag turns false when the screen leaves the
        // foreground.
        IS_IN_LOGIN_ACTIVITY = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watchers registered in initEvent and onResume.
        mEditAcount.removeTextChangedListener(mEditAcountWacher);
        mEditPasswd.removeTextChangedListener(mEditPassWacher);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.getId() == R.id.cb_pwd_visible) {
            // Switches between plain and masked text classes; setSelection then puts the cursor at
            // the end of the password after the input type changes.
            mEditPasswd.setInputType(isChecked ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
            mEditPasswd.setSelection(mEditPasswd.length());
        }
    }
}
