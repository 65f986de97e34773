/*
 * Asks the user to re-enter the password for the account saved on the device and exchanges it for
 * an access token. A click on the next button checks that neither the saved account nor the
 * password is empty, hides the keyboard and calls verify, which sends the URL-encoded credentials
 * through verifyHmap. A returned access_token is stored, the credentials are saved for the lock,
 * and the OnPatternResult callback set through setResult is told. verifySrm is a two-step variant:
 * an SRM login returns a token that verifyHmap then sends to a third-party auth URL. Both requests
 * share one progress dialog, and every network callback returns early once the fragment has lost
 * its context.
 */
package com.zennomex.hrms.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.PatternLockActivity;
import com.zennomex.hrms.constants.Constants;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;

import java.net.URLEncoder;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用户验证登录，成功后回调 onLoginVerify
 */

public class LoginVerifyFragment extends Fragment implements View.OnClickListener {

    private EditText etUsername, etPassword;
    private TextView btnNext;
    /**
     * Receives onLoginVerify after a successful check, so it must be set through setResult before
     * the user can succeed.
     */
    private PatternLockActivity.OnPatternResult result;
    /**
     * Holds the full saved account name. Only the masked form is shown in etUsername, and this
     * value, not the field text, is what gets sent.
     */
    private String username;
    private ProgressDialog dialog;
    private static final String TAG = "LoginVerifyFragment";

    public static LoginVerifyFragment newInstance() {
        Bundle args = new Bundle();
        LoginVerifyFragment fragment = new LoginVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_login_verify, container, false);
        initView(root);
        return root;
    }

    private void initView(View v) {
        etUsername = (EditText) v.findViewById(R.id.et_username);
        etPassword = (EditText) v.findViewById(R.id.et_pwd);
        btnNext = (TextView) v.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        username = SharedPreferenceUtils.getSavedLoginUserAcount();
        // Masks the four digits before the last four: 13812345678 becomes 138****5678, because the
        // greedy (.*) backs off until eight digits remain for the two groups. A value with no run
        // of eight digits is shown unchanged.
        String showPhone = username.replaceAll("(.*)\\d{4}(\\d{4})", "$1****$2");
        etUsername.setText(showPhone);
        etPassword.requestFocus();
    }

    public void onClick(View view) {
        String password = etPassword.getText().toString();
        if ("".equals(username) || "".equals(password)) {
            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        //请求验证
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(btnNext.getWindowToken(), 0);
        verify(username, password);
    }
    public void verifySrm(final String username, final String password)
    {
        // The dialog stays up through the SRM call and, on success, through the verifyHmap request
        // that follows, whose own showDialog(true) finds it already showing.
        showDialog(true);
        JSONObject params = new JSONObject();
        try {
            params.put("userName",username);
            params.put("password",password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "loginSrm");
        // Here the credentials go as a JSON body, unlike verifyHmap, which puts them in the URL
        // query.
        HttpInfoBean infoBean = new HttpInfoBean("api/public/SRM/login", "POST",params.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // The screen was left while the request ran: the fragment is detached and there
                // is nothing to show or continue.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), "网络错误,请检查网络", Toast.LENGTH_SHORT).show();
                showDialog(false);
            }
            @Override
            public void onResponse(String response) {
                if (getContext() == null) {
                    return;
                }
                Log.d(TAG, "loginSrm.onResponse");
                try {
                    JSONObject res = new JSONObject(response);
                    if(res.getBoolean("success"))
                    {
                        JSONArray rows = res.getJSONArray("rows");
                        // Only the first row is read. Its token fills the username slot of the URL
                        // template when it is passed to verifyHmap.
                        JSONObject info = rows.getJSONObject(0);
                        String token = info.getString("token");
                        if(!StringUtils.isEmpty(token)) {
                            verifyHmap(token, password, "oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&username=%s&password=%s&authType=SRMThirdpartyLogin");
                        }
                    }
                    else {
                        Toast.makeText(getContext(), "用户名或密码不正确", Toast.LENGTH_SHORT).show();
                        showDialog(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showDialog(false);
                    Toast.makeText(getContext(), "数据解析错误,请稍后再试", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void verify(final String username, final String password) {
        verifyHmap(username, password, Constants.URL_LOGIN);
    }
    private void verifyHmap(final String username, final String password,String url)
    {
        showDialog(true);
        // Each %s in the template is filled in order with the URL-encoded username and then the
        // password, so characters such as & or + cannot break the query. The request body stays
        // empty.
        String requestUrl = String.format(Locale.CHINESE, url, URLEncoder.encode(username), URLEncoder.encode(password));
        HttpInfoBean bean = new HttpInfoBean(requestUrl, "POST", "");
        OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                if (getContext() == null) {
                    return;
                }
                showDialog(false);
                Toast.makeText(getContext(), "网络错误,请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                if (getContext() == null) {
                    return;
                }
                // Dismissed before parsing so that every outcome below, including a parse failure,
                // leaves the dialog closed.
                showDialog(false);
                Log.d(TAG, "onResponse");
                try {
                    JSONObject obj = new JSONObject(response);
                    String token = obj.optString("access_token");
                    if (!TextUtils.isEmpty(token)) {
                        SharedPreferenceUtils.putToken(obj.getString("access_token"));
                        doNext(username, password);
                        return;
                    } else if (response.contains("10002")) {
                        Toast.makeText(getContext(), "密码错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getContext(), "数据解析错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void doNext(String username, String password) {
        //保存用户名和密码
        SharedPreferenceUtils.setUserPasswordForLock(username, password);
        // The credentials are saved before the callback fires, so the listener can already read
        // them.
        result.onLoginVerify();
    }

    public void setResult(PatternLockActivity.OnPatternResult result) {
        this.result = result;
    }

    /**
     * Creates the dialog lazily on first use, where ProgressDialog.show also displays it, and
     * reuses the same instance afterwards. Hiding when no dialog exists or it is already hidden
     * does nothing.
     */
    private void showDialog(boolean visivle) {
        if (visivle) {
            if (dialog == null) {
                dialog = ProgressDialog.show(getActivity(), "", "验证中,请稍后...");
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }
}
