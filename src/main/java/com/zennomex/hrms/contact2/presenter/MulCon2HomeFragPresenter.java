/*
 * Loads the user's companies and department trees and builds the list for the contacts home view,
 * limited to the company whose organizationId matches this presenter. initData sends an
 * authenticated GET, and doResponse walks the top-level company rows, skipping NoPermission
 * entries. For the matching company it builds a Company whose departments come from deptInfoBiz,
 * plus optional customer and supplier entries and a company-level entry placed first. The finished
 * MulContactBean list goes to updateDeptList. On a network error or a JSON failure the view gets
 * null instead.
 */
package com.zennomex.hrms.contact2.presenter;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.AdDeptInfoBean;
import com.zennomex.hrms.bean.AdDeptInfoBiz;
import com.zennomex.hrms.bean.Company;
import com.zennomex.hrms.bean.MulContactBean;
import com.zennomex.hrms.contact2.fragment.IMulContact2HomeFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MulCon2HomeFragPresenter {

    private IMulContact2HomeFragment iMulContact2HomeFragment;

    private String organizationId;

    /**
     * Department list of the matched company. It is reassigned on each successful parse and
     * becomes the Company's dept list.
     */
    private ArrayList<AdDeptInfoBean> deptList;

    /**
     * Turns department JSON into beans. Its company id and name are read right after getDeptList
     * on the same instance.
     */
    private AdDeptInfoBiz deptInfoBiz;

    public MulCon2HomeFragPresenter(IMulContact2HomeFragment iMulContact2HomeFragment, String organizationId) {
        this.iMulContact2HomeFragment = iMulContact2HomeFragment;
        deptInfoBiz = new AdDeptInfoBiz();
        this.organizationId = organizationId;
    }

    /**
     * The body is an empty JSON object, and the token is read from preferences on each call.
     */
    public void initData() {
        String url = "i/api/dept/oneToMany/getStaffDeptInfo";
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET",
                SharedPreferenceUtils.getToken(), new org.json.JSONObject().toString());
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            // A network failure reports null to the view, the same as a parse failure, while an
            // empty list means no company matched.
            @Override
            public void onError(Call call, Exception e) {
                iMulContact2HomeFragment.updateDeptList(null);
            }

            @Override
            public void onResponse(String response) {
                doResponse(response);
            }
        });
    }

    private void doResponse(String response) {
        try {
            // Each top-level row is one company and carries its own nested rows of departments.
            JSONArray rowsCompany = new JSONObject(response).getJSONArray("rows");
            ArrayList<MulContactBean> mulContactBeens = new ArrayList<>();
            for (int i = 0; i < rowsCompany.length(); i++) {
                MulContactBean mulContactBean = new MulContactBean();
                mulContactBean.setType(MulContactBean.TYPE_COMPANY);
                Company company = new Company();
                org.json.JSONObject objectCompany = rowsCompany.getJSONObject(i);
                // An entry is skipped only when its code equals NoPermission. An entry with no
                // code is still processed.
                String code = objectCompany.optString("code");
                if (code == null || !code.equals("NoPermission")) {
                    String orgId = objectCompany.optString("organizationId");
                    String logo = objectCompany.optString("corpLogoUrl");
                    // Only the company for this presenter's organizationId is built. For example,
                    // with rows for companies A and B and a presenter for B, A is passed over and
                    // B is built.
                    if(orgId == null || orgId.equals(organizationId)){
                        company.setLogo(logo);
                        company.setOrganizationId(orgId);
                        // getJSONArray throws when the company has no rows. The catch then reports
                        // null for the whole response.
                        JSONArray array = objectCompany.getJSONArray("rows");
                        deptList = deptInfoBiz.getDeptList(array);
                        // Customers (id -1) and suppliers (id -2), which onChildClick opens.
                        if ("Y".equals(objectCompany.optString("existClient"))) {
                            AdDeptInfoBean customer = new AdDeptInfoBean();
                            customer.setType(AdDeptInfoBean.TYPE_DEPT);
                            customer.setId(-1);
                            customer.setJointName(Utils.getString(R.string.customer));
                            deptList.add(customer);
                        }
                        if ("Y".equals(objectCompany.optString("existSupplier"))) {
                            AdDeptInfoBean supplier = new AdDeptInfoBean();
                            supplier.setType(AdDeptInfoBean.TYPE_DEPT);
                            supplier.setId(-2);
                            supplier.setJointName(Utils.getString(R.string.supplier));
                            deptList.add(supplier);
                        }
                        // The company-level entry is inserted at index 0, so the order is company
                        // entry, then departments, then customers, then suppliers.
                        AdDeptInfoBean adDeptInfoBean = new AdDeptInfoBean();
                        adDeptInfoBean.setType(AdDeptInfoBean.TYPE_DEPT);
                        adDeptInfoBean.setId(deptInfoBiz.getCompanyId());
                        adDeptInfoBean.setJointName(
                                Utils.getString(R.string.orgnazation));
                        deptList.add(0, adDeptInfoBean);
                        company.setDepts(deptList);
                        company.setName(deptInfoBiz.getCompanyName());
                        mulContactBean.setCompany(company);
                        // A type-3 entry is added before the company only when one was already
                        // added.
                        if (!mulContactBeens.isEmpty()) {
                            MulContactBean dividerBean = new MulContactBean();
                            dividerBean.setType(MulContactBean.TYPE_DIVIDER_BAR);
                            mulContactBeens.add(dividerBean);
                        }
                        mulContactBeens.add(mulContactBean);
                        // The loop stops at the first matching company, so the list holds at most
                        // one company entry.
                        break;
                    }
                }
            }
            // When no row matches, the view gets an empty list rather than null.
            iMulContact2HomeFragment.updateDeptList(mulContactBeens);
        } catch (JSONException e) {
            e.printStackTrace();
            iMulContact2HomeFragment.updateDeptList(null);
        }
    }
}
