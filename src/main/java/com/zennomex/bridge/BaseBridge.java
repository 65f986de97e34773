/*
 * Dispatches JavaScript bridge actions by name to native work: returning session and organization
 * data, opening contact, user-detail, scanner and web pages, saving frequent contacts, sharing
 * rich messages, and changing the hosting activity. Actions that finish at once reply through the
 * IBridge passed to execute. Actions that launch another screen keep that bridge in gBridge and
 * reply later from onActivityResult or onPermissionResult. The scanner path runs
 * startZXingScanner, which either launches the capture screen with request code 61 or asks for
 * camera permission with code 44, whose grant re-enters startZXingScanner. A result with request
 * and result codes both 2 is read as a contact selection list.
 */
package com.zennomex.bridge;

import com.zennomex.hrms.BuildConfig;
import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.base.BaseCordovaActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.bridge.HandJSBridge;
import com.zennomex.hrms.bridge.IBridge;
import com.zennomex.hrms.contact2.activity.Contact2Activity;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.fragment.MulApplicationFragment;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseBridge extends HandJSBridge {
    private static final String TAG = "BaseBridge";
    private static final String ACTION_BASE_INFO = "getBaseInfo";
    private static final String ACTION_EMP_DETAIL = "empDetail";
    private static final String ACTION_CLOSE = "close";
    private static final String ACTION_SAVE_OFTEN_CONTACT = "saveContact";
    private static final String ACTION_LOGOUT = "logout";
    private static final String ACTION_OPEN_HMAP_CONTACT = "openHmapContact";
    private static final String ACTION_USER_DETAIL = "userDetail";
    private static final String ACTION_ENABLE_PHYSICAL_BACK = "enablePhysicalBack";
    private static final String ACTION_APP_INFO = "getAppInfo";
    private static final String ACTION_UPDATE_TITLE = "updateTitle";
    public static final String ACTION_SHARE = "shareRichMessage";
    public static final String ACTION_SHARE_CHILD_APP = "richMsgOpenByChildApp";
    private static final String ACTION_OPEN_ONLINE_PAGE = "openOnlinePage";
    private static final String ACTION_SCANNER = "scanner";
    /**
     * Scanner arguments, kept so startZXingScanner can still read headerTitle when it runs again
     * after the camera permission is granted.
     */
    JSONObject gArgs;
    /**
     * Bridge waiting for a deferred reply from onActivityResult or onPermissionResult. Each
     * scanner or openHmapContact call overwrites it, so only the latest pending request gets an
     * answer.
     */
    private IBridge gBridge;

    @Override
    public void execute(String action, JSONObject args, IBridge bridge) {
        LogUtils.e("ACTION_ENABLE_BACK", action + "----");
        super.execute(action, args, bridge);
        if (ACTION_BASE_INFO.equals(action)) {//基础信息
            // Reply shape, for example
            // {"appVersion":..,"baseUrl":..,"token":..,"userId":..,"userName":..,"companyName":..,"organizationId":..,"organizationName":..},
            // with optional keys added below.
            JSONObject object = new JSONObject();
            try {
                object.put("appVersion", DeviceUtil.getAppVersion());
                object.put("baseUrl", BuildConfig.BASEURL);
                object.put("token", SharedPreferenceUtils.getToken());
                object.put("userId", SharedPreferenceUtils.getSavedUserAcount());//工号
                object.put("userName", SharedPreferenceUtils.getSaveUserName());//用户名
                // companyName and organizationName both take CURRENT_ORG_NAME, so the two keys
                // always carry the same value.
                object.put("companyName", MulApplicationFragment.CURRENT_ORG_NAME);//company
                object.put("organizationId", MulApplicationFragment.CURRENT_ORG_ID);//organizationId
                object.put("organizationName", MulApplicationFragment.CURRENT_ORG_NAME);//organizationName
                // When there are no push extras the pushextras key is left out rather than set to
                // null.
                if (getExtras() != null) {
                    object.put("pushextras", getExtras());//推送消息
                }
                //获取联络人
                makeContactExtra(object);

                //获取本地登录数据
                JSONObject loginobject = SharedPreferenceUtils.getLoginExtra();
                // With no stored login data the LOGINEXTRA key is left out and the case is only
                // logged.
                if (loginobject != null) {
                    object.put("LOGINEXTRA", loginobject);//登录数据
                } else {
                    LogUtils.e("LOGINEXTRA", "extra is null");
                }

                LogUtils.e(TAG, object.toString() + "--");
                bridge.success(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (ACTION_EMP_DETAIL.equals(action)) {//联系人详情
            empDetail(args);
        } else if (ACTION_CLOSE.equals(action)) {
            close();
        } else if (ACTION_SAVE_OFTEN_CONTACT.equals(action)) {
            saveOftenContact(args);
        } else if (ACTION_LOGOUT.equals(action)) {
            logout();
        } else if (ACTION_OPEN_HMAP_CONTACT.equals(action)) {
            // The bridge is stored first so that the error path inside openHmapContact and the
            // later contact result can both reply to it.
            gBridge = bridge;
            openHmapContact(args);
        } else if (ACTION_USER_DETAIL.equals(action)) {
            userDetail(args);
        } else if (ACTION_ENABLE_PHYSICAL_BACK.equals(action)) {
            enablePhysicalBack(args);
        } else if (ACTION_APP_INFO.equals(action)) {
            JSONObject object = new JSONObject();
            try {
                object.put("appVersion", DeviceUtil.getAppVersion());
                bridge.success(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (ACTION_UPDATE_TITLE.equals(action)) {
            updateTitle(args);
        } else if (ACTION_SHARE.equals(action)) {
            shareRichMessage(args, bridge);
        } else if (ACTION_SHARE_CHILD_APP.equals(action)) {
            shareRichMsgToChildApp(args, bridge);
        } else if (ACTION_OPEN_ONLINE_PAGE.equals(action)) {
            openOnlinePage(args, bridge);
        } else if (ACTION_SCANNER.equals(action)) {
            scanner(args, bridge);//发票扫描
        } else {
            // Any action name not matched above is answered with the error "wrong action".
            bridge.error("wrong action");
        }

    }

    /**
     * 扫描，使用 CaptureActivity 扫码
     *
     * @param args headerTitle 扫描页提示文字
     */
    private void scanner(JSONObject args, IBridge bridge) {
        gBridge = bridge;
        // Both values are stored before the permission check because the check may defer the
        // actual launch to onPermissionResult.
        gArgs = args;
        startZXingScanner();
    }

    /**
     * 打开导航联系人
     *
     * @param args 参数，orgId 组织id , defaultMembers 默认选中人的accountNumber，支持多个, maxNum 最大选择数量
     */
    private void openHmapContact(JSONObject args) {
        try {
            // getString throws when orgId is absent, which leads to the error "orgId can't be
            // null!" and no picker is opened.
            String orgId = args.getString("orgId");
            JSONArray array = args.optJSONArray("defaultMembers");
            ArrayList<String> defaultList = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Each element is stored as text, so defaultMembers [1001,"a7"] becomes the
                    // list "1001","a7".
                    defaultList.add(array.get(i).toString());
                }
            }
            // Falls back to 500 when maxNum is missing.
            int maxNum = args.optInt("maxNum", 500);//最大选择数量
            Contact2Activity.startActivityForResult(getActivity(), orgId, defaultList, maxNum);
        } catch (JSONException e) {
            e.printStackTrace();
            gBridge.error("orgId can't be null!");
        }
    }


    private void startZXingScanner() {
        // Launches only when the camera permission is already granted. Otherwise it asks for it,
        // and onPermissionResult calls this method again on a grant.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
            intentScan.addCategory("android.intent.category.DEFAULT");
            intentScan.setComponent(new ComponentName(getActivity(), CaptureActivity.class));
            intentScan.putExtra("SCAN_CAMERA_ID", false);
            //是否显示切换摄像头按钮
            intentScan.putExtra("SHOW_FLIP_CAMERA_BUTTON", false);
            // The prompt text comes from headerTitle, with a built-in text used when the key is
            // absent.
            intentScan.putExtra("PROMPT_MESSAGE", gArgs.optString("headerTitle", "\u53d1\u7968\u626b\u63cf"));
            // Request code 61 is the value onActivityResult checks to recognize a scan result.
            getActivity().startActivityForResult(intentScan, 61);
        } else {
            // Request code 44 is the value onPermissionResult checks before retrying the scan.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 44);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 61) {

            if (resultCode == Activity.RESULT_OK) {
                String qr_result = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");
                LogUtils.error("onActivityResult: scan qr code string=" + qr_result);
                if (gBridge != null) {
                    JSONObject out = new JSONObject();
                    try {
                        // An empty scan result is thrown as a JSONException so it shares the error
                        // path below. The page then gets an error made of a fixed prefix, a colon
                        // and this message.
                        if (TextUtils.isEmpty(qr_result)) {
                            throw new JSONException("\u4e8c\u7ef4\u7801\u4e3a\u7a7a");
                        }
                        // Success payload is {"msg":"<scanned text>"}.
                        out.put("msg", qr_result);
                        gBridge.success(out.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        gBridge.error("\u6570\u636e\u9519\u8bef:" + e.getMessage());
                    }

                }
            } else {
                // Any result other than RESULT_OK, such as backing out of the scanner, is reported
                // as a cancel, not an error.
                gBridge.cancel("\u7528\u6237\u53d6\u6d88");
            }
        } else if (requestCode == 2 && resultCode == 2) {
            // A null intent under these codes is treated as the user leaving the picker.
            if (intent == null) {
                gBridge.cancel("user cancel");
            } else {
                //统一联系人返回值
                String staffInfoStr = intent.getStringExtra("staffInfos");
                try {
                    // staffInfos must hold a JSON array. With three staff entries the reply is
                    // {"rows":[...],"success":true,"total":3}, and text that is not an array gives
                    // "wrong result".
                    JSONArray array = new JSONArray(staffInfoStr);
                    JSONObject object = new JSONObject();
                    object.put("rows", array);
                    object.put("success", true);
                    object.put("total", array.length());
                    gBridge.success(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    gBridge.error("wrong result");
                }

            }
        }
    }

    @Override
    protected void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionResult(requestCode, permissions, grantResults);
        if (requestCode == 44) {
            // Counts as granted only when exactly one result came back and it is a grant, which
            // matches the single CAMERA permission requested.
            if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // The permission check inside now passes, so the capture screen launches using the
                // stored gArgs.
                startZXingScanner();
            } else {
                Toast.makeText(getActivity(), "\u4e3a\u4fdd\u8bc1\u626b\u7801\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5230\u8bbe\u7f6e->\u5e94\u7528\u4e2d\u6388\u4e88\u6b64\u5e94\u7528\u76f8\u673a\u6743\u9650", Toast.LENGTH_LONG).show();
                // A denial shows a long toast and also reports "permission denied" to the waiting
                // page.
                gBridge.error("permission denied");
            }
        }
    }

    //联络人action
    private void makeContactExtra(JSONObject object) throws JSONException {
        //获取联络人数据
        JSONObject contactExtras = getContactExtras();
        if (getContactExtras() != null) {
            // get, unlike opt, throws when skipUrl or menuId is missing, so both keys are required
            // whenever contact extras exist.
            object.put("skipUrl", contactExtras.get("skipUrl"));//快速入口skipUrl
            object.put("menuId", contactExtras.get("menuId"));//菜单id
            // contact_action_type picks the key for contact_extra: a missing value defaults to 3,
            // which gives contactList; 1 gives contactAdd and 2 gives contactDetail. Any other
            // value adds neither key.
            int action = contactExtras.optInt("contact_action_type", 3);
            if (action == 3) {//联系人列表
                object.put("contactList", contactExtras.opt("contact_extra"));
            } else if (action == 1) {//联系人添加
                object.put("contactAdd", contactExtras.opt("contact_extra"));
            } else if (action == 2) {//常用联系人详情
                object.put("contactDetail", contactExtras.opt("contact_extra"));
            }
        }
    }

    /**
     * 联系人详情
     *
     * @param args empCode 员工编码
     */
    private void empDetail(JSONObject args) {
        try {
            // A missing empCode is only printed, and no screen opens.
            String empCode = args.getString("empCode");
            LogUtils.e("EMPCODE", empCode);
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            // Differs from userDetail only by this extra "key" entry, passed with the same
            // user_id.
            intent.putExtra("key", "key");
            intent.putExtra("user_id", empCode);
            getActivity().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void userDetail(JSONObject args) {
        try {
            // userId is required, and a missing value is only printed.
            String userId = args.getString("userId");
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("user_id", userId);
            getActivity().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void enablePhysicalBack(JSONObject args) {
        try {
            // org.json's getBoolean also accepts the strings "true" and "false". Catching
            // Exception also covers a host activity that is not a BaseCordovaActivity.
            boolean enable = args.getBoolean("enable");
            if (getActivity() != null) {
                ((BaseCordovaActivity) getActivity()).setEnablePhysicalBack(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void close() {
        // Finishes the whole hosting activity, not only the web content.
        getActivity().finish();
    }

    private void logout() {
        LoginActivity.logout(getActivity());
    }

    /**
     * 添加常用联系人
     *
     * @param args contactId 联系人id menuId 菜单id name 姓名 sex 性别
     */
    private void saveOftenContact(JSONObject args) {
        // contactId, menuId and name are required, and a missing one aborts the save. sex is
        // optional and becomes an empty string when absent.
        try {
            String contactId = args.getString("contactId");
            String menuId = args.getString("menuId");
            String name = args.getString("name");
            String sex = args.optString("sex");
            TopContactBean topContactBean = new TopContactBean();
            // contactId is stored as the contact's account number.
            topContactBean.setAccountNumber(contactId);
            topContactBean.setTargetName(name);
            topContactBean.setGender(sex);
            topContactBean.setMenuId(menuId);
            ContactDataBaseUtils.replace(topContactBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateTitle(JSONObject args) {
        try {
            final String title = args.getString("title");
            if (getActivity() != null) {
                // The title change is posted to the UI thread, because views may only be changed
                // there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseCordovaActivity) getActivity()).setTitle(title);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享富文本消息到聊天
     *
     * @param args title 标题	content 内容	url    链接	imgUrl 图片路径
     *             isCoverNavBar 是否覆盖标题栏，默认N
     */
    private void shareRichMessage(JSONObject args, IBridge iBridge) {
        try {
            // isCoverNavBar defaults to "N" here.
            String isCoverNavBar = args.optString("isCoverNavBar", "N");
            JSONObject object = new JSONObject();
            // The extra passed on to the share is, for example,
            // {"action":"shareRichMessage","isCoverNavBar":"N"}.
            object.put("action", "shareRichMessage");
            object.put("isCoverNavBar", isCoverNavBar);
            // url is the only required key. Its absence throws before the share starts and is
            // answered with "error". title, content and imgUrl default to empty strings.
            Utils.shareRichMessage(getActivity(), args.optString("title", ""), args.optString("content", ""), args.getString("url"), args.optString("imgUrl", ""), object.toString());
            iBridge.success("ok");
        } catch (JSONException e) {
            iBridge.error("error");
            e.printStackTrace();
        }
    }

    /**
     * 分享富文本到指定应用
     *
     * @param args  参数 menuId 菜单id menuName 菜单名称 menuLocalPath 菜单路径 title 标题 content 内容
     */
    private void shareRichMsgToChildApp(JSONObject args, IBridge iBridge) {
        try {
            // menuId and menuLocalPath are required and a missing one gives "wrong parameters".
            // The other keys become empty strings when absent, including isCoverNavBar, which gets
            // no "N" or "Y" default here.
            String menuId = args.getString("menuId");
            String title = args.optString("title");
            String menuName = args.optString("menuName");//菜单名称
            String menuLocalPath = args.getString("menuLocalPath");//菜单路径
            String isCoverNavBar = args.optString("isCoverNavBar");
            String content = args.optString("content");
            String imgUrl = args.optString("imgUrl");
            JSONObject extra = new JSONObject();
            extra.put("action", "richMsgOpenByChildApp");
            extra.put("menuId", menuId);
            extra.put("title", title);
            extra.put("menuLocalPath", menuLocalPath);//链接
            extra.put("isCoverNavBar", isCoverNavBar);//是否覆盖子应用导航
            extra.put("menuName", menuName);//菜单名称
            // menuLocalPath is passed in the position shareRichMessage uses for the url. content
            // and imgUrl go only to the share itself, not into the extra.
            Utils.shareRichMessage(getActivity(), title, content, menuLocalPath, imgUrl, extra.toString());
            iBridge.success("ok");
        } catch (JSONException e) {
            e.printStackTrace();
            iBridge.error("wrong parameters");
        }
    }

    /**
     * 打开在线连接
     *
     * @param args url 链接  isCoverNavBar 是否覆盖子应用导航，默认Y，title 标题
     */
    private void openOnlinePage(JSONObject args, IBridge iBridge) {
        try {
            // url is required, and its absence gives "args error". isCoverNavBar defaults to "Y"
            // and title to an empty string.
            String url = args.getString("url");
            String isCoverNavBar = args.optString("isCoverNavBar", "Y");
            String title = args.optString("title", "");
            BaseOpenNetViewActivity.startActivity(getActivity(), url, title, isCoverNavBar);
        } catch (JSONException e) {
            e.printStackTrace();
            iBridge.error("args error");
        }
    }
}
