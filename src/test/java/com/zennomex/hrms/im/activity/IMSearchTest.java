/*
 * Robolectric tests of the IM search screen reached from the messages tab. Each test may deliver
 * private messages first, then signs in, opens the search and types a query. It waits until all
 * expected texts are visible before tapping a result row and checking which conversation opens.
 * The helpers run in a fixed order: openSearch, then type, then noGroups where the group section
 * must be gone, then the tap. After each test the app is settled and reinstalled.
 */
package com.zennomex.hrms.im.activity;

import static com.zennomex.hrms.fragment.InfoTabSupport.deliver;
import static com.zennomex.hrms.fragment.InfoTabSupport.openTab;
import static com.zennomex.hrms.fragment.InfoTabSupport.tapListRow;
import static com.zennomex.hrms.fragment.InfoTabSupport.waitForConversation;
import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.fragment.InfoTabSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import io.rong.imlib.model.Conversation.ConversationType;

@RunWith(RobolectricTestRunner.class)
public class IMSearchTest {

    /** The app's statics outlive this test; the next test starts from a fresh install. */
    @After
    public void leaveAFreshInstall() {
        InfoTabSupport.settle();
        InfoTabSupport.freshInstall();
    }

    /**
     * Signs in through openTab and clicks the search field on the info fragment's view. It returns
     * the IMSearchActivity that this click started, which follow picks up.
     */
    private static IMSearchActivity openSearch(String account, String password) {
        MainActivity main = openTab(account, password);
        InfoTabSupport.fragment(main).getView().findViewById(R.id.id_infor_fragment_edit).performClick();
        return follow(IMSearchActivity.class);
    }

    /**
     * A null text leaves the field as it is and only waits, which the detail screen needs because
     * it shows its results without typing. The wait ends once every text in shown is visible, in
     * any order; with no shown texts it ends at the first poll.
     */
    private static void type(final Activity search, String text, final String... shown) {
        if (text != null) {
            ((EditText) search.findViewById(R.id.edt_search)).setText(text);
        }
        waitUntil("results for " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The texts are read again from the whole window on every poll, so results that
                // arrive asynchronously are seen.
                List<String> texts = visibleTexts(search.getWindow().getDecorView());
                return texts.containsAll(java.util.Arrays.asList(shown));
            }
        });
    }

    /** Waits until the group search has answered too (no group matches: its section goes away). */
    private static void noGroups(final Activity search) {
        waitUntil("the group search", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !visibleTexts(search.getWindow().getDecorView()).contains("群组");
            }
        });
    }

    @Test
    public void chatRecordsOpenTheConversationAtTheFoundMessage() {
        // Three messages from two senders: the first query matches one message and the second
        // matches two, so both kinds of chat-record row are exercised.
        deliver("u1001", ConversationType.PRIVATE, "u1002", "u1002", "季度预算评审材料已上传");
        deliver("u1001", ConversationType.PRIVATE, "u1003", "u1003", "供应商报价单第一版");
        deliver("u1001", ConversationType.PRIVATE, "u1003", "u1003", "供应商报价单第二版");
        IMSearchActivity search = openSearch("zhangsan", "Zs123456");

        // one match: the row shows the message and opens the chat at it
        type(search, "预算评审", "聊天记录", "李四", "季度预算评审材料已上传");
        noGroups(search);
        tapListRow(search, "季度预算评审材料已上传");
        // getLongExtra falls back to 0, so the assertion fails if the chat was opened without a
        // message time to jump to.
        assertTrue(waitForConversation("private", "u1002").getLongExtra("indexMessageTime", 0) > 0);

        // more matches: the row leads to the list of them
        type(search, "报价单", "聊天记录", "王五");
        noGroups(search);
        tapListRow(search, "王五");
        SearchDetailActivity detail = follow(SearchDetailActivity.class);
        // The detail screen is not typed into; the test only waits for both matching messages to
        // be listed.
        type(detail, null, "供应商报价单第一版", "供应商报价单第二版");
        tapListRow(detail, "供应商报价单第二版");
        assertTrue(waitForConversation("private", "u1003").getLongExtra("indexMessageTime", 0) > 0);
    }

    @Test
    public void aNameFindsTheColleagueAndTheGroupsHeIsIn() {
        IMSearchActivity search = openSearch("zhangsan", "Zs123456");
        // A single query fills both the contacts section and the groups section.
        type(search, "李四", "联系人", "星河科技有限公司-研发部", "群组", "移动组讨论群");
        tapListRow(search, "星河科技有限公司-研发部");
        // The contact row opens the private chat with that user's id, and the group row below
        // opens the group chat by group id.
        waitForConversation("private", "u1002");
        tapListRow(search, "移动组讨论群");
        waitForConversation("group", "g001");
    }

    @Test
    public void aNameTypedAfterASpaceFindsTheColleague() {
        IMSearchActivity search = openSearch("zhangsan", "Zs123456");
        // The leading space must not stop the query from matching the contact.
        type(search, " 李四", "联系人", "星河科技有限公司-研发部");
    }
}
