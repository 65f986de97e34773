/*
 * Converts a JSON array of department paths into DeptInfoBean entries and records the company at
 * the root of those paths. Each element's "deptInfo" array is read in order as a chain of id and
 * name pairs. The last pair supplies the bean's id, and the names after the first are joined into
 * its display name. companyName and companyId are overwritten for each element, so after
 * getDeptList they hold the first pair of the last element. Before any call they keep their
 * defaults of "" and 1.
 */
package com.zennomex.hrms.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeptInfoBiz {

	private String companyName = "";
	private int companyId = 1;
	private ArrayList<GroupBean> mGroupList = new ArrayList<GroupBean>();

	public ArrayList<DeptInfoBean> getDeptList(JSONArray jsonArray) throws JSONException{
		ArrayList<DeptInfoBean> deptList = new ArrayList<DeptInfoBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			DeptInfoBean deptInfoBean = new DeptInfoBean();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			JSONArray deptInfoArray = jsonObject.getJSONArray("deptInfo");
			// mGroupList is a shared field reused for every element, so it is cleared first. An
			// empty deptInfo array makes the get calls below throw IndexOutOfBoundsException.
			mGroupList.clear();
			for(int j = 0;j < deptInfoArray.length();j++){
				JSONObject itembeam = deptInfoArray.getJSONObject(j);
				GroupBean groupBean = new GroupBean();
				int id = itembeam.getInt("id");
				String name = itembeam.getString("name");
				groupBean.setId(id);
				groupBean.setName(name);
				mGroupList.add(groupBean);
			}
			deptInfoBean.setId(mGroupList.get(mGroupList.size()-1).getId());
			deptInfoBean.setJointName(getJointName(mGroupList));
			companyName = mGroupList.get(0).getName();
			companyId = mGroupList.get(0).getId();
			deptList  .add(deptInfoBean);
		}
		return deptList;
	}

	/**
	 * For the names [A, B, C] the loop builds "B-C-", and the substring drops the trailing dash. A
	 * single entry [A] returns "A", and a null or empty list returns "".
	 */
	private String getJointName(ArrayList<GroupBean> groupList) {
		String groupString = "";
		StringBuilder builder = new StringBuilder();
		if(groupList != null && groupList.size() > 0){
			if(groupList.size() > 1){
				for(int i = 1; i < groupList.size(); i++){
					GroupBean groupbean = groupList.get(i);
					builder.append(groupbean.getName());
					builder.append("-");
				}
				groupString = builder.toString();
				if(groupString.length() > 1){
					groupString = groupString.substring(0, groupString.length()-1);
				}
			}else{
				groupString = groupList.get(0).getName();
			}
		}
		return groupString;
	}

	public String getCompanyName() {
		return companyName;
	}

	public int getCompanyId() {
		return companyId;
	}
}
