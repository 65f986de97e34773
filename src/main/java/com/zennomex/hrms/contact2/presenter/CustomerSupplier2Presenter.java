/*
 * Pages through the external contacts of one contact type for one organization and passes them to
 * a fragment view. loadData builds a JSON body from the shared page counter index and posts it
 * asynchronously. doResponse parses the returned rows with Gson, converts them through
 * orgStructBiz.getOrgStructList, and advances index after each successful page. The loading dialog
 * is shown and hidden under the same condition in both the request and the callbacks. The
 * isDestory flag, set through setDestory, keeps the callbacks from pushing data into a view that
 * has been torn down.
 */
package com.zennomex.hrms.contact2.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.bean.ExternalContactBean;
import com.zennomex.hrms.contact2.fragment.ICustomerSupplier2Fragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSupplier2Presenter {

    private ICustomerSupplier2Fragment iCustomerSupplierFragment;

    private String organizationId;

    private String type;

    private static final String TAG = "CustomerSupplier2Presen";

    private String mToken;

    /**
     * Page number sent as pageNum. It starts at 0 and is incremented only after a successful
     * response, so the next loadData call requests the following page.
     */
    private int index = 0;

    /**
     * Number of rows requested per page. A returned page shorter than this turns further loading
     * off.
     */
    private static final int PAGE_SIZE = 15;

    private Gson mGson = new Gson();

    private OrgStructBiz orgStructBiz;

    /**
     * Set through setDestory. While true, the callbacks skip updateCustomerSupplierData and the
     * first-page dialog.
     */
    private boolean isDestory;

    public CustomerSupplier2Presenter(ICustomerSupplier2Fragment iCustomerSupplierFragment, String type, String organizationId) {
        this.iCustomerSupplierFragment = iCustomerSupplierFragment;
        this.type = type;
        this.organizationId = organizationId;
        orgStructBiz = new OrgStructBiz();
    }

    /**
     * When isAll is true, the request sends pageSize 0 instead of PAGE_SIZE, and the dialog is
     * shown whatever index is. Otherwise it asks for PAGE_SIZE rows at page index.
     */
    public void loadData(boolean isAll) {
        JSONObject object = new JSONObject();
        try {
            object.put("key", "");
            object.put("contactType", type);
            object.put("pageNum", index);
            object.put("pageSize", isAll ? 0 : PAGE_SIZE);
            LogUtils.e(TAG, object.toString());
            // organizationId goes into the query string and the JSON above is the body. The token
            // comes from getToken, which caches it after the first read.
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/externalContact/searchExternalContactlList?organizationId=" + organizationId, "POST", getToken(), object.toString());
            // The dialog is shown only for the first page or a full load, so later scroll pages
            // load without it. The same test in the callbacks hides it again.
            if((index == 0 && !isDestory) || isAll){
                iCustomerSupplierFragment.showDialog(true);
            }
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                // On failure the view gets an empty list with the same isAll flag. Because index
                // is not advanced, a retry asks for the same page.
                @Override
                public void onError(Call call, Exception e) {
                    if(!isDestory) {
                        iCustomerSupplierFragment.updateCustomerSupplierData(new ArrayList<>(), isAll);
                    }
                    if((index == 0 && !isDestory) || isAll){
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
     * The dialog is hidden and loading turned off before parsing. With PAGE_SIZE 15, a page of 15
     * rows turns loading back on and moves index from 0 to 1, while a page of 7 rows leaves
     * loading off. When success is false, nothing else happens and index stays.
     */
    private void doResponse(String response, boolean isAll) {
        LogUtils.e(TAG, response);
        if((index == 0 && !isDestory) || isAll){
            iCustomerSupplierFragment.showDialog(false);
            iCustomerSupplierFragment.setLoadDataEnable(false);
        }
        try {
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.getBoolean("success")) {
                JSONArray rows = responseJson.getJSONArray("rows");
                // The rows array is turned back into a string so Gson can map it to a typed list
                // of ExternalContactBean.
                List<ExternalContactBean> pageData = mGson.fromJson(rows.toString(),
                        new TypeToken<List<ExternalContactBean>>() {
                        }.getType());
                if(!isDestory) {
                    iCustomerSupplierFragment.updateCustomerSupplierData(orgStructBiz.getOrgStructList(pageData, null), isAll);
                }
                if(isAll || pageData.size() < PAGE_SIZE){
                    iCustomerSupplierFragment.setLoadDataEnable(false);
                }else{
                    iCustomerSupplierFragment.setLoadDataEnable(true);
                }
                // This is the only place index advances, so a failed or unparsable response leaves
                // the page number unchanged.
                index++;
            }
        } catch (Exception e) {
            // Any exception, including a missing success or rows key, sends an empty list to the
            // view.
            e.printStackTrace();
            if(!isDestory) {
                iCustomerSupplierFragment.updateCustomerSupplierData(new ArrayList<>(), isAll);
            }
        }
    }


    /**
     * The token is read from preferences once per presenter and then reused. A null result is read
     * again on the next call.
     */
    private String getToken() {
        if (mToken == null) {
            mToken = SharedPreferenceUtils.getToken();
        }
        return mToken;
    }

    public void setDestory(boolean isDestory){
        this.isDestory = isDestory;
    }
}
