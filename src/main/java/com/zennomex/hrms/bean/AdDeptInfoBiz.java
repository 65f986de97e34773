/*
 * Converts a JSON array of department paths into AdDeptInfoBean entries. getDeptList copies each
 * path into the shared mGroupList, names the entry through getJointName, and overwrites
 * companyName and companyId from the path's first item. As a result the getters report the last
 * path parsed, or the empty string and 1 before any call.
 */
package com.zennomex.hrms.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDeptInfoBiz {
	private String companyName="";
	private int companyId=1;
	private ArrayList<GroupBean> mGroupList = new ArrayList<GroupBean>();

	public ArrayList<AdDeptInfoBean> getDeptList(JSONArray objectList) throws JSONException {
		ArrayList<AdDeptInfoBean> deptList = new ArrayList<AdDeptInfoBean>();

		for(int i = 0; i < objectList.length(); i++) {
			AdDeptInfoBean deptInfoBean = new AdDeptInfoBean();
			JSONObject object = objectList.getJSONObject(i);
			JSONArray itemArray = object.getJSONArray("deptInfo");
			// Cleared per element because the list is a field reused across iterations; without
			// this, items from earlier paths would leak into later ids and names.
			mGroupList.clear();
			for(int j = 0; j < itemArray.length(); j++) {
				JSONObject itembeam = itemArray.getJSONObject(j);
				GroupBean groupBean = new GroupBean();
				int id = itembeam.getInt("id");
				String name = itembeam.getString("name");
				groupBean.setId(id);
				groupBean.setName(name);
				mGroupList.add(groupBean);
			}
			deptInfoBean.setType(AdDeptInfoBean.TYPE_DEPT);
			// The id is the path's last item: for [{1,Corp},{7,Sales},{12,East}] it is 12 and the
			// joint name is Sales-East. An empty deptInfo array throws IndexOutOfBoundsException
			// here.
			deptInfoBean.setId(mGroupList.get(mGroupList.size()-1).getId());
			deptInfoBean.setJointName(getJointName(mGroupList));
			companyName = mGroupList.get(0).getName();
			companyId = mGroupList.get(0).getId();
			// A one-item path still updates the company fields but adds no entry to the result.
			if(itemArray.length() > 1) {
				deptList.add(deptInfoBean);
			}

		}
		return deptList;
	}

	// 跳过第一级（公司），其余各级名称以-连接
	private String getJointName(ArrayList<GroupBean> groupList) {
		String groupString = "";
		StringBuilder builder = new StringBuilder();
		if(groupList!=null && groupList.size() > 0) {
			if(groupList.size() > 1) {
				for(int i = 1; i<groupList.size(); i++) {
					GroupBean groupbean = groupList.get(i);
					builder.append(groupbean.getName()).append("-");
				}
				groupString = builder.toString();
				// Drops the trailing separator left by the loop, so Sales-East- becomes
				// Sales-East.
				if(groupString.length()>1){
					groupString = groupString.substring(0, groupString.length()-1);
				}
			}else {
				groupString = groupList.get(0).getName();
			}
		}
		return groupString;
	}
	
	public String getCompanyName(){
		return companyName;
	}
	
	public int getCompanyId(){
		return companyId;
	}
}
