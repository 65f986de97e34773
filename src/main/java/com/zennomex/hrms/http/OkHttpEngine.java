/*
 * Builds OkHttp requests from an HttpInfoBean, with a JSON body for POST and none for GET. They go
 * through one client whose connect, read and write timeouts share a single value. Every
 * asynchronous path ends in deliveryRequest, which reads the whole body on OkHttp's worker thread
 * and then posts the token check and the callback to the main looper; deliverError does the same
 * for failures. The synchronous calls block the calling thread and report failure only as null.
 */
package com.zennomex.hrms.http;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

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
 * The one OkHttp implementation behind OkHttpClientManager, OkHttpShortTimeOutClientManager and
 * OkHttpLongTimeOutClientManager; each of them keeps one engine built with its own timeout.
 * OkHttpClientManager.ResultCallback is the base of the other two facades' callbacks, so the
 * engine delivers to all three. Asynchronous results are delivered on the main thread after the
 * token check of HttpUtils; a 503 answer (maintenance) goes to the login page only and is not
 * handed to the callback.
 */
final class OkHttpEngine {
    /**
     * The content type of every POST body built by post(); uploads set their own.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String GET = "GET";
    private static final String POST = "POST";

    private final OkHttpClient client;
    /**
     * Bound to the main looper, so callbacks posted through it can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    OkHttpEngine(long timeoutMillis) {
        // One client per engine; requestAsyn derives a variant from it instead of building a new
        // one from scratch.
        client = withTimeout(new OkHttpClient.Builder(), timeoutMillis).build();
    }

    private static OkHttpClient.Builder withTimeout(OkHttpClient.Builder builder, long timeoutMillis) {
        return builder.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private static Request post(HttpInfoBean httpInfoBean) {
        return new Request.Builder()
                .url(httpInfoBean.getUrl())
                .headers(httpInfoBean.getHeaders())
                .post(RequestBody.create(JSON, httpInfoBean.getBody()))
                .build();
    }

    private static Request get(HttpInfoBean httpInfoBean) {
        return new Request.Builder()
                .url(httpInfoBean.getUrl())
                .headers(httpInfoBean.getHeaders())
                .build();
    }

    void postAsyn(HttpInfoBean httpInfoBean, OkHttpClientManager.ResultCallback callback) {
        deliveryRequest(client, post(httpInfoBean), httpInfoBean, callback);
    }

    void getAsyn(HttpInfoBean httpInfoBean, OkHttpClientManager.ResultCallback callback) {
        deliveryRequest(client, get(httpInfoBean), httpInfoBean, callback);
    }

    /**
     * POST or GET by the bean's method (other methods are not sent); a bean timeout above 0
     * replaces the engine's own for this request.
     */
    void requestAsyn(HttpInfoBean httpInfoBean, OkHttpClientManager.ResultCallback callback) {
        // client.newBuilder() shares this client's connection pool and dispatcher. For example, a
        // timeout of 5000 gives 5-second connect, read and write limits for this call alone, while
        // 0 or a negative value keeps the engine's own.
        OkHttpClient c = httpInfoBean.getTimeout() > 0
                ? withTimeout(client.newBuilder(), httpInfoBean.getTimeout()).build() : client;
        // Upper-casing keeps "post" and "Post" working. A method such as "PUT" matches neither
        // branch, so nothing is sent and the callback is never called.
        String method = httpInfoBean.getMethod().toUpperCase();
        if (POST.equals(method)) {
            deliveryRequest(c, post(httpInfoBean), httpInfoBean, callback);
        } else if (GET.equals(method)) {
            deliveryRequest(c, get(httpInfoBean), httpInfoBean, callback);
        }
    }

    /**
     * Blocking; returns the response text, or null when the request fails.
     */
    String getSync(HttpInfoBean httpInfoBean) {
        return execute(get(httpInfoBean));
    }

    /**
     * Same path as getSync, but with the JSON POST request built by post().
     */
    String postSync(HttpInfoBean httpInfoBean) {
        return execute(post(httpInfoBean));
    }

    /**
     * Sends the bitmap as PNG in the multipart field "file" (icon.png) to the given full URL.
     */
    void uploadImage(String url, Headers headers, Bitmap bitmap, OkHttpClientManager.ResultCallback callback) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored; the whole bitmap is encoded in
        // memory before the request is built.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "icon.png", RequestBody.create(MediaType.parse("image/png"), bos.toByteArray()))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build();
        // Passing no bean makes the answer go through checkTokenStatus, the variant with a tip.
        deliveryRequest(client, request, null, callback);
    }

    /**
     * Any HTTP status, including error codes, returns its body text; null comes only from an
     * IOException while sending or reading.
     */
    private String execute(Request request) {
        String result = null;
        try {
            Response response = client.newCall(request).execute();
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void deliveryRequest(OkHttpClient c, Request request, final HttpInfoBean httpInfoBean,
                                 final OkHttpClientManager.ResultCallback callback) {
        // enqueue runs this callback on an OkHttp worker thread, not on the main thread.
        c.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliverError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String responseStr;
                try {
                    // The body can be read only once, so it is read here, off the main thread, and
                    // kept in responseStr for the posted task.
                    responseStr = response.body().string();
                } catch (IOException e) {
                    // A body that fails to read is reported through onError like a failed call,
                    // and the token check is skipped.
                    deliverError(call, e, callback);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A bean set with setShowTokenErrorTip(false) selects the silent check; a
                        // null bean (uploads) or the default true selects the check with a tip.
                        if (httpInfoBean != null && !httpInfoBean.isShowTokenErrorTip()) {
                            HttpUtils.checkTokenStatusNoTip(code, responseStr);
                        } else {
                            HttpUtils.checkTokenStatus(code, responseStr);
                        }
                        // Runs after the token check, so the check's effects come first. Every
                        // status except 503 reaches onResponse with the body text, including other
                        // error codes.
                        if (callback != null && code != 503) {
                            callback.onResponse(responseStr);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts to the main thread so onError runs on the same thread as onResponse; with a null
     * callback the failure is dropped.
     */
    private void deliverError(final Call call, final Exception e, final OkHttpClientManager.ResultCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(call, e);
                }
            }
        });
    }

}
