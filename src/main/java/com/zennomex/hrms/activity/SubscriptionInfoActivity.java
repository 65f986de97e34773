/*
 * Shows one channel's details, passed in as a serialized ChannelBean, and lets the user subscribe
 * or unsubscribe, mute the channel, or pin it to the top. onCreate binds the views and calls
 * initData, which reads the intent extras and, only when a bean is present, fills the views
 * through initView and then wires the listeners through initListener. Subscribe, unsubscribe and
 * the mute switch all go through attachChannel, which POSTs a JSON body; on a reply whose
 * "success" is true it updates channelBean, the local channel database and the activity result.
 * Subscription changes then close the screen, while mute changes keep it open. The pin switch is
 * stored only in SharedPreferenceUtils and makes no network call.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.view.CircleImageView;
import com.zennomex.hrms.view.DialogLoad;
import com.zennomex.hrms.view.SwitchView;
import com.zennomex.hrms.view.TipDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionInfoActivity extends BaseSwipeActivity implements View.OnClickListener, SwitchView.OnStateChangedListener {
    /**
     * Selectors that tell attachChannel which field to send; they are only compared with equals
     * inside this class and never go into the request body.
     */
    private static final String NOT_DISTURB_CTRL = "NOT_DISTURB_CRTL";
    private static final String IS_ATTACH_CTRL = "IS_ATTACH_CTRL";
    /**
     * Extra key used both to receive the ChannelBean and to hand the updated bean back in
     * setResult.
     */
    private static final String CHANNEL_BEAN = "CHANNEL_BEAN";
    public static final String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";
    /**
     * Boolean extra, defaulting to true, that decides whether a successful subscribe also opens
     * ChannelMessageDetailActivity.
     */
    public static final String FLAG_REDIRECT = "REDIRECT";
    @BindView(R.id.img_back_subscription_info)
    ImageView imgBackSubscriptionInfo;
    @BindView(R.id.img_subscription_info)
    CircleImageView imgSubscriptionInfo;
    @BindView(R.id.txt_subscription_info_message)
    TextView txtSubscriptionInfoMessage;
    @BindView(R.id.txt_subscription_info_title)
    TextView txtSubscriptionInfoTitle;
    @BindView(R.id.my_switch_view)
    SwitchView switchNoMessage;
    @BindView(R.id.rl_subscription_message_ctl)
    RelativeLayout rlSubscriptionMessageCtl;
    @BindView(R.id.ll_book)
    LinearLayout llBook;
    @BindView(R.id.ll_unbook)
    LinearLayout llUnbook;
    @BindView(R.id.progressbar_subscription)
    ProgressBar mProLoading;
    @BindView(R.id.ll_subscript_ctl)
    LinearLayout llSubscript;
    @BindView(R.id.view_line_bottom)
    View vSubLine;
    @BindView(R.id.rl_history)
    RelativeLayout rlHistory;

    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.sv_top)
    SwitchView svTop;

    @BindView(R.id.rl_company)
    RelativeLayout rlCompany;
    @BindView(R.id.tv_company)
    TextView tvCompany;

    DialogLoad dialogLoad;
    private static final String TAG = "SubscriptionInfoAct";
    private ChannelBean channelBean;
    /**
     * Subscription flag as read when the screen opened; it is never reassigned afterwards, so the
     * progress-bar helpers always hide and restore buttons by this opening state.
     */
    private String myIsAttach;

    private boolean redirect = true;


    /**
     * Only the bean is put in the intent, so FLAG_REDIRECT is absent and redirect keeps its
     * default of true.
     */
    public static void actionStart(Context context, ChannelBean channelBean) {
        Intent intent = new Intent(context, SubscriptionInfoActivity.class);
        intent.putExtra(CHANNEL_BEAN, channelBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);

        setContentView(R.layout.subscription_info);
        setNormalStatusBar(false, R.drawable.information_statusbar_bg_main_color, R.color.main_color);


        ButterKnife.bind(this);

        initData();
    }

    /**
     * One-button dialog; when finish is true, pressing the button also leaves the screen through
     * onBackPressed.
     */
    private void showAlert(String msg, String buttonTitle, final boolean finish) {
        TipDialog.Builder builder = new TipDialog.Builder(this)
                .setTitle("提示")
                .setContent(msg)
                .setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finish) {
                            onBackPressed();
                        }
                    }
                });
        TipDialog dialog = builder.create();
        dialog.show();
    }

    private void initData() {
        redirect = getIntent().getBooleanExtra(FLAG_REDIRECT, true);
        channelBean = (ChannelBean) getIntent().getSerializableExtra(CHANNEL_BEAN);
        if (null != channelBean) {
            Log.d(TAG, "initData: " + channelBean.toString());
            myIsAttach = channelBean.getIsAttach();
            initView();
            initListener();
        } else {
            // Without a bean no listeners are attached and the views keep their layout defaults,
            // so the alert closes the screen when its button is pressed.
            showAlert("数据不存在,请从企业频道进入", "提示",true);
        }


    }

    private void initView() {
        ImageLoadUtils.loadImage(channelBean.getChannelIconUrl(), imgSubscriptionInfo, R.drawable.hand);

        txtSubscriptionInfoTitle.setText(channelBean.getChannelName());
        if (!TextUtils.isEmpty(channelBean.getChannelMeaning())) {
            txtSubscriptionInfoMessage.setText(channelBean.getChannelMeaning());
        }

        String notDisturb = channelBean.getNotDisturb();
        // A forced channel hides the whole subscribe/unsubscribe control and its divider line, so
        // the user is given no way to leave it.
        int subscriptionCtl = "Y".equals(channelBean.getIsForceAttach()) ? View.GONE : View.VISIBLE;
        llSubscript.setVisibility(subscriptionCtl);
        vSubLine.setVisibility(subscriptionCtl);
        // Any value other than "Y", including null, counts as no; for example isAttach "N" with
        // isForceAttach "Y" still gets the subscribed layout.
        if (!"Y".equals(myIsAttach) && !"Y".equals(channelBean.getIsForceAttach())) {
            showBook();
        } else {
            showUnBook();
        }

        // Runs before initListener registers this activity on the switch, so setting the initial
        // state cannot reach setNoMessage and send a request.
        switchNoMessage.setOpened("Y".equals(notDisturb));

        String corpName = channelBean.getCorpName();
        // The company row is made visible only for a non-empty name; otherwise it keeps its layout
        // visibility.
        if (!StringUtils.isEmpty(corpName)) {
            rlCompany.setVisibility(View.VISIBLE);
            tvCompany.setText(corpName);
        }
    }

    private void initListener() {
        llBook.setOnClickListener(this);
        llUnbook.setOnClickListener(this);
        rlHistory.setOnClickListener(this);
        imgBackSubscriptionInfo.setOnClickListener(this);
        switchNoMessage.setOnStateChangedListener(this);
        svTop.setOnStateChangedListener(this);
    }

    private void clearListener() {
        llBook.setOnClickListener(null);
        llUnbook.setOnClickListener(null);
        imgBackSubscriptionInfo.setOnClickListener(null);
        // Any exception from clearing the switch listener is swallowed so onDestroy always
        // completes.
        try {
            switchNoMessage.setOnStateChangedListener(null);
        } catch (Exception e) {

        }
    }


    private void showBook() {
        // Unsubscribed layout: the mute row and the pin row are hidden, and only the subscribe
        // button remains.
        rlSubscriptionMessageCtl.setVisibility(View.GONE);
        llBook.setVisibility(View.VISIBLE);
        llUnbook.setVisibility(View.GONE);

        rlTop.setVisibility(View.GONE);
    }

    private void showUnBook() {
        rlSubscriptionMessageCtl.setVisibility(View.VISIBLE);
        llBook.setVisibility(View.GONE);
        llUnbook.setVisibility(View.VISIBLE);

        // 显示并设置置顶开关
        rlTop.setVisibility(View.VISIBLE);
        // The pin switch starts from the preference stored for this channel id.
        svTop.toggleSwitch(SharedPreferenceUtils.isMessageTop(channelBean.getChannelId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_subscription_info:
                finish();
                break;
            case R.id.rl_history:
                ChannelHistoryListActivity.startActivity(SubscriptionInfoActivity.this,
                        channelBean.getChannelName(), channelBean.getChannelId());
                break;
            case R.id.ll_book:
                // Both buttons send the requested value; the views change to the new state only
                // after the server reports success.
                attachChannel(IS_ATTACH_CTRL, "Y");
                break;
            case R.id.ll_unbook:
                attachChannel(IS_ATTACH_CTRL, "N");
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        // Creates the loading dialog once and reuses it for later mute requests.
        if (dialogLoad == null) {
            dialogLoad = new DialogLoad(this, R.style.LoadDialog);
        }
        dialogLoad.show();
    }


    private void closeDialog() {
        if (null != dialogLoad && dialogLoad.isShowing()) {
            dialogLoad.dismiss();
        }
    }

    /**
     * @param ctrl    哪一种控制
     * @param content 值
     */
    private void attachChannel(final String ctrl, final String content) {

        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("channelId", channelBean.getChannelId());
            object.put("userId", SharedPreferenceUtils.getSavedUserAcount());
            if (IS_ATTACH_CTRL.equals(ctrl)) {
                object.put("isAttach", content);
                showProgressBar();
            } else if (NOT_DISTURB_CTRL.equals(ctrl)) {
                object.put("notDisturb", content);
            }
            Log.d(TAG, "attachChannel: " + object.toString());
            // The token read from preferences goes into the request info, and the JSON string is
            // the body.
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/corpChannel/attachChannel", "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    dissmissProgressBar();
                    closeDialog();
                    toggleFailure();

                }

                // Only mute requests are rolled back: the switch is set to the opposite of what
                // was asked, so asking for "Y" turns it off again, and a toast is shown. A failed
                // subscription change just gets its button back from dissmissProgressBar.
                private void toggleFailure() {
                    if (NOT_DISTURB_CTRL.equals(ctrl)) {
                        boolean status = "Y".equals(content);
                        switchNoMessage.toggleSwitch(!status);
                        Toast.makeText(SubscriptionInfoActivity.this, "设置免打扰失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponse(String response) {
                    closeDialog();
                    dissmissProgressBar();
                    try {
                        // The reply must be JSON with a boolean "success"; a missing key or bad
                        // text throws JSONException and is handled below as a failure.
                        JSONObject responseJsonObj = new JSONObject(response);
                        LogUtils.e(TAG, response);
                        boolean isSuccess = responseJsonObj.getBoolean("success");
                        if (isSuccess) {
                            if (IS_ATTACH_CTRL.equals(ctrl)) {
                                if ("Y".equals(content)) {
                                    // Subscribing updates the bean and the database, optionally
                                    // opens the message detail screen, then returns the bean with
                                    // RESULT_OK and closes.
                                    channelBean.setIsAttach("Y");
                                    ChannelDateBaseUtils.setChannelIsAttach(channelBean.getChannelId(), "Y");

                                    //订阅
                                    if (redirect) {
                                        ChannelMessageDetailActivity.actionStart(SubscriptionInfoActivity.this, channelBean);
                                    }
                                    setResult();
                                    finish();
                                } else {
                                    channelBean.setIsAttach("N");
                                    ChannelDateBaseUtils.setChannelIsAttach(channelBean.getChannelId(), "N");
                                    //取消订阅
                                    setResult();
                                    finish();

                                }
                            } else if (NOT_DISTURB_CTRL.equals(ctrl)) {
                                if ("Y".equals(content)) {
                                    // For mute, the switch is set to the confirmed value and the
                                    // bean and database are updated; the result is set but the
                                    // screen stays open.
                                    switchNoMessage.toggleSwitch(true);

                                    channelBean.setNotDisturb("Y");
                                    ChannelDateBaseUtils.setChannelNotDisturb(channelBean.getChannelId(), "Y");

                                } else {
                                    switchNoMessage.toggleSwitch(false);

                                    channelBean.setNotDisturb("N");
                                    ChannelDateBaseUtils.setChannelNotDisturb(channelBean.getChannelId(), "N");

                                }
                                setResult();
                            }
                        } else {
                            toggleFailure();
                        }
                    } catch (JSONException e) {
                        //抛异常也退出进度条
                        dissmissProgressBar();
                        e.printStackTrace();
                        toggleFailure();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setResult() {
        // Returns the current bean under CHANNEL_BEAN with RESULT_OK; it is called before finish
        // so the caller receives the updated state.
        Intent intent = new Intent();
        intent.putExtra(CHANNEL_BEAN, channelBean);
        setResult(RESULT_OK, intent);
    }

    private void showProgressBar() {
        mProLoading.setVisibility(View.VISIBLE);
        // Hides the button that started the request, judged by the opening state: for example,
        // myIsAttach null or "N" hides the subscribe button.
        if (null == myIsAttach || myIsAttach.isEmpty() || !"Y".equals(myIsAttach)) {
            llBook.setVisibility(View.GONE);
        } else {
            llUnbook.setVisibility(View.GONE);
        }
    }

    private void dissmissProgressBar() {
        mProLoading.setVisibility(View.GONE);
        // Mirror of showProgressBar, showing again whichever button it hid.
        if (null == myIsAttach || myIsAttach.isEmpty() || !"Y".equals(myIsAttach)) {
            llBook.setVisibility(View.VISIBLE);
        } else {
            llUnbook.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearListener();
    }

    private void setNoMessage(boolean swich) {
        // Sends a request only when the switch disagrees with the bean's notDisturb; for example,
        // bean "Y" with the switch turned on does nothing. A null or empty value counts as not
        // muted.
        String noDisturb = channelBean.getNotDisturb();
        if (null == noDisturb || noDisturb.isEmpty() || !"Y".equals(noDisturb)) {
            if (swich) {
                showDialog();
                attachChannel(NOT_DISTURB_CTRL, "Y");
            }
        } else {
            if (!swich) {
                showDialog();
                attachChannel(NOT_DISTURB_CTRL, "N");
            }
        }
    }

    @Override
    public void toggleToOn(SwitchView view) {
        switch (view.getId()) {
            case R.id.my_switch_view:
                setNoMessage(true);
                break;
            case R.id.sv_top:
                // Pinning is local only: it is written to preferences and the switch is set
                // directly, with no request.
                SharedPreferenceUtils.setChannelTop(channelBean.getChannelId(), true);
                svTop.toggleSwitch(true);
                break;
        }
    }

    @Override
    public void toggleToOff(SwitchView view) {
        switch (view.getId()) {
            case R.id.my_switch_view:
                setNoMessage(false);
                break;
            case R.id.sv_top:
                SharedPreferenceUtils.setChannelTop(channelBean.getChannelId(), false);
                svTop.toggleSwitch(false);
                break;
        }
    }
}
