/*
 * Follows two paths into the payment screen from a signed-in session. One path taps the wallet row
 * on the Me tab. The other taps a red packet message that was delivered into a private chat. The
 * wallet test checks the screen's title and its "unavailable" text. The packet test checks that
 * the packet id from the message JSON reaches the screen's intent.
 */
package com.zennomex.hrms.fragment;

import static com.zennomex.hrms.im.ChatTestSupport.bubble;
import static com.zennomex.hrms.im.ChatTestSupport.deliver;
import static com.zennomex.hrms.im.ChatTestSupport.followConversation;
import static com.zennomex.hrms.im.ChatTestSupport.tapInformation;
import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velnetor.rylib.rp.extend.JrmfRedPacketMessage;
import com.velnetor.rylib.rp.ui.JrmfScreenActivity;
import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ConversationActivity;
import com.zennomex.hrms.im.ChatTestSupport;

import io.rong.imlib.model.Conversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet and red packets, on the payment stand-in, which pays nothing. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Clears the app's cached preference handle before and after each test, so each sign-in
     * behaves like a fresh install.
     */
    @Before
    @org.junit.After
    public void freshInstall() {
        ChatTestSupport.freshInstall();
    }

    @Test
    public void theWalletOfTheMeTabOpensThePaymentScreen() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        main.findViewById(R.id.rlt_my_wallet).performClick();
        // follow picks up the activity the click started and brings it up, so the screen's title
        // and views can be read.
        JrmfScreenActivity wallet = follow(JrmfScreenActivity.class);
        assertEquals("钱包", wallet.getTitle().toString());
        assertTrue(visibleTexts(wallet.getWindow().getDecorView()).toString().contains("支付服务不可用"));
    }

    @Test
    public void aRedPacketInAChatShowsAndOpensWithTheIMToken() throws Exception {
        MainActivity main = signIn("zhangsan", "Zs123456");
        // The message body is the red packet's JSON; its Bribery_ID value, "rp-88", is what the
        // packet screen later receives as EXTRA_PACKET_ID.
        deliver("u1001", Conversation.ConversationType.PRIVATE, "u1005", "u1005", new JrmfRedPacketMessage(
                ("{\"content\":\"[红包]恭喜发财\",\"Bribery_ID\":\"rp-88\",\"Bribery_Name\":\"孙七的红包\","
                        + "\"Bribery_Message\":\"恭喜发财\"}").getBytes("UTF-8")));
        // The delivered message puts the chat into the message list under the sender's display
        // name, and that row is tapped to open it.
        tapInformation(main, "孙七");
        ConversationActivity chat = followConversation();
        assertTrue(visibleTexts(chat.getWindow().getDecorView()).contains("恭喜发财"));

        // The red packet is the newest message stored for this chat, so its row sits at the last
        // adapter position.
        int last = ChatTestSupport.stored(Conversation.ConversationType.PRIVATE, "u1005").size() - 1;
        bubble(chat, last).performClick();
        JrmfScreenActivity packet = follow(JrmfScreenActivity.class);
        assertEquals("红包", packet.getTitle().toString());
        assertEquals("rp-88", packet.getIntent().getStringExtra(JrmfScreenActivity.EXTRA_PACKET_ID));
    }
}
