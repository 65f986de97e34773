/*
 * Exposes one Cordova action, "request", which turns its first JSON argument into an HttpInfoBean
 * through HttpInfoBiz and sends it asynchronously with OkHttpClientManager. The response body goes
 * to that call's success callback, and a failure's message goes to its error callback.
 */
package com.zennomex.http;

import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.HttpInfoBiz;
import com.zennomex.hrms.http.OkHttpClientManager;

import okhttp3.Call;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpSessionManager extends CordovaPlugin {

	private static final String ACTION_REQUEST = "request";
	private CallbackContext callbackContext;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// The context is kept in a field; each request copies it when issued, so a request still
		// in flight reports to its own caller.
		this.callbackContext = callbackContext;
		// Any other action returns false, which Cordova reports as an unknown action, but the
		// stored context has still been overwritten.
		if (ACTION_REQUEST.equals(action)) {
			doRequest(args);
			return true;
		}
		return false;
	}

	private void doRequest(JSONArray args) {
		final CallbackContext callbackContext = this.callbackContext;
		try {
			// Only the first element is read. A missing element or a non-object there throws
			// JSONException, which is reported as "wrong arguments".
			JSONObject params = args.getJSONObject(0);
			HttpInfoBiz infoBiz = new HttpInfoBiz();
			HttpInfoBean httpInfo = infoBiz.getHttpInfo(params);

			OkHttpClientManager.requestAsyn(httpInfo, new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Call call, Exception e) {
					callbackContext.error(e.getMessage());
				}

				@Override
				public void onResponse(String response) {
					callbackContext.success(response);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.error("wrong arguments");
		}
	}
}
