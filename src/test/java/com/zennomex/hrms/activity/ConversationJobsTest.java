package com.zennomex.hrms.activity;

import static com.zennomex.hrms.im.ChatTestSupport.deliver;
import static com.zennomex.hrms.im.ChatTestSupport.followConversation;
import static com.zennomex.hrms.im.ChatTestSupport.send;
import static com.zennomex.hrms.im.ChatTestSupport.stored;
import static com.zennomex.hrms.im.ChatTestSupport.tapInformation;
import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** Chat jobs on the conversation screen, from where the app opens it, against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobsTest {

    @Test
    public void aPeersTextShowsInTheListAndTheChatOpenedFromItSendsTheReply() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        deliver("u1001", Conversation.ConversationType.PRIVATE, "u1002", "u1002", TextMessage.obtain("下午开会吗"));
        tapInformation(main, "李四");

        final ConversationActivity chat = followConversation();
        assertEquals("李四", ((android.widget.TextView) chat.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(visibleTexts(chat.getWindow().getDecorView()).contains("下午开会吗"));
        send(chat, "三点开");
        waitUntil("the reply on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(chat.getWindow().getDecorView()).contains("三点开");
            }
        });
        List<Message> messages = stored(Conversation.ConversationType.PRIVATE, "u1002");
        Message reply = messages.get(messages.size() - 1);
        assertEquals(Message.MessageDirection.SEND, reply.getMessageDirection());
        assertEquals("三点开", ((TextMessage) reply.getContent()).getContent());
    }
}
