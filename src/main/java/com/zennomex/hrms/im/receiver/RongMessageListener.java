/*
 * Reacts to each message the Rong IM client hands to this listener. Control messages first update
 * local state or refetch group data, and then the message may produce a local notification and a
 * UI refresh. A mention of the current user or of everyone notifies at once. Otherwise, background
 * state chooses between a chat notification gated by the SDK's do-not-disturb status, a system
 * notification gated by the channel database, or only a refresh. Refreshes are package-scoped
 * "updateMessage" broadcasts carrying the conversation type name under "TYPE", and the
 * three-argument Notification builds every notification posted.
 */
package com.zennomex.hrms.im.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.mymessage.CipherTextMessage;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.message.IM;
import com.melink.bqmmplugin.rc.EmojiMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RongMessageListener implements RongIMClient.OnReceiveMessageListener{
    private final static String TAG = "RongMessageListener";

    @Override
    public boolean onReceived(Message message, int i) {
        LogUtils.e("RongMessageListener",message.getExtra()+"");
        MessageContent msgContent = message.getContent();
        if(msgContent instanceof GroupNotificationMessage){
            final GroupNotificationMessage groupNotificationMessage = (GroupNotificationMessage) msgContent;
            String groupMessageOperaion = groupNotificationMessage.getOperation();
            String operatorUserId = groupNotificationMessage.getOperatorUserId();
            // Rename refetches the group through IM, and the refresh broadcast is sent only after
            // that fetch succeeds, so listeners act once the new group data is available.
            if (groupMessageOperaion !=null && groupMessageOperaion.equals("Rename")){
                IM.getInstance().findGroupById(message.getTargetId(),null, new IM.CallBack<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo response) {
                        Intent intent = new Intent();
                        intent.putExtra("TYPE", Conversation.ConversationType.GROUP.getName());
                        intent.setAction("updateMessage");
                        intent.setPackage(Utils.getContext().getPackageName());
                        Utils.getContext().sendBroadcast(intent);
                    }
                });
            }else if (groupMessageOperaion !=null && groupMessageOperaion.equals("Dismiss") && operatorUserId.equals(SharedPreferenceUtils.getSavedUserAcount())){
                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, message.getTargetId());
            }else if (groupMessageOperaion !=null && groupMessageOperaion.equals("Add")){
                try {
                    JSONObject jsonObject = new JSONObject(groupNotificationMessage.getData());
                    JSONArray jsonArr = jsonObject.getJSONArray("targetUserIds");
                    String currentAccount = SharedPreferenceUtils.getSavedUserAcount();
                    for (int j = 0; j < jsonArr.length(); j++) {
                        String userId = jsonArr.getString(j);
                        if (userId!=null && userId.equals(currentAccount))
                            SharedPreferenceUtils.removeSecretGroup(message.getTargetId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }else if(msgContent instanceof CommandMessage){
            CommandMessage commandMessage = (CommandMessage) msgContent;
            // Avatar uploads refresh the same way as renames: fetch the group, then broadcast.
            if ("uploadGroupAvatar".equals(commandMessage.getName())) {
                IM.getInstance().findGroupById(message.getTargetId(), null, new IM.CallBack<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo response) {
                        Intent intent = new Intent();
                        intent.putExtra("TYPE", Conversation.ConversationType.GROUP.getName());
                        intent.setAction("updateMessage");
                        intent.setPackage(Utils.getContext().getPackageName());
                        Utils.getContext().sendBroadcast(intent);
                    }
                });
            }else if ("setMessageFree".equals(commandMessage.getName())){
                //消息免打扰
                setMute(commandMessage.getData());
            }
        }else if(msgContent instanceof InformationNotificationMessage){
            // Only an extra whose JSON "type" is "joinSecretGroup" is passed to
            // IM.onGroupMemberChange. A null or non-JSON extra, or a missing "type" key, throws
            // and is caught here.
            final String extra = ((InformationNotificationMessage) msgContent).getExtra();
            try {
                JSONObject jsonObject  = new JSONObject(extra);

                String type = jsonObject.getString("type");
                if (type.equals("joinSecretGroup")){
                    IM.getInstance().onGroupMemberChange(extra);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A mention of the current account, or a mention of everyone, sends the refresh and a
        // notification and then returns before the background checks. This path never consults the
        // SDK's do-not-disturb status.
        MentionedInfo mentionedInfo = message.getContent().getMentionedInfo();
        if (mentionedInfo != null) {
            LogUtils.e("RongMessageListener",mentionedInfo.getType().name());
            List<String> mentiones = mentionedInfo.getMentionedUserIdList();
            if (mentiones != null){
                for (int j = 0; j < mentiones.size(); j++) {
                    if ((mentiones.get(j) != null && mentiones.get(j).equals(SharedPreferenceUtils.getSavedUserAcount()))) {
                        Intent intent = new Intent();
                        intent.putExtra("TYPE", message.getConversationType().getName());
                        intent.setAction("updateMessage");
                        intent.setPackage(Utils.getContext().getPackageName());
                        Utils.getContext().sendBroadcast(intent);
                        Notification("消息通知", "您有一条新消息", message);
                        return true;
                    }
                }
            }else if ("ALL".equals(mentionedInfo.getType().name())){
                Intent intent = new Intent();
                intent.putExtra("TYPE", message.getConversationType().getName());
                intent.setAction("updateMessage");
                intent.setPackage(Utils.getContext().getPackageName());
                Utils.getContext().sendBroadcast(intent);
                Notification("消息通知", "您有一条新消息", message);
                return true;
            }
        }


        // The three branches cover every case. Background non-system messages get a notification
        // through the SDK's do-not-disturb check and no broadcast. Background system messages
        // always get a refresh, plus a notification unless the channel is marked no-disturb. In
        // the foreground, only the refresh is sent.
        if (Utils.isApplicationBroughtToBackground(Utils.getContext()) && message.getConversationType() != Conversation.ConversationType.SYSTEM){
            Notification(message);
        } else if (Utils.isApplicationBroughtToBackground(Utils.getContext()) && message.getConversationType() == Conversation.ConversationType.SYSTEM){
            // Only text content is shown for system messages; any other content type leaves the
            // notification text empty.
            String content = "";
            Log.d(TAG, "onReceived: "+ message.getExtra()+" " +message.getObjectName() +" "+message.getContent()+" ");
            if (message.getContent() instanceof TextMessage){
                TextMessage txtMessage = (TextMessage) message.getContent();
                content = txtMessage.getContent();
                String extra = txtMessage.getExtra();
                Log.d(TAG, "onReceived: content="+content +" extra="+extra);
            }

            // For system channels, the do-not-disturb flag comes from the local channel database
            // keyed by target id, not from the SDK.
            boolean noDisturb = ChannelDateBaseUtils.isNoDisturbChannel(message.getTargetId());
            Log.d(TAG, "onReceived: ChannelDateBaseUtils.isNoDisturbChannel(\""+message.getTargetId()+"\")="+noDisturb);
            if(!noDisturb) {
                Notification("系统消息", content, message);
            }
            Intent intent = new Intent();
            intent.putExtra("TYPE", message.getConversationType().getName());
            intent.setAction("updateMessage");
            intent.setPackage(Utils.getContext().getPackageName());
            Utils.getContext().sendBroadcast(intent);
        } else if (!Utils.isApplicationBroughtToBackground(Utils.getContext())){
            Intent intent = new Intent();
            intent.putExtra("TYPE", message.getConversationType().getName());
            intent.setAction("updateMessage");
            intent.setPackage(Utils.getContext().getPackageName());
            Utils.getContext().sendBroadcast(intent);
        }
        return true;
    }

    /**
     * Applies a mute command whose data is JSON with "targetId", an integer "conversationType"
     * mapped through ConversationType.setValue, and a string "isMuted". For example, isMuted "1"
     * sets DO_NOT_DISTURB, while "0" or any other string sets NOTIFY. A missing key or bad JSON is
     * printed and nothing changes; an SDK error logs the raw data.
     */
    private void setMute(final String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            final String targetId = jsonObject.getString("targetId");
            final Conversation.ConversationType conversationType = Conversation.ConversationType.setValue(jsonObject.getInt("conversationType"));
            final String isMute = jsonObject.getString("isMuted");
            Conversation.ConversationNotificationStatus status =null;
            if ("1".equals(isMute)){
                status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
            }else {
                status = Conversation.ConversationNotificationStatus.NOTIFY;
            }
            RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.e(TAG,"onError: "+data);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the SDK for the conversation's notification status and posts only when it is not
     * DO_NOT_DISTURB. The check is asynchronous, so the notification appears later from the
     * callback, and an error posts nothing.
     */
    private void Notification(final Message message){
        RongIM.getInstance().getConversationNotificationStatus(message.getConversationType(), message.getTargetId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (!conversationNotificationStatus.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
                    // The placeholder text tells the three-argument method to rebuild the title
                    // and text from the message itself.
                    Notification("消息通知", "您有一条新消息", message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Posts one notification per conversation, opening MainActivity with the message and a
     * CAN_OPEN flag. When content equals the placeholder "您有一条新消息", the text is rebuilt from the
     * message: the sender name prefix plus the text, or a bracketed label for image, voice, file,
     * location or emoji. Unlisted types keep the placeholder. Callers passing other text, such as
     * the system-message path, keep their own title and content.
     */
    private void Notification( String title, String content,Message message) {
        if (content!=null && content.equals("您有一条新消息")){
            String senderPrefix = "";
            ConversationInfo info = ContactDataBaseUtils.getUserInfoById(message.getSenderUserId());
            if (info !=null && info.getTargetName() != null){
                senderPrefix = info.getTargetName()+":";
            }
            // Cipher messages are tested first and show a fixed resource string with no sender
            // prefix.
            if (message.getContent() instanceof CipherTextMessage){
                content = Utils.getString(R.string.receive_secret_msg);
            }else if (message.getContent() instanceof TextMessage){
                TextMessage txtContent = (TextMessage) message.getContent();
                content = senderPrefix+txtContent.getContent();
            }else if (message.getContent() instanceof ImageMessage){
                content = senderPrefix+"[图片]";
            }else if (message.getContent() instanceof VoiceMessage){
                content = senderPrefix+"[语音]";
            }else if (message.getContent() instanceof FileMessage){
                content = senderPrefix+"[文件]";
            }else if (message.getContent() instanceof LocationMessage){
                content = senderPrefix+"[位置]";
            }else if (message.getContent() instanceof EmojiMessage){
                content = senderPrefix+"[表情]";
            }

            // For groups, the title becomes the group name looked up by target id, replacing the
            // caller's title.
            if (message.getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {
                ConversationInfo groupInfo = ContactDataBaseUtils.getUserInfoById(message.getTargetId());
                if (groupInfo !=null && groupInfo.getTargetName() != null){
                    title = groupInfo.getTargetName();
                }
            }
        }

        // CAN_OPEN is false for a group whose record is missing or marked "Y" as secret. It is
        // true for a known non-secret group and for every non-group conversation.
        boolean canOpen = true;
        if (message.getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {
            ConversationInfo info = ContactDataBaseUtils.getUserInfoById(message.getTargetId());
            if (info !=null && "Y".equals(info.getIsSecretGroup())){
                canOpen=false;
            }else if (info !=null) {
                canOpen=true;
            }else
                canOpen=false;
        }

        Intent intent = new Intent(Utils.getContext(),MainActivity.class);
        intent.putExtra("MESSAGE_BEAN", message);
        intent.putExtra("CAN_OPEN", canOpen);
        // Request code derived from the target with FLAG_UPDATE_CURRENT: each conversation's
        // notification keeps its own pending intent, holding that conversation's newest message.
        PendingIntent contentIntent = PendingIntent.getActivity(Utils.getContext(), message.getTargetId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) Utils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Utils.getContext());
        mBuilder.setContentTitle(title).
                setLights(0xffff0000, 300, 100).
                setContentText(content).
                setContentIntent(contentIntent).
                setTicker(content).
                setWhen(System.currentTimeMillis()).
                setDefaults(Notification.DEFAULT_VIBRATE).
                setAutoCancel(true).
                setSmallIcon(R.drawable.icon);
        // The notify id is the target id's hash, so a newer message in the same conversation
        // replaces that conversation's notification instead of stacking a new one.
        mNotificationManager.notify(message.getTargetId().hashCode(), mBuilder.build());
    }
}
