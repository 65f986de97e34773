/*
 * Asks for a secret group's password and, once the app server accepts it, opens that group's
 * RongIM conversation. The group comes from a MessageBean passed in through startActivity and read
 * back in readIntent; its message id serves as the group id throughout. The OK button sends the
 * password, encrypted with AesUtil, to the server. On success the server timestamp and the typed
 * password are saved per group in SharedPreferenceUtils and passed to the conversation screen, and
 * this activity finishes. One ProgressDialog covers the request and is released in onDestroy.
 */
package com.zennomex.hrms.im.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.hrms.BuildConfig;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.presenter.ContactActivityPresenter;
import com.zennomex.hrms.utils.AesUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterSecretHomeActivity extends BaseSwipeActivity {
    @BindView(R.id.edt_password)
    EditText edtPassword;
    private ImmersionBar immersionBar;
    private MessageBean messageBean;
    private ProgressDialog progressDialog;

    /**
     * Fills the "message" extra that readIntent reads; the Parcelable MessageBean carries the
     * group id and title.
     */
    public static void startActivity(Context context, MessageBean messageBean) {
        Intent intent = new Intent(context, EnterSecretHomeActivity.class);
        intent.putExtra("message", messageBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When BuildConfig.ENVIRONMENT is true, FLAG_SECURE blocks screenshots and hides the
        // window content in the recent-apps preview while the password screen is open.
        if (BuildConfig.ENVIRONMENT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_im_enter_secret_home);
        ButterKnife.bind(this);
        // keyboardEnable with ADJUST_RESIZE and STATE_ALWAYS_VISIBLE opens the soft keyboard on
        // entry and shrinks the layout so the field stays in view.
        immersionBar = ImmersionBar
                .with(this)
                .statusBarView(R.id.view_statusbar)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        immersionBar.init();
        readIntent(getIntent());
    }

    private void readIntent(Intent intent) {
        messageBean = intent.getParcelableExtra("message");
    }

    @OnClick(R.id.btn_ok)
    public void onOKClick() {
        // An empty field sends nothing and shows no message.
        if (!StringUtils.isEmpty(edtPassword.getText().toString())) {
            check(edtPassword.getText().toString());
        }
    }

    private void check(final String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", messageBean.getMessageId());
            // If AesUtil.encrypt throws, the outer catch handles it before any dialog appears,
            // because showProgressDialog(true) runs only after the request body is built.
            jsonObject.put("password", AesUtil.encrypt(content, ContactActivityPresenter.key));

            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/checkPassword", "POST",
                    SharedPreferenceUtils.getToken(), jsonObject.toString());
            showProgressDialog(true);
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    showProgressDialog(false);
                    Toast.makeText(getApplicationContext(), "网络出现错误，请您稍后再试！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    showProgressDialog(false);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            // On success the reply must carry timeStamp; without it getLong
                            // throws, and the user sees the generic failure toast instead of
                            // entering the group.
                            long timeStamp = jsonObject.getLong("timeStamp");
                            SharedPreferenceUtils.setLastEnterSecretTime(messageBean.getMessageId(), String.valueOf(timeStamp));
                            // The password is stored as typed, not in the encrypted form sent to
                            // the server, and is also passed to the conversation as
                            // TXT_MSG_SECRET_KEY with TYPE 1.
                            SharedPreferenceUtils.setSecretGroupPassword(messageBean.getMessageId(), content);
                            Bundle bundle = new Bundle();
                            bundle.putInt("TYPE", 1);
                            bundle.putString("TXT_MSG_SECRET_KEY", content);
                            RongIM.getInstance().startConversation(EnterSecretHomeActivity.this, Conversation.ConversationType.GROUP,
                                    messageBean.getMessageId(), messageBean.getTitle(), bundle);
                            finish();
                        } else {
                            // On refusal the server's own message text is shown, and the screen
                            // stays open for another try.
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "验证失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.img_back)
    public void onBackClick() {
        super.onBackPressed();
    }

    /**
     * The dialog is created on first use and then reused: later calls show or dismiss the same
     * instance, and a dismiss before any dialog exists does nothing.
     */
    public void showProgressDialog(boolean progress) {
        if (progressDialog == null && progress) {
            progressDialog = ProgressDialog.show(this, null, "验证中...");
        } else if (progress) {
            progressDialog.show();
        } else if (!progress && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not stay attached to a
        // destroyed activity; the ImmersionBar is released afterwards.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }
}
