/*
 * Runs a paged keyword search of staff within one organization and hands the results to the search
 * view as org-structure rows. `searchNewKeyword` and `loadMore` set the page counter, then share
 * `search`, which posts the query asynchronously; `doResponse` turns the reply into rows. Each
 * view call is guarded by the destroy flag, which the owner sets through `setDestory` once the
 * view is gone, so late callbacks do nothing to the view.
 */
package com.zennomex.hrms.contact2.presenter;

import com.zennomex.hrms.contact2.fragment.IContact2SearchFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Con2SearchFragPresenter {

    private IContact2SearchFragment iContactSearchFragment;

    private StaffInfoBiz staffInfoBiz;

    private OrgStructBiz orgStructBiz;

    //是否销毁View释放资源
    private boolean isDestory;

    /**
     * Zero-based page sent as "page"; it is changed only by `searchNewKeyword` (reset) and
     * `loadMore` (increment).
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    private String organizationId;

    public Con2SearchFragPresenter(IContact2SearchFragment iContact2SearchFragment, String organizationId) {
        this.organizationId = organizationId;
        this.iContactSearchFragment = iContact2SearchFragment;
        staffInfoBiz = new StaffInfoBiz();
        orgStructBiz = new OrgStructBiz();
        isDestory = false;
    }

    /**
     * Starting a new keyword always restarts at page 0, so results from an earlier keyword's
     * paging are not continued.
     */
    public void searchNewKeyword(String keywords) {
        pageIndex = 0;
        search(keywords);
    }

    /**
     * The counter is increased before the request, so the first call after a new search asks for
     * page 1. For example, with a page size of 20 that page covers results 21 to 40.
     */
    public void loadMore(String keywords) {
        pageIndex++;
        search(keywords);
    }

    private void search(final String keywords) {
        // An empty keyword sends no request and pushes a null data set, letting the view clear its
        // list.
        if (StringUtils.isEmpty(keywords)) {
            iContactSearchFragment.updateDateSet(null, keywords);
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("key", keywords);
                object.put("page", pageIndex);
                object.put("pagesize", pageSize);
                object.put("withExternalContact", "N");
                // The organization id travels twice, in the query string and in the JSON body.
                String extra = "?organizationId=" + organizationId;
                object.put("organizationId", organizationId);
                HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/staff/queryWithExternalContactByPage" + extra, "POST", SharedPreferenceUtils.getToken(), object.toString());
                OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The error callback may arrive after the view is gone, so the flag is
                        // checked before touching it.
                        if (!isDestory) {
                            iContactSearchFragment.setError(NetErrorType.UNKNOW);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // The flag is not checked here because `doResponse` checks it after
                        // parsing.
                        doResponse(response, keywords);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                if (!isDestory) {
                    iContactSearchFragment.setError(NetErrorType.UNKNOW);
                }
            }
        }
    }

    private void doResponse(String response, String keyword) {
        try {

            JSONObject object = new JSONObject(response);
            String rowsString = object.getString("rows");
            ArrayList<StaffInfo> staffInfos = staffInfoBiz.getStaffInfoList(rowsString);
            // Every hit is flagged as a master position before it is wrapped for display.
            for(StaffInfo staffInfo : staffInfos){
                staffInfo.setMasterPosition(true);
            }
            // Search results contain only staff, so no department list is passed.
            ArrayList<OrgStruct> orgStructs = orgStructBiz.getOrgStructList(null, staffInfos);
            if (!isDestory) {
                iContactSearchFragment.updateDateSet(orgStructs, keyword);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (!isDestory) {
                iContactSearchFragment.setError(NetErrorType.SERVER_ERROR);
            }
        }
    }

    /**
     * Meant to be set true when the view is destroyed; callbacks then skip every view update.
     */
    public void setDestory(boolean destory) {
        isDestory = destory;
    }
}
