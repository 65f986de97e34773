/*
 * Fetches one department's details for the contact list screen and feeds them to an
 * IContactListFragment. updateData shows a loading dialog and posts the department id, with the
 * organization id in the query string. Either callback hides the dialog again. doResponse turns
 * the first row of the reply into child departments plus staff for the list, and rebuilds the
 * breadcrumb bar from the department's level path. After setDestoryView(true), view calls are
 * skipped, though a late reply is still parsed.
 */
package com.zennomex.hrms.im.presenter;

import com.zennomex.hrms.R;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.fragment.IContactListFragment;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.DeptOrgInfo;
import com.zennomex.hrms.im.model.DeptOrgInfoBiz;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ConListFragPresenter {

	private boolean isDestoryView = false;// 是否已经销毁了资源
	private IContactListFragment iContactListFragment;

	public ConListFragPresenter(IContactListFragment iContactListFragment) {
		this.iContactListFragment = iContactListFragment;
		isDestoryView = false;
	}

	public void updateData(String OrganizationId,final String deptId) {
		try {
			if (!isDestoryView)
				iContactListFragment.showDialog(true);
			JSONObject object = new JSONObject();
			object.put("id", deptId);
			HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/dept/getDetail?organizationId="+OrganizationId, "POST", SharedPreferenceUtils.getToken(), object.toString());
			OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Call call, Exception e) {
					if (!isDestoryView) {
						iContactListFragment.showDialog(false);
						iContactListFragment.setError(NetErrorType.UNKNOW);
					}
				}

				@Override
				public void onResponse(String response) {
					if (!isDestoryView)
						iContactListFragment.showDialog(false);
					// The dialog closes before parsing, so it is gone even if doResponse then
					// reports an error.
					doResponse(response,deptId);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			if (!isDestoryView)
				iContactListFragment.setError(NetErrorType.UNKNOW);
		}
	}

	public void setDestoryView(boolean isDestoryView) {
		this.isDestoryView = isDestoryView;
	}

	private void doResponse(String response,final String deptId) {
		try {
			JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            if(code!=null&&code.equals("NoPermission")){
            	if (!isDestoryView)
            		iContactListFragment.setError(NetErrorType.NOPERMISSION);
            }else{
            	LogUtils.e(ConListFragPresenter.class.getName(), response);
            	// Only the first row is read; an empty rows array makes getJSONObject(0) throw,
            	// which ends as SERVER_ERROR.
            	JSONObject responseObject = object.getJSONArray("rows").getJSONObject(0);
            	DeptOrgInfoBiz deptOrgInfoBiz = new DeptOrgInfoBiz(responseObject);
            	DeptOrgInfo deptOrgInfo = deptOrgInfoBiz.getDeptOrgInfo();
            	// The department's child departments and its staff are merged into one OrgStruct
            	// list.
            	ArrayList<OrgStruct> orgStructArrayList = new OrgStructBiz().getOrgStructList(deptOrgInfo.getChildDeptList(), deptOrgInfo.getStafList());
            	if (!isDestoryView) {
            		iContactListFragment.updateDateSet(orgStructArrayList);
            		updateNavBar(deptOrgInfo.getLevelDeptList());
            	}
            }
		} catch (JSONException e) {
			e.printStackTrace();
			if (!isDestoryView)
				iContactListFragment.setError(NetErrorType.SERVER_ERROR);
		}
	}

	/**
	 * Rebuilds the breadcrumb from scratch: a fixed root label with id "-1", then each level
	 * department in order. Every entry but the last uses main_color and a " > " separator; the
	 * last is black and has no separator. For levels [A, B] the bar reads root > A > B, with B in
	 * black. An empty list leaves only the root entry.
	 */
	private void updateNavBar(ArrayList<DeptInfo> levelDeptList) {
		iContactListFragment.clearNavBar();
		iContactListFragment.addNavBar("\u901a\u8baf\u5f55 > ", "-1", R.color.main_color);
		for (int i = 0; i < levelDeptList.size(); i++) {
			if (i == levelDeptList.size() - 1)
				iContactListFragment.addNavBar(levelDeptList.get(i).getName(), levelDeptList.get(i).getId(), R.color.black);
			else
				iContactListFragment.addNavBar(levelDeptList.get(i).getName() + " > ", levelDeptList.get(i).getId(), R.color.main_color);

		}
	}
}
