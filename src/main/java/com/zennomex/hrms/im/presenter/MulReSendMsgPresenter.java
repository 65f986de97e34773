/*
 * Builds the contact list used to forward a message to several companies' departments at once.
 * initData fetches department data for every company the user belongs to. doResponse turns each
 * permitted company into a type-1 entry holding its departments plus synthetic organization,
 * customer and supplier entries, and hands the list to the view. It then loads recent group and
 * private conversations from RongIM, which getConversations caps at 20. An HTTP failure still
 * drives the view with an empty list and loads conversations, but a JSONException while parsing
 * skips both steps.
 */
package com.zennomex.hrms.im.presenter;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.AdDeptInfoBean;
import com.zennomex.hrms.bean.AdDeptInfoBiz;
import com.zennomex.hrms.bean.Company;
import com.zennomex.hrms.bean.MulContactBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.IMulReSendMsgActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MulReSendMsgPresenter {
    private IMulReSendMsgActivity iMulReSendMsgActivity;
    /**
     * Reassigned for each company parsed in doResponse; after the loop it holds only the last
     * permitted company's list, and each Company keeps its own reference.
     */
    private ArrayList<AdDeptInfoBean> deptList;
    private AdDeptInfoBiz deptInfoBiz;
    public MulReSendMsgPresenter(IMulReSendMsgActivity iMulReSendMsgActivity) {
        this.iMulReSendMsgActivity = iMulReSendMsgActivity;
        deptInfoBiz = new AdDeptInfoBiz();
    }

    /**
     * GET request whose body is an empty JSON object; the reply is handled in doResponse, or in
     * onError on network failure.
     */
    public void initData() {
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/dept/oneToMany/getStaffDeptInfo", "GET", SharedPreferenceUtils
                .getToken(), new JSONObject().toString());
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Call call, Exception e) {
                // Even when departments can't be loaded, the view gets an empty list and the
                // conversation section is still filled.
                iMulReSendMsgActivity.updateDeptList(new ArrayList<MulContactBean>());
                getConversations();
            }

            @Override
            public void onResponse(String response) {
                doResponse(response);
            }
        });
    }

    private void doResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);


            // Expected shape: a top-level "rows" array with one object per company, each carrying
            // its own nested "rows" array of departments.
            JSONArray rowsCompany = object.getJSONArray("rows");
            ArrayList<MulContactBean> mulContactBeens = new ArrayList<>();
            for (int i = 0; i < rowsCompany.length(); i++) {
                MulContactBean mulContactBean = new MulContactBean();
                mulContactBean.setType(1);
                Company company = new Company();
                JSONObject objectCompany = rowsCompany.getJSONObject(i);
                String code = objectCompany.optString("code");
                // optString returns an empty string when "code" is absent, so companies without a
                // code are kept; only "NoPermission" entries are skipped, and they add neither an
                // entry nor a separator.
                if (code == null || !code.equals("NoPermission")) {
                    String existClient = objectCompany.optString("existClient");
                    String existSupplier = objectCompany.optString("existSupplier");
                    String organizationId = objectCompany.optString("organizationId");
                    String logo = objectCompany.optString("corpLogoUrl");
                    company.setLogo(logo);
                    company.setOrganizationId(organizationId);
                    JSONArray array = objectCompany.getJSONArray("rows");
                    // The company id and name are read from deptInfoBiz further down, after this
                    // call has parsed this company's rows, so this call must stay before those
                    // reads.
                    deptList = deptInfoBiz.getDeptList(array);



                    // The flags must be exactly "Y". The pseudo-departments get fixed negative
                    // ids: -1 for customers and -2 for suppliers. They are appended after the
                    // parsed departments, with customers before suppliers.
                    if ("Y".equals(existClient)) {
                        AdDeptInfoBean deptInfoBean = new AdDeptInfoBean();
                        deptInfoBean.setType(5);
                        deptInfoBean.setId(-1);
                        deptInfoBean.setJointName(Utils.getString(R.string.customer));
                        deptList.add(deptInfoBean);
                    }
                    if ("Y".equals(existSupplier)) {
                        AdDeptInfoBean deptInfoBean = new AdDeptInfoBean();
                        deptInfoBean.setType(5);
                        deptInfoBean.setId(-2);
                        deptInfoBean.setJointName(Utils.getString(R.string.supplier));
                        deptList.add(deptInfoBean);
                    }


                    AdDeptInfoBean adDeptInfoBean = new AdDeptInfoBean();
                    adDeptInfoBean.setType(5);
                    adDeptInfoBean.setId(deptInfoBiz.getCompanyId());
                    adDeptInfoBean.setJointName(Utils.getString(R.string.orgnazation));
                    // Inserted at index 0, so the final order for a company with both flags set is
                    // [organization, parsed departments..., customer, supplier].
                    deptList.add(0, adDeptInfoBean);

                    company.setDepts(deptList);
                    company.setName(deptInfoBiz.getCompanyName());
                    mulContactBean.setCompany(company);
                    // A type-3 separator is added before every company except the first one added.
                    if (!mulContactBeens.isEmpty()) {
                        MulContactBean separatorBean = new MulContactBean();
                        separatorBean.setType(3);
                        mulContactBeens.add(separatorBean);
                    }
                    mulContactBeens.add(mulContactBean);
                }
            }

            // Reached only when the whole response parsed without a JSONException.
            iMulReSendMsgActivity.updateDeptList(mulContactBeens);
            getConversations();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getConversations() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    // With, say, 35 conversations, only the first 20 from the subList view are
                    // copied into a new ArrayList for the view. At 20 or fewer, the list is passed
                    // through as-is, and an empty or null result never reaches the view.
                    if (conversations.size() > 20) {
                        List<Conversation> subList = conversations.subList(0, 20);
                        ArrayList<Conversation> list = new ArrayList<>();
                        for (Conversation in : subList) {
                            list.add(in);
                        }
                        iMulReSendMsgActivity.setDiscussions(list);
                    } else {
                        iMulReSendMsgActivity.setDiscussions((ArrayList<Conversation>) conversations);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, Conversation.ConversationType.GROUP, Conversation.ConversationType.PRIVATE);
    }
}
