/*
 * Builds StaffInfo lists from three inputs: a JSON string parsed by Gson, a list of
 * TopContactBean, or an org.json JSONArray. Every builder finishes in getMulTenAntModeList, which
 * fills each entry's equality key userIdOrAccount from userId and replaces null entries with blank
 * StaffInfo objects. The class keeps no state between calls.
 */
package com.zennomex.hrms.im.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.bean.TopContactBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffInfoBiz {
    /**
     * 将JSON字符串转换为员工列表
     * @param source
     * @return
     */
    public ArrayList<StaffInfo> getStaffInfoList (String source){
        ArrayList<StaffInfo> staffInfoList ;
        // Any exception from Gson, such as malformed JSON, yields an empty list instead of being
        // thrown to the caller.
        try{
            Type staffInfoListType = new TypeToken<ArrayList<StaffInfo>>() {}.getType();
            staffInfoList = new Gson().fromJson(source, staffInfoListType);
        } catch (Exception e){
            staffInfoList = new ArrayList<>();
        }
        // Gson returns null for null input; this keeps the result non-null before post-processing.
        if (staffInfoList == null) {
            staffInfoList = new ArrayList<>();
        }
        // A JSON array may contain null elements, which getMulTenAntModeList turns into blank
        // objects.
        return getMulTenAntModeList(staffInfoList);
    }

    public ArrayList<StaffInfo> getStaffInfoList(ArrayList<TopContactBean> companyStaffs) {
        ArrayList<StaffInfo> staffInfoList = new ArrayList<>();
        // companyStaffs must not be null; an empty list gives an empty result.
        for (int i = 0; i < companyStaffs.size(); i++) {
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setUserId(companyStaffs.get(i).getTargetId());
            staffInfo.setUserName(companyStaffs.get(i).getTargetName());
            staffInfo.setAvatar(companyStaffs.get(i).getTargetUrl());
            staffInfo.setAccountNumber(companyStaffs.get(i).getAccountNumber());
            // Every contact gets the same fixed genderId literal, since TopContactBean supplies no
            // gender here.
            staffInfo.setGenderId("男");
            staffInfoList.add(staffInfo);
        }
        return getMulTenAntModeList(staffInfoList);
    }

    /**
     * @param parameters
     * @return
     * @throws JSONException
     */
    public ArrayList<StaffInfo> getStaffInfoList(JSONArray parameters) throws JSONException {
        ArrayList<StaffInfo> staffInfoList = new ArrayList<>();
        for (int i = 0; i < parameters.length(); i++) {
            StaffInfo staffInfo = new StaffInfo();
            JSONObject parStaff = parameters.getJSONObject(i);
            // optString gives an empty string for a missing userId, but the getString calls below
            // throw JSONException for a missing key, which aborts the whole list.
            staffInfo.setUserId(parStaff.optString("userId"));
            staffInfo.setUserName(parStaff.getString("empName"));
            staffInfo.setAccountNumber(parStaff.getString("empCode"));
            staffInfo.setGenderId(parStaff.getString("gender"));
            staffInfo.setAvatar(parStaff.getString("avatar"));
            staffInfoList.add(staffInfo);
        }
        return getMulTenAntModeList(staffInfoList);
    }
    /**
     * 以userId作为userIdOrAccount,空项替换为空的员工信息
     * @return
     */
    private ArrayList<StaffInfo> getMulTenAntModeList(ArrayList<StaffInfo> staffInfoList) {
        // The list is changed in place and the same instance is returned.
        for (int i =0;i<staffInfoList.size();i++){
        	if(staffInfoList.get(i)!=null){
        		// For example, an entry with userId "u1" gets userIdOrAccount "u1", so two entries
        		// with userId "u1" compare equal.
        		staffInfoList.get(i).setUserIdOrAccount(staffInfoList.get(i).getUserId());
        	}else{
        		StaffInfo staffInfo = new StaffInfo();
        		// The blank replacement keeps its null userIdOrAccount, so all such blanks compare
        		// equal to each other.
        		staffInfoList.set(i,staffInfo);
        	}

        }
        return staffInfoList;
    }
}
