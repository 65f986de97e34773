package io.rong.imkit.mention;

import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the RongCloud IM kit's mention hook: told when "@" is typed in a group or
 * discussion; true means the app picks whom to mention (through RongMentionManager.mentionMember).
 */
public interface IMentionedInputListener {
    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
