/*
 * Renders all content with no other provider as a one-line label from describe(), used for both
 * the bubble text and the list summary; onItemClick does nothing, so tapping an image, voice, file
 * or location item opens nothing.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.VoiceMessage;

/**
 * The IM stand-in kit's provider for any content no registered provider draws (images, voice,
 * files, locations, rich messages, unknown types): a bubble with a one-line description.
 */
@ProviderTag(messageContent = MessageContent.class)
public class FallbackMessageItemProvider extends IContainerItemProvider.MessageProvider<MessageContent> {

    static String describe(MessageContent content) {
        if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof VoiceMessage) {
            return "[语音] " + ((VoiceMessage) content).getDuration() + "\"";
        } else if (content instanceof FileMessage) {
            return "[文件] " + ((FileMessage) content).getName();
        } else if (content instanceof LocationMessage) {
            return "[位置] " + ((LocationMessage) content).getPoi();
        } else if (content instanceof RichContentMessage) {
            return "[图文] " + ((RichContentMessage) content).getTitle();
        }
        return "[消息]";
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView view = new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(15);
        view.setTextColor(0xFF333333);
        return view;
    }

    @Override
    public void bindView(View view, int position, MessageContent content, UIMessage message) {
        ((TextView) view).setText(describe(content));
        view.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? R.drawable.rc_ic_bubble_right_file : R.drawable.rc_ic_bubble_left_file);
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return new SpannableString(describe(data));
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }
}
