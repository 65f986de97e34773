package io.rong.imlib;

/**
 * Stand-in for the RongCloud IM SDK's typing-state types. The stand-in has no other client, so
 * it never sees anyone typing; TypingStatus is what a TypingStatusListener would receive.
 */
public final class TypingMessage {
    private TypingMessage() {
    }

    public static class TypingStatus {
        private final String userId;
        private final String typingContentType;
        private final long sentTime;

        public TypingStatus(String userId, String typingContentType, long sentTime) {
            this.userId = userId;
            this.typingContentType = typingContentType;
            this.sentTime = sentTime;
        }

        public String getUserId() {
            return userId;
        }

        /** The object name (MessageTag value) of the kind of message being typed. */
        public String getTypingContentType() {
            return typingContentType;
        }

        public long getSentTime() {
            return sentTime;
        }
    }
}
