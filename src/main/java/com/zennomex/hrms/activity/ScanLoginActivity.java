/*
 * Confirms a login started by scanning a QR code. The scanned text arrives as a JSON string extra,
 * and pressing login posts its "msg" value, unchanged, as the body to saveScanAuthenticationCode
 * with the stored token. On success it shows the server message and closes. On a false or
 * unparsable reply toggleFail turns the screen into a failure state, and a network error only
 * shows a toast, so the user can try again.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.view.BaseHeaderBar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanLoginActivity extends BaseSwipeActivity implements View.OnClickListener {

    private static final String TAG = "ScanLoginActivity";
    private BaseHeaderBar bar;
    /**
     * Parsed once in onCreate; when the extra is not valid JSON the error is only printed and the
     * field stays unset.
     */
    private JSONObject result;
    private TextView tvLogin;
    private TextView tvCancel;
    private TextView tvTip;
    private ImageView ivTip;

    public static void startActivity(Context context, String sResult) {
        Intent intent = new Intent(context, ScanLoginActivity.class);
        intent.putExtra("result", sResult);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_scan_login);
        setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);
        bar = (BaseHeaderBar) findViewById(R.id.bb_bar);
        bar.setTitle("登录");
        // This activity is also the click listener for the header's left button, which onClick
        // handles through the iv_left case.
        bar.setLeftImageButton(-1, this);
        try {
            result = new JSONObject(getIntent().getStringExtra("result"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        ivTip = (ImageView) findViewById(R.id.iv_tip_img);
        tvLogin.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        NestedScrollView nsv = (NestedScrollView) findViewById(R.id.nsv_all);
        // Posted to run after layout, so the scroll view already knows its content height when it
        // jumps to the bottom, where the buttons are.
        nsv.post(new Runnable() {
            @Override
            public void run() {
                nsv.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.tv_login:
                action();
                break;
        }
    }

    /**
     * Failure is final on this screen: the login button is hidden and cancel becomes a close
     * button, so retrying needs a new scan.
     */
    private void toggleFail(String msg) {
        tvTip.setText(msg);
        tvLogin.setVisibility(View.GONE);
        ivTip.setImageResource(R.drawable.ic_login_failed);
        tvCancel.setText("关闭");
        bar.setTitle("登录失败");
    }

    private void action () {
        if (result == null) {
            Toast.makeText(this, "二维码信息不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        String msg;
        try {
            // Missing "msg" key means the code is not a login code; a toast is shown and no
            // request is sent.
            msg = result.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "二维码信息不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean(
                "i/api/saveScanAuthenticationCode",
                "POST",
                SharedPreferenceUtils.getToken(),
                msg);
        Log.d(TAG, "action: " + httpInfoBean.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
                Toast.makeText(ScanLoginActivity.this, "网络错误,请检查网络设置", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(TAG, "onResponse: " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing "success" key throws here and ends in the generic failure message;
                    // the server's "message" replaces the default text when it is present.
                    if (obj.getBoolean("success")) {
                        String msg = obj.optString("message", "登陆成功");
                        Toast.makeText(ScanLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        String msg = obj.optString("message", "登录失败");
                        toggleFail(msg);
                    }
                } catch (JSONException e) {
                    toggleFail("登录失败，未知原因");
                }
            }
        });
    }
}
