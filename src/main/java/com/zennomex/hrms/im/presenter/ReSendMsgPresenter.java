/*
 * Loads the data for forwarding a message within the user's single company. The data comes from
 * three independent sources: a POST for the department list, RongIM for recent group and private
 * conversations, and the local contact database for frequent contacts. The HTTP call is
 * asynchronous, so conversations and frequent contacts are requested without waiting for it, and
 * the view may receive the three results in any order. getCompanyId reads from the same
 * DeptInfoBiz that doReponse fills, so it reflects the server data only after a successful
 * response.
 */
package com.zennomex.hrms.im.presenter;

import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.bean.DeptInfoBiz;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.IResendMsgActivity;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReSendMsgPresenter {
    private IResendMsgActivity iResendMsgActivity;
    private DeptInfoBiz deptInfoListBiz;
    private ArrayList<DeptInfoBean> deptInfoBeens;
    public ReSendMsgPresenter(IResendMsgActivity iResendMsgActivity) {
        this.iResendMsgActivity = iResendMsgActivity;
        deptInfoListBiz = new DeptInfoBiz();
    }

    /**
     * POST with an empty body. Frequent contacts are read synchronously, so they reach the view
     * before initData returns, while the other two arrive through callbacks.
     */
    public void initData() {
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/dept/getStaffDeptInfo","POST",SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // Any network failure is reported as UNKNOW, while parse failures below are
                // reported as SERVER_ERROR, so the view can tell the two apart.
                iResendMsgActivity.setError(NetErrorType.UNKNOW);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.e("PresenterResponse", response);
                doReponse(response);
            }
        });
        getDiscussions();
        getOftenContects();
    }

    private void doReponse(String response) {
        try {
            JSONObject object=new JSONObject(response);
            String code = object.optString("code");
            // A "NoPermission" reply is reported to the view and its rows are never parsed, so the
            // department data and company name are not set.
            if(code != null && code.equals("NoPermission")){
                iResendMsgActivity.setError(NetErrorType.NOPERMISSION);
            }else{
                JSONArray rowsArray = object.getJSONArray("rows");
                // Kept in a field, while the company name and id stay inside deptInfoListBiz for
                // setCompanyName and getCompanyId.
                deptInfoBeens = deptInfoListBiz.getDeptList(rowsArray);
                iResendMsgActivity.setCompanyName(deptInfoListBiz.getCompanyName());
                iResendMsgActivity.setDeptData(deptInfoBeens);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            iResendMsgActivity.setError(NetErrorType.SERVER_ERROR);
        }
    }

    private void getDiscussions() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {

                if (conversations != null && conversations.size() > 0) {
                    // The same 20-conversation cap is used here: with 35 conversations, the first
                    // 20 are copied out of the subList view into a new list. Lists of 20 or fewer
                    // are passed directly, and null or empty results are not forwarded.
                    if (conversations.size() > 20) {
                        List<Conversation> subList = conversations.subList(0, 20);
                        ArrayList<Conversation> list = new ArrayList<Conversation>();
                        for (Conversation in : subList) {
                            list.add(in);
                        }
                        iResendMsgActivity.setDiscussions(list);
                    } else {
                        iResendMsgActivity.setDiscussions((ArrayList<Conversation>) conversations);
                    }
                }


            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.GROUP, Conversation.ConversationType.PRIVATE);
    }


    private void getOftenContects(){
        ArrayList<TopContactBean> oftenContacts = ContactDataBaseUtils.getOftenContacts();
        iResendMsgActivity.setOftenCantact(oftenContacts);
    }
    public String getCompanyId() {
        // Converts the numeric company id from deptInfoListBiz to a string; before doReponse has
        // parsed rows, it returns whatever value the biz holds at that point.
        return String.valueOf(deptInfoListBiz.getCompanyId());
    }


}
