/*
 * Fetches one page of banner announcements from the server and hands the parsed AdsBean list to
 * a caller-supplied GetAnnouncementListener. getAnnouncementList builds a query string and sends
 * an asynchronous GET with the stored token. In the callback it reads the rows array through
 * LoopBiz, and every failure path reports a user-facing message instead. The refresh flag is not
 * used here; it is only passed back to the success callback so the caller can tell why it asked.
 */
package com.zennomex.hrms.announcement.controller;

import com.google.gson.Gson;
import com.zennomex.hrms.bean.LoopBiz;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.bean.AdsBean;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementDetailController {
    private Gson gson = new Gson();
    private LoopBiz loopBiz = new LoopBiz();

    /**
     * 分页获取公告列表
     */
    public void getAnnouncementList(String organizationId, String key, int pageNum, int pageSize,
                                    final boolean refresh,
                                    final GetAnnouncementListener mListener) {

        // The optional filters are appended only when non-empty, while pageNum and pageSize always
        // are. Example: with no organization or key, page 2 of size 6 gives
        // i/api/getBannerOrSplash?showType=banner&pageNum=2&pageSize=6.
        String extra = "";
        if (!StringUtils.isEmpty(organizationId)) {
            extra += "&organizationId=" + organizationId;
        }
        extra +="&pageNum="+pageNum;
        extra +="&pageSize="+pageSize;
        if (!StringUtils.isEmpty(key)) {
            extra += "&key=" + key;
        }

        String url = String.format("i/api/getBannerOrSplash?showType=%s", "banner") + extra;

        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), new JSONObject().toString());

        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                // Network failures are printed and turned into the retry message. The listener is
                // called from inside this callback, with no thread switch.
                mListener.getAnnouncementListError("获取数据失败,请检查网络或者稍后尝试");
            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // getJSONArray throws JSONException when rows is absent or not an array. That
                    // lands in the catch below and reports the same no-more-data message.
                    JSONArray array = jsonObject.getJSONArray("rows");

                    if (array == null) {
                        mListener.getAnnouncementListError("暂无更多数据");
                    } else {
                        ArrayList<AdsBean> loopModels = loopBiz.getLoopImgList(array);

                        if (loopModels != null) {
                            mListener.getAnnouncementListSuccess(loopModels, refresh);
                        } else {
                            mListener.getAnnouncementListError("暂无更多数据");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListener.getAnnouncementListError("暂无更多数据");
                }
            }
        });
    }

    /**
     * 公告列表数据回调
     */
    public interface GetAnnouncementListener {
        void getAnnouncementListSuccess(ArrayList<AdsBean> arrayList,boolean refresh);

        void getAnnouncementListError(String msg);
    }
}
