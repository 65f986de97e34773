/*
 * Keeps every user's conversations, messages, unread counts and discussions in process memory and
 * answers the client's calls from them. Unlike the RongCloud SDK, it does not talk to a cloud over
 * the network or keep messages in a local database, so nothing leaves the process or outlives it.
 * Each callback is posted to the main looper right after the work is done under this object's
 * lock.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The IM stand-in's own in-process service (no counterpart in the SDK): it plays both the IM
 * cloud and the local message store. Each user id has a box of conversations with their messages,
 * unread and mention counts and notification status; discussions are shared. The signed-in user
 * (from connect) sends into their box, and a private or discussion message is delivered into the
 * other members' boxes. deliver() is the cloud's hand for messages from elsewhere (the app's
 * server, another client): it decodes the content by its object name through the registered
 * message types. Every callback and listener runs on the main thread.
 */
public final class IMStore {

    /** Told on the main thread whenever stored messages or conversations change. */
    public interface Observer {
        void onChanged();
    }

    private static final class Conv {
        final ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        int unread;
        int mentioned;
        boolean listed;
        Conversation.ConversationNotificationStatus status = Conversation.ConversationNotificationStatus.NOTIFY;

        Conv(ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    private static final IMStore INSTANCE = new IMStore();

    public static IMStore get() {
        return INSTANCE;
    }

    private final Map<String, Map<String, Conv>> boxes = new HashMap<>();
    private final Map<String, Discussion> discussions = new LinkedHashMap<>();
    private final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private final List<Observer> observers = new ArrayList<>();
    private int nextMessageId = 1;
    private int nextDiscussionId = 1;
    private String token;
    private String userId;
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private String openKey;
    private RongIMClient.ConnectionStatusListener statusListener;
    private RongIMClient.OnReceiveMessageListener receiveListener;

    private IMStore() {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(RichContentMessage.class);
        registerMessageType(VoiceMessage.class);
        registerMessageType(FileMessage.class);
        registerMessageType(LocationMessage.class);
        registerMessageType(GroupNotificationMessage.class);
        registerMessageType(CommandMessage.class);
        registerMessageType(InformationNotificationMessage.class);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Answers a callback on the main thread: onSuccess(result) when error is null, else onError(error). */
    public static <T> void reply(final RongIMClient.ResultCallback<T> cb, final T result, final ErrorCode error) {
        if (cb == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    cb.onSuccess(result);
                } else {
                    cb.onError(error);
                }
            }
        });
    }

    private static String key(ConversationType type, String targetId) {
        return type.getValue() + "/" + targetId;
    }

    private static int flagOf(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.NONE : tag.flag();
    }

    private static String objectNameOf(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    // ---- registry -------------------------------------------------------------------------

    public synchronized void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        types.put(tag.value(), type);
    }

    /** Rebuilds a content from its object name and encoded bytes; null if the type is unknown. */
    private MessageContent decode(String objectName, byte[] bytes) {
        Class<? extends MessageContent> type = types.get(objectName);
        if (type == null || bytes == null) {
            return null;
        }
        try {
            Constructor<? extends MessageContent> c = type.getConstructor(byte[].class);
            return c.newInstance((Object) bytes);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The receiver's own copy: encoded and decoded when the type can, else the same object. */
    private MessageContent copyOf(MessageContent content) {
        MessageContent copy = decode(objectNameOf(content), content.encode());
        return copy != null ? copy : content;
    }

    // ---- connection -----------------------------------------------------------------------

    /**
     * The user a token was issued to. The server stand-in issues "rc.<userId>.<secret>"; any other
     * token is taken as the user id itself.
     */
    private static String userIdOf(String token) {
        int last = token.lastIndexOf('.');
        return token.startsWith("rc.") && last > 3 ? token.substring(3, last) : token;
    }

    /**
     * Accepts any non-empty token at once and derives the user id from its text without checking
     * any secret. The RongCloud SDK instead has its server verify the token and calls
     * onTokenIncorrect when the server rejects it. Here onTokenIncorrect comes only for a null or
     * empty token.
     */
    public void connect(String token, final RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTokenIncorrect();
                    }
                });
            }
            return;
        }
        String id = userIdOf(token);
        synchronized (this) {
            this.token = token;
            this.userId = id;
        }
        // Both states are set back to back, so a status listener gets CONNECTING and then
        // CONNECTED with no network wait in between.
        setStatus(ConnectionStatus.CONNECTING);
        setStatus(ConnectionStatus.CONNECTED);
        reply(callback, id, null);
    }

    public void logout() {
        synchronized (this) {
            token = null;
            userId = null;
            openKey = null;
        }
        setStatus(ConnectionStatus.DISCONNECTED);
    }

    private void setStatus(final ConnectionStatus newStatus) {
        final RongIMClient.ConnectionStatusListener listener;
        synchronized (this) {
            status = newStatus;
            listener = statusListener;
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(newStatus);
                }
            });
        }
    }

    public synchronized ConnectionStatus getStatus() {
        return status;
    }

    public synchronized String getCurrentUserId() {
        return userId;
    }

    public synchronized void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public synchronized void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public void getVendorToken(RongIMClient.ResultCallback<String> callback) {
        String t;
        synchronized (this) {
            t = status == ConnectionStatus.CONNECTED ? token : null;
        }
        reply(callback, t, t != null ? null : ErrorCode.NOT_CONNECTED);
    }

    // ---- observers ------------------------------------------------------------------------

    public synchronized void addObserver(Observer observer) {
        observers.add(observer);
    }

    public synchronized void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /** Tells every observer, on the main thread, that something changed. */
    public void notifyChanged() {
        final List<Observer> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer o : copy) {
                    o.onChanged();
                }
            }
        });
    }

    // ---- boxes ----------------------------------------------------------------------------

    private Conv conv(String owner, ConversationType type, String targetId, boolean create) {
        Map<String, Conv> box = boxes.get(owner);
        if (box == null) {
            if (!create) {
                return null;
            }
            box = new LinkedHashMap<>();
            boxes.put(owner, box);
        }
        String k = key(type, targetId);
        Conv c = box.get(k);
        if (c == null && create) {
            c = new Conv(type, targetId);
            box.put(k, c);
        }
        return c;
    }

    /** Marks a conversation as the one on screen: its unread and mention counts clear and stay clear. */
    public void openConversation(ConversationType type, String targetId) {
        synchronized (this) {
            openKey = key(type, targetId);
            if (userId != null) {
                Conv c = conv(userId, type, targetId, false);
                if (c != null) {
                    c.unread = 0;
                    c.mentioned = 0;
                }
            }
        }
        notifyChanged();
    }

    public synchronized void closeConversation(ConversationType type, String targetId) {
        if (key(type, targetId).equals(openKey)) {
            openKey = null;
        }
    }

    /** The signed-in user's unread count in one conversation. */
    public synchronized int getUnreadCount(ConversationType type, String targetId) {
        Conv c = userId == null ? null : conv(userId, type, targetId, false);
        return c == null ? 0 : c.unread;
    }

    /** The signed-in user's stored messages of one conversation, oldest first (copies). */
    public synchronized List<Message> getMessages(ConversationType type, String targetId) {
        List<Message> result = new ArrayList<>();
        Conv c = userId == null ? null : conv(userId, type, targetId, false);
        if (c != null) {
            for (Message m : c.messages) {
                result.add(m.copy());
            }
        }
        return result;
    }

    // ---- sending and receiving ------------------------------------------------------------

    public void send(final Message message, final IRongCallback.ISendMessageCallback listener) {
        ErrorCode error = null;
        synchronized (this) {
            ConversationType type = message.getConversationType();
            if (userId == null || status != ConnectionStatus.CONNECTED) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (message.getContent() == null || type == null || type == ConversationType.NONE
                    || TextUtils.isEmpty(message.getTargetId())) {
                error = ErrorCode.PARAMETER_ERROR;
            } else if (type == ConversationType.DISCUSSION && !isMember(message.getTargetId(), userId)) {
                error = ErrorCode.NOT_IN_DISCUSSION;
            } else {
                long now = System.currentTimeMillis();
                message.setMessageId(nextMessageId++);
                message.setUId(UUID.randomUUID().toString());
                message.setSenderUserId(userId);
                message.setMessageDirection(Message.MessageDirection.SEND);
                message.setSentTime(now);
                message.setReceivedTime(now);
                if ((flagOf(message.getContent()) & MessageTag.ISPERSISTED) != 0) {
                    Conv c = conv(userId, type, message.getTargetId(), true);
                    c.messages.add(message.copy());
                    c.listed = true;
                }
                List<String> recipients = new ArrayList<>();
                if (type == ConversationType.PRIVATE) {
                    recipients.add(message.getTargetId());
                } else if (type == ConversationType.DISCUSSION) {
                    recipients.addAll(discussions.get(message.getTargetId()).getMemberIdList());
                }
                recipients.remove(userId);
                String target = type == ConversationType.PRIVATE ? userId : message.getTargetId();
                for (String r : recipients) {
                    deliverLocked(r, type, target, userId, copyOf(message.getContent()), message.getUId(), now);
                }
            }
        }
        final ErrorCode err = error;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (err != null) {
                        listener.onError(message, err);
                    } else {
                        listener.onAttached(message);
                        listener.onSuccess(message);
                    }
                }
            });
        }
        if (err == null) {
            notifyChanged();
        }
    }

    /**
     * The cloud's hand: a message from senderUserId reaches toUserId's box in the conversation
     * (type, targetId) as the receiver sees it (for a private chat, targetId is the sender). The
     * content is rebuilt from its object name and encoded bytes by the registered type. If toUserId
     * is signed in, the receive listener hears of it. Returns the stored message, or null for an
     * object name no registered type has.
     */
    public Message deliver(String toUserId, ConversationType type, String targetId, String senderUserId,
                           String objectName, byte[] content) {
        MessageContent decoded = decode(objectName, content);
        if (decoded == null) {
            return null;
        }
        Message m;
        synchronized (this) {
            m = deliverLocked(toUserId, type, targetId, senderUserId, decoded, UUID.randomUUID().toString(),
                    System.currentTimeMillis());
        }
        notifyChanged();
        return m;
    }

    private Message deliverLocked(String owner, ConversationType type, String targetId, String senderUserId,
                                  MessageContent content, String uid, long sentTime) {
        Message m = Message.obtain(targetId, type, content);
        m.setMessageId(nextMessageId++);
        m.setUId(uid);
        m.setSenderUserId(senderUserId);
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setSentTime(sentTime);
        m.setReceivedTime(System.currentTimeMillis());
        int flag = flagOf(content);
        boolean current = owner.equals(userId) && status == ConnectionStatus.CONNECTED;
        if ((flag & MessageTag.ISPERSISTED) != 0) {
            Conv c = conv(owner, type, targetId, true);
            c.messages.add(m.copy());
            c.listed = true;
            boolean onScreen = current && key(type, targetId).equals(openKey);
            if ((flag & MessageTag.ISCOUNTED) != 0 && !onScreen) {
                c.unread++;
                MentionedInfo mention = content.getMentionedInfo();
                if (mention != null && mention.mentions(owner)) {
                    c.mentioned++;
                }
            }
        }
        final RongIMClient.OnReceiveMessageListener listener = receiveListener;
        if (current && listener != null) {
            final Message heard = m.copy();
            post(new Runnable() {
                @Override
                public void run() {
                    // The remaining-count argument is always 0 here, because each message is
                    // handed over on its own rather than in a batch pulled from a server.
                    listener.onReceived(heard, 0);
                }
            });
        }
        return m;
    }

    /** Replaces a sent message, in every box that holds it, with a notice that it was recalled. */
    public void recall(Message message, String pushContent) {
        synchronized (this) {
            String uid = message.getUId();
            if (uid == null) {
                return;
            }
            String sender = message.getSenderUserId();
            UserInfo info = sender == null ? null : RongUserInfoManager.getInstance().peekUserInfo(sender);
            String name = info != null && info.getName() != null ? info.getName() : sender;
            String others = (name == null ? "" : name) + (pushContent == null ? "撤回了一条消息" : pushContent);
            for (Map.Entry<String, Map<String, Conv>> box : boxes.entrySet()) {
                boolean own = box.getKey().equals(sender);
                for (Conv c : box.getValue().values()) {
                    for (Message m : c.messages) {
                        if (uid.equals(m.getUId())) {
                            m.setContent(InformationNotificationMessage.obtain(own ? "你撤回了一条消息" : others));
                        }
                    }
                }
            }
        }
        notifyChanged();
    }

    /** Deletes the signed-in user's messages with these ids; true when every id was found. */
    public boolean deleteMessages(int[] ids) {
        int found = 0;
        synchronized (this) {
            Map<String, Conv> box = userId == null ? null : boxes.get(userId);
            if (box != null) {
                for (Conv c : box.values()) {
                    for (int i = c.messages.size() - 1; i >= 0; i--) {
                        if (contains(ids, c.messages.get(i).getMessageId())) {
                            c.messages.remove(i);
                            found++;
                        }
                    }
                }
            }
        }
        notifyChanged();
        return found == ids.length;
    }

    private static boolean contains(int[] ids, int id) {
        for (int i : ids) {
            if (i == id) {
                return true;
            }
        }
        return false;
    }

    /** Deletes all messages of a conversation; the conversation stays in the list. */
    public boolean clearMessages(ConversationType type, String targetId) {
        synchronized (this) {
            Conv c = userId == null ? null : conv(userId, type, targetId, false);
            if (c != null) {
                c.messages.clear();
                c.unread = 0;
                c.mentioned = 0;
            }
        }
        notifyChanged();
        return true;
    }

    /** Takes a conversation out of the list; its messages stay and a new one brings it back. */
    public boolean removeConversation(ConversationType type, String targetId) {
        synchronized (this) {
            Conv c = userId == null ? null : conv(userId, type, targetId, false);
            if (c != null) {
                c.listed = false;
                c.unread = 0;
                c.mentioned = 0;
            }
        }
        notifyChanged();
        return true;
    }

    public synchronized Conversation.ConversationNotificationStatus getNotificationStatus(ConversationType type, String targetId) {
        Conv c = userId == null ? null : conv(userId, type, targetId, false);
        return c == null ? Conversation.ConversationNotificationStatus.NOTIFY : c.status;
    }

    /** Sets a conversation's notification status; false when nobody is signed in. */
    public synchronized boolean setNotificationStatus(ConversationType type, String targetId,
                                                      Conversation.ConversationNotificationStatus newStatus) {
        if (userId == null) {
            return false;
        }
        conv(userId, type, targetId, true).status = newStatus;
        return true;
    }

    // ---- lists and search -----------------------------------------------------------------

    private List<Conv> listedConvs(ConversationType[] wanted) {
        List<Conv> result = new ArrayList<>();
        Map<String, Conv> box = userId == null ? null : boxes.get(userId);
        if (box == null) {
            return result;
        }
        List<ConversationType> types = wanted == null ? null : Arrays.asList(wanted);
        for (Conv c : box.values()) {
            if (c.listed && (types == null || types.isEmpty() || types.contains(c.type))) {
                result.add(c);
            }
        }
        return result;
    }

    private Conversation snapshot(Conv c) {
        Conversation conversation = new Conversation();
        conversation.setConversationType(c.type);
        conversation.setTargetId(c.targetId);
        conversation.setUnreadMessageCount(c.unread);
        conversation.setMentionedCount(c.mentioned);
        conversation.setNotificationStatus(c.status);
        if (!c.messages.isEmpty()) {
            Message latest = c.messages.get(c.messages.size() - 1);
            conversation.setLatestMessage(latest.getContent());
            conversation.setObjectName(latest.getObjectName());
            conversation.setSentTime(latest.getSentTime());
        }
        if (c.type == ConversationType.DISCUSSION) {
            Discussion d = discussions.get(c.targetId);
            conversation.setConversationTitle(d == null || d.getName() == null ? "" : d.getName());
        }
        return conversation;
    }

    /** Fills the title from the user and group info the app provides (outside the lock). */
    private static void describe(Conversation conversation) {
        String title = null;
        if (conversation.getConversationType() == ConversationType.PRIVATE) {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            if (info != null) {
                title = info.getName();
            }
        } else if (conversation.getConversationType() == ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            if (group != null) {
                title = group.getName();
            }
        }
        if (conversation.getConversationTitle() == null) {
            conversation.setConversationTitle(title == null ? "" : title);
        }
    }

    private static final Comparator<Conversation> LATEST_FIRST = new Comparator<Conversation>() {
        @Override
        public int compare(Conversation a, Conversation b) {
            return Long.compare(b.getSentTime(), a.getSentTime());
        }
    };

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback,
                                    ConversationType[] wanted) {
        List<Conversation> result = new ArrayList<>();
        boolean signedIn;
        synchronized (this) {
            signedIn = userId != null;
            for (Conv c : listedConvs(wanted)) {
                result.add(snapshot(c));
            }
        }
        for (Conversation c : result) {
            describe(c);
        }
        Collections.sort(result, LATEST_FIRST);
        reply(callback, result, signedIn ? null : ErrorCode.NOT_CONNECTED);
    }

    /** The text a message is searched by: a text's content, a rich message's title and digest, a file's name. */
    private static String searchText(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof RichContentMessage) {
            RichContentMessage rich = (RichContentMessage) content;
            return rich.getTitle() + "\n" + rich.getContent();
        } else if (content instanceof FileMessage) {
            return ((FileMessage) content).getName();
        }
        return null;
    }

    private static boolean matches(Message m, String keyword) {
        String text = searchText(m.getContent());
        return text != null && !TextUtils.isEmpty(keyword) && text.contains(keyword);
    }

    public void searchConversations(String keyword, ConversationType[] wanted, String[] objectNames,
                                    RongIMClient.ResultCallback<List<SearchConversationResult>> callback) {
        List<SearchConversationResult> result = new ArrayList<>();
        boolean signedIn;
        List<String> names = objectNames == null ? null : Arrays.asList(objectNames);
        synchronized (this) {
            signedIn = userId != null;
            for (Conv c : listedConvs(wanted)) {
                int count = 0;
                for (Message m : c.messages) {
                    if ((names == null || names.contains(m.getObjectName())) && matches(m, keyword)) {
                        count++;
                    }
                }
                if (count > 0) {
                    result.add(new SearchConversationResult(snapshot(c), count));
                }
            }
        }
        for (SearchConversationResult r : result) {
            describe(r.getConversation());
        }
        reply(callback, result, signedIn ? null : ErrorCode.NOT_CONNECTED);
    }

    public void searchMessages(ConversationType type, String targetId, String keyword, int count, long beginTime,
                               RongIMClient.ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        boolean signedIn;
        synchronized (this) {
            signedIn = userId != null;
            Conv c = signedIn ? conv(userId, type, targetId, false) : null;
            if (c != null) {
                for (int i = c.messages.size() - 1; i >= 0; i--) {
                    Message m = c.messages.get(i);
                    if ((beginTime <= 0 || m.getSentTime() < beginTime) && matches(m, keyword)) {
                        result.add(m.copy());
                        if (count > 0 && result.size() == count) {
                            break;
                        }
                    }
                }
            }
        }
        reply(callback, result, signedIn ? null : ErrorCode.NOT_CONNECTED);
    }

    // ---- discussions ----------------------------------------------------------------------

    private boolean isMember(String discussionId, String user) {
        Discussion d = discussions.get(discussionId);
        return d != null && d.getMemberIdList().contains(user);
    }

    /** Creates a discussion of the signed-in user and these members; returns its id, or null when nobody is signed in. */
    public synchronized String createDiscussion(String name, List<String> memberIds) {
        if (userId == null) {
            return null;
        }
        List<String> members = new ArrayList<>();
        members.add(userId);
        for (String id : memberIds) {
            if (id != null && !members.contains(id)) {
                members.add(id);
            }
        }
        String id = "discussion-" + nextDiscussionId++;
        discussions.put(id, new Discussion(id, name, userId, members));
        return id;
    }

    /** A change to a discussion. */
    public interface DiscussionEdit {
        void apply(Discussion discussion, String currentUserId);
    }

    /** Applies a change to a discussion the signed-in user belongs to; the error, or null on success. */
    public ErrorCode editDiscussion(String discussionId, DiscussionEdit edit) {
        synchronized (this) {
            if (userId == null) {
                return ErrorCode.NOT_CONNECTED;
            }
            Discussion d = discussions.get(discussionId);
            if (d == null) {
                return ErrorCode.DISCUSSION_NOT_FOUND;
            }
            if (!d.getMemberIdList().contains(userId)) {
                return ErrorCode.NOT_IN_DISCUSSION;
            }
            edit.apply(d, userId);
        }
        notifyChanged();
        return null;
    }

    /** A copy of a discussion, or null if there is none with this id. */
    public synchronized Discussion getDiscussion(String discussionId) {
        Discussion d = discussions.get(discussionId);
        return d == null ? null : new Discussion(d.getId(), d.getName(), d.getCreatorId(), d.getMemberIdList());
    }
}
