/*
 * Shows encrypted chat messages as plain text bubbles and decrypts them only when the shared
 * static state marks the current screen as a secret room that has a key. newView builds a styled
 * TextView, and bindView sets its text and bubble colour for each message. The conversation-list
 * summary never reveals the content.
 */
package com.zennomex.hrms.im.mymessage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.hrms.utils.AesUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Bubble of a {@link CipherTextMessage}. Inside a secret room (type set to TYPE_SECRET_HOME and
 * the room password in txtMsgSecretKey, both set by ConversationActivity) the text is decrypted
 * with the password; anywhere else, or when it cannot be decrypted, only "[加密消息]" is shown.
 */
@ProviderTag(messageContent = CipherTextMessage.class)
public class MyCipherTextMessageItemProvider extends IContainerItemProvider.MessageProvider<CipherTextMessage> {
    private static final int TYPE_SECRET_HOME = 1;
    private static final String HIDDEN_TEXT = "[加密消息]";

    /**
     * Static, so one value is shared by every provider instance and every row until it is changed.
     */
    public static int type;
    public static String txtMsgSecretKey;

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView textView = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp multiplied by screen density: at density 3.0 the padding is 30 px and
        // the maximum width 720 px.
        int padding = (int) (10 * density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(0xFF333333);
        textView.setMaxWidth((int) (240 * density));
        return textView;
    }

    @Override
    public void bindView(View view, int position, CipherTextMessage content, UIMessage uiMessage) {
        TextView textView = (TextView) view;
        textView.setText(getText(content));
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(6 * view.getResources().getDisplayMetrics().density);
        // Outgoing messages get a light blue bubble and incoming ones a white bubble.
        bubble.setColor(uiMessage.getMessageDirection() == Message.MessageDirection.SEND ? 0xFFA0D2FF : 0xFFFFFFFF);
        textView.setBackground(bubble);
    }

    @Override
    public Spannable getContentSummary(CipherTextMessage content) {
        // Always the placeholder, whatever the room, so list previews built from this summary show
        // no plaintext.
        return new SpannableString(HIDDEN_TEXT);
    }

    @Override
    public void onItemClick(View view, int position, CipherTextMessage content, UIMessage uiMessage) {
    }

    private static String getText(CipherTextMessage content) {
        if (type != TYPE_SECRET_HOME || TextUtils.isEmpty(txtMsgSecretKey) || content.getContent() == null) {
            return HIDDEN_TEXT;
        }
        try {
            // decrypt2 throws on bad Base64, a wrong key or broken padding. Each of these ends in
            // the placeholder instead of breaking the list.
            return AesUtil.decrypt2(content.getContent(), txtMsgSecretKey);
        } catch (Exception e) {
            e.printStackTrace();
            return HIDDEN_TEXT;
        }
    }
}
