/*
 * Shows one collected item in the web-view base screen and lets the user remove it from their
 * collection. startActivity packs the item's URL, the window title and its collect type as extras,
 * along with the serialized bean itself. When the bean arrives, a header button opens a popup. Its
 * only entry appears when the bean has a collect id, and choosing it posts an uncollect request. A
 * successful response hands the bean back to the caller with result code 100 and closes the
 * screen. Any failure shows a toast and leaves the screen open.
 */
package com.zennomex.hrms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.HCCollectionBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.cordovaplugin.YouTuiUtil;
import com.zennomex.hrms.view.PopupDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionChannelDetailActivity extends BaseOpenNetViewActivity implements View.OnClickListener {

    private static final String TAG = "CollectionChannelDetail";
    /**
     * Key for the serialized bean in both the launch intent and the result intent from finishThis,
     * so the caller can read back which item was removed.
     */
    public static final String EXTRA_DATA = "p1";
    private HCCollectionBean bean;
    private YouTuiUtil youTuiUtil;

    private YouTuiUtil.Callback resultCallback = new YouTuiUtil.Callback() {
        @Override
        public void success(JSONObject responseMsg) {
            Log.d(TAG, "success: " + responseMsg.toString());
        }

        @Override
        public void error(JSONObject responseMsg) {
            Log.d(TAG, "error: " + responseMsg.toString());
        }
    };

    /**
     * The bean must be non-null, since its getters run before the intent is built; the caller's
     * onActivityResult gets requestCode back together with result code 100 when a removal
     * succeeds.
     */
    public static void startActivity(Activity activity, int requestCode, String windowTitle, HCCollectionBean bean) {
        Intent intent = new Intent(activity, CollectionChannelDetailActivity.class);
        intent.putExtra("target_url", bean.getUrl());
        intent.putExtra("title", windowTitle);
        intent.putExtra("menu_type", bean.getCollectType());
        intent.putExtra(EXTRA_DATA, bean);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (youTuiUtil != null)
            youTuiUtil.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bean is null when the activity was started without this extra; then no header button
        // is added, so showMoreOptions, which dereferences bean, cannot be reached from the
        // header.
        bean = (HCCollectionBean) getIntent().getSerializableExtra(EXTRA_DATA);
        if (bean != null)
            baseHeaderBar.setRightImageButton(R.drawable.ic_action_more, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (youTuiUtil != null)
            youTuiUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                showMoreOptions(v);
                break;
        }
    }

    private void showMoreOptions(View v) {
        PopupDialog popupDialog = new PopupDialog(this);
        PopupDialog.Menu menu = popupDialog.getMenu();

        // The collect id is also compared with the literal text "null", so an id that arrives as
        // that string counts as absent; in that case the popup opens with no entries.
        if (bean.getCollectId() != null && !"null".equals(bean.getCollectId()))
            menu.add(0, 2, "删除");

        popupDialog.showAsDropdown(v, new PopupDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(PopupDialog.MenuItem item) {
                CharSequence itemName = item.getItemName();
                // Dispatch matches on the item label, not on the id 2 given to menu.add, so this
                // string must stay identical to the label added above.
                if ("删除".equals(itemName)) {
                    collect(false);
                }
            }
        });
    }

    /**
     * Builds the request body from the bean's fields and posts it with the stored token; only a
     * JSON response whose success field is true finishes the screen.
     */
    private void collect(boolean isCollect) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("messageId", bean.getDataId());
            jsonObject.put("messageCollectId", bean.getCollectId());
            jsonObject.put("isCollect", isCollect ? "Y" : "N");
            jsonObject.put("collectType", bean.getCollectType());
        } catch (JSONException e) {
            e.printStackTrace();
            // If the body cannot be built, nothing is sent and the user gets no message.
            return;
        }
        Log.d(TAG, "collect: send+" + jsonObject.toString());
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/collectMsg", "POST", SharedPreferenceUtils.getToken()
                , jsonObject.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
                Toast.makeText(CollectionChannelDetailActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // The return skips the failure toast below, which is reached both when
                        // success is false and when the response cannot be parsed or lacks the
                        // field.
                        finishThis();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(CollectionChannelDetailActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void finishThis() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA, bean);
        // The result code 100 is a bare literal, so the calling screen must check for exactly this
        // value.
        setResult(100, intent);
        finish();
    }

}
