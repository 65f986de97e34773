/*
 * Acts as a Cordova plugin that answers any action with the SIM carrier name, derived from the
 * IMSI prefix. On Android 6 and later it first needs READ_PHONE_STATE. Calls that arrive without
 * that permission are queued, and only the first of them requests it. The permission result
 * answers every queued call in turn: it points the shared callbackContext at each one, then either
 * reads the carrier or reports an error. execute and the result handler are synchronized because
 * they share that field and the queue.
 */
package com.zennomex.operator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class HDTelecomOperator extends CordovaPlugin {
	/**
	 * This is the callback that getPhoneStatus answers; it is reassigned before each answer.
	 */
	private CallbackContext callbackContext;
	private final List<CallbackContext> pendingCallbacks = new ArrayList<CallbackContext>();
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}
	
	@Override
	public synchronized boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// The callback is kept so the permission result can answer this call later. Calls made
		// before that answer wait for it together.
		this.callbackContext=callbackContext;
		checkPermision();
		return true;
	}
	public void checkPermision(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!cordova.hasPermission(android.Manifest.permission.READ_PHONE_STATE)) {
				pendingCallbacks.add(callbackContext);
				// A size of one means this is the first waiter, so only one permission request is
				// outstanding at a time.
				if (pendingCallbacks.size() == 1) {
					cordova.requestPermission(this, 17, android.Manifest.permission.READ_PHONE_STATE);
				}
				
			}else {
				getPhoneStatus();
			}
		} else {
			getPhoneStatus();
		}
	
		
	}
	
	public void getPhoneStatus() {
		TelephonyManager tm = (TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		Log.e("TelecomOperator","imsi:"+imsi);
		if (!TextUtils.isEmpty(imsi)) {
			// Matches the start of the IMSI; for example, "460011234567890" starts with "46001",
			// so the result is 联通.
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007") || imsi.startsWith("46020")) {
				//中国移动
				callbackContext.success("移动");
			} else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
				//中国联通
				callbackContext.success("联通");
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
				//中国电信
				callbackContext.success("电信");
			} else {
				// A non-empty IMSI with an unlisted prefix is reported as an error, not as
				// success.
				callbackContext.error("未知类型");
			}
		}else{
			callbackContext.error("获取失败");
		}
		
		
	}

	@Override
	public synchronized void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
		super.onRequestPermissionResult(requestCode, permissions, grantResults);
		// The queue is copied and then cleared, so the loop works from a fixed set of callbacks
		// while the shared queue starts fresh.
		List<CallbackContext> waiting = new ArrayList<CallbackContext>(pendingCallbacks);
		pendingCallbacks.clear();
		for (CallbackContext pending : waiting) {
			callbackContext = pending;
			// An empty grantResults array is treated as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getPhoneStatus();
			}else{
				callbackContext.error("需要获取手机识别码权限");
			}
		}
		
	}
	
	
}
