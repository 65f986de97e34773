/*
 * Loads one department's detail from the server and pushes the result into an IContactActivity
 * view: its child departments and staff as a list, its name as the title, and its ancestor chain
 * as breadcrumb entries. updateData starts the asynchronous request and shows the loading dialog.
 * Both callbacks hide the dialog, and a successful body is parsed by doResponse, which then calls
 * updateNavBar.
 */
package com.zennomex.hrms.contact.presenter;

import com.zennomex.hrms.R;
import com.zennomex.hrms.contact.activity.IContactActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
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

public class ContactActivityPresenter {

    private IContactActivity iContactActivity;
    /**
     * When true, a root breadcrumb pointing at id "-1" is added before the department chain.
     */
    private boolean isFromContact;

    public ContactActivityPresenter(IContactActivity iContactActivity, boolean isFromContact) {
        this.isFromContact = isFromContact;
        this.iContactActivity = iContactActivity;
    }

    public void updateData(final String orgId, final String deptId) {
        try {
            iContactActivity.showDialog(true);//显示加载框
            JSONObject object = new JSONObject();
            // The body carries the department id while the organization goes in the query string;
            // the token comes from shared preferences.
            object.put("id", deptId);
            final HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/dept/getDetail?organizationId=" + orgId,
                    "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {

                @Override
                public void onError(Call call, Exception e) {
                    iContactActivity.showDialog(false);
                    iContactActivity.setError(NetErrorType.UNKNOW);
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.e("Response", response + "---");
                    iContactActivity.showDialog(false);
                    doResponse(response, deptId);
                }
            });
        } catch (JSONException e) {
            // Only building the body can throw here, so no request has been sent yet.
            e.printStackTrace();
            iContactActivity.setError(NetErrorType.UNKNOW);
        }
    }

    private void doResponse(String response, String deptId) {
        try {
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            // optString yields an empty string, never null, when "code" is absent, so a missing
            // code falls through to the data branch.
            if (code != null && code.equals("NoPermission")) {
                iContactActivity.setError(NetErrorType.NOPERMISSION);
            } else {
                // Only the first element of "rows" is used; an absent or empty array throws
                // JSONException and ends up as SERVER_ERROR.
                JSONObject responseObject = object.getJSONArray("rows").getJSONObject(0);
                DeptOrgInfoBiz deptOrgInfoBiz = new DeptOrgInfoBiz(responseObject);
                DeptOrgInfo deptOrgInfo = deptOrgInfoBiz.getDeptOrgInfo();
                OrgStructBiz orgStructBiz = new OrgStructBiz();
                ArrayList<OrgStruct> orgStructArrayList = orgStructBiz.getOrgStructList(deptOrgInfo.getChildDeptList(), deptOrgInfo.getStafList());
                iContactActivity.updateDateSet(orgStructArrayList);
                iContactActivity.setTitle(deptOrgInfo.getDepartmentName());
                updateNavBar(deptOrgInfo.getLevelDeptList());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            iContactActivity.setError(NetErrorType.SERVER_ERROR);
        }
    }

    private void updateNavBar(ArrayList<DeptInfo> levelDeptList) {
        iContactActivity.clearNavBar();
        if (isFromContact) {
            iContactActivity.addNavBar("通讯录 > ", "-1", R.color.main_color);
        }
        // The last level is the current department: it gets no " > " separator and is drawn black,
        // while its ancestors stay in the main color. For levels [A, B] this adds "A > " and then
        // "B".
        for (int i = 0; i < levelDeptList.size(); i++) {
            if (i == levelDeptList.size() - 1) {
                iContactActivity.addNavBar(levelDeptList.get(i).getName(), levelDeptList.get(i).getId(), R.color.black);
            } else {
                iContactActivity.addNavBar(levelDeptList.get(i).getName() + " > ", levelDeptList.get(i).getId(), R.color.main_color);
            }
        }
    }
}
