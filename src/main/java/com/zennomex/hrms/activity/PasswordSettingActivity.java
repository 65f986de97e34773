/*
 * Lets a user choose a login password after phone verification, for registration or a forgotten
 * password, then logs in and routes on to lock setup, app initialization or the main screen.
 * startActivity packs the action, phone, country code and verification code into the intent, and
 * init reads them back. PasswordWatcher keeps the password field set only while its length is
 * valid. Tapping OK posts the new password; on a success reply the inherited startLogin runs and
 * its outcome returns through loginSuccess or loginError. Later steps run as child activities
 * whose results all come back through onActivityResult, keyed by request code.
 */
package com.zennomex.hrms.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.fragment.PatternLockFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.BaseHeaderBar;
import com.zennomex.hrms.view.TipDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordSettingActivity extends BaseLoginActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Values of the action extra; they only choose the button text and the success dialog title,
     * and the same update request is sent for both.
     */
    public static final int ACTION_REGISTER = 0;
    public static final int ACTION_FORGOT = 1;
    /**
     * Intent extra keys shared with the lock setup pages; PatternLockActivity reads both to learn
     * it was opened right after login and which password was set.
     */
    public static final String LOCK_FROM_LOGIN = "fromlogin";
    public static final String PASSWORD = "password";

    private static final String TAG = "PasswordSettingActivity";
    /**
     * Request codes for child activities, matched in onActivityResult together with the result
     * code.
     */
    private static final int REQUEST_CODE_INIT = 2;
    private static final int REQUEST_CODE_BIND_MOBILE = 3;
    private static final int REQUEST_CODE_DOUBLE_CHECK = 4;
    private static final int REQUEST_SET_LOCK = 17;

    /**
     * Bind-mobile and double-check results share the values 1 and 2 for success and failure, so
     * onActivityResult tells them apart by request code.
     */
    public static final int RESULT_CODE_BIND_SUCCESS = 1;
    public static final int RESULT_CODE_BIND_FAILE = 2;
    public static final int RESULT_CODE_DOUBLE_CHECK_SUCCESS = 1;
    public static final int RESULT_CODE_DOUBLE_CHECK_FAILE = 2;
    private ProgressBar pbLoading;
    private LinearLayout llError;
    private TextView tvTip;
    private TextView tvOk;
    private EditText etPwd;
    private BaseHeaderBar headerBar;
    private CheckBox cbShowPwd;
    /**
     * Stays -1 when the intent has no action extra, and then switchView changes nothing.
     */
    private int action = -1;
    private String phone = null;
    /**
     * Holds the typed text only while it is 6 to 20 characters long; PasswordWatcher resets it to
     * null otherwise.
     */
    private String password = null;
    private String countryCode = null;
    private String verifyCode = null;
    private Dialog dialog;

    /**
     * init reads every extra back under the same keys; account becomes phone, which updatePassword
     * later prefixes with countryCode to form the mobile number.
     */
    public static void startActivity(Context context, int action, String account, String countryCode, String verifyCode) {
        Intent intent = new Intent(context, PasswordSettingActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("phone", account);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("verifyCode", verifyCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_pwd_setting);
        setNormalStatusBar(true, -1, -1);
        init();
    }

    private void init() {
        llError = (LinearLayout) findViewById(R.id.ll_error);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        etPwd = (EditText) findViewById(R.id.et_password);
        etPwd.addTextChangedListener(new PasswordWatcher());

        headerBar = (BaseHeaderBar) findViewById(R.id.bhb_bar);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        cbShowPwd = (CheckBox) findViewById(R.id.cb_pwd_visible);
        cbShowPwd.setOnCheckedChangeListener(this);

        headerBar.setLeftImageButton(0, this);
        headerBar.setTitle("设置登录密码");

        action = getIntent().getIntExtra("action", -1);
        phone = getIntent().getStringExtra("phone");
        countryCode = getIntent().getStringExtra("countryCode");
        verifyCode = getIntent().getStringExtra("verifyCode");

        tvOk.setOnClickListener(this);
        switchView();
        // The button stays disabled until PasswordWatcher sees a valid length.
        tvOk.setEnabled(false);
    }

    /**
     * Shows either the error row or the tip text, never both: true shows the error, false restores
     * the tip.
     */
    private void toggleError(boolean showError) {
        llError.setVisibility(showError ? View.VISIBLE : View.GONE);
        tvTip.setVisibility(showError ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                switchAction();
                break;
            case R.id.iv_left:
                // Sets the result before leaving, so a caller waiting for a result receives
                // RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                onBackPressed();
                break;
        }
    }

    private void switchView() {
        if (action == ACTION_REGISTER) {
            tvOk.setText("注册");
            toggleError(false);
        } else if (action == ACTION_FORGOT) {
            tvOk.setText("进入海马汇");
            toggleError(false);
        }
    }

    /**
     * Shows or hides the success dialog. It is built once and reused, so its title is fixed by
     * action at the first call. It cannot be cancelled, and a dialog that is already showing is
     * dismissed and shown again.
     */
    private void showDialog(boolean show) {
        if (show) {
            if (dialog == null) {
                dialog = new Dialog(this, R.style.Dialog_No_Border);
                dialog.setContentView(R.layout.dialog_gesture_fingerprint);
                ImageView ivTop = (ImageView) dialog.findViewById(R.id.iv_top_img);
                ivTop.setImageResource(R.drawable.ic_accomplish);

                TextView tvMainTitle = (TextView) dialog.findViewById(R.id.tv_main_title);
                TextView tvSubTitle = (TextView) dialog.findViewById(R.id.tv_sub_title);
                if (action == ACTION_REGISTER) {
                    tvMainTitle.setText("注册成功");
                } else if (action == ACTION_FORGOT) {
                    tvMainTitle.setText("密码设置成功");
                }
                tvSubTitle.setVisibility(View.VISIBLE);
                dialog.setCancelable(false);
                tvSubTitle.setText("正在登录海马汇...");
            }
            if (dialog.isShowing())
                dialog.dismiss();
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }

    private void switchAction() {
        updatePassword();
    }

    /**
     * Sends the new password, the full mobile number and the verification code as a JSON POST. For
     * example, countryCode "86" and phone "555" give mobile "86555", which is also the account
     * passed to startLogin.
     */
    public void updatePassword() {
        // Stops on a missing phone extra or an invalid password, because password is null whenever
        // the length check failed.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请检查输入", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("mobile", countryCode + phone);
            params.put("password", password);
            params.put("validationValue", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "updatePassword");

        // Locks input while the request is in flight. Each failure path calls setLoading(false),
        // while the success path stays locked until loginSuccess or loginError.
        setLoading(true);
        HttpInfoBean infoBean = new HttpInfoBean("api/public/updatePwd", "POST", params.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(PasswordSettingActivity.this, "网络错误,请检查网络设置", Toast.LENGTH_SHORT).show();
                setLoading(false);
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without a boolean success field throws and falls through to the
                    // failure toast, just like an explicit false.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        showDialog(true);
                        // Logs in with the new credentials; the dialog stays up until loginSuccess
                        // or loginError hides it.
                        startLogin(countryCode + phone, password);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setLoading(false);
                Toast.makeText(PasswordSettingActivity.this, "设置失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setLoading(boolean loading) {
        pbLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        tvOk.setEnabled(!loading);
        etPwd.setEnabled(!loading);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_pwd_visible:
                // Checked shows the text unmasked; unchecked restores masked password input.
                etPwd.setInputType(isChecked ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) :
                        (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                etPwd.setSelection(etPwd.length());
                break;
        }
    }

    @Override
    protected void onDoubleCheck(final String phone, final String token, final int type) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        String content = null;
        if (type == DoubleCheckActivity.TYPE_DOUBLE_CHECK) {
            content = "为保障您的账户安全，我们将通过短信验证您的身份";
        } else {
            content = "您正在使用新手机或切换了账号登陆，为保障您的账户安全，我们将通过短信验证您的身份";
        }
        builder.setTitle("身份验证")
                .setContent(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(PasswordSettingActivity.this, DoubleCheckActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("token", token);
                        intent.putExtra("type", type);
                        startActivityForResult(intent, REQUEST_CODE_DOUBLE_CHECK);
                        dialog.dismiss();
                    }
                });
        TipDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Checks the length after every edit. With 5 characters OK is disabled, password is cleared
     * and the error shows; 6 to 20 enable OK and show the tip; 21 behaves like 5.
     */
    private class PasswordWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            password = s.toString();
            boolean validLength = false;
            if (password.length() >= 6 && password.length() <= 20)
                validLength = true;
            if (!validLength) {
                password = null;
                toggleError(true);
            } else {
                toggleError(false);
            }
            tvOk.setEnabled(validLength);
        }
    }

    @Override
    public void loginError(int code, String... msg) {
        setLoading(false);
        showDialog(false);
        super.loginError(code, msg);
    }

    @Override
    public void loginSuccess() {
        setLoading(false);
        showDialog(false);
        SharedPreferenceUtils.setCountryCode(countryCode);
        if (!SharedPreferenceUtils.getIsInitAPPS()) {
            setLock();
        } else {
            Intent mainIntent = new Intent(PasswordSettingActivity.this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e(TAG, requestCode + "--" + resultCode);
        if (requestCode == REQUEST_CODE_INIT && resultCode == 2) {
            goMainPage();
        } else if (requestCode == REQUEST_CODE_INIT && resultCode == 3) {
            Toast.makeText(this, "数据初始化失败", Toast.LENGTH_SHORT).show();
            setLoading(false);
        } else if (requestCode == REQUEST_CODE_BIND_MOBILE && resultCode == RESULT_CODE_BIND_SUCCESS) {
            loginSuccess();
        } else if (requestCode == REQUEST_CODE_BIND_MOBILE && resultCode == RESULT_CODE_BIND_FAILE) {
            int code = data.getIntExtra("code", 0);
            String[] msg = data.getStringArrayExtra("msg");
            loginError(code, msg);
        } else if (requestCode == REQUEST_CODE_DOUBLE_CHECK && resultCode == RESULT_CODE_DOUBLE_CHECK_SUCCESS) {
            loginSuccess();
        } else if (requestCode == REQUEST_CODE_DOUBLE_CHECK && resultCode == RESULT_CODE_DOUBLE_CHECK_FAILE) {
            int code = data.getIntExtra("code", 0);
            String[] msg = data.getStringArrayExtra("msg");
            loginError(code, msg);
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
    /**
     * 跳转到初始化页面
     * */
    private void goInitApps()
    {
        Intent intent = new Intent(PasswordSettingActivity.this, AppInitActivity.class);
        startActivityForResult(intent, REQUEST_CODE_INIT);
    }

    /**
     * 跳转到主页面
     * */
    private void goMainPage() {
        Intent mainIntent = new Intent(PasswordSettingActivity.this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Both lock pages get the from-login flag and the new password and report under
     * REQUEST_SET_LOCK, so onActivityResult handles them in one branch.
     */
    private void goSetFingerPrintPage() {
        Intent intent = new Intent(PasswordSettingActivity.this, FingerprintActivity.class);
        intent.putExtra("action", FingerprintActivity.ACTION_OPEN_FINGERPRINT);
        intent.putExtra(LOCK_FROM_LOGIN,true);
        intent.putExtra(PASSWORD,password);
        startActivityForResult(intent, REQUEST_SET_LOCK);
    }

    private void goSetPatternPage() {
        Intent intent = new Intent(PasswordSettingActivity.this, PatternLockActivity.class);
        intent.putExtra("ACTIVE_MODE", PatternLockFragment.ACTIVE_MODE_NEW_PATTERN);
        intent.putExtra(LOCK_FROM_LOGIN,true);
        intent.putExtra(PASSWORD,password);
        startActivityForResult(intent, REQUEST_SET_LOCK);
    }

    /**
     * Uses fingerprint setup when Utils reports fingerprint as available, otherwise pattern setup.
     */
    private void setLock()
    {
        if (Utils.isFingerprintEnable(PasswordSettingActivity.this))
            goSetFingerPrintPage();
        else
            goSetPatternPage();
    }
}
