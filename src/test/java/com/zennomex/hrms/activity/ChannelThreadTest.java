/*
 * Opens a channel thread from the info tab of a signed-in main activity. It checks what the thread
 * shows, what it stores locally and on the server, and what its menu and article entries start.
 * The helpers chain together: openChannel signs in through openTab, and tapAndFollow waits for the
 * channel row, taps it and follows the started thread activity. Server state is read back through
 * InfoTabSupport.server, which takes a method, a path and an optional body and returns text that
 * is parsed as JSON.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.fragment.InfoTabSupport.findText;
import static com.zennomex.hrms.fragment.InfoTabSupport.openTab;
import static com.zennomex.hrms.fragment.InfoTabSupport.server;
import static com.zennomex.hrms.fragment.InfoTabSupport.started;
import static com.zennomex.hrms.fragment.InfoTabSupport.tapRow;
import static com.zennomex.hrms.fragment.InfoTabSupport.waitForRow;
import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenChannelOnlinelActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.ChannelMessageDetailBean;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.fragment.InfoTabSupport;
import com.zennomex.hrms.view.DialogCollected;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChannelThreadTest {

    /** The app's statics outlive this test; the next test starts from a fresh install. */
    @After
    public void leaveAFreshInstall() {
        // Settling comes before the reset, so the reset is the last step of each test.
        InfoTabSupport.settle();
        InfoTabSupport.freshInstall();
    }

    static ChannelMessageDetailActivity openChannel(String account, String password, String channel) {
        return tapAndFollow(openTab(account, password), channel);
    }

    static ChannelMessageDetailActivity tapAndFollow(MainActivity main, String channel) {
        // The row must be present before tapRow can find it, so the wait comes first.
        waitForRow(main, channel, null);
        tapRow(main, channel);
        return follow(ChannelMessageDetailActivity.class);
    }

    static void waitForText(final Activity activity, final String text) {
        waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Collects the texts of the whole decor view on each poll, so text anywhere in the
                // window counts.
                return visibleTexts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /**
     * Position 0 is the first item in the list. The tests need it to bring into view a message
     * that is not shown after opening.
     */
    static void scrollToTop(Activity thread) {
        ((android.support.v7.widget.RecyclerView) thread.findViewById(R.id.lv_channel_message_detail)).scrollToPosition(0);
    }

    /**
     * Scans the server's rows for the matching channelId and returns its unreadCount. It returns
     * -1 when the channel is absent, and since -1 never equals 0 a poll on this value keeps
     * waiting.
     */
    private static int channelUnread(String channelId) throws Exception {
        JSONArray rows = new JSONObject(server("GET", "i/api/corpMessage/queryMessageListAndUnreadMessage", null))
                .getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) {
            if (channelId.equals(rows.getJSONObject(i).getString("channelId"))) {
                return rows.getJSONObject(i).getInt("unreadCount");
            }
        }
        return -1;
    }

    @Test
    public void threadShowsItsStoredMessagesMarksThemReadAndRunsTheMenuButtons() {
        final ChannelMessageDetailActivity thread = openChannel("zhaoliu", "Zl123456", "公司新闻");
        waitForText(thread, "新办公楼启用");
        scrollToTop(thread);
        waitForText(thread, "星河科技荣获年度创新奖");
        // Opening the thread should mark its messages read on the server. The value is polled
        // because the change need not show up at once.
        waitUntil("read on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return channelUnread("ch01") == 0;
            }
        });

        waitForText(thread, "最新动态");
        // The menu button starts a web page activity, and only the end of its target URL is
        // checked.
        findText(thread, "官网").performClick();
        Intent page = started(BaseOpenNetViewActivity.class);
        assertNotNull(page);
        assertTrue(page.getStringExtra("target_url").endsWith("files/apps/m101/index.html"));

        findText(thread, "最新动态").performClick();
        waitForText(thread, "本月动态汇总");
        // The tapped button's messages must land in the local database for this channel, not only
        // on screen.
        boolean stored = false;
        for (ChannelMessageDetailBean bean : ChannelDateBaseUtils.queryChannelDetial("ch01")) {
            // The or-assign keeps the flag true once any stored bean has the title.
            stored |= "本月动态汇总".equals(bean.getPushListTitle());
        }
        assertTrue(stored);

        // pulling down asks for messages older than the first one; there are none, so paging stops
        thread.onRefresh();
        // The refresh layout is disabled once paging stops, so its enabled state serves as the
        // signal.
        waitUntil("paging stopped", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !thread.findViewById(R.id.sl_channel_message_detail).isEnabled();
            }
        });
    }

    @Test
    public void anArticleOpensFromTheThreadAndCanBeCollected() throws Exception {
        final ChannelMessageDetailActivity thread = openChannel("zhaoliu", "Zl123456", "公司新闻");
        scrollToTop(thread);
        waitForText(thread, "星河科技荣获年度创新奖");
        // Tapping the article row starts the channel web activity with the article's URL as an
        // extra.
        findText(thread, "星河科技荣获年度创新奖").performClick();
        BaseOpenChannelOnlinelActivity article = follow(BaseOpenChannelOnlinelActivity.class);
        assertTrue(article.getIntent().getStringExtra("target_url").endsWith("files/apps/m101/index.html"));

        // The right icon opens a dialog menu. The newest dialog is taken as that menu.
        article.findViewById(R.id.iv_right).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.findViewById(R.id.lsv_items);
        // Exactly one item is expected, so index 0 below is that item.
        assertEquals(1, items.getAdapter().getCount());
        items.performItemClick(null, 0, 0);
        // Collecting is finished once a DialogCollected is the newest dialog.
        waitUntil("the collected dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof DialogCollected;
            }
        });
        // Asks the server for the first page of channel collections, 50 per page, with the body
        // given as a JSON string.
        String mine = server("POST", "i/api/selectMyCollectMsg", "{\"collectType\":\"channel\",\"page\":1,\"pageSize\":50}");
        // The response is passed as the failure message, so a failed check shows what came back.
        assertTrue(mine, mine.contains("\"dataId\":\"cm001\""));
    }
}
