/*
 * Tests channel subscriptions reached from the message list and the contacts tab: channel settings
 * (mute and pin), history search, subscribing and unsubscribing. Screens are reached with helpers
 * from ChannelThreadTest and InfoTabSupport. Each change is confirmed against the server's own
 * record, which record reads from the queryAllMobileChannel listing and waitForRecord polls. After
 * each test the app is settled and reset to a fresh install.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.activity.ChannelThreadTest.tapAndFollow;
import static com.zennomex.hrms.activity.ChannelThreadTest.waitForText;
import static com.zennomex.hrms.fragment.InfoTabSupport.backToMain;
import static com.zennomex.hrms.fragment.InfoTabSupport.findText;
import static com.zennomex.hrms.fragment.InfoTabSupport.indexOf;
import static com.zennomex.hrms.fragment.InfoTabSupport.openTab;
import static com.zennomex.hrms.fragment.InfoTabSupport.server;
import static com.zennomex.hrms.fragment.InfoTabSupport.started;
import static com.zennomex.hrms.fragment.InfoTabSupport.waitForRow;
import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.returnResult;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenChannelOnlinelActivity;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.fragment.InfoTabSupport;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /** The app's statics outlive this test; the next test starts from a fresh install. */
    @After
    public void leaveAFreshInstall() {
        InfoTabSupport.settle();
        InfoTabSupport.freshInstall();
    }

    /** The signed-in user's record of one channel, as the server keeps it. */
    private static JSONObject record(String channelId) throws Exception {
        // Walks every organisation in rows and every entry of its channelPinyinList, returning the
        // first entry whose channelId matches. A channel found nowhere fails the test with
        // AssertionError instead of returning null.
        JSONArray orgs = new JSONObject(server("GET", "i/api/mobileChannel/queryAllMobileChannel", null)).getJSONArray("rows");
        for (int i = 0; i < orgs.length(); i++) {
            JSONArray list = orgs.getJSONObject(i).getJSONArray("channelPinyinList");
            for (int j = 0; j < list.length(); j++) {
                if (channelId.equals(list.getJSONObject(j).getString("channelId"))) {
                    return list.getJSONObject(j);
                }
            }
        }
        throw new AssertionError(channelId + " not listed");
    }

    private static void waitForRecord(final String channelId, final String key, final String value) {
        // Each poll fetches the whole listing again, so the check always sees the server's latest
        // value for the key.
        waitUntil(channelId + " " + key + "=" + value, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return value.equals(record(channelId).getString(key));
            }
        });
    }

    private static SubscriptionInfoActivity openSettings(ChannelMessageDetailActivity thread) {
        // img_setup is the settings icon on the channel thread. The settings screen it starts is
        // followed and returned.
        thread.findViewById(R.id.img_setup).performClick();
        return follow(SubscriptionInfoActivity.class);
    }

    /** The row of a channel list that shows this name (the swipe row holding its buttons). */
    private static View channelRow(android.app.Activity activity, String name) {
        // Walks up the parents from the text view until one contains btn_delete. The first such
        // ancestor is the swipe row for that name.
        View view = findText(activity, name);
        while (view.findViewById(R.id.btn_delete) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void channelSettingsMuteAndPinTheChannelOnTheMessageList() throws Exception {
        MainActivity main = openTab("zhaoliu", "Zl123456");
        ChannelMessageDetailActivity thread = tapAndFollow(main, "公司新闻");
        SubscriptionInfoActivity settings = openSettings(thread);
        assertTrue(visibleTexts(settings.getWindow().getDecorView()).contains("星河科技有限公司"));
        // every member must keep this channel: no unsubscribe is offered
        assertEquals(View.GONE, settings.findViewById(R.id.ll_subscript_ctl).getVisibility());

        // my_switch_view is the mute switch. Its change goes to the server, so the test waits for
        // notDisturb=Y on ch01. The pin switch sv_top is read back from SharedPreferenceUtils at
        // once.
        settings.findViewById(R.id.my_switch_view).performClick();
        waitForRecord("ch01", "notDisturb", "Y");
        settings.findViewById(R.id.sv_top).performClick();
        assertTrue(SharedPreferenceUtils.isMessageTop("ch01"));

        // Settings is closed and its result handed back to the thread before the thread finishes
        // and the main screen is shown again.
        settings.finish();
        returnResult(thread, settings);
        thread.finish();
        backToMain(main);
        // The list row updates later, so the test waits until it is both pinned and muted, then
        // checks that the pinned channel sits at index 0.
        waitForRow(main, "公司新闻", new InfoTabSupport.RowCheck() {
            @Override
            public boolean holds(MessageBean row) {
                return row.isTop() && row.isNoDisturb();
            }
        });
        assertEquals(0, indexOf(main, "公司新闻"));

        // Opens settings again from the list and switches mute off, leaving the server's record at
        // notDisturb=N.
        settings = openSettings(tapAndFollow(main, "公司新闻"));
        settings.findViewById(R.id.my_switch_view).performClick();
        waitForRecord("ch01", "notDisturb", "N");
    }

    @Test
    public void historySearchFindsTheChannelsArticlesAndUnsubscribeLeavesTheChannel() throws Exception {
        MainActivity main = openTab("zhaoliu", "Zl123456");
        ChannelMessageDetailActivity thread = tapAndFollow(main, "技术分享");
        SubscriptionInfoActivity settings = openSettings(thread);
        settings.findViewById(R.id.rl_history).performClick();
        ChannelHistoryListActivity history = follow(ChannelHistoryListActivity.class);
        waitForText(history, "Android 性能优化实践");

        EditText search = history.findViewById(R.id.id_search_editSearch);
        // A term that matches no article removes the article from view, and the partial term "性能"
        // brings it back.
        search.setText("春季运动会");
        waitUntil("no hit", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !visibleTexts(history.getWindow().getDecorView()).contains("Android 性能优化实践");
            }
        });
        search.setText("性能");
        waitForText(history, "Android 性能优化实践");
        // Opening a history row starts the online channel page.
        InfoTabSupport.tapListRow(history, "Android 性能优化实践");
        assertNotNull(started(BaseOpenChannelOnlinelActivity.class));
        history.finish();

        // ll_unbook unsubscribes: the server's isAttach for ch02 turns N, and the settings screen
        // then finishes itself.
        settings.findViewById(R.id.ll_unbook).performClick();
        waitForRecord("ch02", "isAttach", "N");
        final SubscriptionInfoActivity closing = settings;
        waitUntil("the settings close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return closing.isFinishing();
            }
        });
    }

    @Test
    public void enterpriseChannelsSubscribeAChannelAndUnsubscribeItFromMyList() throws Exception {
        MainActivity main = openTab("zhaoliu", "Zl123456");
        main.findViewById(R.id.id_contactbtn).performClick();
        waitForText(main, "企业频道");
        InfoTabSupport.tapListRow(main, "企业频道");
        final EnterpriseSubscriptionActivity channels = follow(EnterpriseSubscriptionActivity.class);

        waitForText(channels, "公司新闻");
        // In the list shown first, a channel every member must keep has its delete button hidden.
        assertEquals(View.GONE, channelRow(channels, "公司新闻").findViewById(R.id.btn_delete).getVisibility());
        // Switching to the subscribable list, opening a channel and tapping ll_book subscribes it
        // and opens its thread. The server then marks ch03 as attached.
        channels.findViewById(R.id.txt_can_be_subscription).performClick();
        waitForText(channels, "员工活动");
        findText(channels, "员工活动").performClick();
        SubscriptionInfoActivity info = follow(SubscriptionInfoActivity.class);
        info.findViewById(R.id.ll_book).performClick();
        follow(ChannelMessageDetailActivity.class);
        waitForRecord("ch03", "isAttach", "Y");

        channels.findViewById(R.id.txt_my_subscription).performClick();
        waitForText(channels, "员工活动");
        // Waits until none of the shown dialogs is still showing before the row's delete button is
        // tapped.
        waitUntil("the list loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
        // Deleting from my list unsubscribes ch03 on the server and then removes its row from the
        // screen.
        channelRow(channels, "员工活动").findViewById(R.id.btn_delete).performClick();
        waitForRecord("ch03", "isAttach", "N");
        waitUntil("row gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !visibleTexts(channels.getWindow().getDecorView()).contains("员工活动");
            }
        });
    }
}
