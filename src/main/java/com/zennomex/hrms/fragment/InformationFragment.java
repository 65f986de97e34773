/*
 * Shows one list that mixes chat conversations, system message groups and channel messages, and
 * reacts to taps and long presses on its rows. Loading always goes through loadData, which asks
 * the presenter for messages of a type; the presenter hands the finished list back through
 * updateDataList, which refreshes the adapter and the unread badges. Reloads are triggered by an
 * "updateMessage" broadcast, by the static NEED_RELOAD flag checked in onResume, and by returning
 * from the secret-home screen. Schedule data from the presenter is copied into the device calendar
 * once both calendar permissions are held. Scan results arrive in onActivityResult and are routed
 * to a barcode handler or to a group join request.
 */
package com.zennomex.hrms.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.CaptureActivity;
import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ChannelMessageDetailActivity;
import com.zennomex.hrms.activity.InformationCenterActivity;
import com.zennomex.hrms.adapter.InformationAdapter;
import com.zennomex.hrms.bean.Company;
import com.zennomex.hrms.bean.InformationBean;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.bean.ScheduleDataBean;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.ContactActivity;
import com.zennomex.hrms.im.activity.IMSearchActivity;
import com.zennomex.hrms.im.activity.OrgSelectActivity;
import com.zennomex.hrms.im.activity.SecretHomeActivity;
import com.zennomex.hrms.presenter.InformationFragPresenter;
import com.zennomex.hrms.utils.CalendarUtils;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.HttpUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.NetUtil;
import com.zennomex.hrms.utils.QRCodeUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.barcode.BarcodeFactory;
import com.zennomex.hrms.utils.barcode.IBarcode;
import com.zennomex.hrms.utils.cache.ACache;
import com.zennomex.hrms.view.BadgeView;
import com.zennomex.hrms.view.EmptyView;
import com.zennomex.hrms.view.PopupDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for view clicks, list item clicks and list long clicks, so each
 * handler must tell its sources apart by view id or by the row's data.
 */
public class InformationFragment extends Fragment implements View.OnClickListener, IIformationFragment, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private View view;
    @BindView(R.id.lsv_messages)
    ListView lsvMessages;

    /**
     * The adapter is given this same list instance, so updateDataList refills it in place rather
     * than replacing it, and click handlers use list positions as indexes into it.
     */
    private ArrayList<MessageBean> data = new ArrayList<>();
    private InformationAdapter informationAdapter;
    private InformationFragPresenter informationFragPresenter;
    private EditText edtSearch;
    private MessageReceiver messageReceiver;
    private EmptyView emptyView;
    private NotificationManager notificationManager;

    private BadgeView unReadBgView;
    @BindView(R.id.img_secret_home)
    ImageView imgSecretHome;

    private static final String TAG = "InformationFragment";
    /**
     * 需要重新加载的类型 -2=无需重新加载，-1=加载全部，0=重新加载IM，1=重新加载系统消息
     */
    public static final int TYPE_IM = 0;
    /**
     * Being static and not final, it can be set without a reference to the fragment; onResume
     * consumes it once and then resets it to -2.
     */
    public static int NEED_RELOAD = -2;
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_ALL = -1;

    /**
     * onActivityResult handles a scan only when this code comes back together with RESULT_OK.
     */
    private static final int REQUEST_SCAN_BARCODE = 0x61;
    @BindView(R.id.lyt_net_error)
    LinearLayout lytNetError;
    ImageView imgAdd;
    private LinearLayout.LayoutParams mStatusBarViewLp;
    private View mStatusBarView;
    /**
     * Filled on the UI thread by onGetScheduleDataSuccess and read later by
     * writeScheduleToCalendar, including after the calendar permission grant arrives for request
     * 0x37.
     */
    private ArrayList<ScheduleDataBean> mScheduleDataBeans;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so inflation, status-bar styling and
        // ButterKnife binding happen only once. Everything after this block runs on every
        // onCreateView call, except the receiver, which is registered only once and is
        // unregistered in onDestroy.
        if (view == null){
            view = inflater.inflate(R.layout.layout_fragment_information,container,false);
            mStatusBarView = view.findViewById(R.id.id_fragment_statusbar_view);
            if(Build.VERSION.SDK_INT <Build.VERSION_CODES.M && !DeviceUtil .isMiui()&& !DeviceUtil .isFlyme()) {
                mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
            }else{
                mStatusBarView.setBackgroundColor(Utils.getColor(R.color.infomation_statusbar_color));
            }
            mStatusBarViewLp  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DeviceUtil.gettatusBarHeight(Utils.getContext()));
            mStatusBarView.setLayoutParams(mStatusBarViewLp);
            ButterKnife.bind(this, view);

        }
        initView(view);
        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        if (messageReceiver == null) {
            messageReceiver = new MessageReceiver(getActivity());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("updateMessage");
            getActivity().registerReceiver(messageReceiver, intentFilter);
        }
        // A new presenter is created on every call, and it must exist before loadData and
        // getScheduleData run, because both call it.
        informationFragPresenter = new InformationFragPresenter(this);
        setAdapter();
        // The first load asks for all types, so system messages and channel data are fetched along
        // with the IM list.
        loadData(TYPE_ALL);
        getScheduleData();

        return view;
    }


    //若有待重新加载的类型，则重新加载对应消息和日程
    @Override
    public void onResume() {
        super.onResume();
        // For example, if NEED_RELOAD is 1, this calls loadData(1), which also fetches channel
        // data, and then refreshes the schedule; the reset to -2 makes the next resume do nothing.
        if (NEED_RELOAD != -2){
            loadData(NEED_RELOAD);
            getScheduleData();
            NEED_RELOAD=-2;
        }

    }

    /**
     * 设置Adapter对象
     */
    private void setAdapter() {
        informationAdapter = new InformationAdapter(getContext(), data);
        lsvMessages.setAdapter(informationAdapter);
        lsvMessages.setOnItemClickListener(this);
        lsvMessages.setOnItemLongClickListener(this);
        // updateDataList relies on emptyView, so setAdapter must run before the presenter delivers
        // its first list.
        emptyView =  view.findViewById(R.id.ev_empty);
    }

    @Override
    public void updateDataList(ArrayList<MessageBean> messageBeens) {
        // The spinner is hidden on the first delivery and nothing shows it again.
        progressBar.setVisibility(View.GONE);
        data.clear();
        data.addAll(messageBeens);
        informationAdapter.notifyDataSetChanged();
        // An empty list shows the no-data view instead of leaving a blank list.
        if (data.size() > 0) {
            emptyView.hide();
        } else {
            emptyView.showNoData();
        }
        // Both unread badges are recomputed from the presenter after every list update.
        getAndSetUnReadCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row type opens its own screen: an IM row starts a chat with the message id as
        // target, an information row opens the information center, and a channel row opens the
        // channel detail.
        MessageBean messageBean = data.get(position);
        if (messageBean.getType() == MessageBean.TYPE.IM) {
            RongIM.getInstance().startConversation(getContext(), messageBean.getConversationType(), messageBean.getMessageId(), messageBean.getTitle());
        } else if (messageBean.getType() == MessageBean.TYPE.IMFORMATION) {
            //当点击消息时取消所有的消息提示
            notificationManager.cancelAll();
            // The group code and group name come from the row's messageId and title; the same bean
            // is used to mark the group as read and is passed to the next screen.
            InformationBean informationBean = new InformationBean();
            informationBean.setOrganizationId(messageBean.getOrganizationId());
            informationBean.setMessageGroupCode(messageBean.getMessageId());
            informationBean.setMessageGroupName(messageBean.getTitle());
            //修改消息的读取状态
            setReadState(informationBean);

            // setReadState only queues an asynchronous request, so the activity starts without
            // waiting for the server.
            Intent intent = new Intent(getActivity(), InformationCenterActivity.class);
            intent.putExtra("informationClass", informationBean);
            startActivity(intent);
        } else if (messageBean.getType() == MessageBean.TYPE.CHANNEL) {
            // The channel's local unread count is cleared before the detail screen opens.
            ChannelDateBaseUtils.updateChannelUnReadCountByChannelId(messageBean.getMessageId());
            ChannelMessageDetailActivity.actionStart(getActivity(), messageBean.getChannelBean());
        }

    }

    /**
     * Holds the two long-press labels: slot 0 switches between the pin and unpin text to match the
     * row, and slot 1 is always delete.
     */
    private String items[] = new String[2];

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        if (data.get(position).isTop()) {
            items[0] = Utils.getString(R.string.msg_cancel_to_top);
        } else {
            items[0] = Utils.getString(R.string.msg_to_top);
        }
        items[1] = Utils.getString(R.string.just_delete);
        // The chosen option is resolved by comparing items[0] with the localized strings; for a
        // pinned row items[0] holds the unpin text, so option 0 calls removeMsgTop, while an
        // unpinned row calls setMsgToTop.
        OptionsPopupDialog.newInstance(getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 1) {
                    MessageBean messageBean = data.get(position);
                    informationFragPresenter.removeMsg(messageBean);
                } else if (which == 0 && items[0].equals(Utils.getString(R.string.msg_cancel_to_top))) {
                    informationFragPresenter.removeMsgTop(data.get(position));
                } else if (which == 0 && items[0].equals(Utils.getString(R.string.msg_to_top))) {
                    informationFragPresenter.setMsgToTop(data.get(position));
                }
            }
        }).show();

        // Returning true consumes the long press, so onItemClick does not also run for it.
        return true;
    }


    /**
     * 初始化View对象
     * @param view
     */
    private void initView(View view) {
        edtSearch = view.findViewById(R.id.id_infor_fragment_edit);
        edtSearch.setOnClickListener(this);

        imgAdd = view.findViewById(R.id.img_add);
        imgAdd.setOnClickListener(this);

        // The badge is attached to the secret-home icon and starts at 0; setSecretReadCount sets
        // its real value after each list update.
        unReadBgView = new BadgeView(getContext());
        unReadBgView.setTargetView(imgSecretHome);
        unReadBgView.setBadgeCount(0);
        unReadBgView.setBadgeGravity(Gravity.CENTER_HORIZONTAL);
        unReadBgView.setBadgeMargin(10,4,0,0);
    }

    /**
     * 加载数据，首先根据状态码加载本地消息，然后根据类型重新获取系统消息
     * @param type
     */
    private void loadData(final int type) {
        // The local list is requested first; the network steps below can only lead to a second
        // request for the same type.
        informationFragPresenter.getMessages(type);
        // Channel data is fetched only for system or all reloads and only while the channel detail
        // flag is false; a true response asks for the messages again, and an error leaves the
        // first result in place.
        if (!ChannelMessageDetailActivity.hasEnterDetailActivity && (type == TYPE_SYSTEM || type == TYPE_ALL)) {
            Utils.getChannelData(new OkHttpClientManager.ResultCallback<Boolean>() {
                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(Boolean response) {
                    if (response) {
                        informationFragPresenter.getMessages(type);
                    }
                }
            });
        }
        // Group-join data stored by QRCodeUtil is used only once: the join starts and the data is
        // then cleared, so later loads do not repeat it.
        if (QRCodeUtil.getAddGroupData() != null) {
            scanAddIntoGroup(QRCodeUtil.getAddGroupData());

            QRCodeUtil.setAddGroupData(null);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // getActivity can be null if the visibility hint arrives before the fragment is
            // attached, so the network banner is updated only when it is not.
            if (getActivity() != null) {
                int netState = NetUtil.getNetWorkState(getActivity().getApplicationContext());
                onNetChange(netState);
            }
        }

    }

    private void setReadState(InformationBean informationBean) {
        // The group code goes in the form body, while the organization id is added to the URL
        // query.
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("messageGroupCode", informationBean.getMessageGroupCode());
        HttpUtils.OkHttpPost("i/api/userMessage/setMessageRead?organizationId=" + informationBean.getOrganizationId(), parmas, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The server reply is only logged, and failures are ignored, so the read state has
                // no effect on the local list here.
                LogUtils.error("设置消息已读；" + response.body().string());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_infor_fragment_edit:
                Intent intent = new Intent(getActivity(), IMSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.img_add:
                toCreateDiscussion();
                break;
        }
    }

    private void toCreateDiscussion() {

        // Opens the contact picker in create mode for starting a new conversation.
        Intent intent = new Intent(getActivity(), ContactActivity.class);
        intent.putExtra("mode", ContactActivity.MODE_CREATE);
        startActivity(intent);
    }

    private void toCreateGroup(View v) {
        // The menu item ids decide the action below: 2 scans, 0 starts a normal group chat, and 1
        // starts an internal group chat.
        PopupDialog dialog = new PopupDialog(getContext());
        PopupDialog.Menu menu = dialog.getMenu();
        menu.add(0, 2, "扫一扫", R.drawable.application_scan);
        menu.add(0, 0, "发起群聊", R.drawable.group_create );


        String orgs = "";
        ArrayList<Company> orgList = null;
        try {
            // The organization list is read as JSON from the cache key "ORG_LIST"; any cache or
            // parse error leaves it null, and it is then replaced by an empty list.
            orgs = ACache.get(getContext()).getAsString("ORG_LIST");
            orgList = new Gson().fromJson(orgs, new TypeToken<ArrayList<Company>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (orgList == null) {
            orgList = new ArrayList<>();
        }

        menu.add(0, 1, "发起内部群聊", R.drawable.inside_group_chat);

        final ArrayList<Company> finalOrgList = orgList;
        dialog.showAsDropdown(v, new PopupDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(PopupDialog.MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 0:
                        Intent groupChatIntent = new Intent(getActivity(), ContactActivity.class);
                        groupChatIntent.putExtra("mode", ContactActivity.MODE_GROUP_CREATE);
                        groupChatIntent.putExtra("IS_INSIDE", false);
                        startActivity(groupChatIntent);
                        break;
                    case 1:
                        // More than one organization opens the selection screen, exactly one goes
                        // straight to the picker with that organization's id, and none does
                        // nothing.
                        if (finalOrgList != null && finalOrgList.size() > 1) {
                            OrgSelectActivity.startActivity(getContext(), finalOrgList);
                        } else if (finalOrgList != null && finalOrgList.size() == 1) {
                            Intent intent = new Intent(getActivity(), ContactActivity.class);
                            intent.putExtra("mode", ContactActivity.MODE_GROUP_CREATE);
                            intent.putExtra("IS_INSIDE", true);
                            intent.putExtra("organization_id", finalOrgList.get(0).getOrganizationId());
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        startZXingScanner();
                        break;
                }
            }
        });
    }

    @OnClick(R.id.img_secret_home)
    public void onSecretClick() {
        // The screen is started with request code 0x05, and onActivityResult reloads IM messages
        // for that code whatever result the screen returns.
        SecretHomeActivity.startActivityForResult(this, informationFragPresenter.getSecretGroupMessages(), 0x05);
    }

    private void startZXingScanner() {
        // With camera permission, the scanner activity is started directly by component; otherwise
        // permission is requested with code 0x2c, and granting it calls this method again.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) == PackageManager
                .PERMISSION_GRANTED) {
            Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
            intentScan.addCategory(Intent.CATEGORY_DEFAULT);
            intentScan.setComponent(new ComponentName(getActivity(), CaptureActivity.class));

            intentScan.putExtra("SCAN_CAMERA_ID", false);

            intentScan.putExtra("SHOW_FLIP_CAMERA_BUTTON", false);

            startActivityForResult(intentScan, REQUEST_SCAN_BARCODE);
        } else {
            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 0x2c);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0x2c) {
            // The camera request asks for a single permission, so exactly one granted result is
            // needed.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startZXingScanner();
            } else {
                Toast.makeText(getContext(), "为保证扫码正常使用，请到设置->应用中授予此应用相机权限", Toast.LENGTH_LONG).show();
            }
        }else if (requestCode == 0x37){
            // Read and write calendar permissions were requested in that order, and both must be
            // granted before the schedule is written.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED ) {
                writeScheduleToCalendar();
            } else {
                Toast.makeText(getContext(), "为保可以将日程记录到日历，请到设置->应用中授予此应用读写日历权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    BarcodeFactory barcodeFactory = null;
    IBarcode barcode = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SCAN_BARCODE && resultCode == Activity.RESULT_OK) {
            //result: 扫描结果
            String result = data.getStringExtra("SCAN_RESULT");
            String resultFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
            LogUtils.e(TAG, "onActivityResult: " + result);
            // The scan text is tried as JSON first; text that does not parse leaves content null
            // and falls through to the later branches.
            JSONObject content = null;
            try {
                content = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // JSON with an "action" key goes to the handler that the factory picks, and nothing
            // happens if none matches; any other non-empty text is read by parseHtml as join data;
            // an empty result shows a format-error toast.
            if (content != null && content.optString("action",null) != null){
                // The factory is created lazily on the first scan and kept for later scans.
                if (barcodeFactory == null){
                    barcodeFactory = new BarcodeFactory();
                }
                barcode = barcodeFactory.getBarCodeType(content);
                if (barcode != null) {
                    barcode.onScanResult(getContext(), result);
                }
            }else if (!"".equals(result)) {
                JSONObject addGroupData = QRCodeUtil.parseHtml(result);
                scanAddIntoGroup(addGroupData);
            } else {
                Toast.makeText(getContext(), "二维码格式错误", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 0x05) {
            loadData(TYPE_IM);
        }
    }

    private void scanAddIntoGroup(final JSONObject addGroupData) {
        LogUtils.e(TAG, "scanAddIntoGroup: " + (addGroupData == null ? "null" : addGroupData.toString()));
        // Null join data, for example when parseHtml finds nothing, only shows an invalid-code
        // toast.
        if (addGroupData != null) {
            final ProgressDialog dialog;
            // The blocking progress dialog is dismissed in both the error and response callbacks.
            dialog = ProgressDialog.show(getActivity(), "", "请稍后...");
            // The join request posts the scanned JSON unchanged as its body, authorized with the
            // stored token.
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/joinGroup",
                    "POST", SharedPreferenceUtils.getToken(), addGroupData.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(getActivity(), "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.e(TAG, "onResponse: " + response);
                    dialog.dismiss();
                    String msg = "";
                    try {
                        JSONObject main = new JSONObject(response);
                        // On success the group chat opens, using the groupId from the scanned
                        // data, and the method returns before the failure toast; a false flag
                        // shows the server message, and a response that is not valid JSON shows
                        // the toast with an empty message.
                        if (main.getBoolean("success")) {
                            String gid = addGroupData.getString("groupId");
                            RongIM.getInstance().startConversation(getContext(), Conversation.ConversationType.GROUP, gid, "[formcontact]");

                            return;
                        } else {
                            msg = main.getString("message");
                        }
                    } catch (JSONException e) {
                        // Do nothing
                    }
                    Toast.makeText(getActivity(), "加入群组失败 " + msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity(), "二维码信息无效", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取并设置未读消息总数
     */
    private void getAndSetUnReadCount() {
        // The total unread count goes to the main activity's badge, and the secret-group count
        // goes to this fragment's badge.
        setUnReadCount(informationFragPresenter.getUnReadCount());
        setSecretReadCount();

    }

    private void setUnReadCount(int count) {
        //当Fragment未关联Activity时，不执行操作
        if (((MainActivity) getActivity()) != null) {
            ((MainActivity) getActivity()).setUnReadBgView(count);
        }
    }

    private void setSecretReadCount(){
        unReadBgView.setBadgeCount(informationFragPresenter.getSecretUnReadCount());
    }

    @Override
    public void onDestroy() {
        LogUtils.e(TAG, "informationFragment is destory");
        super.onDestroy();
        // The receiver registered once in onCreateView is unregistered here.
        getActivity().unregisterReceiver(messageReceiver);
    }



    public class MessageReceiver extends BroadcastReceiver {
        private Context context;

        public MessageReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Any TYPE other than the system conversation name, including a missing extra, reloads
            // IM messages only; a system broadcast reloads system messages and channel data and
            // also refreshes the schedule.
            if (!Conversation.ConversationType.SYSTEM.getName().equals(intent.getStringExtra("TYPE"))) {
                loadData(TYPE_IM);
            } else {
                loadData(TYPE_SYSTEM);
                getScheduleData();
            }
        }
    }

    public void onNetChange(int netState) {
        // lytNetError is bound only once the view has been created, so calls that arrive earlier
        // are ignored.
        if (lytNetError != null) {
            if (netState == NetUtil.NETWORK_NONE) {
                lytNetError.setVisibility(View.VISIBLE);
            } else {
                lytNetError.setVisibility(View.GONE);
            }
        }
    }

    private void getScheduleData() {
        // The presenter answers through onGetScheduleDataSuccess or onGetScheduleDataError, and
        // the error callback does nothing.
        informationFragPresenter.getScheduleData();
    }

    @Override
    public void onGetScheduleDataError() {

    }

    @Override
    public void onGetScheduleDataSuccess(final ArrayList<ScheduleDataBean> scheduleDataBeans) {
        // This callback may arrive off the main thread, so it posts to the UI thread. It returns
        // early when the fragment has no activity.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same list instance is kept and cleared on every delivery; a null delivery
                // leaves it empty and skips the calendar step.
                if (mScheduleDataBeans == null) {
                    mScheduleDataBeans = new ArrayList<>();
                }
                mScheduleDataBeans.clear();
                if (scheduleDataBeans != null) {
                    mScheduleDataBeans.addAll(scheduleDataBeans);
                    if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CALENDAR)
                            == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_CALENDAR)
                            == PackageManager.PERMISSION_GRANTED) {
                        writeScheduleToCalendar();
                    } else {
                        // Request code 0x37 is resumed in onRequestPermissionsResult, which writes
                        // the schedule only when both permissions are granted.
                        requestPermissions(new String[]{
                                android.Manifest.permission.READ_CALENDAR,
                                android.Manifest.permission.WRITE_CALENDAR}, 0x37);
                    }
                }
            }
        });
    }

    private void writeScheduleToCalendar() {
        boolean result = false;
        boolean failed = false;
        if (mScheduleDataBeans != null && mScheduleDataBeans.size() > 0){
            for (ScheduleDataBean bean : mScheduleDataBeans){
                // A status of "Y" adds a calendar event, and any other status deletes events
                // matching the title.
                String status = bean.getStatus();
                int duringTime = 0;
                try {
                    // The notice time must be a whole number; for example "15" passes 15 to
                    // addCalendarEvent, while null or non-numeric text leaves 0.
                    duringTime = Integer.parseInt(bean.getNoticeTime());
                }catch (Exception e){
                    //do nothing
                }
                if ("Y".equals(status)){
                    // Start and end strings must match this pattern to be turned into timestamps
                    // for the event.
                    long startTime = CalendarUtils.date2TimeStamp(bean.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                    long endTime = CalendarUtils.date2TimeStamp(bean.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                   // result keeps the outcome of the last add, and failed records whether any
                   // add failed. A list that only deletes never sets result.
                   result =  CalendarUtils.addCalendarEvent(getActivity(),
                            bean.getTitle(),bean.getContent(),startTime,endTime,duringTime);
                   failed |= !result;
                }else {
                    CalendarUtils.deleteCalendarEvent(getActivity(),bean.getTitle());
                }
            }
        }
        // The schedule is saved through the presenter only when every add reported success.
        if (result && !failed) {
            informationFragPresenter.saveScheduleResult(mScheduleDataBeans);
        }
    }
}
