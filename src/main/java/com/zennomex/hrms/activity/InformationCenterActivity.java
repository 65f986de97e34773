/*
 * Shows the messages of one message group as a list that grows at the top: the first load and each
 * pull-to-refresh fetch a batch through MsgApi and insert it at the head of mDataList, which backs
 * the adapter. The group comes from the intent's InformationBean, which onCreate, initData and the
 * read-marking call all depend on. Tapping a message opens a local hot-update page, an online page
 * or InformationCenterDetailActivity, depending on the push's menu type. Alongside the message
 * query, an HTTP request looks up the group's linked application and, if one exists, shows an
 * entry row that hands it to BaseAppActivity's openOrDownloadPage. Opening the screen also marks
 * the group read and sets InformationFragment.NEED_RELOAD.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.CommonAdapter;
import com.zennomex.hrms.adapter.ViewHolder;
import com.zennomex.hrms.base.BaseAppActivity;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.InformationBean;
import com.zennomex.hrms.bean.InformationDetailBean;
import com.zennomex.hrms.bean.InformationDetailBiz;
import com.zennomex.hrms.bean.PushBean;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.database.MsgApi;
import com.zennomex.hrms.fragment.InformationFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.LineUpdateProgressbar;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class InformationCenterActivity
 * @annotation 消息中心/信息查看
 */
public class InformationCenterActivity extends BaseAppActivity implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = InformationCenterActivity.class.getName();
    @BindView(R.id.id_information_center_listview)
    ListView mListView;
    private CommonAdapter<InformationDetailBean> adapter;
    /**
     * Backing list shared with the adapter; only initData's callback adds to it, and always at
     * index 0, so element 0 is the head of the most recent batch.
     */
    private ArrayList<InformationDetailBean> mDataList = new ArrayList<>();
    @BindView(R.id.refresh)SwipeRefreshLayout refreshLayout;
    @BindView(R.id.txt_title)TextView txtTitle;
    @BindView(R.id.rlt_application)RelativeLayout rltApplication;
    @BindView(R.id.updateProgressbar)LineUpdateProgressbar updateProgressbar;
    @BindView(R.id.txt_application_title)TextView txtApplicationTitle;
    @BindView(R.id.rlt_continue)RelativeLayout rltContinue;

    /**
     * Message group this screen shows; read from the intent in readIntent and used for the title,
     * the MsgApi queries and the menu URL.
     */
    private InformationBean informationBean;
    private InformationDetailBiz informationDetailBiz;
    private ApplicationBean applicationBean;
    /**
     * Menu id to ApplicationBean map used by doOpenNativePage as a fallback path source; starts
     * empty and is replaced wholesale when the HotpatchDataBaseUtils query reports success.
     */
    private HashMap<String,ApplicationBean> mLocalMenuInfor = new HashMap<>();
    /**
     * Page counter passed to MsgApi: 0 on the first load, then increased by one on each
     * pull-to-refresh before initData runs again.
     */
    private int index = 0;
    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.layout_aty_information_center);
        setStatusBar(false);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // Below API 23, unless DeviceUtil reports MIUI or Flyme, the status bar view gets the
        // drawable background; every other case gets the flat colour.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()){
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.infomation_center_statusbar_color));
        }
        // Gives the status bar view the height DeviceUtil reports for the device status bar, full
        // width.
        mStatusBarViewLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        informationDetailBiz = new InformationDetailBiz();
        // Binding has to come before setAdapter, initData and initEvent, which use mListView,
        // refreshLayout and the application entry views.
        ButterKnife.bind(this);
        initLocalMenuInfor();
        // readIntent must run before initData and the title line below, since both dereference
        // informationBean.
        readIntent();
        setAdapter();
        initData();
        initEvent();
        txtTitle.setText(informationBean.getMessageGroupName());
        refreshLayout.setColorSchemeColors(Utils.getColor(R.color.calendar_text_highlighted));
        //清除顶部消息数字角标
        MsgApi.getInstance().setMsgReadByGroupCode(
                informationBean.getOrganizationId(), informationBean.getMessageGroupCode());
        //修改信息列表item 的 未读消息数,使其为0
        InformationFragment.NEED_RELOAD = 1;
    }


    /**
     * 通过Intent获取列表项id,跳转列表项fragment的唯一标识如nameId等
     */
    private void readIntent() {
        Intent intent = getIntent();
        // The group arrives as a Parcelable under the key informationClass.
        informationBean = intent.getParcelableExtra("informationClass");

    }

   /**
    * applicationBean is set only by the menu query response in initData, which makes the entry row
    * visible at the same time.
    */
   @OnClick(R.id.rlt_application) void onApplicationClick(){
       openOrDownloadPage(applicationBean, updateProgressbar,rltContinue,null);
   }

    /**
     * 设置Adapter 吧数据源的数据放到ListItem布局上
     */
    private void setAdapter() {

        // Each row is either a divider row, recognised by the marker text in its creation date, or
        // a message row with dates, title, content and an optional state label.
        adapter = new CommonAdapter<InformationDetailBean>(
                Utils.getContext(), mDataList, R.layout.layout_information_center_listview_item) {
            @Override
            public void convert(com.zennomex.hrms.adapter.ViewHolder viewHolder, final InformationDetailBean data, final int position) {
                // Divider rows carry the marker text in their creation-date field; that text is
                // shown as is and the bordered message body is hidden.
                if (mDataList.get(position).getCreationDate().contains("以下为新消息")) {
                    viewHolder.setTextView(R.id.id_information_item_data, mDataList.get(position).getCreationDate());
                    viewHolder.setViewVisibility(R.id.rlt_border,View.GONE);
                } else {
                    viewHolder.setViewVisibility(R.id.rlt_border, View.VISIBLE);
                    String dateStr = mDataList.get(position).getCreationDate();
                    // Same timestamp, two renderings: a relative description for the header line
                    // and a plain date for txt_date, both parsed with yyyy-MM-dd HH:mm:ss.
                    String des = Utils.getTimeRecentDescribe(dateStr, "yyyy-MM-dd HH:mm:ss");
                    String desDate = Utils.getDate(dateStr, "yyyy-MM-dd HH:mm:ss");
                    viewHolder.setTextView(R.id.id_information_item_data, des);
                    viewHolder.setTextView(R.id.txt_date, desDate);
                    viewHolder.setTextView(R.id.id_information_item_title, data.getPushListTitle());
                    viewHolder.setTextView(R.id.id_information_item_cotent, data.getPushListContent());
                    viewHolder.setTextView(R.id.id_information_item_state, "");
                    //菜单类型为空时显示"查看详情"
                    if (mDataList.get(position).getPushBean() != null) {
                        String menuType = mDataList.get(position).getPushBean().getMenuType();
                        if (menuType == null || "".equals(menuType)) {
                            viewHolder.setTextView(R.id.id_information_item_state, "查看详情");
                        }
                    }
                }
            }
        };
        mListView.setAdapter(adapter);

    }

    /**
     * 设置事件监听
     */
    private void initEvent() {


        // Pull-to-refresh calls onRefresh, which advances index and reloads through initData.
        refreshLayout.setOnRefreshListener(this);
        //设置ItemClick事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
               InformationDetailBean info = mDataList.get(position);
                openPage(info);
            }
        });
    }

    /**
     * Routes a tapped message by its push's menu type: LOCAL goes to doOpenNativePage, ONLINE to
     * doOpenOnlinePage, an empty type to the detail screen; a missing push, a null type or any
     * other value does nothing.
     */
    private void openPage(InformationDetailBean info) {
        PushBean pushBean = info.getPushBean();
        if(pushBean != null && pushBean.getMenuType() !=null){
            if (pushBean.getMenuType().equals("LOCAL")) {
                doOpenNativePage(pushBean,InformationCenterActivity.this);
            } else if (pushBean.getMenuType().equals("ONLINE")) {
                doOpenOnlinePage(pushBean,InformationCenterActivity.this);
            }else if(pushBean.getMenuType().isEmpty()){
                InformationCenterDetailActivity.startActivity(InformationCenterActivity.this,info);
            }
        }
    }

    /**
     * Fills mLocalMenuInfor from the hot-patch database; doOpenNativePage reads it only when a
     * message's own page file is absent.
     */
    private void initLocalMenuInfor() {
        HotpatchDataBaseUtils.queryAll(new HotpatchDataBaseUtils.IqueryallCallBack() {
            @Override
            public void success(HashMap<String, ApplicationBean> data) {
                mLocalMenuInfor = data;
            }
        });
    }

    /**
     * 跳转原生界面
     */
    private void doOpenNativePage(PushBean pushBean,Context context) {
            // Path resolution, e.g. menuId m1 and menuLocalPath index.html: if
            // files/www/m1/index.html exists it is launched as www/m1/index.html; otherwise the
            // path is taken from mLocalMenuInfor, and if that file is also absent the install
            // dialog is shown instead of launching.
            String postPath = "";
//        若本地安装了热更新应用,则跳转热更新应用内页面
            postPath = pushBean.getMenuId() + "/" + pushBean.getMenuLocalPath();
            String path = context.getFilesDir().getPath()+"/www/"+ postPath;
            boolean isExist = Utils.isFileExist(path);
            // Existing file: postPath keeps menuId/menuLocalPath and falls through to the launch
            // below.
            if (isExist) {
                //若手机安装了热更新应用,跳转到热更新app的页面
            } else {
                //若没有安装,则跳转到打开应用bean
                if(mLocalMenuInfor.get(pushBean.getMenuId()) == null){
                    postPath = "aaaadsa";
                }else{
                    postPath = mLocalMenuInfor.get(pushBean.getMenuId()).getMenuLocalPath();
                }

                // Either outcome of the lookup is checked against files/www; a missing file ends
                // here with a dialog naming the menu, so no page is launched.
                if(Utils.isFileExist(context.getFilesDir().getPath()+"/www/"+ postPath)) {
                }else{
                    String content = String.format("您需要安装 %s 这个应用后才能打开该消息",pushBean.getMenuName());
                    showDialog(content);
                    return;
                }
            }
        // target_path always points at the menu id's folder, even when postPath came from the
        // local map entry.
        Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
        intent.putExtra("target_url", "www/"+ postPath);
        intent.putExtra("hide_toolbar", pushBean.getIsCoverNavBar());
        intent.putExtra("title", pushBean.getMenuName());
        intent.putExtra("target_path", context.getFilesDir().getAbsolutePath().concat("/www/").concat(pushBean.getMenuId()));
        intent.putExtra("PUSHEXTRA",pushBean.getExtras());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转网络请求界面
     */
    private void doOpenOnlinePage(PushBean pushBean,Context context) {
        // A push with an empty menu resource, as judged by StringUtils.isEmpty, opens nothing and
        // shows no message.
        if(!StringUtils.isEmpty(pushBean.getMenuResource())){
            Intent intent = new Intent(context,BaseOpenNetViewActivity.class);
            intent.putExtra("target_url",pushBean.getMenuResource());
            intent.putExtra("hide_toolbar",pushBean.getIsCoverNavBar());
            intent.putExtra("title", pushBean.getMenuName());
            intent.putExtra("PUSHEXTRA", pushBean.getExtras());
            intent.putExtra("menu_type",pushBean.getMenuType());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }






    /**
     * One-button tip dialog; the button only dismisses it.
     */
    private void showDialog(String content) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        TipDialog dialog;
        builder.setTitle("提示")
                .setContent(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * The id is ignored: the screen has a single application entry, so every request gets the same
     * progress bar; getRltContinueBtn below does the same for the continue button.
     */
    @Override
    protected UpdateProgressbar getProgressBar(String menuId) {
        return updateProgressbar;
    }

    @Override
    protected RelativeLayout getRltContinueBtn(String munuId) {
        return rltContinue;
    }

    /**
     * Overrides a BaseAppActivity hook; a null or empty list is ignored, otherwise only the first
     * application is opened or downloaded.
     */
    @Override
    protected void onSuccess(ArrayList<ApplicationBean> appList) {
        if(appList != null && appList.size() >0){
            openOrDownloadPage(appList.get(0), updateProgressbar,rltContinue,null);
        }
    }

    /**
     * 加载消息列表及应用入口数据
     */
    private void initData() {
        // Paging anchor: null on the first load while mDataList is empty, later the message line
        // id of the current top row.
        String msgLineId = null;
        if(mDataList.size() >0){
            msgLineId = mDataList.get(0).getMessageLineId();
        }
        MsgApi.getInstance().getMsgsByGroupCode(
                informationBean.getOrganizationId(), informationBean.getMessageGroupCode(), msgLineId,4, index, new MsgApi.CallBack<ArrayList<InformationDetailBean>>() {
            @Override
            public void onResult(ArrayList<InformationDetailBean> data) {
                // tempList is the callback's own list, not a copy, so reverse reorders it in place
                // before it is inserted.
                ArrayList<InformationDetailBean> tempList = data;
                Collections.reverse(tempList);
                // Worked case: mDataList [x, y] and batch [p, q] give [q, p, x, y]; on a refresh
                // the selection then goes to tempList.size()-1 = 1, i.e. p, the row just above the
                // former top row x.
                mDataList.addAll(0,tempList);
                adapter.notifyDataSetChanged();
                // First load: scroll to the new-messages divider, or one past the last row if the
                // batch has none.
                if(index == 0){
                    mListView.setSelection(getUnreadIndex(tempList));
                }
                if(index != 0 && tempList.size() >0){
                    mListView.setSelection(tempList.size()-1);
                }
                // Runs for every batch, including an empty one, so the spinner always stops and an
                // empty batch shows the no-more-records toast.
                setRefreshGone(tempList.size());
            }
        });

        //获取是否应用入口数据
        String url = String.format("i/api/messageGroup/queryMenuByGroup?code=%s&organizationId=%s", informationBean.getMessageGroupCode(), informationBean.getOrganizationId());
        // Runs on every initData call, so each refresh repeats the menu lookup and may replace
        // applicationBean.
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    // Only the first application in rows is used; it is also passed to the base
                    // class through setApplicationBean before the row is shown.
                    JSONArray appArray = json.getJSONArray("rows");
                    ApplicationBeanBiz applicationBeanBiz = new ApplicationBeanBiz();
                    ArrayList<ApplicationBean> appList = applicationBeanBiz.getAppList(appArray);
                    if(appList !=null && appList.size() >0){
                        applicationBean = appList.get(0);
                        setApplicationBean(applicationBean);
                        rltApplication.setVisibility(View.VISIBLE);
                        txtApplicationTitle.setText(applicationBean.getMenuName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 找到未读信息大于开始行
     * @param tempList
     * @return
     */
    private int getUnreadIndex(ArrayList<InformationDetailBean> tempList) {
        // Linear scan for the first row whose creation date holds the marker; e.g. batch [a,
        // divider, b] gives 1, and a batch with no divider gives its size.
        int i = 0;
        for(i = 0; i< tempList.size();i++){
            if(tempList.get(i).getCreationDate().contains("以下为新消息")){
                break;
            }
        }
        return i;
    }

    /**
     * 刷新动画 取消 等待
     * @param size 数组的size
     */
    private void setRefreshGone(final int size) {
        // Posted to the main looper with a 300 ms delay so the spinner and toast are handled on
        // the UI thread after the list update.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                if(size == 0){
                    Toast.makeText(getApplicationContext(), "无更多记录", Toast.LENGTH_SHORT).show();
                }
            }
        },300);
    }

    /**
     * 返回按钮
     */
    @OnClick(R.id.id_information_center_ivback)
    public void back() {
        finish();
    }
    @Override
    public void onRefresh() {
        // Incrementing before initData means the first refresh asks MsgApi for index 1.
        index++;
            initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
