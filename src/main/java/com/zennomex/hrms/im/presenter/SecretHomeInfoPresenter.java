/*
 * Backs the settings screen of one group chat. getGroupMembers loads the members and splits them
 * into activated and unactivated lists. When the current user is the group owner, it also appends
 * two placeholder entries that the view receives in the member list. Other methods read and change
 * the password expiry type and the do-not-disturb state through the server, pin or unpin the group
 * in a JSON array kept in SharedPreferences, and dismiss or quit the group. staffInfos is null
 * until the first member response arrives, so getActivateNum and updateGroupMemberInfo need
 * getGroupMembers to have completed first.
 */
package com.zennomex.hrms.im.presenter;

import android.os.Build;

import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.ISecretHomeInfoActivity;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecretHomeInfoPresenter {
    private static final String TAG = "SecretHomeInfoPresenter";
    private ISecretHomeInfoActivity iSecretHomeInfoActivity;
    private StaffInfoBiz staffInfoBiz;
    /**
     * Replaced wholesale by each member response; null until the first one.
     */
    private ArrayList<StaffInfo> staffInfos;
    /**
     * The same list instance is cleared and refilled on every updateGroupMemberInfo call, so a
     * reference obtained from getUnActivatedStaffInfos sees the new contents.
     */
    private ArrayList<StaffInfo> unActivatedStaffInfos = new ArrayList<>();
    private GroupInfo groupInfo;
    /**
     * Stored from the member response, defaulting to 0 when the field is absent.
     */
    private int unJoinNumber = 0;
    /**
     * Recomputed from each member response; it decides whether the placeholders are added and is
     * passed to the view.
     */
    private boolean groupCreater = false;


    public SecretHomeInfoPresenter(ISecretHomeInfoActivity iSecretHomeInfoActivity, GroupInfo groupInfo) {
        this.iSecretHomeInfoActivity = iSecretHomeInfoActivity;
        staffInfoBiz = new StaffInfoBiz();
        this.groupInfo = groupInfo;
    }

    public void getGroupMembers() {
        // The group id is inserted into the query string as-is by %s.
        String url = String.format("i/api/rongCloudGroup/queryGroupMemberListByGroupID?groupId=%s", groupInfo.getGroupId());
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            // A failed request leaves staffInfos and the view's member list unchanged.
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                doGroupMemberResponse(response);
            }
        });
    }

    private void doGroupMemberResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // The rows are read as raw text and parsed by staffInfoBiz, so a missing "rows" key
            // throws here and nothing below runs.
            String rowsString = object.getString("rows");
            staffInfos = staffInfoBiz.getStaffInfoList(rowsString);
            unJoinNumber = object.optInt("unJoinNumber", 0);
            // Must run after staffInfos is assigned, because isGroupCreater scans that list.
            groupCreater = isGroupCreater();
            updateGroupMemberInfo();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an isActivated value of exactly "Y" counts as activated; null or any other value goes
     * to the unactivated list. With 5 members, 3 of them "Y", the view gets 3 entries (5 if the
     * user is the owner) and a count of 2.
     */
    public void updateGroupMemberInfo() {
        ArrayList<StaffInfo> activatedStaffInfos = new ArrayList<>();
        unActivatedStaffInfos.clear();
        for (StaffInfo staffInfo : this.staffInfos) {
            if ("Y".equals(staffInfo.getIsActivated())) {
                activatedStaffInfos.add(staffInfo);
            } else {
                unActivatedStaffInfos.add(staffInfo);
            }
        }
        // Two placeholder StaffInfo entries, named "delete" then "create", are appended after the
        // real members and only for the owner. They live only in this local list, not in
        // staffInfos.
        if (groupCreater) {
            StaffInfo delInfo = new StaffInfo();
            delInfo.setUserName("delete");
            StaffInfo addInfo = new StaffInfo();
            addInfo.setUserName("create");
            activatedStaffInfos.add(delInfo);
            activatedStaffInfos.add(addInfo);
        }
        iSecretHomeInfoActivity.updateMemberList(activatedStaffInfos, unActivatedStaffInfos.size(), groupCreater);

    }

    public int getActivateNum() {
        // For example, 5 members with 2 unactivated gives 3. The placeholders are never counted
        // because they are not in either field.
        return staffInfos.size() - unActivatedStaffInfos.size();
    }

    /**
     * Takes the first member whose group role equals the literal below, then compares that
     * member's id with the saved account. If no member matches, createrId stays null and the
     * result is false.
     */
    private boolean isGroupCreater() {
        String createrId = null;
        for (StaffInfo staffInfo : staffInfos) {
            if (staffInfo.getGroupRole() != null && staffInfo.getGroupRole().equals("群主")) {
                createrId = staffInfo.getUserIdOrAccount();
                break;
            }
        }
        String id = SharedPreferenceUtils.getSavedUserAcount();
        return id != null && id.equals(createrId);
    }

    public ArrayList<StaffInfo> getStaffInfos() {
        return staffInfos;
    }

    public ArrayList<StaffInfo> getUnActivatedStaffInfos() {
        return unActivatedStaffInfos;
    }

    public void getGroupInfo() {
        String url = String.format("i/api/rongCloudGroup/queryGroupInfoByGroupId?groupId=%s", groupInfo.getGroupId());
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                doGroupInfoResponse(response);
            }
        });
    }

    private void doGroupInfoResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray rows = jsonObject.getJSONArray("rows");
            // Only the first row is read; an empty array throws, is caught, and the expiry display
            // is left unchanged.
            JSONObject object = rows.getJSONObject(0);
            // A missing expiryType is passed to Utils.getExpireType as an empty string.
            String type = object.optString("expiryType", "");
            iSecretHomeInfoActivity.setExpireTime(Utils.getExpireType(type));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getDisturbStatus() {
        // The current state is read from the local RongIM client, while setDisturbStatus changes
        // it through the server.
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupInfo.getGroupId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                // Only DO_NOT_DISTURB turns the switch on; every other status turns it off.
                if (conversationNotificationStatus.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
                    iSecretHomeInfoActivity.setNotficationSwitch(true);
                } else {
                    iSecretHomeInfoActivity.setNotficationSwitch(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    public void setDisturbStatus(final boolean on) {
        JSONObject main = new JSONObject();
        try {
            main.put("conversationType", Conversation.ConversationType.GROUP.getValue());
            main.put("targetId", groupInfo.getGroupId());
            // The server receives the mute flag as 1 for on and 0 for off.
            main.put("isMuted", on?1:0);
            HttpInfoBean infoBean = new HttpInfoBean("i/api/rongCloudGroup/setMessageFree", "POST", SharedPreferenceUtils.getToken(), main.toString());
            OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    LogUtils.e(TAG, "onResponse: "+response);
                    try {
                        JSONObject object= new JSONObject(response);
                        boolean success = object.getBoolean("success");
                        // On success the switch shows the requested state; on a false "success" it
                        // is set to the opposite. A network error or unparsable reply leaves the
                        // switch untouched.
                        if(success) {
                            iSecretHomeInfoActivity.setNotficationSwitch(on);
                        } else iSecretHomeInfoActivity.setNotficationSwitch(!on);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void dismissGroup() {
        JSONObject obj = new JSONObject();
        try {
            // The request names the group and the saved account as the acting user.
            obj.put("groupId", groupInfo.getGroupId());
            obj.put("userId", SharedPreferenceUtils.getSavedUserAcount());
            HttpInfoBean bean = new HttpInfoBean("i/api/rongCloudGroup/dismissGroup", "POST", SharedPreferenceUtils.getToken(), obj.toString());
            OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    iSecretHomeInfoActivity.onQuitFinish(false);
                }

                @Override
                public void onResponse(String response) {
                    doDismissResponse(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doDismissResponse(String response) {

        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getBoolean("success")) {
                iSecretHomeInfoActivity.onQuitFinish(true);
                // The local conversation is removed only after the server reports success, and
                // only after the view has been told. Dismiss and quit both report through
                // onQuitFinish.
                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupInfo.getGroupId());
            } else {
                iSecretHomeInfoActivity.onQuitFinish(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply counts as failure, the same as a network error or "success":
            // false.
            iSecretHomeInfoActivity.onQuitFinish(false);
        }
    }

    public void quitGroup() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("groupId", groupInfo.getGroupId());
            JSONArray arr = new JSONArray();

            // The saved account is used both as the operator and as the sole member to remove.
            String userId = SharedPreferenceUtils.getSavedUserAcount();

            arr.put(userId);
            obj.put("operatorUserId", userId);
            // The array is stored as its string form, so "userIds" holds text such as
            // ["<account>"] rather than a nested JSON array.
            obj.put("userIds", arr.toString());
            obj.put("operation", "QUIT");
            HttpInfoBean bean = new HttpInfoBean("i/api/rongCloudGroup/quiteGroup", "POST", SharedPreferenceUtils.getToken(), obj.toString());
            OkHttpClientManager.postAsyn(bean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    iSecretHomeInfoActivity.onQuitFinish(false);
                }

                @Override
                public void onResponse(String response) {
                    doQuitGroupResponse(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doQuitGroupResponse(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getBoolean("success")) {
                // Handled the same way as a dismissal: the view is notified first, and the local
                // group conversation is removed only on success.
                iSecretHomeInfoActivity.onQuitFinish(true);
                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupInfo.getGroupId());
            } else {
                iSecretHomeInfoActivity.onQuitFinish(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            iSecretHomeInfoActivity.onQuitFinish(false);
        }
    }

    public void getTopStatus() {
        // Pinned entries are JSON objects whose "msgId" is compared with the group id. The first
        // match sets the switch on and returns early. Non-object or null slots are skipped by
        // optJSONObject. An entry without "msgId" throws, which ends the scan and leaves the
        // switch off.
        JSONArray array = SharedPreferenceUtils.getMessagesTop();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    if (object.getString("msgId").equals(groupInfo.getGroupId())) {
                        iSecretHomeInfoActivity.setTopSwitch(true);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        iSecretHomeInfoActivity.setTopSwitch(false);
    }

    public void setTopStatus(boolean isTop) {

        // Pinning appends without checking for an existing entry, so pinning twice stores two
        // entries; unpinning below removes every match.
        if (isTop) {
            JSONArray array = SharedPreferenceUtils.getMessagesTop();
            JSONObject object = new JSONObject();
            try {
                object.put("type", MessageBean.TYPE.IM);
                object.put("msgId", groupInfo.getGroupId());
                // Stored in epoch milliseconds.
                object.put("time", System.currentTimeMillis());
                array.put(object);
                SharedPreferenceUtils.setMessagesTop(array);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONArray array = SharedPreferenceUtils.getMessagesTop();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        if (object.getString("msgId").equals(groupInfo.getGroupId())) {
                            // JSONArray.remove exists from API level 19. After a removal, i--
                            // re-checks the element that shifted into slot i: in [A, G, G],
                            // removing index 1 gives [A, G], and index 1 is examined again so the
                            // second G is also removed. On older versions, the slot is set to null
                            // instead, which readers skip through optJSONObject.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                array.remove(i);
                                i--;
                            } else
                                array.put(i, null);
                        }
                    }

                }
                // Written back even when nothing matched.
                SharedPreferenceUtils.setMessagesTop(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The view is updated only when the server reports success, using the same Utils.getExpireType
     * conversion as doGroupInfoResponse, so the displayed value always matches what the server
     * accepted.
     */
    public void setExpireTime(final String time) {


        try {
            JSONObject object = new JSONObject();
            object.put("groupId", groupInfo.getGroupId());
            object.put("expiryType", time);
            HttpInfoBean httpInfoBean = new HttpInfoBean
                    ("i/api/rongCloudGroup/setSecretGroupPasswordExpiryType", "POST", SharedPreferenceUtils
                            .getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.e(TAG, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optBoolean yields false when "success" is missing, so such replies leave
                        // the display unchanged.
                        if (jsonObject.optBoolean("success")) {
                            iSecretHomeInfoActivity.setExpireTime(Utils.getExpireType(time));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
