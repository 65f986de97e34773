/*
 * Shows a user's applications in two views: a draggable grid of common apps and a four-column
 * RecyclerView of categorised apps with full-width catalogue headers. onCreate reads the app-list
 * JSON from the launching Intent and parses it through ApplicationBeanBiz. It then wires both
 * adapters to the shared lists mOffUseList and mDataList, and loads the downloaded-app records
 * from the local database into mLocalMenuInfor. A tap goes through openOrDownloadPage, which shows
 * a maintenance dialog, opens a web page or an unpacked local H5 page, or drives DownloadService.
 * Download broadcasts come back through the ReceiverListener callbacks, which update every app
 * sharing the same package. Manage mode edits the common list and posts its final order to the
 * server.
 */
package com.zennomex.hrms.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.BuildConfig;
import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.AppManageGridViewAdapter;
import com.zennomex.hrms.adapter.ApplicationManageAdapter;
import com.zennomex.hrms.adapter.OnRecyclerViewItemClickListener;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.ColleagueDetailBean;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.download.DownloadService;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.receiver.ProgressReveiver;
import com.zennomex.hrms.receiver.ReceiverListener;
import com.zennomex.hrms.utils.ContactUtils;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.HttpUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.VersionUtils;
import com.zennomex.hrms.view.CustomDragGridView;
import com.zennomex.hrms.view.DialogMaintain;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.hrms.view.UpdateProgressbar;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ReceiverListener so that the ProgressReveiver registered in onResume can call back
 * into this screen with download progress, pause, success and failure events keyed by menuId.
 */
public class ApplicationActivity extends BaseSwipeActivity implements ReceiverListener {
    private static final String TAG = "ApplicationActivity";
    @BindView(R.id.id_application_manage_title)
    TextView                mTvTitle;      //标题
    @BindView(R.id.id_ap_manage_tv_manage)
    TextView                mTvMange;      //管理按钮
    @BindView(R.id.img_search_icon)
    ImageView               imgSearch;     //搜索
    @BindView(R.id.id_search_editSearch)
    EditText                mEditSearch;   //搜索
    @BindView(R.id.id_all_application_gridview)
    CustomDragGridView      mCustomGridView; //常用应用
    @BindView(R.id.id_all_application_recyclerview)
    RecyclerView            mRecyclerView;   //分类应用
    @BindView(R.id.lyt_tip)
    LinearLayout            lytTip;        //拖动排序提示
    @BindView(R.id.txt_tip_drag)
    TextView                txtTipDrag;
    @BindView(R.id.txt_application_title)
    TextView                txtApplicationTitle;//常用应用标题

    /**
     * While true, openOrDownloadPage ignores taps on apps, and the back key leaves this mode
     * without sending the new order.
     */
    private boolean                     mManage;      //应用的管理标志,true或flase
    private GridLayoutManager           mGridlayoutManager;//布局管理器
    private ApplicationManageAdapter    mAppAdapter;  //应用市场的recyclerView的adapter,第二个item
    private AppManageGridViewAdapter    mGridViewAdapter;
    /**
     * After getMenuData this list also holds the common apps found among the categories, marked
     * checked, and it holds catalogue header rows, which the span lookup makes span the whole row.
     */
    private ArrayList<ApplicationBean>  mDataList;    //出去常用栏目的所有应用的List
    /**
     * The same list instance is handed to AppManageGridViewAdapter, so every add, remove or
     * reorder must be followed by notifyDataSetChanged on that adapter.
     */
    private ArrayList<ApplicationBean>  mOffUseList;  //常用的App
    private ApplicationBeanBiz          applicationBeanBiz;
    private View                        mStatusBarView;//自定义状态栏
    private LinearLayout.LayoutParams   mStatusBarViewLp;
    /**
     * Set by the check, delete and reorder listeners; read only when manage mode is finished, to
     * decide whether to post the order and set result 17.
     */
    private boolean                     mHasChange; //是否有改变
    /**
     * Keyed by menuId. It is replaced from the database in initLocalMenuInfor, gains entries in
     * onSuccess, and loses an entry in doOpenNativePage when the unpacked files are gone. An app
     * with no entry is treated as not downloaded.
     */
    private HashMap<String, ApplicationBean> mLocalMenuInfor = new HashMap<String, ApplicationBean>();  //本地的所有应用信息
    /**
     * Created lazily in doDownLoad and reused by download(); download() is only reached through
     * the dialog opened by doDownLoad, so the intent already exists by then.
     */
    private Intent intentDownload; //传递给service的信息

    private ProgressReveiver progressReceiver; //下载进度广播接收者
    /**
     * manage() refuses to enter or leave manage mode while this list is non-empty.
     */
    private ArrayList<Integer> isDownloading = new ArrayList<>();
    /**
     * The raw app-list JSON received from the Intent, kept so that it can be forwarded to
     * DownloadService with every command.
     */
    private String resultAppList;
    private String organizationId;
    /**
     * Cleared just before a page is opened, so that further grid taps are ignored. It is set back
     * to true in onResume, and also when a local app's files turn out to be missing.
     */
    private boolean isGridViewClickable = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the system status bar translucent; the custom status bar view below then fills the
        // space it leaves.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.layout_aty_all_application);
        ButterKnife.bind(this);
        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        /**
         * 设置自定义状态栏的背景和高度
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        } else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }
        mRecyclerView.setNestedScrollingEnabled(false);
        // The view's height is set to the device status-bar height, so the content below starts
        // right under the translucent bar.
        mStatusBarViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        setCanSwipeLeft(false);
        // Must exist before initData, because getMenuData parses the Intent JSON through it.
        applicationBeanBiz = new ApplicationBeanBiz();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws both views after returning from an opened app or page, so buttons and progress
        // bars show their current state again.
        if (mGridViewAdapter != null) {
            mGridViewAdapter.notifyDataSetChanged();
        }
        if (mAppAdapter != null) {
            mAppAdapter.downInfoChanged();
            mAppAdapter.notifyDataSetChanged();  //当打开其他应用返回时刷新，使按钮状态恢复正常
            // Reloads the downloaded-app records, since downloads may have finished or files may
            // have been removed while this screen was in the background.
            initLocalMenuInfor();
        }
        isGridViewClickable = true;
        // Registers a new receiver on every resume; onPause unregisters it, so the two calls must
        // stay paired.
        registerReceiver();

    }
    /**
     * 初始化数据
     */
    private void initData() {

        // getMenuData must run first: initEvent hands the lists it fills to the adapters, and
        // getApplicationMark walks mDataList and notifies mAppAdapter.
        getMenuData();
        initEvent();
        initLocalMenuInfor();
        getApplicationMark();
    }

    /**
     * 初始化本地资源
     */
    private void initLocalMenuInfor() {
        // The query answers through a callback. Until it arrives the map may be empty, and any
        // non-online app tapped in that gap is treated as not downloaded and offered for download.
        HotpatchDataBaseUtils.queryAll(new HotpatchDataBaseUtils.IqueryallCallBack() {
            @Override
            public void success(HashMap<String, ApplicationBean> data) {
                // Clearing before putAll drops records that were deleted from the database since
                // the last load.
                mLocalMenuInfor.clear();
                mLocalMenuInfor.putAll(data);
            }

        });
    }

    /**
     * 注册广播接受者
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("progress");
        progressReceiver = new ProgressReveiver(ApplicationActivity.this);
        registerReceiver(progressReceiver, intentFilter);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The screen starts outside manage mode: dragging is off and delete badges are hidden
        // until manage() turns them on.
        mCustomGridView.setCanDrag(false);
        if (mOffUseList == null) {
            mOffUseList = new ArrayList<ApplicationBean>();
        }
        mGridViewAdapter = new AppManageGridViewAdapter(mOffUseList);
        mGridViewAdapter.setShowDelete(false);
        mCustomGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mCustomGridView.setAdapter(mGridViewAdapter);
        mCustomGridView.setOnItemClickListener(new GridViewItemClickListener());

        // Four columns per row. Example: for [catalogue, a, b, c, d, e] the header fills a row, a
        // to d fill the next one, and e starts a third. The lookup reads mDataList at layout time,
        // after the null guard below has run.
        mGridlayoutManager = new GridLayoutManager(this, 4);
        mGridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mDataList.get(position).isCatalogue() ? 4 : 1;
            }
        });

        mRecyclerView.setLayoutManager(mGridlayoutManager);
        if (mDataList == null) {
            mDataList = new ArrayList<ApplicationBean>();
        }
        // Two item layouts: the first for catalogue headers, the second for apps. Only the app
        // layout's ViewHolderTwo reacts to clicks.
        mAppAdapter = new ApplicationManageAdapter(this, mDataList, R.layout.layout_fragment_application_item_one, R.layout.layout_application_item_two);

        mAppAdapter.setmListener(new ApplicationManageAdapter.CheckListener() {
            @Override
            public void check(ApplicationBean applicationBean) {
                mHasChange = true;//表示有改变
                mOffUseList.add(applicationBean);
                applicationBean.setChecked(true);
                mAppAdapter.notifyDataSetChanged();
                mGridViewAdapter.notifyDataSetChanged();
            }
        });
        mAppAdapter.setOnItemClickListener(new RecyclerViewItemClickListener());
        mRecyclerView.setAdapter(mAppAdapter);

        mGridViewAdapter.setDeleteListener(new AppManageGridViewAdapter.DeleteListener() {//删除事件
            @Override
            public void delete(ApplicationBean applicationBean) {
                mOffUseList.remove(applicationBean);
                mGridViewAdapter.notifyDataSetChanged();    //更新常用view
                mHasChange = true;
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mDataList.get(i).equals(applicationBean)) {
                        applicationBean.setChecked(false);
                        mAppAdapter.notifyDataSetChanged();     //更新所有应用view
                    }
                }
            }
        });

        mGridViewAdapter.setOrderChangeListener(new AppManageGridViewAdapter.OrderChangeListener() {
            @Override
            public void change() {
                mHasChange = true;
            }
        });
    }


    /**
     * 打开应用页面还是下载页面
     * 在线应用，直接打开应用
     * 非在线应用
     * 1.服务器此版本的应用版本和本地版本相同，打开页面
     * 2.服务器此版本的应用本地不存在，下载
     * 3.服务器此版本的应用和本地版本不同，下载
     */
    private void openOrDownloadPage(final ApplicationBean applicationBean, UpdateProgressbar progressbar, RelativeLayout rltContinue) {
        //检查是否维护中
        if ("start".equals(applicationBean.getMaintenanceStatus())) {
            new DialogMaintain(this, R.style.Dialog_No_Border).setMaintainMsg(applicationBean.getMaintenanceDescribe()).show();
        } else if (applicationBean.getMenuType() != null && applicationBean.getMenuType().equals("NATIVE")) {
            Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
        } else {
            if (!mManage) {               //管理状态，点击没有反应
                if ("ONLINE".equals(applicationBean.getMenuType())) {          //在线应用，直接打开页面
                    // Grid taps are blocked before launching, so a quick second tap does not start
                    // the page twice.
                    isGridViewClickable = false;
                    doOpenOnlinePage(applicationBean);
                } else {
                    String menuVersion = applicationBean.getMenuVersion(); //服务器版本
                    String menuId = applicationBean.getMenuId();
                    // A downloaded app opens only when VersionUtils.compare returns true for the
                    // server version and the version recorded locally. A false result, or no local
                    // record, leads to doDownLoad.
                    if (mLocalMenuInfor != null && mLocalMenuInfor.get(menuId) != null) {

                        String localVersion = mLocalMenuInfor.get(menuId).getMenuVersion(); //本地版本
                        boolean compareResult = VersionUtils.compare(menuVersion, localVersion);
                        if (!compareResult) {        //如果服务器版本和本地版本不同，则进行下载
                            doDownLoad(applicationBean, progressbar, rltContinue);
                        } else {          //如果服务器版本和本地版本相同，则打开h5界面
                            isGridViewClickable = false;
                            doOpenNativePage(applicationBean);
                        }
                    } else {
                        doDownLoad(applicationBean, progressbar, rltContinue);
                    }
                }
            }
        }
    }

    /**
     * 打开在线页面
     *
     * @param applicationBean
     */
    private void doOpenOnlinePage(ApplicationBean applicationBean) {
        // An empty resource URL opens nothing. The click is reported through menuClickStatistics
        // before the web activity starts.
        if (!StringUtils.isEmpty(applicationBean.getMenuResource())) {
            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(ApplicationActivity.this, BaseOpenNetViewActivity.class);
            intent.putExtra("target_url", applicationBean.getMenuResource());
            // The cover-navigation flag is passed through as Y or N; the web activity reads it
            // under the key hide_toolbar.
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar()); //申明是否覆盖，Y/N
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("menu_type", applicationBean.getMenuType());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 打开离线h5
     *
     * @param applicationBean
     */
    private void doOpenNativePage(ApplicationBean applicationBean) {
        //onSuccess中改了MenuLocalPath,增加了id
        String postPath = applicationBean.getMenuId() + "/" + applicationBean.getMenuLocalPath();
        //目标文件解压后在本地的位置
        String path = getFilesDir().getPath() + "/www/" + postPath;
        boolean isExist = Utils.isFileExist(path);
        // If the first path is missing, the path from the database record is tried next. If that
        // is missing too, the record is removed from the map and the database, grid taps are
        // re-enabled, and nothing opens.
        if (!isExist) {//如果本地没了此文件，就删除此对象
            if (mLocalMenuInfor.get(applicationBean.getMenuId()) == null) {
                postPath = "aaaadsa";
            } else {
                postPath = mLocalMenuInfor.get(applicationBean.getMenuId()).getMenuLocalPath();
            }
            String appPath = getFilesDir().getPath() + "/www/" + postPath;
            if (!Utils.isFileExist(appPath)) {
                //删数据库
                mLocalMenuInfor.remove(applicationBean.getMenuId());
                HotpatchDataBaseUtils.delete(applicationBean);
                isGridViewClickable = true;//恢复标识符，可以进行点击动作
                return;
            }
        }
        // The page opens only while the database still has the menu. target_url is relative
        // ("www/" plus the path), while target_path is the absolute root folder of this menuId.
        if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {        //本地数据库中存在该应用则打开
            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
            intent.putExtra("target_url", "www/" + postPath);  //本地化的h5,直接申明路径
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());   //申明是否覆盖，Y/N
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("target_path", getFilesDir().getAbsolutePath().concat("/www/").concat(applicationBean.getMenuId()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void menuClickStatistics(String menuId) {
        // The click is reported asynchronously with the menuId in a JSON body. The response or
        // error is only logged and never affects navigation.
        String url = "i/api/application/usage?organizationId=" + organizationId;
        try {
            JSONObject object = new JSONObject();
            object.put("menuId", menuId);
            HttpInfoBean httpInfoBean = new HttpInfoBean(url, "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    LogUtils.e("Response", "error----");
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.e("Response", response + "---");
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载相关
     *
     * @param applicationBean
     */
    private void doDownLoad(ApplicationBean applicationBean, UpdateProgressbar progressbar, RelativeLayout rltContinue) {
        // An empty download URL does nothing. Otherwise the row's own views decide the step: a
        // visible progress bar means pause, a visible continue button means restart, and neither
        // shows the download prompt.
        if (!StringUtils.isEmpty(applicationBean.getMenuResource())) {        //判断下载url是否为空
            if (intentDownload == null) {
                intentDownload = new Intent(this, DownloadService.class);
            }
            // The full app-list JSON goes to the service with every command, together with the
            // ApplicationBean.
            intentDownload.putExtra("resultAppList", resultAppList);
            // 判断进度条是否正在显示
            if (progressbar.getVisibility() == View.VISIBLE) {
                intentDownload.putExtra("MSG", DownloadService.PAUSE);
                intentDownload.putExtra("ApplicationBean", applicationBean);
                startService(intentDownload);
                progressbar.setVisibility(View.GONE);
                rltContinue.setVisibility(View.VISIBLE);
            } else if (rltContinue.getVisibility() == View.VISIBLE) {//继续按钮正在显示
                intentDownload.putExtra("MSG", DownloadService.RESTART);
                intentDownload.putExtra("ApplicationBean", applicationBean);
                startService(intentDownload);
                progressbar.setVisibility(View.VISIBLE);
                rltContinue.setVisibility(View.GONE);
            } else {
                showDialog(applicationBean);//提示下载
            }
        }
    }


    /**
     * 弹出下载更新提示框
     */
    private void showDialog(final ApplicationBean applicationBean) {
        // An app already in the database gets an update prompt; otherwise a download prompt. The
        // "important change" remark appears only for a forced update flag of exactly Y.
        TipDialog.Builder builder = new TipDialog.Builder(this);
        String remark = null;
        String posString;
        if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
            builder.setTitle("发现新版本");
            posString = "马上更新";
            if (applicationBean.getmIsForceUpdate() != null && applicationBean.getmIsForceUpdate().equals("Y")) {
                remark = "提示：重要变更，更新后方可使用";
            }
        } else {
            builder.setTitle("下载应用");
            posString = "立即下载";
        }
        builder.setRemark(remark);
        builder.setContent(applicationBean.getMenuVersionDesc())
                .setPositiveButton(posString, new DialogInterface.OnClickListener() {//确定按钮
                    @Override                               //弹出框上两个按钮的点击事件
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        download(applicationBean);
                    }
                });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() { //取消按钮

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Declining opens the existing local page only when the force flag is present and
                // not Y. A null flag or Y only closes the dialog.
                if (applicationBean.getmIsForceUpdate() != null && !applicationBean.getmIsForceUpdate().equals("Y")) {   //不是强制更新，而且存在h5则打开h5
                    dialogInterface.dismiss();
                    doOpenNativePage(applicationBean);
                } else {
                    dialogInterface.dismiss();
                }
            }
        });
        TipDialog dialog = builder.create();
        // The dialog cannot be dismissed by touching outside or pressing back, so one of the two
        // buttons must be chosen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 开始下载
     *
     * @param applicationBean
     */
    private void download(ApplicationBean applicationBean) {
        // The shared-package notice is shown and the DOWNLOAD command is started right away; the
        // notice does not wait for the user.
        showOneZipToMulAppTip(applicationBean);
        intentDownload.putExtra("MSG", DownloadService.DOWNLOAD); //区分从哪个button点击的
        intentDownload.putExtra("ApplicationBean", applicationBean);
        startService(intentDownload);
    }

    /**
     * 一个zip包对应多个应用关联提示
     */
    private void showOneZipToMulAppTip(final ApplicationBean applicationBean) {
        ArrayList<ApplicationBean> applicationCorrelation = getSameUrlApplications(applicationBean);
        // The notice appears only when at least two apps share the URL. Example: for A, B and C it
        // names "A、B" and appends "等"; for exactly A and B, nothing is appended.
        if (applicationCorrelation.size() > 1) {
            String preTip = applicationCorrelation.get(0).getMenuName() + "、" + applicationCorrelation.get(1).getMenuName();
            if (applicationCorrelation.size() > 2) {
                preTip += "等";
            }
            String content = preTip + "功能共用同一个资源包，将一起更新（不会多消耗流量）";
            TipDialog dialog = new TipDialog.Builder(this)
                    .setTitle("提示")
                    .setContent(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }

    }

    /**
     * 从Intent中解析应用列表数据
     */
    private void getMenuData() {
        // Both extras may be absent. The null guard below covers lists that come back null from
        // the parser.
        resultAppList = getIntent().getStringExtra("resultAppList");
        organizationId = getIntent().getStringExtra("organizationId");
        applicationBeanBiz.pareJson(resultAppList);
        mOffUseList = applicationBeanBiz.getCommonAppList();
        mDataList = applicationBeanBiz.getCateoriesForRecyclerView(false); //获得所有分类应用
        if (mOffUseList != null && mDataList != null) {
            // The loop keeps the category order. Each common app found is removed and put back at
            // the same index, so dataSize is unchanged and the index stays in range. The element
            // at that index becomes the common list's object, marked checked, and both lists then
            // share that instance.
            int dataSize = mDataList.size();
            for (int i = 0; i < mOffUseList.size(); i++) {  //这个只是把常用的设置为选中状态
                ApplicationBean applicationBean = mOffUseList.get(i);
                if (mDataList.contains(applicationBean)) {
                    int index = mDataList.indexOf(applicationBean);
                    mDataList.remove(applicationBean);   //从所有应用里面移除常用
                    applicationBean.setChecked(true);
                    //插回原索引，保持顺序
                    if (index >= 0 && index < dataSize)
                        mDataList.add(index, applicationBean);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 布局内部的点击事件
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 搜索buttonOnClick
     */
    @OnClick(R.id.img_search_icon)
    public void goSearch() {
        Intent intent = new Intent(ApplicationActivity.this, ApplicationSearchActivity.class);
        Bundle bundle = new Bundle();
        // Both lists go into the Bundle as Serializable extras; the search screen reads them under
        // these keys.
        bundle.putSerializable("commomApplication", mOffUseList);
        bundle.putSerializable("cateoriesApplicatios", mDataList);
        intent.putExtras(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the search box and icon are shared elements. Their transition
            // names must match the views in the search screen's layout.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    new Pair<View, String>(mEditSearch, "search_share"),
                    new Pair<View, String>(imgSearch, "search_icon"));
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * 管理按钮的OnClick
     */
    @OnClick(R.id.id_ap_manage_tv_manage)
    public void manage() {
        // Refuses to switch modes while isDownloading is non-empty, so pause and continue controls
        // are not mixed with check and delete controls.
        if (isDownloading.size() > 0) {
            Toast.makeText(this, "当前有任务正在下载，请等待下载完成该", Toast.LENGTH_SHORT).show();
        } else {
            if (!mManage) {     //当前不管理，点击管理按钮，则进入管理状态
                mCustomGridView.setCanDrag(true);
                mGridViewAdapter.setShowDelete(true);
                mAppAdapter.setShowCheck(true);
                setCanSwipeLeft(false);
                mTvMange.setText("完成");
                mEditSearch.setVisibility(View.GONE);
                imgSearch.setVisibility(View.GONE);
                txtApplicationTitle.setVisibility(View.VISIBLE);
                txtTipDrag.setVisibility(View.VISIBLE);
                lytTip.setVisibility(View.VISIBLE);
            } else {         //当前为管理状态，点击完成按钮，则退出管理状态
                mCustomGridView.setCanDrag(false);
                mGridViewAdapter.setShowDelete(false);
                mAppAdapter.setShowCheck(false);
                mTvMange.setText("管理");
                setCanSwipeLeft(false);
                // The order is posted and result code 17 is set only if something was checked,
                // deleted or reordered during this session.
                if (mHasChange) {
                    commitOrderInfor();
                    setResult(17);
                }
                mEditSearch.setVisibility(View.VISIBLE);
                imgSearch.setVisibility(View.VISIBLE);
                txtApplicationTitle.setVisibility(View.GONE);
                txtTipDrag.setVisibility(View.GONE);
                lytTip.setVisibility(View.GONE);
            }
            // Toggled after both branches, so the checks above see the mode as it was before the
            // click.
            mManage = !mManage;
        }
    }

    /**
     * 提交排序和增删结果
     */
    private void commitOrderInfor() {
        JSONArray array = new JSONArray();
        // The body lists menuIds in the grid's current order. Example: grid [a, b] sends
        // {"menus":["a","b"]}, and an empty grid sends an empty array.
        for (int i = 0; i < mOffUseList.size(); i++) {
            ApplicationBean applicationBean = mOffUseList.get(i);
            array.put(applicationBean.getMenuId());
        }
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("menus", array);
            LogUtils.e(TAG, jsonobject.toString());
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            RequestBody requesstBody = RequestBody.create(mediaType, jsonobject.toString());
            // Unlike the other requests here, this one builds the full URL from
            // BuildConfig.BASEURL and sets the bearer token, device IMEI and URL-encoded SMS_SIGN
            // headers directly.
            String url = BuildConfig.BASEURL + "i/api/insertOrDelOrSort?organizationId=" + organizationId;
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "Bearer " + SharedPreferenceUtils.getToken())
                    .addHeader("x-device-imei", DeviceUtil.getDeviceImei())
                    .addHeader("smsSign", URLEncoder.encode(Utils.getString(R.string.SMS_SIGN)))
                    .post(requesstBody)
                    .build();
            // The callback runs on OkHttp's thread, not the UI thread. A failure is ignored, and a
            // response is only logged, so the screen never waits for this result.
            HttpUtils.getOkHttpClient().newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    final String resultJson = response.body().string();
                    LogUtils.error("排序结果：" + resultJson);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.id_back_img)
    public void back() {
        onBackPressed();
    }

    /***************************************业务逻辑方法************************************/

    @Override
    public void onBackPressed() {
        /**
         * 管理状态时backKey将恢复正常状态，但不保存排序结果
         */
        if (mManage) {
            mCustomGridView.setCanDrag(false);
            mGridViewAdapter.setShowDelete(false);
            mAppAdapter.setShowCheck(false);
            mTvMange.setText("管理");
            setCanSwipeLeft(false);
            mManage = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registerReceiver in onResume, so no progress broadcasts reach this screen
        // while it is paused.
        unregisterReceiver(progressReceiver);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 内部类
    ///////////////////////////////////////////////////////////////////////////

    /**
     * recyclerView的item的click事件，下载或者打开应用
     */
    public class RecyclerViewItemClickListener extends OnRecyclerViewItemClickListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder, int postition) {
            //判断
            if (viewHolder instanceof ApplicationManageAdapter.ViewHolderTwo) {
                ApplicationManageAdapter.ViewHolderTwo viewHolderTwo = (ApplicationManageAdapter.ViewHolderTwo) viewHolder;
                ApplicationBean applicationBean = mDataList.get(postition);
                openOrDownloadPage(applicationBean, viewHolderTwo.progressbar, viewHolderTwo.rltContinue);
            }
        }
    }

    @Override
    public void dismissProgressBar(String menuId) {
        // Each app that shares the same package URL as menuId has its progress bar and continue
        // button hidden, in the list and in the grid. A view pair is changed only when both of its
        // views were found.
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : sameUrlAppList) {
            UpdateProgressbar recyclerViewProgress = mAppAdapter.getProgressBarById(applicationBean.getMenuId());
            RelativeLayout recyclerViewRlt = mAppAdapter.getContinueBtnById(applicationBean.getMenuId());
            if (recyclerViewProgress != null && recyclerViewRlt != null) {
                recyclerViewProgress.setVisibility(View.GONE);
                recyclerViewRlt.setVisibility(View.GONE);
            }
            UpdateProgressbar gridViewProgress = getGridViewProgressBar(applicationBean.getMenuId());
            RelativeLayout gridViewRele = getRltContinueBtn(applicationBean.getMenuId());
            if (gridViewProgress != null && gridViewRele != null) {
                gridViewProgress.setVisibility(View.GONE);
                gridViewRele.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showProgressBar(String menuId) {
        // Shows the progress bar for every app that shares the package. Items that are scrolled
        // off screen return null and are skipped.
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : sameUrlAppList) {
            UpdateProgressbar progressbar = mAppAdapter.getProgressBarById(applicationBean.getMenuId());
            if (progressbar != null) {
                progressbar.setVisibility(View.VISIBLE);
            }
            UpdateProgressbar gridViewPrb = getGridViewProgressBar(applicationBean.getMenuId());
            if (gridViewPrb != null) {
                gridViewPrb.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateProgress(String menuId, int progress) {
        // Each callback puts every app sharing the package into the downloading state and gives
        // all of them the same value. Example: a progress of 40 for one zip shared by three apps
        // makes all three bars show 40 in both views.
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : sameUrlAppList) {
            UpdateProgressbar progressbar = mAppAdapter.getProgressBarById(applicationBean.getMenuId());
            RelativeLayout rltContinue = mAppAdapter.getContinueBtnById(applicationBean.getMenuId());
            if (progressbar != null && progressbar.getVisibility() != View.VISIBLE) {
                progressbar.setVisibility(View.VISIBLE);
            }
            if (rltContinue != null && rltContinue.getVisibility() == View.VISIBLE) {
                rltContinue.setVisibility(View.GONE);
            }
            if (progressbar != null) {
                progressbar.setProgress(progress);
            }

            UpdateProgressbar gridViewPrb = getGridViewProgressBar(applicationBean.getMenuId());
            RelativeLayout gridViewRltCoutinue = getRltContinueBtn(applicationBean.getMenuId());
            if (gridViewPrb != null && gridViewPrb.getVisibility() != View.VISIBLE) {
                gridViewPrb.setVisibility(View.VISIBLE);
            }
            if (gridViewRltCoutinue != null && gridViewRltCoutinue.getVisibility() == View.VISIBLE) {
                gridViewRltCoutinue.setVisibility(View.GONE);
            }
            if (gridViewPrb != null) {
                gridViewPrb.setProgress(progress);
            }
        }

    }

    /**
     * 通过menuId得到gridView中正在执行下载的progressBar
     *
     * @param menuId
     * @return
     */
    private UpdateProgressbar getGridViewProgressBar(String menuId) {
        // Converts the adapter position to a child index of the visible views. Example: position 5
        // with first visible position 2 gives child 3. A position out of range makes getChildAt
        // return null, and then null is returned.
        int position = mGridViewAdapter.getPosition(menuId);
        UpdateProgressbar progressbar = null;
        if (position >= 0) {
            View v = mCustomGridView.getChildAt(position - mCustomGridView.getFirstVisiblePosition());
            if (v != null) {
                AppManageGridViewAdapter.ViewHolder viewHolder = (AppManageGridViewAdapter.ViewHolder) v.getTag();
                progressbar = viewHolder.progressbar;
            }
        }
        return progressbar;
    }

    /**
     * 得到继续下载的按钮
     *
     * @param menuId
     * @return
     */
    private RelativeLayout getRltContinueBtn(String menuId) {
        // Uses the same position-to-child mapping as getGridViewProgressBar, and returns null for
        // items that are not on screen.
        int position = mGridViewAdapter.getPosition(menuId);
        RelativeLayout rltContinue = null;
        if (position >= 0) {
            View v = mCustomGridView.getChildAt(position - mCustomGridView.getFirstVisiblePosition());
            if (v != null) {
                AppManageGridViewAdapter.ViewHolder viewHolder = (AppManageGridViewAdapter.ViewHolder) v.getTag();
                rltContinue = viewHolder.rltContinue;
            }
        }
        return rltContinue;
    }

    @Override
    public void onSuccess(String menuId) {
        // Every app sharing the package gets a local path prefixed with the notified menuId, not
        // its own. Example: with menuId m1, path index.html becomes m1/index.html, and
        // m1/index.html stays as it is. Each bean is then recorded in the map under its own
        // menuId.
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : sameUrlAppList) {
            String newMenuLocalPath = applicationBean.getMenuLocalPath();
            if (newMenuLocalPath == null || !newMenuLocalPath.startsWith(menuId + "/")) {
                newMenuLocalPath = menuId + "/" + newMenuLocalPath;
            }
            applicationBean.setMenuLocalPath(newMenuLocalPath);//下载成功的path前面加上menuId
            mLocalMenuInfor.put(applicationBean.getMenuId(), applicationBean);
        }
    }


    @Override
    public void onDownloadPause(String menuId) {
        // Both views switch from the progress bar to the continue button, so the next tap on that
        // row sends RESTART.
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : sameUrlAppList) {
            if (mAppAdapter != null) {
                UpdateProgressbar recyclerViewProgressbar = mAppAdapter.getProgressBarById(applicationBean.getMenuId());
                RelativeLayout recyclerViewRltContinue = mAppAdapter.getContinueBtnById(applicationBean.getMenuId());
                if (recyclerViewProgressbar != null && recyclerViewRltContinue != null) {
                    recyclerViewProgressbar.setVisibility(View.GONE);
                    recyclerViewRltContinue.setVisibility(View.VISIBLE);
                }
            }
            if (mGridViewAdapter != null) {
                UpdateProgressbar gridViewProgress = getGridViewProgressBar(applicationBean.getMenuId());
                RelativeLayout rltContinue = getRltContinueBtn(applicationBean.getMenuId());
                if (gridViewProgress != null && rltContinue != null) {
                    gridViewProgress.setVisibility(View.GONE);
                    rltContinue.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onFail(String menuId) {
        // Only a toast is shown; the progress and continue views are left as they were.
        Toast.makeText(ApplicationActivity.this, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
    }


    public ArrayList<ApplicationBean> getSameUrlApplications(ApplicationBean applicationBean) {
        // Both helpers delegate to ApplicationBeanBiz, which groups apps that use the same
        // resource URL.
        return applicationBeanBiz.getSameUrlApplications(applicationBean);
    }

    public ArrayList<ApplicationBean> getSameUrlApplicationsByMenuId(String menuId) {
        return applicationBeanBiz.getSameUrlApplicationByMenuId(menuId);
    }

    @Override
    public ApplicationBean getAppicationBeanByMenuId(String menuId) {
        for (int i = 0; i < mDataList.size(); i++) {
            String aMenuID = mDataList.get(i).getMenuId();
            if (aMenuID != null && aMenuID.equals(menuId)) {
                return mDataList.get(i);
            }
        }
        for (int i = 0; i < mOffUseList.size(); i++) {
            String aMenuID = mOffUseList.get(i).getMenuId();
            if (aMenuID != null && aMenuID.equals(menuId)) {
                return mOffUseList.get(i);
            }
        }
        return null;
    }

    private class GridViewItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position indexes mOffUseList, the list the grid adapter shows. The row's tag
            // supplies the progress and continue views that doDownLoad toggles.
            if (isGridViewClickable) {
                ApplicationBean applicationBean = mOffUseList.get(position);
                AppManageGridViewAdapter.ViewHolder viewHolder = (AppManageGridViewAdapter.ViewHolder) view.getTag();
                openOrDownloadPage(applicationBean, viewHolder.progressbar, viewHolder.rltContinue);
            }
        }
    }

    private void getApplicationMark() {
        // Without a stored work number, the person details are fetched, the name and code are
        // saved, and the method runs again. The badge requests below need that number in their
        // body.
        String workNumber = SharedPreferenceUtils.getWorkNum();
        if (StringUtils.isEmpty(workNumber)) {
            ContactUtils.getPersonInfor(null, new ContactUtils.SuccessCallBack() {
                @Override
                public void success(ColleagueDetailBean colleagueDetailBean) {
                    SharedPreferenceUtils.saveUserName(colleagueDetailBean.getEmpName());
                    SharedPreferenceUtils.saveWorkNum(colleagueDetailBean.getEmpCode());
                    getApplicationMark();
                }

            });
        } else {
            if (mDataList != null) {
                for (int i = 0; i < mDataList.size(); i++) {
                    ApplicationBean applicationBean = mDataList.get(i);
                    final String reloadMessageUrl = applicationBean.getQueryMessageUrl();
                    // Apps with a badge query URL get an asynchronous request. Apps without one
                    // have their badge turned off at once, and that row is refreshed.
                    if (!StringUtils.isEmpty(reloadMessageUrl)) {
                        getCornerMarkCountByBadge(reloadMessageUrl, i);
                    } else {
                        applicationBean.setShowSize(false);
                        if(mAppAdapter != null){
                            mAppAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    private void getCornerMarkCountByBadge(String messageUrl, final int position) {
        // The request body carries the work number and the organizationId. The position is
        // captured so that the response can be matched to its row in mDataList.
        JSONObject object = new JSONObject();
        try {
            object.put("accountNumber", SharedPreferenceUtils.getWorkNum());
            object.put("organizationId", organizationId);
            HttpInfoBean bean = new HttpInfoBean(messageUrl, "POST", SharedPreferenceUtils.getToken(), object.toString(), true);
            OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    LogUtils.d("ERROR", e.getMessage());
                }

                @Override
                public void onResponse(String response) {
                    parseCornerResponse(response, position);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseCornerResponse(String response, int position) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString returns an empty string when "remind" is missing, so any value other than
            // Y turns the badge off.
            String hasSize = jsonObject.optString("remind");
            // The bounds check guards against the list having shrunk before the response arrived.
            // The same badge state is copied to any common app with the same menuId, so the grid
            // matches the list.
            if (position < mDataList.size()) {
                ApplicationBean applicationBean = mDataList.get(position);
                if ("Y".equals(hasSize)) {
                    applicationBean.setShowSize(true);
                    if (mOffUseList != null) {
                        for (int i = 0; i < mOffUseList.size(); i++) {
                            String menuId = mOffUseList.get(i).getMenuId();
                            if (menuId != null && menuId.equals(applicationBean.getMenuId())) {
                                mOffUseList.get(i).setShowSize(true);
                                if (mGridViewAdapter != null) {
                                    mGridViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } else {
                    applicationBean.setShowSize(false);
                    if (mOffUseList != null) {
                        for (int i = 0; i < mOffUseList.size(); i++) {
                            String menuId = mOffUseList.get(i).getMenuId();
                            if (menuId != null && menuId.equals(applicationBean.getMenuId())) {
                                mOffUseList.get(i).setShowSize(false);
                                if (mGridViewAdapter != null) {
                                    mGridViewAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
                if (mAppAdapter != null) {
                    mAppAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
