/*
 * Reacts to push broadcasts. Whenever the app is not reported as backgrounded, any received
 * broadcast first triggers an app-internal "updateMessage" broadcast of SYSTEM type. A
 * notification-opened action then parses the push extra into a PushBean. If the app is
 * backgrounded, it relaunches the app with that bean. Otherwise it opens the target page: a
 * "LOCAL" menu as files under filesDir/www in BaseOpenNativeActivity, anything else by URL in
 * BaseOpenNetViewActivity. Before either page opens, the message is marked read on the server, and
 * a successful response sends the same "updateMessage" broadcast.
 */
package com.zennomex.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zennomex.hrms.activity.DialogThemeActivity;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.PushBean;
import com.zennomex.hrms.bean.PushBeanBiz;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理推送通知被点击后的页面跳转
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    /**
     * Maps menu ids to installed offline-package records; it is empty until a
     * HotpatchDataBaseUtils.queryAll callback replaces the whole map.
     */
    private HashMap<String,ApplicationBean>  mLocalMenuInfor = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.error("JPushReceiver ");
        // This runs for every action this receiver gets, not only opened notifications; setPackage
        // keeps the broadcast inside this app.
        if (!Utils.isApplicationBroughtToBackground(context)){
            Intent intentbroadcast = new Intent();
            intentbroadcast.putExtra("TYPE", Conversation.ConversationType.SYSTEM.getName());
            intentbroadcast.setAction("updateMessage");
            intentbroadcast.setPackage(Utils.getContext().getPackageName());
            context.sendBroadcast(intentbroadcast);
        }

        // Only a tapped notification leads to navigation; other actions stop after the broadcast
        // above.
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            printBundle(intent.getAction(),bundle);
            bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            bundle.getString("cn.jpush.android.ALERT");
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            PushBeanBiz  pushBeanBiz = new PushBeanBiz();
            // A null result from parsing the extra means nothing is opened.
            PushBean pushBean = pushBeanBiz.getBushByString(extra);
            if (pushBean != null){
                // A backgrounded app is restarted through its launcher intent, which carries the
                // bean under BUNDLE_EXTRA/PUSH_BEAN, so that the started activity can handle the
                // navigation.
                if(Utils.isApplicationBroughtToBackground(context) == true){
                    String pkgName = context.getPackageName();
                    Intent intentLauncher = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                    Bundle args = new Bundle();
                    args.putParcelable("PUSH_BEAN", pushBean);
                    intentLauncher.putExtra("BUNDLE_EXTRA", args);
                    context.startActivity(intentLauncher);
                }else {
                    //判断是否有离线包
                    openPage(pushBean,context);
                }
            }
        }
    }

    private void printBundle(String action,Bundle bundle) {
    }

    /**
     * 打开推送的有关页面
     *    1.判断是否为离线包打开
     *    2.判断是否为在线页面打开
     * @param pushBean
     * @param context
     */
    private void openPage(PushBean pushBean,Context context) {
       // Only the exact string "LOCAL" selects the offline path; a null or other menu type goes
       // online.
       if (pushBean.getMenuType() != null && pushBean.getMenuType().equals("LOCAL")){
           doOpenNativePage(pushBean,context);
       }else {
           doOpenOnlinePage(pushBean,context);
       }
    }

    /**
     * 初始化离线包数据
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
     * Looks for menuId/menuLocalPath under filesDir/www; for example, menu "m1" with "index.html"
     * gives filesDir/www/m1/index.html. If that file is missing, it retries with the path recorded
     * in mLocalMenuInfor. A menu with no record retries with a fixed literal path instead.
     */
    private void doOpenNativePage(PushBean pushBean,Context context) {
        initLocalMenuInfor();
        String localFilePath = pushBean.getMenuId() + "/" + pushBean.getMenuLocalPath();
        String menuPath= context.getFilesDir().getPath() + "/www/" + localFilePath;
        boolean fileExist = Utils.isFileExist(menuPath);
        if (!fileExist){
            if (mLocalMenuInfor.get(pushBean.getMenuId()) == null){
                localFilePath = "aaaadsa";
            }else {
                localFilePath = mLocalMenuInfor.get(pushBean.getMenuId()).getMenuLocalPath();
            }
            boolean isInstall = Utils.isFileExist(context.getFilesDir().getPath() + "/www/" + localFilePath);
            // If the fallback file is also missing, an install prompt is shown and the method
            // returns without marking the message read.
            if (!isInstall){
                String content = String.format("您需要安装 %s 这个应用后才能打开该消息",pushBean.getMenuName());
                showDialog(content,context);
                return;
            }
        }
        //服务器设置消息已读
        setMessageRead(pushBean.getMessageLineId());
        String targetUrl = "www/" + localFilePath;
        // Skips opening when BaseOpenNativeActivity already shows this relative "www/..." URL.
        if (!targetUrl.equals(BaseOpenNativeActivity.CURRENT_URL)){
            Intent intent = new Intent(Utils.getContext(),BaseOpenNativeActivity.class);
            intent.putExtra("target_url",targetUrl);
            intent.putExtra("hide_toolbar",pushBean.getIsCoverNavBar());
            intent.putExtra("title",pushBean.getMenuName());
            // target_path is the menu's root directory, not the page file.
            intent.putExtra("target_path",context.getFilesDir().getAbsolutePath().concat("/www/").concat(pushBean.getMenuId()));
            intent.putExtra("PUSHEXTRA",pushBean.getExtras());
            // Starting an activity from a receiver's non-activity context requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    private void doOpenOnlinePage(PushBean pushBean,Context context) {
        // An empty menu resource opens nothing and leaves the message unread.
        if (!StringUtils.isEmpty(pushBean.getMenuResource())){
            //服务器设置消息已读
            setMessageRead(pushBean.getMessageLineId());
            // A null CURRENT_URL counts as a different page, so the page opens.
            if (BaseOpenNetViewActivity.CURRENT_URL == null || !BaseOpenNetViewActivity.CURRENT_URL.equals(pushBean.getMenuResource())){
                Intent intent = new Intent(context,BaseOpenNetViewActivity.class);
                intent.putExtra("target_url",pushBean.getMenuResource());
                intent.putExtra("hide_toolbar",pushBean.getIsCoverNavBar());
                intent.putExtra("title",pushBean.getMenuName());
                intent.putExtra("PUSHEXTRA",pushBean.getExtras());
                intent.putExtra("menu_type",pushBean.getMenuType());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Shows the prompt text through DialogThemeActivity, since a receiver cannot show a dialog
     * itself.
     */
    private void showDialog(String content, Context context) {
        Intent intent = new Intent(context,DialogThemeActivity.class);
        intent.putExtra("content",content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asynchronously posts {"messageLineId": id} with the stored token; a null id sends nothing. A
     * failure is only logged, while a response refreshes listeners by broadcast.
     */
    private void setMessageRead(String messageLineId) {
        if (messageLineId != null){
            try {
                JSONObject data = new JSONObject();
                data.put("messageLineId",messageLineId);
                HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/userMessage/setMessageRead", "POST", SharedPreferenceUtils.getToken(), data.toString());
                OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Appending "" turns a null exception message into text, so Log.e always
                        // receives a string.
                        Log.e("UNREAD RESPINSE",e.getMessage() + "");
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("UNREAD RESPINSE",response);
                        Intent intent = new Intent();
                        intent.putExtra("TYPE", Conversation.ConversationType.SYSTEM.getName());
                        intent.setAction("updateMessage");
                        intent.setPackage(Utils.getContext().getPackageName());
                        Utils.getContext().sendBroadcast(intent);
                    }
                });
            } catch (JSONException e) {
                // If building the JSON fails, the request is never sent.
                e.printStackTrace();
            }
        }
    }
}
