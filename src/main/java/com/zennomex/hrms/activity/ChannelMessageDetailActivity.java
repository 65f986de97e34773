/*
 * Shows the message history of one channel and the channel's custom bottom menu. On creation it
 * loads the messages cached in the local database, tells the server the channel is read, and
 * registers a receiver that reloads the list when an "updateMessage" broadcast arrives.
 * Pull-to-refresh fetches older pages from the server, stores them and prepends them to the list.
 * In parallel it resolves the channel's organization id, then builds menu tabs whose clicks open
 * web pages, sub-applications, or fetch a message that is appended to the list. The adapter and
 * all these paths share one message list (allMessages) and one ChannelBean, so each path must
 * change that list in place and notify the adapter.
 */
package com.zennomex.hrms.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.ChannelMessageRecyclerAdapter;
import com.zennomex.hrms.adapter.DividerItemDecoration;
import com.zennomex.hrms.base.BaseOpenChannelOnlinelActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.bean.ChannelMenuResultBean;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.contact.activity.BaseContactAppActivity;
import com.zennomex.hrms.database.ChannelDateBaseHelper;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.fragment.InformationFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.presenter.ILayoutClickListener;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cordovaplugin.YouTuiUtil;
import com.zennomex.hrms.view.DialogCollected;
import com.zennomex.hrms.view.DialogLoad;
import com.zennomex.hrms.view.DynamicOptionPopupDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the header buttons, the swipe-refresh gesture and the item clicks
 * that ChannelMessageRecyclerAdapter reports through ILayoutClickListener.
 */
public class ChannelMessageDetailActivity extends BaseContactAppActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ILayoutClickListener {
    private static final String TAG = "ChannelMessageDetail";
    /**
     * Public and static, so other classes can read it. It becomes true when the broadcast receiver
     * is registered and false again when clearListener unregisters it.
     */
    public static boolean hasEnterDetailActivity = false;
    /**
     * Sent as the pagesize parameter of the history request. A reply with fewer rows than this is
     * taken as the last page and turns pull-to-refresh off.
     */
    private static final int MESSAGE_PAGE_SIZE = 5;
    @BindView(R.id.sl_channel_message_detail)
    SwipeRefreshLayout slChannelMessageDetail;
    @BindView(R.id.lv_channel_message_detail)
    RecyclerView recyclerView;
    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoData;
    @BindView(R.id.img_back_channel_message)
    ImageView imgBackChannelMessage;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.img_setup)
    ImageView imgSetup;
    @BindView(R.id.iv_toggle)
    ImageView ivToggle;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.ll_input_container)
    LinearLayout llInput;
    @BindView(R.id.ll_bottom_field)
    LinearLayout llBottomField;
    @BindView(R.id.ll_bottom_field_line)
    View llBottomFieldLine;
    @BindView(R.id.ll_menu)
    LinearLayout llMenu;
    private ChannelMessageReceiver receiver;
    private ChannelMessageRecyclerAdapter adapter;
    private ChannelBean channelBean;
    public static final String CHANNEL_BEAN = "CHANNEL_BEAN";
    /**
     * The same list instance is handed to the adapter in initData, so it is never reassigned.
     * Index 0 holds the oldest loaded message: older pages are inserted at the front and newly
     * fetched ones are appended at the end.
     */
    private List<ChannelMessageDetailBean> allMessages;
    private DialogLoad dialogLoad;
    private Dialog dialog;
    /**
     * Stays -1 until initData stores 45dp converted to pixels.
     */
    private int transitionY = -1;
    /**
     * Paging cursor for onRefresh. It is overwritten with the id of the first list entry whenever
     * the list is non-empty. While it is empty, no messageLineId parameter is sent.
     */
    private String historyMessageLineId = "";
    private YouTuiUtil youTuiUtil;
    /**
     * Passed to YouTuiUtil when the share helper is first created in longClickItem; both results
     * are ignored here.
     */
    private YouTuiUtil.Callback resultCallback = new YouTuiUtil.Callback() {
        @Override
        public void success(JSONObject requestSpec) {

        }

        @Override
        public void error(JSONObject failSpec) {

        }
    };
    /**
     * Listens for the "updateMessage" action with a ChannelMessageReceiver and raises the static
     * flag. clearListener in onDestroy undoes both steps.
     */
    private void registerListener() {
        receiver = new ChannelMessageReceiver();
        IntentFilter channelMessageFilter = new IntentFilter();
        channelMessageFilter.addAction("updateMessage");
        registerReceiver(receiver, channelMessageFilter);
        hasEnterDetailActivity = true;
    }
    /**
     * Shows the empty-state layout when there is no adapter or it has no items. It is called after
     * each bulk change to the list so the placeholder matches the rows.
     */
    private void checkNoDataView() {
        if (adapter == null || adapter.getItemCount() == 0) {
            rlNoData.setVisibility(View.VISIBLE);
        } else {
            rlNoData.setVisibility(View.GONE);
        }
    }

    /**
     * The bean travels as a Serializable extra under CHANNEL_BEAN and is read back in initData. It
     * must not be null, because initView reads its channel name straight away.
     */
    public static void actionStart(Context context, ChannelBean channelBean) {
        Intent intent = new Intent(context, ChannelMessageDetailActivity.class);
        intent.putExtra(CHANNEL_BEAN, channelBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_channel_message_detail);
        setNormalStatusBar(true,R.drawable.information_statusbar_bg, R.color.white);
        // Binding must happen before initData, which uses the bound recyclerView; initView and
        // initListener likewise rely on the bound views.
        ButterKnife.bind(this);
        initData();
        initView();
        initListener();
        // The cached list is shown before the receiver is registered, and the menu lookup in
        // getOrgId runs independently of both.
        getChannelMessageDetialForShow();
        registerListener();
        getOrgId();
        // Sets a static field of InformationFragment to 1 each time this screen is created.
        InformationFragment.NEED_RELOAD = 1;
    }

    private void initData() {
        // This is null if the extra is missing, and initView would then fail on the title.
        channelBean = (ChannelBean) getIntent().getSerializableExtra(CHANNEL_BEAN);
        allMessages = new ArrayList<>();
        // The adapter gets the shared list plus this activity as its click listener, which routes
        // taps to clickItem and long presses to longClickItem.
        adapter = new ChannelMessageRecyclerAdapter(this, allMessages, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(5));
        recyclerView.setAdapter(adapter);
        transitionY = Utils.dp2px(45);
    }

    private void initView() {
        txtTitle.setText(channelBean.getChannelName());
        slChannelMessageDetail.setProgressBackgroundColorSchemeResource(R.color.white);
        slChannelMessageDetail.setColorSchemeResources(R.color.login_btn_normal);
    }

    private void initListener() {
        imgBackChannelMessage.setOnClickListener(this);
        imgSetup.setOnClickListener(this);
        slChannelMessageDetail.setOnRefreshListener(this);
    }

    /**
     * Detaches the click and refresh listeners. The receiver is unregistered, and the flag
     * cleared, only if registerListener created one.
     */
    private void clearListener() {
        imgBackChannelMessage.setOnClickListener(null);
        imgSetup.setOnClickListener(null);
        slChannelMessageDetail.setOnRefreshListener(null);
        if (receiver != null) {
            unregisterReceiver(receiver);
            hasEnterDetailActivity = false;
        }
    }

    /**
     * Rebuilds the list from the database for this channel's id and scrolls to the newest entry at
     * the bottom. It then posts the channelId to the read-marker endpoint. It is called from
     * onCreate and again each time the receiver sees fresh channel data, so every broadcast also
     * re-sends the read marker.
     */
    private void getChannelMessageDetialForShow() {
        // 1. 读本地数据,显示数据
        ArrayList<ChannelMessageDetailBean> messageDetailList = ChannelDateBaseUtils.
                queryChannelDetial(channelBean.getChannelId());
        // The list is cleared and refilled rather than replaced, because the adapter keeps a
        // reference to this exact instance.
        allMessages.clear();
        allMessages.addAll(messageDetailList);
        adapter.updateSort();
        checkNoDataView();
        int itemCount = adapter.getItemCount();
        // Scrolling is skipped for zero or one item, since a single row is already in view.
        if (itemCount > 1)
            recyclerView.scrollToPosition(itemCount - 1);
        // 2. 通知服务器将此频道消息设为已读
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channelId", channelBean.getChannelId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only hides a waiting dialog if one is showing; this request runs without a visible
        // indicator.
        showWaitingMessageDialog(false);
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/corpMessage/setChannelMessageRead",
                "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                if (response != null && response.contains("true")) {
                }
            }
        });
    }

    /**
     * Drops messages flagged isDelete "Y" from the iterator's collection. The first element is
     * handled before the transaction: its id becomes historyMessageLineId, and if it is flagged it
     * is removed from the list only. Each later flagged element is removed from the list, reset to
     * "N", and deleted from CHANNEL_MESSAGE_DETAIL by its line id, all inside one transaction.
     */
    private void removeLocal(Iterator<ChannelMessageDetailBean> iterator) {
        if (iterator.hasNext()) {
            ChannelMessageDetailBean next = iterator.next();
            historyMessageLineId = next.getMessageLineId();
            if ("Y".equals(next.getIsDelete())) {
                iterator.remove();
            }
        }
        SQLiteDatabase database = null;
        try {
            database = ChannelDateBaseHelper.getInstance().getWritableDatabase();
            database.beginTransaction();
            while (iterator.hasNext()) {
                ChannelMessageDetailBean next = iterator.next();
                if ("Y".equals(next.getIsDelete())) {
                    iterator.remove();

                    next.setIsDelete("N");
                    database.execSQL("delete from CHANNEL_MESSAGE_DETAIL where CHANNEL_DETAIL_MESSAGE_LINE_ID = ?", new Object[]{next.getMessageLineId()});
                }
            }
            // The transaction is marked successful only after every delete in the loop has run. An
            // exception jumps to the catch before this point.
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed whenever it was obtained and is still open, whether or not
            // the deletes succeeded.
            if (database != null && database.isOpen())
                database.close();
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen. The settings icon first asks the server whether the
        // user may open channel settings.
        switch (v.getId()) {
            case R.id.img_back_channel_message:
                finish();
                break;
            case R.id.img_setup:
                // 查询频道配置权限
                checkSettingPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading dialog and sends a GET request with the channelId. On success it copies the
     * first row's name, description, icon, force-attach flag, company name and organization id
     * into channelBean, saves the bean locally, and opens SubscriptionInfoActivity with request
     * code 10. A failed check shows the server's message, and bad JSON shows a parse-failure
     * toast. The dialog is dismissed and dropped on every outcome.
     */
    private void checkSettingPermission() {
        dialogLoad = new DialogLoad(this, R.style.Dialog_No_Border);
        dialogLoad.show();
        String url = String.format(Locale.getDefault(),"i/api/mobileChannel/checkChannelIdPermission?channelId=%s",channelBean.getChannelId());
        HttpInfoBean info = new HttpInfoBean(url, "GET",
                SharedPreferenceUtils.getToken(), "");
        Log.d(TAG, "checkSettingPermission: " + info.toString());
        OkHttpClientManager.getAsyn(info, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                dialogLoad.dismiss();
                dialogLoad = null;
                Toast.makeText(ChannelMessageDetailActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response) {
                dialogLoad.dismiss();
                dialogLoad = null;
                try {
                    Log.d(TAG, "checkSettingPermission.onResponse: " + response);
                    JSONObject res = new JSONObject(response);

                    if (res.getBoolean("success")) {
                        // 取参数频道名称,频道介绍和图标
                        JSONArray rows = res.getJSONArray("rows");
                        // When success is true but no rows come back, the settings page still
                        // opens with the bean as it already was.
                        if (rows.length() > 0) {
                            JSONObject row = rows.getJSONObject(0);
                            String channelName = row.optString("channelName");
                            String channelMeaning = row.optString("channelMeaning");
                            String channelIconUrl = row.optString("channelIconUrl");
                            String isForceAttach = row.optString("isForceAttach");
                            channelBean.setChannelName(channelName);
                            channelBean.setChannelMeaning(channelMeaning);
                            channelBean.setChannelIconUrl(channelIconUrl);
                            channelBean.setIsForceAttach(isForceAttach);
                            channelBean.setCorpName(row.optString("corpName",""));
                            channelBean.setOrganizationId(row.optString("organizationId",""));
                            // 将最新的频道数据保存至频道表中
                            ChannelDateBaseUtils.updateChannelWhileEnterSettingPage(channelBean);
                        }
                        // 跳转到订阅详情页面
                        Intent intent = new Intent(ChannelMessageDetailActivity.this, SubscriptionInfoActivity.class);
                        intent.putExtra("REDIRECT", false);
                        intent.putExtra(CHANNEL_BEAN, channelBean);
                        // Request code 10 is the one onActivityResult checks for.
                        startActivityForResult(intent,10);
                    } else {
                        Toast.makeText(ChannelMessageDetailActivity.this, res.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ChannelMessageDetailActivity.this, "数据解析失败，您暂时无法查看频道设置", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 10 replaces channelBean, and the returned Intent must
        // carry the bean extra. Later requests such as getMenu and getStandardMsg then use the
        // returned copy.
        if(requestCode == 10 && resultCode == RESULT_OK){
            channelBean = (ChannelBean) data.getSerializableExtra(CHANNEL_BEAN);

        }
    }

    @Override
    protected void onDestroy() {
        // Hides the waiting dialog before dropping the reference, then unregisters the receiver.
        // The share helper is released last.
        showWaitingMessageDialog(false);
        dialog = null;
        clearListener();
        super.onDestroy();
        if(youTuiUtil != null){
            youTuiUtil.onDestroy();
        }
    }

    @Override
    public void onRefresh() {
        slChannelMessageDetail.setRefreshing(true);
        // %s accepts the int page size, so the query reads "pagesize=5&channelId=…".
        String url = String.format("i/api/corpMessage/queryChannelMessageDetailByMessageLineId?pagesize=%s&channelId=%s",
                MESSAGE_PAGE_SIZE, channelBean.getChannelId());
        if (allMessages != null && allMessages.size() > 0) {
            historyMessageLineId = allMessages.get(0).getMessageLineId();
        }
        if (!StringUtils.isEmpty(historyMessageLineId)) {
            url += "&messageLineId=" + historyMessageLineId;
        }
        LogUtils.e(TAG, "url = " + url);
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET",
                SharedPreferenceUtils.getToken(), new JSONObject().toString());
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                slChannelMessageDetail.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(TAG, "response - " + response);
                slChannelMessageDetail.setRefreshing(false);
                // Fetched once per response and reused for every row. The fallback string is
                // passed for the case when the table has no newer date.
                String mDate = ChannelDateBaseUtils.getChannelDetailNewestChannelDate("2000-01-01 00:00:00");
                try {
                    JSONObject responseJsonObj = new JSONObject(response);
                    boolean success = responseJsonObj.optBoolean("success", false);
                    if (success) {
                        JSONArray jarr = responseJsonObj.getJSONArray("rows");
                        if (jarr == null) {
                            return;
                        }
                        List<ChannelMessageDetailBean> list = new ArrayList<>();
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject rowObj = jarr.getJSONObject(i);
                            // false, because this endpoint returns extrasParams as a nested JSON
                            // object rather than as a string.
                            ChannelMessageDetailBean cmdb = parseObject(rowObj,false);
                            ChannelDateBaseUtils.insertChannelDetial(cmdb, mDate);
                            Log.d(TAG, "analysisChannelMessageDetial: insertChannelDetial: cmdb=" + cmdb + " mDate=" + mDate + " channelMessageDetailBean.getCreationDate().compareTo(date) > 0 = " + (cmdb.getCreationDate().compareTo(mDate) > 0));
                            list.add(cmdb);
                        }
                        int size = list.size();
                        // Example: 3 rows against a page size of 5 means the history is exhausted,
                        // so the swipe gesture stays disabled for the rest of this screen's life.
                        if(size < MESSAGE_PAGE_SIZE){
                            slChannelMessageDetail.setEnabled(false);
                        }
                        if (size > 0) {
                            // The batch is sorted before it joins the list, so positions 0 to
                            // size-1 are final when the adapter is told about them.
                            adapter.sortData(list);
                            allMessages.addAll(0,list);
                            // A range insert keeps the existing rows bound, instead of resetting
                            // the whole adapter.
                            adapter.notifyItemRangeInserted(0,list.size());
                            // Example: with 3 new rows, the view lands on position 2, the newest
                            // of the older batch, just above the message that was first before the
                            // refresh.
                            recyclerView.scrollToPosition(size - 1);
                            recyclerView.smoothScrollToPosition(size - 1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after success, server failure and parse errors alike. It does not run after
                // the early return above.
                checkNoDataView();
            }
        });
    }

    /**
     * Builds a message bean from one server row. extrasParams is a nested object when the flag is
     * false (onRefresh) and a JSON-encoded string when it is true (getStandardMsg). A missing
     * extrasParams throws JSONException. Every other field uses optString, so a missing key
     * becomes an empty string.
     */
    private ChannelMessageDetailBean parseObject(JSONObject rowObj,boolean isExtrasParamsString) throws JSONException {
        ChannelMessageDetailBean cmdb = new ChannelMessageDetailBean();
        JSONObject extrasParams = null;
        if(isExtrasParamsString){
            String extrasParamsString = rowObj.getString("extrasParams");
            extrasParams = new JSONObject(extrasParamsString);
        }else{
            extrasParams = rowObj.getJSONObject("extrasParams");
        }
        cmdb.setCanForward(extrasParams.optString("canForward"));
        cmdb.setMenuType(extrasParams.optString("menuType"));
        cmdb.setChannelId(extrasParams.optString("channelId"));
        cmdb.setBatchNumber(extrasParams.optString("batchNumber"));
        cmdb.setIsSecretMsg(extrasParams.optString("isSecretMsg"));

        cmdb.setPushListTitle(rowObj.optString("pushListTitle"));
        cmdb.setRedirectUrl(rowObj.optString("redirectUrl"));
        cmdb.setMessageLineId(rowObj.optString("messageLineId"));
        cmdb.setIsRead(rowObj.optString("isRead"));
        cmdb.setPushListContent(rowObj.optString("pushListContent"));
        cmdb.setMessageId(rowObj.optString("messageId"));
        cmdb.setCreationDate(rowObj.optString("creationDate"));
        cmdb.setPushImg(rowObj.optString("pushImg"));
        return cmdb;
    }

    /**
     * Creates one non-cancelable dialog lazily and reuses it for later shows. Hiding only
     * dismisses a dialog that is currently showing. Nothing happens once the activity has no
     * window.
     */
    private void showWaitingMessageDialog(boolean show) {
        if (getWindow() != null) {
            if (show) {
                if (dialog == null) {
                    dialog = new Dialog(this, R.style.Dialog_No_Border);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_bottom_gray_progress);
                }
                dialog.show();
            } else {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        }
    }

    @Override
    public void clickItem(int position) {
        ChannelMessageDetailBean channelMessageDetailBean = allMessages.get(position);
        Log.d(TAG, "clickItem: " + channelMessageDetailBean.toString());
        Intent intent = new Intent(this, BaseOpenChannelOnlinelActivity.class);
        intent.putExtra("target_url", channelMessageDetailBean.getRedirectUrl());
        intent.putExtra("title", channelBean.getChannelName());
        channelMessageDetailBean.setChannelName(channelBean.getChannelName());
        intent.putExtra("EXTRA_CHANNEL_BEAN", channelMessageDetailBean);
        // The new-task flag starts the page as a new task even though a normal Activity context is
        // used.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void longClickItem(final int position) {
        final List<String> item = new ArrayList<>();
        final ChannelMessageDetailBean bean = allMessages.get(position);
        item.add("收藏");

        final DynamicOptionPopupDialog dialog = DynamicOptionPopupDialog.newInstance(this, item);
        dialog.setOptionsPopupDialogListener(new DynamicOptionPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int index) {
                String s = item.get(index);
                if ("分享".equals(s)) {
                    // The share helper is created on first use and kept, so
                    // onRequestPermissionsResult and onDestroy can forward to it.
                    if(youTuiUtil == null){
                        youTuiUtil = new YouTuiUtil(ChannelMessageDetailActivity.this,resultCallback);
                    }
                    bean.setChannelName(channelBean.getChannelName());
                    youTuiUtil.share(bean);
                } else if ("删除".equals(s)) {
                    // The database row is deleted first. The list changes only when that succeeds,
                    // so the screen does not drop a row that is still stored.
                    boolean deleteMessage = ChannelDateBaseUtils.deleteMessage(bean.getMessageLineId());
                    if (!deleteMessage) {
                        Toast.makeText(ChannelMessageDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    } else {
                        allMessages.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                } else if ("收藏".equals(s)) {
                    collect(bean, true);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The messageBean parameter holds the message, whose messageId is
     * posted. Example: on = true sends isCollect "Y" with collectType "channel". Only a reply with
     * success true shows DialogCollected; network errors, a false flag and unparsable replies all
     * end in the same failure toast.
     */
    private void collect(ChannelMessageDetailBean messageBean, boolean on) {
        JSONObject object = new JSONObject();
        try {
            object.put("messageId", messageBean.getMessageId());
            object.put("isCollect", on?"Y":"N");
            object.put("collectType", "channel");
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here avoids sending a request with a partly built body.
            return;
        }
        HttpInfoBean infoBean = new HttpInfoBean("i/api/collectMsg", "POST",
                SharedPreferenceUtils.getToken(),
                object.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ChannelMessageDetailActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success){
                        new DialogCollected(ChannelMessageDetailActivity.this).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(ChannelMessageDetailActivity.this, "处理失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Handles the "updateMessage" broadcast. It refreshes channel data through
     * Utils.getChannelData, and only when that reports true does it reset this channel's unread
     * count and reload the list from the database.
     */
    class ChannelMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: message");
            Utils.getChannelData(new OkHttpClientManager.ResultCallback<Boolean>() {
                @Override
                public void onError(Call call, Exception e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Boolean response) {
                    Log.d(TAG, "onResponse: response=" + response);
                    if (response) {
                        ChannelDateBaseUtils.updateChannelUnReadCountByChannelId(channelBean.getChannelId());
                        getChannelMessageDetialForShow();
                    }
                }
            });
        }
    }

    /**
     * Makes sure an organization id is known before the menu is requested. With an empty id, it
     * fetches the user's whole channel list and searches every group's channelPinyinList for this
     * channelId; a match stores and persists the id and then loads the menu. No match, or a reply
     * that cannot be parsed, hides the bottom field. A bean that already has an id goes straight
     * to getMenu, and a null bean hides the field.
     */
    private void getOrgId(){
        if(channelBean != null && StringUtils.isEmpty(channelBean.getOrganizationId())){
            String url = String.format("i/api/mobileChannel/queryAllMobileChannel?userId=%s",SharedPreferenceUtils.getSavedUserAcount());
            HttpInfoBean httpInfoBean = new HttpInfoBean(url,"GET",SharedPreferenceUtils.getToken(),new JSONObject().toString());

            OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "onResponse: " + response);
                    boolean matched = false;
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONArray rows = object.getJSONArray("rows");
                        int len = rows.length();
                        for(int i=0;i<len;i++){
                            JSONObject group = rows.getJSONObject(i);
                            JSONArray list = group.getJSONArray("channelPinyinList");
                            int channelCount = list.length();
                            for(int j=0;j<channelCount;j++){
                                JSONObject channel = list.getJSONObject(j);
                                // getString throws when either key is missing, which ends the
                                // whole scan in the catch block and hides the menu.
                                String channelId = channel.getString("channelId");
                                String organizationId = channel.getString("organizationId");
                                if(channelBean.getChannelId().equals(channelId)){
                                    channelBean.setOrganizationId(organizationId);
                                    ChannelDateBaseUtils.updateChannelOrgId(channelBean);
                                    matched = true;
                                    // The break leaves only the inner loop; the outer loop still
                                    // walks the remaining groups.
                                    break;
                                }
                            }
                        }
                        if(!matched){
                            setBottomFieldVisible(View.GONE);
                        }else{
                            getMenu();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setBottomFieldVisible(View.GONE);
                    }

                }
            });
        }else if(channelBean != null && !StringUtils.isEmpty(channelBean.getOrganizationId())){
            getMenu();
        }else{
            setBottomFieldVisible(View.GONE);
        }

    }



    /**
     * Requests the menu for this channel and organization. Only a successful reply with at least
     * one row shows the bottom field. Buttons from every row's channelMenu are then added to
     * llMenu, and every other outcome, including network errors, hides the field.
     */
    private void getMenu(){
        String url = String.format(Locale.getDefault(),"i/api/channelMenu/selectMenuButtonByChannelId?channelId=%s&organizationId=%s",channelBean.getChannelId(),channelBean.getOrganizationId());
        HttpInfoBean httpInfoBean = new HttpInfoBean(url,"GET",SharedPreferenceUtils.getToken(),"");
        Log.d(TAG, "getMenu: params=" + httpInfoBean.toString());
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                setBottomFieldVisible(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(TAG, "onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    boolean success = object.getBoolean("success");
                    if(success){
                        Gson gson = new Gson();
                        // The TypeToken carries the generic element type, so Gson builds
                        // ChannelMenuResultBean objects instead of untyped maps.
                        ArrayList<ChannelMenuResultBean> rows = gson.fromJson(object.getJSONArray("rows").toString(),
                                new TypeToken<ArrayList<ChannelMenuResultBean>>(){}.getType());
                        if(rows != null && rows.size() > 0){
                            setBottomFieldVisible(View.VISIBLE);
                            for(ChannelMenuResultBean menuResult : rows){
                                ChannelMenuResultBean.ChannelMenuBean channelMenu = menuResult.getChannelMenu();
                                if(channelMenu != null){
                                    addButtons(channelMenu.getButton());
                                }
                            }
                        }else{
                            setBottomFieldVisible(View.GONE);
                        }
                    }else{
                        setBottomFieldVisible(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setBottomFieldVisible(View.GONE);
                }
            }
        });

    }


    /**
     * Inflates one tab per button into llMenu, with a separator between tabs. A tab whose content
     * type is "menu" opens a popup listing its sub-buttons. Other tabs act directly: "view" opens
     * the redirect URL, "application" opens the sub-application, and "click" fetches a standard
     * message. A null or empty list hides the bottom field.
     */
    private void addButtons(List<ChannelMenuResultBean.ChannelMenuBean.ButtonBean> buttons) {
        if(buttons != null && buttons.size() > 0){
            int idx = 0;

            for(final ChannelMenuResultBean.ChannelMenuBean.ButtonBean button : buttons){
                LinearLayout llRoot = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_menu_tab, llMenu, false);
                TextView tvTitle = (TextView) llRoot.findViewById(R.id.tv_title);
                tvTitle.setText(button.getButtonName());
                final List<ChannelMenuResultBean.ChannelMenuBean.ButtonBean.SubButtonBean> subButtons = button.getSub_button();
                if(subButtons != null && subButtons.size() > 0){
                    // Only the first entry is checked. For example, sub-buttons ["", "A", "B"]
                    // become ["A", "B"] and show the folder icon, while [""] becomes empty and
                    // shows none.
                    if(StringUtils.isEmpty(subButtons.get(0).getButtonName())){
                        subButtons.remove(0);
                    }
                    if(subButtons.size() > 0){
                        ImageView ivFolder = (ImageView) llRoot.findViewById(R.id.iv_folder);
                        ivFolder.setVisibility(View.VISIBLE);
                    }
                }
                llRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if("menu".equals(button.getContentType())){
                            // A "menu" tab without sub-buttons does nothing when tapped.
                            if(subButtons == null || subButtons.size() == 0){
                                return;
                            }
                            final ListPopupWindow window = new ListPopupWindow(ChannelMessageDetailActivity.this);
                            window.setAnchorView(v);
                            ArrayList<String> items = new ArrayList<String>();
                            for(int i=0,len=subButtons.size();i<len;i++){
                                String buttonName = subButtons.get(i).getButtonName();
                                items.add(buttonName);
                            }
                            final ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(ChannelMessageDetailActivity.this,
                                    R.layout.simple_list_item,
                                    items);

                            window.setAdapter(stringArrayAdapter);
                            window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    window.dismiss();
                                    // The popup rows were built from subButtons in the same order,
                                    // so the clicked position indexes it directly.
                                    ChannelMenuResultBean.ChannelMenuBean.ButtonBean.SubButtonBean sub = subButtons.get(position);
                                    String contentType = sub.getContentType();
                                    if("view".equals(contentType)){
                                        String redirectUrl = sub.getRedirectUrl();
                                        if(!StringUtils.isEmpty(redirectUrl)){
                                            Intent intent = new Intent(ChannelMessageDetailActivity.this,
                                                    BaseOpenNetViewActivity.class);
                                            intent.putExtra("target_url", redirectUrl);
                                            startActivity(intent);
                                        }
                                    }else if("application".equals(contentType)){
                                        ChannelMenuResultBean.ChannelMenuBean.ButtonBean.ApplicationDataBean applicationData = sub.getApplicationData();
                                        if(applicationData!= null){
                                            openSubApplication(applicationData, ChannelMessageDetailActivity.this);
                                        }else{
                                            Toast.makeText(ChannelMessageDetailActivity.this, "子应用信息不存在", Toast.LENGTH_SHORT).show();
                                        }
                                    }else if("click".equals(contentType)){
                                        String menuMaterialId = sub.getMenuMaterialId();
                                        getStandardMsg(menuMaterialId);
                                    }
                                }
                            });

                            window.setModal(true);
                            // The popup is as wide as its widest row and centred under the tab.
                            // For example, a 300px tab with 200px content gives an offset of 150 -
                            // 100 = 50px.
                            int contentWidth = measureContentWidth(stringArrayAdapter);
                            window.setContentWidth(contentWidth);
                            float offset = v.getWidth()/2.0f - contentWidth/2.0f;
                            window.setHorizontalOffset((int) offset);
                            window.show();
                        }else{
                            String contentType = button.getContentType();
                            if("view".equals(contentType)){
                                String redirectUrl = button.getRedirectUrl();
                                if(!StringUtils.isEmpty(redirectUrl)){
                                    Intent intent = new Intent(ChannelMessageDetailActivity.this,
                                            BaseOpenNetViewActivity.class);
                                    intent.putExtra("target_url", redirectUrl);
                                    intent.putExtra("title", "");
                                    startActivity(intent);
                                }
                            }else if("application".equals(contentType)){
                                ChannelMenuResultBean.ChannelMenuBean.ButtonBean.ApplicationDataBean applicationData = button.getApplicationData();
                                if(applicationData != null){
                                    openSubApplication(applicationData, ChannelMessageDetailActivity.this);
                                }else{
                                    Toast.makeText(ChannelMessageDetailActivity.this, "子应用信息不存在", Toast.LENGTH_SHORT).show();
                                }
                            }else if("click".equals(contentType)){
                                getStandardMsg(button.getMenuMaterialId());
                            }
                        }
                    }


                });
                llMenu.addView(llRoot);
                // Separators go after every tab except the last, so three buttons give tab, line,
                // tab, line, tab.
                if(idx != buttons.size() - 1){
                    View v = new View(this);
                    // The line is 2px wide and full height, with 18px top and bottom margins; the
                    // raw ints are pixels.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(2,LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0,18,0,18);
                    v.setLayoutParams(layoutParams);
                    v.setBackgroundColor(Color.parseColor("#FFD2D2D2"));
                    llMenu.addView(v);
                }
                idx++;
            }
        }else{
            setBottomFieldVisible(View.GONE);
        }
    }

    /**
     * Measures every adapter row with unconstrained specs and returns the largest measured width,
     * or 0 for an empty adapter. A single FrameLayout is created lazily as the parent handed to
     * getView. The previous row view is passed back for reuse while the view type stays the same.
     */
    private int measureContentWidth(ListAdapter listAdapter) {
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;
        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = listAdapter.getItemViewType(i);
            // Reuse is reset when the view type changes, so getView never receives a view built
            // for a different type.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(ChannelMessageDetailActivity.this);
            }

            itemView = listAdapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }

        return maxWidth;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are forwarded only once the share helper exists.
        if(youTuiUtil!=null)
            youTuiUtil.onRequestPermissionResult(requestCode,permissions,grantResults);
    }

    /**
     * 拉取数据
     * @param menuMaterialId
     */
    private void getStandardMsg(String menuMaterialId){
        // An empty material id only shows a toast. Otherwise it posts the key and channelId behind
        // the waiting dialog, which is hidden in both callbacks. A success with exactly one row is
        // parsed with a string-encoded extrasParams, stored, recorded as the channel's newest
        // title, appended at the bottom and scrolled to. Every other outcome shows the failure
        // toast.
        if(StringUtils.isEmpty(menuMaterialId)){
            Toast.makeText(this, "数据为空,无法查看此消息", Toast.LENGTH_SHORT).show();
        }else{
            JSONObject params = new JSONObject();
            try {
                params.put("key",menuMaterialId);
                params.put("channelId",channelBean.getChannelId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            showWaitingMessageDialog(true);
            HttpInfoBean bean = new HttpInfoBean("i/api/channelMenu/sendStandardMsg",
                    "POST", SharedPreferenceUtils.getToken(),
                    params.toString());
            Log.d(TAG, "getStandardMsg: " + bean.getUrl() + " " + params.toString());
            OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    showWaitingMessageDialog(false);
                    Toast.makeText(ChannelMessageDetailActivity.this, "网络错误，请检查网络连接", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response) {
                    Log.d(TAG, "getStandardMsg.onResponse: response=" + response);
                    showWaitingMessageDialog(false);
                    try {
                        JSONObject object = new JSONObject(response);
                        boolean success = object.getBoolean("success");
                        if(success){
                            JSONArray rows = object.getJSONArray("rows");
                            // Exactly one row is required; zero or several rows fall through to
                            // the failure toast.
                            if(rows != null && rows.length() == 1){
                                ChannelMessageDetailBean bean = parseObject(rows.getJSONObject(0), true);
                                String mDate = ChannelDateBaseUtils.getChannelDetailNewestChannelDate("2000-01-01 00:00:00");
                                ChannelDateBaseUtils.insertChannelDetial(bean, mDate);
                                ChannelDateBaseUtils.updateChannelNewestMessageTitle(bean.getChannelId(),bean.getPushListTitle());
                                // Appended at the end because the list runs from oldest at index 0
                                // to newest at the bottom.
                                allMessages.add(bean);
                                int idx = allMessages.size() - 1;
                                adapter.notifyItemInserted(idx);
                                recyclerView.smoothScrollToPosition(idx);
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(ChannelMessageDetailActivity.this, "拉取数据失败了", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "Constants.URL_POST_STANDARD_MSG  onResponse: " + response);
                }
            });
        }
    }

    boolean toggle = false;
    @OnClick(R.id.iv_toggle)
    public void ivToggleClicked(View view) {
    }

    /**
     * The field and its divider line always receive the same visibility, so they stay in step.
     */
    private void setBottomFieldVisible(int visible){
        llBottomField.setVisibility(visible);
        llBottomFieldLine.setVisibility(visible);
    }
}
