/*
 * Robolectric tests of one message group's screen. Each test signs in through
 * InfoTabSupport.openTab, waits for the group's row on the main tab, taps it and follows into
 * InformationCenterActivity. The first test checks the shown titles and the group's app row. It
 * then polls the server until it reports zero unread for group SYS, opens the app's web page, and
 * expects the main row's unread count to read "0". The second test loads older pages through
 * onRefresh until a toast says there are no more, then opens the last row's detail, whose button
 * starts LoginVerifyActivity.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.fragment.InfoTabSupport.openTab;
import static com.zennomex.hrms.fragment.InfoTabSupport.server;
import static com.zennomex.hrms.fragment.InfoTabSupport.tapRow;
import static com.zennomex.hrms.fragment.InfoTabSupport.waitForRow;
import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.nextStarted;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.InformationDetailBean;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.fragment.InfoTabSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InformationCenterTest {

    /** The app's statics outlive this test; the next test starts from a fresh install. */
    @After
    public void leaveAFreshInstall() {
        InfoTabSupport.settle();
        InfoTabSupport.freshInstall();
    }

    /**
     * Items with a null message line id contribute their creation date instead of a title, so the
     * returned list can mix dates and titles in adapter order.
     */
    private static List<String> shownTitles(InformationCenterActivity center) {
        ListView list = center.findViewById(R.id.id_information_center_listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            InformationDetailBean bean = (InformationDetailBean) list.getAdapter().getItem(i);
            out.add(bean.getMessageLineId() == null ? bean.getCreationDate() : bean.getPushListTitle());
        }
        return out;
    }

    /**
     * Queries the server directly and returns the unreadCount of the first row whose
     * messageGroupCode equals code, or -1 when no row matches; -1 never equals 0, so a wait on
     * this keeps polling.
     */
    private static int groupUnread(String code) throws Exception {
        JSONArray rows = new JSONObject(server("GET", "i/api/userMessage/queryMessageListAndUnreadMessage", null))
                .getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) {
            if (code.equals(rows.getJSONObject(i).getString("messageGroupCode"))) {
                return rows.getJSONObject(i).getInt("unreadCount");
            }
        }
        return -1;
    }

    @Test
    public void openingAGroupShowsItsNewMessagesMarksThemReadAndOffersItsApp() throws Exception {
        final MainActivity main = openTab("zhangsan", "Zs123456");
        // A null check accepts the row as soon as it appears, whatever its unread count.
        waitForRow(main, "系统通知", null);
        tapRow(main, "系统通知");
        final InformationCenterActivity center = follow(InformationCenterActivity.class);

        assertEquals("系统通知", ((TextView) center.findViewById(R.id.txt_title)).getText().toString());
        List<String> shown = shownTitles(center);
        // containsAll is used rather than equality because the list can also hold creation dates;
        // the failure message shows the whole list.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("系统升级通知", "新员工入职欢迎")));
        // The app row is polled instead of asserted at once, since it becomes visible only after
        // the titles are shown.
        waitUntil("the app row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return center.findViewById(R.id.rlt_application).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("公告", ((TextView) center.findViewById(R.id.txt_application_title)).getText().toString());
        waitUntil("read on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return groupUnread("SYS") == 0;
            }
        });

        center.findViewById(R.id.rlt_application).performClick();
        Intent page = InfoTabSupport.started(BaseOpenNetViewActivity.class);
        assertNotNull(page);
        // Only the path's end is compared, so the check does not depend on the server address in
        // front of it.
        assertTrue(page.getStringExtra("target_url").endsWith("files/apps/m101/index.html"));

        center.finish();
        InfoTabSupport.backToMain(main);
        // The row check passes once the group's unread count, held as a string, is exactly "0".
        waitForRow(main, "系统通知", new InfoTabSupport.RowCheck() {
            @Override
            public boolean holds(MessageBean row) {
                return "0".equals(row.getUnReadNum());
            }
        });
    }

    @Test
    public void pullingDownPagesOlderMessagesAndAPlainMessageOpensItsDetail() {
        final MainActivity main = openTab("zhaoliu", "Zl123456");
        waitForRow(main, "行政通知", null);
        tapRow(main, "行政通知");
        final InformationCenterActivity center = follow(InformationCenterActivity.class);
        assertEquals(java.util.Arrays.asList("消防演练通知", "办公用品申领", "停车位登记", "请更新您的手机号"),
                shownTitles(center));

        // onRefresh is called directly in place of a pull gesture; older messages are inserted in
        // front, so 7 rows means 3 were added to the first 4 and the oldest is at index 0.
        center.onRefresh();
        waitUntil("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownTitles(center).size() == 7;
            }
        });
        assertEquals("会议室 A-301 维修", shownTitles(center).get(0));
        // A second refresh finds nothing older: the toast must say so and the row count must stay
        // at 7.
        center.onRefresh();
        waitUntil("no more", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "无更多记录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(7, shownTitles(center).size());

        ListView list = center.findViewById(R.id.id_information_center_listview);
        // Position 6 is the last row; "请更新您的手机号" was index 3 on the first page and moved to 6
        // after three older rows were put in front of it.
        list.getOnItemClickListener().onItemClick(list, null, 6, 6);
        InformationCenterDetailActivity detail = follow(InformationCenterDetailActivity.class);
        List<String> texts = visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("请更新您的手机号"));
        assertTrue(texts.toString(), texts.contains("立即修改"));
        detail.findViewById(R.id.btn_next).performClick();
        assertEquals(LoginVerifyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
