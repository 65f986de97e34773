package com.zennomex.hrms.im;

import static com.zennomex.hrms.testing.AppTestSupport.nextStarted;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zennomex.hrms.activity.ConversationActivity;

import io.rong.imlib.IMStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

/** What the chat tests share: a peer's message through the IM stand-in, the conversation screen. */
public final class ChatTestSupport {

    private ChatTestSupport() {
    }

    /** A peer's message reaching the user through the IM stand-in's cloud. */
    public static Message deliver(String toUserId, Conversation.ConversationType type, String targetId,
                                  String fromUserId, MessageContent content) {
        String objectName = content.getClass().getAnnotation(io.rong.imlib.MessageTag.class).value();
        return IMStore.get().deliver(toUserId, type, targetId, fromUserId, objectName, content.encode());
    }

    /** Waits for the app to open a conversation (rong://…/conversation/…) and brings its screen up. */
    public static ConversationActivity followConversation() {
        final Intent[] found = new Intent[1];
        waitUntil("a conversation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = nextStarted()) != null) {
                    if (intent.getData() != null && "rong".equals(intent.getData().getScheme())) {
                        found[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        return open(found[0]);
    }

    /**
     * Brings up the conversation screen for the intent. The screen swaps the extension module once
     * and starts itself again; the second one is returned.
     */
    public static ConversationActivity open(Intent intent) {
        ActivityController<ConversationActivity> c = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        if (c.get().isFinishing()) {
            c.pause().stop().destroy();
            Intent again = nextStarted();
            c = Robolectric.buildActivity(ConversationActivity.class, again).setup();
        }
        return c.get();
    }

    /** Types the text into the input bar and taps send. */
    public static void send(ConversationActivity chat, String text) {
        ((EditText) chat.findViewById(io.rong.imkit.R.id.rc_edit_text)).setText(text);
        chat.findViewById(io.rong.imkit.R.id.rc_send_toggle).performClick();
    }

    /** The row views the message list shows now. */
    public static ListView messageList(ConversationActivity chat) {
        ListView list = (ListView) chat.findViewById(io.rong.imkit.R.id.rc_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The content view (the provider's bubble) of a message row. */
    public static View bubble(ConversationActivity chat, int position) {
        ListView list = messageList(chat);
        View row = list.getAdapter().getView(position, null, list);
        return ((ViewGroup) row.findViewById(io.rong.imkit.R.id.rc_content)).getChildAt(0);
    }

    /** Taps the option with this label in the options popup now showing. */
    public static void chooseOption(String label) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView options = (ListView) dialog.findViewById(io.rong.imkit.R.id.rc_list_dialog_popup_options);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(options.getAdapter().getItem(i)))) {
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** The labels of the options popup now showing. */
    public static List<String> options() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView options = (ListView) dialog.findViewById(io.rong.imkit.R.id.rc_list_dialog_popup_options);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            out.add(String.valueOf(options.getAdapter().getItem(i)));
        }
        return out;
    }

    /** Taps the positive button of the tip dialog now showing. */
    public static void confirmTip() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(com.zennomex.hrms.R.id.tv_tip_positive).performClick();
    }

    /** Taps the row of the information list whose title is this. */
    public static void tapInformation(com.zennomex.hrms.MainActivity main, final String title) {
        final ListView list = (ListView) main.findViewById(com.zennomex.hrms.R.id.lsv_messages);
        waitUntil("the row " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(list, title) >= 0;
            }
        });
        int i = rowOf(list, title);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static int rowOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.zennomex.hrms.bean.MessageBean
                    && title.equals(((com.zennomex.hrms.bean.MessageBean) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    public static List<Message> stored(Conversation.ConversationType type, String targetId) {
        return IMStore.get().getMessages(type, targetId);
    }
}
