/*
 * Singleton that ties the RongIM kit to the app's backend. It registers user, group and
 * call-member providers with the kit, answers them with asynchronous HTTP lookups through
 * OkHttpClientManager, and writes each result into the kit's cache and into ContactDataBaseUtils.
 * The providers return null at once, so the kit shows data only after the refresh calls made when
 * the responses arrive. An optional IMListener receives group name changes from findGroupById and
 * member-count changes from onGroupMemberChange. The class also connects only from the main
 * process, sends @all group messages and clears group history.
 */
package com.zennomex.message;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.zennomex.hrms.bean.ColleagueDetailBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.GroupInfoBiz;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.model.StaffInfoBiz;
import com.zennomex.hrms.utils.ContactUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云初始化
 */

public class IM {

    private static final String TAG = "IM";

    /**
     * The holder class creates the instance on the first call, and class initialization makes that
     * happen once per process, even with concurrent callers.
     */
    public static IM getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Single listener that is replaced on each setIMListener call. It may stay null, and then
     * change notifications are dropped.
     */
    private IMListener listener;
    /**
     * Created on the first group-member response and reused afterwards.
     */
    private StaffInfoBiz staffInfoBiz;
    private static class SingletonHolder {
        static IM sInstance = new IM();
    }
    private IM() {}

    /**
     * Only toggles two UI flags on the kit instance; it neither connects nor registers providers.
     */
    public void init() {

        //开启消息箱显示
        RongIM.getInstance().enableNewComingMessageIcon(true);
        //开启未读消息显示
        RongIM.getInstance().enableUnreadMessageIcon(true);
    }


    public void setIMListener(IMListener listener) {
        this.listener = listener;
    }


    /**
     * Reads from ContactDataBaseUtils, the same store that findUserById writes into, without going
     * through the kit.
     */
    public ConversationInfo getInfoFromCache(String userId) {
        return ContactDataBaseUtils.getUserInfoByIdFromIM(userId);
    }


    public void setUserInfoProvider() {
        // The second argument, true, asks the kit to cache the user info it receives.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(final String userId) {
                // 异步查询，结果通过 refreshUserInfoCache 写入缓存
                findUserById(userId, null);
                // Null leaves the entry blank until the cache refresh lands.
                return null;
            }
        }, true);
    }


    /**
     * Fetches a colleague through ContactUtils and fills in defaults. It then stores the result in
     * both the database and the kit cache, and hands a ConversationInfo to the optional callback.
     * No failure path is visible here, so the callback runs only on success.
     */
    public void findUserById(final String userId, @Nullable final CallBack<ConversationInfo> callBack) {
        ContactUtils.getPersonInfor(userId, new ContactUtils.SuccessCallBack() {
            @Override
            public void success(ColleagueDetailBean bean) {
                String url = bean.getAvatar();
                // The default image is used only for the kit's UserInfo built below.
                if (StringUtils.isEmpty(url)) {
                    url = "http://static.example/upload/male-36@2x.png";
                }
                if (StringUtils.isEmpty(bean.getEmpName())) {
                    // An empty name falls back to the requested id. The bean itself is changed, so
                    // the database, the cache and the callback all see that fallback.
                    bean.setEmpName(userId);
                }
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.setTargetName(bean.getEmpName());
                conversationInfo.setTargetUrl(bean.getAvatar());

                ContactDataBaseUtils.replace(bean.getUserId(), bean.getEmpName(), bean.getAvatar());
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(bean.getUserId(), bean.getEmpName(), Uri.parse(url)));
                // The target id is taken from the bean, not from the requested userId.
                conversationInfo.setTargetId(bean.getUserId());
                if (callBack != null) {
                    callBack.onSuccess(conversationInfo);
                }
            }
        });

    }


    /**
     * 连接服务器，仅在主进程中连接。
     *
     * @param token    从服务端获取的用户身份令牌（Token）。
     * @param callback 连接回调。
     */
    public void connect(Context context, String token, RongIMClient.ConnectCallback callback) {

        // Compares the package name with the current process name. In any process with a different
        // name the call does nothing, and the callback is never invoked.
        if (context.getApplicationInfo().packageName.equals(getCurProcessName(context))) {

            RongIM.connect(token, callback);
        }

    }

    /**
     * Scans the running processes for the entry with this process's pid. It returns null when none
     * matches, and equals(null) then makes the check in connect false.
     */
    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }



    /**
     * 设置音视频 Kit 的群组用户异步查询的回调函数。
     */
    public void setGroupMembersProvider() {
        // Member ids arrive later through the OnGroupMembersResult callback, while null is
        // returned at once.
        RongCallKit.setGroupMemberProvider(new RongCallKit.GroupMembersProvider() {
            @Override
            public ArrayList<String> getMemberList(String groupID, RongCallKit.OnGroupMembersResult callback) {
                getGroupMemberList(groupID, null, callback);
                return null;
            }
        });
    }


    /**
     * 向后台查询群成员
     * @param callback
     */
    private void getGroupMemberList(String groupId, @Nullable final RongIM.IGroupMemberCallback iGroupMemberCallback, @Nullable final RongCallKit.OnGroupMembersResult callback){
        // groupId is inserted into the query string as is.
        String url = String.format("i/api/rongCloudGroup/queryGroupMemberListByGroupID?groupId=%s", groupId);
        // A GET request with the saved token and an empty body.
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // On a network error, each callback that is present receives an empty list, so
                // callers waiting on it still get an answer.
                if (iGroupMemberCallback != null) {
                    iGroupMemberCallback.onGetGroupMembersResult(new ArrayList<UserInfo>());
                }
                if (callback != null) {
                    callback.onGotMemberList(new ArrayList<String>());
                }
            }

            @Override
            public void onResponse(String response) {
                doGroupMembersResponse(response, iGroupMemberCallback, callback);
            }
        });
    }

    private void doGroupMembersResponse(String response, @Nullable RongIM.IGroupMemberCallback iGroupMemberCallback,@Nullable RongCallKit.OnGroupMembersResult callback) {
        if (staffInfoBiz == null) {
            staffInfoBiz= new StaffInfoBiz();
        }
        try {
            JSONObject object = new JSONObject(response);
            // A response without "rows" throws and goes to the catch, which reports empty member
            // lists.
            String rows = object.getString("rows");
            ArrayList<StaffInfo> staffInfos = staffInfoBiz.getStaffInfoList(rows);
            ArrayList<UserInfo> userInfoList = new ArrayList<>();
            ArrayList<String> userIds = new ArrayList<>();
            // Each staff entry yields one UserInfo and one id in the same order, so both lists
            // have equal length. For example, two staff rows give two UserInfos and two ids.
            for (StaffInfo staffInfo : staffInfos) {
                UserInfo userInfo = new UserInfo(staffInfo.getUserIdOrAccount(), staffInfo.getUserName(), Uri.parse(staffInfo.getAvatar()));
                userInfoList.add(userInfo);
                userIds.add(staffInfo.getUserIdOrAccount());
            }
            //回调群成员
            if (iGroupMemberCallback != null) {
                iGroupMemberCallback.onGetGroupMembersResult(userInfoList);
            }
            if (callback != null) {
                callback.onGotMemberList(userIds);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (iGroupMemberCallback != null) {
                iGroupMemberCallback.onGetGroupMembersResult(new ArrayList<UserInfo>());
            }
            if (callback != null) {
                callback.onGotMemberList(new ArrayList<String>());
            }
        }
    }




    /**
     * Shared parser, created lazily by doGroupInfosResponse or doResponse.
     */
    private GroupInfoBiz groupInfoBiz;



    /**
     * Sends all ids in one POST body of the form {"groupIds":[...]}; an empty list sends an empty
     * array.
     */
    public void findGroupsByIds(List<String> groupIds, final OkHttpClientManager.ResultCallback<List<GroupInfo>> callback) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (String id: groupIds) {
                jsonArray.put(id);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupIds", jsonArray);

            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/rongCloudGroup/queryGroupList", "POST", SharedPreferenceUtils.getToken(), jsonObject.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    callback.onError(call, e);
                }

                @Override
                public void onResponse(String response) {
                    doGroupInfosResponse(response, callback);
                }
            });
        } catch (JSONException e) {
            // If building the body fails, no request is sent and the callback is not called.
            e.printStackTrace();
        }
    }


    private void doGroupInfosResponse(String result, OkHttpClientManager.ResultCallback<List<GroupInfo>> callback) {
        try {
            JSONObject object = new JSONObject(result);
            String rows = object.getString("rows");
            if (groupInfoBiz == null) {
                groupInfoBiz = new GroupInfoBiz();
            }
            List<GroupInfo> groupInfos = groupInfoBiz.parseJSONList(rows).getGroupInfos();
            // The whole list reaches the callback before any cache or database update, and a null
            // list skips both steps.
            if (groupInfos != null) {
                callback.onResponse(groupInfos); // 列表形式回调。
                //缓存所有群
                for (GroupInfo info : groupInfos) {
                    // Each group is pushed to the kit's cache and stored in the database.
                    RongIM.getInstance().refreshGroupInfoCache(new Group(info.getGroupId(), info.getGroupName(), Uri.parse(info.getGroupPortraitUri())));
                    ContactDataBaseUtils.replace(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public void setGroupInfoProvider() {
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(final String groupId) {
                // Both callbacks are null, so only the cache refresh and the listener in
                // doResponse take effect.
                findGroupById(groupId, null, null);
                return null;
            }
        }, true);
    }


    /**
     * @param groupId 群组id
     * @param groupInfoResultCallback  群组信息成功的回调
     * @param callBack 群组信息成功回调，参数外层调用者传递
     */
    public void findGroupById(String groupId,@Nullable final OkHttpClientManager.ResultCallback<GroupInfo> groupInfoResultCallback, @Nullable final CallBack<GroupInfo> callBack) {
        String url = String.format("i/api/rongCloudGroup/queryGroupInfoByGroupId?groupId=%s", groupId);
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");

        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // Errors reach only groupInfoResultCallback. CallBack has no error method, and the
                // listener is not notified.
                if (groupInfoResultCallback != null) {
                    groupInfoResultCallback.onError(call, e);
                }
            }

            @Override
            public void onResponse(String response) {
                doResponse(response, groupInfoResultCallback, callBack);
            }
        });

    }

    private void doResponse(String result,  @Nullable OkHttpClientManager.ResultCallback<GroupInfo> groupInfoResultCallback, CallBack<GroupInfo> callBack) {
        try {
            JSONObject object = new JSONObject(result);
            // Only the first element of "rows" is used. An empty array throws and is caught below,
            // so no callback fires.
            JSONArray array = object.getJSONArray("rows");
            if (groupInfoBiz == null) {
                groupInfoBiz = new GroupInfoBiz();
            }
            GroupInfo groupInfo = groupInfoBiz.parseJSON(array.getString(0)).getGroupInfo();
            // The order is kit cache, database, result callback, listener and then CallBack. The
            // listener fires on every successful lookup, including those started by the group
            // provider.
            if (groupInfo != null) {
                RongIM.getInstance().refreshGroupInfoCache(new Group(groupInfo.getGroupId(), groupInfo.getGroupName(), Uri.parse(groupInfo.getGroupPortraitUri())));
                ContactDataBaseUtils.replace(groupInfo.getGroupId(), groupInfo.getGroupName(), groupInfo.getGroupPortraitUri());
                if (groupInfoResultCallback != null) {
                    groupInfoResultCallback.onResponse(groupInfo);
                }
                if (listener != null) {
                    listener.onGroupNameChange(groupInfo);
                }
                if (callBack != null) {
                    callBack.onSuccess(groupInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新群信息
     */
    public static void refreshGroupInfoCache(String groupId, String groupName, String url) {
        // All three values must be non-empty; otherwise neither the cache nor the database is
        // updated.
        if (!StringUtils.isEmpty(groupId) && !StringUtils.isEmpty(groupName) && !StringUtils.isEmpty(url)) {
            RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, groupName, Uri.parse(url)));
            ContactDataBaseUtils.replace(groupId, groupName, url);
        }
    }

    /**
     * 群公告
     * @param groupId
     * @param content
     */
    public static void atAllBulletin(String groupId, String content) {
        TextMessage textMessage = TextMessage.obtain(content);
        // Type ALL, with no user list and no mention content, marks the message as mentioning
        // every member of the group.
        MentionedInfo mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.ALL, null, null);
        textMessage.setMentionedInfo(mentionedInfo);
        Message message = new Message();
        message.setConversationType(Conversation.ConversationType.GROUP);
        message.setTargetId(groupId);
        message.setContent(textMessage);
        // Push content and push data are empty strings, and the send outcome is ignored because
        // every callback method is empty.
        RongIM.getInstance().sendMessage(message, "", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    /**
     * 群成员变化
     * @param extra 包含 groupId 与 memberCount 的 JSON 字符串
     */
    public void onGroupMemberChange(String extra) {
        // Without a listener the extra is not parsed at all.
        if (listener != null) {
            try {

                JSONObject object = new JSONObject(extra);
                String groupId = object.getString("groupId");
                // A missing groupId or memberCount throws, is logged, and the listener is not
                // called.
                String memberCount = object.getString("memberCount");
                listener.onGroupMemberChange(groupId, memberCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空聊天记录
     */
    public static void clearChatHistory(String targetId, RongIMClient.ResultCallback callback) {
        // Always clears a group conversation; other conversation types cannot be cleared through
        // this method.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId,
                callback);
    }


    /**
     * Receives group name changes from doResponse and member-count changes from
     * onGroupMemberChange.
     */
    public interface IMListener {
        void onGroupNameChange(GroupInfo groupInfo);
        void onGroupMemberChange(String groupId, String count);
    }

    /**
     * Success-only callback, so callers get no notice on failure.
     */
    public interface CallBack<T> {
        /**
         * 成功回调
         * @param t
         */
        void onSuccess(T t);
    }
}
