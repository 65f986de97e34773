package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM kit's message list adapter: one row per message, its content
 * drawn by the provider registered for the content's class, with the sender's portrait on the
 * left (received) or right (sent) unless the provider's @ProviderTag says otherwise. Taps go to
 * the app's ConversationBehaviorListener first, then to the provider.
 */
public class MessageListAdapter extends BaseAdapter {

    /** Told when the read-state label under a sent group message is tapped. */
    public interface OnReadReceiptClickListener {
        void onReadReceiptStateClick(Message message);
    }

    private static class Holder {
        IContainerItemProvider.MessageProvider provider;
        View contentView;
        TextView title;
        View leftPortrait;
        View rightPortrait;
        FrameLayout content;
        TextView readReceipt;
    }

    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();
    private OnReadReceiptClickListener readReceiptClickListener;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<Message> list) {
        messages.clear();
        for (Message m : list) {
            messages.add(UIMessage.obtain(m));
        }
        notifyDataSetChanged();
    }

    public void setOnReadReceiptClickListener(OnReadReceiptClickListener listener) {
        readReceiptClickListener = listener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    /** The row's position: after a deletion the list may still ask for a row it had selected. */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UIMessage ui = messages.get(position);
        final Message message = ui.getMessage();
        final IContainerItemProvider.MessageProvider provider =
                RongIM.getInstance().getMessageTemplate(message.getContent().getClass());
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);

        View row = convertView;
        Holder holder = row == null ? null : (Holder) row.getTag();
        if (holder == null || holder.provider != provider) {
            row = LayoutInflater.from(context).inflate(R.layout.rc_item_message, parent, false);
            holder = new Holder();
            holder.provider = provider;
            holder.title = (TextView) row.findViewById(R.id.rc_title);
            holder.leftPortrait = row.findViewById(R.id.rc_left_portrait);
            holder.rightPortrait = row.findViewById(R.id.rc_right_portrait);
            holder.content = (FrameLayout) row.findViewById(R.id.rc_content);
            holder.readReceipt = (TextView) row.findViewById(R.id.rc_read_receipt);
            holder.contentView = provider.newView(context, holder.content);
            holder.content.addView(holder.contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(holder);
        }

        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        boolean center = tag != null && tag.centerInHorizontal();
        boolean portrait = !center && (tag == null || tag.showPortrait());
        Conversation.ConversationType type = message.getConversationType();

        final UserInfo sender = senderInfo(message.getSenderUserId());
        holder.leftPortrait.setVisibility(portrait && !sent ? View.VISIBLE : View.GONE);
        holder.rightPortrait.setVisibility(portrait && sent ? View.VISIBLE : View.GONE);
        View.OnClickListener portraitClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                if (l != null) {
                    l.onUserPortraitClick(context, message.getConversationType(), sender);
                }
            }
        };
        View.OnLongClickListener portraitLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                return l != null && l.onUserPortraitLongClick(context, message.getConversationType(), sender);
            }
        };
        holder.leftPortrait.setOnClickListener(portraitClick);
        holder.rightPortrait.setOnClickListener(portraitClick);
        holder.leftPortrait.setOnLongClickListener(portraitLongClick);
        holder.rightPortrait.setOnLongClickListener(portraitLongClick);

        boolean showName = portrait && !sent
                && (type == Conversation.ConversationType.GROUP || type == Conversation.ConversationType.DISCUSSION);
        holder.title.setVisibility(showName ? View.VISIBLE : View.GONE);
        holder.title.setText(sender.getName());

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.content.getLayoutParams();
        params.gravity = center ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.RIGHT : Gravity.LEFT;
        holder.content.setLayoutParams(params);

        boolean readState = sent && type == Conversation.ConversationType.GROUP && tag != null && tag.showReadState();
        holder.readReceipt.setVisibility(readState ? View.VISIBLE : View.GONE);
        holder.readReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readReceiptClickListener != null) {
                    readReceiptClickListener.onReadReceiptStateClick(message);
                }
            }
        });

        provider.bindView(holder.contentView, position, message.getContent(), ui);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                if (l == null || !l.onMessageClick(context, v, message)) {
                    provider.onItemClick(v, position, message.getContent(), ui);
                }
            }
        });
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                if (l == null || !l.onMessageLongClick(context, v, message)) {
                    provider.onItemLongClick(v, position, message.getContent(), ui);
                }
                return true;
            }
        });
        return row;
    }

    /** The sender's info from the cache or the app's provider; the bare id until it is known. */
    private static UserInfo senderInfo(String userId) {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(userId);
        return info != null ? info : new UserInfo(userId, userId, null);
    }
}
