/*
 * Decides at launch whether the user goes to login, an ad screen, a pattern or fingerprint unlock
 * screen, or straight to the main screen. Without a stored token and initialised apps it forwards
 * to LoginActivity at once. With them it either skips to MainActivity on a warm start with no lock
 * set, or fires four asynchronous startup calls: IM connect, global settings, device registration
 * and user detail. Three of those callbacks bump the shared counter finishNum and call logIn,
 * which runs on the UI thread and navigates only once the counter reaches targetNum, nothing has
 * blocked login, and it has not already navigated. The device-registration reply can instead
 * divert to log-off, disable or wipe handling, and unlock screens report back through
 * onActivityResult.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.AdsBean;
import com.zennomex.hrms.bean.ColleagueDetailBean;
import com.zennomex.hrms.bean.DeviceInfoBean;
import com.zennomex.hrms.bean.GlobalInfoBiz;
import com.zennomex.hrms.download.DownloadInfoDAO;
import com.zennomex.hrms.fragment.PatternLockFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpShortTimeOutClientManager;
import com.zennomex.hrms.service.CopyAsset;
import com.zennomex.hrms.utils.DataCleanManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.HttpUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.QRCodeUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cache.ACache;
import com.zennomex.message.IM;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = SplashActivity.class.getName();

    /**
     * Static, so it outlives a single splash instance within the process. True marks a cold start
     * or a dropped IM connection, which forces the full startup path and allows the ad screen
     * once; it is cleared when navigation proceeds.
     */
    public static boolean IS_KILL_START = true;
    /**
     * Request code shared by the fingerprint and pattern screens. onActivityResult matches it
     * together with these two result codes and the pattern fragment's verify results.
     */
    public static final int REQUEST_CODE_LOCK = 2;
    public static final int RESULT_UNLOCK_SUCCESS = 3;
    public static final int RESULT_UNLOCK_ERROR = 4;

    /**
     * The three counted requests are imConnect, getSetInfo and collectDeviceInfor. getUserInfo
     * never touches finishNum, so it does not hold up navigation.
     */
    private final int targetNum = 3; // 需要完成的请求数
    /**
     * Incremented from network and IM callbacks and read only inside logIn's UI-thread runnable;
     * once it equals targetNum, the next logIn call may navigate.
     */
    private int finishNum = 0;  // 加载完成的类型数
    /**
     * Set by getSetInfo when the server forbids rooted devices and this device is rooted; while it
     * is true, logIn never navigates.
     */
    private boolean rootForbiden = false; // 是否是root禁止登陆

    private boolean isMaintain = false; // 是否需要维护
    /**
     * Cleared the first time logIn passes its gate, so later logIn calls, for example from the
     * device-flag handling, cannot start navigation a second time.
     */
    private boolean isFirstLogin = true; // 第一次自动登陆

    private IM im; // 融云对象

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set before setContentView, so the splash layout is drawn without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 清除缓存
        ACache.get(Utils.getContext()).clear();

        im = IM.getInstance();
        // 融云未连接时视为重新启动
        if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null
                || RongIM.getInstance().getCurrentConnectionStatus()
                != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            // An unconnected IM session is treated like a cold start even when IS_KILL_START was
            // already false, so the full startup sequence reconnects it.
            IS_KILL_START = true;
        }

        // scheme码处理
        setScheme();
        // 设置主view，获取SharedPreferenceUtils 中的值，
        setContentView(R.layout.layout_aty_splash);
        ButterKnife.bind(this);
        DownloadInfoDAO downLoadDao = new DownloadInfoDAO(this);
        // Marks all download records paused on every launch, before any navigation decision.
        downLoadDao.setAllPause();

        //检查网络，如果断网提示更换网络
        String token = SharedPreferenceUtils.getToken();

        Intent intent = new Intent();
        // The toast only warns and the launch carries on. The error callbacks of the three counted
        // requests also increment finishNum, so an offline launch can still reach logIn.
        if (!HttpUtils.isNetworkConnected(this)) {
            Utils.showToast("网络连接出错，请检查你的网络");
        }
        // The full path needs both a saved token and initialised apps. Inside it, a warm start
        // (IS_KILL_START false) with neither a pattern nor a fingerprint lock for the saved
        // account skips every request and opens MainActivity directly.
        if (!StringUtils.isEmpty(token) && SharedPreferenceUtils.getIsInitAPPS()) {
            String account = SharedPreferenceUtils.getSavedLoginUserAcount();
            // 已经获取应用成功了
            if (!IS_KILL_START && !SharedPreferenceUtils.hasPatternByUser(account)
                    && !SharedPreferenceUtils.getFingetprintLockStatus(account)) {
                // 免频加载页面
                goMainPage();
            } else {
                // The four calls run in parallel and finish in any order, which is why logIn
                // counts completions instead of chaining the calls.
                imConnect();
                getSetInfo();
                collectDeviceInfor();
                getUserInfo();
            }
        } else {
            if (SharedPreferenceUtils.getIsFitstUse()) {
            }

            // On first use the asset-copy service is started and the flag is cleared so this
            // happens once; both branches then open LoginActivity and finish the splash.
            if (SharedPreferenceUtils.getIsFitstUse()) {
                startService(new Intent(this, CopyAsset.class));
                SharedPreferenceUtils.setIsFirstUse(false);
                intent.setClass(Utils.getContext(), LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Clears the saved token, account and password only when the stored country code is blank and
     * the phone_login boolean resource is on.
     */
    private void clearAccount() {
        String countryCode = SharedPreferenceUtils.getCountryCode();
        if ("".equals(countryCode) && Utils.getBoolean(R.bool.phone_login)) {
            // 清除用户ID 及 用户名和密码
            SharedPreferenceUtils.clearToken();
            SharedPreferenceUtils.setUserLoginAcount("");
            SharedPreferenceUtils.saveUserPass("");
        }
    }

    //处理第三方跳转
    private void setScheme() {
        // A deep link is handled only when its lower-cased scheme matches the launch_scheme string
        // resource. QRCodeUtil combines the gid and oid query parameters with the current user id,
        // and a type of group stores the result as group-join data.
        Uri uri = getIntent().getData();
        LogUtils.e(TAG, "setScheme: " + uri);
        if (uri == null || uri.getScheme() == null) return;
        if (uri.getScheme().toLowerCase().equals(getResources().getString(R.string.launch_scheme))) {
            JSONObject jsonObject = QRCodeUtil.parseJSONObject(uri.getQueryParameter("gid"),
                    Utils.getUserId(), uri.getQueryParameter("oid"));
            LogUtils.e(TAG, "setScheme: " + jsonObject);
            if (jsonObject != null && "group".equals(uri.getQueryParameter("type"))) {
                QRCodeUtil.setAddGroupData(jsonObject);
            }
        }
    }

    /**
     * 获取设置信息
     */
    private void getSetInfo() {
        // Sends the device IMEI to the device info endpoint; if building the JSON fails, the
        // request still goes out with an empty object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ime",
                    DeviceUtil.getDeviceImei());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/device/getInfo", "POST",
                SharedPreferenceUtils.getToken(), jsonObject.toString());
        httpInfoBean.setShowTokenErrorTip(false);
        OkHttpShortTimeOutClientManager.postAsyn(httpInfoBean, new OkHttpShortTimeOutClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e(TAG, "get Set info error");
                // A failed settings request still counts, so a network error does not stall the
                // splash.
                finishNum++;
                logIn();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(TAG, "get Set info success");
                // A response counts only when HttpUtils.isTokenValid accepts it; with a rejected
                // token this request leaves finishNum below targetNum and logIn's gate stays shut.
                if (HttpUtils.isTokenValid(response)) {
                    finishNum++;
                }
                GlobalInfoBiz globalInfoBiz = new GlobalInfoBiz();
                try {
                    globalInfoBiz.getGlobalSetInfos(response);
                    // The screenshot and watermark flags are persisted before navigation, so later
                    // screens can read them.
                    SharedPreferenceUtils.setForbidScreenShoot(globalInfoBiz.isForbiddenShootScreen());
                    // Root blocking returns before logIn and leaves rootForbiden true, so no logIn
                    // call from the other requests can navigate either. The stored token is also
                    // cleared.
                    if (globalInfoBiz.isRootForbiden() && Utils.isRoot()) {
                        Toast.makeText(Utils.getContext(), "检测到您的手机已经Root,为了企业信息安全，禁止登录", Toast.LENGTH_SHORT).show();
                        // 清除用户TOKEN
                        SharedPreferenceUtils.putToken("");
                        rootForbiden = true;
                        return;
                    } else {
                        rootForbiden = false;
                    }
                    if (globalInfoBiz.isWaterMark()) {
                        SharedPreferenceUtils.setWarterMark(true);
                    } else {
                        SharedPreferenceUtils.setWarterMark(false);
                    }
                } catch (Exception e) {
                    // A parse failure is only printed; logIn is still called with whatever flags
                    // were already saved.
                    e.printStackTrace();
                }
                logIn();
            }
        });
    }


    /**
     * 获取当前用户信息
     */
    private void getUserInfo() {

        // Fetches the logged-in staff record. It is not part of the finishNum count, and both
        // failures and malformed replies are ignored silently.
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/staff/detail", "POST",
                SharedPreferenceUtils.getToken(), new JSONObject().toString());
        httpInfoBean.setShowTokenErrorTip(false);
        OkHttpShortTimeOutClientManager.postAsyn(httpInfoBean, new OkHttpShortTimeOutClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                try {
                    JsonArray rowsAry = new JsonParser().parse(response).getAsJsonObject()
                            .getAsJsonArray("rows");
                    List<ColleagueDetailBean> colleagueDetailBeanList = new Gson().fromJson(rowsAry,
                            new TypeToken<List<ColleagueDetailBean>>() {
                            }.getType());
                    // Only the first row is used: it is cached under cache_person_infor, and its
                    // name, avatar and user id are saved as the current user's profile.
                    if (colleagueDetailBeanList.size() > 0) {
                        if (colleagueDetailBeanList.get(0) != null) {
                            ColleagueDetailBean info = colleagueDetailBeanList.get(0);
                            ACache.get(Utils.getContext()).put("cache_person_infor", info, 40000);
                            SharedPreferenceUtils.saveUserName(info.getEmpName());
                            SharedPreferenceUtils.saveUserAvatar(info.getAvatar());
                            SharedPreferenceUtils.saveUserAcount(info.getUserId());
                        }

                    }
                } catch (Exception e) {
                }
            }
        });

    }


    /**
     * 连接融云服务器
     */
    private void imConnect() {
        // Connects with the stored IM token. Every outcome, including an incorrect token, counts
        // as finished, so IM problems never block the splash.
        im.connect(this.getApplicationContext(), SharedPreferenceUtils.getRongYunToken(),
                new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        LogUtils.e(TAG, "im token error");
                        finishNum++;
                        logIn();
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtils.e(TAG, "im connect success");
                        finishNum++;
                        logIn();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtils.e(TAG, "im connect error");
                        finishNum++;
                        logIn();
                    }
                });
    }

    /**
     * 获取用户设备的信息
     */
    private void collectDeviceInfor() {
        // Gathers brand, model, OS version, app version, IMEI, screen size and density for the
        // device collect endpoint.
        String deviceBrand = DeviceUtil.getDeviceBrand();            //设备品牌
        String deviceType = DeviceUtil.getDeviceType();                        //设备型号
        String operationSystem = "android";               //操作系统
        String operationSystemVersion = DeviceUtil.getDeviceOsVersion(); //操作系统版本
        String clientVersion = DeviceUtil.getAppVersion();                      //版本号
        String ime = DeviceUtil.getDeviceImei();                                //手机唯一标识
        int height = DeviceUtil.getWindowHeight();
        int width = DeviceUtil.getDeviceWidth();                                  //分辨宽度
        String pixelRatio = DeviceUtil.getDeviceDpi();
        JSONObject params = new JSONObject();
        try {
            params.put("deviceBrand", deviceBrand);
            params.put("deviceType", deviceType);
            params.put("operationSystem", operationSystem);
            params.put("operationSystemVersion", operationSystemVersion);
            // Width, height and the version and density values are sent as strings.
            params.put("clientVersion", "" + clientVersion);
            params.put("ime", ime);
            params.put("width", "" + width);
            params.put("height", "" + height);
            params.put("pixelRatio", "" + pixelRatio);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/device/collect", "POST",
                SharedPreferenceUtils.getToken(), params.toString());
        httpInfoBean.setShowTokenErrorTip(false);
        OkHttpShortTimeOutClientManager.postAsyn(httpInfoBean, new OkHttpShortTimeOutClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e(TAG, "collect device info error");
                finishNum++;
                logIn();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e(TAG, "collect device info success");
                // Counts as soon as any reply arrives, before parsing, and records that device
                // info was uploaded.
                finishNum++;
                SharedPreferenceUtils.putCollectUserDeviceInfor(true);
                LogUtils.error("上传设备信息" + response);
                try {
                    // The first element of rows carries the device flag. If rows is missing or
                    // empty, or the row cannot be mapped, the catch falls back to logIn.
                    JsonElement rowsAry = new JsonParser().parse(response).getAsJsonObject().getAsJsonArray("rows").get(0);
                    DeviceInfoBean deviceInfoBean = new Gson().fromJson(rowsAry, new TypeToken<DeviceInfoBean>() {
                    }.getType());
                    // switchDeviceFlag either calls logIn or leaves the splash through logout or
                    // wipe handling.
                    switchDeviceFlag(deviceInfoBean.getDeviceFlag());
                } catch (Exception e) {
                    logIn();
                }

            }
        });
    }

    /**
     * 根据设备标示进行相关操作
     */
    private void switchDeviceFlag(String deviceFlag) {
        // Y, an empty flag or any unknown flag continues the normal login. O logs off, N disables
        // the device and E wipes app data. Example: flag "N" calls forbidden, which shows a toast,
        // clears the token and password and opens LoginActivity.
        if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("Y")) {
            logIn();
        } else if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("O")) {
            logOff();
        } else if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("N")) {
            forbidden();
        } else if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("E")) {
            erase();
        } else {
            logIn();
        }
    }

    /**
     * 登录
     * 所有请求完成且未被禁止登录时，进入广告页、解锁页或主页面
     */
    private void logIn() {
        // Posted to the UI thread because callers are network and IM callbacks and the body starts
        // activities.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each counted callback calls this, but only the call that sees all three done
                // gets through. For example, IM success makes 1, settings makes 2, and device
                // collect makes 3, so only that third call navigates; isFirstLogin then blocks
                // repeats.
                if (finishNum == targetNum && !rootForbiden && !isMaintain && isFirstLogin) {
                    isFirstLogin = false;
                    // 再判断是否需要手势解锁/指纹解锁
                    AdsBean ads = Utils.getValidAds();
                    // The ad is offered only on a cold start. IS_KILL_START is cleared before the
                    // file check, so a missing ad file still uses up the cold-start chance.
                    if (ads != null && ads.getFileName() != null && IS_KILL_START) {
                        IS_KILL_START = false;
                        File file = new File(getFilesDir() + File.separator + ads.getFileName());
                        if (file.exists()) {
                            // The ad path returns here and skips the lock check below.
                            goAdsPage(ads);
                            return;
                        }
                    }
                    // getLoginMethod returns true when it has already opened an unlock or login
                    // screen; MainActivity is opened only when it returns false.
                    if (!getLoginMethod()) {
                        IS_KILL_START = false;
                        goMainPage();
                    }
                }
            }
        });
    }

    /**
     * 判断退出后是否超过锁定时间，如果是需要判断是手势/指纹解锁或者登录界面
     */
    private boolean getLoginMethod() {
        LogUtils.e(TAG, "getLoginMethod");
        // Locking applies only when the time since the last recorded exit is at least
        // hmap_lock_time, compared in milliseconds. For example, with a lock time of 60000, an
        // exit 30 seconds ago gives 30000 and skips the lock.
        long currentTime = System.currentTimeMillis();
        long finishTime = SharedPreferenceUtils.getLastExitTime();
        int lockTime = getResources().getInteger(R.integer.hmap_lock_time);
        LogUtils.e(TAG, currentTime + "-" + finishTime + "-" + lockTime);
        if (currentTime - finishTime >= lockTime) {
            // In the condition below, && binds tighter than ||, so it reads: the account has a
            // pattern, or (fingerprint lock is on and fingerprint is usable).
            String account = SharedPreferenceUtils.getSavedLoginUserAcount();
            //有手势密码
            // 手势解锁/指纹解锁
            if (SharedPreferenceUtils.hasPatternByUser(account)
                    || SharedPreferenceUtils.getFingetprintLockStatus(account)
                    && Utils.isFingerprintEnable(this)) {
                // A pattern takes priority over fingerprint. Once the stored wrong-attempt count
                // reaches pattern_wrong_times, the user is sent to full login instead.
                if (SharedPreferenceUtils.hasPatternByUser(account)) {   // 跳转手势解锁界面
                    int maxPatternNum = getResources().getInteger(R.integer.pattern_wrong_times);
                    int wrongPatternNum = SharedPreferenceUtils.getPatternWrongTime();
                    if (wrongPatternNum < maxPatternNum) {
                        goPatternPage();
                    } else {
                        goLoginPage();
                    }
                    return true;
                }
                //跳转指纹解锁界面
                if (SharedPreferenceUtils.getFingetprintLockStatus(account) && Utils.isFingerprintEnable(this)) {
                    goFingerPrintPage();
                }
                // Returning true tells logIn that a screen was opened, so it must not also open
                // MainActivity.
                return true;
            }
        }
        return false;
    }

    /**
     * 广告开场页面
     */
    private void goAdsPage(AdsBean bean) {
        // 传递参数
        Bundle data = getIntent().getBundleExtra("BUNDLE_EXTRA");
        // Forwards BUNDLE_EXTRA and MESSAGE_BEAN from the launching intent, so notification or
        // link data survives the ad screen. The splash then finishes with no transition.
        Intent intent = new Intent(this, AdsActivity.class);
        intent.putExtra("EXTRA_ADS", bean);
        if (data != null) {
            intent.putExtra("BUNDLE_EXTRA", data);
        }
        // 消息通知
        Message message = getIntent().getParcelableExtra("MESSAGE_BEAN");
        if (message != null) {
            intent.putExtra("MESSAGE_BEAN", message);
        }
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);// 关闭切换动画
    }

    /**
     * 指纹解锁界面
     */
    private void goFingerPrintPage() {
        // Started for a result, so the splash stays alive until onActivityResult picks the next
        // screen.
        Intent fingerPrintIntent = new Intent(this, FingerprintActivity.class);
        fingerPrintIntent.putExtra("action", FingerprintActivity.ACTION_UNLOCK_FINGERPRINT);
        fingerPrintIntent.putExtra("NEED_LOGIN", false);
        startActivityForResult(fingerPrintIntent, REQUEST_CODE_LOCK);
    }


    private void goPatternPage(){
        LogUtils.e(TAG, "goPatternPage");
        // Opens the pattern screen in verify mode and waits for its result under the same request
        // code.
        Intent patterIntent = new Intent(this,PatternLockActivity.class);
        patterIntent.putExtra("ACTIVE_MODE", PatternLockFragment.ACTIVE_MODE_VERIFY);
        patterIntent.putExtra("NEED_LOGIN", false);
        startActivityForResult(patterIntent,REQUEST_CODE_LOCK);
    }


    private void goMainPage() {
        // 传递参数
        Bundle data = getIntent().getBundleExtra("BUNDLE_EXTRA");
        // Carries the same two extras into MainActivity and closes the splash, so back does not
        // return to it.
        Intent intent = new Intent(this, MainActivity.class);
        if (data != null) {
            intent.putExtra("BUNDLE_EXTRA", data);
        }
        // 消息通知
        Message message = getIntent().getParcelableExtra("MESSAGE_BEAN");
        if (message != null) {
            intent.putExtra("MESSAGE_BEAN", message);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 处理解锁结果
     *
     * @param requestCode REQUEST_CODE_LOCK 解锁
     * @param resultCode  RESULT_UNLOCK_SUCCESS 解锁成功
     *                    RESULT_UNLOCK_ERROR 解锁失败
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlock success and pattern verify OK both lead to MainActivity.
        if (requestCode == REQUEST_CODE_LOCK && resultCode == RESULT_UNLOCK_SUCCESS) {
            goMainPage();
        } else if (requestCode == REQUEST_CODE_LOCK && resultCode == RESULT_UNLOCK_ERROR) {
            // An unlock error retries the pattern screen while the account has a pattern and wrong
            // attempts stay below pattern_wrong_times. Otherwise the saved password is wiped and
            // login opens without animation.
            String account = SharedPreferenceUtils.getSavedLoginUserAcount();
            int maxPatternNum = getResources().getInteger(R.integer.pattern_wrong_times);
            int wrongPatternNum = SharedPreferenceUtils.getPatternWrongTime();
            if (SharedPreferenceUtils.hasPatternByUser(account) && wrongPatternNum < maxPatternNum) {
                goPatternPage();
            } else {
                SharedPreferenceUtils.saveUserPass("");
                goLoginPage();
                overridePendingTransition(0, 0);
            }
        } else if (requestCode == REQUEST_CODE_LOCK && resultCode == PatternLockFragment.RESULT_PATTERN_VERIFY_OK) {
            goMainPage();
        } else if (requestCode == REQUEST_CODE_LOCK && resultCode == PatternLockFragment.RESULT_PATTERN_VERIFY_FAILED) {
            // A failed pattern verification also wipes the saved password before login; any other
            // result code is ignored.
            SharedPreferenceUtils.saveUserPass("");
            goLoginPage();
            overridePendingTransition(0, 0);
        }
    }


    /**
     * 跳转到登陆页面
     */
    private void goLoginPage() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 注销登录
     */
    private void logOff() {
        // Used for flag O; it matches forbidden but shows no toast.
        logOut();
    }

    /**
     * 禁用原有设备的使用
     */
    private void forbidden() {
        Toast.makeText(getApplicationContext(), "该设备已被禁用", Toast.LENGTH_SHORT).show();
        logOut();
    }


    /**
     * 设备清空
     */
    private void erase() {
        Toast.makeText(getApplicationContext(), "该设备信息已被擦除", Toast.LENGTH_SHORT).show();
        // Clears application data through DataCleanManager and logs out of IM. It then relaunches
        // SplashActivity while finishAffinity closes the other activities sharing this task's
        // affinity.
        DataCleanManager.cleanApplicationData(this.getApplicationContext());

        Intent intent = new Intent();
        RongIM.getInstance().logout();
        intent.setClass(Utils.getContext(), SplashActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * 登陆退出
     */

    private void logOut() {
        // 设备异常 清除用户TOKEN
        SharedPreferenceUtils.clearToken();
        // The token and saved password are cleared before LoginActivity opens. finishAffinity
        // removes the rest of the activity stack, so back cannot reach a logged-in screen.
        SharedPreferenceUtils.saveUserPass("");
        Intent intent = new Intent();
        RongIM.getInstance().logout();
        intent.setClass(Utils.getContext(), LoginActivity.class);
        startActivity(intent);
        finishAffinity();
    }
}
