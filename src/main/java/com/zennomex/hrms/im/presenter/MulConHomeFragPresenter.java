/*
 * Loads the companies and departments the current user can see and gives the view a list of
 * MulContactBean rows, one per company, with separator rows between companies. initData sends the
 * request and doResponse parses it, skipping companies marked NoPermission; when isGroupInside is
 * set it keeps only the company matching organizationId and stops after it. Each company's
 * department list comes from AdDeptInfoBiz, with an organization entry put first and, outside a
 * group, customer and supplier entries appended when the company has them. A failed request or an
 * unparsable reply sends null to updateDeptList.
 */
package com.zennomex.hrms.im.presenter;

import android.support.annotation.Nullable;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.AdDeptInfoBean;
import com.zennomex.hrms.bean.AdDeptInfoBiz;
import com.zennomex.hrms.bean.Company;
import com.zennomex.hrms.bean.MulContactBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.fragment.IMulContactHomeFragment;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MulConHomeFragPresenter {
    /**
     * getCompanyId and getCompanyName are read from this parser right after getDeptList parses a
     * company's rows, so that call order is kept inside the loop.
     */
    private AdDeptInfoBiz deptInfoBiz;
    private IMulContactHomeFragment iMulContactHomeFragment;
    /**
     * When true, only the company whose id equals organizationId is listed and no customer or
     * supplier entries are added.
     */
    private boolean isGroupInside;
    private ArrayList<AdDeptInfoBean> deptList;
    private String organizationId;

    public MulConHomeFragPresenter(IMulContactHomeFragment iMulContactHomeFragment, boolean isGroupInside, @Nullable String organizationId) {
        this.iMulContactHomeFragment = iMulContactHomeFragment;
        deptInfoBiz = new AdDeptInfoBiz();
        this.isGroupInside = isGroupInside;
        this.organizationId = organizationId;
    }

    public void initData() {
        String url = "i/api/dept/oneToMany/getStaffDeptInfo";
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), new JSONObject().toString());
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iMulContactHomeFragment.updateDeptList(null);
            }

            @Override
            public void onResponse(String response) {
                doResponse(response);
            }
        });
    }

    private void doResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArrayCompany = jsonObject.getJSONArray("rows");
            ArrayList<MulContactBean> mulContactBeens = new ArrayList<>();
            for (int i = 0; i < jsonArrayCompany.length(); i++) {
                MulContactBean mulContactBean = new MulContactBean();
                // Row type 1 is a company row, 3 a separator, and 5 marks the extra entries added
                // to a department list.
                mulContactBean.setType(1);
                Company company = new Company();
                JSONObject joCompany = jsonArrayCompany.getJSONObject(i);
                String code = joCompany.optString("code");
                // Entries the user has no permission for are skipped. A separator is added only
                // before a company that follows one already shown.
                if (code != null && code.equals("NoPermission")) {
                    continue;
                }
                String orgId = joCompany.optString("organizationId");
                String logo = joCompany.optString("corpLogoUrl");
                company.setLogo(logo);
                company.setOrganizationId(orgId);
                //群内只显示指定组织
                if (isGroupInside && orgId != null && !orgId.equals(organizationId)) {
                    continue;
                }
                String existClient = joCompany.optString("existClient");
                String existSupplier = joCompany.optString("existSupplier");
                JSONArray jsonArrayDept = joCompany.getJSONArray("rows");
                deptList = deptInfoBiz.getDeptList(jsonArrayDept);

                if (!isGroupInside) {
                    if ("Y".equals(existClient)) {
                        AdDeptInfoBean customer = new AdDeptInfoBean();
                        customer.setType(5);
                        // Fixed ids -1 and -2 identify the customer and supplier entries in the
                        // department list.
                        customer.setId(-1);
                        customer.setJointName(Utils.getString(R.string.customer));
                        deptList.add(customer);
                    }
                    if ("Y".equals(existSupplier)) {
                        AdDeptInfoBean supplier = new AdDeptInfoBean();
                        supplier.setType(5);
                        supplier.setId(-2);
                        supplier.setJointName(Utils.getString(R.string.supplier));
                        deptList.add(supplier);
                    }
                }
                AdDeptInfoBean orgzation = new AdDeptInfoBean();
                orgzation.setType(5);
                orgzation.setId(deptInfoBiz.getCompanyId());
                orgzation.setJointName(Utils.getString(R.string.orgnazation));
                // Inserted at index 0 after the other entries are appended, so the organization
                // entry comes first and customer and supplier come last.
                deptList.add(0, orgzation);
                company.setDepts(deptList);
                company.setName(deptInfoBiz.getCompanyName());
                mulContactBean.setCompany(company);
                // e.g. rows [A marked NoPermission, B, C] give [B, separator, C]; A is skipped, so
                // no separator comes before B.
                if (!mulContactBeens.isEmpty()) {
                    MulContactBean mulContactBeanSpilit = new MulContactBean();
                    mulContactBeanSpilit.setType(3);
                    mulContactBeens.add(mulContactBeanSpilit);
                }
                mulContactBeens.add(mulContactBean);

                // Inside a group only one company is shown, so the loop ends after the first one
                // kept.
                if (isGroupInside) {
                    break;
                }
            }
            iMulContactHomeFragment.updateDeptList(mulContactBeens);
        } catch (JSONException e) {
            e.printStackTrace();
            // Passing null here matches the onError path in initData.
            iMulContactHomeFragment.updateDeptList(null);
        }
    }
}
