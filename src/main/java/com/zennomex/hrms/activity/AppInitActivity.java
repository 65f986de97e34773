/*
 * Drives the first-run download of the app's default local modules, with a ring showing overall
 * progress. onCreate registers a receiver for "progress" broadcasts and posts the device type to
 * the update endpoint. The reply is parsed into the organisation's app list and filtered into a
 * queue of packages still to fetch. Up to eight downloads start at once, and each one that
 * finishes launches the next from the queue. Progress, success, pause and fail callbacks from the
 * receiver update a per-menu map of finished sizes that feeds the ring. Once every target has
 * reported, the activity closes with result 2; a request or JSON error closes it with result 3.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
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
import com.zennomex.hrms.utils.cache.ACache;
import com.zennomex.hrms.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:APP初始化
 */

public class AppInitActivity extends BaseSwipeActivity implements ReceiverListener {

    /**
     * Shown once every queued download has reported, or straight away when nothing needs
     * downloading.
     */
    private ImageView imgComplete;
    private RoundProgressBar roundProgressBar;
    /**
     * Queue of packages not yet handed to DownloadService. Entries are removed as soon as they are
     * started, so its size is the number still waiting.
     */
    private ArrayList<ApplicationBean> downApplist = new ArrayList();
    private ApplicationBeanBiz applicationBeanBiz;
    private Intent intentDownload;
    private String token;
    private ProgressReveiver progressReceiver;
    /**
     * Sum of the sizes of all queued packages, in the units of Utils.getSizeFromKB. It is the
     * denominator of the progress ratio.
     */
    private float totalSize = 0;
    private int finishDownloadNum = 0;
    /**
     * Fixed by getDownloadList before any download starts. It is compared with finishDownloadNum
     * to decide when the whole run is over.
     */
    private int targetDownloadNum;
    /**
     * Finished size per menuId. Putting a value again replaces the old one, so repeated progress
     * events for one menu are not added twice.
     */
    private Map<String, Float> finishMap = new ArrayMap();
    private ArrayList<ApplicationBean> defaultDownloadList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_init);
        // Registered before the request is sent so that no "progress" broadcast is missed. It is
        // unregistered in onDestroy.
        registerReceiver();
        token = SharedPreferenceUtils.getToken();
        initView();
        initData();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("progress");
        progressReceiver = new ProgressReveiver(this);
        registerReceiver(progressReceiver, intentFilter);
    }

    private void initView() {
        imgComplete = (ImageView) findViewById(R.id.img_complete);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.rpb_progress);
        roundProgressBar.setRoundWidth(Utils.dp2px(14));//圆环的宽度
        roundProgressBar.setTextSize(Utils.dp2px(30)); //文字大小
        roundProgressBar.setTextColor(0xff2f96f0); //文字颜色
        roundProgressBar.setCricleColor(0xffefefef); //底部颜色
        roundProgressBar.setCricleProgressColor(0xfff99d32); //圆弧颜色
        roundProgressBar.setProgress(0);
    }

    /**
     * Sends the device type from resources as JSON. On success the response is parsed, the queue
     * is built and downloads start, in that order, because each step reads state set by the one
     * before it.
     */
    private void initData() {
        JSONObject object = new JSONObject();
        try {
            object.put("appEquipment", Utils.getString(R.string.AppEquipment));
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/appUpdateSceForOneToMany"
                    , "POST", token, object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    setResult(3);
                    finish();
                }

                @Override
                public void onResponse(String response) {
                    doResponse(response);
                    if (isFinishing()) {
                        return;
                    }
                    getDownloadList();
                    doDownload();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            setResult(3);
            finish();
        }
    }

    /**
     * 处理应用
     *
     * @param result
     */
    private void doResponse(String result) {
        try {
            JSONObject jb = new JSONObject(result);
            String appVersion = jb.getString("appVersion");
            String minVersion = jb.getString("minVersion");
            String appVersionInfo = jb.optString("appVersionInfo");
            String appResource = jb.getString("appResource");
            JSONArray ja = jb.getJSONArray("menuInfo");
            ApplicationBeanBiz appBiz = null;
            for (int i = 0; i < ja.length(); i++) {
                appBiz = new ApplicationBeanBiz();
                ja.getJSONObject(i).put("appVersion", appVersion);
                ja.getJSONObject(i).put("minVersion", minVersion);
                ja.getJSONObject(i).put("appVersionInfo", appVersionInfo);
                ja.getJSONObject(i).put("appResource", appResource);
                String orgString = ja.getString(i);
                appBiz.pareJson(orgString);
                if ("Y".equals(appBiz.getCompany().getIsMasterOrganization())) {
                    applicationBeanBiz = appBiz;
                    ACache.get(this).put("APPLIST_CACHE"
                            , applicationBeanBiz.getResultAppList());
                    break;
                }
            }
            if (applicationBeanBiz == null) {
                applicationBeanBiz = appBiz;
            }
            // The raw response is stored only when every JSON step succeeded.
            SharedPreferenceUtils.setOrgAppList(result);
        } catch (JSONException e) {
            e.printStackTrace();
            setResult(3);
            finish();
        }
        if (applicationBeanBiz == null) {
            applicationBeanBiz = new ApplicationBeanBiz();
        }
        defaultDownloadList = applicationBeanBiz.getDefaultDownloadAppList();
    }

    /**
     * Keeps only entries whose menuType is "LOCAL". Entries that share a menuResource are queued
     * once, because isExist checks the queue itself. Duplicates are later resolved through
     * getSameUrlAppListByMenuId.
     */
    private void getDownloadList() {
        downApplist.clear();
        for (int i = 0; i < defaultDownloadList.size(); i++) {
            if ("LOCAL".equals(defaultDownloadList.get(i).getMenuType())) {
                // A missing size or "0KB" becomes "8000KB" so that the package still adds weight
                // to totalSize and to the ring.
                if (StringUtils.isEmpty(defaultDownloadList.get(i).getFileSize())
                        || "0KB".equals(defaultDownloadList.get(i).getFileSize())) {
                    defaultDownloadList.get(i).setFileSize("8000" + "KB");
                }
                if (!isExist(defaultDownloadList.get(i).getMenuResource())) {
                    downApplist.add(defaultDownloadList.get(i));
                    totalSize += Utils.getSizeFromKB(defaultDownloadList.get(i).getFileSize());
                }
            }
        }
        targetDownloadNum = downApplist.size();
    }

    /**
     * Looks only in downApplist, not in what is installed, so it only detects a resource already
     * queued in this pass. A null menuResource is never treated as existing.
     */
    private boolean isExist(String menuResource) {
        boolean isExist = false;
        for (ApplicationBean app : downApplist) {
            if (menuResource != null && menuResource.equals(app.getMenuResource())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    private void doDownload() {

        // With nothing to download, the activity marks initialisation done and closes with result
        // 2 after one second. The loops below then do nothing.
        if (downApplist.size() == 0) {
            imgComplete.setVisibility(View.VISIBLE);
            SharedPreferenceUtils.setIsInitAPPS(true);
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(2);
                    finish();
                }
            }, 1000);
        }
        LogUtils.e(AppInitActivity.class.getName(), "download number:" + downApplist.size());
        int startCount;
        // Starts at most eight downloads. For example, with 11 queued, 8 start and 3 stay in
        // downApplist. isTaskFinish starts those later, one for each download that reports back.
        if (downApplist.size() > 8) {
            startCount = 8;
        } else {
            startCount = downApplist.size();
        }
        for (int j = 0; j < startCount; j++) {
            download(downApplist.get(j));
        }
        // Removes from the head of the queue the same number of entries that were just started.
        for (int j = 0; j < startCount; j++) {
            downApplist.remove(0);
        }
    }

    /**
     * Reuses one Intent and overwrites its extras on every call. MSG 1 is the command passed to
     * DownloadService along with the bean.
     */
    private void download(ApplicationBean application) {
        if (intentDownload == null) {
            intentDownload = new Intent(AppInitActivity.this, DownloadService.class);
        }
        intentDownload.putExtra("MSG", 1);
        intentDownload.putExtra("ApplicationBean", application);
        startService(intentDownload);

    }

    @Override
    public void showProgressBar(String menuId) {
    }

    @Override
    public void dismissProgressBar(String menuId) {

    }

    @Override
    public void updateProgress(String menuId, int progress) {
        ApplicationBean app = getAppicationBeanByMenuId(menuId);
        // Turns a percentage into finished size. For example, an 8000KB package at 50% gives half
        // of getSizeFromKB("8000KB").
        float finishSize = (float) (Utils.getSizeFromKB(app.getFileSize()) * progress * 1.0) / 100;
        finishMap.put(menuId, finishSize);

        setProgressBar();
    }

    /**
     * Every bean sharing this menu's resource gets its local path prefixed with the menuId, and
     * the database is updated to match. The downloaded menu then counts as fully done.
     */
    @Override
    public void onSuccess(String menuId) {

        ArrayList<ApplicationBean> apps = getSameUrlAppListByMenuId(menuId);
        for (ApplicationBean app : apps) {
            String path = menuId + "/" + app.getMenuLocalPath();
            app.setMenuLocalPath(path);
            HotpatchDataBaseUtils.update(app, path);
        }
        ApplicationBean app = getAppicationBeanByMenuId(menuId);
        float finishSize = (float) (Utils.getSizeFromKB(app.getFileSize()) * 100 * 1.0) / 100;
        finishMap.put(menuId, finishSize);

        setProgressBar();
        finishDownloadNum++;
        isTaskFinish();
    }

    /**
     * A pause is handled like completion. Full size is recorded and the download counts as
     * finished, so the run can still end.
     */
    @Override
    public void onDownloadPause(String menuId) {

        ApplicationBean app = getAppicationBeanByMenuId(menuId);
        float finishSize = (float) (Utils.getSizeFromKB(app.getFileSize()) * 100 * 1.0) / 100;
        finishMap.put(menuId, finishSize);

        setProgressBar();
        finishDownloadNum++;
        isTaskFinish();
    }

    /**
     * A failure also counts as finished at full size. The run therefore ends even when packages
     * fail, and the ring still reaches its end.
     */
    @Override
    public void onFail(String menuId) {
        ApplicationBean app = getAppicationBeanByMenuId(menuId);
        float finishSize = (float) (Utils.getSizeFromKB(app.getFileSize()) * 100 * 1.0) / 100;
        finishMap.put(menuId, finishSize);

        setProgressBar();
        finishDownloadNum++;
        isTaskFinish();
    }

    /**
     * When the finished count reaches the target, the ring is set to 1000, the complete image is
     * shown, the init flag is saved and the activity closes with result 2 after one second.
     * Otherwise the next queued download starts, which keeps up to eight running.
     */
    private void isTaskFinish() {
        if (finishDownloadNum >= targetDownloadNum) {

            roundProgressBar.setProgress(1000);
            roundProgressBar.setTextSize(1);
            imgComplete.setVisibility(View.VISIBLE);
            SharedPreferenceUtils.setIsInitAPPS(true);
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(2);
                    finish();
                }
            }, 1000);

        } else if(downApplist.size()>0) {
            LogUtils.e(AppInitActivity.class.getName(), "start new download");
            download(downApplist.get(0));
            downApplist.remove(0);
        }
    }


    /**
     * Progress is in tenths of a percent. For example, with totalSize 16000 and 4000 finished,
     * 1000*4000/16000 = 250, which shows "25%". It is capped at 990 (99%), so only isTaskFinish
     * sets the full 1000.
     */
    private void setProgressBar() {
        Set<String> sets = finishMap.keySet();
        Iterator it = sets.iterator();
        float finishSize = 0;
        while (it.hasNext()) {
            String key = (String) it.next();
            float size = finishMap.get(key);
            finishSize += size;
        }
        int progress = (int) (1000 * finishSize / (totalSize));
        if (progress >= 990) {
            progress = 990;
        }
        roundProgressBar.setCenterText((progress / 10) + "%");
        roundProgressBar.setProgress(progress);
    }


    /**
     * Returns every entry in defaultDownloadList with the same menuResource as the given menu,
     * including that menu itself. It returns an empty list when the menuId is unknown or its
     * resource is null.
     */
    public ArrayList<ApplicationBean> getSameUrlAppListByMenuId(String menuId) {
        ApplicationBean application = getAppicationBeanByMenuId(menuId);
        ArrayList<ApplicationBean> list = new ArrayList<>();
        if (application != null) {
            String menuResource = application.getMenuResource();
            for (ApplicationBean temp : defaultDownloadList) {
                if (menuResource != null && menuResource.equals(temp.getMenuResource())) {
                    list.add(temp);
                }
            }
        }
        return list;
    }

    /**
     * Linear scan that keeps the last match rather than the first. It returns null for an unknown
     * or null menuId.
     */
    @Override
    public ApplicationBean getAppicationBeanByMenuId(String menuId) {
        ApplicationBean application = null;
        for (int i = 0; i < defaultDownloadList.size(); i++) {
            if (menuId != null && menuId.equals(defaultDownloadList.get(i).getMenuId())) {
                application = defaultDownloadList.get(i);
            }
        }
        return application;
    }

    /**
     * Back is ignored, so the user cannot leave while initialisation is in progress.
     */
    @Override
    public void onBackPressed() {
        // 取消按键事件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(progressReceiver);
    }
}
