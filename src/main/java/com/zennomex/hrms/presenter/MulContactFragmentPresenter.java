/*
 * Builds the contacts screen for several organizations: one department list per organization,
 * separators between them, plus menu data for the web contacts view. Constructing the presenter
 * immediately shows a dialog and requests the staff department info. doResponse then turns the
 * reply into MulContactBean entries and hands them to the view. getMenuData instead re-reads the
 * menu response that MulAppFragPresenter saved in preferences. isDestoryView, set through
 * setDestoryView, keeps late network replies from reaching a destroyed view.
 */
package com.zennomex.hrms.presenter;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.AdDeptInfoBean;
import com.zennomex.hrms.bean.AdDeptInfoBiz;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.Company;
import com.zennomex.hrms.bean.MulContactBean;
import com.zennomex.hrms.fragment.IMulContactFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cache.ACache;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MulContactFragmentPresenter {
    private IMulContactFragment iContactFragment;
    /**
     * Department list of the organization parsed last; it is replaced for each organization in
     * doResponse.
     */
    private ArrayList<AdDeptInfoBean> deptList;
    /**
     * Single parser shared by every organization, so getCompayId reports the company id from its
     * most recent parse.
     */
    private AdDeptInfoBiz deptInfoBiz;
    private String companyName;
    private boolean isDestoryView = false;
    private ACache aCache;
    /**
     * Maps organization id to parsed menu; filled by getMenuData and passed whole to the view.
     */
    private HashMap<String, ApplicationBeanBiz> orgAppMap = new HashMap<>();

    public MulContactFragmentPresenter(IMulContactFragment iContactFragment) {
        this.iContactFragment = iContactFragment;
        deptInfoBiz = new AdDeptInfoBiz();
        isDestoryView = false;
        aCache = ACache.get(Utils.getContext());
        // Loading starts here, so the view must be ready for showDialog as soon as the presenter
        // is constructed.
        initData();
    }

    public void initData() {
        iContactFragment.showDialog(true);
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/dept/oneToMany/getStaffDeptInfo", "GET", SharedPreferenceUtils.getToken(), new JSONObject().toString());
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                if (!isDestoryView) {
                    iContactFragment.setError(NetErrorType.NO_INTERNET_CONECT);
                    iContactFragment.showDialog(false);
                }
            }

            @Override
            public void onResponse(String response) {
                // The dialog is hidden after doResponse finishes, including when doResponse
                // reported a server error.
                doResponse(response);
                if (!isDestoryView)
                    iContactFragment.showDialog(false);
            }
        });
    }

    /**
     * 获取联系人-Web版 菜单配置的数据
     */
    public void getMenuData() {
        // Reads the raw menu response that MulAppFragPresenter saves. Any exception during parsing
        // is only logged, and the view is then not called.
        String data = SharedPreferenceUtils.getOrgAppList();
        if (!StringUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                JSONArray orgArray = object.getJSONArray("menuInfo");
                for (int i = 0; i < orgArray.length(); i++) {
                    ApplicationBeanBiz appBiz = new ApplicationBeanBiz();
                    String orgString = orgArray.getString(i);
                    appBiz.pareJson(orgString);
                    orgAppMap.put(appBiz.getCompany().getOrganizationId(), appBiz);
                }
                if (!isDestoryView) {
                    iContactFragment.onWebContact(orgAppMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONArray rowsCompany = object.getJSONArray("rows");
            ArrayList<MulContactBean> mulContactBeens = new ArrayList<>();
            boolean existWebContact = false;
            for (int i = 0; i < rowsCompany.length(); i++) {
                MulContactBean mulContactBean = new MulContactBean();
                mulContactBean.setType(1);
                Company company = new Company();
                JSONObject objectCompany = rowsCompany.getJSONObject(i);
                String code = objectCompany.optString("code");
                // Organizations answering with code NoPermission are left out entirely, with
                // neither an entry nor a separator.
                if (code == null || !code.equals("NoPermission")) {
                    String existClient = objectCompany.optString("existClient");
                    String existSupplier = objectCompany.optString("existSupplier");
                    // EXIST_WEB_CONTACT is Y when any permitted organization has customers or
                    // suppliers.
                    if ("Y".equals(existClient) || "Y".equals(existSupplier)) {//是否存在客户供应商
                        existWebContact = true;
                        aCache.put("EXIST_WEB_CONTACT", "Y");
                    } else if (!existWebContact) {
                        aCache.put("EXIST_WEB_CONTACT", "N");
                    }
                    String organizationId = objectCompany.optString("organizationId");
                    String logo = objectCompany.optString("corpLogoUrl");
                    company.setLogo(logo);
                    company.setOrganizationId(organizationId);
                    // Each organization must carry its own rows array; a missing one throws and
                    // fails the whole reply as SERVER_ERROR.
                    JSONArray array = objectCompany.getJSONArray("rows");
                    deptList = deptInfoBiz.getDeptList(array);

                    // Order example: departments [D1, D2] with both flags Y give [organization,
                    // D1, D2, customer (-1), supplier (-2)]. The customer and supplier entries are
                    // appended first, then the organization entry is inserted at index 0; ids -1
                    // and -2 mark these two entries.
                    if ("Y".equals(existClient)) {//存在客户
                        AdDeptInfoBean deptInfoBean = new AdDeptInfoBean();
                        deptInfoBean.setType(5);
                        deptInfoBean.setId(-1);
                        deptInfoBean.setJointName(Utils.getString(R.string.customer));
                        deptList.add(deptInfoBean);
                    }

                    if ("Y".equals(existSupplier)) {//存在供应
                        AdDeptInfoBean deptInfoBean = new AdDeptInfoBean();
                        deptInfoBean.setType(5);
                        deptInfoBean.setId(-2);
                        deptInfoBean.setJointName(Utils.getString(R.string.supplier));
                        deptList.add(deptInfoBean);
                    }

                    AdDeptInfoBean adDeptInfoBean = new AdDeptInfoBean();
                    adDeptInfoBean.setType(5);
                    // Takes the company id, and below the company name, from deptInfoBiz right
                    // after it has parsed this organization's rows.
                    adDeptInfoBean.setId(deptInfoBiz.getCompanyId());
                    adDeptInfoBean.setJointName(Utils.getString(R.string.orgnazation));
                    deptList.add(0, adDeptInfoBean);
                    company.setDepts(deptList);

                    company.setName(deptInfoBiz.getCompanyName());
                    mulContactBean.setCompany(company);
                    // A separator is added only before an organization that follows one already
                    // added.
                    if (!mulContactBeens.isEmpty()) {
                        MulContactBean separatorBean = new MulContactBean();
                        separatorBean.setType(3);
                        mulContactBeens.add(separatorBean);
                    }
                    mulContactBeens.add(mulContactBean);
                }
            }
            // The list may be empty when every organization lacked permission; it is still sent to
            // the view.
            if (!isDestoryView)
                iContactFragment.updateContact(mulContactBeens);
        } catch (JSONException e) {
            e.printStackTrace();
            if (!isDestoryView) {
                iContactFragment.setError(NetErrorType.SERVER_ERROR);
            }
        }
    }

    public void setDestoryView(boolean isDestoryView) {
        this.isDestoryView = isDestoryView;
    }

    /**
     * Returns the company id of the last organization whose rows deptInfoBiz parsed.
     */
    public int getCompayId() {
        return deptInfoBiz.getCompanyId();
    }
}
