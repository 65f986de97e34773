/*
 * Signs a visitor in by phone number and SMS verification code, then prepares the session before
 * opening the main screen in tourist mode. The text watchers call doTextChanged to enable the send
 * and login buttons, and getCode starts a countdown and asks the server for a code. The
 * countdown's remaining seconds, number and back-press time live in static fields, so onResume can
 * pick the countdown up again after the user returns. A successful login stores the access token
 * and then runs four post-login requests in parallel. Each completion raises finishedNum and calls
 * Login, which opens MainActivity only when all four have finished and the device flag was "Y".
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.ColleagueDetailBean;
import com.zennomex.hrms.bean.DeviceInfoBean;
import com.zennomex.hrms.bean.GlobalInfoBiz;
import com.zennomex.hrms.constants.Constants;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DataCleanManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.HttpUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cache.ACache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouristActivity extends BaseSwipeActivity implements View.OnClickListener{
    private static final String TAG = "TouristActivity";

    private ImageView imgCancel;
    private TextView txtGetCode;
    private TextView txtExp;
    private TextView txtCountNum;
    private TextView tvCountryCode;

    /**
     * Created anew by each getCode call; onBackPressed and sendCodeFail cancel it.
     */
    private CountDownTimer timer;
    private ProgressBar progressBar;
    private EditText edtPhone;
    private EditText edtCode;

    /**
     * Set to true by onResume so the next getCode restarts the countdown without sending another
     * SMS; getCode always clears it afterwards.
     */
    private boolean isSend = false;
    /**
     * Holds the dialing prefix picked in the country screen, but requests read the prefix from
     * tvCountryCode's text, not from this field.
     */
    private String countryCode = "+86";
    private View mStatusBarView;
    /**
     * Static so it outlives this activity instance. It holds the time of a back press made while a
     * timer existed; 0 means there is no countdown to resume.
     */
    private static long backTimeMills;
    /**
     * Seconds left on the resend countdown, shared across instances; 60 is the idle value that
     * every reset path restores.
     */
    private static int countNum = 60;
    /**
     * Number the last code was sent to, put back into edtPhone when a countdown resumes.
     */
    private static String phoneNum;
    /**
     * Number of post-login tasks that must report in before Login acts: the chat token/connect
     * path, device collection, settings and user detail.
     */
    private final int targetNum = 4;
    /**
     * Reset to 0 on each login click and by logOut and erase, so counting always starts fresh.
     */
    private int finishedNum = 0;
    /**
     * Set by getSetInfo when root is forbidden and the device is rooted; while true, Login never
     * navigates.
     */
    private boolean rootForbiden = false;
    /**
     * Becomes "Y" only in switchDeviceFlag; logOut and erase clear it, which blocks navigation.
     */
    private String Loginflag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_tourist);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // Below API 23, and on devices that are neither MIUI nor Flyme, the status-bar strip gets
        // a drawable background; otherwise it is plain white.
        if (Build.VERSION.SDK_INT < 23 && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()){
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }
        // The layout is drawn translucent under the status bar, so this placeholder view is sized
        // to the real status-bar height to push content below it.
        LinearLayout.LayoutParams mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        setStatusBar(true);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A positive timestamp means the user left with the back key while a countdown existed, so
        // the time spent away is subtracted from it.
        if (backTimeMills > 0) {
            long currentMills = System.currentTimeMillis();
            // Integer division truncates, so 20.9 seconds away counts as 20. For example, leaving
            // at countNum 45 and returning 20 s later gives 25.
            int pauseTime = (int) ((currentMills - backTimeMills) / 1000); //按返回键，确认验证码页面停留时间
            // A countNum of 60 means no countdown was running, so there is nothing to resume.
            if (countNum < 60 && phoneNum != null) {
                countNum -= pauseTime;
                // With 25 left, the number is restored and the countdown restarts from 25 with
                // isSend set, so no new SMS goes out. With 45 left and 50 s away, the result is
                // -5, so the state resets to idle.
                if(countNum > 0){
                    backTimeMills = 0;
                    edtPhone.setText(phoneNum);
                    isSend = true;
                    getCode();
                } else {
                    countNum = 60;
                    phoneNum = null;
                }
            } else {
                countNum = 60;
                phoneNum = null;
                backTimeMills = 0;
            }
        }
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progress);

        edtPhone = (EditText) findViewById(R.id.edt_phone);
        edtCode = (EditText) findViewById(R.id.edt_code);
        imgCancel = (ImageView) findViewById(R.id.img_cancel);
        txtGetCode = (TextView) findViewById(R.id.txt_get_code);
        txtExp = (TextView) findViewById(R.id.txt_exp);
        txtCountNum = (TextView) findViewById(R.id.txt_count_down);
        tvCountryCode = (TextView) findViewById(R.id.txt_country_code);
        tvCountryCode.setText(countryCode);
        tvCountryCode.setOnClickListener(this);
    }

    private void initEvent() {
        txtExp.setOnClickListener(this);
        txtExp.setEnabled(false);
        imgCancel.setOnClickListener(this);
        txtGetCode.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);

        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear-text cross only while the phone field has text.
                if (TouristActivity.this.edtPhone.getText().toString().length() > 0) {
                    TouristActivity.this.imgCancel.setVisibility(View.VISIBLE);
                } else {
                    TouristActivity.this.imgCancel.setVisibility(View.GONE);
                }
                doTextChanged();
            }
        });

        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                doTextChanged();
            }
        });
    }

    private void doTextChanged() {
        int len = edtPhone.getText().toString().length();
        // With "+86", at least 11 characters are needed, e.g. "13800000000". With any other
        // prefix, one character is enough.
        boolean bWithPhone = (len >= 11 || (!tvCountryCode.getText().equals("+86") && len > 0));
        if (bWithPhone) {
            txtGetCode.setTextColor(getResources().getColor(R.color.main_color));
            txtGetCode.setClickable(true);
        } else {
            txtGetCode.setTextColor(getResources().getColor(R.color.main_color_gray));
            txtGetCode.setClickable(false);
        }
        // Login is enabled only when a code has been typed and the phone field passes the same
        // check.
        if (edtCode.getText().toString().length() > 0 && bWithPhone) {
            txtExp.setEnabled(true);
        } else {
            txtExp.setEnabled(false);
        }
    }

    private void getCode() {
        // Spaces are stripped before validation, so "138 0000 0000" is checked and sent as
        // "13800000000".
        String phone = edtPhone.getText().toString().replace(" ", "");
        // The mobile-format check applies only to the "+86" prefix; numbers with other prefixes
        // are accepted as typed.
        if (!Utils.isMobile(phone) && tvCountryCode.getText().equals("+86")) {
            Toast.makeText(this, "请输入合法的手机号码", Toast.LENGTH_SHORT).show();
        } else {
            phoneNum = phone;
            txtGetCode.setVisibility(View.GONE);
            txtCountNum.setVisibility(View.VISIBLE);
            // Runs for the current countNum rather than a fixed 60, so a countdown resumed in
            // onResume continues from its remaining seconds.
            timer = new CountDownTimer(countNum * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The cast binds before the division, giving whole seconds; 44999 ms becomes
                    // 44. Writing the static field lets onResume work out what is left.
                    countNum = (int) millisUntilFinished / 1000;
                    String num = countNum + "s";
                    txtCountNum.setText(num);
                }

                @Override
                public void onFinish() {
                    // Returns to the idle state: the send link is shown again and 60 is restored
                    // for the next run.
                    countNum = 60;
                    txtGetCode.setVisibility(View.VISIBLE);
                    txtCountNum.setVisibility(View.GONE);
                    txtCountNum.setText(60 + "s");
                }
            };
            timer.start();
            // a countdown resumed after returning does not send a new code
            if (!isSend) {
                request(phone);
            }
            isSend = false;
        }
    }

    private void request(String phoneNum) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The prefix is joined directly to the number, e.g. "+86" plus "13800000000" gives
            // "+8613800000000".
            jsonObject.put("mobile", tvCountryCode.getText() + phoneNum);
            jsonObject.put("type", "experience");
            HttpInfoBean httpInfoBean = new HttpInfoBean("api/public/sendVerificationCode", "POST", jsonObject.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    sendCodeFail();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        // A missing "success" field or a non-JSON body throws JSONException, which
                        // the catch below treats as a failed send.
                        boolean result = responseObj.getBoolean("success");
                        if (result) {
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendCodeSuccess(){
        Toast.makeText(getApplicationContext(), "已发送", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels the countdown and restores the idle view so the user can ask for a code again at
     * once.
     */
    private void sendCodeFail(){
        Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT).show();
        timer.cancel();
        txtGetCode.setVisibility(View.VISIBLE);
        txtCountNum.setVisibility(View.GONE);
        countNum = 60;
        txtCountNum.setText(60 + "s");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_cancel:
                edtPhone.setText("");
                break;
            case R.id.txt_get_code:
                getCode();
                edtCode.requestFocus();
                break;
            case R.id.txt_exp:
                // The button is disabled and the counter zeroed before doLogin, so repeated taps
                // cannot start a second, overlapping login.
                txtExp.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                finishedNum = 0;
                doLogin();
                break;
            case R.id.txt_country_code:
                // Request code 1 is the one onActivityResult matches to read the chosen prefix.
                CountryCodeActivity.startActivity(this, "选择国家和地区", 1);
                break;
        }
    }

    private void doLogin() {
        String phone = tvCountryCode.getText() + edtPhone.getText().toString().replace(" ", "");
        String code = edtCode.getText().toString();
        if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(code)) {
            // Removes "&authType=TEL" from the URL template, then fills in the phone and code. URL
            // encoding turns the "+" of the prefix into "%2B", so it is not read as a space.
            String loginUrl = String.format(Constants.URL_LOGIN.replace("&authType=TEL", ""), URLEncoder.encode(phone), URLEncoder.encode(code));
            // 在这里登录
            HttpInfoBean httpInfoBean = new HttpInfoBean(loginUrl, "POST", new JSONObject().toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                    txtExp.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(String response) {
                    doLoginResponse(response);
                }
            });
        }else{
            Toast.makeText(this, "手机号或验证码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void doLoginResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // A reply with no access_token throws here, which is how a wrong code is detected and
            // the button re-enabled.
            String access_token = obj.getString("access_token");
            String watermarkText = obj.optString("watermarkText","");
            SharedPreferenceUtils.setCompanyName(watermarkText);
            // The token must be stored before the four calls below, because each of them reads it
            // from SharedPreferenceUtils.
            SharedPreferenceUtils.putToken(access_token);
            // The four requests run concurrently and finish in any order; only the finishedNum
            // count ties them back together.
            getRYToken();
            collectDeviceInfo();
            getSetInfo();
            getUserInfo();
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), "验证码不正确，请重新输入", Toast.LENGTH_SHORT).show();
            txtExp.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    private void getRYToken() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appCode", "RONGCLOUD");
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/thirdparty/getToken", "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    // A failed chat-token request still counts as finished, so a chat outage does
                    // not block login.
                    finishedNum++;
                    Login();
                }

                @Override
                public void onResponse(String response) {
                    doRYResponse(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns the chosen prefix in the "param2" extra; both the label and
        // countryCode are updated.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String pickedCountryCode = data.getStringExtra("param2");
            tvCountryCode.setText(pickedCountryCode);
            countryCode = pickedCountryCode;
            doTextChanged();
        }
    }

    private void doRYResponse(String response) {
        try {
            JSONObject responseObj = new JSONObject(response);
            JSONArray rows = responseObj.getJSONArray("rows");
            if (rows != null) {
                // Only the first row's token is used; it is saved and then passed to the chat
                // connection, whose callbacks do the counting.
                String rctoken = rows.getJSONObject(0).getString("token");
                if (!StringUtils.isEmpty(rctoken)) {
                    SharedPreferenceUtils.putRongYunToken(rctoken);
                    imConnect(rctoken);
                } else {
                    finishedNum++;
                    Login();
                }
            }
        } catch (JSONException e) {
            // A malformed reply is counted as finished here, since imConnect will not be reached.
            finishedNum++;
            Login();
            e.printStackTrace();
        }
    }

    private void imConnect(String rctoken) {
        // All three connection outcomes count the same, so login goes on whether or not the chat
        // connection succeeds.
        RongIM.connect(rctoken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                finishedNum++;
                Login();
            }

            @Override
            public void onSuccess(String userId) {
                finishedNum++;
                Login();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                finishedNum++;
                Login();
            }
        });
    }

    private void collectDeviceInfo() {
        String deviceBrand = DeviceUtil.getDeviceBrand();
        String deviceType = DeviceUtil.getDeviceType();
        String deviceOs = "android";
        String deviceOsVersion = DeviceUtil.getDeviceOsVersion();
        String clientVersion = DeviceUtil.getAppVersion();
        String deviceImei = DeviceUtil.getDeviceImei();

        int height = DeviceUtil.getWindowHeight();
        int width = DeviceUtil.getDeviceWidth();
        String dpi = DeviceUtil.getDeviceDpi();

        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("deviceBrand", deviceBrand);
        parmas.put("deviceType", deviceType);
        parmas.put("operationSystem", deviceOs);
        parmas.put("operationSystemVersion", deviceOsVersion);
        parmas.put("clientVersion", clientVersion + "");
        parmas.put("ime", deviceImei);
        parmas.put("width", width + "");
        parmas.put("height", height + "");
        parmas.put("pixelRatio", dpi + "");

        // The callbacks switch to the UI thread before touching finishedNum or showing toasts,
        // because they are invoked off it.
        HttpUtils.OkHttpPost("i/api/device/collect", parmas, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishedNum++;
                        Toast.makeText(TouristActivity.this.getApplicationContext(), "获取登录信息失败，请尝试重新登录", Toast.LENGTH_SHORT).show();
                        Login();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The response body is read on the callback thread, before the work is posted to
                // the UI thread.
                final String responseStr = response.body().string();
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishedNum++;
                        SharedPreferenceUtils.putCollectUserDeviceInfor(true);
                        try {
                            JsonElement jsonelement = new JsonParser().parse(responseStr);
                            JsonObject jsonobj = jsonelement.getAsJsonObject();
                            JsonArray rows = jsonobj.getAsJsonArray("rows");
                            // Only the first row is read; its device flag decides whether login
                            // may go on.
                            JsonElement j = rows.get(0);
                            Gson gson = new Gson();
                            DeviceInfoBean deviceInfoBean = gson.fromJson(j, new TypeToken<DeviceInfoBean>() {
                            }.getType());
                            switchDeviceFlag(deviceInfoBean.getDeviceFlag());
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "获取配置信息失败", Toast.LENGTH_SHORT).show();
                            Login();
                        }
                    }
                });

            }
        });
    }

    /**
     * Empty or unknown flags leave Loginflag unset, so Login restores the button without
     * navigating. "O" and "N" sign out, and "E" wipes local data.
     */
    private void switchDeviceFlag(String deviceFlag){

        if(!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("Y")){ // 允许登录
            Loginflag = "Y";
            Login();
        }else if(!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("O")) { // 登出
            logOff();
        }else if(!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("N")) { // 禁用
            forbidden();
        }else if(!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("E")) { // 擦除
            erase();
        }else {
            Login();
        }

    }

    private void getUserInfo() {
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/staff/detail", "POST", SharedPreferenceUtils.getToken(), new JSONObject().toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                finishedNum++;
                Login();
            }

            @Override
            public void onResponse(String response) {
                // Counted before parsing, so a parse failure still raises the counter and the
                // catch still calls Login.
                finishedNum++;
                try {
                    JsonElement jsonelement = new JsonParser().parse(response);
                    JsonObject jsonobj = jsonelement.getAsJsonObject();
                    JsonArray rows = jsonobj.getAsJsonArray("rows");
                    Gson gson = new Gson();
                    List<ColleagueDetailBean> colleagueDetailBeanList = gson.fromJson(rows, new TypeToken<List<ColleagueDetailBean>>() {
                    }.getType());
                    // An empty rows list skips the saves but still reaches Login.
                    if (colleagueDetailBeanList.size() > 0 && colleagueDetailBeanList.get(0) != null) {
                        ColleagueDetailBean colleagueDetailBean = colleagueDetailBeanList.get(0);
                        // The first staff record is cached under "cache_person_infor", and its
                        // name, user id and employee code go into preferences.
                        ACache.get(Utils.getContext()).put("cache_person_infor", colleagueDetailBean, 40000);
                        SharedPreferenceUtils.saveUserName(colleagueDetailBean.getEmpName());
                        SharedPreferenceUtils.saveUserAcount(colleagueDetailBean.getUserId());
                        SharedPreferenceUtils.setUserLoginAcount(colleagueDetailBean.getEmpCode());
                    }
                    Login();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),"获取用户信息失败", Toast.LENGTH_SHORT).show();
                    Login();
                }
            }
        });
    }

    private void logOff() {
        Toast.makeText(getApplicationContext(), "请重新登录", Toast.LENGTH_SHORT).show();
        logOut();
    }

    private void forbidden() {
        Toast.makeText(getApplicationContext(), "该设备已被禁用", Toast.LENGTH_SHORT).show();
        logOut();
    }

    /**
     * Wipes application data and the chat session, then restarts at SplashActivity. finishAffinity
     * closes this task's activities, so back cannot return here.
     */
    private void erase() {
        finishedNum = 0;
        Loginflag = "";
        Toast.makeText(getApplicationContext(), "该设备信息已被擦除", Toast.LENGTH_SHORT).show();
        DataCleanManager.cleanApplicationData(getApplicationContext());
        Intent intent = new Intent();
        RongIM.getInstance().logout();
        intent.setClass(Utils.getContext(), SplashActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Clears the token, saved password and chat session. It also resets finishedNum and Loginflag,
     * so later Login calls cannot reach MainActivity; the button and progress bar are restored
     * here, as the count will not reach four.
     */
    private void logOut(){
        finishedNum = 0;
        Loginflag = "";
        txtExp.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        SharedPreferenceUtils.clearToken();
        SharedPreferenceUtils.saveUserPass("");
        RongIM.getInstance().logout();
    }

    private void getSetInfo(){
        JSONObject object = new JSONObject();
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/device/getInfo", "POST", SharedPreferenceUtils.getToken(), object.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                finishedNum++;
                Toast.makeText(Utils.getContext(),"获取登录信息失败",Toast.LENGTH_SHORT).show();
                Login();
            }

            @Override
            public void onResponse(String response) {
                finishedNum++;
                Log.d(TAG, "onResponse: "+response);
                GlobalInfoBiz globalInfoBiz = new GlobalInfoBiz();
                // Parses the global settings reply; the screenshot flag is stored whether or not
                // the root check blocks login.
                globalInfoBiz.getGlobalSetInfos(response);
                SharedPreferenceUtils.setForbidScreenShoot(globalInfoBiz.isForbiddenShootScreen());
                // Login is blocked only when the server forbids rooted devices and this device is
                // rooted; the watermark flag is then left unsaved.
                if(globalInfoBiz.isRootForbiden() && Utils.isRoot()) {
                    Toast.makeText(Utils.getContext(),"检测到您的手机已经Root,为了企业信息安全，禁止登录",Toast.LENGTH_SHORT).show();
                    rootForbiden = true;
                    Login();
                }else {
                    rootForbiden = false;
                    if(globalInfoBiz.isWaterMark()){
                        SharedPreferenceUtils.setWarterMark(true);
                    }else {
                        SharedPreferenceUtils.setWarterMark(false);
                    }
                    Login();
                }

            }
        });
    }

    private void Login(){
        // Posted to the UI thread because callers include network callbacks on other threads.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once all four tasks have reported, the button and progress bar are restored,
                // even when navigation is blocked below.
                if(finishedNum == targetNum){
                    txtExp.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                }
                if(rootForbiden){
                    return;
                }
                // Navigates only when the device flag was "Y" and all four tasks are done.
                // finishAffinity drops the login screens from the back stack.
                if("Y".equals(Loginflag) && targetNum == finishedNum){
                    Intent intent = new Intent(TouristActivity.this, MainActivity.class);
                    SharedPreferenceUtils.setIsTouristMode(true);
                    startActivity(intent);
                    TouristActivity.this.finishAffinity();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The time is recorded only if a countdown was ever started, and the timer is cancelled so
        // it stops updating views on a closing screen. onResume uses this time.
        if (timer != null) {
            timer.cancel();
            backTimeMills = System.currentTimeMillis();
        }
        super.onBackPressed();
    }

}
