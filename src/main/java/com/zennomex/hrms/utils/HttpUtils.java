/*
 * Gives the app its networking helpers around one shared OkHttp client. GET and JSON POST calls
 * prefix BuildConfig.BASEURL, attach a bearer token, an IMEI header and an smsSign header, and
 * hand results to the caller's Callback asynchronously. login formats the credentials into the
 * login URL, parses the token reply and saves it through SharedPreferenceUtils, where later
 * requests read it back through getToken. checkTokenStatus and isTokenValid inspect response
 * bodies, and on token errors or a 503 they send the user to LoginActivity. The rest covers
 * connectivity checks, a settings shortcut and the TLS socket factory the client uses.
 */
package com.zennomex.hrms.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.zennomex.hrms.BuildConfig;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.constants.Constants;
import com.zennomex.hrms.http.NoSSLv3SocketFactory;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Created lazily by getOkHttpClient. It is volatile so that a thread seeing a non-null value
     * also sees the socket factory and timeout set on it.
     */
    private static volatile OkHttpClient mOkHttpClient;

    /**
     * Uses double-checked locking. The unsynchronized check skips the lock once the client exists,
     * and the second check inside the lock stops two racing threads from each building a client.
     */
    public static OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            synchronized (HttpUtils.class) {
                if (mOkHttpClient == null) {
                    OkHttpClient client = new OkHttpClient();
                    client.setSslSocketFactory(createSSLSocketFactory());
                    // Only the connect timeout is set, so read and write timeouts keep OkHttp's
                    // defaults.
                    client.setConnectTimeout(8, TimeUnit.SECONDS);
                    // Assigned only after configuration, so no thread can pick up a client that
                    // still lacks the socket factory or timeout.
                    mOkHttpClient = client;
                }
            }
        }
        return mOkHttpClient;
    }

    /**
     * url is appended to BuildConfig.BASEURL with no separator added, so it must fit how BASEURL
     * ends. The token is read at call time, so a token saved by login is used by the next request,
     * and the reply arrives on callback rather than on the calling thread.
     */
    public static void OkHttpGet(String url, Callback callback) {
        Request request = new Request.Builder().url(BuildConfig.BASEURL + url)
                .addHeader("Authorization", "Bearer " + SharedPreferenceUtils.getToken())
                .addHeader("x-device-imei", DeviceUtil.getDeviceImei())
                .addHeader("smsSign", URLEncoder.encode(Utils.getString(R.string.SMS_SIGN)))
                .build();
        Call call = getOkHttpClient().newCall(request);
        call.enqueue(callback);
    }

    /**
     * 以JSON提交参数的Post请求
     */
    public static void OkHttpPost(String url, Map<String, String> parmas, Callback callback) {
        // Each map entry becomes a string-valued JSON field, so {id=7} is sent as {"id":"7"}. A
        // null value makes JSONObject.put remove the key, so that entry is left out.
        JSONObject jsonobject = new JSONObject();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(BuildConfig.BASEURL).append(url);
        Set<String> set = parmas.keySet();
        try {
            for (String key : set) {
                jsonobject.put(key, parmas.get(key));
            }
            LogUtils.e("PARAMS", jsonobject.toString());
            RequestBody requesstBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonobject.toString());
            Request request = new Request.Builder().url(urlBuilder.toString())
                    .addHeader("Authorization", "Bearer " + SharedPreferenceUtils.getToken())
                    .addHeader("x-device-imei", DeviceUtil.getDeviceImei())
                    .addHeader("smsSign", URLEncoder.encode(Utils.getString(R.string.SMS_SIGN)))
                    .post(requesstBody).build();
            getOkHttpClient().newCall(request).enqueue(callback);
        } catch (JSONException e) {

            // If a put fails, nothing is enqueued and callback is never called.
            e.printStackTrace();
        }

    }


    /**
     * Same as the other overload, but it sends the given token instead of the stored one and does
     * not log the body.
     */
    public static void OkHttpPost(String url, String token, Map<String, String> parmas, Callback callback) {
        JSONObject jsonobject = new JSONObject();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(BuildConfig.BASEURL).append(url);
        Set<String> set = parmas.keySet();
        try {
            for (String key : set) {
                jsonobject.put(key, parmas.get(key));
            }
            RequestBody requesstBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonobject.toString());
            Request request = new Request.Builder().url(urlBuilder.toString())
                    .addHeader("Authorization", "Bearer " + token)
                    .addHeader("x-device-imei", DeviceUtil.getDeviceImei())
                    .addHeader("smsSign", URLEncoder.encode(Utils.getString(R.string.SMS_SIGN)))
                    .post(requesstBody).build();
            getOkHttpClient().newCall(request).enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread because it may show a Toast and start an Activity. The body is tested
     * for the substring error first, so the 503 branch runs only for bodies without that text: a
     * 503 whose body is {"error":"x"} leads nowhere. A body that is not a JSON object, or that has
     * no error key, only prints the JSONException.
     */
    public static void checkTokenStatus(final int code, final String response) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response.contains("error")) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String error = obj.getString("error");
                        // go to login page
                        if (error.equals("invalid_token") || error.equals("access_denied")) {
                            // The Toast is shown before navigating, so it stays visible over
                            // LoginActivity.
                            Toast.makeText(Utils.getContext(), "请重新登录", Toast.LENGTH_SHORT).show();
                            goLoginPage(code, response);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code == 503) {
                    goLoginPage(code, response);
                }
            }
        });
    }

    /**
     * Performs the same checks and redirect as checkTokenStatus, but shows no Toast.
     */
    public static void checkTokenStatusNoTip(final int code, final String response) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response.contains("error")) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String error = obj.getString("error");
                        if (error.equals("invalid_token") || error.equals("access_denied")) {

                            goLoginPage(code, response);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code == 503) {
                    goLoginPage(code, response);
                }
            }
        });
    }

    /**
     * For a 503 the body reaches LoginActivity as the MAINTAIN_RESPONSE extra. Other codes start
     * it with no extra.
     */
    public static void goLoginPage(int code, String response) {
        Intent intent = new Intent(Utils.getContext(), LoginActivity.class);
        if (code == 503) {
            intent.putExtra("MAINTAIN_RESPONSE", response);
        }
        // CLEAR_TASK works only together with NEW_TASK. The pair replaces the whole current task
        // with LoginActivity, so Back cannot return to the earlier pages.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getContext().startActivity(intent);
    }

    /**
     * Returns false only when the error value is exactly invalid_token. access_denied, other
     * errors, unparsable bodies and bodies without error all count as valid, whereas
     * checkTokenStatus also reacts to access_denied.
     */
    public static boolean isTokenValid(String response) {
        if (response.contains("error")) {
            try {
                JSONObject obj = new JSONObject(response);
                String error = obj.getString("error");
                if (error.equals("invalid_token")) {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static void login(final String username, final String passworld, final LoginCallBack callBack) {
        JSONObject jsonobject = new JSONObject();
        // Constants.URL_LOGIN is used as a format string whose first two specifiers take the
        // URL-encoded username and password.
        String loginUrl = String.format(BuildConfig.BASEURL + Constants.URL_LOGIN, URLEncoder.encode(username), URLEncoder.encode(passworld));
        // the password is masked in the logged URL
        LogUtils.e("HttpUtils", String.format(BuildConfig.BASEURL + Constants.URL_LOGIN, username, "***"));
        // The POST body is just {}, and unlike the other requests no Authorization header is
        // added.
        RequestBody requesstBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonobject.toString());
        Request request = new Request.Builder().url(loginUrl)
                .addHeader("x-device-imei", DeviceUtil.getDeviceImei())
                .addHeader("smsSign", URLEncoder.encode(Utils.getString(R.string.SMS_SIGN)))
                .post(requesstBody).build();

        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.e("LoginError", e.getMessage() + "--");
                // A transport failure reports errType 1, the same code checkLoginResult uses for
                // unusable replies.
                callBack.fail(1);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // This runs on OkHttp's worker thread, so the LoginCallBack methods are not called
                // on the main thread. If string() throws, the IOException leaves onResponse and no
                // callBack method is called.
                checkLoginResult(username, passworld, response.body().string(), callBack);
            }
        });
    }

    /**
     * errType 2 means the body has an error field. errType 1 covers every other failure: an empty
     * body, a body that is not JSON, a missing access_token key or an empty token. On success the
     * watermark text, the account name, then the token, user id and password are all saved before
     * success() runs, so the success handler can already read them.
     */
    private static void checkLoginResult(String acount, String password, String result, LoginCallBack callBack) {
        if (TextUtils.isEmpty(result)) {
            callBack.fail(1);
        } else if (hasErrorKey(result)) {
            callBack.fail(2);
        } else {

            try {
                JSONObject jsonObject = new JSONObject(result);
                String token = jsonObject.getString("access_token");
                String userId = jsonObject.optString("userId");
                String watermarkText = jsonObject.optString("watermarkText", "");
                if (!StringUtils.isEmpty(token)) {
                    SharedPreferenceUtils.setCompanyName(watermarkText);
                    SharedPreferenceUtils.setUserLoginAcount(acount);
                    saveUserInfor(userId, password, token);
                    callBack.success();
                } else
                    callBack.fail(1);

            } catch (JSONException e) {
                e.printStackTrace();
                callBack.fail(1);
            }
        }
    }

    /**
     * When the body is a JSON object, this checks for a top-level error key. Otherwise it falls
     * back to a substring test, so a non-JSON body that mentions error anywhere also counts.
     */
    private static boolean hasErrorKey(String result) {
        try {
            return new JSONObject(result).has("error");
        } catch (JSONException e) {
            return result.contains("error");
        }
    }

    public interface LoginCallBack {
        void success();

        void fail(int errType);

    }

    /**
     * Sends brand, model, OS, versions, IMEI and screen metrics through the stored-token JSON
     * POST. Transport failures are ignored silently.
     */
    private void collectDeviceInfor(final CollectInforCallback callback)

    {
        final String deviceBrand = DeviceUtil.getDeviceBrand();
        final String deviceType = DeviceUtil.getDeviceType();
        final String deviceOs = "android";
        final String deviceOsVersion = DeviceUtil.getDeviceOsVersion();
        final String clientVersion = DeviceUtil.getAppVersion();
        final String deviceImei = DeviceUtil.getDeviceImei();

        final int height = DeviceUtil.getWindowHeight();
        final int width = DeviceUtil.getDeviceWidth();
        final String dpi = DeviceUtil.getDeviceDpi();
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("deviceBrand", deviceBrand);
        parmas.put("deviceType", deviceType);
        parmas.put("operationSystem", deviceOs);
        parmas.put("operationSystemVersion", deviceOsVersion);
        parmas.put("clientVersion", clientVersion + "");
        parmas.put("ime", deviceImei);
        parmas.put("width", width + "");
        parmas.put("height", height + "");
        parmas.put("pixelRatio", dpi + "");
        OkHttpPost("i/api/device/collect", parmas, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The collected flag is set for any response, whatever its status, and before the
                // body is parsed.
                SharedPreferenceUtils.putCollectUserDeviceInfor(true);
                try {
                    JSONObject object = new JSONObject(response.body().string());
                    JSONArray jsonArray = object.getJSONArray("rows");
                    // Only the first element of rows is read, and callback is skipped when rows is
                    // empty or callback is null.
                    if (jsonArray.length() > 0) {
                        JSONObject values = jsonArray.getJSONObject(0);
                        String deviceFlag = values.getString("deviceFlag");
                        if (callback != null) {
                            callback.callback(deviceFlag);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

    }

    public interface CollectInforCallback {
        void callback(String deviceFlag);
    }


    /**
     * Returns true for an empty array, since no entry can fail. Otherwise it returns true only if
     * every entry is PERMISSION_GRANTED.
     */
    private boolean isAllPerssionsGranted(int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The "" + concatenation stores a null value as the text null. The user id from
     * checkLoginResult is never null because optString returns empty instead. The saved user name
     * is reset to empty.
     */
    private static void saveUserInfor(String userId, String password, String token) {
        SharedPreferenceUtils.putToken(token);
        SharedPreferenceUtils.saveUserAcount("" + userId);
        SharedPreferenceUtils.saveUserPass("" + password);
        SharedPreferenceUtils.saveUserName("");
    }

    public interface RongTokenCallBack {
        void success();

        void fail();
    }


    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null) && activeNetworkInfo.isConnected();

    }


    /**
     * Returns false when the manager is unavailable, no network is active or the active one is not
     * Wi-Fi. isConnected is not checked, so an active Wi-Fi network that is still connecting also
     * gives true.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }

        return false;
    }

    /**
     * The explicit ComponentName picks the wireless settings screen. The action given to the
     * constructor is then replaced by VIEW, and request code 0 is what the Activity receives in
     * onActivityResult.
     */
    public static void openSetting(Activity activity) {
        Intent intent = new Intent("/");
        ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
        intent.setComponent(cm);
        intent.setAction("android.intent.action.VIEW");
        activity.startActivityForResult(intent, 0);
    }

    @SuppressLint("TrulyRandom")
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // default trust managers of the platform
            sc.init(null, null,
                    new SecureRandom());
            ssfFactory = new NoSSLv3SocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
        }

        return ssfFactory;
    }

    /**
     * Neither check method throws, so any certificate chain passes, and no accepted issuers are
     * reported.
     */
    public static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Accepts every host name for every session.
            return true;
        }
    }


}
