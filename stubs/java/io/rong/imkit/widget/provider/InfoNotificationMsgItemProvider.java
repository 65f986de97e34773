/*
 * Puts the notice's text as is into a grey TextView built in code; a null message gives a null
 * summary.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.InformationNotificationMessage;

/**
 * Stand-in for the RongCloud IM kit's notice row: a centred grey line (also recall notices).
 */
@ProviderTag(messageContent = InformationNotificationMessage.class, showPortrait = false,
        centerInHorizontal = true, showReadState = false)
public class InfoNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<InformationNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView view = new TextView(context);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setTextSize(12);
        view.setTextColor(0xFF888888);
        view.setBackgroundColor(0xFFE2E2E2);
        return view;
    }

    @Override
    public void bindView(View view, int position, InformationNotificationMessage content, UIMessage message) {
        ((TextView) view).setText(content.getMessage());
    }

    @Override
    public Spannable getContentSummary(InformationNotificationMessage data) {
        return data.getMessage() == null ? null : new SpannableString(data.getMessage());
    }

    @Override
    public void onItemClick(View view, int position, InformationNotificationMessage content, UIMessage message) {
    }
}
