package com.zennomex.hrms.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DynamicStaffBiz {

	/**
	 * Returns null when the JSON does not map onto DynamicUserInfoBean, since every exception is
	 * swallowed.
	 */
	public DynamicUserInfoBean getDynamicStaff(JsonObject jsonResult) {
		DynamicUserInfoBean dynamicStaffBean = null;
		
		try {
			Type staffType =  new  TypeToken<DynamicUserInfoBean>() {}.getType(); 
			Gson gson = new Gson();
			dynamicStaffBean = gson.fromJson(jsonResult, staffType);
		} catch (Exception e) {
			
		}
		return dynamicStaffBean;
	}
}
