/*
 * Handles the web page's request to open a native chat screen. execute stores the IBridge, and for
 * the toNativeChatPage action it reads the conversation type, target id and optional name from the
 * JSON arguments. It then opens the RongIM conversation from the hosting activity. Any other
 * action gets an error reply.
 */
package com.zennomex.bridge;

import com.zennomex.hrms.bridge.HandJSBridge;
import com.zennomex.hrms.bridge.IBridge;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情: 跳转会话页面<br/>
 */

public class IMBridge extends HandJSBridge {

    private static final String ACTION_CHAT = "toNativeChatPage";
    private static final String TYPE_PRIVATE = "private";

    private IBridge iBridge;

    public IMBridge(){

    }

    @Override
    public void execute(String action, JSONObject args, IBridge iBridge) {
        super.execute(action, args, iBridge);

        // Kept in a field so toNativeChatPage can reply without the bridge being passed in.
        this.iBridge = iBridge;

        if (ACTION_CHAT.equals(action)){
            toNativeChatPage(args);
        } else {
            iBridge.error("wrong action");
        }
    }

    private void toNativeChatPage(JSONObject args) {
        try {
            // getString throws JSONException when conversationType or targetId is missing, which
            // leads to the catch and the wrong arguments reply. targetName falls back to a default
            // title.
            String type = args.getString("conversationType");
            String targetId  = args.getString("targetId");
            String targetName  = args.optString("targetName", "会话");

            Conversation.ConversationType conversationType;
            // Only the exact string private selects a private chat; any other value opens a
            // discussion group.
            if (TYPE_PRIVATE.equals(type)){
                conversationType = Conversation.ConversationType.PRIVATE;
            }else {
                conversationType = Conversation.ConversationType.DISCUSSION;
            }

            // 跳转到目标用户或讨论组的会话页面
           RongIM.getInstance().startConversation(getActivity(), conversationType, targetId, targetName);

            // Success is reported once the conversation screen has been requested, not when the
            // user leaves it.
            iBridge.success("success"); // NATIVE处理结果

        } catch (JSONException e) {
            e.printStackTrace();
            iBridge.error("wrong arguments");
        }
    }
}
