package com.velnetor.rylib.rp.extend;

import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the red-packet SDK's record of the red packet last tapped: its sender and
 * conversation.
 */
public class SendUser {
    public static String sendUserId;
    public static Conversation.ConversationType conversationType;
    public static String targetId;
}
