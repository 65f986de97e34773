/*
 * Settings screen for a one-to-one chat with the user whose id arrives as the "targetId" extra. It
 * shows that user's avatar and name from the local contact database and lets the user mute the
 * conversation, pin it, clear its history, or open a contact picker seeded with this person. The
 * mute flag lives on the server: getDisturbStatus loads it asynchronously and setDisturb posts
 * changes, setting the switch back when a change fails. The pin flag lives in a JSON array in
 * shared preferences, read by getTopStatus and edited by switchTop. Both switches report through
 * toggleToOn and toggleToOff, which route by view id.
 */
package com.zennomex.hrms.im.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.SwitchView;
import com.zennomex.hrms.view.TipDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：单聊聊天信息
 */

public class PrivateInfoActivity extends BaseSwipeActivity implements View.OnClickListener,
        SwitchView.OnStateChangedListener {

    private static final String TAG = "PrivateInfoActivity";
    /**
     * Exists only while a setDisturb request is pending; showProgress(null) dismisses it and
     * clears the reference.
     */
    private ProgressDialog dialog;
    private ImageView imgBack;
    private ImageView imgAddMember;

    private ImageView imgAvatar;
    private TextView txtName;


    private SwitchView swTop;

    private ProgressBar pbDisturb;
    private SwitchView swDisturb;
    /**
     * Set once in readIntent, before any view, lookup or request code runs, and used as the
     * conversation id in every request and preference entry.
     */
    private String targetId;
    /**
     * Built in initData only when a contact record exists; it stays null otherwise, and then the
     * add button does nothing.
     */
    private StaffInfo staffInfo;

    /**
     * 顶部状态栏
     **/
    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_im_private_info);
        setStatusBar(true);
        /**
         * 状态栏背景颜色
         */
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // API 23 and above, MIUI and Flyme get a plain white bar; every other device gets the
        // drawable background instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));

        } else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));

        }
        // Height comes from the device status bar, so the placeholder view covers exactly the
        // strip behind the translucent status bar set above.
        mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        // Order matters: targetId must be read before initData uses it, and initView must find the
        // views before initData fills them.
        readIntent();
        initView();
        initData();
    }

    private void readIntent() {
        targetId = getIntent().getStringExtra("targetId");
    }

    private void initView() {
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        txtName = (TextView) findViewById(R.id.txt_name);
        imgAddMember = (ImageView) findViewById(R.id.img_add);
        imgAddMember.setOnClickListener(this);

        swTop = (SwitchView) findViewById(R.id.switch_top);
        swTop.setOnStateChangedListener(this);

        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        swDisturb = (SwitchView) findViewById(R.id.switch_no_disturb);
        pbDisturb = (ProgressBar) findViewById(R.id.pb_disturb);
        findViewById(R.id.rlt_clear_message).setOnClickListener(this);
    }

    private void initData() {
        // When no record exists, the avatar, name, avatar click and staffInfo are all left unset,
        // but both switch states are still loaded below.
        final ConversationInfo conversationInfo = ContactDataBaseUtils.getUserInfoById(targetId);
        if (conversationInfo != null) {
            ImageLoadUtils.loadCircleImage(conversationInfo.getTargetUrl(), imgAvatar, R.drawable.man_portrait);
            imgAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoActivity.startActivity(PrivateInfoActivity.this, conversationInfo.getTargetId());
                }
            });
            txtName.setText(conversationInfo.getTargetName());

            staffInfo = new StaffInfo();
            staffInfo.setUserIdOrAccount(targetId);
            staffInfo.setAvatar(conversationInfo.getTargetUrl());
            staffInfo.setUserName(conversationInfo.getTargetName());
        }

        getDisturbStatus();
        getTopStatus();
    }

    /**
     * A non-null hint opens a new modal progress dialog with that text; null dismisses the current
     * dialog if it is showing and drops the reference.
     */
    private void showProgress(String hint) {
        if (hint != null) {
            dialog = ProgressDialog.show(PrivateInfoActivity.this, "", hint);
        } else {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.rlt_clear_message:
                showClearDialog();
                break;
            case R.id.img_add:
                // Opens ContactActivity in mode 1 with this peer as the only entry of baseStaffs
                // and the MODE_PRIVATE_CREATE flag set; request code 1 is matched in
                // onActivityResult.
                if (staffInfo != null) {
                    Intent intent = new Intent(PrivateInfoActivity.this, ContactActivity.class);
                    ArrayList<StaffInfo> baseStaffs = new ArrayList<>();
                    baseStaffs.add(staffInfo);
                    intent.putExtra("mode", ContactActivity.MODE_CREATE);
                    intent.putExtra("baseStaffs", baseStaffs);
                    intent.putExtra("MODE_PRIVATE_CREATE", true);
                    startActivityForResult(intent, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for this private conversation's mute flag. Both callbacks hide pbDisturb and
     * show swDisturb, whatever the outcome.
     */
    private void getDisturbStatus() {
        JSONObject main = new JSONObject();
        try {
            main.put("conversationType", Conversation.ConversationType.PRIVATE.getValue());
            main.put("targetId", targetId);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/getMessageFree",
                "POST", SharedPreferenceUtils.getToken(), main.toString());
        OkHttpClientManager.postAsyn(httpInfoBean,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Call call, Exception e) {
                        err("请求失败，请检查网络是否正常");
                        pbDisturb.setVisibility(View.GONE);
                        swDisturb.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response) {

                        Log.d(TAG, "onResponse: " + response);

                        pbDisturb.setVisibility(View.GONE);
                        swDisturb.setVisibility(View.VISIBLE);
                        try {
                            JSONObject reader = new JSONObject(response);
                            // Reads isMuted from the first element of rows, and 1 turns the switch
                            // on. An empty rows array makes getJSONObject(0) throw JSONException,
                            // which falls through to the error toast.
                            if (reader.getBoolean("success")) {
                                JSONObject object = reader.getJSONArray("rows").getJSONObject(0);
                                int isMuted = object.getInt("isMuted");
                                swDisturb.toggleSwitch(isMuted == 1);
                                // The listener is attached only after the server value is applied,
                                // so the switch cannot post changes before the real state is
                                // known. When this path fails, no listener is ever attached to
                                // swDisturb.
                                swDisturb.setOnStateChangedListener(PrivateInfoActivity.this);
                                return;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached when success is false or the response cannot be parsed.
                        err("未能获取正确的数据状态");

                    }
                });
    }

    private void err(String error) {
        Toast.makeText(PrivateInfoActivity.this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends isMuted as 1 for on and 0 for off while a modal dialog blocks the screen. A network
     * error, a false success, or an unparseable reply all set the switch back to !on; only a
     * successful reply sets it to on.
     */
    private void setDisturb(final boolean on) {
        showProgress("设置中，请稍后...");
        JSONObject main = new JSONObject();
        try {
            main.put("conversationType", Conversation.ConversationType.PRIVATE.getValue());
            main.put("targetId", targetId);
            main.put("isMuted", on ? 1 : 0);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/setMessageFree",
                "POST", SharedPreferenceUtils.getToken(), main.toString());
        OkHttpClientManager.postAsyn(httpInfoBean,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        err("请求失败，请检查网络是否正常");
                        showProgress(null);
                        swDisturb.toggleSwitch(!on);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "onResponse: " + response);
                        showProgress(null);
                        try {
                            JSONObject reader = new JSONObject(response);
                            if (reader.getBoolean("success")) {
                                swDisturb.toggleSwitch(on);

                            } else {
                                err("设置失败");
                                swDisturb.toggleSwitch(!on);
                            }
                            // This return keeps the generic error below for the JSONException path
                            // only.
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        err("未能获取正确的数据状态");
                        swDisturb.toggleSwitch(!on);
                    }
                });
    }

    /**
     * Only the positive button clears the history; both buttons close the dialog.
     */
    private void showClearDialog() {
        TipDialog clearDialog = new TipDialog.Builder(this)
                .setContent("确定删除聊天记录吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearHistoryMessage();
                        dialog.dismiss();

                    }
                }).create();
        clearDialog.show();
    }

    /**
     * 清空单聊的聊天记录
     */
    public void clearHistoryMessage() {
        // Clears this private conversation's messages through the RongIM SDK. A success toast
        // appears only when the result is true, and errors show a failure toast.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from the contact picker is passed on unchanged to the caller, and this
        // screen closes without animation; other results are ignored.
        if (requestCode == 1 && resultCode == 2) {
            setResult(2, data);
            finish();
            overridePendingTransition(0, 0);
        }
    }


    /**
     * Pinned means some object in the stored array has a msgId equal to targetId. Null entries,
     * which switchTop leaves on older platforms, are skipped. An entry without msgId throws and
     * ends the scan, leaving the switch off.
     */
    public void getTopStatus() {
        JSONArray array = SharedPreferenceUtils.getMessagesTop();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    String msgId = object.getString("msgId");
                    if (msgId.equals(targetId)) {
                        swTop.toggleSwitch(true);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        swTop.toggleSwitch(false);

    }

    /**
     * Turning on appends a new entry of type, msgId and current time, with no check for an
     * existing one, so pinning twice stores two entries. Turning off removes every entry for
     * targetId.
     */
    public void switchTop(boolean isTop) {
        if (isTop) {
            JSONArray array = SharedPreferenceUtils.getMessagesTop();
            JSONObject object = new JSONObject();

            try {
                object.put("type", MessageBean.TYPE.IM);
                object.put("msgId", targetId);
                object.put("time", System.currentTimeMillis());
                array.put(object);
                SharedPreferenceUtils.setMessagesTop(array);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            JSONArray array = SharedPreferenceUtils.getMessagesTop();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        String msgId = object.getString("msgId");
                        if (msgId.equals(targetId)) {
                            // JSONArray.remove exists only from API 19. There, i-- makes the loop
                            // re-check the index that the next element shifted into. Older
                            // versions overwrite the slot with null instead, and readers skip
                            // those nulls.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                array.remove(i);
                                i--;
                            } else {
                                array.put(i, null);
                            }

                        }
                    }

                }
                SharedPreferenceUtils.setMessagesTop(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The switch is set to isTop even when the JSON edit above threw.
        swTop.toggleSwitch(isTop);
    }

    @Override
    public void toggleToOn(SwitchView view) {
        toggleSwitch(true, view.getId());
    }

    @Override
    public void toggleToOff(SwitchView view) {
        toggleSwitch(false, view.getId());

    }

    /**
     * swTop gets this listener in initView, but swDisturb gets it only after its status loads, so
     * mute changes can only arrive after that.
     */
    private void toggleSwitch(boolean on, int viewId) {
        switch (viewId) {
            case R.id.switch_no_disturb:
                setDisturb(on);
                break;
            case R.id.switch_top:
                switchTop(on);
                break;
            default:
                break;
        }
    }
}
