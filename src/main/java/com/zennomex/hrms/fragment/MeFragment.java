/*
 * Shows the signed-in user's profile page: a pull-to-zoom header with name, position and avatar, a
 * contact block, and a list of "mine" menu applications built from the cached app-list JSON.
 * Profile data comes from the person cache or a ContactUtils fetch, and both paths end in
 * updateView. Tapping an application either shows a maintenance dialog, opens a web page, opens a
 * locally unpacked package, or drives DownloadService through download, pause and restart
 * commands. DownloadService progress comes back as "progress" broadcasts to ProgressReveiver,
 * which calls the ReceiverListener methods here; those update per-menu progress bars and pause
 * overlays held in two maps keyed by menu id. The receiver is registered in onResume and
 * unregistered in onPause, so broadcasts only reach this page while it is resumed.
 */
package com.zennomex.hrms.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.HCCollectionActivity;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.PersonInforDetailActivity;
import com.zennomex.hrms.activity.SetingActivity;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.ColleagueDetailBean;
import com.zennomex.hrms.bean.DynamicUserInfoBean;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.download.DownloadInfoDAO;
import com.zennomex.hrms.download.DownloadService;
import com.zennomex.hrms.download.FileInfo;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.receiver.ProgressReveiver;
import com.zennomex.hrms.receiver.ReceiverListener;
import com.zennomex.hrms.utils.ContactUtils;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.VersionUtils;
import com.zennomex.hrms.utils.cache.ACache;
import com.zennomex.hrms.view.DialogMaintain;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.hrms.view.UpdateProgressbar;
import com.velnetor.rylib.JrmfClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener, ReceiverListener {
    /**
     * Request code passed to startActivityForResult for the profile detail page; onActivityResult
     * only reacts to results carrying this code.
     */
    private static final int REQUEST_USER_INFO = 0x21;
    private static final String TAG = "MeFragment";
    private View mRootView;
    @BindView(R.id.id_me_pulltoscrollview)
    PullToZoomScrollViewEx mPullToZoomScrollView;
    private View mHeadView;// 个人信息头部
    private View mContentView;//折叠试图
    private View mZoomView;//放大试图
    private ImageView mImageview;
    private TextView mTvName, mTvPosition;
    private TextView txtRootUnitName, txtUnitName, txtEmail, txtMobile, txtPhone;// 基本信息
    /**
     * Profile shown in the header and contact block, taken from the "cache_person_infor" cache
     * entry or from ContactUtils; null until one of them provides it.
     */
    private ColleagueDetailBean mColleagueDetaliBean;
    private LinearLayout lytApplicationContainer;
    /**
     * Locally installed packages by menu id, filled by HotpatchDataBaseUtils.queryAll and added to
     * by onSuccess; openOrDownloadPage reads it to choose between opening and downloading.
     */
    private HashMap<String, ApplicationBean> mLocalMenuInfor;
    private RelativeLayout rltUpdate;
    private ACache aCache;
    /**
     * Raw app-list JSON last parsed; it is handed to DownloadService with each command.
     */
    private String resultAppList;
    /**
     * Created lazily by doDownLoad and reused for every later command, so each command overwrites
     * the extras left by the one before it.
     */
    private Intent intentDownload;
    /**
     * Download records read from DownloadInfoDAO on each list rebuild; isDownloadPause and
     * getDownloadProgress search it by URL.
     */
    private List<FileInfo> fileInfos;
    private DownloadInfoDAO downloadInfoDAO;
    private ProgressReveiver progressReceiver;
    /**
     * Progress bar of each list row by menu id, so broadcast callbacks can find the row a download
     * belongs to; a rebuild replaces entries for the same ids.
     */
    private Map<String, UpdateProgressbar> progressbarMap = new ArrayMap<>();
    /**
     * Pause/continue overlay of each list row by menu id, filled and used the same way as
     * progressbarMap.
     */
    private Map<String, RelativeLayout> pauseMap = new ArrayMap<>();
    private ApplicationBeanBiz applicationBeanBiz;
    private ArrayList<ApplicationBean>  appList;
    private RelativeLayout rltMyWallet;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // The root view is built only once and reused when the fragment's view is created again,
        // so the list and profile are not rebuilt each time.
        if (mRootView == null) {

            //生成rootView
            mRootView = inflater.inflate(R.layout.layout_fragment_me, container, false);

            // Binding has to come before initView, which hands the zoom, content and header views
            // to the bound mPullToZoomScrollView.
            ButterKnife.bind(this, mRootView);
            // The DAO must exist before any list rebuild, because setApplicationContainer reads
            // all download records from it.
            downloadInfoDAO = new DownloadInfoDAO(getActivity().getApplicationContext());
            initView();

            aCache = ACache.get(getActivity().getApplicationContext());
            applicationBeanBiz = new ApplicationBeanBiz();

            initInfo();
            // setUserVisibleHint can arrive before this view exists, where it skips loading; this
            // check loads the list now if the page is already visible.
            if (getUserVisibleHint()) {
                getData();
            }
        }

        return mRootView;
    }

    private void initInfo() {
        // Only loads the profile once per fragment instance; after that the field is kept.
        if(mColleagueDetaliBean == null) {
            final ACache aCache = ACache.get(Utils.getContext());

            // With no cached profile, ContactUtils fetches it and the callback stores it in the
            // cache with a lifetime argument of 40000, saves the name in preferences and refreshes
            // the views; otherwise the cached object is shown.
            if(aCache.getAsObject("cache_person_infor") == null) {

                ContactUtils.getPersonInfor(null, new ContactUtils.SuccessCallBack() {
                    @Override
                    public void success(ColleagueDetailBean mcolleagueDetailBean) {
                        mColleagueDetaliBean = mcolleagueDetailBean;
                        aCache.put("cache_person_infor", mcolleagueDetailBean, 40000);

                        SharedPreferenceUtils.saveUserName(mColleagueDetaliBean.getEmpName());
                        updateView();
                    }
                });
            } else {
                mColleagueDetaliBean = (ColleagueDetailBean)aCache.getAsObject("cache_person_infor");

                updateView();
            }
        }
    }

    /**
     * Returns true only when the first download record whose URL equals url has status -1; a null
     * url or no match gives false. fileInfos must already be loaded by setApplicationContainer.
     */
    private boolean isDownloadPause(String url){
        boolean pause = false;
        for (int i = 0; i < fileInfos.size(); i++) {
            if (url != null && url.equals(fileInfos.get(i).getUrl())) {
                pause = (fileInfos.get(i).getStatus() == -1 ? true : false);
                break;
            }
        }
        return pause;
    }
    /**
     * Gives the percentage of the first record matching url when its status is 1 and its length is
     * positive, and -1 otherwise. The long cast keeps now*100 from overflowing int on large files;
     * for example now 1,500,000 and length 3,000,000 give 150,000,000 / 3,000,000 = 50.
     */
    private int getDownloadProgress(String url){
        int progress = -1;
        for (int i = 0; i < fileInfos.size(); i++) {
            if (url != null && url.equals(fileInfos.get(i).getUrl())) {
                if (fileInfos.get(i).getStatus() == 1 && fileInfos.get(i).getLength() > 0) {
                    progress = (int) ((long) fileInfos.get(i).getNow() * 100 / fileInfos.get(i).getLength());
                }
                break;
            }
        }
        return progress;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the installed-package map and redraws the list so progress and pause state match
        // the download records after returning to this page; appList is still null before the
        // first getData, and then nothing is drawn.
        initLocalMenuInfor();
        setApplicationContainer(appList);
        // Paired with unregisterReceiver in onPause; a new receiver object is made on each resume.
        registerReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads the list each time the page becomes visible, but only once onCreateView has built
        // the views that loading fills.
        if(isVisibleToUser && mRootView != null) {
            getData();
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only the "progress" action is received; ProgressReveiver forwards it to the
        // ReceiverListener callbacks of this fragment.
        intentFilter.addAction("progress");
        progressReceiver = new ProgressReveiver(this);
        getActivity().registerReceiver(progressReceiver, intentFilter);
    }

    /**
     * Each of the three views is inflated and attached once, guarded by its null check; the
     * version label is refreshed on every call.
     */
    private void initView() {
        //放大试图
        if(mZoomView == null) {
            mZoomView = Utils.inflate(R.layout.layout_fragment_me_zoomview, null, false);
            mPullToZoomScrollView.setZoomView(mZoomView);
        }
        //折叠试图
        if(mContentView == null) {
            mContentView = Utils.inflate(R.layout.layout_fragment_me_zoom_contentview, null, false);
            lytApplicationContainer = (LinearLayout) mContentView.findViewById(R.id.lyt_application_container);
            rltUpdate = (RelativeLayout) mContentView.findViewById(R.id.rlt_update);
            rltUpdate.setOnClickListener(this);
            mContentView.findViewById(R.id.rlt_collection).setOnClickListener(this);
            mContentView.findViewById(R.id.rlt_setting).setOnClickListener(this);
            mPullToZoomScrollView.setScrollContentView(mContentView);
            // The wallet row gets its click listener here; onClick opens the wallet through
            // JrmfClient.
            rltMyWallet = (RelativeLayout) mContentView.findViewById(R.id.rlt_my_wallet);
            rltMyWallet.setOnClickListener(this);
        }
        //个人信息头部
        if(mHeadView == null) {
            mHeadView = Utils.inflate(R.layout.layout_fragment_me_zoom_headview, null, false);
            mPullToZoomScrollView.setHeaderView(mHeadView);
            // initEvent reads mContentView, which the block above has already created, so this
            // order has to stay.
            initEvent();

            // Header size depends on the screen width, so it is set when the header is attached.
            setPullToZoomViewLayoutParams();
            mTvName = (TextView) mHeadView.findViewById(R.id.id_me_name);
            mTvPosition = (TextView) mHeadView.findViewById(R.id.id_me_position);
            mImageview = (ImageView) mHeadView.findViewById(R.id.id_me_icon);
            // These contact fields live in the content view, but are looked up here together with
            // the header fields so updateView has them all.
            txtRootUnitName = (TextView) mContentView.findViewById(R.id.txtRootUnitName);
            txtUnitName = (TextView) mContentView.findViewById(R.id.txtUnitName);
            txtEmail = (TextView) mContentView.findViewById(R.id.txtEmail);
            txtMobile = (TextView) mContentView.findViewById(R.id.txtMobile);
            txtPhone = (TextView) mContentView.findViewById(R.id.txtPhone);
        }
        TextView mTvVersion = (TextView) mContentView.findViewById(R.id.id_me_version);
        mTvVersion.setText("当前版本:" + DeviceUtil.getAppVersion());
    }

    private void initEvent() {
        if(mHeadView != null) {
            // Both logout controls are hidden, yet they still get listeners below; only the text
            // one has a case in onClick.
            mHeadView.findViewById(R.id.id_me_iv_logout).setVisibility(View.GONE);
            mHeadView.findViewById(R.id.id_me_tv_logout).setVisibility(View.GONE);
            mContentView.findViewById(R.id.rlt_setting).setVisibility(View.VISIBLE);

            mHeadView.findViewById(R.id.id_me_iv_logout).setOnClickListener(this);
            mContentView.findViewById(R.id.rlt_setting).setOnClickListener(this);
            mHeadView.findViewById(R.id.id_me_tv_logout).setOnClickListener(this);
            mHeadView.findViewById(R.id.id_me_icon).setOnClickListener(this);
        }

    }

    /**
     * Parses only the app list stored under "APPLIST_CACHE"; when nothing is cached the list stays
     * as it was.
     */
    private void getData() {
        initLocalMenuInfor();

        if ((aCache.getAsString("APPLIST_CACHE")) != null) {
            String response = aCache.getAsString("APPLIST_CACHE");
            doMineMenuResponse(response);
        }
    }


    private void initLocalMenuInfor() {
        // Replaces the whole installed-package map with the database contents whenever the
        // callback fires.
        HotpatchDataBaseUtils.queryAll(new HotpatchDataBaseUtils.IqueryallCallBack() {
            @Override
            public void success(HashMap<String, ApplicationBean> data) {
                mLocalMenuInfor = null;
                mLocalMenuInfor = data;
            }
        });
    }

    private void doMineMenuResponse(String response) {
        // The same ApplicationBeanBiz instance is later asked for company data, version data and
        // same-URL lookups, so it has to be the one that parsed the response.
        if(applicationBeanBiz == null){
            applicationBeanBiz = new ApplicationBeanBiz();
        }
        resultAppList = response;
        // Only the "mine" menu part of the parsed response is shown on this page.
        appList = applicationBeanBiz.pareJson(response).getMineMenu();
        setApplicationContainer(appList);
    }

    private void setApplicationContainer(ArrayList<ApplicationBean> appList) {
        if (appList != null){
            // The container is emptied and rebuilt from scratch, and download records are reread
            // so each row shows current state.
            lytApplicationContainer.removeAllViews();
            fileInfos = downloadInfoDAO.getAll();

            for (int i = 0; i < appList.size(); i++) {
                final RelativeLayout appItemView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_me_application, lytApplicationContainer, false);
                ImageView imgIcon = (ImageView) appItemView.findViewById(R.id.img_icon);
                TextView txtName = (TextView) appItemView.findViewById(R.id.txt_name);
                UpdateProgressbar updateProgressbar = (UpdateProgressbar) appItemView.findViewById(R.id.progress);
                RelativeLayout rltContinue = (RelativeLayout) appItemView.findViewById(R.id.rlt_continue);

                // A bar is shown only for progress above 0; a -1 (no active record) and 0% both
                // keep it hidden.
                int progress = getDownloadProgress(appList.get(i).getMenuResource());
                if (getDownloadProgress(appList.get(i).getMenuResource()) > 0){
                    updateProgressbar.setVisibility(View.VISIBLE);
                    updateProgressbar.setProgress(progress);
                }else {
                    updateProgressbar.setVisibility(View.GONE);
                }

                // A paused record shows the continue overlay, which doDownLoad later reads to
                // decide between pausing and restarting.
                if (isDownloadPause(appList.get(i).getMenuResource())){
                    rltContinue.setVisibility(View.VISIBLE);
                }else {
                    rltContinue.setVisibility(View.GONE);
                }

                // Registering the row views by menu id lets broadcast callbacks update this row
                // without rebuilding the list.
                progressbarMap.put(appList.get(i).getMenuId(),updateProgressbar);
                pauseMap.put(appList.get(i).getMenuId(),rltContinue);

                ImageLoadUtils.loadImage(appList.get(i).getMenuIcon(), imgIcon, R.drawable.businesscard);
                txtName.setText(appList.get(i).getMenuName());
                lytApplicationContainer.addView(appItemView);

                final int finalI = i;
                appItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's own bar and overlay are passed along because their visibility
                        // is the download state doDownLoad works from.
                        openOrDownloadPage(appList.get(finalI),updateProgressbar,rltContinue);
                    }
                });

            }
        }
    }

    private void openOrDownloadPage(ApplicationBean applicationBean,UpdateProgressbar progressbar,RelativeLayout rltContinue){
        // Checks run in this order: maintenance first, then NATIVE, then ONLINE, and anything else
        // is treated as a downloadable local package.
        if ("start".equals(applicationBean.getMaintenanceStatus())){
            new DialogMaintain(getActivity(), R.style.Dialog_No_Border)
                    .setMaintainMsg(applicationBean.getMaintenanceDescribe()).show();
        }else if ( applicationBean.getMenuType() != null && applicationBean.getMenuType().equals("NATIVE")){

            // NATIVE menus only show a coming-soon message for now.
            Toast.makeText(getActivity(),"敬请期待",Toast.LENGTH_SHORT).show();
        } else if("ONLINE".equals(applicationBean.getMenuType())){
            doOpenOnlinePage(applicationBean);
        }else {
            //比较后台返回应用版本号和内存中应用版本号
            String menuVersion = applicationBean.getMenuVersion();
            String menuId = applicationBean.getMenuId();
            // A package is downloaded when no local record exists, or when VersionUtils.compare
            // returns false for the server version against the local one; otherwise the installed
            // copy is opened.
            if (mLocalMenuInfor != null && mLocalMenuInfor.get(menuId) != null) {
                String localVersion = mLocalMenuInfor.get(menuId).getMenuVersion();
                if(!VersionUtils.compare(menuVersion, localVersion)) {
                    doDownLoad(applicationBean,progressbar,rltContinue); // 下载
                } else {
                    doOpenNativePage(applicationBean); // 打开本地已有的应用
                }
            } else {
                doDownLoad(applicationBean,progressbar,rltContinue); // 下载
            }
        }
    }

    private void doOpenOnlinePage(ApplicationBean applicationBean){
        // Nothing happens for an empty resource URL; otherwise the click is reported and the URL
        // opens in a web activity with the menu's title and toolbar setting.
        if(!StringUtils.isEmpty(applicationBean.getMenuResource())) {
            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(getActivity(), BaseOpenNetViewActivity.class);
            intent.putExtra("target_url", applicationBean.getMenuResource());
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("menu_type", applicationBean.getMenuType());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void doOpenNativePage(ApplicationBean applicationBean) {
        // Expected entry file is files/www/<menuId>/<menuLocalPath>.
        String postPath = applicationBean.getMenuId() + "/" + applicationBean.getMenuLocalPath();
        String path = getActivity().getFilesDir().getPath() + "/www/" + postPath;
        boolean isExist = Utils.isFileExist(path);
        // When that file is missing, the path recorded in the local map is tried instead
        // (onSuccess stores it already prefixed with the menu id); a fixed name is used when no
        // record exists. If that fallback is also missing, the record is dropped from memory and
        // the database and nothing opens.
        if(!isExist) {
            if (mLocalMenuInfor.get(applicationBean.getMenuId()) == null){
                postPath = "aaaadsa";
            }else{
                postPath = mLocalMenuInfor.get(applicationBean.getMenuId()).getMenuLocalPath();
            }

            if (!Utils.isFileExist(getActivity().getFilesDir().getPath() + "/www/" + postPath)) {
                mLocalMenuInfor.remove(applicationBean.getMenuId());
                HotpatchDataBaseUtils.delete(applicationBean);
                return ;
            }
        } // 检查本地文件是否存在

        // 如果本地不存在该应用的配置文件，则不打开该应用
        if(HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
             menuClickStatistics(applicationBean.getMenuId());
             Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
             // target_url is relative to the files directory, while target_path is the absolute
             // folder of this menu's package.
             intent.putExtra("target_url", "www/" + postPath);
             intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
             intent.putExtra("title", applicationBean.getMenuName());
             intent.putExtra("target_path", getActivity().getFilesDir().getAbsolutePath().concat("/www/").concat(applicationBean.getMenuId()));
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             startActivity(intent);
        }
    }

    /**
     * Reports a menu click by POSTing {"menuId": id}, with organizationId added as a query
     * parameter when the parsed company is known. Errors are ignored and the response is only
     * logged, so the report never blocks opening the page.
     */
    private void menuClickStatistics(String menuId){
        try {
            String orgParam = "";
            if (applicationBeanBiz != null && applicationBeanBiz.getCompany() != null){
                String organizationId = applicationBeanBiz.getCompany().getOrganizationId();
                orgParam = "?organizationId=" + organizationId;
            }

            JSONObject object = new JSONObject();
            object.put("menuId",menuId);

            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/application/usage" + orgParam, "POST",
                    SharedPreferenceUtils.getToken(),object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    LogUtils.e(TAG,response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doDownLoad(ApplicationBean applicationBean,UpdateProgressbar progressbar,RelativeLayout rltContinue) {


        // Nothing happens without a resource URL. Otherwise the row's visibility is the state: a
        // visible bar means downloading and sends PAUSE, a visible overlay means paused and sends
        // RESTART, and neither asks through a dialog whether to download.
        if(!StringUtils.isEmpty(applicationBean.getMenuResource())) {
            if(intentDownload == null) {
                intentDownload = new Intent(getActivity(), DownloadService.class);
            }
            intentDownload.putExtra("resultAppList",resultAppList);
            //判断是否在下载，在下载暂停，暂停打开
            if (progressbar.getVisibility() == View.VISIBLE){
                intentDownload.putExtra("MSG", DownloadService.PAUSE);
                intentDownload.putExtra("ApplicationBean", applicationBean);
                getActivity().startService(intentDownload);
                // The views are switched at once instead of waiting for the service broadcast.
                progressbar.setVisibility(View.GONE);
                rltContinue.setVisibility(View.VISIBLE);
            }else if (rltContinue.getVisibility() == View.VISIBLE){
                intentDownload.putExtra("MSG", DownloadService.RESTART);
                intentDownload.putExtra("ApplicationBean", applicationBean);
                getActivity().startService(intentDownload);
                progressbar.setVisibility(View.VISIBLE);
                rltContinue.setVisibility(View.GONE);
            }else {
                showDialog(applicationBean);
            }

        }
    }

    /**
     * Menus already in the database get an update dialog, with a must-update remark when the force
     * flag is "Y"; others get a download dialog. The dialog cannot be cancelled by touch or back,
     * so one of its buttons has to be chosen.
     */
    private void showDialog(final ApplicationBean applicationBean) {
        TipDialog.Builder builder = new TipDialog.Builder(getActivity());
        String posString = null;
        String remark = null;
        if(HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
            builder.setTitle("发现新版本");
            posString = "马上更新";
            if(applicationBean.getmIsForceUpdate() != null && applicationBean.getmIsForceUpdate().equals("Y")) {
                remark = "提示：重要变更，更新后方可使用";
            }
        } else {
            builder.setTitle("下载应用");
            posString = "立即下载";
        }
        builder.setRemark(remark);
        builder.setContent(applicationBean.getMenuVersionDesc())
                .setPositiveButton(posString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        download(applicationBean);
                    }
                });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only a force flag that is present and not "Y" opens the existing version on
                // decline; "Y" or a missing flag just closes the dialog.
                if(applicationBean.getmIsForceUpdate() != null && !applicationBean.getmIsForceUpdate().equals("Y")) { //非强制更新
                    dialogInterface.dismiss();
                    doOpenNativePage(applicationBean);
                } else {
                    dialogInterface.dismiss();

                }
            }
        });

        TipDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Relies on intentDownload having been created in doDownLoad, which is the only route into
     * showDialog.
     */
    private void download(ApplicationBean applicationBean) {
        showOneZipToMulAppTip(applicationBean);

        intentDownload.putExtra("MSG", DownloadService.DOWNLOAD);
        intentDownload.putExtra("ApplicationBean", applicationBean);
        getActivity().startService(intentDownload);
    }

    private void showOneZipToMulAppTip(ApplicationBean applicationBean){
        // When several menus share this package URL, the user is told they update together. With
        // three or more, the first two names are joined and "等" appended, for example A and B from
        // A, B, C.
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplications(applicationBean);
        if(sameUrlAppList.size() > 1) {
            String preTip = sameUrlAppList.get(0).getMenuName() + "、" + sameUrlAppList.get(1).getMenuName();
            if(sameUrlAppList.size() > 2) {
                preTip = preTip + "等";
            }
            String content = preTip + "功能共用同一个资源包，将一起更新（不会多消耗流量）";
            TipDialog dialog = new TipDialog.Builder(getActivity())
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
     * Needs mColleagueDetaliBean set; it is called only after initInfo has assigned it.
     */
    private void updateView() {
        checkString(mTvName,mColleagueDetaliBean.getEmpName());
        checkString(mTvPosition, mColleagueDetaliBean.getPositionName());
        ImageLoadUtils.loadImage(mColleagueDetaliBean.getAvatar(), mImageview, R.drawable.man_portrait);
        checkString(txtRootUnitName, mColleagueDetaliBean.getRootUnitName());
        checkString(txtUnitName,mColleagueDetaliBean.getUnitName());
        checkString(txtEmail,mColleagueDetaliBean.getEmail());
        checkString(txtMobile,mColleagueDetaliBean.getMobile());
        checkString(txtPhone,mColleagueDetaliBean.getTelephone());
    }

    /**
     * Empty or null values clear the field, so no text from an earlier profile stays on screen.
     */
    public void checkString(TextView textView, String data) {
        if(!StringUtils.isEmpty(data)) {
            textView.setText(data);
        } else {
            textView.setText("");
        }
    }

    //设置视图大小
    private void setPullToZoomViewLayoutParams(){
        // Header height is 8/14 of the screen width, but at least 200dp; a 1080 px wide screen
        // gives 1080/14*8 = 617 px, which is kept when 200dp comes to less than that.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mScreenWidth = metrics.widthPixels;
        int mHeadHeight =  (int) ((mScreenWidth / 14f) * 8);
        int miniMumHeight = Utils.dp2px(200);
        if(mHeadHeight < miniMumHeight) {
            mHeadHeight = miniMumHeight;
        }
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(mScreenWidth, mHeadHeight);
        mPullToZoomScrollView.setHeaderLayoutParams(headerLayoutParams);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves all cases; only the settings and profile branches give it a target
        // class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rlt_my_wallet: // 我的钱包
                JrmfClient.intentWallet(getActivity());
                break;
            case R.id.rlt_collection: // 收藏
                HCCollectionActivity.startActivity(getActivity());
                break;
            case R.id.rlt_setting: // 设置
                intent.setClass(Utils.getContext(), SetingActivity.class);
                startActivity(intent);
                break;
            case R.id.rlt_update: // 版本更新
                clickUpdate();
                break;
            // Only the logout text is handled; the logout icon's clicks fall to the default
            // branch.
            case R.id.id_me_tv_logout:
                LoginActivity.logout(getActivity());
                break;
            case R.id.id_me_icon: // 个人信息
                intent.setClass(Utils.getContext(), PersonInforDetailActivity.class);
                // The result comes back in onActivityResult, which refreshes the header from the
                // edited profile.
                startActivityForResult(intent,REQUEST_USER_INFO);
                break;
            default:
                break;
        }
    }

    private void clickUpdate() {
        if(applicationBeanBiz != null) {
            // The version data is read as code, download URL and description in elements 0 to 2;
            // an empty code or URL, or a null description, makes the click do nothing.
            String[] versionData = applicationBeanBiz.getVersionData();
            final String versionCode = versionData[0];
            final String url = versionData[1];
            final String info = versionData[2];
            if ("".equals(versionCode) || "".equals(url) || info == null) {
            } else {
                String curVersion = DeviceUtil.getAppVersion();
                // A newer build is offered when VersionUtils.compare returns false for the server
                // code against the installed version; otherwise the no-update dialog is shown.
                if (!VersionUtils.compare(versionCode, curVersion)) {
                    DialogMaintain.DialogSample.showUpdateDialog(getContext(), getString(R.string.version_update),
                            "立即更新", info, false, new DialogMaintain.DialogResultListener() {
                                @Override
                                public void onBottomClickListener(DialogMaintain dialog) {
                                    String u = url;
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        if (!u.startsWith("http://") && !u.startsWith("https://")) {
                                            u = "http://" + u;
                                        }
                                        intent.setData(Uri.parse(u));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Toast.makeText(getContext(), getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCloseClickListener(DialogMaintain dialog) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    showUpdateUnavailableDialog();
                }
            }
        } else {
            showUpdateUnavailableDialog();
        }
    }

    private void showUpdateUnavailableDialog(){
        DialogMaintain.DialogSample.showUpdateDialog(getContext(), getString(R.string.version_update),
                "确定", "暂无新版本", false, new DialogMaintain.DialogResultListener() {
                    @Override
                    public void onBottomClickListener(DialogMaintain dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCloseClickListener(DialogMaintain dialog) {
                        dialog.dismiss();
                    }
                });
    }
    @Override
    public void dismissProgressBar(String menuId) {
        // All menus sharing the downloaded package are updated together, since one download serves
        // every one of them.
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for(ApplicationBean applicationBean: sameUrlAppList){
            UpdateProgressbar updateProgressbar = progressbarMap.get(applicationBean.getMenuId());
            if (updateProgressbar != null) {
                updateProgressbar.setVisibility(View.GONE);
            }

            RelativeLayout rltPause = pauseMap.get(applicationBean.getMenuId());
            if (updateProgressbar != null) {
                rltPause.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showProgressBar(String menuId) {
        // Shows the bar for every menu that shares the package of menuId.
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for(ApplicationBean applicationBean: sameUrlAppList){
            UpdateProgressbar updateProgressbar = progressbarMap.get(applicationBean.getMenuId());
            if (updateProgressbar != null) {
                updateProgressbar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateProgress(String menuId,int progress) {
        LogUtils.e(TAG,"progress"+progress);
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for(ApplicationBean applicationBean: sameUrlAppList){
            UpdateProgressbar updateProgressbar = progressbarMap.get(applicationBean.getMenuId());
            RelativeLayout rltPause = pauseMap.get(applicationBean.getMenuId());
            // An incoming progress value means the download is running, so the pause overlay is
            // hidden and the bar shown before the value is set.
            if (updateProgressbar != null && rltPause != null) {
                updateProgressbar.setVisibility(View.VISIBLE);
                rltPause.setVisibility(View.GONE);
            }
            if (updateProgressbar != null) {
                updateProgressbar.setProgress(progress);
            }
        }
    }

    @Override
    public void onSuccess(String menuId) {
        LogUtils.e(TAG,"progress："+"success");
        // After a download finishes, every menu sharing the package gets a local path under the
        // finished menu's folder; for target "m1" a path "index.html" becomes "m1/index.html",
        // while "m1/index.html" stays as it is. Writing them into the local map lets the next
        // click find a local record for them.
        ApplicationBean targetApplication = getAppicationBeanByMenuId(menuId);
        if(targetApplication != null) {
            ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
            for(ApplicationBean applicationBean: sameUrlAppList) {
                String menuLocalPath = applicationBean.getMenuLocalPath();
                if (menuLocalPath == null || !menuLocalPath.startsWith(targetApplication.getMenuId() + "/")) {
                    menuLocalPath = targetApplication.getMenuId() + "/" + menuLocalPath;
                }
                applicationBean.setMenuLocalPath(menuLocalPath);
                mLocalMenuInfor.put(applicationBean.getMenuId(), applicationBean); // 写入内存
            }
        }
    }

    @Override
    public void onDownloadPause(String menuId) {
        // Mirrors the pause button: bars are hidden and continue overlays shown for every menu
        // sharing the package.
        ArrayList<ApplicationBean> sameUrlAppList = getSameUrlApplicationsByMenuId(menuId);
        for(ApplicationBean applicationBean: sameUrlAppList){
            UpdateProgressbar updateProgressbar = progressbarMap.get(applicationBean.getMenuId());
            RelativeLayout rltPause = pauseMap.get(applicationBean.getMenuId());
            if (updateProgressbar != null && rltPause != null) {
                updateProgressbar.setVisibility(View.GONE);
                rltPause.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFail(String menuId) {
        Toast.makeText(getContext(),"下载失败，请重新下载",Toast.LENGTH_SHORT).show();
    }

    /**
     * Both lookups go through applicationBeanBiz, so they only see menus from the last response it
     * parsed.
     */
    private ArrayList<ApplicationBean>  getSameUrlApplications(ApplicationBean targetApplication){
        return applicationBeanBiz.getSameUrlApplications(targetApplication);
    }

    private ArrayList<ApplicationBean>  getSameUrlApplicationsByMenuId(String menuId){
        return applicationBeanBiz.getSameUrlApplicationByMenuId(menuId);
    }

    @Override
    public ApplicationBean getAppicationBeanByMenuId(String menuId) {
        if(appList != null && menuId != null) {
            for(int i = 0; i < appList.size(); i++) {
                if(menuId.equals(appList.get(i).getMenuId())) {
                    return appList.get(i);
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume, so progress broadcasts stop reaching this page
        // while it is paused.
        getActivity().unregisterReceiver(progressReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the profile page with data is used; the header is updated
        // and the avatar saved without fetching the profile again.
        if (requestCode == REQUEST_USER_INFO && resultCode == Activity.RESULT_OK && data != null) {
            DynamicUserInfoBean result = (DynamicUserInfoBean) data.getSerializableExtra("EXTRA_BEAN");
            Log.d(TAG, "onActivityResult: result=" + result);
            if (result != null) {
                ImageLoadUtils.loadImage(result.getAvatar(), mImageview, R.drawable.man_portrait);
                mTvName.setText(result.getEmpName());
                mTvPosition.setText(result.getPositionName());
                SharedPreferenceUtils.saveUserAvatar(result.getAvatar());
            }
        }
    }
}
