/*
 * Lets the user edit one staff-profile value and saves it to the server. The caller starts it for
 * a result with a title, a field name, the old value and a DynamicUserInfoBean. init reads these
 * extras, and the title picks both the keyboard type and the check run on submit. On confirm, a
 * changed and valid value goes either as a single field (postData) or as a rebuilt "extra" list
 * (postExtra). Both post to updateCustomDetail with the stored token, and doResponse closes the
 * screen with RESULT_OK only when the reply reports success.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.DynamicUserInfoBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoDetailEditActivity extends BaseSwipeActivity implements View
                                                                                       .OnClickListener{

    private static final String TAG = "PersonInfoDetailEdit";
    /**
     * Deserialized from the "bean" extra; postData and postExtra read its account number and
     * organization id, and postExtra also reads its extra list.
     */
    private DynamicUserInfoBean bean;
    private String wTitle;
    private String fieldName;
    private String lastValue;
    /**
     * Baseline for detecting "no change": holds the incoming value, or "" when none was passed, so
     * a null lastValue is treated the same as an empty one.
     */
    private String lastValidValue = "";

    private TextView windowTitle;
    private EditText updateName;
    private ImageView ivDelete;
    private TextView tvConfirm;

    private ProgressDialog dialog;


    /**
     * The extra keys written here must match the ones init reads back; requestCode is handed back
     * to the caller, which gets RESULT_OK only after a successful save.
     */
    public static void startActivityForResult(Activity activity, String wTitle, String fieldName, String lastValue, DynamicUserInfoBean bean, final int requestCode) {
        Intent intent = new Intent(activity, PersonInfoDetailEditActivity.class);
        intent.putExtra("windowTitle", wTitle);
        intent.putExtra("fieldName", fieldName);
        intent.putExtra("lastValue", lastValue);
        intent.putExtra("bean", bean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏透明和间距处理
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_person_info_edit);
        initBar();
        init();
    }

    private void initBar() {
        setStatusBar(true);
        View mStatusBarView = findViewById(R.id.id_statusbar_view);
        // API 23 and above, MIUI and Flyme get a plain white strip; other devices get the
        // status-bar drawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ||
                DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        } else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable
                    .information_statusbar_bg));
        }
        // Sizes the placeholder view to the real status-bar height so the content starts below it.
        LinearLayout.LayoutParams mStatusBarViewLp = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
    }

    private void init() {
        windowTitle = (TextView) findViewById(R.id.tv_window_title);
        tvConfirm = (TextView) findViewById(R.id.txt_update);
        updateName = (EditText) findViewById(R.id.edt_update_name);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        // Registered before setText below, so the initial value already runs afterTextChanged and
        // sets the confirm and delete visibility correctly.
        updateName.addTextChangedListener(textWatcher);
        ivDelete.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        wTitle = getIntent().getStringExtra("windowTitle");
        fieldName = getIntent().getStringExtra("fieldName");
        lastValue = getIntent().getStringExtra("lastValue");
        bean = (DynamicUserInfoBean) getIntent().getSerializableExtra("bean");
        // With no title passed, the header is left empty rather than showing the prefix alone.
        String desc = wTitle == null ? "" : ("修改" + wTitle);
        windowTitle.setText(desc);
        lastValidValue = lastValue == null ? "" : lastValue;
        // Applied before the text is set, so the keyboard opened by requestFocus already has the
        // chosen type.
        setInputType();
        updateName.setText(lastValidValue);
        // Places the cursor after the last character so the user can append or delete straight
        // away.
        updateName.setSelection(updateName.length());
        updateName.requestFocus();
    }

    /**
     * Title keywords choose the keyboard: titles containing 邮箱 get an email keyboard, and those
     * containing 电话 or 手机 get a phone keypad. Any other title keeps the layout's type.
     */
    private void setInputType() {
        if (null != wTitle) {
            if (wTitle.contains("邮箱")) {
                updateName.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
            } else if (wTitle.contains("电话") || wTitle.contains("手机")) {
                updateName.setInputType(InputType.TYPE_TEXT_VARIATION_PHONETIC | InputType.TYPE_CLASS_PHONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.txt_update:
                // Trimmed before comparing, so adding only surrounding spaces counts as no change.
                String inputText = updateName.getText().toString().trim();
                if (inputText.equals(lastValidValue)) {
                    Toast.makeText(PersonInfoDetailEditActivity.this, "您没有修改任何内容", Toast.LENGTH_SHORT).show();
                } else {
                    if(verify(inputText)) {
                        // Fields with the name "extra" are saved by resending the whole extra
                        // list; every other field is sent as a single key.
                        if ("extra".equals(fieldName)) {
                            postExtra(inputText);
                        } else {
                            postData(inputText);
                        }
                    }
                }
                break;
            case R.id.iv_delete:
                updateName.setText("");
                break;
        }
    }


    /**
     * Only a title containing 移动电话 or 邮箱 is checked. Each failed check shows its own toast and
     * blocks the request, and any other title passes. A title containing only 手机 gets the phone
     * keypad but no number check.
     */
    private boolean verify(String text) {
        if(null != wTitle) {
            if(wTitle.contains("移动电话")) {
                boolean isMobile = isMobile(text);
                if(!isMobile) {
                    Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                }
                return isMobile;
            } else if (wTitle.contains("邮箱")) {
                boolean isEmail = isEmail(text);
                if(!isEmail) {
                    Toast.makeText(this,"邮箱格式不正确，请检查后再提交",Toast.LENGTH_SHORT).show();
                }
                return isEmail;
            }
        }
        return true;
    }

    private boolean isEmail(String email) {
        try {
            String check = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            return matcher.matches();
        } catch (Exception e) {
            return false;
        }
    }

    // 手机号验证
    private boolean isMobile(String mobile) {
        // Accepts exactly 11 digits starting with 1: "13812345678" passes, while "1381234567" (10
        // digits) and "23812345678" fail.
        Pattern pattern = Pattern.compile("^[1][0-9][0-9]{9}$");
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    /**
     * Keeps the buttons in step with the text: when the text is empty the confirm button is GONE,
     * so an empty value can never be submitted. The delete icon is INVISIBLE, so it keeps its
     * space in the layout.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (updateName.getText().toString().trim().length() > 0) {
                tvConfirm.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                tvConfirm.setVisibility(View.GONE);
                ivDelete.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * The body holds only the edited field (under fieldName) and accountNumber. A JSON error
     * returns before the progress dialog is shown, so nothing is sent.
     */
    private void postData(String inputText) {
        JSONObject object = new JSONObject();
        try {
            object.put(fieldName, inputText);
            object.put("accountNumber", bean.getAccountNumber());
        } catch (JSONException e) {
            return;
        }
        showDialog("更新中，请稍后...");
        // Relative path; OkHttpClientManager builds the full request from the HttpInfoBean,
        // together with the token.
        String url = "i/api/staff/updateCustomDetail?organizationId=" + bean.getOrganizationId();

        HttpInfoBean httpInfoBean = new HttpInfoBean(
                url,
                "POST",
                SharedPreferenceUtils.getToken(),
                object.toString());
        Log.d(TAG, "postData: " + httpInfoBean.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // doResponse dismisses the progress dialog itself before parsing.
                doResponse(response);
            }

            @Override
            public void onError(Call request, Exception e) {
                showDialog(null);
                Toast.makeText(PersonInfoDetailEditActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sends every extra entry back, not just the edited one. Example: extras [{A,"1"},{B,"2"}]
     * with title "B" and input "3" become [{A,"1"},{B,"3"}], each keeping its editFlag.
     */
    private void postExtra(String inputText) {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (DynamicUserInfoBean.Extra extraBean : bean.getExtra()) {
                JSONObject extra = new JSONObject();
                String name = extraBean.getPropertyName();
                // An entry is matched by comparing its propertyName with the window title, so the
                // title passed in must equal that propertyName exactly.
                if (name.equals(wTitle)) {
                    extra.put("propertyValue", inputText);
                } else {
                    extra.put("propertyValue", extraBean.getPropertyValue());
                }
                extra.put("propertyName", name);
                extra.put("editFlag", extraBean.getEditFlag());
                array.put(extra);
            }
            object.put("extra", array);
            object.put("accountNumber", bean.getAccountNumber());
        } catch (JSONException e) {
            return;
        }
        showDialog("更新中，请稍后...");
        String url = "i/api/staff/updateCustomDetail?organizationId=" + bean.getOrganizationId();
        HttpInfoBean httpInfoBean = new HttpInfoBean(url,
                "POST",
                SharedPreferenceUtils.getToken(),
                object.toString());
        Log.d(TAG, "postExtra: " + httpInfoBean.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                showDialog(null);
                doResponse(response);
            }

            @Override
            public void onError(Call request, Exception e) {
                showDialog(null);
                Toast.makeText(PersonInfoDetailEditActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only a reply whose "success" is true sets RESULT_OK and closes the screen. A false flag, a
     * missing key or an unparsable body all fall through to the failure toast.
     */
    private void doResponse(String response) {
        showDialog(null);
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getBoolean("success")) {
                setResult(RESULT_OK);
                onBackPressed();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(PersonInfoDetailEditActivity.this, "信息更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    /**
     * A non-null message replaces any dialog already showing with a new one; null dismisses it and
     * clears the reference. Calling it with null more than once is harmless.
     */
    private void showDialog(String message) {
        if (message == null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = ProgressDialog.show(PersonInfoDetailEditActivity.this, "", message);
        }
    }
}
