/*
 * Extends the io.rong IM kit's chat screen with a secret mode, in which typed text is encrypted
 * with AesUtil before sending and a watermark is drawn. setTypeExtra switches the mode and stores
 * the key, target and conversation type that onSendToggleClick uses. It must therefore run after
 * the view exists and before any secret message is sent. Tapping a read-receipt state also opens
 * ReadReceiptActivtiy.
 */
package com.zennomex.hrms.im.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zennomex.hrms.R;
import com.zennomex.hrms.im.activity.ReadReceiptActivtiy;
import com.zennomex.hrms.im.mymessage.CipherTextMessage;
import com.zennomex.hrms.im.mymessage.MyGroupNotificationMessageItemProvider;
import com.zennomex.hrms.utils.AesUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;

import io.rong.common.RLog;
import io.rong.imkit.RongIM;
import io.rong.imkit.WaterMarkView;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyConversationFragment extends ConversationFragment {

    /**
     * Value of type that turns on secret mode; any other value means an ordinary chat.
     */
    public static final int TYPE_SECRET_HOME = 1;
    private int type = 0;
    private String txtMsgSecretKey;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;


    public void setTypeExtra(int type, @Nullable String txtMsgSecretKey, @Nullable String targetId, @Nullable Conversation.ConversationType conversationType) {
        this.type = type;
        // secret groups show the user's name and account as a watermark
        WaterMarkView waterMarkView = getView().findViewById(R.id.rc_watermark);
        if (type == TYPE_SECRET_HOME) {
            this.txtMsgSecretKey = txtMsgSecretKey;
            this.mTargetId = targetId;
            this.mConversationType = conversationType;
            String userName=SharedPreferenceUtils.getSaveUserName();
            // Every "+86" in the saved account is removed before it is drawn after the user name.
            String phone=SharedPreferenceUtils.getSavedLoginUserAcount().replace("+86","");
            waterMarkView.setText(userName+" "+phone);
            // GROUP_TYPE is static, so this setting is shared across the process rather than tied
            // to this fragment.
            MyGroupNotificationMessageItemProvider.GROUP_TYPE=1;
        } else {
            waterMarkView.setText("");
            MyGroupNotificationMessageItemProvider.GROUP_TYPE=0;
        }
    }

    @Override
    public void onReadReceiptStateClick(Message message) {
        // After the default handling, opens the read-receipt screen for this message's uid and
        // target.
        super.onReadReceiptStateClick(message);
        ReadReceiptActivtiy.startActivity(getActivity(), message.getUId(), message.getTargetId());
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        if (type == TYPE_SECRET_HOME) {
            CipherTextMessage textMessage;
            // Empty or whitespace-only text is logged and dropped, and an encryption failure also
            // returns without sending.
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
                try {
                    text = AesUtil.encrypt2(text, txtMsgSecretKey);
                } catch (Exception e) {
                    e.printStackTrace();
                    RLog.e("ConversationFragment", "text content could not be encrypted");
                    return;
                }
                textMessage = CipherTextMessage.obtain(text);
            } else {
                RLog.e("ConversationFragment", "text content must not be null");
                return;
            }

            // Mention info from RongMentionManager is attached to the encrypted message when
            // present.
            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            if (mentionedInfo != null) {
                textMessage.setMentionedInfo(mentionedInfo);
            }
            try {
                // Tags the message with the extra JSON {"type":"secret_group"}; if building it
                // fails, the message is still sent without the tag.
                textMessage.setExtra(new JSONObject().put("type","secret_group").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final Message message = Message.obtain(mTargetId, mConversationType, textMessage);
            // The same localized string is passed for both push texts in place of the message
            // text. No send callback is given, so send results are not reported here.
            RongIM.getInstance().sendMessage(message, Utils.getString(R.string.receive_secret_msg), Utils.getString(R.string.receive_secret_msg), (IRongCallback.ISendMessageCallback) null);
        } else {
            super.onSendToggleClick(v, text);
        }
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return super.onResolveAdapter(context);
    }
}
