/*
 * Drives a phone-number login screen: the login button is enabled only while both the phone and
 * password fields are non-empty, and tapping it passes both values to startLoginByPhone from
 * BaseLoginActivity. The base class answers through loginSuccess, loginError, onUnSignUp,
 * onBindMobile and onDoubleCheck, which this screen turns into dialogs or follow-up activities.
 * After a successful login it either opens MainActivity at once or, if the app is not yet
 * initialised, chains lock setup (fingerprint or pattern), then AppInitActivity, then
 * MainActivity, with each step routed back through onActivityResult by request code. A separate
 * path asks the server to text a verification code to a valid mobile number and runs a 60-second
 * countdown. The static logout helper clears cached and stored credentials, signs out of RongIM
 * and JPush, and returns to LoginActivity.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cache.ACache;
import com.zennomex.hrms.view.DialogMaintain;
import com.zennomex.hrms.view.TipDialog;
import com.velnetor.rylib.common.util.ToastUtil;

import io.rong.imkit.RongIM;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByPhoneActivity extends BaseLoginActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = LoginActivity.class.getName();
    /**
     * Set by the two text watchers and ANDed to enable the login button. Both start false, so
     * login stays disabled until each field has received text.
     */
    private boolean validAccount = false;
    private boolean validPassword = false;
    /**
     * Request code for AppInitActivity. onActivityResult treats result 0x02 from it as success and
     * 0x03 as initialisation failure.
     */
    private static final int REQUEST_CODE_INIT = 0x02;
    @BindView(R.id.id_login_cancel_acount)
    ImageView mImAcountCancel;
    @BindView(R.id.id_login_cancel_passwd)
    ImageView mImPassCancel;
    @BindView(R.id.ckb_remember_password)
    CheckBox ckbRememberPass;
    @BindView(R.id.id_login_edit_name)
    EditText mEditAcount;
    @BindView(R.id.id_login_edit_pass)
    EditText mEditPasswd;
    @BindView(R.id.id_login_tv_login)
    TextView mTvLogin;
    @BindView(R.id.id_login_progressbar)
    ProgressBar mProLoading;
    @BindView(R.id.txt_tourist)
    TextView txtTourist;
    @BindView(R.id.rlt_ckb_remember_password)
    RelativeLayout rltRememberPass;
    private RelativeLayout mLoginLayout;
    private boolean mHaslogin;
    @BindView(R.id.img_back)
    ImageView imageBack;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.tv_forgot)
    TextView tvForgot;
    @BindView(R.id.tv_login_by_account)
    TextView tvLoginByAccount;
    @BindView(R.id.cb_pwd_visible)
    CheckBox cbPwdVisible;
    /**
     * Captured in Login() and later forwarded under the PASSWORD extra to the fingerprint or
     * pattern lock setup page.
     */
    String password;
    /**
     * Raw maintenance response taken from the launching intent. When present, updateView parses it
     * and shows its description in a maintenance dialog.
     */
    private String maintainInfo;
    public static final String PASSWORD = "password";
    public static final String LOCK_FROM_LOGIN = "fromlogin";
    /**
     * Shared by both fingerprint and pattern setup, so onActivityResult tells them apart only by
     * result code.
     */
    private static final int REQUEST_SET_LOCK = 0x11;
    private TextWatcher mEditAcountWacher, mEditPassWacher;

    private static final String VIEW_X = "VIEW_X";
    private static final String VIEW_Y = "VIEW_Y";
    @BindView(R.id.tv_country_code)
    TextView tvCountryCode;

    /**
     * Public static flag that is true from onCreate or onResume until onPause.
     */
    public static boolean IS_IN_LOGIN_ACTIVITY = false;
    private static final int REQUEST_CODE_BIND_MOBILE = 3;
    private static final int REQUEST_CODE_DOUBLE_CHECK = 4;
    /**
     * The bind and double-check result codes reuse the same values, 1 and 2, so onActivityResult
     * always pairs each with its request code.
     */
    public static final int RESULT_CODE_BIND_SUCCESS = 1;
    public static final int RESULT_CODE_BIND_FAILE = 2;
    public static final int RESULT_CODE_DOUBLE_CHECK_SUCCESS = 1;
    public static final int RESULT_CODE_DOUBLE_CHECK_FAILE = 2;
    @BindView(R.id.txt_count_down)
    TextView txtCountNum;
    @BindView(R.id.txt_get_code)
    TextView txtGetCode;
    /**
     * Created once in onStart, started by getCheckCode, cancelled by sendCodeFail and released in
     * onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Runs in this order: clears the ACache, the stored token and the saved password; logs out of
     * RongIM; stops JPush; then opens LoginActivity. finishAffinity closes this activity and those
     * below it with the same affinity, so Back cannot return to a signed-in screen.
     */
    public static void logout(Activity activity) {
        ACache.get(Utils.getContext()).clear();
        SharedPreferenceUtils.clearToken();
        SharedPreferenceUtils.saveUserPass("");
        RongIM.getInstance().logout();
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
        // Leaving tourist mode also wipes the stored account name, so no tourist identity is
        // carried into a real login.
        if (SharedPreferenceUtils.getIsTouristMode()) {
            SharedPreferenceUtils.setUserLoginAcount("");
            SharedPreferenceUtils.setIsTouristMode(false);
        }
        setContentView(R.layout.layout_aty_login);
        // The cache is cleared every time this screen is created.
        ACache.get(Utils.getContext()).clear();
        // The order matters: readIntent must fill maintainInfo before updateView reads it,
        // ButterKnife.bind must run before updateView touches ckbRememberPass, and updateView must
        // create the watchers before initEvent attaches them.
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
        mEditAcount.addTextChangedListener(mEditAcountWacher);
        mEditPasswd.addTextChangedListener(mEditPassWacher);
    }

    private void updateView() {
        if (maintainInfo != null) {
            MaintainBeanBiz maintainBeanBiz = new MaintainBeanBiz();
            String describe = maintainBeanBiz.pareJson(maintainInfo).getMaintainDescribe();
            DialogMaintain.DialogSample.showMaintainDialog(this, describe);
        }
        ckbRememberPass.setChecked(SharedPreferenceUtils.getRememberPassword());
        mEditAcountWacher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The account length is trimmed but the password length is not. For example, "  "
                // leaves the account invalid but makes the password valid.
                int length = s.toString().trim().length();
                mImAcountCancel.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
                validAccount = length > 0;
                mTvLogin.setEnabled((validPassword && validAccount));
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
                int length = s.length();
                mImPassCancel.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
                validPassword = length >= 1;
                mTvLogin.setEnabled((validPassword && validAccount));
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
        imageBack.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgot.setOnClickListener(this);
        tvLoginByAccount.setOnClickListener(this);
        cbPwdVisible.setOnCheckedChangeListener(this);
        // The stored account includes the country code prefix, which is stripped before display.
        // Setting both fields here fires the watchers, so a restored account and password enable
        // the login button straight away.
        String userAccount = SharedPreferenceUtils.getSavedLoginUserAcount();
        if (!StringUtils.isEmpty(userAccount)) {
            String name = userAccount.replace(SharedPreferenceUtils.getCountryCode(), "");
            mEditAcount.setText(name);
            mEditPasswd.setText(SharedPreferenceUtils.getSavedUserPass());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and the switch-to-account-login link both return to LoginActivity and finish
            // this screen.
            case R.id.img_back:
                Intent intentBack = new Intent(this, LoginActivity.class);
                startActivity(intentBack);
                finish();
                break;
            case R.id.id_login_cancel_acount:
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
            case R.id.tv_login_by_account:
                Intent intentToAccount = new Intent(this, LoginActivity.class);
                startActivity(intentToAccount);
                finish();
                break;
            case R.id.rlt_ckb_remember_password:
                // The preference is written with the negation of the current check state before
                // the box itself is flipped, so the stored value and the checkbox end up equal.
                SharedPreferenceUtils.setRememberPassword(!ckbRememberPass.isChecked());
                ckbRememberPass.setChecked(!ckbRememberPass.isChecked());
                break;
            case R.id.id_login_tv_login:
                Login();
                break;
            case R.id.txt_tourist:
                if (!mHaslogin) {
                    Intent intent = new Intent(this, TouristActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Called for an account that is not yet activated. Confirming the dialog opens registration
     * with the typed phone number prefilled.
     */
    @Override
    protected void onUnSignUp() {
        new TipDialog.Builder(this).setTitle(getString(R.string.tip))
                .setContent(getString(R.string.no_activate_tip))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openRegisterOrPwdForgot(true, mEditAcount.getText().toString());
                        dialog.dismiss();
                    }
                }).create().show();

    }

    /**
     * Registration and forgot-password both open BindPhoneActivity and differ only in the title
     * and the EXTRA_ACTION value. The phone number is passed only when registering and only if it
     * is non-null; the forgot-password path ignores it.
     */
    private void openRegisterOrPwdForgot(boolean register, @Nullable String phone) {
        Intent intent = new Intent(this, BindPhoneActivity.class);
        if (register) {
            intent.putExtra("EXTRA_WINDOW_TITLE", "新用户注册");
            if (phone != null) {
                intent.putExtra("EXTRA_PHONE", phone);
            }
            intent.putExtra("EXTRA_ACTION", "ACTION_REGISTER");
        } else {
            intent.putExtra("EXTRA_WINDOW_TITLE", "输入手机号");
            intent.putExtra("EXTRA_ACTION", "ACTION_FORGOT");
        }
        startActivity(intent);
    }

    @Override
    protected void onBindMobile(String value) {
        super.onBindMobile(value);
        final String token = value;
        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("username", mEditAcount.getText().toString().trim());
        intent.putExtra("EXTRA_ACTION", "ACTION_DEFAULT");
        startActivityForResult(intent, REQUEST_CODE_BIND_MOBILE);
    }

    @Override
    protected void onDoubleCheck(final String phone, final String token, final int type) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        String content;
        if (type == DoubleCheckActivity.TYPE_DOUBLE_CHECK) {
            content = "为保障您的账户安全，我们将通过短信验证您的身份";
        } else {
            content = "您正在使用新手机或切换了账号登陆，为保障您的账户安全，我们将通过短信验证您的身份";
        }
        builder.setTitle("身份验证")
                .setContent(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(LoginByPhoneActivity.this, DoubleCheckActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("token", token);
                        intent.putExtra("type", type);
                        startActivityForResult(intent, REQUEST_CODE_DOUBLE_CHECK);
                        dialog.dismiss();
                    }
                });
        TipDialog tipDialog = builder.create();
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

    /**
     * The button is disabled and the progress bar shown before the request starts. loginError and
     * loginSuccess both undo this, which stops a second tap from sending a duplicate login.
     */
    private void Login() {
        password = mEditPasswd.getText().toString();
        mTvLogin.setEnabled(false);
        mProLoading.setVisibility(View.VISIBLE);
        startLoginByPhone(mEditAcount.getText().toString(), password);
    }

    @Override
    public void loginError(int code, String... value) {
        mProLoading.setVisibility(View.GONE);
        mTvLogin.setEnabled(true);
        super.loginError(code, value);
    }

    @Override
    public void loginSuccess() {
        mProLoading.setVisibility(View.GONE);
        mTvLogin.setEnabled(true);
        SharedPreferenceUtils.setCountryCode(tvCountryCode.getText().toString());
        if (!SharedPreferenceUtils.getIsInitAPPS()) {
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
        LogUtils.e(TAG, requestCode + "--" + resultCode);
        if (requestCode == REQUEST_CODE_INIT && resultCode == 0x02) {
            goMainPage();
        } else if (requestCode == REQUEST_CODE_INIT && resultCode == 0x03) {// 数据初始化失败
            Toast.makeText(this, "数据初始化失败", Toast.LENGTH_SHORT).show();
            mHaslogin = false;
            mProLoading.setVisibility(View.GONE);
        } else if (requestCode == REQUEST_CODE_BIND_MOBILE && resultCode == RESULT_CODE_BIND_SUCCESS) {//移动端单点登录绑定手机号成功返回
            loginSuccess();
        } else if (requestCode == REQUEST_CODE_BIND_MOBILE && resultCode == RESULT_CODE_BIND_FAILE) {
            // Failure results are read from data's "code" extra (default 0) and "msg" string
            // array, then passed to loginError as the base class expects.
            int code = data.getIntExtra("code", 0);
            String[] msg = data.getStringArrayExtra("msg");
            loginError(code, msg);
        } else if (requestCode == REQUEST_CODE_DOUBLE_CHECK && resultCode == RESULT_CODE_DOUBLE_CHECK_SUCCESS) {//移动端单点登录二次 验证成功返回
            loginSuccess();
        } else if (requestCode == REQUEST_CODE_DOUBLE_CHECK && resultCode == RESULT_CODE_DOUBLE_CHECK_FAILE) {
            int code = data.getIntExtra("code", 0);
            String[] msg = data.getStringArrayExtra("msg");
            loginError(code, msg);
        } else if (requestCode == REQUEST_SET_LOCK && resultCode == FingerprintActivity.RESULT_OPEN_FINGERPRINT_SUCCESS) {//数据初始化
            goInitApps();
        } else if (requestCode == REQUEST_SET_LOCK && resultCode == FingerprintActivity.RESULT_OPEN_FINGERPRINT_ERROR) {
            goSetPatternPage();
        } else if (requestCode == REQUEST_SET_LOCK && resultCode == PatternLockFragment.RESULT_PATTERN_NEW_OK) {//跳到指纹设置界面请求返回的
            goInitApps();
        } else if (requestCode == REQUEST_SET_LOCK && resultCode == PatternLockFragment.RESULT_PATTERN_NEW_FAILED) {//跳到图形锁设置界面请求返回的
            goInitApps();
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            tvCountryCode.setText(data.getStringExtra("param2"));
        }
    }

    /**
     * AppInitActivity's result comes back under REQUEST_CODE_INIT and is handled in
     * onActivityResult.
     */
    private void goInitApps() {
        Intent intent = new Intent(this, AppInitActivity.class);
        startActivityForResult(intent, REQUEST_CODE_INIT);
    }

    private void goMainPage() {
        Intent intent = new Intent(this, MainActivity.class);
        SharedPreferenceUtils.setIsTouristMode(false);
        startActivity(intent);
        finish();
    }

    private void goSetFingerPrintPage() {
        // LOCK_FROM_LOGIN and the captured password go along so the lock screen knows it was
        // opened from login.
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

    /**
     * 指纹可用时设置指纹锁，否则设置图形锁
     */
    private void setLock() {
        // The fingerprint page is used when Utils.isFingerprintEnable reports support; otherwise
        // the pattern lock page is opened directly.
        if (Utils.isFingerprintEnable(this)) {
            goSetFingerPrintPage();
        } else {
            goSetPatternPage();
        }
    }

    @OnClick(R.id.tv_country_code)
    public void onSelectCountryCode() {
        // The request code 5 here must match the country-code branch in onActivityResult, which
        // reads the chosen code from the "param2" extra.
        CountryCodeActivity.startActivity(this, "选择国家和地区代码", 5);
    }

    @Override
    public void onBackPressed() {
        // Hides the progress bar so it does not stay visible if the activity is not finished.
        mProLoading.setVisibility(View.GONE);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IS_IN_LOGIN_ACTIVITY = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watchers and stops the countdown so that no callback touches views after
        // destruction.
        mEditAcount.removeTextChangedListener(mEditAcountWacher);
        mEditPasswd.removeTextChangedListener(mEditPassWacher);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_pwd_visible) {
            // Switches between a visible-password and a masked-password text type, then puts the
            // cursor back at the end of the text.
            mEditPasswd.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEditPasswd.setSelection(mEditPasswd.length());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mCountDownTimer == null) {
            // Counts 60,000 ms in 1,000 ms ticks. onTick uses integer division, so 59,400 ms
            // remaining shows as "59s". onFinish hides the countdown and shows the get-code
            // control again.
            mCountDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    txtCountNum.setText((millisUntilFinished / 1000) + "s");
                }

                @Override
                public void onFinish() {
                    txtGetCode.setVisibility(View.VISIBLE);
                    txtCountNum.setText("60s");
                    txtCountNum.setVisibility(View.GONE);
                }
            };
        }
    }

    @OnClick(R.id.txt_get_code)
    public void getCheckCode() {
        String phoneNum = mEditAcount.getText().toString();
        if (StringUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast(this, "请输入手机号");
        } else if (!isCellphone(phoneNum)) {
            ToastUtil.showToast(this, "请输入正确格式的手机号");
        } else {
            txtGetCode.setVisibility(View.GONE);
            txtCountNum.setText("60s");
            txtCountNum.setVisibility(View.VISIBLE);
            mCountDownTimer.start();
            requestCheckCode(phoneNum);
        }
    }

    /**
     * Accepts exactly 11 characters: a three-character prefix from the listed groups followed by
     * eight digits, anchored so the whole string must match. For example, "13812345678" matches
     * through 13[0-9]. A number starting "154" fails because 15[^4] excludes 4, and a leading
     * country code or spaces fail the anchors.
     */
    private boolean isCellphone(String str) {
        Pattern p = null;
        Matcher m = null;
        boolean matched = false;
        p = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$"); // 验证手机号
        m = p.matcher(str);
        matched = m.matches();
        return matched;
    }

    /**
     * 请求发送登录验证码
     */
    private void requestCheckCode(String phoneNum) {
        // The request body carries the mobile number and type "login".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phoneNum);
            jsonObject.put("type", "login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean("api/public/sendVerificationCode", "POST", jsonObject.toString());
        // Runs asynchronously. A network error, a "success" field that is false, or a body that
        // cannot be parsed all end in sendCodeFail.
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                sendCodeFail();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when "success" is missing or not a boolean,
                    // and that case is also treated as a failure.
                    boolean sucess = jsonObject.getBoolean("success");
                    if (sucess) {
                        sendCodeSuccess();
                    } else {
                        sendCodeFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendCodeFail();
                }
            }
        });
    }

    private void sendCodeSuccess() {
        Toast.makeText(getApplicationContext(), "已发送", Toast.LENGTH_SHORT).show();
    }

    /**
     * Besides the toast, stops the countdown and restores the get-code control with the counter
     * reset to "60s", so the user can request a code again at once.
     */
    private void sendCodeFail() {
        Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        txtGetCode.setVisibility(View.VISIBLE);
        txtCountNum.setText("60s");
        txtCountNum.setVisibility(View.GONE);
    }

}
