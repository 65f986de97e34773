/*
 * Regularly reports device and app details to the server and acts on the device flag it sends
 * back. onStartCommand schedules a daemon Timer that calls request() 10 seconds after start and
 * then every 10 minutes. request builds a JSON body and posts it asynchronously with the stored
 * token. The first element of the response's "rows" becomes a DeviceInfoBean, and its flag selects
 * log-off, disable or wipe. onDestroy cancels the timer.
 */
package com.zennomex.hrms.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.bean.DeviceInfoBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.DataCleanManager;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.RongIM;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatusService extends Service {
    /**
     * Created in onStartCommand and cancelled in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The true argument makes the timer thread a daemon, so it does not keep the process alive
        // on its own.
        if (timer != null) timer.cancel();
        timer = new Timer(true);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                request();
            }
        };
        // First run after 10*1000 ms (10 s), then with a fixed delay of 10*60*1000 ms (600000 ms,
        // 10 minutes) between runs.
        timer.schedule(timerTask,10*1000, 10*60*1000);
        return super.onStartCommand(intent, flags,startId);
    }

    /**
     * Runs on the Timer thread. The post is asynchronous, so this returns before any response
     * arrives.
     */
    private void request(){
        String deviceBrand = DeviceUtil.getDeviceBrand();
        String deviceType = DeviceUtil.getDeviceType();
        String os = "android";
        String osVersions = DeviceUtil.getDeviceOsVersion();
        String appVersion = DeviceUtil.getAppVersion();
        String IMEI = DeviceUtil.getDeviceImei();
        int height = DeviceUtil.getWindowHeight();
        int width = DeviceUtil.getDeviceWidth();
        String density = DeviceUtil.getDeviceDpi();

        JSONObject obj = new JSONObject();
        try {
            obj.put("deviceBrand",deviceBrand);
            obj.put("deviceType",deviceType);
            obj.put("operationSystem",os);
            obj.put("operationSystemVersion",osVersions);
            // Values are concatenated with "" so they go out as JSON strings, e.g. width 1080 is
            // sent as "1080".
            obj.put("clientVersion",""+appVersion);
            obj.put("ime",IMEI);
            obj.put("width",""+width);
            obj.put("height",""+height);
            obj.put("pixelRatio",""+density);

            // The token is read again on each tick, so every report carries whatever is stored at
            // that moment.
            HttpInfoBean infoBean = new HttpInfoBean("i/api/device/collect","POST",SharedPreferenceUtils.getToken(),obj.toString());

            OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
                // Network errors are dropped without notice; the next timer tick sends a fresh
                // report.
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    try{
                        // Expects an object with a non-empty "rows" array. Bad JSON, a missing
                        // array or an empty one throws and is swallowed by the catch below, so no
                        // flag action is taken.
                        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                        JsonArray rows = jsonObject.getAsJsonArray("rows");
                        JsonElement resultElement = rows.get(0);
                        Gson gson = new Gson();

                        DeviceInfoBean deviceInfoBean = gson.fromJson(resultElement, new TypeToken<DeviceInfoBean>(){}.getType());

                        switchDeviceFlag(deviceInfoBean.getDeviceFlag());
                    } catch (Exception e){
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "O" leads to logOff, "N" to forbidden and "E" to erase; null, empty or any other value does
     * nothing. The log line runs first, so a null flag logs as "null---".
     */
    private void switchDeviceFlag(String deviceFlag){

        LogUtils.e("FLAG",deviceFlag + "---");
        if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("O")){//注销
            logOff();
        } else if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("N")){//禁用
            forbidden();
        } else if (!StringUtils.isEmpty(deviceFlag) && deviceFlag.equals("E")){//擦除
            erase();
        }
    }

    private void logOff(){
        Toast.makeText(getApplicationContext(),"请重新登录",Toast.LENGTH_SHORT).show();
        logOut();
    }

    /**
     * Differs from logOff only in the toast text; both end in logOut.
     */
    private void forbidden(){
        Toast.makeText(getApplicationContext(),"该设备已被禁用",Toast.LENGTH_SHORT).show();
        logOut();
    }

    private void erase(){
        Toast.makeText(getApplicationContext(),"该设备信息已被擦除",Toast.LENGTH_SHORT).show();
        // Wipes the app's data first, then logs out of RongIM and restarts at SplashActivity
        // rather than LoginActivity.
        DataCleanManager.cleanApplicationData(getApplicationContext());
        Intent intent = new Intent();
        RongIM.getInstance().logout();
        intent.setClass(Utils.getContext(), SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the existing back stack. NEW_TASK is also needed
        // to start an activity from a Service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void logOut() {
        // Clears the stored token and sets the saved password to an empty string before the IM
        // logout and the jump to LoginActivity.
        SharedPreferenceUtils.clearToken();
        SharedPreferenceUtils.saveUserPass("");
        RongIM.getInstance().logout();
        Intent intent = new Intent();
        intent.setClass(Utils.getContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops future ticks; a request already in flight can still deliver its response and act
        // on the flag.
        timer.cancel();
    }
}
