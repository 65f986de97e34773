/*
 * Loads the department directory and the contact app menu for a contact fragment and pushes the
 * results to the IContactFragment view. The constructor runs initData at once. A cached department
 * reply is parsed through doResponse; otherwise the reply is fetched, parsed and cached when
 * usable, and getMenuData loads the app list from preferences or the server. doResponse turns the
 * reply into DeptInfoBean rows and appends customer and supplier entries when they are flagged.
 * The asynchronous callbacks and doResponse check isDestoryView before touching the view.
 */
package com.zennomex.hrms.presenter;

import android.os.Handler;
import android.os.Looper;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.bean.DeptInfoBiz;
import com.zennomex.hrms.fragment.IContactFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.HttpUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cache.ACache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragmentPresenter {

    /**
     * Set through setDestoryView. Callbacks test it before calling iContactFragment so that
     * results arriving late are dropped.
     */
    private boolean isDestoryView = false;
    private IContactFragment iContactFragment;
    private ArrayList<DeptInfoBean> deptList;
    private String companyName;
    private DeptInfoBiz deptInfoBiz;
    private ApplicationBeanBiz beanBiz;
    private ACache aCache;

    public ContactFragmentPresenter(IContactFragment iContactFragment) {
        this.iContactFragment = iContactFragment;
        deptInfoBiz = new DeptInfoBiz();
        beanBiz = new ApplicationBeanBiz();
        aCache = ACache.get(Utils.getContext());
        isDestoryView = false;
        // On a cache hit, doResponse runs synchronously here, so the view gets its updates before
        // the constructor returns.
        initData();
    }

    private void initData() {
        // Fixed key, so every instance reads and writes the same cache entry.
        final String cacheKey = "contact_fragment_presenter";
        if (aCache.getAsString(cacheKey) != null) {
            //有缓存
            String response = aCache.getAsString(cacheKey);
            // A cache hit makes no request and does not call getMenuData, so the menu then loads
            // only if the caller invokes getMenuData itself.
            doResponse(response);
        } else {
            //没缓存
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/dept/getStaffDeptInfo",
                    "POST", SharedPreferenceUtils.getToken(), new JSONObject().toString());

            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    if (!isDestoryView)
                        iContactFragment.setError(NetErrorType.UNKNOW);

                }

                @Override
                public void onResponse(String response) {
                    doResponse(response);
                    // Only a reply with department rows and no NoPermission code is cached.
                    try {
                        JSONObject object = new JSONObject(response);
                        if (!"NoPermission".equals(object.optString("code"))
                                && object.optJSONArray("rows") != null) {
                            aCache.put(cacheKey, response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            // Runs right away, alongside the department request, rather than after its reply.
            getMenuData();
        }

    }

    public void getMenuData() {
        String data = SharedPreferenceUtils.getAppList();
        // A missing or empty stored app list triggers the server request; otherwise the stored
        // JSON is parsed on the caller's thread.
        if (data == null || "".equals(data)) {
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("appEquipment", Utils.getString(R.string.AppEquipment));
            HttpUtils.OkHttpPost("i/api/appUpdateSce", parmas, new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                    // okhttp callbacks run off the main thread, so the error is posted to the main
                    // looper. The error is skipped once the view is destroyed.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestoryView)
                                iContactFragment.setError(NetErrorType.UNKNOW);
                        }
                    });
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    // okhttp lets a response body be read only once, and this reads all of it.
                    String result = response.body().string();
                    final ArrayList<ApplicationBean> appList = beanBiz.pareJson(result).getContactAppList();
                    // A null app list posts nothing, so the view gets no menu callback.
                    if (appList != null) {
                        // Like onFailure, the result is posted to the main looper and skipped
                        // once the view is destroyed.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestoryView)
                                    iContactFragment.onWebContact(appList,beanBiz);
                            }
                        });
                    }
                }
            });
        } else {
            // Runs synchronously on the caller's thread, with no hop to the main looper.
            ArrayList<ApplicationBean> appList = beanBiz.pareJson(data).getContactAppList();
            if (appList != null) {
                iContactFragment.onWebContact(appList,beanBiz);
            }
        }
    }

    private void doResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            // optString returns an empty string for a missing code, so a reply without code goes
            // on to parsing.
            if (code != null && code.equals("NoPermission")) {
                if (!isDestoryView)
                    iContactFragment.setError(NetErrorType.NOPERMISSION);
                return;
            }
            String existClient = object.optString("existClient");
            String existSupplier = object.optString("existSupplier");
            // Throws when rows is missing, and the catch below reports that as SERVER_ERROR.
            JSONArray deptJson = object.getJSONArray("rows");

            deptList = deptInfoBiz.getDeptList(deptJson);

            // With the view destroyed, deptList is still parsed but the extra entries are not
            // appended.
            if (!isDestoryView) {
                if ("Y".equals(existClient)) {
                    DeptInfoBean bean = new DeptInfoBean();
                    // Negative ids -1 and -2 mark the customer and supplier groups appended after
                    // the real departments. With both flags Y, a reply parsed into three
                    // departments yields five entries, ending with customer and then supplier.
                    bean.setId(-1);
                    bean.setJointName(Utils.getString(R.string.customer));
                    deptList.add(bean);
                }
                if ("Y".equals(existSupplier)) {
                    DeptInfoBean bean = new DeptInfoBean();
                    bean.setId(-2);
                    bean.setJointName(Utils.getString(R.string.supplier));
                    deptList.add(bean);
                }
                iContactFragment.updateDeptSet(deptList);
                iContactFragment.setCompanyName(deptInfoBiz.getCompanyName());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (!isDestoryView)
                iContactFragment.setError(NetErrorType.SERVER_ERROR);
        }
    }


    /**
     * Passing true stops later callbacks from reaching iContactFragment, and false allows them
     * again.
     */
    public void setDestoryView(boolean destoryView) {
        isDestoryView = destoryView;
    }

    public int getCompayId() {
        return deptInfoBiz.getCompanyId();
    }

}
