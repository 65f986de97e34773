/*
 * Static entry points for requests with a 30-second timeout, each forwarding to one lazily built
 * OkHttpEngine. uploadImage first resolves a relative path with HttpInfoBean.fullUrl.
 */
package com.zennomex.hrms.http;

import android.graphics.Bitmap;

import okhttp3.Call;
import okhttp3.Headers;

/**
 * 封装OKhttpclient 一些访问网络的公共操作（超时 30 秒），结果在主线程回调
 */
public class OkHttpClientManager {
    private static final long TIMEOUT_MILLIS = 30000;

    /**
     * Holder idiom: the engine and its OkHttpClient are created on the first call to any method,
     * and class initialization makes that creation happen once across threads.
     */
    private static class Holder {
        static final OkHttpEngine ENGINE = new OkHttpEngine(TIMEOUT_MILLIS);
    }

    public static void postAsyn(HttpInfoBean httpInfoBean, ResultCallback callback) {
        Holder.ENGINE.postAsyn(httpInfoBean, callback);
    }

    public static void getAsyn(HttpInfoBean httpInfoBean, ResultCallback callback) {
        Holder.ENGINE.getAsyn(httpInfoBean, callback);
    }

    public static String getSync(HttpInfoBean httpInfoBean) {
        return Holder.ENGINE.getSync(httpInfoBean);
    }

    public static void requestAsyn(HttpInfoBean httpInfoBean, ResultCallback callback) {
        Holder.ENGINE.requestAsyn(httpInfoBean, callback);
    }

    /**
     * methodUrl 为相对地址时拼在基础地址之后，例如 "api/iconUpload"
     */
    public static void uploadImage(String methodUrl, Headers headers, Bitmap bitmap, ResultCallback callback) {
        // The caller's headers are sent as given; the token and device headers that HttpInfoBean
        // builds are not added here.
        Holder.ENGINE.uploadImage(HttpInfoBean.fullUrl(methodUrl), headers, bitmap, callback);
    }

    /**
     * 请求返回的回调；也是另外两个客户端回调类型的父类
     *
     * @param <T>
     */
    public static abstract class ResultCallback<T> {

        public abstract void onError(Call call, Exception e);

        public abstract void onResponse(T response);
    }
}
