/*
 * Persists the app's settings and session data in one private SharedPreferences file, reached
 * through a lazily created shared handle, and writes use commit() so they finish before the method
 * returns. Sensitive entries such as the token, account names, passwords and secret-group
 * passwords go through saveEncrptData and getEncrptData, which encrypt both key and value with
 * EncrptionUtils; the other entries are stored as plain text. Search history, app lists, pinned
 * messages and deleted-information flags add the account from getSavedLoginUserAcount to their
 * keys, so setUserLoginAcount must run first for those entries to belong to the right user. Search
 * history and pinned messages are stored as JSON array strings that are read, changed and written
 * back whole.
 */
package com.zennomex.hrms.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.zennomex.hrms.bean.InformationBean;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.im.model.ConversationInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description SharedPreference工具类
 */

public class SharedPreferenceUtils {
    private static final String TAG = "SharedPreferenceUtils";
    /**
     * Cached handle used by every method here except the Version3 ones, which take their own
     * SharedPreferences as a parameter.
     */
    private static SharedPreferences instance;

    /**
     * Double-checked creation: the outer null test avoids taking the lock once the handle exists,
     * and the inner test stops two threads that both saw null from each opening the file;
     * Utils.getContext() must already return a usable context on the first call.
     */
    private static SharedPreferences getInstance() {
        if (instance == null) {
            synchronized (SharedPreferenceUtils.class) {
                if (instance == null) {
                    instance = Utils.getContext().getSharedPreferences("hrms_sharedpreference", Context.MODE_PRIVATE);
                }
            }
        }
        return instance;
    }

    /**
     * 清除SharedPreference
     */
    public static void clearSharedPreference() {
        // Removes every entry in the file, including encrypted and per-account keys, so every
        // getter falls back to its default afterwards; for example getIsFitstUse reads true again.
        getInstance().edit().clear().commit();
    }

    /**
     * 保存数据
     *
     * @param key
     * @param value key和value都加密后存放
     */
    public static void saveEncrptData(String key, String value) {
        // The key is encrypted too, so an entry is only found again if doEncryptString gives the
        // same output for the same input on every call; getEncrptData and removeEncrptData rely on
        // this by encrypting the key again before the lookup.
        String encrptKey = EncrptionUtils.getInstance().doEncryptString(key);
        String encrptValue = EncrptionUtils.getInstance().doEncryptString(value);

        getInstance().edit().putString(encrptKey, encrptValue).commit();
    }

    /**
     * 获取数据
     *
     * @param key
     * @return 解密后的value
     */
    public static String getEncrptData(String key) {
        String encrptKey = EncrptionUtils.getInstance().doEncryptString(key);
        // A missing entry yields an empty string, which is still passed through doDecryptString
        // instead of being returned directly.
        String value = getInstance().getString(encrptKey, "");
        return EncrptionUtils.getInstance().doDecryptString(value);
    }

    /**
     * 移除
     */
    public static void removeEncrptData(String key) {
        String encrptKey = EncrptionUtils.getInstance().doEncryptString(key);
        getInstance().edit().remove(encrptKey).commit();
    }

    /**
     * 清除token
     *
     */
    public static void clearToken() {
        // Same effect as removeEncrptData("token"), removing the entry that putToken writes and
        // getToken reads.
        String encrptKey = EncrptionUtils.getInstance().doEncryptString("token");
        getInstance().edit().remove(encrptKey).commit();
    }

    /**
     * 保存token
     *
     * @param token token
     */
    public static void putToken(String token) {
        saveEncrptData("token", token);
    }

    /**
     * 获取token
     *
     * @return token
     */
    public static String getToken() {
        return getEncrptData("token");
    }

    /**
     * 获取当前的第一次使用状态
     *
     */
    public static boolean getIsFitstUse() {
        // Defaults to true, so a new install or a cleared file reports first use until
        // setIsFirstUse(false) is called.
        return getInstance().getBoolean("is_first_use", true);
    }

    /**
     * 设置第一次使用状态
     *
     */
    public static void setIsFirstUse(boolean status) {
        getInstance().edit().putBoolean("is_first_use", status).commit();

    }

    /**
     * 配置动态应用是否初始化过
     *
     */
    public static void setIsInitAPPS(boolean status) {
        getInstance().edit().putBoolean("IS_INIT_APPS", status).commit();
    }


    /**
     * 获取APPS是否初始化状态
     *
     * @return
     */
    public static boolean getIsInitAPPS() {
        // Defaults to false until setIsInitAPPS(true) has been called.
        return getInstance().getBoolean("IS_INIT_APPS", false);
    }

    /**
     * 设置是否已经进入过解锁页面(用于LockPreviewActivity识别自己是否第一次进入)
     */
    public static void setIsSetLock(boolean status) {
        getInstance().edit().putBoolean("IS_SET_LOCK", status).commit();
    }

    /**
     * 获取用户是否设置过解锁
     */
    public static boolean getIsSetLock() {
        return getInstance().getBoolean("IS_SET_LOCK", false);
    }

    /**
     * 保存当前登录成功的用户名,不记住密码的时候只保存账户
     */
    public static void saveUserAcount(String acount) {
        saveEncrptData("user_acount", acount);
    }

    /**
     * 获得保存的用户名
     */
    public static String getSavedUserAcount() {
        return getEncrptData("user_acount");
    }

    /**
     * 保存srm登录账号
     */
    public static void putSrmAccount(String account) {
        // Empty input is ignored and any earlier account stays in place; unlike most account
        // entries this one is stored unencrypted, and getSrmAccount reads it back the same way.
        if (!StringUtils.isEmpty(account)) {
            getInstance().edit().putString("srm_account", account).commit();
        }
    }

    /**
     * 获得保存的srm登录账号
     */
    public static String getSrmAccount() {
        return getInstance().getString("srm_account", "");
    }

    /**
     * 设置登陆成功的用户名账号
     */
    public static void setUserLoginAcount(String acount) {
        saveEncrptData("login_user_account", acount);
    }

    /**
     * 获得登陆成功的账号
     */
    public static String getSavedLoginUserAcount() {
        return getEncrptData("login_user_account");
    }

    /**
     * 设置工号
     */
    public static void setAccountNumber(String accountNumber) {
        saveEncrptData("ACCOUNT_NUMBER", accountNumber);
    }

    /**
     * 获得工号
     */
    public static String getAccountNumber() {
        return getEncrptData("ACCOUNT_NUMBER");
    }

    /**
     * 设置国家码
     */
    public static void setCountryCode(String countryCode) {
        getInstance().edit().putString("user_country_code", countryCode).commit();
    }

    /**
     * 获取国家码
     */
    public static String getCountryCode() {
        return getInstance().getString("user_country_code", "");
    }

    /**
     * 保存当前登录成功的用户密码，根据记住密码状态保存，默认保存
     */
    public static void saveUserPass(String pass) {
        // With remember-password off, an empty string is encrypted and stored, which overwrites
        // any earlier password instead of removing the entry; the flag defaults to true, so the
        // password is kept unless setRememberPassword(false) was called.
        boolean isRemember = getRememberPassword();
        saveEncrptData("user_password", isRemember ? pass : "");
    }

    /**
     * 获得成功登录的密码
     */
    public static String getSavedUserPass() {
        return getEncrptData("user_password");
    }

    /**
     * 设置用户密码并绑定用户名
     */
    public static void setUserPasswordForLock(String account, String password) {
        // Each account gets its own encrypted entry keyed "user_password" plus the account; an
        // empty account is skipped, since the key would then be exactly "user_password", the entry
        // saveUserPass writes.
        if (!StringUtils.isEmpty(account)) {
            saveEncrptData("user_password" + account, password);
        }
    }

    /**
     * 根据用户名获得密码
     */
    public static String getUserPasswordForLock(String account) {
        return getEncrptData("user_password" + account);
    }

    /**
     * 保存当前登录用户的用户名，用来在主页显示
     */
    public static void saveUserName(String username) {
        getInstance().edit().putString("save_user_name", username).commit();
    }

    /**
     * 获取当前保存的用户名
     */
    public static String getSaveUserName() {
        return getInstance().getString("save_user_name", "");
    }

    /**
     * 保存当前登录用户的员工号，用来在主页显示
     */
    public static void saveWorkNum(String workNum) {
        getInstance().edit().putString("save_work_num", workNum).commit();
    }

    /**
     * 获取当前保存的员工号
     */
    public static String getWorkNum() {
        return getInstance().getString("save_work_num", "");
    }

    /**
     * 保存用户头像的地址
     */
    public static void saveUserAvatar(String avatar) {
        getInstance().edit().putString("save_user_avatar", avatar).commit();
    }

    /**
     * 获取用户头像的地址
     */
    public static String getSaveUserAvatar() {
        return getInstance().getString("save_user_avatar", "");
    }

    /**
     * 设置是否禁止截图
     */
    public static void setForbidScreenShoot(boolean isForbid) {
        getInstance().edit().putBoolean("forbid_screenshoot", isForbid).commit();
    }

    /**
     * 当前是否禁止截屏
     */
    public static boolean isForbidScreenShoot() {
        return getInstance().getBoolean("forbid_screenshoot", false);
    }

    /**
     * 设置是否开启水印
     */
    public static void setWarterMark(boolean isWarterMark) {
        getInstance().edit().putBoolean("warter_mark", isWarterMark).commit();
    }

    /**
     * 如果没有设置过默认开启水印!
     *
     * @return 当前是否开启水印
     */
    public static boolean isWarterMark() {
        // The watermark defaults to on, while most other flags here default to false.
        return getInstance().getBoolean("warter_mark", true);
    }

    /**
     * 保存融云token，每次登录更新
     */
    public static void putRongYunToken(String token) {
        getInstance().edit().putString("rongyun_token", token).commit();
    }

    /**
     * 获取保存的融云token
     *
     * @return token
     */
    public static String getRongYunToken() {
        return getInstance().getString("rongyun_token", "");
    }

    /**
     * 添加搜索记录
     */
    public static void addSearchHistory(String text) {
        // Keeps at most five entries per logged-in account, oldest first and newest last: with
        // [a,b,c,d,e] stored, adding f gives [b,c,d,e,f], and adding a to [a,b,c] moves it to the
        // end as [b,c,a].
        if (!StringUtils.isEmpty(text)) {
            // The account is appended to the storage key in the same way as in
            // getSearchHistoryList and clearSearchHistoryList, so each login has its own history.
            String account = SharedPreferenceUtils.getSavedLoginUserAcount();
            String historys = getSearchHistoryList();
            JSONArray array = null;
            if (historys != null) {
                // Stored text that cannot be parsed is replaced by an empty array, which discards
                // the old history.
                try {
                    array = new JSONArray(historys);
                } catch (JSONException e) {
                    e.printStackTrace();
                    array = new JSONArray();
                }
            }
            // The trim runs before the duplicate check, so both removals can happen: adding c to
            // [a,b,c,d,e] drops a, then c, and stores [b,d,e,c], which has four entries.
            if (array.length() >= 5) {
                //如果长度大于等于5，则只取最后4个（只有5个数据会走到这。5个就移除第一个）（规定不能超过5个记录）
                array = removeArrayInex(0, array);
            }
            // At most one match is removed; the loop breaks right after array is replaced by the
            // shorter copy, so no index of the new array is read here.
            for (int i = 0; i < array.length(); i++) {
                try {
                    if (text.equals(array.getString(i))) {
                        array = removeArrayInex(i, array);//如果有相同的移除该搜索记录
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    array = new JSONArray();
                }
            }
            // New text is always appended, so the last element is the most recent search.
            array.put(text);
            getInstance().edit().putString("search_history" + account, array.toString()).commit();
        }

    }

    /**
     * 删除json中某个下标
     */
    private static JSONArray removeArrayInex(int index, JSONArray array) {
        // Copies every element except the one at index into a new array and leaves the input
        // unchanged; an index outside the array gives a full copy. This works on any API level,
        // unlike JSONArray.remove, which setChannelTop calls only on KitKat and later.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < array.length(); i++) {
                if (i != index) {
                    jsonArray.put(array.get(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * 获取搜索记录列表
     */
    public static String getSearchHistoryList() {
        String account = SharedPreferenceUtils.getSavedLoginUserAcount();
        // The default is "[]", the string form of an empty JSONArray, so an account with no
        // history still returns parseable text.
        return getInstance().getString("search_history" + account, (new JSONArray()).toString());
    }

    /**
     * 清除某个登陆用户的搜索记录
     */
    public static void clearSearchHistoryList() {
        String account = SharedPreferenceUtils.getSavedLoginUserAcount();
        // Writes an empty array instead of removing the key; other accounts' histories are
        // untouched.
        getInstance().edit().putString("search_history" + account, (new JSONArray()).toString()).commit();
    }

    /**
     * 保存app版本号
     *
     * @param version
     */
    public static void putAppVerson(String version) {
        getInstance().edit().putString("app_version", version).commit();
    }

    /**
     * 获取当前app的版本号
     *
     * @return
     */
    public static String getAppVersion() {
        // Returns "0.0.1" when no version has been saved.
        return getInstance().getString("app_version", "0.0.1");
    }

    /**
     * 设置是否记住密码
     */
    public static void setRememberPassword(boolean isRemember) {
        getInstance().edit().putBoolean("REMEMBER_PASSWORD", isRemember).commit();
    }

    /**
     * 是否记住密码
     */
    public static boolean getRememberPassword() {
        return getInstance().getBoolean("REMEMBER_PASSWORD", true);
    }

    /**
     * 用于进入设置,进入在线更新的时候是否自动热更新
     */
    public static boolean getToCheckAppUpdate() {
        return getInstance().getBoolean("check_app_update", false);
    }

    /**
     * 保存是否在线更新
     */
    public static void putToCheckAppUpdate(boolean checkupdate) {
        getInstance().edit().putBoolean("check_app_update", checkupdate).commit();
    }

    /**
     * 用于自动更新上一次是否在显示
     */
    public static void putIsShowUpdate(boolean status) {
        getInstance().edit().putBoolean("is_show_update", status).commit();
    }

    /**
     * 是否自动更新页面正在显示
     */
    public static boolean getIsShowUpdate() {
        return getInstance().getBoolean("is_show_update", false);
    }

    /**
     * 采集用户设备信息
     */
    public static void putCollectUserDeviceInfor(boolean status) {
        getInstance().edit().putBoolean("collect_user_device_infor", status).commit();
    }

    /**
     * 获取是否采集用户设备信息
     */
    public static boolean getCollectUserDeviceInfor() {
        return getInstance().getBoolean("collect_user_device_infor", false);
    }

    /**
     * 获取是否关闭信息推送
     */
    public static boolean getCloseInforPush() {
        return getInstance().getBoolean("close_infor_push", false);
    }

    /**
     * 设置信息推送 关闭/开启
     */
    public static void putCloseInforPush(boolean close) {
        getInstance().edit().putBoolean("close_infor_push", close).commit();
    }

    /**
     * 设置不再提醒的版本
     */
    public static void setAppUpdateNoRemindVersion(String version) {
        getInstance().edit().putString("app_update_no_remind_for_version", version).commit();
    }

    /**
     * 获取不再提醒的版本
     */
    public static String getAppUpdateNoRemind() {
        return getInstance().getString("app_update_no_remind_for_version", "");
    }

    /**
     * 设置公司名称
     */
    public static void setCompanyName(String companyName) {
        getInstance().edit().putString("company_name", companyName).commit();
    }

    /**
     * 获取公司名称
     */
    public static String getCompanyName() {
        return getInstance().getString("company_name", "");
    }

    /**
     * 存储密码(手势密码加密存储)
     */
    public static void savePatternPassword(String username, String password) {
        // Only the encrypted password is stored, under "pattern_password" plus the plain username;
        // getPatternLoginResult checks input by encrypting it the same way and comparing the
        // strings.
        getInstance().edit().putString("pattern_password" + username, getPatternPasswordString(username, password)).commit();
    }

    /**
     * 移除当前用户的手势密码
     */
    public static void removePatternPassword(String username) {
        // Stores an empty string instead of removing the key, and both hasPatternByUser and
        // getPatternLoginResult treat that as no pattern.
        getInstance().edit().putString("pattern_password" + username, "").commit();
    }

    /**
     * 校验手势密码准确性
     */
    public static boolean getPatternLoginResult(String username, String password) {
        String truepassword = getInstance().getString("pattern_password" + username, "");
        String encryptedInput = EncrptionUtils.getInstance().doEncryptString(password);
        // An empty stored value always fails, so a removed or never-set pattern is never matched,
        // whatever the input.
        return !StringUtils.isEmpty(truepassword) && truepassword.equals(encryptedInput);
    }

    /**
     * 是否设置过手势密码
     */
    public static boolean hasPatternByUser(String username) {
        String password = getInstance().getString("pattern_password" + username, "");
        if (!StringUtils.isEmpty(password)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取存储手势密码
     */
    private static String getPatternPasswordString(String username, String password) {
        // The result depends on the password alone; the username only appears in the storage key
        // built by the callers.
        return EncrptionUtils.getInstance().doEncryptString(password);
    }

    /**
     * 保存布尔值
     *
     * @param key
     * @param value
     */
    public static void putBoolean(String key, boolean value) {
        getInstance().edit().putBoolean(key, value).commit();
    }

    /**
     * 获取布尔值，默认false
     *
     * @param key
     * @return
     */
    public static boolean getBoolean(String key) {
        // Missing keys read as false; setInformationItemDelete and isInformationDelete store their
        // flags through this pair.
        return getInstance().getBoolean(key, false);
    }

    /**
     * 设置指纹锁的状态
     *
     * @param userAccount 账户
     * @param status      true为指纹锁定，false为指纹解锁
     */
    public static void setFingerprintLock(String userAccount, boolean status) {
        getInstance().edit().putBoolean("fingerprint_lock" + userAccount, status).commit();
    }

    /**
     * 获取指定账户的指纹锁定状态
     *
     * @param userAccount 账户
     * @return
     */
    public static boolean getFingetprintLockStatus(String userAccount) {
        return getInstance().getBoolean("fingerprint_lock" + userAccount, false);
    }

    /**
     * 已删除的信息项将不再在信息列表中显示，下次有新的信息到来，会再次显示
     *
     * @param informationBean
     * @param isDeleteItem    true为删除
     */
    public static void setInformationItemDelete(InformationBean informationBean, boolean isDeleteItem) {
        // The key joins the message group code with the logged-in account, so the flag is per
        // group and per user; isInformationDelete must build the identical string or its read will
        // miss.
        String key = "information_delete_items" + informationBean.getMessageGroupCode() + SharedPreferenceUtils.getSavedLoginUserAcount();
        putBoolean(key, isDeleteItem);
    }

    /**
     * 获取该信息是否已经删除
     *
     * @param informationBean
     * @return true为已删除
     */
    public static boolean isInformationDelete(InformationBean informationBean) {
        String key = "information_delete_items" + informationBean.getMessageGroupCode() + SharedPreferenceUtils.getSavedLoginUserAcount();
        return getBoolean(key);
    }

    /**
     * 上次退出时间
     */
    public static void setLastExitTime(long time) {
        getInstance().edit().putLong("last_exit_time", time).commit();
    }

    public static long getLastExitTime() {
        // 0 means no exit time has been saved.
        return getInstance().getLong("last_exit_time", 0);
    }

    /**
     * 记录手势密码输入错误的次数
     * return 返回输入错误的次数
     */
    public static int addPatternWrongTime() {
        // Returns the new total: from a stored 2 it writes and returns 3, and with no entry the
        // count starts from 0, so the first call returns 1.
        int currentWrongTime = getPatternWrongTime();
        getInstance().edit().putInt("pattern_wrong_time", currentWrongTime + 1).commit();
        return currentWrongTime + 1;
    }

    /**
     * 清空手势密码输入错误的计时，用于手势密码输入正确的情况下
     */
    public static void clearPatternWrongTime() {
        // Writes 0 instead of removing the key, which getPatternWrongTime reads the same way as a
        // missing entry.
        getInstance().edit().putInt("pattern_wrong_time", 0).commit();
    }

    public static int getPatternWrongTime() {
        return getInstance().getInt("pattern_wrong_time", 0);
    }

    /**
     * 存储百分点推送服务数据--零时
     *
     * @param extra
     */
    public static void setBatterySingleExtra(String extra) {
        getInstance().edit().putString("batteryloginertra", extra).commit();
    }

    /**
     * 获取百分点推送服务数据
     */
    public static JSONObject getBatterySingleExtra() {
        // Nothing saved means an empty string, which JSONObject cannot parse, so this returns null
        // both then and for malformed text; callers must check for null.
        String batteryExtra = getInstance().getString("batteryloginertra", "");
        JSONObject object;
        try {
            object = new JSONObject(batteryExtra);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * 设置常用应用列表
     *
     * @param apps 应用数组
     */
    public static void setAppList(String apps) {
        String accountNumnber = getSavedLoginUserAcount();
        // Keyed by the logged-in account, matching getAppList, which returns an empty string when
        // that account has no list.
        getInstance().edit().putString("applist" + accountNumnber, apps).commit();
    }

    /**
     * 获取常用应用列表
     *
     * @return json数组
     */
    public static String getAppList() {
        String accountNumnber = getSavedLoginUserAcount();
        return getInstance().getString("applist" + accountNumnber, "");
    }


    /**
     * 设置岗位下的应用列表
     *
     * @param apps 应用数组
     */
    public static void setOrgAppList(String apps) {
        String accountNumnber = getSavedLoginUserAcount();
        // Separate per-account entry from the common app list; getOrgAppList reads the same key.
        getInstance().edit().putString("orgApplist" + accountNumnber, apps).commit();
    }

    /**
     * 获取岗位下的应用列表
     *
     * @return json数组
     */
    public static String getOrgAppList() {
        String accountNumnber = getSavedLoginUserAcount();
        return getInstance().getString("orgApplist" + accountNumnber, "");
    }

    /**
     * 存储realse推送--零时
     *
     * @param extra
     */
    public static void setLoginExtra(String extra) {
        getInstance().edit().putString("LOGIN_EXTRA", extra).commit();
    }

    /**
     * 获取realse推送--零时
     */
    public static JSONObject getLoginExtra() {
        // Returns null when nothing is saved or the saved text is not a JSON object.
        String loginExtra = getInstance().getString("LOGIN_EXTRA", "");
        JSONObject object;
        try {
            object = new JSONObject(loginExtra);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }
        return object;
    }

    /**
     * Unlike the other methods, these write to the SharedPreferences passed in, not the cached
     * file, so the caller chooses which store holds the flag.
     */
    public static void setVersion3RongyunClean(SharedPreferences instance, boolean flag) {
        instance.edit().putBoolean("VERSION_3_RONG_CLEAN", flag).commit();
    }

    public static boolean getVersion3RongyunClean(SharedPreferences instance) {
        return instance.getBoolean("VERSION_3_RONG_CLEAN", false);
    }

    public static void setVersion3RongyunPushClean(SharedPreferences instance, boolean flag) {
        instance.edit().putBoolean("VERSION_3_RONG_CLEAN", flag).commit();
    }

    public static boolean getVersion3RongyunPushClean(SharedPreferences instance) {
        return instance.getBoolean("VERSION_3_RONG_CLEAN", false);
    }

    /**
     * 设置游客模式
     */
    public static void setIsTouristMode(boolean flag) {
        getInstance().edit().putBoolean("IS_TOURIST_MODE", flag).commit();
    }

    /**
     * 是否现在是游客模式
     */
    public static boolean getIsTouristMode() {
        return getInstance().getBoolean("IS_TOURIST_MODE", false);
    }

    /**
     * 设置channel置顶
     */
    public static boolean setChannelTop(String msgid, boolean isTop) {
        // Reads, changes and writes back the pinned list for the logged-in account; each entry is
        // an object with type, msgId and time, and the return value is the commit result, or false
        // when an entry cannot be read.
        JSONArray array = getMessagesTop();
        // Pinning an id that is already pinned only refreshes its time, so the list holds one
        // entry per msgId.
        if (isTop) {
            boolean existed = false;
            for (int i = 0, len = array.length(); i < len; i++) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj.getString("msgId").equals(msgid)) {
                        existed = true;
                        // The object is changed in place inside array, and the whole array is
                        // saved afterwards, so the new time is kept.
                        obj.put("time", System.currentTimeMillis());
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            if (!existed) {
                // New entries are appended with type CHANNEL and the current time in milliseconds.
                JSONObject object = new JSONObject();
                try {
                    object.put("type", MessageBean.TYPE.CHANNEL);
                    object.put("msgId", msgid);
                    object.put("time", System.currentTimeMillis());
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            // Unpinning removes only the first entry whose msgId matches.
            for (int i = 0, len = array.length(); i < len; i++) {
                try {
                    if (array.getJSONObject(i).getString("msgId").equals(msgid)) {   // JSONArray.remove从API19才开始支持，低版本置为null
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            array.remove(i--);
                        } else {
                            // On older systems the slot stays as a JSON null, which isMessageTop
                            // skips through optJSONObject.
                            array.put(i, null);
                        }
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        Log.d(TAG, "setChannelTop: " + msgid + " " + isTop + " " + array.toString());
        return setMessagesTop(array);
    }

    /**
     * 当前项是否已置顶
     */
    public static boolean isMessageTop(String msgId) {
        JSONArray array = getMessagesTop();
        Log.d(TAG, msgId + " isMessageTop: " + array.toString());
        try {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for null or non-object slots instead of throwing,
                // which covers the placeholders that setChannelTop leaves below KitKat.
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                // An object slot without msgId throws here, which ends the search and returns
                // false.
                if (object.getString("msgId").equals(msgId)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置置顶消息列表
     */
    public static boolean setMessagesTop(JSONArray array) {
        String accountNumber = getSavedLoginUserAcount();
        // Replaces the whole stored list for the account and returns whether commit succeeded.
        return getInstance().edit().putString("MESSAGE_TOP" + accountNumber, array.toString()).commit();
    }

    /**
     * 获取置顶消息列表
     */
    public static JSONArray getMessagesTop() {
        String accountNumber = getSavedLoginUserAcount();
        // Missing data reads as an empty array and unparseable data is replaced by one, so callers
        // always get a non-null array.
        String result = getInstance().getString("MESSAGE_TOP" + accountNumber, (new JSONArray()).toString());
        JSONArray array;
        try {
            array = new JSONArray(result);
        } catch (JSONException e) {
            e.printStackTrace();
            array = new JSONArray();
        }
        return array;
    }

    /**
     * Unencrypted access with keys chosen by the caller; these keys share the file with every
     * other entry here.
     */
    public static void putString(String key, String value) {
        getInstance().edit().putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return getInstance().getString(key, defValue);
    }

    /**
     * 判断群聊是否在内部群
     */
    public static String getGroupIsInSide(String groupId) {
        // Returns "Y" only when the IM contact database has this id and marks it as an inside
        // group; in every other case, including an unknown id, it returns null.
        ConversationInfo conversationInfo = ContactDataBaseUtils.getUserInfoByIdFromIM(groupId);
        if (conversationInfo != null && "Y".equals(conversationInfo.getIsInsideGroup())) {
            return "Y";
        }
        return null;
    }

    public static void setSecretGroupPassword(String groupId, String password) {
        // Secret-group keys combine the account from getSavedUserAcount (not the login account
        // used by the per-account lists above) with the group id, and the password is stored
        // encrypted.
        String userId = getSavedUserAcount();
        saveEncrptData("PASSWORD" + userId + groupId, password);
    }

    public static String getSecretGroupPassword(String groupId) {
        String userId = getSavedUserAcount();
        return getEncrptData("PASSWORD" + userId + groupId);
    }

    public static void setLastEnterSecretTime(String groupId, String time) {
        String userId = getSavedUserAcount();
        // The time is stored as a plain string under "TIME" plus account plus group id, without
        // encryption.
        getInstance().edit().putString("TIME" + userId + groupId, time).commit();
    }

    public static String getLastEnterSecretTime(String groupId) {
        String userId = getSavedUserAcount();
        // Returns null, not an empty string, when no time has been recorded.
        return getInstance().getString("TIME" + userId + groupId, null);
    }

    public static void removeSecretGroup(String groupId) {
        String userId = getSavedUserAcount();
        removeEncrptData("PASSWORD" + userId + groupId);
        // The time entry was written under a plain key, so it is removed by that plain key.
        getInstance().edit().remove("TIME" + userId + groupId).commit();
    }
}
