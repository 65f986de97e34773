/*
 * Shows a group's newest bulletin and lets users who may edit write and publish a new one.
 * onCreate reads the group id, group title and read-only flag from the intent, takes the stored
 * token, builds the views in preview mode and loads the bulletin with a GET request. The edit
 * button's text doubles as state: "新建" switches to edit mode and "发布" posts the form. A successful
 * post sets RESULT_CODE_BULLET_SUCCESS, finishes, and then sends an @all message with the content
 * to the group.
 */
package com.zennomex.hrms.im.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.message.IM;

import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinActivity extends BaseSwipeActivity implements View.OnClickListener {
    public static final String INTENT_GROUP_ID = "GROUP_ID";
    public static final String INTENT_GROUP_TITLE = "GROUP_TITLE";
    /**
     * Read with a default of true, so a caller must pass false explicitly for the edit button to
     * appear.
     */
    public static final String INTENT_READ_ONLY = "READ_ONLY";
    /**
     * Result code returned to the caller after a bulletin is published.
     */
    public static final int RESULT_CODE_BULLET_SUCCESS = 4;
    private static final String TAG = "BulletinActivity";

    private TextView tvTitle, tvContent;
    private EditText etTitle, etContent;
    private TextView btnEdit;
    private LinearLayout rlRead;
    private TextView tvLength;
    private View tvLengthSep;

    private String token;
    private String groupId = null;
    private String groupTitle = null;
    /**
     * When true, the edit button is hidden and taps on the read area show a toast.
     */
    private boolean readOnly = true;
    private boolean isEditMode = false;

    private ProgressDialog dialog;

    /**
     * Started for a result so the caller can detect RESULT_CODE_BULLET_SUCCESS after a publish.
     */
    public static void starBulletinActivityForResult(Activity activity, String gid, String gTitle, boolean readOnly, int requestCode) {
        Intent intent = new Intent(activity, BulletinActivity.class);
        intent.putExtra(INTENT_GROUP_ID, gid);
        intent.putExtra(INTENT_GROUP_TITLE, gTitle);
        intent.putExtra(INTENT_READ_ONLY, readOnly);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initBar() {
        setStatusBar(true);
        View mStatusBarView = findViewById(R.id.id_statusbar_view);
        // On API 23 and above, or on MIUI or Flyme devices, the status bar strip is plain white;
        // everywhere else it uses the bar drawable.
        if (Build.VERSION.SDK_INT >= 23 || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        } else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }
        // Sizes the placeholder view to the status bar height so the content starts below the bar.
        LinearLayout.LayoutParams mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_im_bulletin);
        initBar();
        // The extras must be read before initView, which uses readOnly to show or hide the edit
        // button.
        groupId = getIntent().getStringExtra(INTENT_GROUP_ID);
        groupTitle = getIntent().getStringExtra(INTENT_GROUP_TITLE);
        readOnly = getIntent().getBooleanExtra(INTENT_READ_ONLY, true);
        token = SharedPreferenceUtils.getToken();
        initView();
        loadData();
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        etTitle = (EditText) findViewById(R.id.ed_title);
        etContent = (EditText) findViewById(R.id.et_content);
        tvLength = (TextView) findViewById(R.id.tv_length);
        rlRead = (LinearLayout) findViewById(R.id.rl_read);
        tvLengthSep = findViewById(R.id.tv_length_sep);
        rlRead.setVisibility(View.VISIBLE);
        rlRead.setOnClickListener(this);
        btnEdit = (TextView) findViewById(R.id.txt_update);
        btnEdit.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        btnEdit.setOnClickListener(this);
        // Starts in preview mode until loadData fills in the bulletin.
        toggleMode(false);
    }

    /**
     * @param isEdit true编辑模式，false预览模式
     */
    private void toggleMode(boolean isEdit) {
        // Clears all four fields on every switch, so edit mode starts with an empty form and
        // leaving it discards any typed text. The button label set below is what doEdit later
        // reads as the current mode.
        etTitle.setText("");
        etContent.setText("");
        tvTitle.setText("");
        tvContent.setText("");
        tvTitle.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        tvContent.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        etTitle.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        etContent.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        btnEdit.setText(isEdit ? "发布" : "新建");
        tvLength.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        tvLengthSep.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        etContent.addTextChangedListener(watcher);
    }

    /**
     * Updates the counter to "n / 500" on every change to the content box; for example, 12
     * characters show "12 / 500". It does not limit how much can be typed.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            int length = charSequence.length();
            String lengthText = String.format(Locale.CHINESE, "%d / 500", length);
            tvLength.setText(lengthText);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Fallback text used when there is no bulletin or loading fails.
     */
    private void setNoBulletin() {
        tvTitle.setText("");
        tvContent.setText("暂无群公告");
    }

    /**
     * Shows the progress dialog and resets to preview before requesting. groupId is inserted into
     * the query string as it is.
     */
    private void loadData() {
        dialog(true, "加载数据中，请稍后...");
        toggleMode(false);
        String path = String.format("i/api/rongCloudGroup/queryNewestBulletin?groupId=%s", groupId);
        HttpInfoBean httpInfoBean = new HttpInfoBean(path, "GET", token, "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                dialog(false, null);
                setNoBulletin();
            }

            @Override
            public void onResponse(String response) {
                dialog(false, null);
                Log.d(TAG, "onResponse: response=" + response);
                try {
                    // Takes the first element of "rows". A missing or empty array throws
                    // JSONException and falls back to the no-bulletin text, as does a missing
                    // bulletinTitle or bulletinContent.
                    JSONObject rsp = new JSONObject(response);
                    JSONArray rows = rsp.getJSONArray("rows");
                    JSONObject bulletin = rows.getJSONObject(0);
                    final String title = bulletin.getString("bulletinTitle");
                    final String content = bulletin.getString("bulletinContent");
                    if (bulletin.isNull("bulletinTitle") || bulletin.isNull("bulletinContent")) {
                        setNoBulletin();
                    } else {
                        tvTitle.setText(title);
                        tvContent.setText(content);
                    }
                } catch (JSONException e) {
                    setNoBulletin();
                }
            }
        });
    }

    /**
     * Shows a new progress dialog when visible is true; otherwise it dismisses the current one if
     * it is still showing. Dismissing when none is shown does nothing.
     */
    private void dialog(boolean visible, String content) {
        if (visible) {
            dialog = ProgressDialog.show(BulletinActivity.this, "", content);
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Reads the form before showing the dialog. A JSONException while building the body returns
     * before any request is sent.
     */
    private void postNewBulletin() {
        final String title = etTitle.getText().toString();
        final String content = etContent.getText().toString();
        dialog(true, "发布中,请稍后...");
        JSONObject obj = new JSONObject();
        try {
            obj.put("groupId", groupId);
            obj.put("bulletinCreatorId", Utils.getUserId());
            obj.put("bulletinTitle", title);
            obj.put("bulletinContent", content);
        } catch (JSONException e) {
            return;
        }

        Log.d(TAG, "postNewBulletin: obj=" + obj.toString());
        String path = "i/api/rongCloudGroup/insertGroupBulletin";
        HttpInfoBean bean = new HttpInfoBean(path, "POST", token, obj.toString());
        OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(BulletinActivity.this, "发布公告失败", Toast.LENGTH_SHORT).show();
                dialog(false, null);
            }

            @Override
            public void onResponse(String response) {
                dialog(false, null);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only a true "success" field counts as published; a missing field throws and
                    // shows the failure toast.
                    boolean success = obj.getBoolean("success");
                    if (success) {
                        setResult(RESULT_CODE_BULLET_SUCCESS);
                        finish();
                        // The @all message carrying the content is posted 200 ms later through the
                        // content view's handler, after finish has already been called.
                        etContent.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IM.atAllBulletin(groupId, "@全体成员 " + content);
                            }
                        }, 200);
                    } else {
                        Toast.makeText(BulletinActivity.this, "发布公告失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(BulletinActivity.this, "发布公告失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            // Execution continues into the next case. The button is visible only when readOnly is
            // false, so the read-only toast there does not fire for it.
            case R.id.txt_update:
                doEdit();
            case R.id.rl_read:
                if (readOnly) {
                    Toast.makeText(getApplicationContext(), "只有群主才能发布或修改群公告", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Compares the button label with the two texts set in toggleMode; any other text does nothing.
     */
    private void doEdit() {
        if (btnEdit.getText().equals("新建")) {
            toggleMode(true);
        } else if (btnEdit.getText().equals("发布")) {
            postNewBulletin();
        }
    }
}
