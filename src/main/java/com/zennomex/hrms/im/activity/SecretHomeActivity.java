/*
 * Lists the user's secret-group conversations and opens one only after its password is confirmed.
 * InformationFragPresenter.getMessages loads the data, and the presenter calls back
 * updateDataList, which replaces the list with the presenter's secret-group subset. An
 * "updateMessage" broadcast or a pending NEED_RELOAD flag triggers another load. On a click, the
 * stored password and last-entry time decide between the password entry screen and a server check
 * posted through OkHttpClientManager. doReponse then either opens the group chat or falls back to
 * password entry, depending on the server's answer and the group's expiry type.
 */
package com.zennomex.hrms.im.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.hrms.BuildConfig;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ConversationActivity;
import com.zennomex.hrms.adapter.InformationAdapter;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.bean.ScheduleDataBean;
import com.zennomex.hrms.fragment.IIformationFragment;
import com.zennomex.hrms.fragment.InformationFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.presenter.InformationFragPresenter;
import com.zennomex.hrms.utils.AesUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.EmptyView;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretHomeActivity extends BaseSwipeActivity implements IIformationFragment {

    /**
     * Bound by ButterKnife.bind in onCreate, so this is null until then.
     */
    @BindView(R.id.lsv_msg)
    ListView lsvMsg;
    @BindView(R.id.ev_empty)
    EmptyView emptyView;

    private InformationAdapter adapter;
    private ImmersionBar immersionBar;

    private ArrayList<MessageBean> messageBeans = new ArrayList<>();
    /**
     * Reused on every long press. Index 0 holds the pin or unpin label for the pressed row, and
     * index 1 holds the delete label.
     */
    private String[] items = new String[2];//长按弹出
    public static String SECRET_GROUP = "secret_group";
    private InformationFragPresenter informationFragPresenter;
    private MessageReceiver messageReceiver;
    private ProgressDialog progressDialog;

    /**
     * The result goes to the given fragment's onActivityResult under requestCode.
     */
    public static void startActivityForResult(Fragment from, ArrayList<MessageBean> messages, int requestCode) {
        Intent intent = new Intent(from.getContext(), SecretHomeActivity.class);
        intent.putExtra("messages", messages);
        from.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps screenshots and screen recording from capturing this window when the
        // build flag is set.
        if (BuildConfig.ENVIRONMENT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_im_secret_home);
        immersionBar = ImmersionBar.with(this).statusBarView(R.id.view_statusbar);
        immersionBar.init();

        informationFragPresenter = new InformationFragPresenter(this);
        // Binding must precede setAdapter, because lsvMsg is null before bind runs.
        ButterKnife.bind(this);
        setAdapter();
        initData();

        // Registered here and unregistered in onDestroy, so it lives for the whole activity.
        messageReceiver = new MessageReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updateMessage");
        registerReceiver(messageReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NEED_RELOAD is a static flag shared with InformationFragment, where 0 means a reload is
        // pending. Setting it to -2 consumes the flag so later resumes skip reloading until
        // something resets it to 0.
        if (InformationFragment.NEED_RELOAD == InformationFragment.TYPE_IM) {
            informationFragPresenter.getMessages(InformationFragment.TYPE_IM);
            InformationFragment.NEED_RELOAD = -2;
        }
    }

    private void initData() {
        informationFragPresenter.getMessages(InformationFragment.TYPE_IM);

    }

    private void setAdapter() {
        adapter = new InformationAdapter(this, messageBeans);
        lsvMsg.setAdapter(adapter);
    }

    @OnClick(R.id.img_back)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.img_add)
    public void onAddClick() {
        CreateSecretHActivity.startActivity(this);
    }

    @OnItemClick(R.id.lsv_msg)
    public void onMsgClick(int position) {
        // Both the password and the last-entry time are stored per group id. With no stored
        // password or no positive time, the user goes to the entry screen. Expire type "L" checks
        // with lastTime 0, which makes doReponse skip the expiry test. Any other type checks
        // against the stored time.
        String password = SharedPreferenceUtils.getSecretGroupPassword(messageBeans.get(position).getMessageId());
        String time = SharedPreferenceUtils.getLastEnterSecretTime(messageBeans.get(position).getMessageId());
        long lastTime = 0L;
        if (!StringUtils.isEmpty(time)) {
            lastTime = Long.parseLong(time);
        }

        if (StringUtils.isEmpty(password) || lastTime <= 0) {
            EnterSecretHomeActivity.startActivity(SecretHomeActivity.this, messageBeans.get(position));
        } else if ("L".equals(messageBeans.get(position).getExpireType())) {
            check(password, messageBeans.get(position), 0);
        } else {
            check(password, messageBeans.get(position), lastTime);
        }
    }

    @OnItemLongClick(R.id.lsv_msg)
    public boolean onMsgLongClick(final int position) {
        if (messageBeans.get(position).isTop()) {
            items[0] = Utils.getString(R.string.msg_cancel_to_top);
        } else {
            items[0] = Utils.getString(R.string.msg_to_top);
        }
        items[1] = Utils.getString(R.string.just_delete);
        OptionsPopupDialog.newInstance(this, items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {

                // Option 1 deletes the row. For option 0, comparing the current label text tells
                // whether the row was pinned, which decides between unpinning and pinning.
                if (which == 1) {
                    final MessageBean messageBean = messageBeans.get(position);
                    informationFragPresenter.removeMsg(messageBean);
                } else if (which == 0 && items[0].equals(Utils.getString(R.string.msg_cancel_to_top))) {
                    informationFragPresenter.removeMsgTop(messageBeans.get(position));
                } else if (which == 0 && items[0].equals(Utils.getString(R.string.msg_to_top))) {
                    informationFragPresenter.setMsgToTop(messageBeans.get(position));
                }
            }
        }).show();
        // Returning true consumes the long press so the item click does not also fire.
        return true;
    }

    /**
     * Posts the group id and the encrypted password with the session token. A progress dialog
     * stays up for the request, and a network error falls back to the password entry screen.
     */
    private void check(final String content, final MessageBean messageBean, final long lastTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", messageBean.getMessageId());
            // If encryption or JSON building throws, the exception is only printed, and because
            // the dialog has not yet been shown, nothing visible happens.
            jsonObject.put("password", AesUtil.encrypt(content, "YOUR_AES_KEY_16B"));
            HttpInfoBean bean = new HttpInfoBean("i/api/rongCloudGroup/checkPassword", "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
            showProgressDialog(true);
            OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    showProgressDialog(false);
                    EnterSecretHomeActivity.startActivity(SecretHomeActivity.this, messageBean);
                }

                @Override
                public void onResponse(String response) {
                    showProgressDialog(false);
                    doReponse(response, content, messageBean, lastTime);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful check with lastTime 0 opens the chat directly. Otherwise Utils.isExpire
     * compares the stored time with the server's timeStamp under the group's expire type, and an
     * expired entry sends the user back to password entry.
     */
    private void doReponse(String response, String content, MessageBean messageBean, long lastTime) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                if (lastTime == 0) {
                    openConversation(content, messageBean);
                } else {
                    long currentTime = jsonObject.getLong("timeStamp");
                    if (Utils.isExpire(lastTime, currentTime, messageBean.getExpireType())) {
                        EnterSecretHomeActivity.startActivity(SecretHomeActivity.this, messageBean);
                    } else {
                        openConversation(content, messageBean);
                    }
                }
                // Only a successful response returns here. A false success, malformed JSON or a
                // missing timeStamp key ends at the fallback below.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EnterSecretHomeActivity.startActivity(SecretHomeActivity.this, messageBean);
    }


    /**
     * The dialog is created on its first show and reused afterwards. A hide request before any
     * dialog exists does nothing.
     */
    public void showProgressDialog(boolean isShow) {
        if (progressDialog == null && isShow) {
            progressDialog = ProgressDialog.show(this, null, "验证中...");
        } else if (isShow) {
            progressDialog.show();
        } else if (!isShow && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void openConversation(String content, MessageBean messageBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", ConversationActivity.TYPE_SECRET_HOME);
        // The password is passed as given into the conversation bundle, together with TYPE 1.
        bundle.putString("TXT_MSG_SECRET_KEY", content);
        RongIM.getInstance().
                startConversation(SecretHomeActivity.this, Conversation.ConversationType.GROUP,
                        messageBean.getMessageId(), messageBean.getTitle(), bundle);
    }

    @Override
    public void updateDataList(ArrayList<MessageBean> messages) {
        messageBeans.clear();
        messageBeans.addAll(informationFragPresenter.getSecretGroupMessages());
        adapter.notifyDataSetChanged();
        if (messageBeans.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetScheduleDataSuccess(ArrayList<ScheduleDataBean> dataBeans) {

    }

    @Override
    public void onGetScheduleDataError() {

    }


    private void loadData(final int option) {
        informationFragPresenter.getMessages(option);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        // Unregistering matches the registration in onCreate, so the receiver does not outlive the
        // activity.
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
    }

    /**
     * Inner class so that onReceive can call the activity's loadData directly.
     */
    public class MessageReceiver extends BroadcastReceiver {

        private Context context;

        public MessageReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("TYPE");
            // Any broadcast whose TYPE differs from the system conversation type's name triggers a
            // reload, and that includes a broadcast with no TYPE at all.
            if (!Conversation.ConversationType.SYSTEM.getName().equals(type)) {
                loadData(InformationFragment.TYPE_IM);
            }
        }
    }
}
