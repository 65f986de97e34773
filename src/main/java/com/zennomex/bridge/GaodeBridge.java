/*
 * Answers the getLocation bridge action with one high-accuracy position from the AMap location
 * client. The request must first pass a location-permission check, which asks for the permissions
 * with request code 1 when they are missing. It must then pass a GPS check, which otherwise shows
 * a dialog that opens the system location settings, also with code 1. onPermissionResult and
 * onActivityResult both re-run these checks, so a fix is fetched once the user grants access and
 * turns GPS on. The position arrives later in onLocationChanged and is sent through the bridge
 * kept in iBridge.
 */
package com.zennomex.bridge;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zennomex.hrms.bridge.HandJSBridge;
import com.zennomex.hrms.bridge.IBridge;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.view.TipDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GaodeBridge extends HandJSBridge implements AMapLocationListener {

    private static final String TAG = "GaodeBridge";
    private static final String ACTION_GET_LOCATION = "getLocation";
    /**
     * Bridge from the most recent execute call, used by onLocationChanged for its reply.
     */
    private IBridge iBridge;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient = null;

    /**
     * Coarse and fine location are requested together, and both must be granted.
     */
    String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    public void execute(String action, JSONObject args, IBridge bridge) {
        super.execute(action, args, bridge);
        this.iBridge = bridge;
        if (ACTION_GET_LOCATION.equals(action)) {
            // When this is false the permission request has already been started, and the flow
            // continues in onPermissionResult.
            boolean hasPermisssion = hasPermisssion();
            if (hasPermisssion) {//说明有权限
                if (isGPSOpen()) {
                    getLocation();

                } else {
                    goLocationSet();
                }

            }
        } else {
            bridge.error("wrong action");
        }
    }


    /**
     * Reports whether location is granted and, as a side effect, starts the permission request
     * with code 1 when it is not. Below Android M it always returns true, since those versions
     * grant permissions at install.
     */
    public boolean hasPermisssion() {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int coarseLocation = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            int fineLocation = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

            if (coarseLocation != PackageManager.PERMISSION_GRANTED
                    || fineLocation != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), permissions, 1);
                result = false;

            }
        }
        return result;
    }

    @Override
    protected void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionResult(requestCode, permissions, grantResults);
        boolean isAllGranted = false;
        // Code 1 is also used for the settings screen, but that result comes to onActivityResult,
        // so the two do not collide.
        if (requestCode == 1) {
            if (isAllPerssionsGranted(grantResults)) {
                isAllGranted = true;
            }
            if (isAllGranted) {
                if (isGPSOpen()) {
                    getLocation();
                } else {
                    goLocationSet();
                }
            } else {//提示去设置权限页开启
                // On denial only a toast is shown.
                Toast.makeText(getActivity().getApplicationContext(), "\u8bf7\u5728\u8bbe\u7f6e->\u5e94\u7528\u7ba1\u7406\u4e2d\uff0c\u6388\u4e88\u672c\u5e94\u7528\u4f4d\u7f6e\u6743\u9650", Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Returns true for an empty array, since no entry fails the check.
     */
    private boolean isAllPerssionsGranted(int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    private void getLocation() {
        //初始化定位
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(getActivity());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving低功耗模式，Device_Sensors仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);

        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 marks a successful fix. Anything else goes to the error branch.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);//定位时间
                JSONObject object = new JSONObject();
                try {
                    // Reply is, for example, {"latitude":31.2,"longtitude":121.4}. The longitude
                    // key is spelled longtitude, and the page must read it that way.
                    object.put("latitude", aMapLocation.getLatitude());
                    object.put("longtitude", aMapLocation.getLongitude());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.e(TAG, object.toString());
                iBridge.success(object.toString());
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                LogUtils.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                // The error text carries both the numeric code and the info string from the
                // client.
                iBridge.error("location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 1 here is the return from the location settings screen. If GPS is now on a fix is
        // requested; if it is still off, the dialog is shown again.
        if (requestCode == 1) {
            if (hasPermisssion()) {
                if (isGPSOpen()) {
                    getLocation();
                } else {
                    goLocationSet();

                }

            }

        }
    }

    /**
     * 去手机设置中打开GPS
     */
    private void goLocationSet() {
        // The negative button only closes the dialog. The positive one opens the system location
        // settings with request code 1, so returning from there lands in onActivityResult.
        TipDialog.Builder builder = new TipDialog.Builder(getActivity());
        builder.setTitle("\u63d0\u793a")
                .setContent("\u8bf7\u5728\u624b\u673a\u8bbe\u7f6e\u4e2d\u6253\u5f00GPS\u548cWLAN")
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .setPositiveButton("\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getActivity().startActivityForResult(intent, 1);
                    }
                });
        TipDialog dialog = builder.create();
        dialog.show();
    }


}
