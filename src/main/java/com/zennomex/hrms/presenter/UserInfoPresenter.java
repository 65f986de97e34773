/*
 * Requests one staff member's detail fields and hands them to the user-info activity. requestData
 * posts a single-field lookup, and getStaffList turns the reply's rows into DynamicUserInfoBean
 * objects. The activity then receives either that list or an error type, with no destroyed-view
 * check.
 */
package com.zennomex.hrms.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.activity.IUserInfoActivity;
import com.zennomex.hrms.bean.DynamicUserInfoBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPresenter {
    private static final String TAG = "ColleagueDetailPresente";
    private IUserInfoActivity iUserInfoActivity;

    public UserInfoPresenter(IUserInfoActivity iUserInfoActivity) {
        this.iUserInfoActivity = iUserInfoActivity;
    }

    public void requestData(String key, String value) {
        JSONObject object = new JSONObject();
        try {
            // A null or empty key falls back to a lookup by userId; for example, key null and
            // value "42" send {"userId":"42"}.
            if ((key == null) || ("".equals(key))) {
                object.put("userId", value);
            } else {
                object.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/staff/oneToMany/customDetail", "POST", SharedPreferenceUtils.getToken(), object.toString());
        Log.d(TAG, "requestData: " + httpInfoBean.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iUserInfoActivity.setErrorType(NetErrorType.NO_INTERNET_CONECT);
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                // Anything other than success true with a non-empty rows array, including
                // malformed JSON, ends as NO_DATA; only network failures give NO_INTERNET_CONECT.
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getBoolean("success")) {
                        ArrayList<DynamicUserInfoBean> rows = getStaffList(obj.getJSONArray("rows").toString());
                        if ((rows) != null && (rows.size() > 0)) {
                            iUserInfoActivity.setStuffInfoList(rows);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                iUserInfoActivity.setErrorType(NetErrorType.NO_DATA);
            }
        });
    }



    /**
     * Parses a JSON array with Gson; the anonymous TypeToken keeps the element type for
     * deserialization.
     */
    public ArrayList<DynamicUserInfoBean> getStaffList(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<ArrayList<DynamicUserInfoBean>>() {
        }.getType());
    }

}
