/*
 * Lists the companies belonging to the user whose id is passed in the launch intent, and lets that
 * user pick one as their main company. On start it fetches the companies with a GET request, then
 * reorders them so the current main company comes first, and builds one tappable row per company.
 * Tapping a row other than the current main one posts the new main organization id. On success it
 * updates the flags locally, reorders and rebuilds the rows, and sets RESULT_OK for the launching
 * activity. The list, the row checkboxes and the main-company index are shared between the fetch
 * and update callbacks.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.MasterCorpBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.BaseHeaderBar;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingMainCompanyActivity extends BaseSwipeActivity implements View.OnClickListener {

    private static final String TAG = "SettingMainCompanyActiv";

    private LinearLayout root;
    /**
     * Index in corpList of the row drawn as main company, stored boxed so it can be compared with
     * a checkbox tag; it changes only when a row flagged "Y" is built.
     */
    private Object lastMasterIdx = null;
    private String userId;
    /**
     * Companies in display order, main company first; row i and checkbox tag i both refer to
     * element i.
     */
    private ArrayList<MasterCorpBean> corpList;
    /**
     * Checkbox views keyed by row index, recreated on every rebuild.
     */
    private SparseArray<ImageView> cbArr;
    private TextView tvTip;


    /**
     * The caller gets RESULT_OK in onActivityResult under requestCode only if at least one
     * main-company change succeeded before the screen closed.
     */
    public static void startSettingMainCompanyActivity(Activity activity, String userId, int requestCode) {
        Intent intent = new Intent(activity, SettingMainCompanyActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_setting_main_company);
        setNormalStatusBar(true, -1, -1);
        BaseHeaderBar headerbar = (BaseHeaderBar) findViewById(R.id.bb_bar);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        // Registers this activity as the click listener, so the header's left button reaches
        // onClick below.
        headerbar.setLeftImageButton(-1, this);
        userId = getIntent().getStringExtra("userId");
        queryMyCorp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both callbacks only show a toast or rebuild the list; nothing is cached, so each call
     * refetches all companies.
     */
    private void queryMyCorp() {
        HttpInfoBean infoBean = new HttpInfoBean("i/api/corpInfoMobile/queryMyCorp", "GET",
                SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(SettingMainCompanyActivity.this, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    boolean success = object.getBoolean("success");
                    if (success) {
                        JSONArray arr = object.getJSONArray("rows");
                        ArrayList<MasterCorpBean> corps =
                                (ArrayList<MasterCorpBean>) new Gson()
                                        .fromJson(arr.toString(), new TypeToken<ArrayList<MasterCorpBean>>() {
                                        }.getType());
                        // A successful reply with an empty or null rows array falls through to the
                        // "data missing" toast, as do a false success flag and unparseable JSON.
                        if (corps != null && corps.size() > 0) {
                            adjustMainCorp(corps);
                            addSelector();
                            tvTip.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(SettingMainCompanyActivity.this, "数据不存在", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the input first because it may be corpList itself, which is replaced here. Each "Y"
     * company is inserted at the front and the rest keep their order; for example, [A(N), B(Y),
     * C(N)] becomes [B, A, C]. If several are "Y", the last one ends up first.
     */
    private void adjustMainCorp(ArrayList<MasterCorpBean> corps) {
        ArrayList<MasterCorpBean> corpsCopy = new ArrayList<>(corps);
        corpList = new ArrayList<>();
        for (MasterCorpBean corp : corpsCopy) {
            if ("Y".equals(corp.getIsMasterOrganizationId())) {
                corpList.add(0, corp);
            } else
                corpList.add(corp);
        }
    }

    /**
     * Builds rows from corpList; on the first call it looks up the container, and on later calls
     * it clears the old rows so a rebuild never duplicates them.
     */
    private void addSelector() {
        cbArr = new SparseArray<>();
        if (root == null)
            root = (LinearLayout) findViewById(R.id.ll_root);
        else
            root.removeAllViews();
        int len = corpList.size();
        for (int i = 0; i < len; i++) {
            final MasterCorpBean masterCorpBean = corpList.get(i);
            View item = getLayoutInflater().inflate(R.layout.layout_setting_main_company_item, null, false);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = Utils.dp2px(10);
            item.setLayoutParams(layoutParams);
            root.addView(item);
            final ImageView ivCheckbox = (ImageView) item.findViewById(R.id.iv_checkbox);
            // The tag is the row's index in corpList, which setAsMaster uses to find the company
            // to flag.
            ivCheckbox.setTag(i);
            if ("Y".equals(masterCorpBean.getIsMasterOrganizationId())) {
                ivCheckbox.setImageResource(R.drawable.ic_checked_box);
                lastMasterIdx = i;
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setAsMaster(masterCorpBean, ivCheckbox);
                }
            });

            // Keys are appended in ascending order 0..len-1.
            cbArr.append(i, ivCheckbox);
            TextView tvCompany = (TextView) item.findViewById(R.id.tv_company);
            tvCompany.setText(masterCorpBean.getCorpName());
        }
    }

    //设置为主公司
    private void setAsMaster(final MasterCorpBean bean, final ImageView ivCheckbox) {
        // Tapping the row already recorded as main does nothing, so no request is sent.
        if (lastMasterIdx == ivCheckbox.getTag()) {
            return;
        }
        // With no user id the request is never built and no progress dialog is shown.
        if (StringUtils.isEmpty(userId)) {
            Toast.makeText(this, "请求失败,用户ID为空", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("userId", userId);
                params.put("masterOrganizationId", bean.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog blocks further taps until a callback dismisses it; both callbacks do so
            // before anything else.
            final ProgressDialog dialog = ProgressDialog.show(this, "", "设置中,请稍后...");
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/account/updateMasterOrgId", "POST",
                    SharedPreferenceUtils.getToken(), params.toString());
            Log.d(TAG, "setAsMaster: params=" + httpInfoBean.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    dialog.dismiss();
                    Toast.makeText(SettingMainCompanyActivity.this, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "onResponse: " + response);
                    dialog.dismiss();
                    try {
                        boolean success = new JSONObject(response).getBoolean("success");
                        if (success) {
                            // This relies on adjustMainCorp having put the old main company at
                            // index 0. If none was flagged, index 0 is simply set to "N".
                            corpList.get(0).setIsMasterOrganizationId("N");
                            // Example: with [B(Y), A, C], tapping C (tag 2) gives B "N" and C "Y".
                            // The rebuild below then orders them [C, B, A] and sets lastMasterIdx
                            // to 0.
                            corpList.get((Integer) ivCheckbox.getTag()).setIsMasterOrganizationId("Y");
                            adjustMainCorp(corpList);
                            addSelector();
                            // The result is only set here, so backing out after failed attempts
                            // returns the default result.
                            setResult(RESULT_OK);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached when the reply says success is false or cannot be parsed; the list
                    // and rows stay unchanged.
                    Toast.makeText(SettingMainCompanyActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Only the header's left button is handled; it leaves through onBackPressed, which keeps
        // any result set by a successful update.
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    private void toggle(ImageView view) {
        int len = cbArr.size();
        for (int i = 0; i < len; i++) {
            ImageView imageView = cbArr.get(i);
            if (view == imageView) {
                view.setImageResource(R.drawable.ic_checked_box);
            } else {
                imageView.setImageResource(R.drawable.ic_unchecked_box);
            }
        }
    }
}
