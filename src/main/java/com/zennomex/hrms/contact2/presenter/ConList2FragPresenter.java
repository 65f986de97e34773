/*
 * Loads one department's detail and shows its child departments and staff in a list view, plus a
 * breadcrumb bar of the department's ancestor levels. `updateData` posts the request and shows a
 * loading dialog. The callbacks hide the dialog and pass the reply to `doResponse`, which either
 * reports a permission or server error, or fills the list and rebuilds the bar via `updateNavBar`.
 * The view is touched only while the destroy flag is false.
 */
package com.zennomex.hrms.contact2.presenter;

import com.zennomex.hrms.contact2.fragment.IContact2ListFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.DeptOrgInfo;
import com.zennomex.hrms.im.model.DeptOrgInfoBiz;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.OrgStructBiz;
import com.zennomex.hrms.im.presenter.ConListFragPresenter;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ConList2FragPresenter {

    private IContact2ListFragment iContact2ListFragment;

    /**
     * Set true by the owner when the view is destroyed; every view call below checks it first.
     */
    private boolean isDestoryView = false;

    public ConList2FragPresenter(IContact2ListFragment iContact2ListFragment) {
        this.iContact2ListFragment = iContact2ListFragment;
    }

    public void setDestoryView(boolean isDestoryView) {
        this.isDestoryView = isDestoryView;
    }

    /**
     * Only the department id goes in the body; the organization id is a query parameter.
     */
    public void updateData(String orgId, final String deptId) {
        try {
            // The dialog is shown before the request and hidden in both callbacks, so it does not
            // stay up on failure.
            if (!isDestoryView) {
                iContact2ListFragment.showDialog(true);
            }
            JSONObject object = new JSONObject();
            object.put("id", deptId);
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/dept/getDetail" + "?organizationId=" + orgId, "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    if (!isDestoryView) {
                        iContact2ListFragment.showDialog(false);
                        iContact2ListFragment.setError(NetErrorType.UNKNOW);
                    }
                }

                @Override
                public void onResponse(String response) {
                    // The dialog is hidden before parsing, so a parse error still leaves it
                    // closed.
                    if (!isDestoryView) {
                        iContact2ListFragment.showDialog(false);
                    }
                    doResponse(response, deptId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            if (!isDestoryView) {
                iContact2ListFragment.setError(NetErrorType.UNKNOW);
            }
        }
    }

    private void doResponse(String response, String deptId) {

        try {

            JSONObject object = new JSONObject(response);


            // A "NoPermission" code is reported as its own error type, and parsing stops before
            // "rows" is read.
            String code = object.optString("code");
            if (code!=null && code.equals("NoPermission")){
                if (!isDestoryView) {
                    iContact2ListFragment.setError(NetErrorType.NOPERMISSION);
                }
                return;
            }
            LogUtils.e(ConListFragPresenter.class.getName(),response);


            // Only the first row is used; an empty or missing "rows" throws `JSONException` and is
            // reported as a server error.
            JSONObject responseObject = object.getJSONArray("rows").getJSONObject(0);
            DeptOrgInfoBiz deptOrgInfoBiz = new DeptOrgInfoBiz(responseObject);
            DeptOrgInfo deptOrgInfo = deptOrgInfoBiz.getDeptOrgInfo();

            OrgStructBiz orgStructBiz = new OrgStructBiz();
            // Child departments and staff are merged into one row list, which drives the list
            // view.
            ArrayList<OrgStruct> orgStructArrayList = orgStructBiz.getOrgStructList(deptOrgInfo.getChildDeptList(), deptOrgInfo.getStafList());

            // The list and the breadcrumb bar are updated together, and only while the view
            // exists.
            if (!isDestoryView) {
                iContact2ListFragment.updateDateSet(orgStructArrayList);
                updateNavBar(deptOrgInfo.getLevelDeptList());
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (!isDestoryView) {
                iContact2ListFragment.setError(NetErrorType.SERVER_ERROR);
            }
        }
    }

    /**
     * Rebuilds the breadcrumb bar from scratch. For levels [Head, Sales] it adds "通讯录 > " (id
     * "-1"), then "Head > " in the main color, then "Sales" in black with no separator, marking
     * the current level.
     */
    private void updateNavBar(ArrayList<DeptInfo> levelDeptList) {
        iContact2ListFragment.clearNavBar();
        // The root crumb uses id "-1", so a tap on it can be told apart from a real department id.
        iContact2ListFragment.addNavBar("通讯录 > ", "-1", com.zennomex.hrms.R.color.main_color);
        for (int i = 0; i < levelDeptList.size(); i++) {
            if (i == levelDeptList.size() - 1) {
                iContact2ListFragment.addNavBar(levelDeptList.get(i).getName(), levelDeptList.get(i).getId(), com.zennomex.hrms.R.color.black);
            } else {
                iContact2ListFragment.addNavBar(levelDeptList.get(i).getName() + " > ", levelDeptList.get(i).getId(), com.zennomex.hrms.R.color.main_color);
            }
        }
    }
}
