/*
 * Decides how to open an application menu entry and manages the download of its resource package.
 * Entries under maintenance show a maintenance dialog and NATIVE entries only show a toast. ONLINE
 * entries open a web page, and every other type opens a locally installed package or asks
 * DownloadService to fetch it. On each resume the installed packages are reloaded from the
 * database into mLocalMenuInfor, and a receiver for "progress" broadcasts is registered; its
 * callbacks move the progress bar and continue button that subclasses supply per menu id. Download
 * feedback is applied to every entry sharing the same package, as reported by the
 * ApplicationBeanBiz passed to setResultAppList.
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
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.VersionUtils;
import com.zennomex.hrms.view.DialogMaintain;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.hrms.view.UpdateProgressbar;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAppFragment extends BaseFragment implements
        ReceiverListener {
    /**
     * Created on the first download and then reused, so extras from an earlier request (such as
     * MSG) stay set until overwritten; download() relies on doDownLoad having created it.
     */
    private Intent intentDownload;
    /**
     * A new instance is registered on every resume and unregistered on every pause, so the two
     * calls must stay paired.
     */
    private ProgressReveiver progressReceiver;
    /**
     * Installed packages keyed by menu id, filled from the database on resume and extended when a
     * download succeeds; null until the first query result arrives.
     */
    protected HashMap<String, ApplicationBean> mLocalMenuInfor;
    private static final String TAG = "BaseAppFragment";
    /**
     * Taken from setResultAppList and forwarded to DownloadService as an extra with each download
     * request.
     */
    private String resultAppList;
    private ApplicationBeanBiz applicationBeanBiz;

    /**
     * Must be called with a non-null result before a download is confirmed or
     * getAppicationBeanByMenuId runs, since those paths dereference the stored object without
     * checking it.
     */
    protected void setResultAppList(ApplicationBeanBiz result){
        resultAppList = result.getResultAppList();
        this.applicationBeanBiz = result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads installed packages on every resume so a package added or removed while away is
        // seen on the next tap.
        initLocalMenuInfor();
        registerReceiver();
    }

    private void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("progress");
        progressReceiver = new ProgressReveiver(this);
        getActivity().registerReceiver(progressReceiver, intentFilter);
    }

    private void initLocalMenuInfor(){
        HotpatchDataBaseUtils.queryAll(new HotpatchDataBaseUtils.IqueryallCallBack() {

            @Override
            public void success(HashMap<String, ApplicationBean> data) {
                // The whole map is replaced by each query result rather than merged.
                mLocalMenuInfor = null;
                mLocalMenuInfor = data;
            }
        });
    }

    /**
     * Applies the same decision as openOrDownloadPage without opening or downloading anything. It
     * returns true only for ONLINE entries, or for other non-NATIVE types already in
     * mLocalMenuInfor. The installed version is not compared here, so an outdated package still
     * returns true. Maintenance and NATIVE entries show their notice and return false, and a
     * missing package shows a tip dialog naming the menu.
     */
    protected boolean canOpenPage(ApplicationBean applicationBean) {
        boolean canOpen = false;
        // Maintenance is checked first, so an entry under maintenance is blocked whatever its menu
        // type.
        if ("start".equals(applicationBean.getMaintenanceStatus())) {
            new DialogMaintain(getActivity(), R.style.Dialog_No_Border)
                    .setMaintainMsg(applicationBean.getMaintenanceDescribe())
                    .show();
        } else if (applicationBean.getMenuType() != null && applicationBean.getMenuType().equals("NATIVE")) {
            Toast.makeText(getActivity(), "\u656c\u8bf7\u671f\u5f85", Toast.LENGTH_SHORT).show();
        } else if ("ONLINE".equals(applicationBean.getMenuType())) {
            canOpen = true;
        } else {
            if (mLocalMenuInfor != null && mLocalMenuInfor.get(applicationBean.getMenuId()) != null) {
                canOpen = true;
            }else{
                String text = String.format("\u60a8\u9700\u8981\u5b89\u88c5 %s \u8fd9\u4e2a\u5e94\u7528\u540e\u624d\u80fd\u6253\u5f00\u8be5\u6d88\u606f",applicationBean.getMenuName());
                showDialog(text);
            }
        }
        return  canOpen;
    }

    /**
     * Tip dialog with a single button that only dismisses it.
     */
    private void showDialog(String text){
        TipDialog.Builder builder = new TipDialog.Builder(getActivity());
        builder.setTitle("\u63d0\u793a").setContent(text)
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        TipDialog tipDialog = builder.create();
        tipDialog.show();
    }


    /**
     * For packaged entries, VersionUtils.compare(serverVersion, localVersion) returning true opens
     * the installed page; otherwise the download flow starts, as it also does when nothing is
     * installed.
     */
    protected void openOrDownloadPage(final ApplicationBean applicationBean, final UpdateProgressbar progressbar,
                                      final RelativeLayout rltContinue, @Nullable final JSONObject extraInfo) {

        if ("start".equals(applicationBean.getMaintenanceStatus())) {// 正在维护，不能点开，弹出提示框
            new DialogMaintain(getActivity(), R.style.Dialog_No_Border)
                    .setMaintainMsg(applicationBean.getMaintenanceDescribe())
                    .show();
            return;
        }

        if (applicationBean.getMenuType() != null && applicationBean.getMenuType().equals("NATIVE")) {//原生模块
            Toast.makeText(getActivity(), "\u656c\u8bf7\u671f\u5f85", Toast.LENGTH_SHORT).show();
        } else if ("ONLINE".equals(applicationBean.getMenuType())) {//线上模块
            doOpenOnlinePage(applicationBean, extraInfo);
        } else {//混合模块，下载热更新资源包

            String menuVersion = applicationBean.getMenuVersion();
            String menuId = applicationBean.getMenuId();

            // A package absent from mLocalMenuInfor, including while the map is still null, goes
            // straight to the download flow.
            if (mLocalMenuInfor != null && mLocalMenuInfor.get(menuId) != null) {//本地存在
                final String localVersion = mLocalMenuInfor.get(menuId).getMenuVersion();
                if (VersionUtils.compare(menuVersion, localVersion)) {
                    doOpenNativePage(applicationBean, extraInfo);
                } else {
                    doDownLoad(applicationBean, progressbar, rltContinue, extraInfo);
                }
            } else {
                doDownLoad(applicationBean, progressbar, rltContinue, extraInfo);
            }
        }
    }

    /**
     * Subclasses return the continue button for a menu id, or null when that entry has no view; a
     * subclass that returns a progress bar must also return this button for the same id, because
     * dismissProgressBar uses it without a check.
     */
    protected abstract RelativeLayout getRltContinueBtn(String menuId);

    /**
     * Returns the progress bar shown for a menu id, or null when that entry is not on screen;
     * every download callback skips a null bar.
     */
    protected abstract UpdateProgressbar getProgressBar(String menuId);

    //打开线上模块
    protected void doOpenOnlinePage(ApplicationBean applicationBean, @Nullable JSONObject extraInfo) {
        // Entries without a resource URL are ignored silently, and no usage is reported for them.
        if (!StringUtils.isEmpty(applicationBean.getMenuResource())) {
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

    //打开本地模块
    protected void doOpenNativePage(ApplicationBean applicationBean, @Nullable JSONObject extraInfo) {
        // Tries <files>/www/<menuId>/<menuLocalPath> first; for menu id "42" and local path
        // "index.html" that is files/www/42/index.html.
        String path = applicationBean.getMenuId() + "/" + applicationBean.getMenuLocalPath();
        String filepath = getActivity().getFilesDir().getPath() + "/www/" + path;
        boolean isExists = Utils.isFileExist(filepath);

        // When that file is missing, the local path stored in the installed record is tried
        // instead. If that is missing too, the record is dropped from memory and from the
        // database, and nothing opens.
        if (!isExists) {//不存在该文件，可能已经被清除，需要重新下载
            if (mLocalMenuInfor.get(applicationBean.getMenuId()) == null) {
                // With no installed record the path becomes a fixed literal, so the second
                // existence check alone decides the outcome.
                path = "aaaadsa";
            } else {
                path = mLocalMenuInfor.get(applicationBean.getMenuId()).getMenuLocalPath();
            }
            isExists = Utils.isFileExist(getActivity().getFilesDir().getPath() + "/www/" + path);
            if (!isExists) {
                mLocalMenuInfor.remove(applicationBean.getMenuId());
                HotpatchDataBaseUtils.delete(applicationBean);
                return;
            }
        }

        // Opens only while the database still lists the menu; target_url is relative to the files
        // directory, while target_path is the absolute folder of the menu id.
        if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
            menuClickStatistics(applicationBean.getMenuId());
            Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
            intent.putExtra("target_url", "www/" + path);
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("target_path", getActivity().getFilesDir().getAbsolutePath().concat("/www/").concat(applicationBean.getMenuId()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    //模块点击统计
    protected void menuClickStatistics(String id){
        //模块点击统计接口
        try {
            // The organization id query string is added only when a company is known; otherwise
            // the usage endpoint is posted without it.
            String url = "";
            if(applicationBeanBiz!= null && applicationBeanBiz.getCompany() != null){
                String organizationId = applicationBeanBiz.getCompany().getOrganizationId();
                url = "?organizationId="+organizationId;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("menuId", id);
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/application/usage" + url, "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
            // Usage reporting does not affect the caller: errors are ignored and the response is
            // only logged.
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

    /**
     * Acts as a toggle driven by the current view state, and both views must be non-null. A
     * visible progress bar sends MSG 2 and swaps to the continue button. A visible continue button
     * sends MSG 3 and swaps back to the bar. With neither visible, the confirmation dialog decides
     * whether MSG 1 is sent.
     */
    private void doDownLoad(final ApplicationBean applicationBean, UpdateProgressbar progressbar,
                            RelativeLayout rltContinue, @Nullable JSONObject extraInfo) {
        if (!StringUtils.isEmpty(applicationBean.getMenuResource())) {
            if(intentDownload == null){
                intentDownload = new Intent(getActivity(), DownloadService.class);
            }
            intentDownload.putExtra("resultAppList",resultAppList);

            if (progressbar.getVisibility() == View.VISIBLE) {
                intentDownload.putExtra("MSG", 2);
                intentDownload.putExtra("ApplicationBean", applicationBean);
                getActivity().startService(intentDownload);
                progressbar.setVisibility(View.GONE);
                rltContinue.setVisibility(View.VISIBLE);
            } else if(rltContinue.getVisibility() == View.VISIBLE){
                intentDownload.putExtra("MSG", 3);
                intentDownload.putExtra("ApplicationBean", applicationBean);
                getActivity().startService(intentDownload);
                progressbar.setVisibility(View.VISIBLE);
                rltContinue.setVisibility(View.GONE);
            }else{
                showDialog(applicationBean, extraInfo);
            }


        }
    }

    /**
     * Title and button text depend on whether the database already lists this menu (update versus
     * first download), and the remark appears only when the force flag is "Y".
     */
    private void showDialog(final ApplicationBean applicationBean,
                            @Nullable final JSONObject extraInfo) {
        String title = null;
        String positiveText = null;

        String dialogRemark = null;
        if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
            title = "\u53d1\u73b0\u65b0\u7248\u672c";
            positiveText = "\u9a6c\u4e0a\u66f4\u65b0";

            if (applicationBean.getmIsForceUpdate() != null && applicationBean.getmIsForceUpdate().equals("Y")) {
                dialogRemark = "\u63d0\u793a\uff1a\u91cd\u8981\u53d8\u66f4\uff0c\u66f4\u65b0\u540e\u65b9\u53ef\u4f7f\u7528";
            }

        } else {
            title = "\u4e0b\u8f7d\u5e94\u7528";
            positiveText = "\u7acb\u5373\u4e0b\u8f7d";
        }

        TipDialog.Builder builder = new TipDialog.Builder(getActivity());
        builder.setTitle(title).setRemark(dialogRemark)
                .setContent(applicationBean.getMenuVersionDesc())
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(applicationBean);
                    }
                });
        builder.setNegativeButton("\u4ee5\u540e\u518d\u8bf4", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The installed page opens only when the force flag is present and not
                        // "Y"; for example "N" opens it, while null or "Y" just closes the dialog.
                        if (applicationBean.getmIsForceUpdate() != null && !applicationBean.getmIsForceUpdate().equals("Y")) {
                            dialog.dismiss();
                            doOpenNativePage(applicationBean, extraInfo);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
        TipDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Back presses and outside touches are disabled, so one of the two buttons must be chosen.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows the shared-package tip, then starts the service with MSG 1 on the intent that
     * doDownLoad created before showing the dialog.
     */
    private void download(final ApplicationBean applicationBean){
        showOneZipToMulAppTip(applicationBean);
        intentDownload.putExtra("MSG", 1);
        intentDownload.putExtra("ApplicationBean", applicationBean);
        getActivity().startService(intentDownload);
    }

    private void showOneZipToMulAppTip(final ApplicationBean applicationBean){
        ArrayList<ApplicationBean> applicationList = getSameUrlApplications(applicationBean);
        // The tip appears only when two or more entries share the package; it names the first two
        // and adds a suffix when there are three or more.
        if( applicationList.size() > 1 ) {
            ApplicationBean app0 = applicationList.get(0);
            ApplicationBean app1 = applicationList.get(1);
            String contentPre = app0.getMenuName() + "、" + app1.getMenuName();
            if(applicationList.size() > 2){
                contentPre += "等";
            }
            String content = contentPre + "功能共用同一个资源包，将一起更新（不会多消耗流量）";
            TipDialog dialog = new TipDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setContent(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    private ArrayList<ApplicationBean> getSameUrlApplications(ApplicationBean applicationBean){
        return applicationBeanBiz.getSameUrlApplications(applicationBean);
    }

    @Override
    public void dismissProgressBar(String menuId) {
        // Each listener callback applies its change to every entry sharing the downloaded package,
        // so all their tiles move together; without an ApplicationBeanBiz the list is empty and
        // nothing changes.
        ArrayList<ApplicationBean> appList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : appList){
            UpdateProgressbar bar = getProgressBar(applicationBean.getMenuId());
            RelativeLayout rlt = getRltContinueBtn(applicationBean.getMenuId());
            if (bar != null) {
                bar.setVisibility(View.GONE);
                rlt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showProgressBar(String menuId) {
        ArrayList<ApplicationBean> appList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : appList){
            UpdateProgressbar bar = getProgressBar(applicationBean.getMenuId());
            if (bar != null) {
                bar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateProgress(String menuId,int progress) {
        ArrayList<ApplicationBean> appList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : appList){
            UpdateProgressbar bar = getProgressBar(applicationBean.getMenuId());
            RelativeLayout rlt = getRltContinueBtn(applicationBean.getMenuId());
            if (bar != null) {
                // On every progress tick the bar is forced visible and the continue button hidden,
                // so a tile showing the paused state switches back when progress arrives.
                if(bar.getVisibility() != View.VISIBLE){
                    bar.setVisibility(View.VISIBLE);
                }
            }

            if(rlt != null){
                if (rlt.getVisibility() == View.VISIBLE){
                    rlt.setVisibility(View.GONE);
                }
            }

            if (bar != null) {
                bar.setProgress(progress);
            }
        }
    }

    @Override
    public void onSuccess(String menuId) {
        // Marks each sharing entry as installed after its local path is normalised to start with
        // the downloaded menu id. For menu id "42", "index.html" becomes "42/index.html",
        // "42/index.html" is kept, and null becomes "42/null". mLocalMenuInfor must already be
        // loaded.
        ArrayList<ApplicationBean> appList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : appList){
            String path = applicationBean.getMenuLocalPath();
            if (path == null || !path.startsWith(menuId + "/")) {
                path = menuId + "/" + path;
            }
            applicationBean.setMenuLocalPath(path);
            mLocalMenuInfor.put(applicationBean.getMenuId(), applicationBean);
        }
    }

    @Override
    public int setStatusBarColor() {
        return 0;
    }

    @Override
    protected int setContentView() {
        return 0;
    }

    @Override
    public void onDownloadPause(String menuId) {
        ArrayList<ApplicationBean> appList = getSameUrlApplicationsByMenuId(menuId);
        for (ApplicationBean applicationBean : appList){
            UpdateProgressbar bar = getProgressBar(applicationBean.getMenuId());
            RelativeLayout rlt = getRltContinueBtn(applicationBean.getMenuId());

            // The tile switches to the continue button only when both views exist.
            if (bar != null&& rlt != null) {
                bar.setVisibility(View.GONE);
                rlt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFail(String menuId) {
        Toast.makeText(getActivity(),"下载失败，请重新下载",Toast.LENGTH_SHORT).show();
    }

    private ArrayList<ApplicationBean> getSameUrlApplicationsByMenuId(String menuId){
        if(this.applicationBeanBiz != null){
            return this.applicationBeanBiz.getSameUrlApplicationByMenuId(menuId);
        }
        // An empty list makes every download callback a no-op when no ApplicationBeanBiz has been
        // set.
        return new ArrayList<>();
    }

    @Override
    public ApplicationBean getAppicationBeanByMenuId(String menuId) {
        // Linear search for the first exact menu id match; returns null when the list is null, the
        // id is null, or nothing matches.
        ArrayList<ApplicationBean> appList = applicationBeanBiz.getContactAppList();
        if (appList != null && menuId != null) {
            for (int i = 0; i < appList.size(); i++) {
                if (menuId.equals(appList.get(i).getMenuId())) {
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
        // Balances the registration made in onResume.
        getActivity().unregisterReceiver(progressReceiver);
    }
}
