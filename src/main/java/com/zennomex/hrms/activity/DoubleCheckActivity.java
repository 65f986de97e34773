/*
 * Runs an SMS verification step during login. It sends a code to the phone number from the intent
 * and counts down 60 seconds before allowing a resend. The user's code is then submitted for a
 * second-factor check or a device-change check, chosen by the type extra. On success it hands the
 * token to LoginPresenter, whose ILoginListener callbacks finish with result 1 or result 2. The
 * onCreate order matters: views must be found before initData uses them, and readIntent must
 * supply phone before initData masks it.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DoubleCheckActivity extends BaseSwipeActivity implements View.OnClickListener, ILoginListener {

    private LoginPresenter loginPresenter;

    /**
     * Values of the int extra "type", which defaults to TYPE_DOUBLE_CHECK. The type picks the type
     * field sent with the code request and the verification endpoint.
     */
    public static final int TYPE_DOUBLE_CHECK=0;
    public static final int TYPE_DEVICE_CHANGE_CHECK=1;

    private TextView txtTip,txtExp,txtCountDown,txtGetCode;
    private ImageView imgBack;
    private EditText edtCode;
    private ProgressBar progressBar;

    private CountDownTimer timer;


    private String phone,token;
    private int type;
    private View mStatusBarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_double_check);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // Below API 23 on devices that are neither MIUI nor Flyme, the status-bar strip gets the
        // drawable background; otherwise it gets plain white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }
        // Sizes the placeholder view to the status bar height so the content starts below it.
        LinearLayout.LayoutParams mStatusBarViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        setStatusBar(true);
        initView();
        readIntent();
        initData();
        initEvent();
    }

    private void initView() {
        txtTip=(TextView)findViewById(R.id.txt_tip);
        txtGetCode=(TextView)findViewById(R.id.txt_get_code);
        txtCountDown=(TextView)findViewById(R.id.txt_count_down);
        // Starts in countdown state because initData sends a code right away.
        txtCountDown.setVisibility(View.VISIBLE);
        txtGetCode.setVisibility(View.GONE);
        edtCode=(EditText)findViewById(R.id.edt_code);
        txtExp=(TextView)findViewById(R.id.txt_exp);
        progressBar=(ProgressBar)findViewById(R.id.progress);
        imgBack=(ImageView)findViewById(R.id.img_back);
    }



    private void readIntent() {
        phone=getIntent().getStringExtra("phone");
        token=getIntent().getStringExtra("token");
        type=getIntent().getIntExtra("type",TYPE_DOUBLE_CHECK);
    }

    private void initEvent() {
        imgBack.setOnClickListener(this);
        txtGetCode.setOnClickListener(this);
        txtExp.setOnClickListener(this);
        // Submit stays disabled until the text watcher sees at least one character.
        txtExp.setClickable(false);
        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty input enables submit and switches to login_tv_bg; clearing the
                // field disables it again.
                if(edtCode.getText().toString().length()>0){
                    txtExp.setClickable(true);
                    txtExp.setBackgroundResource(R.drawable.login_tv_bg);
                }else{
                    txtExp.setClickable(false);
                    txtExp.setBackgroundResource(R.drawable.login_tv_bg_select);
                }
            }
        });
    }


    /**
     * 初始化60秒验证码倒计时并发送验证码
     */
    private void initData() {
        loginPresenter = new LoginPresenter(this);
        // Masks the middle four of eleven consecutive digits, so "12345678901" becomes
        // "123****8901". Input that does not match is shown unchanged.
        String showPhone=phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        txtTip.setText("已发送短信验证码至绑定手机:"+showPhone);
        // Counts down 60000 ms, ticking every 1000 ms.
        timer=new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, and the result truncates: 59987 ms becomes
                // 59987 / 1000 = 59, shown as "59s".
                int countNum=(int)millisUntilFinished/1000;
                String num=countNum+"s";
                txtCountDown.setText(num);
            }

            @Override
            public void onFinish() {
                txtGetCode.setVisibility(View.VISIBLE);
                txtCountDown.setVisibility(View.GONE);
                txtCountDown.setText("60s");
            }
        };
        getCheckCode();
    }

    private void getCheckCode() {
        // The timer starts before the request is sent. On a success reply it keeps running;
        // sendCodeFail cancels it.
        timer.start();
        try {
            txtGetCode.setVisibility(View.GONE);
            txtCountDown.setVisibility(View.VISIBLE);
            JSONObject object=new JSONObject();
            object.put("mobile",phone);
            if(type==TYPE_DOUBLE_CHECK){
                object.put("type","secondCheck");
            }else if(type==TYPE_DEVICE_CHANGE_CHECK){
                object.put("type","VerifyMobile");
            }
            HttpInfoBean httpInfoBean=new HttpInfoBean("api/public/sendVerificationCode","POST",token,object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean , new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    sendCodeFail();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json=new JSONObject(response);
                        boolean success=json.getBoolean("success");
                        if(success){
                            // Success only shows a toast, and the resend link stays hidden until
                            // the countdown finishes.
                            sendCodeSuccess();
                        }else{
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

    private void sendCodeFail() {
        Toast.makeText(getApplicationContext(),"验证码发送失败",Toast.LENGTH_SHORT).show();
        // Cancelling the countdown and showing the resend link lets the user retry at once instead
        // of waiting out the 60 seconds.
        timer.cancel();
        txtGetCode.setVisibility(View.VISIBLE);
        txtCountDown.setVisibility(View.GONE);
        txtCountDown.setText("60s");
    }

    private void sendCodeSuccess() {
        Toast.makeText(getApplicationContext(),"已发送",Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no further ticks update views after destroy.
        timer.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.txt_get_code:
                getCheckCode();
                break;
            case R.id.txt_exp:
                doubleCheck();
                // Submit is disabled and the progress bar shown to block repeat submits. Every
                // failure path turns the button back on and hides the progress bar.
                txtExp.setClickable(false);
                progressBar.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * 二次验证
     */
    private void doubleCheck() {
        try {
            JSONObject object=new JSONObject();
            object.put("mobile",phone);
            object.put("code",edtCode.getText().toString());
            String url=null;
            // The device-change check also sends type VerifyMobile, matching the type used when
            // the code was sent. The second check sends only mobile and code.
            if(type==TYPE_DOUBLE_CHECK){
                url="i/api/secondCheckVerificationCode";
            }else if(type==TYPE_DEVICE_CHANGE_CHECK){
                url="i/api/verificationCode";
                object.put("type","VerifyMobile");
            }
            HttpInfoBean httpInfoBean=new HttpInfoBean(url,"POST",token,object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean,
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(getApplicationContext(),"请求失败",Toast.LENGTH_SHORT).show();
                            txtExp.setClickable(true);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResponse(String response) {
                            doDoubleCheckResponse(response);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doDoubleCheckResponse(String response) {

        try {
            LogUtils.e("DoubleCheckAct",response);
            JSONObject json=new JSONObject(response);
            boolean success=json.getBoolean("success");
            if(success){
                // A correct code continues login through LoginPresenter with the same token. The
                // button stays disabled and progress stays visible until loginSuccess or
                // loginError finishes the activity.
                loginPresenter.getOtherLoginInfo(token);
            }else{
                Toast.makeText(getApplicationContext(),"验证码不正确，请重新输入",Toast.LENGTH_SHORT).show();
                txtExp.setClickable(true);
                progressBar.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // An unparsable reply is treated the same as a wrong code.
            Toast.makeText(getApplicationContext(),"验证码不正确，请重新输入",Toast.LENGTH_SHORT).show();
            txtExp.setClickable(true);
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void loginError(int code, String... msg) {
        // Returns result code 2, with the error code and the msg varargs (as a String[] extra) for
        // the caller to show.
        Intent intent=new Intent();
        intent.putExtra("code",code);
        intent.putExtra("msg",msg);
        setResult(2,intent);
        finish();
    }

    @Override
    public void loginSuccess() {
        // Result code 1 with no data signals a completed login.
        setResult(1);
        finish();
    }
}
