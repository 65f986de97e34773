package com.zennomex.hrms.http;

import com.zennomex.hrms.BuildConfig;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.zennomex.hrms.utils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 封装OKhttpclient 一些访问网络的公共操作
 */
public class OkHttpShortTimeOutClientManager {
    private static OkHttpShortTimeOutClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mHandler;
    private static final String GET = "GET";
    private static final String POST = "POST";


    private OkHttpShortTimeOutClientManager(int timeout) {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static OkHttpShortTimeOutClientManager getInstance(int timeout) {
        if (mInstance == null) {
            synchronized (OkHttpLongTimeOutClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpShortTimeOutClientManager(timeout);
                }
            }
        }
        return mInstance;
    }


    private void _postAsyn(HttpInfoBean httpInfoBean, final ResultCallback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), httpInfoBean.getBody());
        Request request = new Request.Builder()
                .url(httpInfoBean.getUrl())
                .headers(httpInfoBean.getHeaders())
                .post(body)
                .build();

        deliveryRequest(callback, request, httpInfoBean);
    }

    private void _getAsyn(HttpInfoBean httpInfoBean, final ResultCallback callback) {
        Request request = new Request.Builder()
                .url(httpInfoBean.getUrl())
                .headers(httpInfoBean.getHeaders())
                .build();
        deliveryRequest(callback, request, httpInfoBean);
    }


    private void _uploadImage(String methodUrl, Headers headers, Bitmap bitmap, final ResultCallback callback) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] data = bos.toByteArray();

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("file", "icon.png",
                RequestBody.create(MediaType.parse("image/png"), data));
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(BuildConfig.BASEURL + "api/" + methodUrl)
                .post(requestBody)
                .headers(headers)
                .build();

        deliveryRequest(callback, request, null);
    }


    /**
     * 处理请求
     *
     * @param callback
     * @param request
     */
    private void deliveryRequest(final ResultCallback callback, Request request, @Nullable HttpInfoBean httpInfoBean) {
        //异步请求
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(call, e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final int code = response.code();
                final String responseStr = response.body().string();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (httpInfoBean != null) {
                            if (!httpInfoBean.isShowTokenErrorTip())
                                HttpUtils.checkTokenStatusNoTip(code, responseStr);
                            else
                                HttpUtils.checkTokenStatus(code, responseStr);
                        } else {
                            HttpUtils.checkTokenStatus(code, responseStr);
                        }


                        if (callback != null && code != 503) {
                            callback.onResponse(responseStr);
                        }
                    }
                });
            }
        });
    }


    public static void uploadImage(String methodUrl, Headers headers, Bitmap bitmap, ResultCallback callback) {
        OkHttpShortTimeOutClientManager mInstance = getInstance(30000);
        mInstance._uploadImage(methodUrl, headers, bitmap, callback);
    }


    public static void postAsyn(HttpInfoBean httpInfoBean, ResultCallback callback) {
        OkHttpShortTimeOutClientManager mInstance = getInstance(30000);
        mInstance._postAsyn(httpInfoBean, callback);
    }

    public static void getAsyn(HttpInfoBean httpInfoBean, ResultCallback callback) {
        OkHttpShortTimeOutClientManager mInstance = getInstance(30000);
        mInstance._getAsyn(httpInfoBean, callback);
    }

    public static String getSync(HttpInfoBean httpInfoBean) {
        OkHttpShortTimeOutClientManager mInstance = getInstance(30000);
        return mInstance._getSync(httpInfoBean);
    }

    public static void requestAsyn(HttpInfoBean httpInfoBean, ResultCallback callback) {
        String method = httpInfoBean.getMethod().toUpperCase();
        if (method != null && method.equals(POST)) {
            OkHttpShortTimeOutClientManager.getInstance(httpInfoBean.getTimeout())._postAsyn(httpInfoBean, callback);

        } else if (method != null && method.equals(GET)) {
            OkHttpShortTimeOutClientManager.getInstance(httpInfoBean.getTimeout())._getAsyn(httpInfoBean, callback);
        }
    }

    private String _postSync(HttpInfoBean httpInfoBean) {


        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), httpInfoBean.getBody());
        Request request = new Request.Builder()
                .url(httpInfoBean.getUrl())
                .headers(httpInfoBean.getHeaders())
                .post(body)
                .build();
        String result = null;
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String _getSync(HttpInfoBean httpInfoBean) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), httpInfoBean.getBody());
        Request request = new Request.Builder()
                .url(httpInfoBean.getUrl())
                .headers(httpInfoBean.getHeaders())
                .build();
        String result = null;
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String postSync(HttpInfoBean httpInfoBean) {
        OkHttpShortTimeOutClientManager mInstance = getInstance(httpInfoBean.getTimeout());
        return mInstance._postSync(httpInfoBean);
    }



    /**
     * 请求返回的回调
     *
     * @param <T>
     */
    public static abstract class ResultCallback<T> {

        public abstract void onError(Call call, Exception e);

        public abstract void onResponse(T response);
    }
}
