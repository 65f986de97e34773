/*
 * Loads one discussion's name, members and notification setting for the discussion info screen and
 * carries out quit, mute and clear-history actions. initData asks RongIM for the discussion and
 * for its notification status as two independent callbacks. The discussion callback stores the
 * discussion, sets the name and builds a placeholder member list from the member ids. That list is
 * shown at once, then the ids are posted to batchUserDetail and the reply replaces it with full
 * staff details. Until the discussion callback runs the discussion field is null, so the getters
 * return null and quitDiscussion does nothing.
 */
package com.zennomex.hrms.im.presenter;

import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.IDiscussionInfoActivity;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionInfoPresenter {
    private String targetId;
    private Discussion discussion;
    private List<String> memberList;
    private StaffInfoBiz staffInfoBiz;

    private IDiscussionInfoActivity iDiscussionInfoActivity;
    /**
     * List handed to the activity; doResponse replaces it with a new list, so a reference taken
     * earlier through getStaffInfos keeps the placeholder entries.
     */
    private ArrayList<StaffInfo> staffInfos = new ArrayList<StaffInfo>();

    public DiscussionInfoPresenter(IDiscussionInfoActivity iDiscussionInfoActivity, String targetId) {
        this.iDiscussionInfoActivity = iDiscussionInfoActivity;
        this.targetId = targetId;
        staffInfoBiz = new StaffInfoBiz();
    }

    /**
     * Clearing first keeps repeated calls from appending a second copy of the placeholders.
     */
    public void initData() {
        staffInfos.clear();
        // Errors from this lookup are ignored, leaving discussion null and the member list empty.
        RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion dis) {
                discussion = dis;
                iDiscussionInfoActivity.setName(discussion.getName());
                memberList = discussion.getMemberIdList();
                initStaffList(memberList);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.DISCUSSION, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                // Only DO_NOT_DISTURB turns the switch on; every other status shows it off.
                if (conversationNotificationStatus.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
                    iDiscussionInfoActivity.setNotficationSwitch(true);
                } else {
                    iDiscussionInfoActivity.setNotficationSwitch(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 获取讨组id
     */
    public String getTargetId() {
        // Unlike the targetId field given to the constructor, this returns null until the
        // discussion has loaded.
        return discussion != null ? discussion.getId() : null;
    }

    /**
     * 获取讨组名称
     */
    public String getTitle() {
        return discussion != null ? discussion.getName() : null;
    }

    /**
     * 获取讨组
     */
    public Discussion getDiscussion() {
        return discussion;
    }

    /**
     * 初始化人名
     */
    private void initStaffList(List<String> memberList) {
        // One placeholder per member id, with an empty user name and the id as account number;
        // with 3 members and the current account as creator the list ends up with 5 entries.
        for (int i = 0; i < memberList.size(); i++) {
            LogUtils.e("ID", memberList.get(i));
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setUserName("");
            staffInfo.setAccountNumber(memberList.get(i));
            staffInfos.add(staffInfo);
        }
        // The "-2" entry is always appended after the members and the "-1" entry only for the
        // creator; doResponse appends the same tail in the same order.
        StaffInfo staffInfo = new StaffInfo();
        staffInfo.setUserName("-2");
        staffInfos.add(staffInfo);
        if (isCreator()) {
            StaffInfo creatorMarker = new StaffInfo();
            creatorMarker.setUserName("-1");
            staffInfos.add(creatorMarker);
        }
        iDiscussionInfoActivity.updateDataSet(staffInfos);
        //请求接口
        updateStaffList(memberList);
    }

    private void updateStaffList(List<String> memberList) {
        // The member ids go into the keys array in the order the discussion returned them.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < memberList.size(); i++) {
            jsonArray.put(memberList.get(i));
        }
        final JSONObject object = new JSONObject();
        try {
            object.put("keys", jsonArray);
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/staff/batchUserDetail",
                    "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    doResponse(response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 群组成员大小
     */
    public int getMemberSize() {
        // Counts raw member ids, so the appended "-2" and "-1" entries are not included.
        return memberList.size();
    }

    /**
     * 获取群组聊天成员集合
     */
    public ArrayList<StaffInfo> getStaffInfos() {
        return staffInfos;
    }


    /**
     * 处理请求结果
     */
    private void doResponse(String response) {
        // Rows are converted by StaffInfoBiz into a fresh list before the tail entries are added
        // back; a JSON error leaves the placeholder list unchanged.
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            staffInfos = staffInfoBiz.getStaffInfoList(jsonArray);
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setUserName("-2");
            staffInfos.add(staffInfo);
            if (isCreator()) {
                StaffInfo creatorMarker = new StaffInfo();
                creatorMarker.setUserName("-1");
                staffInfos.add(creatorMarker);
            }
            iDiscussionInfoActivity.updateDataSet(staffInfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出群聊
     */
    public void quitDiscussion() {
        if (discussion != null) {
            RongIM.getInstance().quitDiscussion(discussion.getId(), new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    // The activity learns the outcome only through quit, with true on success and
                    // false on error.
                    iDiscussionInfoActivity.quit(true);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    iDiscussionInfoActivity.quit(false);
                }
            });
        }
    }


    /**
     * The boolean maps to DO_NOT_DISTURB or NOTIFY; both callbacks are empty, so the caller is not
     * told whether the change took effect.
     */
    public void switchNoDisturb(boolean noDisturb) {
        Conversation.ConversationNotificationStatus status;
        if (noDisturb) {
            status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        } else {
            status = Conversation.ConversationNotificationStatus.NOTIFY;
        }
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.DISCUSSION, targetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {


            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    /**
     * 是否为创建者
     */
    public boolean isCreator() {
        // Reads the loaded discussion, so it is only meaningful once initData's discussion
        // callback has run; a missing saved account yields false.
        String creatorId = discussion.getCreatorId();
        String userId = SharedPreferenceUtils.getSavedUserAcount();
        return userId != null && userId.equals(creatorId);
    }

    public void clearHistoryMessage() {
        // Clears the stored messages of this discussion; the result is not passed on.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.DISCUSSION, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}
