/*
 * Drives a group-details screen. It fetches the group profile, member list, newest bulletin and
 * server mute flag from relative REST endpoints through OkHttpClientManager, reads the local mute
 * state from RongIM and the pinned state from shared preferences, and pushes each result to the
 * IGroupInfoActivity view. Each user action (mute, pin, add to contacts, open invite, avatar
 * change, owner transfer, quit, dismiss) sends one request and reports the outcome back through
 * the view. Callbacks share state through groupInfo and staffInfoList. The member grid depends on
 * both, so it is rebuilt when the member list arrives or the open-invite flag changes.
 */
package com.zennomex.hrms.im.presenter;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.IGroupInfoActivity;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.message.IM;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one group; groupInfo is the caller's object and is mutated in place by
 * loading and by the switch methods.
 */
public class GroupInfoPresenter {
    private static final String TAG = GroupInfoPresenter.class.getName();
    private IGroupInfoActivity iGroupInfoActivity;
    private StaffInfoBiz staffInfoBiz;
    /**
     * Full, untruncated member list from the latest member load; adjustData replaces its contents,
     * and the creator checks and getStaffInfos read it.
     */
    private ArrayList<StaffInfo> staffInfoList;
    private GroupInfo groupInfo;

    public GroupInfoPresenter(IGroupInfoActivity iGroupInfoActivity, GroupInfo groupInfo) {
        this.staffInfoList = new ArrayList<>();
        this.iGroupInfoActivity = iGroupInfoActivity;
        this.staffInfoBiz = new StaffInfoBiz();
        this.groupInfo = groupInfo;
        // Seeds openInvite with N so loadGroupData can detect a change: if the server reports Y,
        // the grid is rebuilt to include the create tile.
        this.groupInfo.setOpenInvite("N");
    }

    /**
     * Starts five independent loads whose callbacks may finish in any order, so the profile load
     * and the member load each rebuild the grid from whatever the other has stored so far.
     */
    public void initData() {
        loadGroupData();
        initGroupMembers();
        initNoDisturbStatus();
        initGroupBullet();
        getTopStatus();
    }

    public void initGroupMembers() {
        String url = String.format("i/api/rongCloudGroup/queryGroupMemberListByGroupID?groupId=%s", this.groupInfo.getGroupId());
        // Each request carries the stored token; the URL is relative and a GET sends an empty
        // body.
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.setErrorType(NetErrorType.SERVER_ERROR);
                iGroupInfoActivity.setProgress(false);
            }

            @Override
            public void onResponse(String response) {
                // A member response, not an error, turns progress on before the rows are parsed.
                iGroupInfoActivity.setProgress(true);
                // Parses rows, rebuilds the grid, then asks the server for the mute flag, so the
                // server value is applied after the member list.
                doGroupMemberResponse(response);
            }
        });
    }

    private void loadGroupData(){
        String url = String.format("i/api/rongCloudGroup/queryGroupInfoByGroupId?groupId=%s", this.groupInfo.getGroupId());
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.setErrorType(NetErrorType.SERVER_ERROR);
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Only the first row is read; an empty rows array or a missing required field
                    // throws JSONException and the view gets NO_DATA.
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("rows");
                    JSONObject item = array.getJSONObject(0);
                    String groupName = item.getString("groupName");
                    String groupAvatarUrl = item.getString("groupPortraitUri");
                    String isInside = item.getString("isInside");
                    String organizationId = item.optString("organizationId", "");
                    // A missing openInvite defaults to Y and any value other than N becomes Y, so
                    // the stored flag only holds Y or N.
                    String openInvite = item.optString("openInvite","Y");
                    if ("N".equals(openInvite)) {
                        openInvite = "N";
                    } else {
                        openInvite = "Y";
                    }
                    groupInfo.setIsInside(isInside);
                    groupInfo.setGroupName(groupName);
                    groupInfo.setGroupPortraitUri(groupAvatarUrl);
                    // isBinding must be present, and only the exact string Y counts as bound.
                    groupInfo.setBinding("Y".equals(item.getString("isBinding")));
                    groupInfo.setOrganizationId(organizationId);
                    // Read the old flag before overwriting it; e.g. the constructor seeded N and
                    // the server says Y, so the grid is rebuilt with the create tile.
                    String oldOpenInvite = groupInfo.getOpenInvite();
                    groupInfo.setOpenInvite(openInvite);
                    if (!openInvite.equals(oldOpenInvite)) {
                        // A copy is passed because adjustData clears staffInfoList before adding
                        // its argument; passing the field itself would leave it empty.
                        ArrayList<StaffInfo> staffInfoList = new ArrayList<>();
                        staffInfoList.addAll(GroupInfoPresenter.this.staffInfoList);
                        adjustData(staffInfoList);
                    }
                    // The view receives groupInfo after all setters, so it sees the normalised
                    // invite flag and binding state.
                    iGroupInfoActivity.finisBasicData(groupInfo);
                    // Pushes the server's name and portrait into the IM cache so chat screens show
                    // the same values.
                    refreshCache(groupAvatarUrl);
                } catch (JSONException e) {
                    iGroupInfoActivity.setErrorType(NetErrorType.NO_DATA);
                }
            }
        });
    }
    public GroupInfo getGroupInfo() {
        return this.groupInfo;
    }

    /**
     * rows is read as a raw string and handed to StaffInfoBiz, which builds the StaffInfo list
     * from it.
     */
    private void doGroupMemberResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String rowsString = object.getString("rows");
            ArrayList<StaffInfo> staffInfos = staffInfoBiz.getStaffInfoList(rowsString);
            adjustData(staffInfos);

            // init do not disturb status
            getDisturbStatus();
        } catch (JSONException e) {
            e.printStackTrace();
            iGroupInfoActivity.setErrorType(NetErrorType.SERVER_ERROR);
        }
    }

    /**
     * Stores the full list, then builds the grid list, capped at 20 entries including action
     * tiles. Creator: up to 18 members plus delete and create tiles. Non-creator with open invite:
     * up to 19 plus create. Otherwise up to 20. E.g. a creator with 25 members sees the first 18,
     * showAll becomes false, and delete and create are appended for 20 entries. Action tiles are
     * plain StaffInfo objects marked only by their user name.
     */
    public void adjustData(ArrayList<StaffInfo> staffInfos) {
        // The field must be filled first because every isGroupCreater call below scans
        // staffInfoList for the owner.
        staffInfoList.clear();
        staffInfoList.addAll(staffInfos);
        boolean showAll = true;
        if (isGroupCreater() && staffInfos.size() > 18) {
            showAll = false;
            // subArrayList clears the list it is given, so staffInfos now refers to a new list of
            // the first 18 and the argument passed in ends empty.
            staffInfos = subArrayList(staffInfos, 18);
        }else if (!isGroupCreater() && "Y".equals(groupInfo.getOpenInvite()) && staffInfos.size() > 19) {
            showAll = false;
            staffInfos = subArrayList(staffInfos, 19);
        }else if (!isGroupCreater() && "N".equals(groupInfo.getOpenInvite()) && staffInfos.size() > 20) {
            showAll = false;
            staffInfos = subArrayList(staffInfos, 20);
        }
        if (isGroupCreater()) {
            // add delete icon
            StaffInfo delInfo = new StaffInfo();
            // Appended after truncation, so the delete tile always follows the shown members.
            delInfo.setUserName("delete");
            staffInfos.add(delInfo);
        }

        // The creator always gets the create tile; other members get it only while invites are
        // open.
        if (isGroupCreater() || "Y".equals(groupInfo.getOpenInvite())) {
            // add create icon
            StaffInfo addInfo = new StaffInfo();
            addInfo.setUserName("create");
            staffInfos.add(addInfo);
        }

        // showAll false tells the view that more members exist than the grid lists.
        iGroupInfoActivity.updateGroupMembers(staffInfos, showAll);
        iGroupInfoActivity.setView();
    }

    /**
     * Returns a new list of the first limit items and clears the input. When limit exceeds the
     * size, it returns the input unchanged. When limit equals the size, it still copies and
     * clears.
     */
    private ArrayList<StaffInfo> subArrayList(ArrayList<StaffInfo> list, int limit) {
        if (limit > list.size()) {
            return list;
        }
        ArrayList<StaffInfo> firstItems = new ArrayList<>();
        for (int i = 0; i < limit; ++i) {
            firstItems.add(list.get(i));
        }

        list.clear();
        return firstItems;
    }

    /**
     * Takes the first member whose group role equals the owner role literal and compares that
     * member's id or account with the saved account. Null roles are skipped. With no matching
     * member, createrID keeps its initial value.
     */
    public boolean isGroupCreater() {
        String createrID = "";
        for (StaffInfo staffInfo : this.staffInfoList) {
            if (staffInfo.getGroupRole() == null) {
                continue;
            }
            if (staffInfo.getGroupRole().equals("群主")) {
                createrID = staffInfo.getUserIdOrAccount();
                Log.d(TAG, "isGroupCreater: createrID=" + createrID);
                break;
            }
        }
        String id = SharedPreferenceUtils.getSavedUserAcount();
        Log.d(TAG, "isGroupCreater: id=" + id);
        // A null saved account always yields false.
        return id != null && id.equals(createrID);
    }

    /**
     * Returns the first member holding the owner role, or null when none does, e.g. before the
     * member list has arrived.
     */
    public StaffInfo getCreatorInfo() {
        for (StaffInfo staffInfo : this.staffInfoList) {
            if (staffInfo.getGroupRole() == null) {
                continue;
            }
            if (staffInfo.getGroupRole().equals("群主")) {
                return staffInfo;
            }
        }
        return null;
    }

    /**
     * Returns the live field, so callers see later replacements made by adjustData.
     */
    public ArrayList<StaffInfo> getStaffInfos(){
        return this.staffInfoList;
    }

    private void refreshCache(String avatarUrl) {
        // Name comes from groupInfo, while the avatar is passed in, so updateAvatar can push a new
        // url before groupInfo holds it.
        IM.refreshGroupInfoCache(groupInfo.getGroupId(), groupInfo.getGroupName(), avatarUrl);
    }

    /**
     * Sends the group id and the saved account; only a success response removes the local
     * conversation.
     */
    public void dismissGroup() {
        JSONObject object = new JSONObject();
        try {
            object.put("groupId", this.groupInfo.getGroupId());
            object.put("userId", SharedPreferenceUtils.getSavedUserAcount());
        } catch (JSONException e) {
            iGroupInfoActivity.setErrorType(NetErrorType.NO_DATA);
            return;
        }
        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/dismissGroup","POST", SharedPreferenceUtils.getToken(), object.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.setErrorType(NetErrorType.SERVER_ERROR);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    boolean isSuccess = object.getBoolean("success");
                    if (isSuccess) {
                        // First argument true marks a dismissal; quitGroup passes false.
                        iGroupInfoActivity.onQuitGroupFinished(true,true);
                        removeConversation();
                    } else {
                        iGroupInfoActivity.onQuitGroupFinished(true,false);
                    }
                } catch (JSONException e) {
                    iGroupInfoActivity.setErrorType(NetErrorType.NO_DATA);
                }
            }
        });
    }

    /**
     * Reads the local mute setting from RongIM; errors are ignored and leave the switch as it was.
     */
    private void initNoDisturbStatus() {
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupInfo.getGroupId(),
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        if (conversationNotificationStatus.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
                            iGroupInfoActivity.setNotficationSwitch(true);
                        } else {
                            iGroupInfoActivity.setNotficationSwitch(false);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }

    /**
     * Shows the newest bulletin's content. A network error, empty rows, a missing field or empty
     * content all end with an empty string.
     */
    private void initGroupBullet() {
        String url = String.format("i/api/rongCloudGroup/queryNewestBulletin?groupId=%s", this.groupInfo.getGroupId());
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.setBulletShortContent("");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("rows");
                    JSONObject item = array.getJSONObject(0);
                    String title = item.getString("bulletinTitle");
                    String content = item.getString("bulletinContent");
                    if (!StringUtils.isEmpty(content)) {
                        iGroupInfoActivity.setBulletShortContent(content);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a parse failure or empty content.
                iGroupInfoActivity.setBulletShortContent("");
            }
        });
    }

    /**
     * Clears the local history through IM and reports the outcome to the view.
     */
    public void clearChatHistory() {
        IM.clearChatHistory(groupInfo.getGroupId(), new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                iGroupInfoActivity.onClearMessageHistory(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                iGroupInfoActivity.onClearMessageHistory(false);
            }
        });
    }

    /**
     * Sends isMuted as 1 or 0. On any failure the switch is set back to !isNoDisturb, the state
     * before the toggle, and a toast gives the reason.
     */
    public void switchNoDisturb(boolean isNoDisturb) {
        JSONObject object = new JSONObject();
        try {
            object.put("conversationType", Conversation.ConversationType.GROUP.getValue());
            object.put("targetId", groupInfo.getGroupId());
            object.put("isMuted", isNoDisturb ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpInfoBean infoBean = new HttpInfoBean("i/api/rongCloudGroup/setMessageFree", "POST", SharedPreferenceUtils.getToken(), object.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                err("请求失败，请检查网络是否正常");
                iGroupInfoActivity.setNotficationSwitch(!isNoDisturb);
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject rtObj = new JSONObject(response);
                    boolean isSuccess = rtObj.getBoolean("success");
                    if (isSuccess) {
                        // Only a success response confirms the requested state in the view.
                        iGroupInfoActivity.setNotficationSwitch(isNoDisturb);
                    } else {
                        err("免打扰设置失败");
                        iGroupInfoActivity.setNotficationSwitch(!isNoDisturb);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    err("未能获取免打扰状态数据");
                    iGroupInfoActivity.setNotficationSwitch(!isNoDisturb);
                }
            }
        });
    }

    /**
     * Fetches the server-side mute flag once the member list has loaded. On success, isMuted is
     * read from the first row, where 1 means muted. Any other outcome only shows a toast and
     * leaves the switch unchanged.
     */
    private void getDisturbStatus() {
        JSONObject object = new JSONObject();
        try {
            object.put("conversationType", Conversation.ConversationType.GROUP.getValue());
            object.put("targetId", groupInfo.getGroupId());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpInfoBean infoBean = new HttpInfoBean("i/api/rongCloudGroup/getMessageFree", "POST", SharedPreferenceUtils.getToken(), object.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                err("请求失败，请检查网络是否正常");
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    boolean isSuccess = responseObject.getBoolean("success");
                    if (isSuccess) {
                        JSONArray array = responseObject.getJSONArray("rows");
                        JSONObject item = array.getJSONObject(0);
                        int isMute = item.getInt("isMuted");
                        // Runs after the member response, so this server value is applied even if
                        // RongIM's callback set the switch earlier.
                        iGroupInfoActivity.setNotficationSwitch(isMute == 1);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                err("未能获取免打扰状态数据");
            }
        });
    }

    private void err(String error) {
        iGroupInfoActivity.toast(error);
    }

    /**
     * Acts only when the requested state differs from groupInfo.isBinding: add when unbound,
     * remove when bound; otherwise it returns without a request. On success the local flag is
     * flipped, e.g. unbound with isAdd true becomes bound.
     */
    public void switchAddToContact(boolean isAdd) {
        String prior, url;
        if (isAdd && ! groupInfo.isBinding()) {
            prior = "群组添加至通讯录";
            url = "i/api/rongCloudGroup/addBindingGroupsStaff";
        } else if (!isAdd && groupInfo.isBinding()) {
            prior = "从通讯录移除群组";
            url = "i/api/rongCloudGroup/unboundRelationship";
        } else {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("groupId", groupInfo.getGroupId());
            HttpInfoBean httpInfoBean = new HttpInfoBean(url, "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    iGroupInfoActivity.setSwitchToContact(false, "设置失败，请检查网络连接");
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // The server message is read but replaced on success by the fixed action
                        // text plus a success suffix; failures show a fixed text instead.
                        String msg = object.optString("message");
                        boolean isSuccess = object.optBoolean("success");
                        if (isSuccess) {
                            msg = prior + "成功";
                            groupInfo.setBinding(!groupInfo.isBinding());
                            iGroupInfoActivity.setSwitchToContact(true, msg);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    iGroupInfoActivity.setSwitchToContact(false, "设置失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends isOpen as given; the view receives the server's success flag and message unchanged.
     */
    public void switchOpenInvite(String isOpen) {
        JSONObject object = new JSONObject();
        try {
            object.put("groupId", groupInfo.getGroupId());
            object.put("openInvite", isOpen);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/openInvite", "POST", SharedPreferenceUtils.getToken(),
                object.toString());
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                    iGroupInfoActivity.setSwithcOpenInvite(false, "设置失败");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    boolean success = object.getBoolean("success");
                    String msg = object.optString("message");
                    // A missing message yields an empty string from optString.
                    iGroupInfoActivity.setSwithcOpenInvite(success,msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    iGroupInfoActivity.setSwithcOpenInvite(false, "设置失败");
                }
            }
        });
    }

    /**
     * Quits as the current user: operatorUserId and the one-entry userIds hold the same id, and
     * userIds is a JSON array serialised into a string value.
     */
    public void quitGroup() {
        JSONObject object = new JSONObject();
        try {
            object.put("groupId", groupInfo.getGroupId());
            JSONArray array = new JSONArray();
            String userAccount  = Utils.getUserId();
            array.put(userAccount);
            object.put("operatorUserId", userAccount);
            object.put("userIds", array.toString());
            object.put("operation", "QUIT");
        } catch (JSONException e) {
            iGroupInfoActivity.setErrorType(NetErrorType.NO_DATA);
            return;
        }

        HttpInfoBean infoBean = new HttpInfoBean("i/api/rongCloudGroup/quiteGroup", "POST", SharedPreferenceUtils.getToken(), object.toString());
        OkHttpClientManager.postAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.setErrorType(NetErrorType.SERVER_ERROR);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    boolean isSuccess = object.getBoolean("success");
                    if (isSuccess) {
                        // First argument false marks a quit, as opposed to a dismissal.
                        iGroupInfoActivity.onQuitGroupFinished(false,true);
                        removeConversation();
                    } else {
                        iGroupInfoActivity.onQuitGroupFinished(false,false);
                    }
                } catch (JSONException e) {
                    iGroupInfoActivity.setErrorType(NetErrorType.NO_DATA);
                }
            }
        });
    }

    /**
     * Removes the group conversation from RongIM's local list after leaving or dismissing; the
     * result is only logged.
     */
    private void removeConversation() {
        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP,
                groupInfo.getGroupId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Log.d(TAG, "onSuccess: RongIM.getInstance().removeConversation() --> " + aBoolean);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtils.e(TAG, "onError: RongIM.getInstance().removeConversation() --> " + errorCode.getMessage());
                    }
                });
    }

    /**
     * Two-step change: uploads the bitmap with a bearer header, and only when status is S passes
     * returnData.objectUrl to updateAvatar. A parse failure reports both NO_DATA and a failed
     * upload, because control falls through to the final call.
     */
    public void uploadImage(Bitmap bmp) {
        Headers myHeaders = new Headers.Builder().add("Authorization", "Bearer " + SharedPreferenceUtils.getToken())
                .build();
        OkHttpClientManager.uploadImage("i/api/rongCloudObjectUpload", myHeaders, bmp, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.onUploadAvatarFinished(null, false);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject object = new JSONObject((String) response);
                    if ("S".equals(object.getString("status"))) {
                        JSONObject data = object.getJSONObject("returnData");
                        String avatarUrl = data.getString("objectUrl");
                        updateAvatar(avatarUrl);
                        return;
                    }
                } catch (JSONException e) {
                    iGroupInfoActivity.setErrorType(NetErrorType.NO_DATA);
                }
                iGroupInfoActivity.onUploadAvatarFinished(null, false);
            }
        });
    }

    /**
     * Saves the new portrait for the group. On success the view gets the url and the IM cache is
     * refreshed with it; every other outcome reports null and false.
     */
    public void updateAvatar(final String avatarUrl) {
        JSONObject avatarJson = new JSONObject();
        try {
            avatarJson.put("groupId", groupInfo.getGroupId());
            avatarJson.put("groupPortraitUri", avatarUrl);
            avatarJson.put("operatorUserId", Utils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpInfoBean avatarBean = new HttpInfoBean("i/api/rongCloudGroup/updateGroupAvatar", "POST", SharedPreferenceUtils.getToken(), avatarJson.toString());
        OkHttpClientManager.postAsyn(avatarBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.onUploadAvatarFinished(null, false);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject rtObj = new JSONObject(response);
                    boolean isSuc = rtObj.getBoolean("success");
                    if (isSuc) {
                        // The view is told before the cache refresh; groupInfo's portrait field is
                        // not set here.
                        iGroupInfoActivity.onUploadAvatarFinished(avatarUrl, true);
                        refreshCache(avatarUrl);
                        return;
                    }
                } catch (JSONException e) {
                }
                iGroupInfoActivity.onUploadAvatarFinished(null, false);
            }
        });
    }

    /**
     * Asks the server to make uid the group owner; the view learns only success or failure, and
     * staffInfoList is not reloaded here.
     */
    public void transferGroup(String uid) {
        JSONObject transferJson = new JSONObject();
        try {
            transferJson.put("newMasterId", uid);
            transferJson.put("groupId", groupInfo.getGroupId());
            transferJson.put("operatorUserId", Utils.getUserId());
            Log.d(TAG, "transferGroup: " + transferJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpInfoBean transferBean = new HttpInfoBean("i/api/rongCloudGroup/changeGroupMaster", "POST", SharedPreferenceUtils.getToken(), transferJson.toString());
        OkHttpClientManager.postAsyn(transferBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iGroupInfoActivity.onGroupTransferFinished(false);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject rtObj = new JSONObject(response);
                    boolean isSuc = rtObj.getBoolean("success");
                    if (isSuc) {
                        iGroupInfoActivity.onGroupTransferFinished(true);
                        return;
                    }
                } catch (JSONException e) {
                }
                iGroupInfoActivity.onGroupTransferFinished(false);
            }
        });
    }

    /**
     * The group counts as pinned when any object entry in the stored array has msgId equal to the
     * group id. Non-object entries are skipped. An object without msgId throws and ends the scan
     * as unpinned.
     */
    public void getTopStatus() {
        JSONArray array = SharedPreferenceUtils.getMessagesTop();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject pinnedEntry = array.optJSONObject(i);
                if (pinnedEntry != null && pinnedEntry.getString("msgId").equals(groupInfo.getGroupId())) {
                    iGroupInfoActivity.getTopStatus(true, null);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        iGroupInfoActivity.getTopStatus(false, null);
    }

    /**
     * Pinning appends an IM-typed entry stamped with the current time and does not check for an
     * existing one, so repeated calls store duplicates. Unpinning drops every matching entry.
     */
    public void switchTop(boolean top) {
        if (top) {
            JSONArray array = SharedPreferenceUtils.getMessagesTop();
            JSONObject pinnedEntry = new JSONObject();
            try {
                pinnedEntry.put("type", MessageBean.TYPE.IM);
                pinnedEntry.put("msgId", groupInfo.getGroupId());
                pinnedEntry.put("time", System.currentTimeMillis());
                array.put(pinnedEntry);
                SharedPreferenceUtils.setMessagesTop(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONArray array = SharedPreferenceUtils.getMessagesTop();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject pinnedEntry = array.optJSONObject(i);
                    if (pinnedEntry != null && pinnedEntry.getString("msgId").equals(groupInfo.getGroupId())) {
                        // JSONArray.remove needs API 19; i-- re-checks the index the next entry
                        // shifted into. On older versions the slot is overwritten instead, and the
                        // null checks in these loops skip it on later scans.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            array.remove(i);
                            i--;
                        } else {
                            array.put(i, null);
                        }
                    }
                }
                // Written back once, after every match has been handled.
                SharedPreferenceUtils.setMessagesTop(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
