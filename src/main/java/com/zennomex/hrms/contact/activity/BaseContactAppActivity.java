/*
 * Routes contact actions and channel menu entries either to a locally installed web app bundle
 * under the app's files/www folder or to an online page. addContact and contactDetails build a
 * JSON payload carrying an action type (1 for add, 2 for detail), a skipUrl, the menuId and a
 * contact_extra object. They then branch on whether menuType is "LOCAL". doOpenNativePage and
 * doOpenOnlinePage map the action type to one of the bean's contact paths, start the matching
 * viewer activity in a new task, and then back out of this screen. onCreate loads the local menu
 * records into mLocalMenu, which openSubApplication uses as a fallback path when a local file is
 * missing.
 */
package com.zennomex.hrms.contact.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ChannelMenuResultBean;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人应用活动的父类
 */
public class BaseContactAppActivity extends BaseSwipeActivity {

    /**
     * Local menu records from HotpatchDataBaseUtils.queryAll. openSubApplication looks them up by
     * the bean's id. The field stays null until the query's success callback runs, so
     * openSubApplication relies on that query having completed.
     */
    HashMap<String, ApplicationBean> mLocalMenu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map is assigned only inside success, so nothing else in onCreate can depend on it
        // being ready.
        HotpatchDataBaseUtils.queryAll(new HotpatchDataBaseUtils.IqueryallCallBack() {
            @Override
            public void success(HashMap<String, ApplicationBean> data) {
                mLocalMenu = data;
            }
        });
    }

    /**
     * Action type 1 selects the bean's contact add path further down. The caller's object is
     * nested unchanged as contact_extra. If a put throws, the exception is only printed and no
     * page opens.
     */
    protected void addContact(ApplicationBean applicationBean, org.json.JSONObject object) {
        org.json.JSONObject jSONObject = new org.json.JSONObject();
        try {
            jSONObject.put("contact_action_type", 1);
            jSONObject.put("skipUrl", "contactAdd");
            jSONObject.put("menuId", applicationBean.getMenuId());
            jSONObject.put("contact_extra", object);
            // The literal is compared first, so a null menuType falls through to the online branch
            // instead of throwing.
            if ("LOCAL".equals(applicationBean.getMenuType())) {
                doOpenNativePage(applicationBean, jSONObject);
            } else {
                doOpenOnlinePage(applicationBean, jSONObject);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action type 2 selects the detail path. The contact id is wrapped in a nested object of the
     * form {"contactId": id}, so the receiving page reads it from contact_extra.
     */
    protected void contactDetails(ApplicationBean applicationBean, String contactId) {
        //显示具体某个联系人的信息
        org.json.JSONObject jSONObject = new org.json.JSONObject();
        try {
            jSONObject.put("contact_action_type", 2);
            jSONObject.put("skipUrl", "contactDetail");
            jSONObject.put("menuId", applicationBean.getMenuId());
            org.json.JSONObject contactExtra = new org.json.JSONObject();
            contactExtra.put("contactId", contactId);
            jSONObject.put("contact_extra", contactExtra);
            if ("LOCAL".equals(applicationBean.getMenuType())) {
                doOpenNativePage(applicationBean, jSONObject);
            } else {
                doOpenOnlinePage(applicationBean, jSONObject);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    protected void doOpenNativePage(ApplicationBean applicationBean, JSONObject extra) { // 打开本地应用
        //extra是联系人过来的参数

        //确定打开的是联系人主页、新增页还是详情页
        String domainPath = null;
        // A payload without contact_action_type defaults to 3, which opens the app's contact main
        // page.
        int actionType = extra.optInt("contact_action_type", 3);
        if (actionType == 3) {
            domainPath = applicationBean.getContactMainPath();
        } else if (actionType == 1) {
            domainPath = applicationBean.getContactAddPath();
        } else if (actionType == 2) {
            domainPath = applicationBean.getContactDetailPath();
        }

        // Example: menuId "m1" with detail path "detail.html" gives url "m1/detail.html". The
        // existence check then looks at <filesDir>/www/m1/detail.html, and target_url becomes
        // "www/m1/detail.html".
        String url = applicationBean.getMenuId() + "/" + domainPath;
        //本地应用url加上前缀，打开本地管理的应用
        String localUrl = getFilesDir().getPath() + "/www/" + url;

        //查看本地有没有这个文件
        boolean fileExists = Utils.isFileExist(localUrl);
        // A missing file means the app bundle is not installed, so the user is told which app to
        // install instead of being sent to a blank page.
        if (!fileExists) //本地是否存在这个文件
        {
            String text = String.format("您需要安装 %s 这个应用后才能打开该消息", applicationBean.getMenuName());
            showDialog(text);
        } else {
            //判断菜单是否存在
            if (HotpatchDataBaseUtils.isMenuExist(applicationBean)) {
                Intent intent = new Intent(this, BaseOpenNativeActivity.class);
                intent.putExtra("target_url", "www/" + url);
                intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
                intent.putExtra("contact_extra", extra.toString());
                intent.putExtra("title", applicationBean.getMenuName());
                // target_path is the app's root folder, without the page path, while target_url
                // points at the page itself.
                intent.putExtra("target_path", getFilesDir().getAbsolutePath().concat("/www/").concat(applicationBean.getMenuId()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The new page has already been started, so this activity steps back out and does
                // not stay underneath it.
                onBackPressed();
            }
        }


    }

    /**
     * Unlike the native path, the chosen contact path is used directly as the URL. If it is empty,
     * nothing opens. The order of the action type checks does not matter, because each value
     * matches only one branch.
     */
    protected void doOpenOnlinePage(final ApplicationBean applicationBean, @Nullable JSONObject extra) { //打开在线应用

        String url = null;

        int actionType = extra.optInt("contact_action_type", 3);
        if (actionType == 3) {
            url = applicationBean.getContactMainPath();
        } else if (actionType == 2) {
            url = applicationBean.getContactDetailPath();
        } else if (actionType == 1) {
            url = applicationBean.getContactAddPath();
        }
        if (!StringUtils.isEmpty(url)) { //地址不为空

            try {
                // This writes into the caller's object. When the call comes from addContact or
                // contactDetails, menuId is already there and is overwritten with the same value.
                extra.put("menuId", applicationBean.getMenuId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            /**
             * 跳转到BaseOpenNetViewActivity
             */
            Intent intent = new Intent(this, BaseOpenNetViewActivity.class);
            intent.putExtra("target_url", url);
            intent.putExtra("hide_toolbar", applicationBean.getIsCoverNavBar());
            intent.putExtra("title", applicationBean.getMenuName());
            intent.putExtra("menu_type", applicationBean.getMenuType());
            intent.putExtra("contact_extra", extra.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            onBackPressed();
        }
    }

    /**
     * The tip dialog has only a confirm button, and that button just dismisses the dialog.
     */
    private void showDialog(String text) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setTitle("提示")
                .setContent(text)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        TipDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Opens a channel menu entry from the given context. Local entries resolve to a file under
     * www, and other entries resolve to menuResource. Both kinds skip the launch when the target
     * page is already the one recorded as current. Unlike the contact routes, no contact_extra is
     * sent and this activity is not backed out of.
     */
    protected void openSubApplication(ChannelMenuResultBean.ChannelMenuBean.ButtonBean.ApplicationDataBean bean, Context context) {
        if (bean.getMenuType() != null && bean.getMenuType().equals("LOCAL")) // 本地应用
        {
            // The primary local path is the entry id followed by its menuLocalPath, for example
            // "42/index.html".
            String url = bean.getId() + "/" + bean.getMenuLocalPath();
            String localUrl = context.getFilesDir().getPath() + "/www/" + url;
            //查看本地有没有这个文件
            boolean fileExists = Utils.isFileExist(localUrl);
            if (!fileExists) {
                //本地文件不存在时，改用本地菜单记录中的路径
                if (mLocalMenu.get(bean.getId()) == null) {
                    url = "aaaadsa";
                } else {
                    // The fallback record's menuLocalPath is used as-is under www, with no id
                    // prefix. A record path of "42/home.html" is therefore checked at
                    // <filesDir>/www/42/home.html.
                    url = mLocalMenu.get(bean.getId()).getMenuLocalPath();
                }

                // The second existence check decides the outcome. If the fallback file is missing
                // too, the install prompt is shown and nothing opens.
                if (!Utils.isFileExist(context.getFilesDir().getPath() + "/www/" + url)) {
                    String text = String.format("您需要安装 %s 这个应用后才能打开该消息", bean.getMenuName());
                    showDialog(text);
                    return;
                }

            }

            // CURRENT_URL is compared in the same "www/..." form that is passed as target_url.
            String targetUrl = "www/" + url;
            //避免重复打开当前已显示的页面
            if (!targetUrl.equals(BaseOpenNativeActivity.CURRENT_URL)) {
                //打开对应的activity
                Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
                intent.putExtra("target_url", targetUrl);
                intent.putExtra("hide_toolbar", bean.getIsCoverNavBar());
                intent.putExtra("title", bean.getMenuName());
                // As in doOpenNativePage, target_path is the app's root folder, here built from
                // the entry id.
                intent.putExtra("target_path", context.getFilesDir().getAbsolutePath().concat("/www/").concat(bean.getId()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else //在线应用
        {
            // A null CURRENT_URL means no online page is recorded as showing, so the entry opens.
            // An empty menuResource never opens anything.
            if (!StringUtils.isEmpty(bean.getMenuResource())&& (BaseOpenNetViewActivity.CURRENT_URL == null || !BaseOpenNetViewActivity.CURRENT_URL.equals(bean.getMenuResource()))) {
                Intent intent = new Intent(context, BaseOpenNetViewActivity.class);
                intent.putExtra("target_url", bean.getMenuResource());
                intent.putExtra("hide_toolbar", bean.getIsCoverNavBar());
                intent.putExtra("title", bean.getMenuName());
                intent.putExtra("menu_type", bean.getMenuType());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
