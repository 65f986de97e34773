package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.SearchConversationResult;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the RongCloud IM SDK's client: the signed-in user's connection, conversations and
 * message search, over the in-process store (IMStore). Results arrive on the main thread.
 */
public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public enum ErrorCode {
        NOT_CONNECTED(30001, "未连接到 IM 服务"),
        PARAMETER_ERROR(33003, "参数错误"),
        NOT_IN_DISCUSSION(21406, "不在讨论组中"),
        DISCUSSION_NOT_FOUND(21407, "讨论组不存在");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class CreateDiscussionCallback extends ResultCallback<String> {
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The token was empty or not one the IM service issued. */
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1),
            CONNECTED(0),
            CONNECTING(1),
            DISCONNECTED(2),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId,
                                   Collection<TypingMessage.TypingStatus> typingStatusSet);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages are about to arrive in this batch. */
        boolean onReceived(Message message, int left);
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);
    }

    /**
     * The stand-in has no other client, so nobody is ever seen typing: the listener is not kept
     * and never called.
     */
    public static void setTypingStatusListener(TypingStatusListener listener) {
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return IMStore.get().getStatus();
    }

    /** The signed-in user's id, or null when nobody is signed in. */
    public String getCurrentUserId() {
        return IMStore.get().getCurrentUserId();
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback,
                                    final Conversation.ConversationType... types) {
        IMStore.get().getConversationList(callback, types);
    }

    /** Conversations of the given types with messages of the given object names whose text contains keyword. */
    public void searchConversations(String keyword, Conversation.ConversationType[] types, String[] objectNames,
                                    ResultCallback<List<SearchConversationResult>> callback) {
        IMStore.get().searchConversations(keyword, types, objectNames, callback);
    }

    /**
     * Messages of one conversation whose text contains keyword, newest first, at most count (all
     * when count is 0 or less), sent before beginTime unless beginTime is 0.
     */
    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count,
                               long beginTime, ResultCallback<List<Message>> callback) {
        IMStore.get().searchMessages(type, targetId, keyword, count, beginTime, callback);
    }

    /**
     * A token for a third-party service acting for the signed-in user: the stand-in hands on the
     * token the user connected with.
     */
    public void getVendorToken(ResultCallback<String> callback) {
        IMStore.get().getVendorToken(callback);
    }
}
