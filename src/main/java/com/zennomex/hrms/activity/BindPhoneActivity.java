/*
 * Runs a screen where the user enters a phone number, requests an SMS verification code and then
 * submits that code. The intent's action decides what the submit does: it binds the number
 * (default flow or changing the number), or it verifies the code for registration or password
 * recovery and then opens PasswordSettingActivity. The text watchers feed checkInputPhone, which
 * controls the get-code and submit buttons. getCode starts a countdown and posts the code request,
 * and sendCodeFail undoes that countdown. Outcomes reach the caller through setResult: 1 on login
 * success, 2 on login error, RESULT_OK with EXTRA_PHONE after a number change, or a "token" extra
 * from the bind call in doBindPhoneSrm.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.presenter.ILoginListener;
import com.zennomex.hrms.presenter.LoginPresenter;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick handles every tappable view. Implements ILoginListener
 * so the LoginPresenter created in the default flow reports back through loginSuccess and
 * loginError.
 */
public class BindPhoneActivity extends BaseSwipeActivity implements View.OnClickListener, ILoginListener {
    /**
     * Intent extra keys and action values. Callers put one of the ACTION_ constants under
     * EXTRA_ACTION, and every branch compares it with equals, so an unknown value matches no
     * branch.
     */
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String EXTRA_WINDOW_TITLE = "EXTRA_WINDOW_TITLE";
    public static final String ACTION_FORGOT = "ACTION_FORGOT";
    public static final String ACTION_DEFAULT = "ACTION_DEFAULT";
    public static final String ACTION_REGISTER = "ACTION_REGISTER";
    public static final String ACTION_BIND_OTHER = "ACTIOCN_BIND_OTHER";
    /**
     * Used both ways: read from the starting intent (previous number or prefilled register number)
     * and written into the result intent after a successful number change.
     */
    public static final String EXTRA_PHONE = "EXTRA_PHONE";
    private static final String TAG = "BindPhoneActivity";
    private EditText edtPhone;
    private EditText edtCode;
    private ImageView imgCancel;
    private TextView txtGetCode;
    private View mStatusBarView;
    /**
     * Seconds left on the code countdown. onTick lowers it, and onFinish and sendCodeFail put it
     * back to 60, because getCode sizes the next timer from it.
     */
    private int countNum = 60;
    /**
     * readIntent overwrites this initial value with the intent extra, so when EXTRA_ACTION is
     * absent it becomes null and no ACTION_ branch runs.
     */
    private String action = ACTION_DEFAULT;
    /**
     * Holds the "token" extra in the default flow or the saved token in the bind-other flow.
     * doBindPhone sends it with the request, and getOtherLoginInfo also receives it.
     */
    private String token;
    private TextView tvWindowTitle;
    private TextView tvTip;
    private String windowTitle;
    private ProgressBar progressBar;
    private LoginPresenter loginPresenter;
    private TextView txtExp;
    /**
     * Compared against countryCode plus the typed number, so it must carry the prefix. It stays
     * null outside the bind-other flow, so the sameness check never matches there.
     */
    private String lastPhone = null; //参数时上次登录的手机号
    /**
     * Filled from the encryptionKey of the first rows element in a successful requestCodeSrm
     * response, and sent back as encryptionKey by doBindPhoneSrm.
     */
    private String srmEKey;
    private String srmUsername;
    /**
     * Created fresh by each valid getCode call; sendCodeFail cancels it when the code request
     * fails.
     */
    private CountDownTimer timer;
    private TextView txtCountNum;
    /**
     * Drives the validation rules: "+86" requires exactly 11 characters and a Utils.isMobile
     * match, while any other code only requires a non-empty number. onActivityResult replaces it.
     */
    private String countryCode = "+86"; //默认为中国编码
    private TextView tvCountryCode;
    /**
     * Number handed in for registration; initEvent puts it into the phone field.
     */
    private String registerPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent. A separate placeholder view sized below then keeps the
        // content from sliding under it.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_bind_phone);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) { // android 6.0以上的原生系统、miui、flyme
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        } else { //其他状态栏字体都为白色的原生系统
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }
        // Gives the placeholder exactly the status bar height, so the layout starts just below the
        // translucent bar.
        LinearLayout.LayoutParams mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));

        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        setStatusBar(true);

        // Order matters: readIntent sets action, which initData, switchView and initEvent all
        // branch on, and initView must find the views before initEvent attaches listeners to them.
        readIntent(getIntent());
        initData();
        initView();
        initEvent();
    }


    private void readIntent(Intent intent) {
        // getStringExtra returns null when the extra is missing, so both action and windowTitle
        // may be null after this.
        action = intent.getStringExtra(EXTRA_ACTION);
        windowTitle = intent.getStringExtra(EXTRA_WINDOW_TITLE);
        // Each action reads different extras: default takes the token from the intent, bind-other
        // takes the saved token plus the previous number, and register takes only a prefilled
        // number. Forgot reads nothing further.
        if (ACTION_DEFAULT.equals(action)) {
            token = intent.getStringExtra("token");
        } else if (ACTION_BIND_OTHER.equals(action)) {
            token = SharedPreferenceUtils.getToken();
            lastPhone = intent.getStringExtra(EXTRA_PHONE);
        } else if (ACTION_REGISTER.equals(action)) {
            registerPhone = intent.getStringExtra(EXTRA_PHONE);
        }
    }

    private void initData() {
        // Only the default flow needs a presenter, since only doBindPhone's default branch calls
        // it. In every other flow loginPresenter stays null.
        if (ACTION_DEFAULT.equals(action)) {
            loginPresenter = new LoginPresenter(this);
        }
    }


    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        edtPhone = (EditText) findViewById(R.id.edt_phone);
        edtCode = (EditText) findViewById(R.id.edt_code);
        imgCancel = (ImageView) findViewById(R.id.img_cancel);
        txtGetCode = (TextView) findViewById(R.id.txt_get_code);
        tvWindowTitle = (TextView) findViewById(R.id.txt_title);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        txtExp = (TextView) findViewById(R.id.txt_exp);
        txtCountNum = (TextView) findViewById(R.id.txt_count_down);

        // Without a title extra, the layout's own title text stays.
        if (windowTitle != null) {
            tvWindowTitle.setText(windowTitle);
        }

        tvCountryCode = (TextView) findViewById(R.id.txt_code);
        tvCountryCode.setText(countryCode); //设置默认值
        tvCountryCode.setOnClickListener(this);

        switchView(); //切换页面文字
    }

    private void switchView() {
        // Forgot and register hide the tip and relabel the submit button. Bind-other shows the
        // currently saved account in the tip, and the default flow keeps the layout text.
        if (ACTION_FORGOT.equals(action) || ACTION_REGISTER.equals(action)) {
            txtExp.setText("下一步");
            tvTip.setVisibility(View.GONE);
        } else if (ACTION_BIND_OTHER.equals(action)) {
            tvTip.setText("当前绑定手机号：" + SharedPreferenceUtils.getSavedLoginUserAcount() + "\n" + "更换手机号号码后，下次登录请使用新手机号登录！");
        }
    }

    private void initEvent() {

        txtExp.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
        txtGetCode.setOnClickListener(this);
        // The get-code button starts unclickable; checkInputPhone makes it clickable once the
        // typed number passes validation.
        txtGetCode.setClickable(false);
        findViewById(R.id.img_back).setOnClickListener(this);

        edtPhone.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Spaces are stripped before measuring and validating, so "138 0000 0000" counts
                // as 11 digits.
                String mobileEdit = edtPhone.getText().toString().replace(" ", "");
                int length = mobileEdit.length();
                if (length > 0) {
                    imgCancel.setVisibility(View.VISIBLE);
                } else {
                    imgCancel.setVisibility(View.GONE);
                }

                String mCode = edtCode.getText().toString().replace(" ", "");
                int codeLength = mCode.length();
                // Submit is enabled only when the number is valid and some code is typed. Calling
                // checkInputPhone here also recolours and enables or disables the get-code button
                // on every phone edit.
                txtExp.setEnabled(checkInputPhone(mobileEdit) && codeLength > 0 ? true : false);
            }

            public void afterTextChanged(Editable s) {
            }
        });

        //当注册页面手机号已经输入的时候
        if (ACTION_REGISTER.equals(action) && !StringUtils.isEmpty(registerPhone)) {
            // Set after the phone watcher is attached so the watcher fires and validates the
            // prefilled number, which can make get-code clickable right away.
            edtPhone.setText(registerPhone);
        }

        edtCode.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void afterTextChanged(Editable s) {
                //double check
                String mCode = edtCode.getText().toString().replace(" ", "");
                int codeLength = mCode.length();
                String mobileEdit = edtPhone.getText().toString().replace(" ", "");
                // The length test comes first, so checkInputPhone and its side effects on the
                // get-code button run from this watcher only when a code is present.
                txtExp.setEnabled(codeLength > 0 && checkInputPhone(mobileEdit));
            }
        });
        edtPhone.requestFocus(); //默认获取焦点
    }

    /*
    * 手机号码可用则高亮,验证码获取按钮
    * */
    private boolean checkInputPhone(String phone) {
        // The result is true only when the number differs from lastPhone and passes both the
        // length and the pattern rule. For example, with "+86" and "1380000" the length check
        // fails, so the button turns grey and unclickable. A match with lastPhone shows a toast on
        // every call that hits it.
        boolean status = false;
        if (verifyPhoneSame(phone)) { //判断两个不同手机号不能相同
            status = false;
            Toast.makeText(this, "您不能绑定相同的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            if (verifyPhoneLength(phone) && verifyPhoneMatch(phone)) {
                status = true;
            } else {
                status = false;
            }
        }
        txtGetCode.setTextColor(status ? getResources()
                .getColor(R.color.main_color) : getResources()
                .getColor(R.color.main_color_gray));
        txtGetCode.setClickable(status);
        return status;
    }

    /*
    * 是否允许用户编辑
    * */
    private void setPhoneEditAllowed(boolean allowed) {
        // Locks or unlocks the number and country selection while a code is pending, and hides the
        // progress bar either way.
        edtPhone.setEnabled(allowed);
        tvCountryCode.setEnabled(allowed); //选择国家编码的按钮
        progressBar.setVisibility(View.GONE);
        if (allowed) {
            // Setting the field to its own text fires the phone watcher again, which recomputes
            // the cancel icon and both button states.
            edtPhone.setText(edtPhone.getText());
        } else {
            imgCancel.setVisibility(View.GONE);
        }
        // Unlocking clears the code field; locking keeps whatever code is already typed.
        edtCode.setText(!allowed ? edtCode.getText() : "");
    }

    /*
    * 激活的手机号和登录用手机号码时刻不能相同
    * */
    private boolean verifyPhoneSame(String phone) {
        // For example, "+86" plus "13800000000" is compared with a lastPhone of "+8613800000000".
        return (countryCode + phone).equals(lastPhone);
    }

    /*
    * 检测手机号码
    * */
    private boolean verifyPhoneLength(String phone) {
        boolean status = true;
        // For "+86", 10 or 12 characters fail. For other country codes, any non-empty input
        // passes.
        if ("+86".equals(countryCode)) {
            if (phone.length() != 11) {
                status = false;
            }
        } else if (phone.length() <= 0) {
            status = false;
        }
        return status;
    }


    private boolean verifyPhoneMatch(String phone) {
        boolean status = true;
        // Outside "+86" no pattern is checked, so this always returns true there.
        if ("+86".equals(countryCode)) {
            if (!Utils.isMobile(phone)) { //不是手机
                status = false;
            }
        }
        return status;
    }

    private void getCode() {
        // Editing is locked first so the number can't change while the code is requested. The
        // pattern check below uses the field text with spaces removed.
        setPhoneEditAllowed(false);
        //1.获取手机号码
        String phone = edtPhone.getText().toString().replace(" ", "");
        if (verifyPhoneMatch(phone)) { //合法
            txtGetCode.setVisibility(View.GONE);
            txtCountNum.setVisibility(View.VISIBLE);
            // The total time is countNum seconds in milliseconds with one-second ticks. With
            // countNum at 60, that is 60000 ms, and a tick with 59000 ms left shows "59s".
            timer = new CountDownTimer(countNum * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countNum = (int) millisUntilFinished / 1000;
                    String str = countNum + "s";
                    txtCountNum.setText(str);
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the get-code button comes back and the count
                    // resets. Unlocking editing also clears the code field through
                    // setPhoneEditAllowed.
                    countNum = 60;
                    txtGetCode.setVisibility(View.VISIBLE);
                    txtGetCode.setClickable(true);
                    txtCountNum.setVisibility(View.GONE);
                    txtCountNum.setText("60s");
                    progressBar.setVisibility(View.GONE);
                    setPhoneEditAllowed(true);
                }
            };
            // The timer starts before the request so that sendCodeFail, which may run during the
            // request, has a timer to cancel.
            timer.start();
            requestCode(phone);
            setPhoneEditAllowed(false);
        } else { //非法
            setPhoneEditAllowed(true);
            Toast.makeText(this, "请输入合法的手机号码", Toast.LENGTH_SHORT).show();
        }
        // Focus moves to the code field whether or not the number was accepted.
        edtCode.requestFocus();//醒目点
    }


    /*
    * 发送手机验证码
    * */
    private void requestCode(String phoneNum) {
        // Always uses the requestCodeHmap endpoint.
        requestCodeHmap(phoneNum);
    }

    /*
    * 发送手机验证码--Hmap
    * */
    private void requestCodeHmap(String phoneNum) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phoneNum);
            //判断状态
            if (ACTION_REGISTER.equals(action)) {
                params.put("type", "telRegister");
            } else if (ACTION_FORGOT.equals(action)){
                params.put("type", "telForgetPwd");
            } else {
                params.put("type", "ModifyMobile");
            }
            Log.d(TAG, "requestCodeHmap: " + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure to build the body still goes through sendCodeFail, so the countdown and
            // locked fields are reset.
            sendCodeFail();
            return;
        }

        HttpInfoBean infoBean = new HttpInfoBean("api/public/sendVerificationCode", "POST", params.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
                e.printStackTrace();
                sendCodeFail();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "requestCodeHmap.onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Only an explicit true "success" counts. A false value, a missing key or
                    // unparsable JSON all fall through to sendCodeFail.
                    boolean success = object.getBoolean("success");
                    if (success) {
                        sendCodeSuccess();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendCodeFail();
            }
        });
    }

    /*
    * 发送手机验证码--Srm
    * */
    private void requestCodeSrm(String phoneNum) {
        JSONObject params = new JSONObject();
        try {
            // Same flow as requestCodeHmap, but the body uses the mobilePhone key and success also
            // stores the encryptionKey for doBindPhoneSrm.
            params.put("mobilePhone", phoneNum);
            Log.d(TAG, "requestCodeSrm: " + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            sendCodeFail();
            return;
        }

        HttpInfoBean infoBean = new HttpInfoBean("api/public/SRM/sendCode", "POST", params.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
                e.printStackTrace();
                sendCodeFail();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "requestCodeHmap.onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    boolean success = object.getBoolean("success");
                    if (success) {
                        srmEKey = object.getJSONArray("rows").getJSONObject(0).getString("encryptionKey");
                        sendCodeSuccess();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendCodeFail();
            }
        });
    }

    /*
    * 发送成功之后做一些操作
    * */
    private void sendCodeSuccess() {
        // Only a toast: the countdown keeps running and the number stays locked until onFinish.
        Toast.makeText(getApplicationContext(), "已发送", Toast.LENGTH_SHORT).show();
    }

    /*
    * 发送失败之后做一些操作
    * */
    private void sendCodeFail() {
        Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
        // Stops the countdown early and restores the get-code button. Resetting countNum to 60
        // gives the next attempt a full timer, and unlocking editing also clears the code field.
        timer.cancel();

        txtGetCode.setVisibility(View.VISIBLE);
        txtGetCode.setClickable(true);
        txtCountNum.setVisibility(View.GONE);
        countNum = 60;
        txtCountNum.setText("60s");

        setPhoneEditAllowed(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_code: //选择国家和地域
                // The request code must match the 1536 checked in onActivityResult, or the chosen
                // country code is ignored.
                CountryCodeActivity.startActivity(this, "选择国家和地区", 1536);
                break;
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_cancel: //取消输入
                edtPhone.setText("");
                break;
            case R.id.txt_get_code: //获取验证码
                getCode();
                break;
            case R.id.txt_exp:
                // Submit is disabled and progress shown before any request so repeated taps send
                // nothing twice. Each network or parse failure path turns them back.
                txtExp.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                switchAction();
                break;
        }
    }

    /*
    * 判断不同的情况下的动作
    * */
    private void switchAction() {
        // Every space is removed from the number, as the watchers and getCode do.
        String phone = edtPhone.getText().toString().replace(" ", "");
        String code = edtCode.getText().toString().trim();
        if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(code)) {
            Toast.makeText(this, "手机号或验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        //1.上次登录绑定其他手机号 or 默认绑定
        if (ACTION_BIND_OTHER.equals(action) || ACTION_DEFAULT.equals(action)) {
            doBindPhone(phone, code);
        } else if (ACTION_REGISTER.equals(action)) { //2. 注册：进行验证
            doVerifyPhone(phone, code, 0);
        } else if (ACTION_FORGOT.equals(action)) { //3. 找回密码：进行验证
            doVerifyPhone(phone, code, 1);
        }
    }

    private void doBindPhoneSrm(String phone, String code) {
        JSONObject params = new JSONObject();
        try {
            params.put("encryptionKey", srmEKey);
            params.put("mobilePhone", phone);
            params.put("userName", srmUsername);
            params.put("validationKey", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On success, the token from the first rows element goes back to the caller with result
        // code 1. Any failure re-enables submit.
        HttpInfoBean infoBean = new HttpInfoBean("api/public/SRM/bindPhone", "POST", params.toString());
        Log.d(TAG, "doBindPhoneSrm: " + infoBean.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
                txtExp.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(BindPhoneActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "doBindPhoneSrm.onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    boolean success = object.getBoolean("success");
                    if (success) {
                        JSONArray data = object.getJSONArray("rows");
                        String token = data.getJSONObject(0).getString("token");
                        Intent intent = new Intent();
                        intent.putExtra("token", token);
                        setResult(1, intent);
                        onBackPressed();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                txtExp.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(BindPhoneActivity.this, "数据解析错误,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    * 1.验证手机号和验证码
    * 2.最后会跳到新密码设置的页面
    * type: 0 注册, 1 找回密码
    * */
    private void doVerifyPhone(String phone, String code, final int type) {
        String category = null;
        String url = null;
        // The type picks both the category sent in the body and the endpoint: 0 for register, 1
        // for password recovery.
        if (type == 0) { //注册
            category = "telRegister";
            url = "api/public/telRegisterVerificationCode";
        } else if (type == 1) { //找回密码
            category = "telForgetPwd";
            url = "api/public/telForgetPwdVerificationCode";
        }
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phone);
            params.put("code", code);
            params.put("type", category);
            Log.d(TAG, "doVerifyPhone: params= " + params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        HttpInfoBean infoBean = new HttpInfoBean(url, "POST", params.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
                txtExp.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    // optString with a "" default keeps a missing code or message from throwing.
                    // The response is then dispatched on the code value alone.
                    String code = object.optString("code", ""); //内部定义的错误代码
                    String message = object.optString("message", ""); //错误信息
                    // The message is toasted for every code except "10103", whose message is shown
                    // in a dialog instead.
                    if (!"".equals(message) && !"10103".equals(code)) {
                        Toast.makeText(BindPhoneActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    // "10104" just leaves the screen.
                    if ("10104".equals(code)) {
                        onBackPressed();
                    } else if ("10100".equals(code)) { //验证通过，进入密码设置

                        // "10100" takes the first rows element and passes it on with the spaceless
                        // phone and country code, then finishes this screen so back won't return
                        // here.
                        JSONArray array = object.getJSONArray("rows");
                        String vCode = array.getString(0);

                        //将该手机号码传过去
                        PasswordSettingActivity.startActivity(BindPhoneActivity.this, type,
                                edtPhone.getText().toString().replace(" ", ""), countryCode, vCode);
                        BindPhoneActivity.this.finish();
                    } else if ("10103".equals(code)) {
                        TipDialog tipDialog = new TipDialog.Builder(BindPhoneActivity.this)
                                .setTitle("提示")
                                .setContent(message)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        onBackPressed();
                                    }
                                })
                                .create();
                        // Not cancelable, so only the confirm button closes it, and that button
                        // also leaves the screen.
                        tipDialog.setCancelable(false);
                        tipDialog.show();
                    } else {
                        // Any other code, including an empty one, re-enables submit so the user
                        // can retry.
                        txtExp.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    txtExp.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(BindPhoneActivity.this, "数据解析错误,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void doBindPhone(final String phone, String code) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", phone);
            params.put("code", code);

            // This constructor also carries the token, unlike the public endpoints above.
            HttpInfoBean infoBean = new HttpInfoBean("i/api/modifyMobileVerificationCode", "POST",
                    token, params.toString());
            final String finalPhone = phone;
            OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call request, Exception e) {
                    Toast.makeText(BindPhoneActivity.this, "访问服务器失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    // edtPhone is re-enabled here, as well as submit, after a network failure.
                    edtPhone.setEnabled(true);
                    txtExp.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        boolean success = object.getBoolean("success");
                        if (success) {
                            //绑定成功后获取登录信息
                            if (ACTION_DEFAULT.equals(action)) {
                                loginPresenter.getOtherLoginInfo(token);
                            } else { //在修改手机号码的情况下
                                Toast.makeText(getApplicationContext(), "已修改", Toast.LENGTH_SHORT).show();

                                //保存用户的登录手机号码
                                SharedPreferenceUtils.setUserLoginAcount(finalPhone);

                                // The RESULT_OK result with the new number is set and the screen
                                // finished 500 ms after the toast.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.putExtra(EXTRA_PHONE, finalPhone);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                }, 500);
                            }
                        } else {
                            // getString throws if "message" is missing, which lands in the catch
                            // below and shows the generic failure toast instead.
                            Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT).show();
                            txtExp.setEnabled(true);
                            progressBar.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "访问服务器失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        txtExp.setEnabled(true);
                        progressBar.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the country picker counts. Its "param2" extra replaces both the
        // label and the validation state, and buttons are re-evaluated only on the next text
        // change.
        if (requestCode == 1536 && resultCode == Activity.RESULT_OK) {
            String mCountryCode = data.getStringExtra("param2");
            tvCountryCode.setText(mCountryCode);
            countryCode = mCountryCode;
        }
    }

    @Override
    public void loginError(int code, String... msg) {
        // Result code 2 carries the presenter's code and message array, and the screen closes with
        // no transition animation.
        Intent intent = new Intent();
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        setResult(2, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void loginSuccess() {
        // Result code 1 without data signals a completed bind and login to the caller.
        setResult(1);
        finish();
        overridePendingTransition(0, 0);
    }
}
