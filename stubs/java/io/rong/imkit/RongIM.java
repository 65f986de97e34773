/*
 * Besides the provider map, listeners and hint flags held here, most methods pass straight to
 * IMStore or RongUserInfoManager, and results reach callers through IMStore.reply or report.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.FallbackMessageItemProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.model.ProviderTag;
import io.rong.imlib.IMStore;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the RongCloud IM kit's entry point: connection, user and group info providers,
 * sending, conversations, discussions and the conversation screen, over the in-process store
 * (io.rong.imlib.IMStore). Callbacks arrive on the main thread. startConversation opens the app's
 * conversation activity through the URI rong://<package>/conversation/<type>?targetId=&title=.
 */
public class RongIM {
    /** Intent extra naming the sent time of the message the conversation screen scrolls to. */
    public static final String EXTRA_INDEX_MESSAGE_TIME = "indexMessageTime";

    private static final RongIM INSTANCE = new RongIM();

    private final Map<Class<?>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private final IContainerItemProvider.MessageProvider fallback = new FallbackMessageItemProvider();
    private ConversationBehaviorListener conversationBehaviorListener;
    private OnSendMessageListener sendMessageListener;
    private boolean newComingMessageIcon;
    private boolean unreadMessageIcon;

    public interface UserInfoProvider {
        /** The user's info, or null when it will come later through refreshUserInfoCache. */
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        /** The group's info, or null when it will come later through refreshGroupInfoCache. */
        Group getGroupInfo(String groupId);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(ArrayList<UserInfo> members);
    }

    /** What the conversation screen asks before its own handling of a tap; true means handled. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Sees each message before it is sent; returning null cancels the send. */
    public interface OnSendMessageListener {
        Message onSend(Message message);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Sets the kit up: registers the kit's own providers for text and notice messages. */
    public static void init(Context context) {
        // Only these two providers are registered, and the context goes unused; the RongCloud
        // kit's init also reads its app key and registers its image, voice, location and other
        // providers, so here any other content is drawn by the fallback unless the app registers a
        // provider for it.
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new InfoNotificationMsgItemProvider());
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---- registration -----------------------------------------------------------------------

    /** Registers a content class (with @MessageTag) so messages of its object name can be received. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        IMStore.get().registerMessageType(type);
    }

    /** Registers the provider that draws the content class named in its @ProviderTag. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        synchronized (INSTANCE) {
            INSTANCE.templates.put(tag.messageContent(), provider);
        }
    }

    /** The provider for a content class (or its nearest registered superclass), else the kit's plain one. */
    public synchronized IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> contentClass) {
        for (Class<?> c = contentClass; c != null; c = c.getSuperclass()) {
            IContainerItemProvider.MessageProvider p = templates.get(c);
            if (p != null) {
                return p;
            }
        }
        return fallback;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        INSTANCE.conversationBehaviorListener = listener;
    }

    public ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        IMStore.get().setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        IMStore.get().setConnectionStatusListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongUserInfoManager.getInstance().setGroupInfoProvider(provider, isCacheGroupInfo);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /** Shows a "new messages" hint on the conversation screen when messages arrive out of view. */
    public void enableNewComingMessageIcon(boolean enable) {
        newComingMessageIcon = enable;
    }

    /** Shows an "unread messages" hint when a conversation with unread messages is opened. */
    public void enableUnreadMessageIcon(boolean enable) {
        unreadMessageIcon = enable;
    }

    public boolean isNewComingMessageIconEnabled() {
        return newComingMessageIcon;
    }

    public boolean isUnreadMessageIconEnabled() {
        return unreadMessageIcon;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
    }

    // ---- connection -------------------------------------------------------------------------

    /** Signs in the user the token was issued to; an empty token gets onTokenIncorrect. */
    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        IMStore.get().connect(token, callback);
        return RongIMClient.getInstance();
    }

    public void logout() {
        IMStore.get().logout();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return IMStore.get().getStatus();
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    // ---- the conversation screen ------------------------------------------------------------

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        context.startActivity(conversationIntent(context, type, targetId, title));
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title,
                                  Bundle extras) {
        Intent intent = conversationIntent(context, type, targetId, title);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /** Opens the conversation scrolled to the message sent at fixedMsgSentTime. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title,
                                  long fixedMsgSentTime) {
        Intent intent = conversationIntent(context, type, targetId, title);
        intent.putExtra(EXTRA_INDEX_MESSAGE_TIME, fixedMsgSentTime);
        context.startActivity(intent);
    }

    private static Intent conversationIntent(Context context, Conversation.ConversationType type, String targetId,
                                             String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName())
                .appendQueryParameter("targetId", targetId == null ? "" : targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // ---- sending ----------------------------------------------------------------------------

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        if (sendMessageListener != null) {
            message = sendMessageListener.onSend(message);
            if (message == null) {
                return;
            }
        }
        // pushContent and pushData go unused in this stub, whereas the RongCloud kit uses them for
        // the push notification it shows.
        IMStore.get().send(message, callback);
    }

    /**
     * Sends an image: the in-process cloud keeps the picture where it is, so its local file
     * becomes its remote address.
     */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData,
                                 final RongIMClient.SendImageMessageCallback callback) {
        if (content instanceof ImageMessage && ((ImageMessage) content).getRemoteUri() == null) {
            ImageMessage image = (ImageMessage) content;
            image.setRemoteUri(image.getLocalUri());
        }
        Message message = Message.obtain(targetId, type, content);
        sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (callback != null) {
                    callback.onAttached(m);
                }
            }

            @Override
            public void onSuccess(Message m) {
                if (callback != null) {
                    // Progress comes only once, at 100, right before success, because nothing is
                    // uploaded; the RongCloud kit reports upload progress as it goes.
                    callback.onProgress(m, 100);
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }
        });
    }

    public void sendLocationMessage(Message message, String pushContent, String pushData,
                                    IRongCallback.ISendMessageCallback callback) {
        sendMessage(message, pushContent, pushData, callback);
    }

    /** Replaces a sent message, for everyone holding it, with a recall notice. */
    public void recallMessage(Message message, String pushContent) {
        IMStore.get().recall(message, pushContent);
    }

    // ---- messages and conversations ---------------------------------------------------------

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        IMStore.reply(callback, IMStore.get().deleteMessages(messageIds), null);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
                              RongIMClient.ResultCallback<Boolean> callback) {
        IMStore.reply(callback, IMStore.get().clearMessages(type, targetId), null);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId) {
        IMStore.get().removeConversation(type, targetId);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        IMStore.reply(callback, IMStore.get().removeConversation(type, targetId), null);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        IMStore.get().getConversationList(callback, types);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        IMStore.reply(callback, IMStore.get().getNotificationStatus(type, targetId), null);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        boolean done = IMStore.get().setNotificationStatus(type, targetId, status);
        IMStore.reply(callback, status, done ? null : RongIMClient.ErrorCode.NOT_CONNECTED);
    }

    // ---- discussions ------------------------------------------------------------------------

    /** Creates a discussion of the signed-in user and these members. */
    public void createDiscussion(String name, List<String> userIdList, RongIMClient.CreateDiscussionCallback callback) {
        String id = IMStore.get().createDiscussion(name, userIdList);
        IMStore.reply(callback, id, id != null ? null : RongIMClient.ErrorCode.NOT_CONNECTED);
    }

    private static void report(final RongIMClient.ErrorCode error, final RongIMClient.OperationCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    public void addMemberToDiscussion(String discussionId, final List<String> userIdList,
                                      RongIMClient.OperationCallback callback) {
        report(IMStore.get().editDiscussion(discussionId, new IMStore.DiscussionEdit() {
            @Override
            public void apply(Discussion discussion, String currentUserId) {
                for (String id : userIdList) {
                    if (id != null && !discussion.getMemberIdList().contains(id)) {
                        discussion.getMemberIdList().add(id);
                    }
                }
            }
        }), callback);
    }

    public void removeMemberFromDiscussion(String discussionId, final String userId,
                                           RongIMClient.OperationCallback callback) {
        report(IMStore.get().editDiscussion(discussionId, new IMStore.DiscussionEdit() {
            @Override
            public void apply(Discussion discussion, String currentUserId) {
                discussion.getMemberIdList().remove(userId);
            }
        }), callback);
    }

    public void quitDiscussion(String discussionId, RongIMClient.OperationCallback callback) {
        report(IMStore.get().editDiscussion(discussionId, new IMStore.DiscussionEdit() {
            @Override
            public void apply(Discussion discussion, String currentUserId) {
                discussion.getMemberIdList().remove(currentUserId);
            }
        }), callback);
    }

    public void setDiscussionName(String discussionId, final String name, RongIMClient.OperationCallback callback) {
        report(IMStore.get().editDiscussion(discussionId, new IMStore.DiscussionEdit() {
            @Override
            public void apply(Discussion discussion, String currentUserId) {
                discussion.setName(name);
            }
        }), callback);
    }

    public void getDiscussion(String discussionId, RongIMClient.ResultCallback<Discussion> callback) {
        Discussion discussion = IMStore.get().getDiscussion(discussionId);
        IMStore.reply(callback, discussion, discussion != null ? null : RongIMClient.ErrorCode.DISCUSSION_NOT_FOUND);
    }
}
