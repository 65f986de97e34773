/*
 * Describes one HTTP request and turns it into what OkHttpEngine sends. getUrl resolves the
 * address against BuildConfig.BASEURL unless the bean was built with fullUrl true. getHeaders adds
 * the bearer token only when one is set. getBody and getMethod replace null with "" and "GET". The
 * token-error flag and the timeout are set after construction; the engine reads them when it
 * builds a per-request client and when the answer arrives.
 */
package com.zennomex.hrms.http;

import android.text.TextUtils;

import com.zennomex.hrms.BuildConfig;
import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.Utils;

import java.net.URLEncoder;

import okhttp3.Headers;

/**
 * 一次网络请求的描述：地址、方法、token 和 JSON 请求体。
 * 相对地址拼在 BuildConfig.BASEURL 之后，请求头与 utils/HttpUtils 相同（Bearer token、x-device-imei、smsSign）。
 */
public class HttpInfoBean {
    /**
     * A relative path or an absolute address, resolved on every getUrl call, so BASEURL is read
     * when the request is sent.
     */
    private String url;
    private String method;
    private String token;
    private String body;
    /**
     * true 时 url 已是完整地址（例如应用角标的 queryMessageUrl），不再拼接基础地址
     */
    private boolean fullUrl;
    /**
     * Read by OkHttpEngine on the main thread: false makes it call checkTokenStatusNoTip instead
     * of checkTokenStatus.
     */
    private boolean showTokenErrorTip = true;
    /**
     * 毫秒；0 表示使用所用客户端的默认超时
     */
    private int timeout;

    /**
     * 不带 token 的公开接口
     */
    public HttpInfoBean(String url, String method, String body) {
        this(url, method, null, body);
    }

    public HttpInfoBean(String url, String method, String token, String body) {
        this(url, method, token, body, false);
    }

    public HttpInfoBean(String url, String method, String token, String body, boolean fullUrl) {
        this.url = url;
        this.method = method;
        this.token = token;
        this.body = body;
        this.fullUrl = fullUrl;
    }

    public String getUrl() {
        return fullUrl ? url : fullUrl(url);
    }

    /**
     * 以 http:// 或 https:// 开头的地址原样返回，其余拼在 BuildConfig.BASEURL 之后（两者之间只留一个 "/"）
     */
    static String fullUrl(String path) {
        if (path == null) {
            return BuildConfig.BASEURL;
        }
        String lower = path.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return path;
        }
        String base = BuildConfig.BASEURL;
        // Example: a base ending in "/" and the path "/api/a" join as ".../api/a", with one slash
        // dropped. A base without a slash and "api/a" get one inserted. When exactly one side has
        // the slash, the two are joined as they are.
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    public Headers getHeaders() {
        Headers.Builder builder = new Headers.Builder();
        // Null and "" both skip the header, so public requests carry no Authorization.
        if (!TextUtils.isEmpty(token)) {
            builder.add("Authorization", "Bearer " + token);
        }
        builder.add("x-device-imei", DeviceUtil.getDeviceImei());
        builder.add("smsSign", URLEncoder.encode(Utils.getString(R.string.SMS_SIGN)));
        return builder.build();
    }

    public String getBody() {
        return body == null ? "" : body;
    }

    public String getMethod() {
        return method == null ? "GET" : method;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isShowTokenErrorTip() {
        return showTokenErrorTip;
    }

    public void setShowTokenErrorTip(boolean showTokenErrorTip) {
        this.showTokenErrorTip = showTokenErrorTip;
    }

    @Override
    public String toString() {
        // The token is left out so that logging a request does not write it to the log.
        return "HttpInfoBean{" +
                "method='" + getMethod() + '\'' +
                ", url='" + getUrl() + '\'' +
                ", body='" + body + '\'' +
                ", timeout=" + timeout +
                '}';
    }
}
