/*
 * Turns department JSON into DeptInfo lists in two ways: a Gson parse of a String, and a manual
 * walk over an org.json JSONArray.
 */
package com.zennomex.hrms.im.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeptInfoBiz {

    /**
     * Only a thrown exception is replaced by an empty list; if Gson returns null without throwing,
     * that null reaches the caller.
     */
    public ArrayList<DeptInfo> getDeptInfoList(String json) {
        ArrayList<DeptInfo> deptInfoList;
        try {
            Type type = new TypeToken<ArrayList<DeptInfo>>() {}.getType();
            Gson gson = new Gson();
            deptInfoList = gson.fromJson(json, type);
        } catch (Exception ignore) {
            deptInfoList = new ArrayList<>();
        }
        return deptInfoList;
    }

    /**
     * Stricter than the String overload: a missing key throws JSONException out of the call.
     * totalStaffNumber is stored as the account number.
     */
    public ArrayList<DeptInfo> getDeptInfoList(JSONArray json) throws JSONException {
        ArrayList<DeptInfo> deptInfoList = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            DeptInfo deptInfo = new DeptInfo();
            JSONObject jsonObject = json.getJSONObject(i);
            deptInfo.setId(jsonObject.getString("departmentId"));
            deptInfo.setName(jsonObject.getString("departmentName"));
            deptInfo.setAccountNumber(jsonObject.getString("totalStaffNumber"));
            deptInfoList.add(deptInfo);
        }
        return deptInfoList;
    }
}
