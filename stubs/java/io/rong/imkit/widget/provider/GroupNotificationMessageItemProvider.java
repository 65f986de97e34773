package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.GroupNotificationMessage;

/**
 * Stand-in for the RongCloud IM kit's group notice row: the notice's text, centred.
 */
@ProviderTag(messageContent = GroupNotificationMessage.class, showPortrait = false,
        centerInHorizontal = true, showReadState = false)
public class GroupNotificationMessageItemProvider extends IContainerItemProvider.MessageProvider<GroupNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return InfoNotificationMsgItemProvider.noticeView(context);
    }

    @Override
    public void bindView(View view, int position, GroupNotificationMessage content, UIMessage message) {
        ((TextView) view).setText(content.getMessage());
    }

    @Override
    public Spannable getContentSummary(GroupNotificationMessage data) {
        return data.getMessage() == null ? null : new SpannableString(data.getMessage());
    }

    @Override
    public void onItemClick(View view, int position, GroupNotificationMessage content, UIMessage message) {
    }
}
