/*
 * Fetches the group members who have not yet activated their membership, and sends activation
 * requests for them, reporting each result to the view interface given in the constructor. Both
 * requests put the held GroupInfo's group id in a JSON body and post it asynchronously with the
 * saved token. Network errors, unparsable responses and missing fields in a response turn into
 * fallback callbacks. Search results are parsed by StaffInfoBiz from the response's "rows" string,
 * and activation success is read from its "success" flag.
 */
package com.zennomex.hrms.im.presenter;

import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.ISecretNoJoinActivity;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.utils.AesUtil;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SecretNoJoinPresenter {
    private final static String TAG = "SecretNoJoinPresenter";
    private StaffInfoBiz staffInfoBiz;
    private GroupInfo groupInfo;
    private ISecretNoJoinActivity iSecretNoJoinActivity;

    public SecretNoJoinPresenter(ISecretNoJoinActivity ISecretNoJoinActivity, GroupInfo groupInfo) {
        this.iSecretNoJoinActivity = ISecretNoJoinActivity;
        this.groupInfo = groupInfo;
        staffInfoBiz = new StaffInfoBiz();
    }

    /**
     * Searches the group's unactivated members by key. On a network error or any failure while
     * parsing the response, the view receives an empty list rather than no update.
     */
    public void getUserInfos(String key) {
        try {
            JSONObject object = new JSONObject();
            object.put("groupId", groupInfo.getGroupId());
            object.put("key", key);
            HttpInfoBean httpInfoBean = new HttpInfoBean
                    ("i/api/rongCloudGroup/searchUnActiveUser", "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    iSecretNoJoinActivity.updateStaffList(new ArrayList<StaffInfo>());
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.e(TAG, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws when "rows" is absent, and the catch below turns that
                        // into an empty list.
                        String rows = jsonObject.getString("rows");
                        ArrayList<StaffInfo> staffInfos = staffInfoBiz.getStaffInfoList(rows);
                        iSecretNoJoinActivity.updateStaffList(staffInfos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        iSecretNoJoinActivity.updateStaffList(new ArrayList<StaffInfo>());
                    }
                }
            });
        } catch (JSONException e) {
            // Only building the request body can land here, and in this case the view gets no
            // updateStaffList call.
            e.printStackTrace();
        }
    }

    /**
     * Requests activation of one staff member. The password is AES-encrypted with
     * ContactActivityPresenter.key before it is put in the body. The same staffInfo is passed back
     * in every callback, so the view can match each result to its member.
     */
    public void activateMember(final StaffInfo staffInfo, String password) {
        try {
            JSONObject object = new JSONObject();
            object.put("groupId", groupInfo.getGroupId());
            object.put("password", AesUtil.encrypt(password, ContactActivityPresenter.key));
            object.put("userId", staffInfo.getUserIdOrAccount());
            HttpInfoBean httpInfoBean = new HttpInfoBean
                    ("i/api/rongCloudGroup/activateSecretGroupMember", "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    iSecretNoJoinActivity.onActivateSend(false, staffInfo);
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.e(TAG, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optBoolean yields false when "success" is missing or not a boolean, so
                        // an absent flag counts as a failed activation.
                        if (jsonObject.optBoolean("success")) {
                            iSecretNoJoinActivity.onActivateSend(true, staffInfo);
                        } else {
                            iSecretNoJoinActivity.onActivateSend(false, staffInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        iSecretNoJoinActivity.onActivateSend(false, staffInfo);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
