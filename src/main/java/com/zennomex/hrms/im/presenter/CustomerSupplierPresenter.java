/*
 * Fetches one organization's external contacts of a single contact type page by page and hands
 * them to the fragment. loadData builds a JSON search body from the current page counter and posts
 * it asynchronously. The response goes to doResponse, which parses the rows, converts them through
 * OrgStructBiz, switches load-more on or off and advances the counter. The index field is shared
 * between request and response, so successive calls ask for successive pages. The setDestory flag
 * suppresses the first-page dialog and delivery of parsed rows.
 */
package com.zennomex.hrms.im.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.bean.ExternalContactBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.fragment.ICustomerSupplierFragment;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSupplierPresenter {
    private static final String TAG = "CustomerSupplierPresenter";
    /**
     * Page number sent as pageNum; it starts at 0 and rises only after a successful response, so a
     * failed or rejected request asks for the same page again on the next call.
     */
    private int index = 0;
    private Gson mGson;
    private String type;
    private OrgStructBiz orgStructBiz;
    private ICustomerSupplierFragment iCustomerSupplierFragment;
    private String organizationId;
    private String mToken;
    private boolean isDestory;
    /**
     * A response with fewer rows than this turns further loading off.
     */
    private static final int PAGE_SIZE = 15;

    public CustomerSupplierPresenter(ICustomerSupplierFragment iCustomerSupplierFragment, String type, String organizationId) {
        this.iCustomerSupplierFragment = iCustomerSupplierFragment;
        this.type = type;
        this.organizationId = organizationId;
        mGson = new Gson();
        orgStructBiz = new OrgStructBiz();
    }

    public void loadData(final boolean isAll) {
        JSONObject body = new JSONObject();
        try {
            body.put("key", "");
            body.put("contactType", type);
            body.put("pageNum", index);
            // isAll sends a page size of 0 instead of 15, still with the current index as page
            // number.
            body.put("pageSize", isAll ? 0 : PAGE_SIZE);
            LogUtils.e(TAG, body.toString());
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/externalContact/searchExternalContactlList?organizationId="
                    + organizationId, "POST", getToken(), body.toString());
            // The same condition guards showing and hiding the dialog in the error and response
            // paths, so keep the three copies identical or a shown dialog may never close.
            if ((index == 0 && !isDestory) || isAll) {
                iCustomerSupplierFragment.showDialog(true);
            }
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    // On a network failure the fragment still gets an empty list, and index is not
                    // advanced.
                    iCustomerSupplierFragment.updateCustomerSupplierData(new ArrayList<>(), isAll);
                    if ((index == 0 && !isDestory) || isAll) {
                        iCustomerSupplierFragment.showDialog(false);
                    }
                }

                @Override
                public void onResponse(String response) {
                    doResponse(response, isAll);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The dialog is hidden and load-more disabled before parsing, then load-more is re-enabled
     * only for a full page; for example, 15 rows enable it and move index from 0 to 1, while 7
     * rows leave it off. If success is false or parsing throws, nothing is delivered and index
     * stays put.
     */
    private void doResponse(String response, boolean isAll) {
        LogUtils.e(TAG, response);
        if ((index == 0 && !isDestory) || isAll) {
            iCustomerSupplierFragment.showDialog(false);
            iCustomerSupplierFragment.setLoadDataEnable(false);
        }
        List<ExternalContactBean> pageData;
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                JSONArray rows = jsonObject.getJSONArray("rows");
                pageData = mGson.fromJson(rows.toString(), new TypeToken<List<ExternalContactBean>>() {
                }.getType());
                if (!isDestory) {
                    iCustomerSupplierFragment.updateCustomerSupplierData(orgStructBiz.getOrgStructList(pageData, null)
                            , isAll);
                }
                if (pageData.size() < PAGE_SIZE) {
                    iCustomerSupplierFragment.setLoadDataEnable(false);
                } else {
                    iCustomerSupplierFragment.setLoadDataEnable(true);
                }
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取Token
     */
    private String getToken() {
        // The token is read from preferences once and reused for the presenter's lifetime.
        if (mToken == null) {
            mToken = SharedPreferenceUtils.getToken();
        }
        return mToken;
    }

    public void setDestory(boolean destory) {
        isDestory = destory;
    }
}
