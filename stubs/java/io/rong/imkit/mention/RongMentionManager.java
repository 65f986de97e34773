package io.rong.imkit.mention;

import android.text.Editable;
import android.widget.EditText;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Stand-in for the RongCloud IM kit's mention manager. Each open conversation screen pushes a
 * MentionInstance (its input box) on the stack; the top one is the screen in front. Typing "@" in
 * a group or discussion asks the app's listener; mentionMember writes the name after the "@";
 * onSendButtonClick gives the MentionedInfo for the names still in the text and starts over.
 */
public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    private Stack<MentionInstance> stack = new Stack<>();
    private IMentionedInputListener mentionedInputListener;

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        mentionedInputListener = listener;
    }

    public void createInstance(Conversation.ConversationType type, String targetId, EditText editText) {
        MentionInstance instance = new MentionInstance();
        instance.inputEditText = editText;
        stack.push(instance);
    }

    public void destroyInstance(EditText editText) {
        Iterator<MentionInstance> it = stack.iterator();
        while (it.hasNext()) {
            if (it.next().inputEditText == editText) {
                it.remove();
            }
        }
    }

    /** Called by the input box on every change; a single "@" typed in a group or discussion asks the listener. */
    public void onTextChanged(Conversation.ConversationType type, String targetId, CharSequence s, int start, int count) {
        if (count == 1 && s.charAt(start) == '@' && mentionedInputListener != null
                && (type == Conversation.ConversationType.GROUP || type == Conversation.ConversationType.DISCUSSION)) {
            mentionedInputListener.onMentionedInput(type, targetId);
        }
    }

    /** Writes the user's name and a space at the cursor of the screen in front and remembers the user. */
    public void mentionMember(UserInfo userInfo) {
        if (stack.isEmpty() || userInfo == null || userInfo.getName() == null) {
            return;
        }
        MentionInstance instance = stack.peek();
        EditText edit = instance.inputEditText;
        int cursor = Math.max(edit.getSelectionStart(), 0);
        Editable text = edit.getText();
        String insert = userInfo.getName() + " ";
        text.insert(cursor, insert);
        edit.setSelection(cursor + insert.length());
        instance.mentionedUsers.add(userInfo);
    }

    /** The mention for the text about to be sent (users whose "@name" is still in it), or null; then clears. */
    public MentionedInfo onSendButtonClick() {
        if (stack.isEmpty()) {
            return null;
        }
        MentionInstance instance = stack.peek();
        String text = instance.inputEditText.getText().toString();
        List<String> ids = new ArrayList<>();
        for (UserInfo user : instance.mentionedUsers) {
            String name = user.getName().startsWith("@") ? user.getName() : "@" + user.getName();
            if (text.contains(name) && !ids.contains(user.getUserId())) {
                ids.add(user.getUserId());
            }
        }
        instance.mentionedUsers.clear();
        return ids.isEmpty() ? null : new MentionedInfo(MentionedInfo.MentionedType.PART, ids, null);
    }
}
