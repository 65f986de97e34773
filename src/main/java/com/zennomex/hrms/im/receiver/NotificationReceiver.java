/*
 * Turns pushes from the Rong push client into local Android notifications, and handles the user
 * tapping one. When a push arrives, system-type pushes go to the one-argument Notification, which
 * parses the push data into a PushBean. Every other type goes to the two-argument Notification,
 * which names the sender or group from the contact database. Both put a bundle under
 * "BUNDLE_EXTRA" on the app's launch intent, holding either "PUSH_BEAN" or the raw message as
 * "MESSAGE_BEAN". The click callback builds the same shape, so the launched activity reads one
 * format.
 */
package com.zennomex.hrms.im.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.PushBean;
import com.zennomex.hrms.bean.PushBeanBiz;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.model.Conversation;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 推送通知接收器
 */
public class NotificationReceiver extends PushMessageReceiver {

    private final static String TAG = NotificationReceiver.class.getSimpleName();
    /**
     * Parser for system push data, created on first use by either the click callback or the system
     * notification and reused after that.
     */
    private PushBeanBiz pushBeanBiz;

    public NotificationReceiver(){
    }

    /**
     * 收到推送消息时回调，按会话类型显示通知
     * @param context
     * @param pushNotificationMessage
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        LogUtils.e("NotificationReceiver","onNotificationMessageArrived messageArrayed");
        // System conversations carry a payload that is parsed into a PushBean; every other
        // conversation type is treated as a chat message.
        if (pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.SYSTEM) {
            Notification(pushNotificationMessage);
        }else
            Notification(1,pushNotificationMessage);
        // Returns true to report the push as handled by this receiver.
        return true;
    }

    /**
     * 点击通知时回调，启动应用并传递消息数据
     * @param context
     * @param pushNotificationMessage
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        // Builds the same extras that the Notification methods put into their pending intents, so
        // a tap reaching this callback opens the app with the same bundle layout.
        if (pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.SYSTEM) {
            String data = pushNotificationMessage.getPushData();

            if (pushBeanBiz == null) {
                pushBeanBiz = new PushBeanBiz();
            }
            // getBushByString turns the raw push data string into a PushBean, which is then stored
            // in the bundle as a Parcelable.
            PushBean bean = pushBeanBiz.getBushByString(data);
            Bundle bundle = new Bundle();
            bundle.putParcelable("PUSH_BEAN", bean);
            String packageName = context.getPackageName();
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.putExtra("BUNDLE_EXTRA", bundle);
            context.startActivity(launchIntent);
        } else {
            // Chat pushes pass the whole PushNotificationMessage through as a Parcelable instead
            // of parsing its data.
            Bundle bundle = new Bundle();
            bundle.putParcelable("MESSAGE_BEAN", pushNotificationMessage);
            String packageName = context.getPackageName();
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.putExtra("BUNDLE_EXTRA", bundle);
            context.startActivity(launchIntent);
        }
        return true;
    }

    /**
     * 系统通知逻辑
     * @param pushNotificationMessage
     */
    private void Notification(PushNotificationMessage pushNotificationMessage) {
        NotificationManager mNotificationManager;
        NotificationCompat.Builder mBuilder;
        String title = "系统消息";
        String content = pushNotificationMessage.getPushContent();
        String data = pushNotificationMessage.getPushData();
        LogUtils.e("UNREAD RESPINSE",data+"--");

        if (pushBeanBiz == null) {
            pushBeanBiz = new PushBeanBiz();
        }
        PushBean bean = pushBeanBiz.getBushByString(data);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PUSH_BEAN", bean);
        String packageName = Utils.getContext().getPackageName();
        Intent launchIntent = Utils.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        launchIntent.putExtra("BUNDLE_EXTRA", bundle);
        // Request code 0 and notify id 0 are fixed, so each new system push replaces the previous
        // system notification. FLAG_UPDATE_CURRENT swaps the pending intent's extras for the
        // newest PushBean.
        PendingIntent contentIntent = PendingIntent.getActivity(Utils.getContext(), 0,launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationManager = (NotificationManager) Utils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(Utils.getContext());
        // Red lights blink 300 ms on and 100 ms off, only vibration is taken from the defaults,
        // and auto-cancel removes the notification once it is tapped.
        mBuilder.setContentTitle(title).
                setLights(0xffff0000, 300, 100).
                setContentText(content).
                setContentIntent(contentIntent).
                setTicker(title).
                setWhen(System.currentTimeMillis()).
                setDefaults(Notification.DEFAULT_VIBRATE).
                setAutoCancel(true).
                setSmallIcon(R.drawable.icon);
        mNotificationManager.notify(0, mBuilder.build());
    }

    /**
     * 会话通知逻辑
     * @param i
     * @param pushNotificationMessage
     */
    private void Notification(int i, PushNotificationMessage pushNotificationMessage) {
        NotificationManager mNotificationManager;
        NotificationCompat.Builder mBuilder;
        String title = "消息通知";
        String content = pushNotificationMessage.getPushContent();

        // Compares numeric values because the push type and the IM conversation type are separate
        // enums. For a group, the title becomes the stored group name. For a private chat, the
        // stored name prefixes the text: name "N" and text "hi" give "N:hi". Without a stored name
        // the title stays "消息通知" and the text is left as pushed.
        if (pushNotificationMessage.getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {
            ConversationInfo info = ContactDataBaseUtils.getUserInfoById(pushNotificationMessage.getTargetId());
            if (info !=null && info.getTargetName() != null){
                title = info.getTargetName();
            }
        }else if (pushNotificationMessage.getConversationType().getValue() == Conversation.ConversationType.PRIVATE.getValue()){
            ConversationInfo info = ContactDataBaseUtils.getUserInfoById(pushNotificationMessage.getTargetId());
            if (info !=null && info.getTargetName() != null){
                content = info.getTargetName()+":"+content;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("MESSAGE_BEAN", pushNotificationMessage);
        String packageName = Utils.getContext().getPackageName();
        Intent intent = Utils.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        intent.putExtra("BUNDLE_EXTRA", bundle);
        // Request code and notify id both come from the push id's hash, so distinct pushes get
        // separate notifications and pending intents instead of replacing one another.
        PendingIntent contentIntent = PendingIntent.getActivity(Utils.getContext(),
                pushNotificationMessage.getPushId().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationManager = (NotificationManager) Utils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(Utils.getContext());
        mBuilder.setContentTitle(title).
                setLights(0xffff0000, 300, 100).
                setContentText(content).
                setContentIntent(contentIntent).
                setTicker(content).
                setWhen(System.currentTimeMillis()).
                setDefaults(Notification.DEFAULT_VIBRATE).
                setAutoCancel(true).
                setSmallIcon(R.drawable.icon);
        mNotificationManager.notify(pushNotificationMessage.getPushId().hashCode(), mBuilder.build());
    }
}
