/*
 * Runs HTTP requests through one shared OkHttpEngine that is built with a fixed 5000 ms timeout.
 * Every static method first gets the lazily created singleton from getInstance and then hands the
 * request to that engine. The timeout argument is passed on to the constructor, so the engine's
 * timeout never changes.
 */
package com.zennomex.hrms.http;

import android.graphics.Bitmap;

import com.zennomex.hrms.BuildConfig;

import okhttp3.Headers;

/**
 * 封装OKhttpclient 一些访问网络的公共操作（超时 5 秒）；请求由 OkHttpEngine 完成
 */
public class OkHttpShortTimeOutClientManager {
    /**
     * Given to OkHttpEngine in milliseconds; each request made through this class uses it.
     */
    private static final long TIMEOUT_MILLIS = 5000;
    /**
     * Created on the first getInstance call and reused by every later static call.
     */
    private static OkHttpShortTimeOutClientManager mInstance;
    private final OkHttpEngine engine;

    private OkHttpShortTimeOutClientManager(int timeout) {
        // The short client always uses its own 5 s timeout; the argument is not used.
        engine = new OkHttpEngine(TIMEOUT_MILLIS);
    }

    public static OkHttpShortTimeOutClientManager getInstance(int timeout) {
        // A second null check inside the class lock keeps two threads from both creating an
        // instance.
        if (mInstance == null) {
            synchronized (OkHttpShortTimeOutClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpShortTimeOutClientManager(timeout);
                }
            }
        }
        return mInstance;
    }

    /**
     * 上传到 <基础地址>api/methodUrl
     */
    public static void uploadImage(String methodUrl, Headers headers, Bitmap bitmap, ResultCallback callback) {
        // The full URL is BuildConfig.BASEURL + "api/" + methodUrl, so methodUrl "avatar" becomes
        // "<base>api/avatar".
        getInstance(30000).engine.uploadImage(BuildConfig.BASEURL + "api/" + methodUrl, headers, bitmap, callback);
    }

    public static void postAsyn(HttpInfoBean httpInfoBean, ResultCallback callback) {
        getInstance(30000).engine.postAsyn(httpInfoBean, callback);
    }

    public static void getAsyn(HttpInfoBean httpInfoBean, ResultCallback callback) {
        getInstance(30000).engine.getAsyn(httpInfoBean, callback);
    }

    public static String getSync(HttpInfoBean httpInfoBean) {
        return getInstance(30000).engine.getSync(httpInfoBean);
    }

    public static void requestAsyn(HttpInfoBean httpInfoBean, ResultCallback callback) {
        // The bean's timeout only reaches getInstance, so a request that asks for 60000 still gets
        // the 5000 ms engine.
        getInstance(httpInfoBean.getTimeout()).engine.requestAsyn(httpInfoBean, callback);
    }

    public static String postSync(HttpInfoBean httpInfoBean) {
        return getInstance(httpInfoBean.getTimeout()).engine.postSync(httpInfoBean);
    }


    /**
     * 请求返回的回调
     *
     * @param <T>
     */
    public static abstract class ResultCallback<T> extends OkHttpClientManager.ResultCallback<T> {
    }
}
