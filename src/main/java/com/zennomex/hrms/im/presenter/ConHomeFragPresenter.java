/*
 * Loads the contacts home screen and pushes its data into an IContactHomeFragment. initData first
 * reads frequent contacts from the local database and hands them over at once. It then posts a
 * request for the staff's department info, and doReponse parses the reply into a company name and
 * a department list. When isInsideGroup is false, the frequent contacts come from the query that
 * includes external contacts, and customer or supplier entries may be appended. After
 * setDestoryView(true), every call into the view is skipped, so late callbacks leave a destroyed
 * view alone.
 */
package com.zennomex.hrms.im.presenter;

import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.bean.DeptInfoBiz;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.fragment.IContactHomeFragment;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConHomeFragPresenter {

	private boolean isInsideGroup = true;// 是否来自通讯录，还是选择客户或供应商
	private boolean isDestoryView = false;// 是否已经销毁了资源

	private IContactHomeFragment iContactHomeFragment;
	private OrgStructBiz orgStructBiz;
	private DeptInfoBiz deptInfoListBiz;
	private ArrayList<DeptInfoBean> deptInfoBeens;

	public ConHomeFragPresenter(IContactHomeFragment iContactHomeFragment, boolean isInsideGroup) {
		this.iContactHomeFragment = iContactHomeFragment;
		this.isInsideGroup = isInsideGroup;
		orgStructBiz = new OrgStructBiz();
		deptInfoListBiz = new DeptInfoBiz();
		isDestoryView = false;
	}

	/**
	 * Frequent contacts are read synchronously before the request is sent, so they reach the view
	 * without waiting on the server.
	 */
	public void initData() {
		initOftenContact();
		HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/dept/getStaffDeptInfo", "POST", SharedPreferenceUtils.getToken(), "");
		OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Call call, Exception e) {
				// Any transport failure is reported as UNKNOW, but only while the view still
				// exists.
				if (!isDestoryView)
					iContactHomeFragment.setError(NetErrorType.UNKNOW);
			}

			@Override
			public void onResponse(String response) {
				LogUtils.e("PresenterResponse", response);
				doReponse(response);
			}
		});
	}

	private void initOftenContact() {
		ArrayList<TopContactBean> mOftenContact;
		if (isInsideGroup)
			mOftenContact = ContactDataBaseUtils.getOftenContacts();
		else
			mOftenContact = ContactDataBaseUtils.getOftenContactsWithSrmOutter();
		
		ArrayList<OrgStruct> orgStructs = orgStructBiz.getOrgStructList(mOftenContact);
		if (!isDestoryView)
			iContactHomeFragment.setOftenContactData(orgStructs);
	}

	private void doReponse(String response) {
		try {
			JSONObject object = new JSONObject(response);
            // optString returns an empty string when "code" is absent, so a normal reply takes the
            // else branch.
            String code = object.optString("code");
            if(code!=null&&code.equals("NoPermission")){
            	if (!isDestoryView)
            		iContactHomeFragment.setError(NetErrorType.NOPERMISSION);
            }else{
				// A reply without a "rows" array throws JSONException here and ends as
				// SERVER_ERROR below.
				JSONArray rowsArray = object.getJSONArray("rows");
				String existClient = object.optString("existClient");
				String existSupplier = object.optString("existSupplier");
				deptInfoBeens = deptInfoListBiz.getDeptList(rowsArray);
				
				// 是否在供应商或客户处显示“客户”、“供应商”项目
				if (!isInsideGroup) {
					if ("Y".equals(existClient)) {
						DeptInfoBean deptInfoBean = new DeptInfoBean();
						// -1 marks the customer entry and -2 the supplier entry; both are appended
						// after the parsed departments.
						deptInfoBean.setId(-1);
						deptInfoBean.setJointName(Utils.getString(R.string.customer));
						deptInfoBeens.add(deptInfoBean);
					}
					if ("Y".equals(existSupplier)) {
						DeptInfoBean deptInfoBean = new DeptInfoBean();
						deptInfoBean.setId(-2);
						deptInfoBean.setJointName(Utils.getString(R.string.supplier));
						deptInfoBeens.add(deptInfoBean);
					}
				}
				if (!isDestoryView) {
					iContactHomeFragment.setCompanyName(deptInfoListBiz.getCompanyName());
					iContactHomeFragment.setDeptData(deptInfoBeens);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (!isDestoryView)
				iContactHomeFragment.setError(NetErrorType.SERVER_ERROR);
		}
	}

	/**
	 * Reads the company id held by deptInfoListBiz, so it reflects server data only after
	 * doReponse has parsed a reply.
	 */
	public String getCompanyId() {
		return String.valueOf(deptInfoListBiz.getCompanyId());
	}

	public void setDestoryView(boolean isDestoryView) {
		this.isDestoryView = isDestoryView;
	}
}
