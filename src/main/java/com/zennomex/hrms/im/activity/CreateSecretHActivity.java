/*
 * Collects a name, a password and a validity period for a secret chat, and enables Next only when
 * all three are set. When Next is pressed it checks the name against the sensitive-words endpoint,
 * and on success it opens ContactActivity in mode 6 with those values. ButterKnife binds the views
 * and the click, focus and text listeners after setContentView. timeI links the chosen entry in
 * times to the tag at the same index in timeTags.
 */
package com.zennomex.hrms.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.hrms.BuildConfig;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.utilities.OptionsPopupDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建密聊
 */

public class CreateSecretHActivity extends BaseSwipeActivity{

    /**
     * Created in onCreate and released in onDestroy.
     */
    private ImmersionBar immersionBar;
    @BindView(R.id.edt_name)
    EditText edtName;
    //密码输入框
    @BindView(R.id.edt_password)
    EditText edtPassword;
    //时间
    @BindView(R.id.txt_time)
    TextView txtTime;
    //长度
    @BindView(R.id.txt_num)
    TextView tvNum;
    //下一步
    @BindView(R.id.tv_next)
    TextView tvNext;
    //提醒条
    @BindView(R.id.lyt_name_tip)
    LinearLayout lytNameTip;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    //提醒条是否关闭
    private boolean isTipClose = false;
    //密聊有效时间标记
    private int timeI = -1;
    //密聊有效时间Tag array
    private String[] timeTags = {"1H", "3H", "24H", "1M", "L"};
    //密聊时间显示
    private String[] times = {"一小时", "三小时", "当天有效", "本月有效", "永久有效"};

    public static void startActivity(Context context){
        Intent intent = new Intent(context, CreateSecretHActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(BuildConfig.ENVIRONMENT){
            //禁止截屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_im_create_secret_home);
        // The status bar is filled by the view_statusbar view, and the keyboard starts hidden.
        immersionBar = ImmersionBar.with(this).statusBarView(R.id.view_statusbar).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        immersionBar.init();
        // The annotated fields stay null and the listeners unbound until this runs, so it must
        // follow setContentView.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.img_back)
    public void onBackClick(){
        // With the keyboard open, a back tap only hides the keyboard; the next tap leaves the
        // screen.
        if (Utils.isKeyboardShow(this, lytNameTip)) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(lytNameTip.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 输入框焦点改变时回调
     */
    @OnFocusChange(R.id.edt_name)
    public void onNameFocusChange() {
        // The tip shows only while the name field has focus and has not been closed; after
        // onTipClose it stays hidden for the life of the activity.
        if(edtName.isFocused()&&!isTipClose){
            lytNameTip.setVisibility(View.VISIBLE);
        }else {
            lytNameTip.setVisibility(View.GONE);
        }
    }

    /**
     * 编辑框输入改变时回调方法
     */
    @OnTextChanged(R.id.edt_password)
    public void onPasswordTextChanged() {
        setNextButtonEnable();
    }

    @OnTextChanged(R.id.edt_name)
    public void onNameTextChanged() {
        setNextButtonEnable();
        // The counter shows the length against 30; for example, five characters give "5/30". It is
        // hidden when the field is empty, and nothing here limits the length.
        if(edtName.getText().toString().length() > 0){
            tvNum.setVisibility(View.VISIBLE);
            tvNum.setText(edtName.getText().toString().length() + "/30");
        }else {
            tvNum.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.img_close)
    public void onTipClose(){
        isTipClose = true;
        lytNameTip.setVisibility(View.GONE);
    }

    /**
     * 密聊有效时间回调
     */
    @OnClick(R.id.rlt_time)
    public void onRltTimeSelect() {
        // The keyboard is hidden before the options popup opens.
        hideSoftInput(tvNum.getWindowToken());
        OptionsPopupDialog.newInstance(this, times).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                txtTime.setText(times[which]);
                timeI = which;
                setNextButtonEnable();
            }
        }).show();
    }

    /**
     * 设置下一步按钮是否可点击
     */
    private void setNextButtonEnable() {
        // Next is enabled only when the password and name are non-empty per StringUtils.isEmpty
        // and a period has been chosen.
        if (StringUtils.isEmpty(edtPassword.getText().toString())
                || StringUtils.isEmpty(edtName.getText().toString())
                || timeI < 0) {
            tvNext.setEnabled(false);
        } else {
            tvNext.setEnabled(true);
        }
    }

    /**
     * 下一步启动页面
     */
    @OnClick(R.id.tv_next)
    public void onNextClick(){
        // Next does not navigate directly; navigation waits for the name check to succeed.
        checkWords(edtName.getText().toString());
    }

    /*检测密聊名字是否有效*/
    private void checkWords(String teamName){
        // The progress bar stays visible until either callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        String url;
        try {
            //名称作为查询参数需编码
            url = String.format("i/api/sensitiveWords/checkWords?words=%s", URLEncoder.encode(teamName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            url = String.format("i/api/sensitiveWords/checkWords?words=%s", teamName);
        }
        HttpInfoBean info = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(info, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText((Utils.getContext()), "请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing or non-boolean success counts as false, and the server's message
                    // is shown, or an empty string if none is given.
                    Boolean res = object.optBoolean("success", false);
                    if (res) {
                        next();
                    } else {
                        Toast.makeText((Utils.getContext()), object.optString("message", ""), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unparsable body gets the same retry toast as a network error.
                    e.printStackTrace();
                    Toast.makeText((Utils.getContext()), "请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * timeI is at least 0 here, because Next is only enabled once a period is chosen. The name and
     * password are re-read from the fields at this moment.
     */
    private void next(){
        Intent data = new Intent(this, ContactActivity.class);
        data.putExtra("mode", ContactActivity.MODE_GROUP_SECRET_CREATE);
        data.putExtra("title", edtName.getText().toString());
        data.putExtra("password", edtPassword.getText().toString());
        data.putExtra("time", timeTags[timeI]);
        startActivity(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked before release.
        if (immersionBar != null) immersionBar.destroy();
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(IBinder windowToken) {
        // A null token skips hiding, which happens when the view is not attached to a window.
        if (windowToken != null) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
