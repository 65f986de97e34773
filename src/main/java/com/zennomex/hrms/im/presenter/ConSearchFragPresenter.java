/*
 * Runs paged staff searches for the contact search screen and sends the results to an
 * IContactSearchFragment. searchNewKeyword restarts at page 0 and loadMore moves one page forward;
 * both go through search, which posts the keyword, page index and a page size of 20. Each failure
 * path calls restorePage to undo the advance, so the next loadMore asks for the same page again.
 * After setDestory(true), view updates are skipped.
 */
package com.zennomex.hrms.im.presenter;

import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.fragment.IContactSearchFragment;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ConSearchFragPresenter {
	private static final String TAG = ConSearchFragPresenter.class.getSimpleName();

	private String organizationId;
	private IContactSearchFragment iContactSearchFragment;
	private StaffInfoBiz staffInfoBiz;
	private OrgStructBiz orgStructBiz;

	private boolean isInsideGroup = true;// 是否来自通讯录，还是选择客户或供应商
	private boolean isDestory;// 是否已经销毁了资源
	private int pageIndex = 0;
	private int pageSize = 20;

	public ConSearchFragPresenter(String organizationId, boolean isInsideGroup, IContactSearchFragment iContactSearchFragment) {
		this.organizationId = organizationId;
		this.isInsideGroup = isInsideGroup;
		this.iContactSearchFragment = iContactSearchFragment;
		staffInfoBiz = new StaffInfoBiz();
		orgStructBiz = new OrgStructBiz();
		isDestory = false;
	}

	public void searchNewKeyword(String keywords) {
		pageIndex = 0;
		search(keywords);
	}

	public void loadMore(String keywords) {
		pageIndex++;
		search(keywords);
	}

	private void search(final String keywords) {
		// An empty keyword sends no request; the view receives null results together with that
		// keyword instead.
		if (StringUtils.isEmpty(keywords))
			iContactSearchFragment.updateDateSet(null, keywords);
		else {
			try {
				JSONObject object = new JSONObject();
				object.put("key", keywords);
				object.put("page", pageIndex);
				object.put("pagesize", pageSize);
				// When isInsideGroup is true, the organization id goes into both the query string
				// and the body; for customer or supplier picking, no organization id is sent.
				object.put("withExternalContact", isInsideGroup ? "N" : "Y");
				String extra = "";
				//Y搜索全部联系人，N搜索内部联系人
				if(isInsideGroup) {
					extra = "?organizationId="+organizationId;
					object.put("organizationId", organizationId);
				}
				HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/staff/queryWithExternalContactByPage"+extra, "POST", SharedPreferenceUtils.getToken(), object.toString());
				OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Call call, Exception e) {
						restorePage();
						if (!isDestory)
							iContactSearchFragment.setError(NetErrorType.UNKNOW);
					}

					@Override
					public void onResponse(String response) {
						doResponse(response, keywords);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				restorePage();
				if (!isDestory)
					iContactSearchFragment.setError(NetErrorType.UNKNOW);
			}
		}
	}

	private void doResponse(String response, String keyword) {
		try {
			JSONObject object = new JSONObject(response);
			String rowsString = object.getString("rows");
			ArrayList<StaffInfo> staffInfos = staffInfoBiz.getStaffInfoList(rowsString);
			for(StaffInfo info : staffInfos){
				// Each staff entry is marked with setMasterPosition(true) before wrapping; the
				// reply carries no departments, hence the null first argument below.
				info.setMasterPosition(true);
			}
			ArrayList<OrgStruct> orgStructs = orgStructBiz.getOrgStructList(null, staffInfos);
			if (!isDestory)
				iContactSearchFragment.updateDateSet(orgStructs, keyword);
		} catch (JSONException e) {
			e.printStackTrace();
			restorePage();
			if (!isDestory)
				iContactSearchFragment.setError(NetErrorType.SERVER_ERROR);
		}
	}

	/**
	 * Undoes one loadMore step but never goes below 0: a failed load of page 3 returns pageIndex
	 * to 2, so the next loadMore asks for page 3 again.
	 */
	private void restorePage() {
		if (pageIndex > 0)
			pageIndex--;
	}

	public void setDestory(boolean isDestory) {
		this.isDestory = isDestory;
	}
}
