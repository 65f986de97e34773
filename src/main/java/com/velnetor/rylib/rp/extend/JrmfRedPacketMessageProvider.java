/*
 * Renders red-packet chat messages in RongCloud conversation screens and handles taps and long
 * presses on them. newView inflates the bubble and stores its child views in a ViewHolder tag,
 * which bindView reads back to style the bubble by message direction. getContentSummary supplies
 * the text shown outside the chat. A tap records the sender and conversation in SendUser's static
 * fields and opens the packet through JrmfClient, first requesting a vendor token when r.a holds
 * for the static BaseActivity.rongCloudToken, which is shared across calls and callbacks. A long
 * press shows a one-item dialog that deletes the message.
 */
package com.velnetor.rylib.rp.extend;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetor.rylib.JrmfClient;
import com.velnetor.rylib.R;
import com.velnetor.rylib.common.util.LogUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.common.util.q;
import com.velnetor.rylib.common.util.r;
import com.velnetor.rylib.rp.ui.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.net.URLEncoder;

/**
 * Binds this provider to JrmfRedPacketMessage content, and showReadState = false hides the read
 * receipt on these bubbles.
 */
@ProviderTag(messageContent = JrmfRedPacketMessage.class, showReadState = false)
public class JrmfRedPacketMessageProvider extends IContainerItemProvider.MessageProvider<JrmfRedPacketMessage> {

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // bindView and onItemClick use the view's own context; onItemClick casts it to Activity.
        View view = LayoutInflater.from(context).inflate(R.layout._bribery_item, null);
        // The holder is attached as the view's tag so that bindView can reuse the looked-up
        // children instead of calling findViewById on every bind.
        ViewHolder holder = new ViewHolder();
        holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
        holder.tv_bri_mess = (TextView) view.findViewById(R.id.tv_bri_mess);
        holder.tv_bri_target = (TextView) view.findViewById(R.id.tv_bri_target);
        holder.tv_bri_name = (TextView) view.findViewById(R.id.tv_bri_name);
        holder.bri_bg = (RelativeLayout) view.findViewById(R.id.bri_bg);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int i, JrmfRedPacketMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        Context context = v.getContext();
        // Only SEND uses the outgoing background and the look-packet label, and every other
        // direction falls to the receive layout. The left insets differ between the two branches
        // (60 versus 65 passed to q.a) to suit each background.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.bri_bg.setBackgroundResource(R.drawable._bg_from_hongbao2);
            holder.tv_bri_target.setPadding(q.a(context, 60.0f), 0, 0, 0);
            holder.tv_bri_target.setText(context.getString(R.string.jrmf_rp_look_rp));
            // These values go to setPadding as they are, without q.a, unlike the other paddings in
            // this method.
            holder.tv_bri_name.setPadding(28, 0, 0, 0);
            holder.tv_bri_mess.setPadding(q.a(context, 60.0f), 0, q.a(context, 10.0f), 0);
        } else {
            //接收状态或其他
            holder.bri_bg.setBackgroundResource(R.drawable._bg_to_hongbao2);
            holder.tv_bri_target.setPadding(q.a(context, 65.0f), 0, 0, 0);
            holder.tv_bri_target.setText(context.getString(R.string.jrmf_rp_receive_rp));
            holder.tv_bri_name.setPadding(48, 0, 0, 0);
            holder.tv_bri_mess.setPadding(q.a(context, 65.0f), 0, q.a(context, 5.0f), 0);
        }
        // Text is set after the branch, so both directions show the same message and name fields.
        holder.tv_bri_mess.setText(content.getBribery_Message());
        holder.tv_bri_name.setText(content.getBribery_Name());
    }


    @Override
    public Spannable getContentSummary(JrmfRedPacketMessage data) {
        // Returns null, meaning no summary, when data is null or when r.a holds for the trimmed
        // content. Otherwise the untrimmed content is wrapped as-is.
        if (data != null && !r.a(data.getContent().trim())) {
            SpannableString spannableString = new SpannableString(data.getContent());
            // 通知栏、会话列表显示
            return spannableString;
        } else {
            return null;
        }
    }

    @Override
    public void onItemClick(View view, int i, final JrmfRedPacketMessage content, final UIMessage message) {
        final Context context = view.getContext();
        // These static fields are written before any token check or network call, so they hold
        // this message's sender and conversation even when the packet never opens.
        SendUser.sendUserId = message.getSenderUserId();
        SendUser.conversationType = message.getConversationType();
        SendUser.targetId = message.getTargetId();
        // 判断短时间token有效状态
        if (r.a(BaseActivity.rongCloudToken)) {
            // 判断网络状态
            if (RongIMClient.getInstance().getCurrentConnectionStatus()
                    .equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                // The token arrives asynchronously, so the packet opens inside onSuccess rather
                // than after this call returns.
                RongIMClient.getInstance().getVendorToken(new RongIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        try {
                            // When r.c rejects the token, nothing opens and the stored token stays
                            // unchanged.
                            if (r.c(token)) { // 有效
                                // The token is stored URL-encoded as UTF-8. Later taps skip the
                                // fetch for as long as r.a does not hold for this stored value.
                                BaseActivity.rongCloudToken = URLEncoder.encode(token, "UTF-8");
                                // Group is matched by numeric value and chatroom by equals. Both
                                // open the group packet screen, and every other type, such as
                                // private chat, opens the single packet screen.
                                if (message.getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {
                                    JrmfClient.openGroupRp((Activity) context, CurrentUser.getUserId(),
                                            BaseActivity.rongCloudToken,
                                            CurrentUser.getName(),
                                            CurrentUser.getUserIcon(),
                                            content.getBribery_ID());
                                } else if (message.getConversationType().equals(Conversation.ConversationType.CHATROOM)) {
                                    JrmfClient.openGroupRp((Activity) context, CurrentUser.getUserId(),
                                            BaseActivity.rongCloudToken,
                                            CurrentUser.getName(),
                                            CurrentUser.getUserIcon(),
                                            content.getBribery_ID());
                                } else {
                                    JrmfClient.openSingleRp((Activity) context, CurrentUser.getUserId(),
                                            BaseActivity.rongCloudToken,
                                            CurrentUser.getName(),
                                            CurrentUser.getUserIcon(),
                                            content.getBribery_ID());
                                }
                            }
                        } catch (Exception e) {
                            // Clearing the token on any failure makes the next tap go back to the
                            // fetch path.
                            BaseActivity.rongCloudToken = "";
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.i("获得token失败" + errorCode);
                        // The token is also cleared when the fetch fails, so the next tap retries.
                        // The user sees no message here, unlike the toast shown when not
                        // connected.
                        BaseActivity.rongCloudToken = "";
                    }
                });
            } else {
                ToastUtil.showToast(context, context.getString(R.string.net_error_l));
            }
        } else {
            // This path reuses the stored token without checking connection status, and routes the
            // conversation types in the same way as onSuccess.
            if (message.getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {
                JrmfClient.openGroupRp((Activity) context, CurrentUser.getUserId(),
                        BaseActivity.rongCloudToken,
                        CurrentUser.getName(),
                        CurrentUser.getUserIcon(),
                        content.getBribery_ID());
            } else if (message.getConversationType().equals(Conversation.ConversationType.CHATROOM)) {
                JrmfClient.openGroupRp((Activity) context, CurrentUser.getUserId(),
                        BaseActivity.rongCloudToken,
                        CurrentUser.getName(),
                        CurrentUser.getUserIcon(),
                        content.getBribery_ID());
            } else {
                JrmfClient.openSingleRp((Activity) context, CurrentUser.getUserId(),
                        BaseActivity.rongCloudToken,
                        CurrentUser.getName(),
                        CurrentUser.getUserIcon(),
                        content.getBribery_ID());
            }
        }
    }

    @Override
    public void onItemLongClick(View view, final int i, final JrmfRedPacketMessage content, final UIMessage message) {
        // The name stays null when no profile or user info is cached, and it is then passed as the
        // dialog title.
        String name = null;

        // Public-service conversations take the title from the service profile for the target ID,
        // while all others use the sender's user info.
        if (message.getConversationType().getName().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName())
                || message.getConversationType().getName().equals(Conversation.ConversationType.PUBLIC_SERVICE.getName())) {
            // The conversation type's numeric value is mapped to the matching public-service type
            // for the profile lookup.
            Conversation.PublicServiceType publicServiceType = Conversation.PublicServiceType.setValue(message.getConversationType().getValue());
            PublicServiceProfile info = RongUserInfoManager.getInstance().getPublicServiceProfile(publicServiceType, message.getTargetId());
            if (info != null) {
                name = info.getName();
            }
        } else {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            if (userInfo != null) {
                name = userInfo.getName();
            }
        }
        // The dialog has a single entry, delete, so it occupies index 0.
        String[] items = new String[1];
        items[0] = view.getContext().getResources().getString(R.string._de_dialog_item_message_delete);

        ArraysDialogFragment.newInstance(name, items).
                setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
                    @Override
                    public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Deletes only this message by its ID, and passes null so no
                                // result callback is received.
                                RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                                break;
                        }
                    }
                }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
    }

    /**
     * Filled in newView and read in bindView through the view tag.
     */
    class ViewHolder {
        RelativeLayout layout;
        TextView tv_bri_mess;
        TextView tv_bri_target;
        TextView tv_bri_name;
        RelativeLayout bri_bg;
    }
}
