/*
 * Loads a department's contact list and one staff member's details from the HR server. getData
 * checks connectivity, posts the department id and passes the response body to parseJson.
 * parseJson turns the first row into a ContactTitleBean plus one ContactBean per sub-department
 * and then one per staff member, and reports through CallBack. getPersonInfor posts a lookup key
 * through OkHttpClientManager, maps the rows with Gson and hands only the first bean to
 * SuccessCallBack. The two request paths share no state, and each caller supplies its own
 * callback.
 */
package com.zennomex.hrms.utils;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.bean.ColleagueDetailBean;
import com.zennomex.hrms.bean.ContactBean;
import com.zennomex.hrms.bean.ContactTitleBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUtils {
    private static final String TAG = "ContactUtils";

    public static void getData(int id, final CallBack callbacks) {
        // Without a connection the toast is shown and fail(0) is called at once on the caller's
        // thread, before any request is built.
        if (!HttpUtils.isNetworkConnected(Utils.getContext())) {
            Utils.showToast("请检查你的网络是否连接");
            callbacks.fail(0);
        } else {
            // The int id travels as its decimal string under the "id" parameter, so 42 is sent as
            // "42".
            Map<String, String> parmas = new HashMap<>();
            parmas.put("id", id + "");
            HttpUtils.OkHttpPost("i/api/dept/getDetail",
                    parmas, new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            callbacks.fail(0);
                        }

                        @Override
                        public void onResponse(final Response response) throws IOException {
                            // An OkHttp response body can be read only once, so the text is kept
                            // in result and reused for the token check, the log and the parse.
                            final String result = response.body().string();
                            int code = response.code();
                            // The HTTP status and raw body go to HttpUtils.checkTokenStatus before
                            // parsing, whatever the status code is.
                            HttpUtils.checkTokenStatus(code,result);
                            LogUtils.e("ContactUtils", result);

                            // This fires for every response that arrives, including error
                            // statuses, before the body is parsed. These callbacks run on OkHttp's
                            // callback thread, with no switch to the UI thread here.
                            callbacks.showProgressbar();

                            // The wrapper forwards success and fail to the caller and leaves
                            // showProgressbar empty, since it was already called once just above.
                            parseJson(result, new ContactUtils.CallBack() {
                                @Override
                                public void success(ArrayList<ContactBean> datalist, ContactTitleBean contactTitleBean) {
                                    callbacks.success(datalist, contactTitleBean);
                                }

                                @Override
                                public void showProgressbar() {
                                }

                                @Override
                                public void fail(int code) {
                                    callbacks.fail(code);
                                }
                            });
                        }

                    });
        }
    }

    /**
     * Only the first element of "rows" is read. Its departmentName and departmentId become the
     * title and parent id, and the list holds every sub-department before every staff member, each
     * group in response order.
     */
    private static void parseJson(String result, CallBack callback) {
        ArrayList<ContactBean> mDataList = new ArrayList<>();
        ContactTitleBean contactTitleBean = new ContactTitleBean();
        try {
            LogUtils.error("result:" + result);
            // Any malformed text, missing key or wrong value type throws JSONException and ends in
            // fail(1), so one bad child entry discards the whole list.
            JSONObject jsonobject = new JSONObject(result);

            JSONArray jsonArray = jsonobject.getJSONArray("rows");

            // An empty "rows" array also throws at this point and yields fail(1).
            JSONObject dataJson = jsonArray.getJSONObject(0);

                    String titleStr = dataJson.getString("departmentName");
                    int parmentDepartmentId = dataJson.getInt("departmentId");
                    contactTitleBean.setParmentId(parmentDepartmentId);
                    contactTitleBean.setTilte(titleStr);  //设置顶部标题
                    JSONArray childDeptArray = dataJson.getJSONArray("childrenDept");  //下级部门
                    JSONArray personArray = dataJson.getJSONArray("deptStaff");  //人员数据

                    if (childDeptArray.length() > 0) {
                        for (int i = 0; i < childDeptArray.length(); i++) {
                            JSONObject childDept = childDeptArray.getJSONObject(i);
                            ContactBean contactBean = new ContactBean();
                            contactBean.setDepartmentId(childDept.getInt("departmentId"));
                            contactBean.setDepartmentName(childDept.getString("departmentName"));
                            contactBean.setChildrenDept(childDept.getString("childrenDept"));
                            contactBean.setTotalStaffNumber(childDept.getInt("totalStaffNumber"));
                            contactBean.setStaffNumber(childDept.getInt("staffNumber"));
                            contactBean.setDeptInfo(childDept.getString("deptInfo"));
                            contactBean.setHasAdmin(childDept.getBoolean("hasAdmin"));
                            //是不是个人--->false 否就是部门(之后根据这个字段的true or false 判断不同type的view)
                            contactBean.setPerson(false);
                            mDataList.add(contactBean);

                        }
                    }
                    if (personArray.length() > 0) {
                        for (int i = 0; i < personArray.length(); i++) {
                            ContactBean contactpersonBean = new ContactBean();
                            JSONObject person = personArray.getJSONObject(i);
                            contactpersonBean.setUserId(person.getString("userId"));
                            contactpersonBean.setUserName(person.getString("userName"));
                            contactpersonBean.setAccountNumber(person.getString("accountNumber"));
                            contactpersonBean.setGenderId(person.getString("genderId"));
                            contactpersonBean.setAvatar(person.getString("avatar"));
                            //是不是个人--->true 否就是 (之后根据这个字段的true or false 判断不同type的view)
                            contactpersonBean.setPerson(true);
                            mDataList.add(contactpersonBean);
                        }
                    }

        } catch (JSONException e) {
            e.printStackTrace();
            callback.fail(1);
            return;
        }
        // A valid response with neither sub-departments nor staff reports fail(2) instead of an
        // empty success. On success the title bean carries the same list that is passed as the
        // first argument.
        if (mDataList.size() > 0) {
            contactTitleBean.setmDataList(mDataList);
            callback.success(mDataList, contactTitleBean);
        } else {
            callback.fail(2);
        }
    }

    /**
     * 根据工号查找个人资料
     */
    public static void getPersonInfor(@Nullable String staffnumber, final SuccessCallBack callBack) {
        // The request body is a JSON object with one "key" field, for example {"key":"A001"}. A
        // null staffnumber sends an empty object {}.
        JSONObject params = new JSONObject();
        // This if guards only the try block, so the request below is sent in both cases.
        if (staffnumber!=null)
        try {
            params.put("key", staffnumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The token from SharedPreferenceUtils.getToken() travels inside HttpInfoBean together
        // with the path, the method and the body string.
        HttpInfoBean info = new HttpInfoBean("i/api/staff/detail", "POST", SharedPreferenceUtils.getToken(), params.toString());
        Log.d(TAG, "getPersonInfor: " + info.toString());
        OkHttpClientManager.postAsyn(info, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String result) {

                Log.d(TAG, "onResponse: " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    final List<ColleagueDetailBean> colleagueDetailBeanList;


                    // Gson maps the whole "rows" array to ColleagueDetailBean objects. A missing
                    // "rows" key throws JSONException, which is only printed.
                    colleagueDetailBeanList = new Gson().fromJson(obj.getJSONArray("rows").toString(), new TypeToken<List<ColleagueDetailBean>>() {
                    }.getType());

                    // The callback runs only when at least one row exists, the first bean and its
                    // userId are non-null, and callBack is non-null. Otherwise nothing is
                    // reported.
                    if (colleagueDetailBeanList.size()>0){
                    if (colleagueDetailBeanList.get(0)!=null&&colleagueDetailBeanList.get(0).getUserId()!=null&&callBack!=null)
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the first row is delivered, through Utils.runOnUiThread, and
                            // any further rows are ignored.
                            callBack.success(colleagueDetailBeanList.get(0));
                        }
                    });
                }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    public interface SuccessCallBack {

        public void success(ColleagueDetailBean bean);
    }

    public interface CallBack {

        public void success(ArrayList<ContactBean> dataList, ContactTitleBean titleBean);

        /**
         * Called once per received response, before parsing, so it can come before either success
         * or fail.
         */
        public void showProgressbar();

        /**
         * Codes used: 0 for no network or a failed request, 1 for a JSON error, 2 for a response
         * with nothing to list.
         */
        public void fail(int errorCode);
    }

}
