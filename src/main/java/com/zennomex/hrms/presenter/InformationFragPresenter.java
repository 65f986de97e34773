/*
 * Builds the message list for an information fragment from three sources: company notification
 * groups from MsgApi, channels from the local channel database, and RongIM private, discussion and
 * group conversations. Each source refills its own list and sets its finish flag. updateDataList
 * merges the lists only when all three flags are true: it moves secret groups into their own list,
 * marks pinned entries from a JSON array kept in shared preferences, sorts, and posts the merged
 * list to the fragment on the main thread. Delete, pin and unpin actions change stored state and
 * then rebuild the list. It also fetches schedule rows and posts feedback about them.
 */
package com.zennomex.hrms.presenter;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.bean.InformationBean;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.bean.ScheduleDataBean;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.database.MsgApi;
import com.zennomex.hrms.fragment.IIformationFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.mymessage.CipherTextMessage;
import com.zennomex.hrms.im.mymessage.GrpActExpireMessage;
import com.zennomex.hrms.im.mymessage.GrpActMessage;
import com.zennomex.hrms.im.mymessage.GrpActModifyMessage;
import com.zennomex.hrms.im.mymessage.GrpInfoNtfMessage;
import com.zennomex.hrms.im.mymessage.GrpNtfMessage;
import com.zennomex.hrms.im.mymessage.GrpQnrExpireMessage;
import com.zennomex.hrms.im.mymessage.GrpQnrMessage;
import com.zennomex.hrms.im.mymessage.GrpVoteExpireMessage;
import com.zennomex.hrms.im.mymessage.GrpVoteMessage;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.message.IM;
import com.velnetor.rylib.rp.extend.JrmfRedPacketMessage;
import com.velnetor.rylib.rp.extend.JrmfRedPacketOpenedMessage;
import com.melink.bqmmplugin.rc.EmojiMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-source lists that persist between loads, so a partial reload (type 0 or 1) merges
 * fresh data for one side with the lists already built for the other.
 */
public class InformationFragPresenter {

    private static final String TAG = "InformationFragPresente";

    /**
     * Mode of the latest getMessages call; addIMData reads it to decide whether groups found in
     * the local cache are also re-queried from the server.
     */
    private int type;

    private Gson gson = new Gson();

    private ArrayList<MessageBean> imMessageBeans = new ArrayList<>(); // 即时消息
    private ArrayList<MessageBean> notifyMessageBeans = new ArrayList<>(); // 公司信息
    private ArrayList<MessageBean> channelMessageBeans = new ArrayList<>(); // 频道消息
    /**
     * Filled only by updateDataList, which moves secret groups here out of imMessageBeans. It is
     * cleared only for types -1 and 0, and asynGroupsInfo re-adds it to imMessageBeans, so it can
     * hold the same group twice; singleSecretGroupMessages drops the repeats before any public
     * read.
     */
    private ArrayList<MessageBean> secretGroupMessages = new ArrayList<>(); // 密友聊

    /**
     * The same list instance is passed to the fragment on every update, so the fragment sees later
     * clears and refills of this object.
     */
    private ArrayList<MessageBean> messageBeens = new ArrayList<>(); // 公共消息

    private IIformationFragment iIformationFragment;

    /**
     * Gate flags: updateDataList does nothing until all three are true, so results that arrive out
     * of order are merged only once.
     */
    private boolean isChannelFinish = false;
    private boolean isNotifyFinish = false;
    private boolean isIMFinish = false;

    public InformationFragPresenter(IIformationFragment iIformationFragment) {
        this.iIformationFragment = iIformationFragment;
    }

    /**
     * Mode -1 reloads all three sources. Mode 1 pre-sets isIMFinish so the IM list from the last
     * load is reused. Mode 0 pre-sets the channel and notify flags and reloads only conversations.
     * For example, after a channel is deleted, getMessages(1) rebuilds channels and notifications
     * and merges them with the existing imMessageBeans.
     */
    public void getMessages(int type) {
        this.type = type;
        if (type == -1) { // 全部
            isChannelFinish = false;
            isNotifyFinish = false;
            isIMFinish = false;
            secretGroupMessages.clear();
            // getChannelMsgList runs synchronously and calls updateDataList at once, but with type
            // -1 the merge is skipped there because the notify and IM flags are still false.
            getChannelMsgList();
            getNotifyMessageList(true);
            getRYConversationList();
        } else if (type == 1) { // 非秘友
            isChannelFinish = false;
            isNotifyFinish = false;
            isIMFinish = true;
            getChannelMsgList();
            getNotifyMessageList(true);
        } else if (type == 0) { // 秘友
            isChannelFinish = true;
            isNotifyFinish = true;
            isIMFinish = false;
            secretGroupMessages.clear();
            getRYConversationList();
        }
    }

    /**
     * 获取公司信息列表
     */
    private void getNotifyMessageList(boolean isFromNet) {
        MsgApi.getInstance().getMsgGroupList(isFromNet, new MsgApi.CallBack<ArrayList<InformationBean>>() {
            @Override
            public void onResult(ArrayList<InformationBean> informationBeens) {
                // A null result keeps the previous notifyMessageBeans. The flag is still set, so
                // the merge is never blocked by a failed fetch.
                if (informationBeens != null) {
                    addNotifyMsgData(informationBeens);
                }
                isNotifyFinish = true;
                updateDataList();
            }
        });
    }

    /**
     * Clears first so a reload replaces the old groups rather than appending to them.
     */
    private void addNotifyMsgData(ArrayList<InformationBean> informationBeens) {
        notifyMessageBeans.clear();
        for (InformationBean informationBean : informationBeens) {
            MessageBean messageBean = new MessageBean();
            messageBean.setType(MessageBean.TYPE.IMFORMATION);
            messageBean.setImgUrl(informationBean.getMessageGroupIconUrl());
            messageBean.setTitle(informationBean.getMessageGroupName());
            messageBean.setSubTitle(informationBean.getPushListTitle());
            messageBean.setOrganizationId(informationBean.getOrganizationId());
            messageBean.setMessageId(informationBean.getMessageGroupCode());
            // Unread counts are stored as strings and parsed back with Integer.parseInt in
            // removeMsg and the unread-count getters, so they must stay numeric.
            messageBean.setUnReadNum(String.valueOf(informationBean.getUnreadCount()));
            // Creation dates must follow the yyyy-MM-dd HH:mm:ss pattern to become the millisecond
            // time used for sorting.
            messageBean.setTime(Utils.TimeString2Long(informationBean.getCreationDate(), "yyyy-MM-dd HH:mm:ss"));
            notifyMessageBeans.add(messageBean);
        }
    }

    /**
     * 获取通道消息
     */
    private void getChannelMsgList() {
        List<ChannelBean> channelBeanList = new ArrayList<>();
        // The empty list made above is replaced at once. A null query result leaves
        // channelMessageBeans as it was.
        channelBeanList = ChannelDateBaseUtils.queryChannelWithoutDelete();
        if (channelBeanList != null) {
            addChannelMsgData(channelBeanList);
        }
        isChannelFinish = true;
        updateDataList();
    }

    private void addChannelMsgData(List<ChannelBean> channelBeanList) {
        channelMessageBeans.clear();
        for (ChannelBean channelBean : channelBeanList) {
            MessageBean messageBean = new MessageBean();
            messageBean.setType(MessageBean.TYPE.CHANNEL);
            messageBean.setImgUrl(channelBean.getChannelIconUrl());
            messageBean.setTitle(channelBean.getChannelName());
            messageBean.setSubTitle(channelBean.getNewestMessageTitle());
            messageBean.setMessageId(channelBean.getChannelId());
            messageBean.setUnReadNum(String.valueOf(channelBean.getUnreadCount()));
            // Only the exact string "Y" turns on no-disturb; "N", null or any other value leaves
            // it off.
            if ("Y".equals(channelBean.getNotDisturb())) {
                messageBean.setNoDisturb(true);
            } else {
                messageBean.setNoDisturb(false);
            }
            // The channel's creation date is passed as the second argument, so the channel still
            // gets a time when no newest detail date is found for it.
            messageBean.setTime(Utils.TimeString2Long(ChannelDateBaseUtils.getChannelDetailNewestDate(channelBean.getChannelId(), channelBean.getCreationDate()), "yyyy-MM-dd HH:mm:ss"));
            messageBean.setChannelBean(channelBean);
            channelMessageBeans.add(messageBean);
        }
    }

    /**
     * 获取即时消息列表
     */
    private void getRYConversationList() {
        // Only private, discussion and group conversations are requested. onError also sets
        // isIMFinish, so a failure still lets the merge run with the previous imMessageBeans.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null) {
                    addIMData(conversations);
                } else {
                    imMessageBeans.clear();
                }
                isIMFinish = true;
                updateDataList();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                isIMFinish = true;
                updateDataList();
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.GROUP);
    }

    private void addIMData(List<Conversation> conversations) {
        imMessageBeans.clear();
        // Collects the group entries whose name, avatar and membership flags are fetched in one
        // batch by asynGroupsInfo after the loop.
        List<MessageBean> gropBeans = new ArrayList<>();
        for (Conversation conversation : conversations) {
            MessageBean messageBean = new MessageBean();
            ConversationInfo conversationInfo = IM.getInstance().getInfoFromCache(conversation.getTargetId());
            messageBean.setConversationType(conversation.getConversationType());
            messageBean.setType(MessageBean.TYPE.IM);
            messageBean.setMessageId(conversation.getTargetId());
            messageBean.setTime(conversation.getSentTime());
            messageBean.setUnReadNum(String.valueOf(conversation.getUnreadMessageCount()));
            MessageContent messageContent = conversation.getLatestMessage();
            Conversation.ConversationNotificationStatus status = conversation.getNotificationStatus();
            // Compares the numeric values of the two statuses to decide the no-disturb mark.
            if (status.getValue() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.getValue()) {
                messageBean.setNoDisturb(true);
            } else {
                messageBean.setNoDisturb(false);
            }
            String preLastMsg = "";
            // The red HTML mention marker is prefixed only to text and fallback subtitles; the
            // other message kinds ignore preLastMsg.
            if (conversation.getMentionedCount() > 0) {
                preLastMsg = "<font color='#FF0000'>[有人@我]</font>"; // 有人@我
            }
            if (messageContent instanceof TextMessage) { // 文本消息
                TextMessage txtMsg = (TextMessage) messageContent;
                messageBean.setSubTitle(preLastMsg + txtMsg.getContent());
            } else if (messageContent instanceof ImageMessage) { // 图片消息
                messageBean.setSubTitle(Utils.getString(R.string.im_img));
            } else if (messageContent instanceof VoiceMessage) { // 语音消息
                messageBean.setSubTitle(Utils.getString(R.string.im_voice));
            } else if (messageContent instanceof FileMessage) { // 文件消息
                messageBean.setSubTitle(Utils.getString(R.string.im_file));
            } else if (messageContent instanceof LocationMessage) { // 地理位置消息
                messageBean.setSubTitle(Utils.getString(R.string.im_location));
            } else if (messageContent instanceof GroupNotificationMessage) { // 群通知消息
                messageBean.setSubTitle(Utils.getString(R.string.im_group_notify));
            } else if (messageContent instanceof JrmfRedPacketMessage) {
                JrmfRedPacketMessage redPacketMessage = (JrmfRedPacketMessage) messageContent;
                String content = redPacketMessage.getContent();
                messageBean.setSubTitle(content);
            } else if (messageContent instanceof JrmfRedPacketOpenedMessage) {
                JrmfRedPacketOpenedMessage redPacketOpenedMessage = (JrmfRedPacketOpenedMessage) messageContent;
                String sendNickName = redPacketOpenedMessage.getSendNickName();
                // When the sender id equals the saved user account, the sender name is replaced by
                // the localized "you" string; the opener is handled the same way below.
                if (redPacketOpenedMessage.getSendPacketId() != null && redPacketOpenedMessage.getSendPacketId().equals(SharedPreferenceUtils.getSavedUserAcount())) {
                    sendNickName = Utils.getString(R.string.you);
                }
                String openNickName = redPacketOpenedMessage.getOpenNickName();
                if (redPacketOpenedMessage.getOpenPacketId().equals(SharedPreferenceUtils.getSavedUserAcount())) {
                    openNickName = Utils.getString(R.string.you);
                }
                // The format string takes the opener name first and the sender name second.
                messageBean.setSubTitle(String.format(Utils.getString(R.string.jrm_red_packet_open), openNickName, sendNickName));
            } else if (messageContent instanceof EmojiMessage) {
                EmojiMessage emojiMessage = (EmojiMessage) messageContent;
                messageBean.setSubTitle(emojiMessage.getBqmmContent());
            } else if (messageContent instanceof GrpInfoNtfMessage) {
                GrpInfoNtfMessage grpInfoNtfMessage = (GrpInfoNtfMessage) messageContent;
                messageBean.setSubTitle(grpInfoNtfMessage.getContentSummary());
            } else if (messageContent instanceof GrpNtfMessage) {
                GrpNtfMessage grpNtfMessage = (GrpNtfMessage) messageContent;
                messageBean.setSubTitle(grpNtfMessage.getContentSummary());
            } else if (messageContent instanceof GrpActMessage) {
                GrpActMessage grpActMessage = (GrpActMessage) messageContent;
                messageBean.setSubTitle(grpActMessage.getContentSummary());
            } else if (messageContent instanceof GrpVoteMessage) {
                messageBean.setSubTitle("[发起投票]");
            } else if (messageContent instanceof GrpVoteExpireMessage) {
                GrpVoteExpireMessage grpVoteExpireMessage = (GrpVoteExpireMessage) messageContent;
                messageBean.setSubTitle(grpVoteExpireMessage.getContentSummary());
            } else if (messageContent instanceof GrpQnrMessage) {
                GrpQnrMessage grpQnrMessage = (GrpQnrMessage) messageContent;
                messageBean.setSubTitle(grpQnrMessage.getContentSummary());
            } else if (messageContent instanceof GrpActExpireMessage) {
                GrpActExpireMessage grpActExpireMessage = (GrpActExpireMessage) messageContent;
                messageBean.setSubTitle(grpActExpireMessage.getContentSummary());
            } else if (messageContent instanceof GrpActModifyMessage) {
                GrpActModifyMessage grpActModifyMessage = (GrpActModifyMessage) messageContent;
                messageBean.setSubTitle(grpActModifyMessage.getContentSummary());
            } else if (messageContent instanceof GrpQnrExpireMessage) {
                GrpQnrExpireMessage grpQnrExpireMessage = (GrpQnrExpireMessage) messageContent;
                messageBean.setSubTitle(grpQnrExpireMessage.getContentSummary());
            } else if (messageContent instanceof CipherTextMessage) {
                messageBean.setSubTitle("[加密消息]");
            } else { // 其他消息
                // Unknown message kinds are logged by object name and shown with a generic
                // placeholder subtitle.
                LogUtils.e(TAG, conversation.getObjectName() + "---------");
                messageBean.setSubTitle(preLastMsg + "[消息]");
            }

            // Cached info supplies the title and avatar. For groups it also supplies the inside,
            // secret and expiry flags. These are queued for a server refresh only on a full (-1)
            // load, so a mode 0 reload uses the cached values as they are.
            if (conversationInfo != null) { // 本地查到个人信息
                messageBean.setImgUrl(conversationInfo.getTargetUrl());
                messageBean.setTitle(conversationInfo.getTargetName());
                if (conversation.getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {
                    messageBean.setIsInsideGroup(conversationInfo.getIsInsideGroup());
                    messageBean.setIsSecretGroup(conversationInfo.getIsSecretGroup());
                    messageBean.setExpireType(conversationInfo.getExpireType());
                    if (type == -1) {
                        gropBeans.add(messageBean);
                    }
                }
            } else { // 本地未查到个人信息
                // Without cached info the target id stands in as the title. Private chats are
                // resolved one by one through asynUserInfo, groups are batched, and discussions
                // take the conversation's own title.
                messageBean.setImgUrl(null);
                messageBean.setTitle(conversation.getTargetId());
                if (conversation.getConversationType().getValue() == Conversation.ConversationType.PRIVATE.getValue()) { // 单聊
                    asynUserInfo(messageBean);
                } else if (conversation.getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) { // 群组
                    gropBeans.add(messageBean);
                } else if (conversation.getConversationType().getValue() == Conversation.ConversationType.DISCUSSION.getValue()) { // 讨论组
                    messageBean.setTitle(conversation.getConversationTitle());
                }
            }
            // Added before any async lookup returns; the lookups change this same object, so the
            // next merge shows the resolved names.
            imMessageBeans.add(messageBean);
        }

        if (gropBeans.size() > 0) {
            asynGroupsInfo(gropBeans);
        }
    }

    /**
     * Updates the bean in place when a user is found and then asks for a merge, which runs only if
     * all three flags are still true. A null response changes nothing.
     */
    private void asynUserInfo(final MessageBean messageBean) {
        IM.getInstance().findUserById(messageBean.getMessageId(), new IM.CallBack<ConversationInfo>() {
            @Override
            public void onSuccess(ConversationInfo response) {
                if (response != null) {
                    messageBean.setTitle(response.getTargetName());
                    messageBean.setImgUrl(response.getTargetUrl());
                    updateDataList();
                }
            }
        });
    }

    private void asynGroupsInfo(List<MessageBean> groupBeans) {
        List<String> ids = new ArrayList<>();
        for (MessageBean messageBean : groupBeans) {
            ids.add(messageBean.getMessageId());
        }
        // One request covers all queued groups. Errors are ignored, so those entries keep their
        // placeholder or cached values.
        IM.getInstance().findGroupsByIds(ids, new OkHttpClientManager.ResultCallback<List<GroupInfo>>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(List<GroupInfo> response) {
                // Puts the secret groups split off by earlier merges back into imMessageBeans, so
                // their data is refreshed as well and they are split out again by updateDataList.
                imMessageBeans.addAll(secretGroupMessages);
                // For each returned group, only the first entry whose message id equals the group
                // id is updated. For example, with entries [u1, g1, g2] and a response of [g2],
                // only index 2 changes.
                for (GroupInfo groupInfo : response) {
                    for (int i = 0; i < imMessageBeans.size(); i++) {
                        MessageBean messageBean = imMessageBeans.get(i);
                        if (messageBean.getMessageId().equals(groupInfo.getGroupId())) {
                            messageBean.setIsInsideGroup(groupInfo.getIsInside());
                            messageBean.setIsSecretGroup(groupInfo.getIsSecretGroup());
                            messageBean.setTitle(groupInfo.getGroupName());
                            messageBean.setImgUrl(groupInfo.getGroupPortraitUri());
                            messageBean.setExpireType(groupInfo.getExpiryType());
                            // A value of "N" here makes updateDataList drop the conversation and
                            // remove it from RongIM.
                            messageBean.setIsInGroup(groupInfo.getIsInGroup());
                            break;
                        }
                    }
                }
                updateDataList();
            }
        });
    }


    /**
     * 更新消息列表
     */
    private void updateDataList() {
        if (isChannelFinish && isNotifyFinish && isIMFinish) {
            messageBeens.clear();
            // Order before sorting is notifications, channels, then IM. The final order comes from
            // the MessageBean comparator below, which also sees the top flags set just before it.
            messageBeens.addAll(notifyMessageBeans);
            messageBeens.addAll(channelMessageBeans);
            for (int i = 0; i < imMessageBeans.size(); i++) {
                // Each removal is followed by i--, so the element that shifts into slot i is
                // checked next. With 5 entries, removing index 2 moves the old index 3 to 2, and
                // i-- then i++ revisits 2.
                if ("N".equals(imMessageBeans.get(i).getIsInGroup())) { // 已不在群内
                    // Entries no longer in the group are also deleted from RongIM's local group
                    // conversations, not just hidden.
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, imMessageBeans.get(i).getMessageId());
                    imMessageBeans.remove(i);
                    i--;
                } else {
                    // Secret groups leave the merged list; the fragment gets them through
                    // getSecretGroupMessages and getSecretUnReadCount.
                    if ("Y".equals(imMessageBeans.get(i).getIsSecretGroup())) {
                        // 剔除密友聊
                        MessageBean messageBean = imMessageBeans.get(i);
                        secretGroupMessages.add(messageBean);
                        imMessageBeans.remove(i);
                        i--;
                    }
                }
            }
            messageBeens.addAll(imMessageBeans);
            // 排序
            JSONArray topArray = SharedPreferenceUtils.getMessagesTop();
            for (MessageBean messageBean : messageBeens) {
                messageBean.setTop(isMsgTop(messageBean, topArray));
            }
            // A fresh MessageBean instance serves as the Comparator, so MessageBean's compare
            // method sets the display order for both lists.
            Collections.sort(messageBeens, new MessageBean());
            if (secretGroupMessages.size() > 0) {
                for (MessageBean messageBean : secretGroupMessages) {
                    messageBean.setTop(isMsgTop(messageBean, topArray));
                }
            }
            Collections.sort(secretGroupMessages, new MessageBean());
            // 更新
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    iIformationFragment.updateDataList(messageBeens);
                }
            });
        }
    }

    /**
     * 删除
     */
    public void removeMsg(final MessageBean messageBean) {
        // The pin entry is removed first; removeMsgTop itself triggers a merge of the current
        // lists.
        if (messageBean.isTop()) {
            removeMsgTop(messageBean);
        }
        switch (messageBean.getType()) {
            case IM:
                // On confirmed removal only conversations are reloaded (mode 0). A false result or
                // an error leaves the list as it was.
                RongIM.getInstance().removeConversation(messageBean.getConversationType(), messageBean.getMessageId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            getMessages(0);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                break;
            case IMFORMATION:
                // Unread groups are first marked read on the server. They are deleted locally and
                // reloaded only when the JSON reply has success true, so a failed or unparsable
                // reply keeps the entry.
                if (Integer.parseInt(messageBean.getUnReadNum()) > 0) { // 未读，先置为已读并执行删除
                    setInformationRead(messageBean.getMessageId(), new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optBoolean("success", false)) {
                                    MsgApi.getInstance().deleteMsgGroupByGropCode(messageBean.getOrganizationId(), messageBean.getMessageId()); // 删除
                                    // Mode 1 rebuilds notifications and channels and reuses the
                                    // current IM list.
                                    getMessages(1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else { // 已读，直接删除
                    MsgApi.getInstance().deleteMsgGroupByGropCode(messageBean.getOrganizationId(), messageBean.getMessageId()); // 删除
                    getMessages(1);
                }
                break;
            case CHANNEL:
                // Same flow as notifications: mark the channel read on the server, then delete it
                // from the local database only on a success reply.
                if (Integer.parseInt(messageBean.getUnReadNum()) > 0) { // 未读，先置为已读并执行删除
                    setChannelRead(messageBean.getMessageId(), new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optBoolean("success", false)) {
                                    ChannelDateBaseUtils.deleteChannelByChannelId(messageBean.getMessageId());
                                    getMessages(1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    ChannelDateBaseUtils.deleteChannelByChannelId(messageBean.getMessageId());
                    getMessages(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 公司信息全部置为已读
     */
    private void setInformationRead(String messageGroupCode, OkHttpClientManager.ResultCallback callback) {
        // Sends a JSON body holding only messageGroupCode as a POST with the saved token. A
        // JSONException can only come from put, and then no request is sent.
        JSONObject object = new JSONObject();
        try {
            object.put("messageGroupCode", messageGroupCode);
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/userMessage/setMessageRead", "POST", SharedPreferenceUtils.getToken(),
                    object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 频道信息全部置为已读
     */
    private void setChannelRead(String channelId, OkHttpClientManager.ResultCallback callback) {
        // Same request shape as setInformationRead but keyed by channelId on the channel endpoint.
        JSONObject object = new JSONObject();
        try {
            object.put("channelId", channelId);
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/corpMessage/setChannelMessageRead", "POST", SharedPreferenceUtils.getToken(),
                    object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 置顶
     */
    public void setMsgToTop(MessageBean messageBean) {
        // Appends one pin record with the type name, msgId and the current time. Existing records
        // are not checked, so pinning twice adds a second record, and removeMsgTop removes all of
        // them.
        JSONArray array = SharedPreferenceUtils.getMessagesTop();
        JSONObject object = new JSONObject();
        try {
            object.put("type", messageBean.getType().name());
            if (messageBean.getType() == MessageBean.TYPE.IMFORMATION) {
                // Notification groups are keyed as organizationId + "&Q!&" + group code.
                // removeMsgTop and isMsgTop build the same key, so all three must stay identical.
                object.put("msgId", messageBean.getOrganizationId() + "&Q!&" + messageBean.getMessageId());
            } else {
                object.put("msgId", messageBean.getMessageId());
            }
            object.put("time", System.currentTimeMillis());
            array.put(object);
            SharedPreferenceUtils.setMessagesTop(array);
            // Setting all flags re-merges the lists already loaded, without any fetch, so the new
            // pin is applied at once.
            isChannelFinish = true;
            isNotifyFinish = true;
            isIMFinish = true;
            updateDataList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消置顶
     */
    public void removeMsgTop(MessageBean messageBean) {
        String targetMsgId;
        if (messageBean.getType() == MessageBean.TYPE.IMFORMATION) {
            targetMsgId = messageBean.getOrganizationId() + "&Q!&" + messageBean.getMessageId();
        } else {
            targetMsgId = messageBean.getMessageId();
        }
        JSONArray array = SharedPreferenceUtils.getMessagesTop();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // getString throws if a record has no msgId; the catch then skips saving and
                // re-merging, leaving stored pins unchanged.
                if (object != null && object.getString("msgId").equals(targetMsgId)) {
                    // JSONArray.remove exists from KitKat on; older systems overwrite the slot
                    // with null instead. isMsgTop skips that slot because optJSONObject returns
                    // null for it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        array.remove(i);
                        i--;
                    } else {
                        array.put(i, null);
                    }
                }
            }
            SharedPreferenceUtils.setMessagesTop(array);
            isIMFinish = true;
            isNotifyFinish = true;
            isChannelFinish = true;
            updateDataList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断消息是否置顶
     */
    private boolean isMsgTop(MessageBean messageBean, JSONArray array) {
        // Linear scan of the pin records using the same key format as setMsgToTop. A parse error
        // is treated as not pinned.
        String targetMsgId;
        if (messageBean.getType() == MessageBean.TYPE.IMFORMATION) {
            targetMsgId = messageBean.getOrganizationId() + "&Q!&" + messageBean.getMessageId();
        } else {
            targetMsgId = messageBean.getMessageId();
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null && object.getString("msgId").equals(targetMsgId)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sums unread counts over the merged list plus the deduplicated secret list. Both lists are
     * disjoint after a merge, because secret groups are taken out of the merged list.
     */
    public int getUnReadCount() {
        int unReadCount = 0;
        for (MessageBean messageBean : messageBeens) {
            unReadCount += Integer.parseInt(messageBean.getUnReadNum());
        }
        singleSecretGroupMessages();
        for (MessageBean messageBean : secretGroupMessages) {
            unReadCount += Integer.parseInt(messageBean.getUnReadNum());
        }
        return unReadCount;
    }

    public int getSecretUnReadCount() {
        int unReadCount = 0;
        singleSecretGroupMessages();
        for (MessageBean messageBean : secretGroupMessages) {
            unReadCount += Integer.parseInt(messageBean.getUnReadNum());
        }
        return unReadCount;
    }

    public ArrayList<MessageBean> getSecretGroupMessages() {
        singleSecretGroupMessages();
        return secretGroupMessages;
    }

    /**
     * Keeps the first entry for each message id and removes later ones. j-- after each removal
     * re-checks the element that shifted into slot j. For example, ids [a, b, a, a] become [a, b].
     */
    private void singleSecretGroupMessages() {
        for (int i = 0; i < secretGroupMessages.size(); i++) {
            for (int j = i + 1; j < secretGroupMessages.size(); j++) {
                if (secretGroupMessages.get(i).getMessageId().equals(secretGroupMessages.get(j).getMessageId())) {
                    secretGroupMessages.remove(j);
                    j--;
                }
            }
        }
    }

    public void getScheduleData() {
        // The device IMEI is sent as the query parameter ime, and the request is marked GET even
        // though postAsyn sends it.
        String url = "i/api/schedule/query?ime=" + DeviceUtil.getDeviceImei();
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");
        OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                iIformationFragment.onGetScheduleDataError();
            }

            @Override
            public void onResponse(String response) {
                // An empty body reports an error. A reply with no rows or an empty rows array
                // triggers neither callback, and a JSON parse error is only printed.
                if (StringUtils.isEmpty(response)) {
                    iIformationFragment.onGetScheduleDataError();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.optJSONArray("rows");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // Gson maps each row object to a ScheduleDataBean, turning the rows
                            // array back into a typed list.
                            ArrayList<ScheduleDataBean> scheduleDataBeans = gson.fromJson(String.valueOf(jsonArray), new TypeToken<ArrayList<ScheduleDataBean>>() {
                            }.getType());
                            iIformationFragment.onGetScheduleDataSuccess(scheduleDataBeans);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reports the handled schedule items as {ime, dataList: [{id, dataType}]}. A null or empty
     * list sends nothing, and the server reply and errors are ignored.
     */
    public void saveScheduleResult(ArrayList<ScheduleDataBean> scheduleDataBeans) {
        if (scheduleDataBeans != null && scheduleDataBeans.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ime", DeviceUtil.getDeviceImei());
                JSONArray jsonArray = new JSONArray();
                for (ScheduleDataBean bean : scheduleDataBeans) {
                    JSONObject object = new JSONObject();
                    object.put("id", bean.getId());
                    object.put("dataType", bean.getDataType());
                    jsonArray.put(object);
                }
                jsonObject.put("dataList", jsonArray);
                HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/schedule/feedback", "POST", SharedPreferenceUtils.getToken(),
                        jsonObject.toString());
                OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
