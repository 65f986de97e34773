/*
 * Checks what the information tab lists and how it reacts: merging notices, channels and IM
 * conversations into one list, reloading on the updateMessage broadcast, pinning, deleting, and
 * writing schedules to the phone calendar. Tests may first put messages into the local IM store,
 * then sign in through openTab and wait on rows by title, because the list fills from several
 * loads. Results are read from the list, the tab badge, the saved pin list and, through the
 * server's API, the read state the app stored there.
 */
package com.zennomex.hrms.fragment;

import static com.zennomex.hrms.fragment.InfoTabSupport.badge;
import static com.zennomex.hrms.fragment.InfoTabSupport.deliver;
import static com.zennomex.hrms.fragment.InfoTabSupport.indexOf;
import static com.zennomex.hrms.fragment.InfoTabSupport.longPressAndPick;
import static com.zennomex.hrms.fragment.InfoTabSupport.openTab;
import static com.zennomex.hrms.fragment.InfoTabSupport.row;
import static com.zennomex.hrms.fragment.InfoTabSupport.rows;
import static com.zennomex.hrms.fragment.InfoTabSupport.server;
import static com.zennomex.hrms.fragment.InfoTabSupport.titles;
import static com.zennomex.hrms.fragment.InfoTabSupport.waitForRow;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import io.rong.imlib.IMStore;
import io.rong.imlib.model.Conversation.ConversationType;

@RunWith(RobolectricTestRunner.class)
public class InformationTabTest {

    /** The app's statics outlive this test; the next test starts from a fresh install. */
    @After
    public void leaveAFreshInstall() {
        InfoTabSupport.settle();
        InfoTabSupport.freshInstall();
    }

    /** The tab's badge counts the rows' unread messages and the secret rooms'. */
    private static boolean badgeCountsAll(MainActivity main) {
        // A visible badge with no text counts as zero. For example, rows with 2 and 3 unread and a
        // secret-room badge of 1 need the tab badge to read 6.
        return Integer.parseInt(badge(main).isEmpty() ? "0" : badge(main))
                == unreadSum(main) + Integer.parseInt(InfoTabSupport.secretBadge(main));
    }

    /**
     * Each row's unread count must be a decimal string; anything else makes parseInt throw and
     * fails the test.
     */
    private static int unreadSum(MainActivity main) {
        int sum = 0;
        for (MessageBean b : rows(main)) {
            sum += Integer.parseInt(b.getUnReadNum());
        }
        return sum;
    }

    /**
     * Compares neighbours only. Within a run of the same pin state, time must not rise; where the
     * state changes, the earlier row must be pinned, so pinned rows form one block at the top. A
     * pinned row at 900 followed by an unpinned row at 950 passes, while unpinned followed by
     * pinned fails.
     */
    private static void assertNewestFirst(List<MessageBean> list) {
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i - 1).isTop() == list.get(i).isTop()) {
                assertTrue(list.get(i - 1).getTitle() + " before " + list.get(i).getTitle(),
                        list.get(i - 1).getTime() >= list.get(i).getTime());
            } else {
                assertTrue("pinned first", list.get(i - 1).isTop());
            }
        }
    }

    @Test
    public void listMergesInfoGroupsChannelsAndConversationsWithTheirNames() {
        // Delivered before sign-in, so these messages are already stored when the tab builds its
        // first list.
        deliver("u1001", ConversationType.PRIVATE, "u1002", "u1002", "下午三点评审");
        deliver("u1001", ConversationType.GROUP, "g001", "u1003", "周会改到周四");
        // A non-text message type whose JSON content is expected to become the row's subtitle
        // unchanged, percent sign included.
        io.rong.imlib.IMStore.get().deliver("u1001", ConversationType.PRIVATE, "u1004", "u1004", "BQMM:EmojiMsg",
                "{\"content\":\"[赞]100%\"}".getBytes());
        final MainActivity main = openTab("zhangsan", "Zs123456");

        // Rows come from separate loads, so each one is waited for by title before its fields are
        // read.
        MessageBean lisi = waitForRow(main, "李四", null);
        MessageBean group = waitForRow(main, "移动组讨论群", null);
        assertEquals(MessageBean.TYPE.IM, lisi.getType());
        assertEquals("下午三点评审", lisi.getSubTitle());
        assertEquals("[赞]100%", waitForRow(main, "赵六", null).getSubTitle());
        assertEquals("Y", group.getIsInsideGroup());
        assertEquals(MessageBean.TYPE.IMFORMATION, row(main, "人事通知").getType());
        assertEquals(MessageBean.TYPE.CHANNEL, row(main, "技术分享").getType());
        assertTrue(titles(main).containsAll(java.util.Arrays.asList("系统通知", "财务通知", "公司新闻", "远帆快讯")));
        // ch03 is not subscribed by default
        assertFalse(titles(main).contains("员工活动"));

        assertNewestFirst(rows(main));
        // The badge can settle after the rows, so it is polled until it equals the rows' total
        // plus the secret rooms' count.
        waitUntil("the badge", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badgeCountsAll(main);
            }
        });
    }

    @Test
    public void updateMessageBroadcastReloadsTheListAndTheBadge() {
        final MainActivity main = openTab("zhangsan", "Zs123456");
        waitForRow(main, "人事通知", null);
        // Taken only after the first list has loaded, so a later rise comes from the new message
        // rather than from a late first load.
        final int before = unreadSum(main);

        deliver("u1001", ConversationType.PRIVATE, "u1004", "u1004", "报销单已提交");
        // The test relies on this broadcast, not on the delivery itself, to make the tab reload
        // the private conversations.
        main.sendBroadcast(new Intent("updateMessage").putExtra("TYPE", "private"));

        MessageBean zhaoliu = waitForRow(main, "赵六", null);
        // With newest-first order, the conversation that was just delivered to takes index 0.
        assertEquals(0, indexOf(main, "赵六"));
        assertEquals("报销单已提交", zhaoliu.getSubTitle());
        waitUntil("the badge", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badgeCountsAll(main) && unreadSum(main) > before;
            }
        });
    }

    @Test
    public void pinnedEntriesComeFirstAndUnpinningPutsThemBackByTime() throws Exception {
        deliver("u1001", ConversationType.PRIVATE, "u1006", "u1006", "交接文档");
        final MainActivity main = openTab("zhangsan", "Zs123456");
        waitForRow(main, "周八", null);
        waitForRow(main, "远帆快讯", null);

        // Option 0 pins a row, and the three rows are pinned one at a time. Pinned rows then sort
        // among themselves by time, which gives the order that the wait below expects.
        longPressAndPick(main, "远帆快讯", 0);
        longPressAndPick(main, "财务通知", 0);
        longPressAndPick(main, "周八", 0);
        waitUntil("three pinned", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return indexOf(main, "周八") == 0 && indexOf(main, "财务通知") == 1 && indexOf(main, "远帆快讯") == 2;
            }
        });
        assertNewestFirst(rows(main));
        // The preference keeps one entry per pinned row, and the entry at index 1 is checked by
        // its stored msgId.
        JSONArray top = SharedPreferenceUtils.getMessagesTop();
        assertEquals(3, top.length());
        assertEquals("1002&Q!&FIN", top.getJSONObject(1).getString("msgId"));

        // Option 0 on a pinned row unpins it. The row must then fall behind the rows still pinned,
        // and the saved list shrinks to two entries.
        longPressAndPick(main, "财务通知", 0);
        waitUntil("unpinned", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !row(main, "财务通知").isTop() && indexOf(main, "财务通知") > indexOf(main, "远帆快讯");
            }
        });
        assertNewestFirst(rows(main));
        assertEquals(2, SharedPreferenceUtils.getMessagesTop().length());
    }

    @Test
    public void deletingEachKindRemovesItHereAndMarksItReadOnTheServer() throws Exception {
        deliver("u1001", ConversationType.PRIVATE, "u1005", "u1005", "采购单");
        final MainActivity main = openTab("zhangsan", "Zs123456");
        waitForRow(main, "孙七", null);
        waitForRow(main, "技术分享", null);
        waitForRow(main, "财务通知", null);

        // one at a time, as a user does: a reload still under way would bring back a group that
        // was unread when it asked
        for (final String title : new String[]{"技术分享", "财务通知", "孙七"}) {
            // Option 1 deletes. A channel, a notice group and a private conversation are removed
            // in turn.
            longPressAndPick(main, title, 1);
            waitUntil(title + " gone", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !titles(main).contains(title);
                }
            });
            // Settling after each delete lets its mark-read request finish before the next
            // long-press, so the server checks below see all three.
            InfoTabSupport.settle();
        }
        assertFalse(titles(main).contains("技术分享") || titles(main).contains("财务通知") || titles(main).contains("孙七"));
        // Read state is checked on the server, not in the app: the deleted channel and the deleted
        // notice group must each report zero unread.
        assertEquals(0, unread(server("GET", "i/api/corpMessage/queryMessageListAndUnreadMessage", null), "channelId", "ch02"));
        assertEquals(0, unread(server("GET", "i/api/userMessage/queryMessageListAndUnreadMessage", null), "messageGroupCode", "FIN"));
    }

    /**
     * Returns the unread count of the first row whose key field equals value; a missing row fails
     * the test instead of counting as zero.
     */
    private static int unread(String response, String key, String value) throws Exception {
        JSONArray rows = new JSONObject(response).getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).getString(key))) {
                return rows.getJSONObject(i).getInt("unreadCount");
            }
        }
        throw new AssertionError(value + " not listed");
    }

    @Test
    public void scheduleIsWrittenToThePhoneCalendarOnceAllowedAndReportedBack() throws Exception {
        // Gives the test calendar tables that can be read as lists of rows. With one event already
        // present, the size check of one below expects the app's write to leave only its own
        // event.
        PhoneCalendar calendar = PhoneCalendar.install();
        ContentValues old = new ContentValues();
        old.put(CalendarContract.Events.TITLE, "需求评审(已取消)");
        calendar.rows("events").add(old);
        final MainActivity main = openTab("zhangsan", "Zs123456");
        // the first answer comes while the phone-state prompt of the main screen is still open,
        // so the calendar prompt is refused at once
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.contains("读写日历权限");
            }
        });
        // The main screen's pending prompt is refused so that it is out of the way before the tab
        // asks for calendar access again.
        InfoTabSupport.answerPermissions(main, false);

        // This system-type broadcast is expected to make the tab ask for calendar access again.
        // The wait below only peeks at that prompt, so answerPermissions can still take it.
        main.sendBroadcast(new Intent("updateMessage").putExtra("TYPE", ConversationType.SYSTEM.getName()));
        waitUntil("the calendar prompt", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowActivity.IntentForResult next = Shadows.shadowOf(main).peekNextStartedActivityForResult();
                return next != null;
            }
        });
        // The calendar rows are read right after the grant with no wait, so the event and its
        // reminder must be written while the grant is being handled.
        InfoTabSupport.answerPermissions(main, true);

        List<ContentValues> events = calendar.rows("events");
        assertEquals(1, events.size());
        assertEquals("项目周会", events.get(0).getAsString(CalendarContract.Events.TITLE));
        // Compared as epoch milliseconds parsed in the JVM's default time zone, so the app must
        // write the schedule's local time unchanged.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-13 10:00:00").getTime(),
                (long) events.get(0).getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(15, (int) calendar.rows("reminders").get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
        // Counted as reported once the server's schedule list for this device's IMEI comes back
        // empty.
        waitUntil("reported back", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new JSONObject(server("POST", "i/api/schedule/query?ime=" + DeviceUtil.getDeviceImei(), "{}"))
                        .getJSONArray("rows").length() == 0;
            }
        });
    }
}
