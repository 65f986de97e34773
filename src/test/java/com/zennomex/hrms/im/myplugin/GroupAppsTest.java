package com.zennomex.hrms.im.myplugin;

import static com.zennomex.hrms.im.ChatTestSupport.bubble;
import static com.zennomex.hrms.im.ChatTestSupport.deliver;
import static com.zennomex.hrms.im.ChatTestSupport.followConversation;
import static com.zennomex.hrms.im.ChatTestSupport.stored;
import static com.zennomex.hrms.im.ChatTestSupport.tapInformation;
import static com.zennomex.hrms.im.ChatTestSupport.tapPlugin;
import static com.zennomex.hrms.testing.AppTestSupport.nextStarted;
import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.activity.ConversationActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.im.ChatTestSupport;
import com.zennomex.hrms.im.mymessage.GrpActMessage;
import com.zennomex.hrms.im.mymessage.GrpNtfMessage;
import com.zennomex.hrms.im.mymessage.GrpQnrMessage;
import com.zennomex.hrms.im.mymessage.GrpVoteMessage;

import io.rong.imlib.IMStore;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The group apps: the plugins of a group chat and the cards the apps post into it. */
@RunWith(RobolectricTestRunner.class)
public class GroupAppsTest {

    /**
     * Carrying both annotations makes the same reset run before and after every test.
     */
    @Before
    @org.junit.After
    public void freshInstall() {
        ChatTestSupport.freshInstall();
    }

    @Test
    public void theAppPluginsOfAGroupOpenTheirPagesForThatGroup() {
        // The delivery happens after sign-in and before the chat is opened from the messages tab.
        ConversationActivity chat = groupChat(() -> deliver("u1001", Conversation.ConversationType.GROUP, "g001", "u1002",
                TextMessage.obtain("发个投票")));
        // Each pair holds a plugin label and the portal path segment its page should use.
        String[][] apps = {{"通知", "notice"}, {"活动", "active"}, {"投票", "vote"}, {"问卷", "questionnaire"}};
        for (String[] app : apps) {
            tapPlugin(chat, app[0]);
            String url = page();
            assertTrue(url, url.startsWith(System.getProperty("hrms.baseurl") + "oauth/authorize?"));
            assertTrue(url, url.endsWith("redirect_uri=http://127.0.0.1:" + port() + "/portal/" + app[1] + "/index.html?groupId=g001"));
        }
    }

    @Test
    public void theCardsTheAppsPostOpenTheirDetailPages() throws Exception {
        // Each card holds a message class, a server operation, its data, and an extra that carries
        // the item's id.
        final String[][] posted = {
                card(GrpVoteMessage.class, "releaseVote", new JSONObject().put("voteTitle", "团建地点").put("options", new org.json.JSONArray()),
                        new JSONObject().put("voteId", "v7")),
                card(GrpActMessage.class, "releaseActivity", new JSONObject().put("activityTitle", "篮球赛"), new JSONObject().put("activityId", "a3")),
                card(GrpNtfMessage.class, "releaseInform", new JSONObject().put("informTitle", "停电通知"), new JSONObject().put("informId", "n5")),
                card(GrpQnrMessage.class, "releaseQuestionnaire", new JSONObject().put("questionnaireTitle", "满意度"), new JSONObject().put("questionnaireId", "q2"))};
        ConversationActivity chat = groupChat(() -> {
            for (String[] card : posted) {
                // Delivers raw object names and UTF-8 bodies, as the app's server would send them,
                // so the app's own message classes have to decode them.
                IMStore.get().deliver("u1001", Conversation.ConversationType.GROUP, "g001", "u1002", card[0],
                        card[1].getBytes(StandardCharsets.UTF_8));
            }
        });
        // The four cards are the last stored messages, in delivery order. Example: with 5 stored
        // messages, first is 1 and bubbles 1 to 4 are the cards.
        int first = stored(Conversation.ConversationType.GROUP, "g001").size() - 4;
        // Expected portal path and detail id for each card, in the same order as posted.
        String[][] cards = {{"vote", "v7"}, {"active", "a3"}, {"notice", "n5"}, {"questionnaire", "q2"}};
        for (int i = 0; i < cards.length; i++) {
            bubble(chat, first + i).performClick();
            String url = page();
            // The detail URL must carry the id as detailId and end its path with the #/main/detail
            // fragment.
            assertTrue(url, url.contains("/portal/" + cards[i][0] + "/index.html?detailId=" + cards[i][1] + "#/main/detail"));
        }
    }

    /** Signs in, lets the messages reach group g001, and opens its chat from the messages tab. */
    private static ConversationActivity groupChat(Runnable delivery) {
        // Sign-in comes before delivery and the tap comes after it, so the group conversation is
        // already in the messages tab when it is opened.
        MainActivity main = signIn("zhangsan", "Zs123456");
        delivery.run();
        tapInformation(main, "移动组讨论群");
        return followConversation();
    }

    /** A card as the group app's server posts it (object name, body): its data and extra are JSON texts. */
    private static String[] card(Class<? extends MessageContent> type, String operation, JSONObject data, JSONObject extra)
            throws Exception {
        // data and extra are stored as JSON strings, not nested objects, and message is empty.
        JSONObject body = new JSONObject().put("data", data.toString()).put("extra", extra.toString())
                .put("operatorUserId", "u1002").put("message", "").put("operation", operation);
        // The object name is read from the class's MessageTag annotation, so the name always
        // matches the class that must decode the card.
        return new String[]{type.getAnnotation(MessageTag.class).value(), body.toString()};
    }

    /** The page the web container was last started with. */
    private static String page() {
        // Takes started intents in order and skips any without a component or for another
        // activity. It returns the first web container's target_url, and any intents after it stay
        // queued. A null from nextStarted means none are left.
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            if (started.getComponent() != null
                    && BaseOpenNetViewActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started.getStringExtra("target_url");
            }
        }
        throw new AssertionError("no page opened");
    }

    private static String port() {
        // Uri.getPort returns -1 when the base URL names no port.
        return String.valueOf(android.net.Uri.parse(System.getProperty("hrms.baseurl")).getPort());
    }
}
