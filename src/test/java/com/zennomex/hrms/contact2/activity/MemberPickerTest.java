/*
 * Drives the member picker the way a user reaches it: a web screen opened from the contacts tab
 * posts an openHmapContact message through its HandBridge interface, and the test then works
 * through the picker's screens. Each test starts in openPicker. That method names the page's
 * success and failure callbacks and returns the picker once its home list has loaded. The helpers
 * read whichever fragment currently sits in R.id.flt_content, so each lookup depends on the screen
 * shown last. The page field links openPicker to confirm, which hands the picker's result back to
 * that page and parses what its onMembers callback received.
 */
package com.zennomex.hrms.contact2.activity;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.returnResult;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.ContactsSupport.contactsTab;
import static com.zennomex.hrms.testing.ContactsSupport.pullUp;
import static com.zennomex.hrms.testing.ContactsSupport.rows;
import static com.zennomex.hrms.testing.ContactsSupport.tapChild;
import static com.zennomex.hrms.testing.ContactsSupport.tapInDialog;
import static com.zennomex.hrms.testing.ContactsSupport.tapRow;
import static com.zennomex.hrms.testing.ContactsSupport.tapText;
import static com.zennomex.hrms.testing.ContactsSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bridge.HandBridge;
import com.zennomex.hrms.contact2.fragment.Con2PreviewFragment;
import com.zennomex.hrms.contact2.fragment.Contact2ListFragment;
import com.zennomex.hrms.contact2.fragment.Contact2SearchFragment;
import com.zennomex.hrms.contact2.fragment.CustomerSupplier2Fragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The member picker a web page opens (BaseBridge openHmapContact, Contact2Activity): picking
 * departments and colleagues, its preview and its limit, and the members handed back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPickerTest {

    /** Leaves no cached preferences or databases of this test's install to the next test. */
    @After
    public void dropCaches() {
        com.zennomex.hrms.testing.ContactsSupport.freshInstall();
    }

    /**
     * The web screen that sent the picker request. openPicker sets it and confirm reads it, so
     * confirm only works after openPicker in the same test.
     */
    private BaseOpenNetViewActivity page;

    /** The contact app's page asks for members of organisation 1001. */
    private Contact2Activity openPicker(int maxNum, JSONArray defaultMembers) throws Exception {
        return openPicker("1001", maxNum, defaultMembers);
    }

    /**
     * maxNum becomes the limit the picker checks on confirm. When defaultMembers is null the key
     * is left out of the arguments entirely, so the request carries no defaults.
     */
    private Contact2Activity openPicker(String orgId, int maxNum, JSONArray defaultMembers) throws Exception {
        MainActivity main = contactsTab();
        // This contacts child opens the web screen whose bridge sends the request below.
        tapChild((ExpandableListView) main.findViewById(R.id.lsv_contact), "客户通讯录");
        page = follow(BaseOpenNetViewActivity.class);
        JSONObject args = new JSONObject().put("orgId", orgId).put("maxNum", maxNum);
        if (defaultMembers != null) {
            args.put("defaultMembers", defaultMembers);
        }
        ((HandBridge) shadowOf(page.getWebView()).getJavascriptInterface("HandBridge")).postMessage(new JSONObject()
                .put("className", "BaseBridge").put("function", "openHmapContact").put("params", args)
                .put("successCallBack", "onMembers").put("failureCallBack", "onFail").toString());
        // follow returns the activity the bridge call started, so the message above must have been
        // handled by now.
        final Contact2Activity picker = follow(Contact2Activity.class);
        // The organisation counts as loaded once the home list shows more than one row. Callers
        // tap that list right after this returns.
        waitUntil("the organisation", () -> rows(home(picker)).size() > 1);
        return picker;
    }

    /**
     * The home list, department lists, preview, search and suppliers screens each take their turn
     * in this frame. The view helpers below therefore return different widgets depending on what
     * is on top.
     */
    private static Fragment top(Contact2Activity picker) {
        return picker.getSupportFragmentManager().findFragmentById(R.id.flt_content);
    }

    private static ExpandableListView home(Contact2Activity picker) {
        // Only meaningful while the home fragment is on top. Otherwise the lookup finds no
        // ex_listView.
        return top(picker).getView().findViewById(R.id.ex_listView);
    }

    /** Opens a department from the home list and waits for its rows. */
    private static ListView department(final Contact2Activity picker, String name, final String expectedRow) {
        tapChild(home(picker), name);
        // The wait checks both the fragment type and an expected row. A list still showing the
        // previous level, or one with no rows yet, does not count as opened.
        waitUntil(name, () -> top(picker) instanceof Contact2ListFragment && shows(list(picker), expectedRow));
        return list(picker);
    }

    /** Lets the picker's fragment changes happen. */
    private static void idle() {
        // Fragment changes started by a click are committed through the main looper. Without
        // running it, top() would still return the old fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean shows(ListView list, String text) {
        // Rows are joined with "|" and searched as one string, so the text may be part of a row.
        // For example, "研发部" matches the row "研发部(3)".
        return String.join("|", rows(list)).contains(text);
    }

    private static ListView list(Contact2Activity picker) {
        // The preview fragment uses the same lsv_org_struct id, so this also finds the preview's
        // list when the preview is on top.
        return top(picker).getView().findViewById(R.id.lsv_org_struct);
    }

    private static String count(Contact2Activity picker) {
        // The label reads as a number then the unit, e.g. "3 人". Tests compare the whole text.
        return ((TextView) picker.findViewById(R.id.txt_selected_num)).getText().toString();
    }

    /** Confirms the picks and returns what the page's callback received. */
    private JSONArray confirm(Contact2Activity picker) throws Exception {
        picker.findViewById(R.id.txt_ok).performClick();
        // The picker finishing is the sign that it accepted the picks. A refused confirm leaves it
        // open, as the limit test relies on.
        waitUntil("the members", picker::isFinishing);
        // Delivers the finished picker's result to the web screen, which then calls back into its
        // page.
        returnResult(page, picker);
        // String.valueOf turns a null last URL into "null", so the wait keeps polling instead of
        // throwing before anything has loaded.
        waitUntil("the page's callback", () -> String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl()).startsWith("javascript:onMembers("));
        String js = shadowOf(page.getWebView()).getLastLoadedUrl();
        // The URL has the form javascript:onMembers('<json>'). The substring drops everything up
        // to the opening quote and the last two characters, the quote and the parenthesis, leaving
        // the JSON text.
        JSONObject answer = new JSONObject(js.substring("javascript:onMembers('".length(), js.length() - 2));
        assertTrue(answer.getBoolean("success"));
        return answer.getJSONArray("rows");
    }

    /**
     * A row with userName N and userId u1 becomes "N/u1".
     */
    private static List<String> names(JSONArray rows) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            out.add(rows.getJSONObject(i).getString("userName") + "/" + rows.getJSONObject(i).getString("userId"));
        }
        // Sorting makes the assertions independent of the order in which the picker returns
        // members.
        java.util.Collections.sort(out);
        return out;
    }

    @Test
    public void pickingADepartmentPicksItsStaffAndSubDepartmentsOnceEach() throws Exception {
        // A limit of 500 is far above any count these lists reach, so the limit never interferes
        // here.
        Contact2Activity picker = openPicker(500, null);
        ListView company = department(picker, "组织架构", "研发部(3)");
        tapRow(company, "研发部(3)");
        assertEquals("3 人", count(picker));
        tapRow(company, "人事行政部(1)");
        // The second department adds its one member to the first's three: 3 + 1 = 4.
        assertEquals("4 人", count(picker));

        assertEquals("[周八/u1006, 张三/u1001, 李四/u1002, 赵六/u1004]", names(confirm(picker)).toString());
    }

    @Test
    public void aColleaguePickedAloneAndWithTheirDepartmentIsReturnedOnce() throws Exception {
        Contact2Activity picker = openPicker(500, null);
        final ListView company = department(picker, "组织架构", "研发部(3)");
        // into 研发部 by its next-level link, pick 李四 there, then back and pick 研发部 whole
        row(company, "研发部(3)").findViewById(R.id.txt_next_level).performClick();
        waitUntil("研发部", () -> shows(list(picker), "李四"));
        tapRow(list(picker), "李四");
        assertEquals("1 人", count(picker));
        // Taps the breadcrumb naming the company to go back up a level.
        tapText(top(picker).getView().findViewById(R.id.lyt_nav_container), "星河科技有限公司 >");
        waitUntil("the company", () -> shows(list(picker), "研发部(3)"));
        tapRow(list(picker), "研发部(3)");
        assertEquals("4 人", count(picker));  // counted twice while picking

        // The colleague counted twice while picking comes back once, so three members are returned
        // although the label showed four.
        assertEquals("[周八/u1006, 张三/u1001, 李四/u1002]", names(confirm(picker)).toString());
    }

    @Test
    public void moreMembersThanTheLimitAreRefusedAndThePicksKept() throws Exception {
        // A limit of 2, below the three members of the department picked next.
        Contact2Activity picker = openPicker(2, null);
        ListView company = department(picker, "组织架构", "研发部(3)");
        tapRow(company, "研发部(3)");
        // Taps OK directly instead of calling confirm(), because the picker is expected to stay
        // open here.
        picker.findViewById(R.id.txt_ok).performClick();
        waitUntil("the limit", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("最多只能选择2人"));
        tapInDialog("确定");
        // A refused confirm neither finishes the picker nor drops its three picks.
        assertFalse(picker.isFinishing());
        assertEquals("3 人", count(picker));

        // fewer picks pass
        tapRow(company, "研发部(3)");
        // The previous tap on the department of three unpicked it again. This leaves only this
        // one-member department, and 1 is within the limit of 2.
        tapRow(company, "市场部(1)");
        assertEquals("[王五/u1003]", names(confirm(picker)).toString());
    }

    @Test
    public void thePreviewListsThePicksWithoutTheUserAndUnpicksOnDelete() throws Exception {
        Contact2Activity picker = openPicker(500, null);
        // Opens a department straight from the home list instead of through the company.
        department(picker, "研发部-移动开发组", "张三");
        tapRow(list(picker), "张三");
        picker.onBackPressed();
        // Back from the department returns to the home list. This is checked by the top fragment
        // no longer being a department list.
        waitUntil("home", () -> !(top(picker) instanceof Contact2ListFragment));
        ListView company = department(picker, "组织架构", "研发部(3)");
        tapRow(company, "市场部(1)");
        // One colleague plus a one-member department: 1 + 1 = 2.
        assertEquals("2 人", count(picker));

        // Tapping the count label opens the preview over the current department list.
        picker.findViewById(R.id.txt_selected_num).performClick();
        idle();
        assertTrue(top(picker) instanceof Con2PreviewFragment);
        ListView preview = list(picker);
        // The department row comes before the colleague row here, although it was picked second.
        assertEquals("[市场部(1), 张三]", rows(preview).toString());
        picker.findViewById(R.id.txt_has_selected).performClick();  // tapped again: still one preview
        idle();
        assertEquals(2, picker.getSupportFragmentManager().getBackStackEntryCount());  // the department, one preview

        // Deleting the first row unpicks that department. The count and the preview list both drop
        // it without reopening the preview.
        preview.getAdapter().getView(0, null, preview).findViewById(R.id.img_delete).performClick();
        assertEquals("1 人", count(picker));
        assertEquals("[张三]", rows(preview).toString());
        picker.onBackPressed();
        // Back pops only the preview and leaves the department list underneath it on top.
        assertTrue(top(picker) instanceof Contact2ListFragment);
        assertEquals("[张三/u1001]", names(confirm(picker)).toString());
    }

    @Test
    public void searchedColleaguesArePickedAndDefaultMembersAlwaysReturned() throws Exception {
        JSONArray defaults = new JSONArray().put(new JSONObject().put("accountNumber", "wangwu")
                .put("avatar", "").put("userName", "王五").put("userId", "u1003"));
        // The default member travels in the request with the fields shown: account, avatar, name
        // and id.
        final Contact2Activity picker = openPicker(500, defaults);
        picker.findViewById(R.id.edtSearch).performClick();
        idle();
        assertTrue(top(picker) instanceof Contact2SearchFragment);
        // While the search fragment is on top, the activity's own search bar is hidden and the
        // fragment shows its own.
        assertEquals(View.GONE, picker.findViewById(R.id.rlt_search).getVisibility());
        ((EditText) top(picker).getView().findViewById(R.id.edt_search)).setText("王");
        // The same list is kept across both searches below. This holds only while the search
        // fragment stays on top.
        final ListView found = top(picker).getView().findViewById(R.id.lsv_search);
        waitUntil("the search", () -> shows(found, "王五"));
        // a default member shows picked and cannot be unpicked
        CheckBox wangwu = row(found, "王五").findViewById(R.id.checkbox);
        assertTrue(wangwu.isChecked());
        // A default member's checkbox is checked but not clickable, so it cannot be unpicked.
        assertFalse(wangwu.isClickable());

        ((EditText) top(picker).getView().findViewById(R.id.edt_search)).setText("赵");
        waitUntil("the search", () -> shows(found, "赵六"));
        row(found, "赵六").findViewById(R.id.checkbox).performClick();
        // Only the colleague ticked by hand is counted. The default member does not add to the
        // label.
        assertEquals("1 人", count(picker));

        // the preview over the search, then back to the search: its own bar stays alone
        picker.findViewById(R.id.txt_selected_num).performClick();
        idle();
        // Back from the preview returns to the search, not to the home list.
        picker.onBackPressed();
        assertTrue(top(picker) instanceof Contact2SearchFragment);
        assertEquals(View.GONE, picker.findViewById(R.id.rlt_search).getVisibility());

        // The default member is returned alongside the searched pick, although it was never
        // tapped.
        assertEquals("[王五/u1003, 赵六/u1004]", names(confirm(picker)).toString());
    }

    @Test
    public void suppliersLoadByPagesAndSelectAllPicksEveryOne() throws Exception {
        // Organisation 1002 instead of the 1001 used by the other tests.
        final Contact2Activity picker = openPicker("1002", 500, null);
        tapChild(home(picker), "供应商");
        // The first page holds 15 suppliers.
        waitUntil("the first page", () -> top(picker) instanceof CustomerSupplier2Fragment && rows(suppliers(picker)).size() == 15);
        pullUp(top(picker).getView().findViewById(R.id.refreshLayout));
        // Pulling up loads one more row: 15 + 1 = 16.
        waitUntil("the second page", () -> rows(suppliers(picker)).size() == 16);

        // findViewById returns the first checkbox in the fragment's view tree. The test uses it as
        // the select-all box.
        top(picker).getView().findViewById(R.id.checkbox).performClick();
        // The count is awaited rather than asserted at once, since picking all 16 may finish after
        // the click returns.
        waitUntil("all picked", () -> "16 人".equals(count(picker)));
        JSONArray members = confirm(picker);
        assertEquals(16, members.length());
        assertTrue(names(members).contains("冯主管/x011"));
    }

    private static ListView suppliers(Contact2Activity picker) {
        return top(picker).getView().findViewById(R.id.list_view);
    }

    /** The row of the list that shows the text, as its adapter draws it. */
    private static View row(ListView list, String rowText) {
        // Each row is drawn fresh with no recycled view. Rows off screen are found too, but the
        // returned view is not the one on screen, and clicks on it only reach listeners set in
        // getView.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(rowText)) {
                return row;
            }
        }
        // A missing row fails the test with the text that was looked for.
        throw new AssertionError("no row shows " + rowText);
    }
}
