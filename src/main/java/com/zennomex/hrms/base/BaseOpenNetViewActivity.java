/*
 * Opens a remote URL in the Cordova-based web view, with a header bar that has a "more" button.
 * The URL, title, toolbar flag and optional message id come from intent extras. onCreate
 * normalises the URL and passes it to fetchCatlbattery. That method may rewrite the URL with a
 * host swap and stored credentials, then loads it through the Sonic client, with a bearer header
 * for the OAuth authorize path, or plainly. When a message id is present, the "more" menu offers a
 * collect action that posts the id to the server and reports the outcome with a dialog or a toast.
 */
package com.zennomex.hrms.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zennomex.hrms.BuildConfig;
import com.zennomex.hrms.R;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.DialogCollected;
import com.zennomex.hrms.view.PopupDialog;

import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: Activity用来打开net Url
 */

public class BaseOpenNetViewActivity extends BaseCordovaActivity implements View.OnClickListener {
    private static final String TAG = "BaseOpenNetViewActivity";
    private String title;
    /**
     * Request code passed to requestPermissions for READ_PHONE_STATE.
     */
    private static final int REQUEST_PERMISSION_READ_PHONE_STATE = 0x31;
    public static String CURRENT_URL = "";

    @Override
    protected int getMode() {
        return 1;
    }

    /**
     * Convenience launcher. Note that it does not set "MESSAGE_LINE_ID" or "menu_type", so the
     * collect menu item stays hidden for activities started this way.
     */
    public static void startActivity(Context context, String targetUrl, String title, String flag) {
        Intent intent = new Intent(context, BaseOpenNetViewActivity.class);
        intent.putExtra("target_url", targetUrl);
        intent.putExtra("title", title);
        intent.putExtra("hide_toolbar", flag);
        context.startActivity(intent);
    }

    private String messageId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("target_url");
        messageId = getIntent().getStringExtra("MESSAGE_LINE_ID");
        if (url.startsWith("www")) {
            url = "http://" + url;
        }
        super.onCreate(savedInstanceState);
        // Stored after the "www" normalisation, so the static field holds the URL actually passed
        // on for loading.
        CURRENT_URL = url;
        title = getIntent().getStringExtra("title");
        String type = getIntent().getStringExtra("menu_type");
        baseHeaderBar.setTitle(title);
        baseHeaderBar.setRightImageButton(R.drawable.ic_action_more, this);
        LogUtils.error("target url:" + url);
        if (!StringUtils.isEmpty(url)) {
            fetchCatlbattery(type, url);
            LogUtils.e(TAG, "onCreate: url" + url);
        }
    }

    @Override
    public void onDestroy() {
        setResult(0);
        CURRENT_URL = "";
        super.onDestroy();
    }

    /**
     * The rewrite branch runs only when the package name contains "catl" and the lower-cased menu
     * type is a substring of "online". A null type becomes "", which is always contained, so a
     * missing type also qualifies.
     */
    private void fetchCatlbattery(String type, String url) {
        if (getPackageName().contains("catl") && "online".contains(type != null ? type.toLowerCase() : "")) {
            // The permission request is asynchronous; the URL rewrite below runs immediately
            // without waiting for the user's answer.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_PERMISSION_READ_PHONE_STATE);
            }
            int providerName = Utils.getProvidersName();
            // A provider value of 1 replaces "mapp1" with "mapp2" in the URL; any other value
            // swaps "mapp2" back to "mapp1".
            if (providerName == 1) {
                url = url.replace("mapp1", "mapp2");
            } else {
                url = url.replace("mapp2", "mapp1");
            }
            JSONObject batterySingle = SharedPreferenceUtils.getBatterySingleExtra();
            if (batterySingle != null) {
                // Credential values come from the stored JSON; optString turns missing keys into
                // empty strings.
                String username = batterySingle.optString("user_key", "");
                String pwd = batterySingle.optString("pwd_key", "");
                String token = batterySingle.optString("oa_token", "");
                url += String.format(Locale.getDefault(), "username=%s&pwd=%s&token=%s", username, pwd, token);
            } else {
                url += "?username=&pwd=&token=";
            }
        }
        // Load precedence: the Sonic session if one exists, then the OAuth authorize URL with an
        // Authorization header, otherwise a plain load.
        if (sonicSessionClient != null) {
            sonicSessionClient.bindWebView(this, systemWebView);
            sonicSessionClient.clientReady();
        } else if (url.startsWith(BuildConfig.BASEURL + "oauth/authorize")) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + SharedPreferenceUtils.getToken());
            loadUrl(url, headers);
        } else {
            loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        final PopupDialog dialog = new PopupDialog(this);
        PopupDialog.Menu popupDialogMenu = dialog.getMenu();
        // The only menu entry, id 1, is added just when a message id came with the intent. Without
        // one the dropdown shows no items.
        if (!StringUtils.isEmpty(messageId))
            popupDialogMenu.add(0, 1, "收藏");

        dialog.showAsDropdown(v, new PopupDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(PopupDialog.MenuItem menuItem) {
                int menuId = menuItem.getItemId();
                switch (menuId) {
                    case 1:
                        collect(true);
                        break;
                }
            }
        });
    }

    /**
     * Posts {messageId, isCollect "Y", collectType "news"} with the stored token. Only a response
     * whose "success" is true shows the collected dialog. A false value, unparsable JSON or a
     * network error all end in the failure toast.
     */
    private void collect(boolean isCollect) {
        JSONObject json = new JSONObject();
        try {
            json.put("messageId", messageId);
            json.put("isCollect", "Y");
            json.put("collectType", "news");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/collectMsg", "POST", SharedPreferenceUtils.getToken(), json.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call request, Exception e) {
                Toast.makeText(BaseOpenNetViewActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    boolean success = json.getBoolean("success");
                    if (success) {
                        DialogCollected dialogCollected = new DialogCollected(BaseOpenNetViewActivity.this);
                        dialogCollected.show();
                        // Returning here skips the failure toast that follows the try block.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(BaseOpenNetViewActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
