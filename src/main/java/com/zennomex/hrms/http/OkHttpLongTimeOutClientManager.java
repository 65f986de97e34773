/*
 * Same path as OkHttpClientManager.postAsyn, but through its own engine with a 60-second timeout,
 * created on first use; only POST is offered.
 */
package com.zennomex.hrms.http;

/**
 * 长超时（60 秒）的网络请求，用于建群、拉人等服务端处理较慢的接口
 */
public class OkHttpLongTimeOutClientManager {
    private static final long TIMEOUT_MILLIS = 60000;

    private static class Holder {
        static final OkHttpEngine ENGINE = new OkHttpEngine(TIMEOUT_MILLIS);
    }

    public static void postAsyn(HttpInfoBean httpInfoBean, ResultCallback callback) {
        Holder.ENGINE.postAsyn(httpInfoBean, callback);
    }

    /**
     * 请求返回的回调
     *
     * @param <T>
     */
    public static abstract class ResultCallback<T> extends OkHttpClientManager.ResultCallback<T> {
    }
}
