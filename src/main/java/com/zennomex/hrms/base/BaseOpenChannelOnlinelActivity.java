/*
 * Shows a channel message's web page with a more button that opens a popup menu. When the message
 * id is usable, the menu offers a collect entry. Choosing it posts the message to the collect
 * endpoint, then shows a confirmation dialog on success or a toast otherwise. The share helper is
 * built only when a share item is chosen, and from then on it receives this activity's permission
 * results and destroy call.
 */
package com.zennomex.hrms.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.cordovaplugin.YouTuiUtil;
import com.zennomex.hrms.view.DialogCollected;
import com.zennomex.hrms.view.PopupDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseOpenChannelOnlinelActivity extends BaseOpenNetViewActivity implements View.OnClickListener{
    private static final String TAG = "BaseOpenChannelOnlinel";
    /**
     * Intent key under which callers pass the serialized ChannelMessageDetailBean.
     */
    public static final String EXTRA_CHANNEL_BEAN = "EXTRA_CHANNEL_BEAN";
    private ChannelMessageDetailBean channelBean;
    /**
     * Null until the first share, so onDestroy and the permission forwarding both check it.
     */
    private YouTuiUtil youTuiUtil;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (youTuiUtil != null) {
            youTuiUtil.onDestroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelBean = (ChannelMessageDetailBean) getIntent().getSerializableExtra(EXTRA_CHANNEL_BEAN);
        if (channelBean != null) {
            // The more button is added only when the intent carries a bean.
            baseHeaderBar.setRightImageButton(R.drawable.ic_action_more, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (youTuiUtil != null) {
            youTuiUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The parent attaches this handler to the more button whether or not a bean came; every
     * caller puts a channel bean in the intent, so channelBean is used here without a check.
     */
    @Override
    public void onClick(View v) {

        PopupDialog dialog = new PopupDialog(this);

        PopupDialog.Menu items = dialog.getMenu();
        // The collect item is hidden both when the id is null and when it is the literal string
        // "null".
        if(channelBean.getMessageId()!= null && !"null".equals(channelBean.getMessageId())){
            items.add(0, 3, "收藏");
        }
        dialog.showAsDropdown(v, new PopupDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(PopupDialog.MenuItem item) {
                // Item id 3 collects the message; id 2 shares it through a helper created on first
                // use.
                switch (item.getItemId()) {
                    case 3:
                        collect(true);
                        break;
                    case 2:
                        if (youTuiUtil == null) {
                            youTuiUtil = new YouTuiUtil(BaseOpenChannelOnlinelActivity.this, null);
                        }
                        youTuiUtil.share(channelBean);
                        break;
                }
            }
        });
    }

    private void collect(boolean flag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("messageId", channelBean.getMessageId());
            // The only caller passes true, so isCollect is sent as "Y".
            jsonObject.put("isCollect", flag ? "Y" : "N");
            jsonObject.put("collectType", "channel");
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error aborts before any request is sent.
            return;
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/collectMsg", "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(BaseOpenChannelOnlinelActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // A response without a true "success" field, or one that is not valid JSON,
                    // falls through to the same failure toast as a network error.
                    boolean success = responseJson.getBoolean("success");
                    if (success) {
                        new DialogCollected(BaseOpenChannelOnlinelActivity.this).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(BaseOpenChannelOnlinelActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logs the JSON result from the share helper for each outcome.
     */
    private  YouTuiUtil.Callback  resultCallback = new YouTuiUtil.Callback() {
        @Override
        public void success(JSONObject jsonObject){
            Log.d(TAG, "success: "+jsonObject.toString());
        }

        @Override
        public void error(JSONObject jsonObject){
            Log.d(TAG, "error: "+jsonObject.toString());
        }
    };

}
