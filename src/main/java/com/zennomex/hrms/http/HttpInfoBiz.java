package com.zennomex.hrms.http;

import com.zennomex.hrms.BuildConfig;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把网页通过插件传来的请求参数转成 HttpInfoBean：
 * {"url": 相对或完整地址, "method": "GET"/"POST"（默认 GET）, "body": JSON 对象或字符串, "timeout": 毫秒}。
 * 发往 BuildConfig.BASEURL 之下的请求以当前登录用户的 token 发出。
 */
public class HttpInfoBiz {

    public HttpInfoBean getHttpInfo(JSONObject params) throws JSONException {
        String url = params.getString("url");
        String method = params.optString("method", "GET").toUpperCase();
        String body = params.isNull("body") ? "" : params.get("body").toString();
        // 只有发往本应用服务端的请求带上 token，其他主机的完整地址不带
        String token = HttpInfoBean.fullUrl(url).startsWith(BuildConfig.BASEURL) ? SharedPreferenceUtils.getToken() : null;
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, method, token, body);
        httpInfoBean.setTimeout(params.optInt("timeout", 0));
        return httpInfoBean;
    }
}
