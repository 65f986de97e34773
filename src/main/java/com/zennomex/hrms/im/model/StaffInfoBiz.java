package com.zennomex.hrms.im.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.bean.TopContactBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds StaffInfo lists from three source shapes. Every result goes through getMulTenAntModeList,
 * so userIdOrAccount ends up equal to userId.
 */
public class StaffInfoBiz {
    /**
     * 将JSON字符串转换为员工列表
     * @param source
     * @return
     */
    public ArrayList<StaffInfo> getStaffInfoList (String source){
        // Malformed JSON gives an empty list, not an exception. Gson returns null for null or
        // empty input, and that case is handled just below.
        ArrayList<StaffInfo> groupList ;
        try{
            Type groupListType = new TypeToken<ArrayList<StaffInfo>>() {}.getType();
            groupList = new Gson().fromJson(source, groupListType);
        } catch (Exception e){
            groupList = new ArrayList<>();
        }
        if (groupList == null) {
            groupList = new ArrayList<>();
        }
        return getMulTenAntModeList(groupList);
    }

    /**
     * Only id, name, avatar and account are copied. The gender is always set to the same fixed
     * value whatever the source holds.
     */
    public ArrayList<StaffInfo> getStaffInfoList(ArrayList<TopContactBean> companyStaffs) {
        ArrayList<StaffInfo> groupList = new ArrayList<>();
        for (int i = 0; i < companyStaffs.size(); i++) {
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setUserId(companyStaffs.get(i).getTargetId());
            staffInfo.setUserName(companyStaffs.get(i).getTargetName());
            staffInfo.setAvatar(companyStaffs.get(i).getTargetUrl());
            staffInfo.setAccountNumber(companyStaffs.get(i).getAccountNumber());
            staffInfo.setGenderId("男");
            groupList.add(staffInfo);
        }
        return getMulTenAntModeList(groupList);
    }

    /**
     * @param parameters
     * @return
     * @throws JSONException
     */
    public ArrayList<StaffInfo> getStaffInfoList(JSONArray parameters) throws JSONException {
        // Only userId is optional and defaults to an empty string. A missing empName, empCode,
        // gender or avatar key throws JSONException and aborts the whole list.
        ArrayList<StaffInfo> groupList = new ArrayList<>();
        for (int i = 0; i < parameters.length(); i++) {
            StaffInfo staffInfo = new StaffInfo();
            JSONObject parStaff = parameters.getJSONObject(i);
            staffInfo.setUserId(parStaff.optString("userId"));
            staffInfo.setUserName(parStaff.getString("empName"));
            staffInfo.setAccountNumber(parStaff.getString("empCode"));
            staffInfo.setGenderId(parStaff.getString("gender"));
            staffInfo.setAvatar(parStaff.getString("avatar"));
            groupList.add(staffInfo);
        }
        return getMulTenAntModeList(groupList);
    }
    /**
     * 以userId作为userIdOrAccount,空项替换为空的员工信息
     * @return
     */
    private ArrayList<StaffInfo> getMulTenAntModeList(ArrayList<StaffInfo> groupList) {
        // The list is changed in place and then returned. Null entries become blank StaffInfo
        // objects, so callers can skip null checks, but those placeholders have a null
        // userIdOrAccount.
        for (int i =0;i<groupList.size();i++){
        	if(groupList.get(i)!=null){
        		groupList.get(i).setUserIdOrAccount(groupList.get(i).getUserId());
        	}else{
        		StaffInfo staffInfo = new StaffInfo();
        		groupList.set(i,staffInfo);
        	}

        }
        return groupList;
    }
}
