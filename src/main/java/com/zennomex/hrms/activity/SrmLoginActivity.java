/*
 * Runs the sign-in screen: it pre-fills saved credentials, enables the login button only when both
 * fields are non-empty, and starts the inherited login call. Each login outcome leads into a chain
 * of child activities tracked by request codes: phone binding, SMS double check, lock setup
 * (fingerprint or pattern), then app initialisation, and finally the main screen. The account and
 * password watchers share the validAccount and validPassword flags to decide whether login is
 * enabled. The password typed at login is kept in a field so the lock setup pages can receive it.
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

import io.rong.imkit.RongIM;

public class SrmLoginActivity extends BaseLoginActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = LoginActivity.class.getName();

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell which
     * child activity returned.
     */
    private static final int REQUEST_CODE_INIT = 2;
    private static final int REQUEST_CODE_BIND_MOBILE = 3;
    private static final int REQUEST_CODE_DOUBLE_CHECK = 4;
    private static final int REQUEST_SET_LOCK = 17;

    /**
     * Public so child activities can return them. Bind and double-check results share the values 1
     * and 2, and only the request code tells them apart.
     */
    public static final int RESULT_CODE_BIND_SUCCESS = 1;
    public static final int RESULT_CODE_BIND_FAILE = 2;
    public static final int RESULT_CODE_DOUBLE_CHECK_SUCCESS = 1;
    public static final int RESULT_CODE_DOUBLE_CHECK_FAILE = 2;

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

    /**
     * Set by the text watchers; login is enabled only when both flags are true.
     */
    private boolean validAccount = false;
    private boolean validPassword = false;

    /**
     * When true, the tourist entry is ignored; an init failure resets it to false.
     */
    private boolean mHaslogin;

    private TextWatcher mEditAcountWacher;
    private TextWatcher mEditPassWacher;
    private String maintainInfo;
    public static final String LOCK_FROM_LOGIN = "fromlogin";
    public static final String PASSWORD = "password";
    /**
     * Captured in Login() and forwarded as the PASSWORD extra to the fingerprint and pattern lock
     * pages.
     */
    String password;

    /**
     * Clears the local cache, the token and the saved password, logs out of RongIM and stops
     * JPush. It then opens the login screen, and finishAffinity closes the caller and the
     * activities below it in its task, so back cannot return to signed-in screens.
     */
    public static void logout(Activity context) {
        ACache.get(Utils.getContext()).clear();
        SharedPreferenceUtils.clearToken();
        SharedPreferenceUtils.saveUserPass("");
        RongIM.getInstance().logout();
        //极光推送  注销
        JPushInterface.stopPush(context.getApplicationContext());
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        context.finishAffinity();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aty_login_srm);
        // Clears the cached data on every creation of this screen, not only on logout.
        ACache.get(Utils.getContext()).clear();
        // The order matters: readIntent must fill maintainInfo before updateView reads it, bind
        // must assign the views before updateView touches them, and updateView must build the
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
        super.onResume();
        mEditAcount.addTextChangedListener(mEditAcountWacher);
        mEditPasswd.addTextChangedListener(mEditPassWacher);
    }

    private void updateView() {

        // The maintenance dialog appears only when the launching intent carried a
        // MAINTAIN_RESPONSE extra; its JSON is parsed to pull out the description text.
        if (maintainInfo != null) {
            String des = new MaintainBeanBiz().pareJson(maintainInfo).getMaintainDescribe();
            DialogMaintain.DialogSample.showMaintainDialog(this, des);
        }
        // The checkbox starts from the stored remember-password preference.
        ckbRememberPass.setChecked(SharedPreferenceUtils.getRememberPassword());
        mEditAcountWacher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty account shows the clear icon. The icon is hidden again in
                // afterTextChanged, not here. For example, account "a" with an empty password
                // leaves validPassword false, so login stays disabled.
                if (!StringUtils.isEmpty(s.toString())) {
                    mImAcountCancel.setVisibility(View.VISIBLE);
                    validAccount = true;
                } else {
                    validAccount = false;
                }
                mTvLogin.setEnabled(validPassword && validAccount ? true : false);
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (StringUtils.isEmpty(mEditAcount.getText().toString())) {
                    mImAcountCancel.setVisibility(View.GONE);
                }
            }
        };

        mEditPassWacher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils.isEmpty(s.toString())) {
                    mImPassCancel.setVisibility(View.VISIBLE);
                    validPassword = true;
                } else {
                    validPassword = false;
                }
                mTvLogin.setEnabled(validPassword && validAccount ? true : false);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the field itself rather than s; both refer to the same password text.
                if (StringUtils.isEmpty(mEditPasswd.getText().toString())) {
                    mImPassCancel.setVisibility(View.GONE);
                }
            }
        };
    }


    private void initEvent() {
        mTvLogin.setOnClickListener(this);
        // The watchers are registered before the saved credentials are filled in below, so that
        // setText fires them, shows the clear icons and enables login.
        mEditAcount.addTextChangedListener(mEditAcountWacher);
        mEditPasswd.addTextChangedListener(mEditPassWacher);
        mImAcountCancel.setOnClickListener(this);
        mImPassCancel.setOnClickListener(this);
        txtTourist.setOnClickListener(this);
        rltRememberPass.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgot.setOnClickListener(this);
        cbPwdVisible.setOnCheckedChangeListener(this);
        // A stored password is restored only when a saved account exists; an empty account leaves
        // both fields blank.
        String account = SharedPreferenceUtils.getSavedLoginUserAcount();
        if (!StringUtils.isEmpty(account)) {
            mEditAcount.setText(account);
            mEditPasswd.setText(SharedPreferenceUtils.getSavedUserPass());
        }
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.id_login_tv_login:
                //登录按钮
                Login();
                break;
            case R.id.id_login_cancel_acount:
                //清除账号
                mEditAcount.setText("");
                mImAcountCancel.setVisibility(View.GONE);
                break;
            case R.id.id_login_cancel_passwd:
                //清除密码
                mEditPasswd.setText("");
                mImPassCancel.setVisibility(View.GONE);
                break;
            case R.id.txt_tourist:
                // Tourist mode is skipped while mHaslogin is true.
                if (mHaslogin) {
                    return;
                }
                Intent intent = new Intent(this, TouristActivity.class);
                startActivity(intent);
                break;
            case R.id.rlt_ckb_remember_password:
                // Stores the negation of the current state before flipping the box, so the stored
                // preference matches the new state. For example, checked true stores false and
                // then unchecks the box.
                SharedPreferenceUtils.setRememberPassword(!ckbRememberPass.isChecked());
                ckbRememberPass.setChecked(ckbRememberPass.isChecked() ? false : true);
                break;
            case R.id.tv_register:
                openRegisterOrPwdForgot(true);
                break;
            case R.id.tv_forgot:
                openRegisterOrPwdForgot(false);
                break;
            default:
                break;
        }
    }

    /**
     * 打开注册/找回密码页面
     */
    private void openRegisterOrPwdForgot(boolean isRegister) {
        // Register and forgot-password share BindPhoneActivity and differ only in the EXTRA_ACTION
        // and title extras. No result is expected back.
        Intent intent = new Intent(this, BindPhoneActivity.class);
        if (isRegister) {
            intent.putExtra("EXTRA_WINDOW_TITLE", "新用户注册");
            intent.putExtra("EXTRA_ACTION", "ACTION_REGISTER");
        } else {
            intent.putExtra("EXTRA_WINDOW_TITLE", "输入手机号");
            intent.putExtra("EXTRA_ACTION", "ACTION_FORGOT");
        }
        startActivity(intent);
    }

    @Override
    protected void onBindMobile(String token) {
        super.onBindMobile(token);
        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("EXTRA_ACTION", "ACTION_DEFAULT");
        startActivityForResult(intent, REQUEST_CODE_BIND_MOBILE);
    }

    @Override
    protected void onDoubleCheck(String phone, String token, int type) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        String content = type == DoubleCheckActivity.TYPE_DOUBLE_CHECK ? "为保障您的账户安全，我们将通过短信验证您的身份" : "您正在使用新手机或切换了账号登陆，为保障您的账户安全，我们将通过短信验证您的身份";
        builder.setTitle("身份验证")
                .setContent(content)
                .setPositiveButton("确定", (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                    Intent intent = new Intent(SrmLoginActivity.this, DoubleCheckActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("token", token);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, REQUEST_CODE_DOUBLE_CHECK);
                    dialogInterface.dismiss();
                });
        TipDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void Login() {
        // The password is kept in a field for the lock pages. The button is disabled and the
        // progress bar shown until loginError or loginSuccess resets them.
        password = mEditPasswd.getText().toString();
        mTvLogin.setEnabled(false);
        mProLoading.setVisibility(View.VISIBLE);
        startLogin(mEditAcount.getText().toString(), password);
    }

    @Override
    public void loginError(int code, String... msg) {
        // Restores the button and progress bar first, then lets the base class handle the code and
        // messages.
        mProLoading.setVisibility(View.GONE);
        mTvLogin.setEnabled(true);
        super.loginError(code, msg);
    }

    @Override
    public void loginSuccess() {
        mProLoading.setVisibility(View.GONE);
        mTvLogin.setEnabled(true);
        // On the first run (apps not yet initialised), the lock setup and init chain runs first;
        // otherwise the main screen opens directly and this screen finishes.
        if (!SharedPreferenceUtils.getIsInitAPPS()) {
            setLock();
        } else {
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e(TAG, requestCode + ("--") + resultCode);
        // The init results 2 and 3 are compared as literals rather than through named constants.
        if (requestCode == REQUEST_CODE_INIT && resultCode == 2) {
            //初始化成功
            goMainPage();
        } else if (requestCode == REQUEST_CODE_INIT && resultCode == 3) {
            //初始化失败
            Toast.makeText(this, "数据初始化失败", Toast.LENGTH_SHORT).show();
            mHaslogin = false;
            mProLoading.setVisibility(View.GONE);
        } else if (requestCode == REQUEST_CODE_BIND_MOBILE && resultCode == RESULT_CODE_BIND_SUCCESS) {
            //绑定成功
            loginSuccess();
        } else if (requestCode == REQUEST_CODE_BIND_MOBILE && resultCode == RESULT_CODE_BIND_FAILE) {
            //绑定失败
            int code = data.getIntExtra("code", 0);
            String[] msg = data.getStringArrayExtra("msg");
            loginError(code,msg);
        } else if (requestCode == REQUEST_CODE_DOUBLE_CHECK && resultCode == RESULT_CODE_DOUBLE_CHECK_SUCCESS) {
            //短信验证成功
            loginSuccess();
        } else if (requestCode == REQUEST_CODE_DOUBLE_CHECK && resultCode == RESULT_CODE_DOUBLE_CHECK_FAILE) {
            //短信验证失败
            int code = data.getIntExtra("code", 0);
            String[] msg = data.getStringArrayExtra("msg");
            loginError(code,msg);
        } else if (requestCode == REQUEST_SET_LOCK && resultCode == FingerprintActivity.RESULT_OPEN_FINGERPRINT_SUCCESS) {
            goInitApps();
        } else if (requestCode == REQUEST_SET_LOCK && resultCode == FingerprintActivity.RESULT_OPEN_FINGERPRINT_ERROR) {
            goSetPatternPage();
        } else if (requestCode == REQUEST_SET_LOCK && resultCode == PatternLockFragment.RESULT_PATTERN_NEW_OK) {
            goInitApps();
        } else if (requestCode == REQUEST_SET_LOCK && resultCode == PatternLockFragment.RESULT_PATTERN_NEW_FAILED) {
            goInitApps();
        }
    }

    private void goInitApps() {
        // Uses REQUEST_CODE_INIT, so AppInitActivity's result decides between the main page and
        // the init-failure toast.
        Intent intent = new Intent(this, AppInitActivity.class);
        startActivityForResult(intent, REQUEST_CODE_INIT);
    }

    private void goMainPage() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Fingerprint and pattern setup both report under REQUEST_SET_LOCK, so onActivityResult
     * handles them in the same branches.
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
        // The fingerprint page is used when the device reports fingerprint as available; otherwise
        // the pattern lock is used.
        if (Utils.isFingerprintEnable(this)) {
            goSetFingerPrintPage();
        } else {
            goSetPatternPage();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the spinner before the default back handling, in case a login is in progress.
        mProLoading.setVisibility(View.GONE);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watchers registered for the two fields.
        mEditAcount.removeTextChangedListener(mEditAcountWacher);
        mEditPasswd.removeTextChangedListener(mEditPassWacher);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_pwd_visible) {
            // Switches between visible text and masked password input. setSelection then puts the
            // cursor back at the end, because changing the input type can move it.
            mEditPasswd.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEditPasswd.setSelection(mEditPasswd.length());
        }
    }
}
