/*
 * Shared activity base for screens that list mini-apps. It decides whether a menu entry can open,
 * sends online entries to a web activity, and for packaged entries either opens the installed copy
 * or drives DownloadService. Each onResume reloads the installed-menu map from
 * HotpatchDataBaseUtils and registers a ProgressReveiver for the "progress" action, which calls
 * back into the ReceiverListener methods here; onPause unregisters it. Apps that share one zip are
 * grouped through ApplicationBeanBiz, so each progress event updates every affected row, using
 * views that subclasses supply through the abstract getters.
 */
package com.zennomex.hrms.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.download.DownloadService;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.receiver.ProgressReveiver;
import com.zennomex.hrms.receiver.ReceiverListener;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.VersionUtils;
import com.zennomex.hrms.view.DialogMaintain;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAppActivity extends BaseSwipeActivity implements ReceiverListener {

    /**
     * JSON list string taken from ApplicationBeanBiz and passed to DownloadService with every
     * download intent.
     */
    private String resultAppList;
    /**
     * When set, groups apps that share a download URL; when null, only applicationBean can be
     * matched.
     */
    private ApplicationBeanBiz applicationBeanBiz;
    /**
     * Single app used as the fallback match in getSameUrlApplicationsByMenuId when no
     * ApplicationBeanBiz has been set.
     */
    private ApplicationBean applicationBean;

    /**
     * Created lazily in doDownLoad and reused afterwards; download() uses it without a null check,
     * so it only works after doDownLoad has run.
     */
    private Intent intentDownload;
    /**
     * A new receiver is built on each onResume and unregistered in onPause, which keeps
     * registration and unregistration paired.
     */
    private ProgressReveiver progressReceiver;
    /**
     * Installed packages keyed by menu id, refilled from the database on every resume; null until
     * the first query callback delivers a map.
     */
    protected HashMap<String, ApplicationBean> mLocalMenuInfor;

    /**
     * 设置resultAppList属性
     *
     * @param applicationBeanBiz
     */
    protected void setResultAppList(ApplicationBeanBiz applicationBeanBiz) {
        // Copies the list string at this moment; it changes here only when this setter is called
        // again.
        this.resultAppList = applicationBeanBiz.getResultAppList();
        this.applicationBeanBiz = applicationBeanBiz;
    }

    /**
     * 设置applicationBean属性
     *
     * @param applicationBean
     */
    protected void setApplicationBean(ApplicationBean applicationBean) {
        this.applicationBean = applicationBean;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up packages installed while the screen was hidden, and
        // registering here limits progress updates to the span between onResume and onPause.
        initLocalMenuInfor();
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with the action "progress" reach ProgressReveiver.
        intentFilter.addAction("progress");
        progressReceiver = new ProgressReveiver(this);
        registerReceiver(progressReceiver, intentFilter);
    }

    private void initLocalMenuInfor() {
        HotpatchDataBaseUtils.queryAll(new HotpatchDataBaseUtils.IqueryallCallBack() {
            @Override
            public void success(HashMap<String, ApplicationBean> data) {
                // The callback replaces the whole map instead of merging, so entries removed from
                // the database also disappear here.
                mLocalMenuInfor = null;
                mLocalMenuInfor = data;
            }
        });
    }

    /**
     * @desc 是否能打开当前页面（包裹本地是否有，网络线上时这些都满足才终于可以打开网页）
     */
    protected boolean canOpenPage(ApplicationBean applicationBean) {
        // Checks run in order: maintenance, then NATIVE, then ONLINE or installed, and the first
        // match decides. Returns true for ONLINE entries and for other types that are present in
        // mLocalMenuInfor; every false result has already shown a dialog or toast.
        boolean canOpen = false;
        if ("start".equals(applicationBean.getMaintenanceStatus())) { //是否正在维护中
            new DialogMaintain(this, R.style.Dialog_No_Border).setMaintainMsg(applicationBean.getMaintenanceDescribe()).show();
            return canOpen;
        }
        if (applicationBean.getMenuType() != null && applicationBean.getMenuType().equals("NATIVE")) { //是否是原生类型，是则提示处于期待，暂时
            Toast.makeText(getApplicationContext(), "敬请期待", Toast.LENGTH_SHORT).show();
            return canOpen;
        }

        if ("ONLINE".equals(applicationBean.getMenuType())) { // 是否是在线类型
            canOpen = true;
        } else {
            // For packaged types the entry counts only when the installed map holds it; a null map
            // is treated as nothing installed.
            if (mLocalMenuInfor != null && mLocalMenuInfor.get(applicationBean.getMenuId()) != null) {
                canOpen = true;
                return canOpen;
            } else {
                showDialog(String.format("您需要安装 %s 这个应用后才能打开该消息", applicationBean.getMenuName()));
                return canOpen;
            }
        }
        return canOpen;
    }

    /**
     * 展示一个提示对话框
     */
    private void showDialog(String message) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setTitle("提示").setContent(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        TipDialog tipDialog = builder.create();
        tipDialog.show();
    }


    /**
     * @param applicationBean 要处理行为的应用
     * @param updateProgress  要处理行为应用在页面上的进度条
     * @param rltContinue     继续更新按钮
     * @param extra           第三方应用所需要的json
     */
    protected void openOrDownloadPage(ApplicationBean applicationBean, UpdateProgressbar updateProgress, RelativeLayout rltContinue, @Nullable JSONObject extra) {
        // Repeats the maintenance and NATIVE gates of canOpenPage before choosing between online,
        // open-installed and download.
        if ("start".equals(applicationBean.getMaintenanceStatus())) { //是否正在维护中
            new DialogMaintain(this, R.style.Dialog_No_Border).setMaintainMsg(applicationBean.getMaintenanceDescribe()).show();
            return;
        }
        if (applicationBean.getMenuType() != null && applicationBean.getMenuType().equals("NATIVE")) { //是否是原生类型，是则提示处于期待，暂时
            Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
            return;
        } else if ("ONLINE".equals(applicationBean.getMenuType())) { // 是否是在线类型
            doOpenOnlinePage(applicationBean, extra);
        } else {  //非要在本地里更新
            String serverVersion = applicationBean.getMenuVersion();
            String hotpatchId = applicationBean.getMenuId();
            //本地已经存在该包
            if (mLocalMenuInfor != null && mLocalMenuInfor.get(hotpatchId) != null) {
                String localVersion = mLocalMenuInfor.get(hotpatchId).getMenuVersion();
                if (VersionUtils.compare(serverVersion, localVersion)) {
                    doOpenNativePage(applicationBean, extra);
                } else {
                    doDownLoad(applicationBean, updateProgress, rltContinue, extra);
                }
            } else {
                doDownLoad(applicationBean, updateProgress, rltContinue, extra);
            }
        }
    }

    /**
     * @param extra 第三方应用所需要的json
     * @desc 打开一个线上地址
     */
    protected void doOpenOnlinePage(ApplicationBean applicationBean, @Nullable JSONObject extra) {
        // An empty menuResource means there is no URL, so nothing is launched and no usage is
        // recorded.
        if (!StringUtils.isEmpty(applicationBean.getMenuResource())) {
            menuClickStatistics(applicationBean.getMenuId()); // 统计
            Intent intent = new Intent(this, BaseOpenNetViewActivity.class);
            intent.putExtra("target_url", applicationBean.getMenuResource()); // 配置地址
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());//是否隐藏头部
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("menu_type", applicationBean.getMenuType());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * @param extra 第三方应用所需要的json
     * @dest 打开一个本地应用
     */
    protected void doOpenNativePage(ApplicationBean applicationBean, @Nullable JSONObject extra) {
        // The expected entry file is filesDir/www/<menuId>/<menuLocalPath>; for example, menu 12
        // with path index.html gives .../www/12/index.html.
        String menuLocalPath = applicationBean.getMenuId() + "/" + applicationBean.getMenuLocalPath();
        String target_path = this.getFilesDir().getPath() + "/www/" + menuLocalPath;
        boolean isLocalExist = Utils.isFileExist(target_path);
        // When that file is missing, the path stored in mLocalMenuInfor is tried instead; after
        // onSuccess that stored path already carries the menuId prefix.
        if (!isLocalExist) {  // 校验本地地址是本地内存的mLocalMenuInfor
            if (mLocalMenuInfor == null || mLocalMenuInfor.get(applicationBean.getMenuId()) == null) {
                menuLocalPath = "aaaadsa";
            } else {
                menuLocalPath = mLocalMenuInfor.get(applicationBean.getMenuId()).getMenuLocalPath();
            }
            String cacheLocalPath = this.getFilesDir().getPath() + "/www/" + menuLocalPath;
            // If neither file exists, the package is treated as gone: it is dropped from the map
            // and the database, and nothing opens.
            if (!Utils.isFileExist(cacheLocalPath)) {
                if (mLocalMenuInfor != null) {
                    mLocalMenuInfor.remove(applicationBean.getMenuId());
                }
                HotpatchDataBaseUtils.delete(applicationBean);
                return;
            }
        }
        // Launches only while the database still lists the menu; target_url is relative to
        // filesDir, while target_path is the menu's root directory.
        if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
            menuClickStatistics(applicationBean.getMenuId()); // 统计
            Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
            intent.putExtra("target_url", "www/" + menuLocalPath);
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("target_path", this.getFilesDir().getAbsolutePath() + "/www/" + applicationBean.getMenuId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 对menuClick做一次统计，统计接口错误也不应该影响app真正菜单打开的地址，所以暂且免去错误抛出
     */
    protected void menuClickStatistics(String menuId) {
        // Fire-and-forget: the null callback means the response and any network error are ignored,
        // and only JSON building can throw here.
        try {
            JSONObject paramsOBJ = new JSONObject();
            paramsOBJ.put("menuId", menuId);
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/application/usage", "POST", SharedPreferenceUtils.getToken(), paramsOBJ.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 下载，开启服务。
     */
    private void doDownLoad(ApplicationBean applicationBean, UpdateProgressbar updateProgress, RelativeLayout rltContinue, @Nullable JSONObject extra) {
        if (!StringUtils.isEmpty(applicationBean.getMenuResource())) {
            // The reused intent keeps extras from earlier calls, so each branch overwrites MSG and
            // ApplicationBean before starting the service.
            if (intentDownload==null){
                intentDownload = new Intent(this, DownloadService.class); // 新的intent
            }
            intentDownload.putExtra("resultAppList", resultAppList);
            // The row's current view state picks the command. A visible progress bar sends MSG 2
            // and swaps to the continue button; a visible continue button sends MSG 3 and shows
            // progress again; otherwise a confirmation dialog leads to MSG 1.
            if (updateProgress.getVisibility() == View.VISIBLE) { //此时正在下载，所以点击时即为停止下载
                intentDownload.putExtra("MSG", 2);
                intentDownload.putExtra("ApplicationBean", applicationBean);
                this.startService(intentDownload);
                updateProgress.setVisibility(View.GONE);
                rltContinue.setVisibility(View.VISIBLE);
            } else if (rltContinue.getVisibility() == View.VISIBLE) { //此时正好因为出现了异常，处于继续更新状态下
                intentDownload.putExtra("MSG", 3);
                intentDownload.putExtra("ApplicationBean", applicationBean);
                this.startService(intentDownload);
                updateProgress.setVisibility(View.VISIBLE);
                rltContinue.setVisibility(View.GONE);
            } else { //正常状态下，开始下载
                showDialog(applicationBean, extra);
            }
        }
    }

    private void showDialog(ApplicationBean applicationBean, @Nullable JSONObject extra) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        String positiveText, remark = null;
        // A menu already in the database is treated as an update, with a forced-update remark when
        // the flag is "Y"; otherwise it is a first download and remark stays null.
        if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
            builder.setTitle("发现新版本");
            positiveText = "马上更新";
            if (applicationBean.getmIsForceUpdate() != null && applicationBean.getmIsForceUpdate().equals("Y")) {
                remark = "提示：重要变更，更新后方可使用";
            }
        } else {
            builder.setTitle("下载应用");
            positiveText = "立即下载";
        }
        builder.setRemark(remark);
        builder.setContent(applicationBean.getMenuVersionDesc()).setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        download(applicationBean);
                    }
                });
        // Declining opens the currently installed copy only when the force flag is present and not
        // "Y"; a null flag or "Y" just closes the dialog.
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (applicationBean.getmIsForceUpdate() != null && !applicationBean.getmIsForceUpdate().equals("Y")) {
                    dialogInterface.dismiss();
                    doOpenNativePage(applicationBean, extra);
                } else {
                    dialogInterface.dismiss();
                }
            }
        });
        TipDialog tipDialog = builder.create();
        // Back and outside touches cannot dismiss the dialog, so one of the two buttons always
        // decides.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

    private void download(ApplicationBean applicationBean) {
        // 检测一个zip包下载的应用比较多
        showOneZipToMulAppTip(applicationBean);
        // MSG 1 starts a download; the tip dialog above does not block, so the service starts at
        // once.
        intentDownload.putExtra("MSG", 1);
        intentDownload.putExtra("ApplicationBean", applicationBean);
        this.startService(intentDownload);
    }

    /**
     * @desc 检测如果是同一个zip包对应多个app时我们应该提示下
     */
    private void showOneZipToMulAppTip(ApplicationBean applicationBean) {
        ArrayList<ApplicationBean> resultApplications = getSameUrlApplications(applicationBean);

        // Example: if apps A, B and C share a zip, the tip reads "A、B等..."; with only A and B the
        // 等 is omitted, and a single app shows no tip.
        if (resultApplications.size() > 1) {
            String tip = "";
            String firstAppName = resultApplications.get(0).getMenuName();
            String secondAppName = resultApplications.get(1).getMenuName();
            tip = firstAppName + "、" + secondAppName;
            if (resultApplications.size() > 2) {
                tip += "等";
            }
            tip += "功能共用同一个资源包，将一起更新（不会多消耗流量）";
            TipDialog.Builder builder = new TipDialog.Builder(this);
            TipDialog dialog = builder.setTitle("提示").setContent(tip).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            dialog.show();
        }
    }

    /**
     * @desc 获取与应用地址相同的应用
     */
    private ArrayList<ApplicationBean> getSameUrlApplications(ApplicationBean app) {
        ArrayList<ApplicationBean> resultList;
        // Without a biz, the app is treated as the only user of its URL, so the fallback list
        // holds exactly that entry.
        if (applicationBeanBiz != null) {
            resultList = applicationBeanBiz.getSameUrlApplications(app);
        } else {
            resultList = new ArrayList<>();
            resultList.add(app);
        }
        return resultList;
    }

    /**
     * 处理成功，失败，进度条显示等操作，传入的menuId参数，子类实现方法中可新增重复的code
     *
     * @param menuId
     */
    @Override
    public void dismissProgressBar(String menuId) {
        // Every app sharing the downloaded zip has its progress bar and continue button hidden;
        // rows without a progress bar are skipped.
        ArrayList<ApplicationBean> resultApplications = getSameUrlApplicationsByMenuId(menuId);
        UpdateProgressbar updateProgressBar;
        RelativeLayout rltContinue;
        for (ApplicationBean applicationBean : resultApplications) {
            updateProgressBar = getProgressBar(applicationBean.getMenuId());
            rltContinue = getRltContinueBtn(applicationBean.getMenuId());
            if (updateProgressBar != null) {
                updateProgressBar.setVisibility(View.GONE);
                rltContinue.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showProgressBar(String menuId) {
        ArrayList<ApplicationBean> resultApplications = getSameUrlApplicationsByMenuId(menuId);
        UpdateProgressbar updateProgressBar;
        for (ApplicationBean applicationBean : resultApplications) {
            updateProgressBar = getProgressBar(applicationBean.getMenuId());
            if (updateProgressBar != null) {
                updateProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateProgress(String menuId, final int progress) {
        ArrayList<ApplicationBean> resultApplications = getSameUrlApplicationsByMenuId(menuId);
        UpdateProgressbar updateProgressBar;
        RelativeLayout rltContinue;
        for (ApplicationBean applicationBean : resultApplications) {
            updateProgressBar = getProgressBar(applicationBean.getMenuId());
            rltContinue = getRltContinueBtn(applicationBean.getMenuId());
            // Progress events also restore the downloading look by showing the bar and hiding the
            // continue button, so a row reaches that state even if showProgressBar was not
            // received.
            if (updateProgressBar != null && updateProgressBar.getVisibility() != View.VISIBLE) {
                updateProgressBar.setVisibility(View.VISIBLE);
            }
            if (rltContinue != null && rltContinue.getVisibility() == View.VISIBLE) {
                rltContinue.setVisibility(View.GONE);
            }
            if(updateProgressBar!=null){
                updateProgressBar.setProgress(progress);
            }
        }
    }

    @Override
    public void onSuccess(String menuId) {
        ArrayList<ApplicationBean> resultApplications = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : resultApplications) {
            // Every grouped app gets the notified menuId as its prefix, since they share that
            // package; for example, menuId 12 with index.html becomes 12/index.html, the form
            // doOpenNativePage reads back from this map.
            String localPath = applicationBean.getMenuLocalPath();
            if (localPath == null || !localPath.startsWith(menuId + "/")) {
                localPath = menuId + "/" + localPath;
            }
            applicationBean.setMenuLocalPath(localPath);
            mLocalMenuInfor.put(applicationBean.getMenuId(), applicationBean);
        }
        // Subclasses then refresh their rows using the updated beans.
        onSuccess(resultApplications);
    }


    /**
     * 下载暂停
     */
    @Override
    public void onDownloadPause(String menuId) {
        ArrayList<ApplicationBean> resultApplications = getSameUrlApplicationsByMenuId(menuId);
        UpdateProgressbar updateProgressBar;
        RelativeLayout rltContinue;
        for (ApplicationBean applicationBean : resultApplications) {
            updateProgressBar = getProgressBar(applicationBean.getMenuId());
            rltContinue = getRltContinueBtn(applicationBean.getMenuId());
            // Pausing swaps the bar for the continue button, which is the state doDownLoad later
            // reads to send MSG 3.
            if (updateProgressBar != null && rltContinue != null) {
                updateProgressBar.setVisibility(View.GONE);
                rltContinue.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFail(String menuId) {
        // Shows only a toast and leaves the rows' view state as it was.
        Toast.makeText(this, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
    }

    /**
     * 此时对于同一个zip包的处理
     *
     * @param menuId
     * @return
     */
    private ArrayList<ApplicationBean> getSameUrlApplicationsByMenuId(String menuId) {
        ArrayList<ApplicationBean> resultApplications;
        // The biz finds every app sharing menuId's package; otherwise only applicationBean can
        // match, and the empty list makes callbacks for other menus do nothing.
        if (applicationBeanBiz != null) {
            resultApplications = applicationBeanBiz.getSameUrlApplicationByMenuId(menuId);
        } else {
            if (applicationBean != null && menuId.equals(applicationBean.getMenuId())) {
                resultApplications = new ArrayList<>();
                resultApplications.add(applicationBean);
            } else {
                resultApplications = new ArrayList<>();//避免出现空指针情况
            }
        }
        return resultApplications;
    }

    @Override
    public ApplicationBean getAppicationBeanByMenuId(String menuId) {
        // Returns null for every menu id.
        return null;
    }

    protected abstract void onSuccess(ArrayList<ApplicationBean> resultApplications);

    /**
     * May return null for menus without a visible row; the callers here check for that before
     * touching the bar.
     */
    protected abstract UpdateProgressbar getProgressBar(String menuId);

    protected abstract RelativeLayout getRltContinueBtn(String menuId);

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; because each resume creates a new receiver,
        // this always unregisters the latest one.
        unregisterReceiver(progressReceiver);
    }
}
