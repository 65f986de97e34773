/*
 * Checks that a group chat and its sender are named from the server. A group text from user u1007
 * is delivered into group g002, and the chat is opened from the message list. The newest row must
 * show the sender's name 陈九. Both that user and the group must then be found in the app's contact
 * database.
 */
package com.zennomex.message;

import static com.zennomex.hrms.im.ChatTestSupport.deliver;
import static com.zennomex.hrms.im.ChatTestSupport.followConversation;
import static com.zennomex.hrms.im.ChatTestSupport.messageList;
import static com.zennomex.hrms.im.ChatTestSupport.tapInformation;
import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.activity.ConversationActivity;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.im.ChatTestSupport;
import com.zennomex.hrms.im.model.ConversationInfo;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Names and portraits of chats and senders: asked of the server through IM's providers, kept in im_db. */
@RunWith(RobolectricTestRunner.class)
public class IMNamesTest {

    @org.junit.Before
    @org.junit.After
    public void freshInstall() {
        // Runs before and after each test, so neither a signed-in account nor cached names reach
        // another test.
        ChatTestSupport.freshInstall();
    }

    @Test
    public void theGroupAndTheSenderAreNamedFromTheServerAndCached() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        deliver("u1001", Conversation.ConversationType.GROUP, "g002", "u1007", TextMessage.obtain("报价单已更新"));
        tapInformation(main, "采购协同群");
        final ConversationActivity chat = followConversation();

        // The name arrives only after the server has answered, so the test polls rather than
        // reading the row at once.
        waitUntil("the sender's name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = messageList(chat);
                // getCount() - 1 is the newest row, which is the delivered message; the row is
                // built fresh with no view to reuse.
                TextView title = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                        .findViewById(io.rong.imkit.R.id.rc_title);
                return "陈九".equals(title.getText().toString());
            }
        });
        // Read after the name is on screen, so the lookup finds what that request stored rather
        // than racing it.
        ConversationInfo sender = ContactDataBaseUtils.getUserInfoById("u1007");
        assertEquals("陈九", sender.getTargetName());
        // Only the end of the URL is compared, because its start is the stub server's address.
        assertTrue(sender.getTargetUrl().endsWith("files/img/avatar-u1007.png"));
        assertEquals("采购协同群", ContactDataBaseUtils.getUserInfoByIdFromIM("g002").getTargetName());
    }
}
