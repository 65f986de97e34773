package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IM SDK's search hit: a conversation and how many of its messages
 * matched.
 */
public class SearchConversationResult {
    private final Conversation conversation;
    private final int matchCount;

    public SearchConversationResult(Conversation conversation, int matchCount) {
        this.conversation = conversation;
        this.matchCount = matchCount;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public int getMatchCount() {
        return matchCount;
    }
}
