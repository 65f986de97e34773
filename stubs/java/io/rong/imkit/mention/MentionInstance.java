package io.rong.imkit.mention;

import android.widget.EditText;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM kit's mention state of one open conversation: its input box and
 * the users mentioned in it so far.
 */
public class MentionInstance {
    public EditText inputEditText;
    public List<UserInfo> mentionedUsers = new ArrayList<>();
}
