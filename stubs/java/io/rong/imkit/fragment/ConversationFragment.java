package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IMStore;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * Stand-in for the RongCloud IM kit's conversation screen. It reads its conversation from the
 * host activity's URI (rong://<package>/conversation/<type>?targetId=), shows that conversation's
 * stored messages (kept current as messages are sent, received, deleted or recalled) and the
 * input bar. While it is on screen the conversation's unread and mention counts stay clear.
 */
public class ConversationFragment extends Fragment implements IMStore.Observer,
        MessageListAdapter.OnReadReceiptClickListener {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ListView listView;
    private MessageListAdapter adapter;
    private RongExtension extension;
    private TextView unreadHint;
    private TextView newMessageHint;
    private int shownCount;
    private int newMessageCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        listView = (ListView) view.findViewById(R.id.rc_list);
        extension = (RongExtension) view.findViewById(R.id.rc_extension);
        unreadHint = (TextView) view.findViewById(R.id.rc_unread_message_count);
        newMessageHint = (TextView) view.findViewById(R.id.rc_new_message_count);
        adapter = onResolveAdapter(getActivity());
        adapter.setOnReadReceiptClickListener(this);
        listView.setAdapter(adapter);

        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null && uri.getLastPathSegment() != null) {
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                if (type.getName().equals(uri.getLastPathSegment())) {
                    conversationType = type;
                }
            }
            targetId = uri.getQueryParameter("targetId");
        }
        if (conversationType == null || TextUtils.isEmpty(targetId)) {
            return view;
        }
        extension.setConversation(this, conversationType, targetId);

        final int unread = IMStore.get().getUnreadCount(conversationType, targetId);
        // All of the conversation's stored messages load at once, with no paging, unlike the kit's
        // fragment, which loads history in pages and fetches older ones as the list is scrolled to
        // the top.
        List<Message> messages = IMStore.get().getMessages(conversationType, targetId);
        adapter.setMessages(messages);
        shownCount = messages.size();
        long indexTime = intent.getLongExtra(RongIM.EXTRA_INDEX_MESSAGE_TIME, 0);
        int position = messages.size() - 1;
        for (int i = 0; indexTime > 0 && i < messages.size(); i++) {
            if (messages.get(i).getSentTime() == indexTime) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            listView.setSelection(position);
        }
        if (unread > 0 && RongIM.getInstance().isUnreadMessageIconEnabled()) {
            unreadHint.setText(unread + "条未读消息");
            unreadHint.setVisibility(View.VISIBLE);
            unreadHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.setSelection(Math.max(adapter.getCount() - unread, 0));
                    unreadHint.setVisibility(View.GONE);
                }
            });
        }
        newMessageHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(adapter.getCount() - 1);
                newMessageCount = 0;
                newMessageHint.setVisibility(View.GONE);
            }
        });
        IMStore.get().addObserver(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversationType != null) {
            IMStore.get().openConversation(conversationType, targetId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (conversationType != null) {
            IMStore.get().closeConversation(conversationType, targetId);
        }
    }

    @Override
    public void onDestroyView() {
        IMStore.get().removeObserver(this);
        extension.onDestroy();
        super.onDestroyView();
    }

    /** Reloads the list; messages arriving out of view raise the "new messages" hint when enabled. */
    @Override
    public void onChanged() {
        if (adapter == null || conversationType == null) {
            return;
        }
        boolean atBottom = listView.getLastVisiblePosition() >= adapter.getCount() - 1;
        List<Message> messages = IMStore.get().getMessages(conversationType, targetId);
        int added = messages.size() - shownCount;
        shownCount = messages.size();
        adapter.setMessages(messages);
        if (added <= 0) {
            return;
        }
        Message last = messages.get(messages.size() - 1);
        if (atBottom || last.getMessageDirection() == Message.MessageDirection.SEND) {
            listView.setSelection(messages.size() - 1);
        } else if (RongIM.getInstance().isNewComingMessageIconEnabled()) {
            newMessageCount += added;
            newMessageHint.setText(newMessageCount + "条新消息");
            newMessageHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (extension == null || !extension.onActivityPluginResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The send button: sends the text as a text message, with whom it mentions. */
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()) || conversationType == null) {
            return;
        }
        TextMessage textMessage = TextMessage.obtain(text);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            textMessage.setMentionedInfo(mentionedInfo);
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, textMessage), null, null,
                (IRongCallback.ISendMessageCallback) null);
    }

    /** The read-state label under a sent group message was tapped. */
    public void onReadReceiptStateClick(Message message) {
    }

    /** The adapter the message list uses. */
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }
}
