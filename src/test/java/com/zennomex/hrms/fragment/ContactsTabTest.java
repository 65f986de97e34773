/*
 * Robolectric tests that drive the contacts tab of the main screen, mostly through ContactsSupport
 * and AppTestSupport helpers. Each test opens the tab with contactsTab, taps tree rows or the
 * add-contact dialog, follows the activity that starts, and checks its rows, toasts or the intent
 * it was started with. Web pages opened for contacts carry a JSON string under "contact_extra",
 * which contactExtra parses. postToBridge plays the web page calling the native bridge, and
 * PhoneContacts plays the system contacts provider so that a picked contact can be read back.
 */
package com.zennomex.hrms.fragment;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.ContactsSupport.answerPermissions;
import static com.zennomex.hrms.testing.ContactsSupport.childRow;
import static com.zennomex.hrms.testing.ContactsSupport.contactsTab;
import static com.zennomex.hrms.testing.ContactsSupport.leaveAndReturn;
import static com.zennomex.hrms.testing.ContactsSupport.onScreen;
import static com.zennomex.hrms.testing.ContactsSupport.rows;
import static com.zennomex.hrms.testing.ContactsSupport.started;
import static com.zennomex.hrms.testing.ContactsSupport.tapChild;
import static com.zennomex.hrms.testing.ContactsSupport.tapInDialog;
import static com.zennomex.hrms.testing.ContactsSupport.tapRow;
import static com.zennomex.hrms.testing.ContactsSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.CardActivity;
import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.contact.activity.ContactActivity;
import com.zennomex.hrms.database.ContactDataBaseUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The contacts tab (MulContactFragment) and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    /** Leaves no cached preferences or databases of this test's install to the next test. */
    @After
    public void dropCaches() {
        // JUnit runs this after every test, also after a failing one, so each test starts from a
        // fresh install.
        com.zennomex.hrms.testing.ContactsSupport.freshInstall();
    }

    @Test
    public void theTreeOpensADepartmentWithItsSubDepartmentsAndStaff() {
        MainActivity main = contactsTab();
        ExpandableListView tree = main.findViewById(R.id.lsv_contact);
        // A positive row means the child row is in the tree; the frequent-contact test expects -1
        // once a row is gone.
        assertTrue(childRow(tree, "研发部-移动开发组") > 0);
        assertTrue(childRow(tree, "采购部") > 0);

        tapChild(tree, "组织架构");
        final ContactActivity dept = follow(ContactActivity.class);
        final ListView list = dept.findViewById(R.id.lsv_org_struct);
        // The rows are not there when the page opens, so the test waits for them before reading.
        waitUntil("the company's page", () -> list.getAdapter().getCount() > 0);
        // A department row shows its name and a count, as "研发部 3"; a staff row shows only the
        // name.
        assertEquals("[研发部 3, 市场部 1, 人事行政部 1]", rows(list).toString());

        tapRow(list, "研发部");
        // The same activity and list show the sub-department, so the changed title is what marks
        // the switch.
        waitUntil("研发部's page", () -> "研发部".equals(title(dept)));
        assertEquals("[移动开发组 1, 李四, 周八]", rows(list).toString());
        // The breadcrumb ends each earlier level with " >" and leaves the current level bare.
        assertEquals("[通讯录 >, 星河科技有限公司 >, 研发部]", texts(dept.findViewById(R.id.lyt_nav_container)).toString());

        dept.onBackPressed();
        waitUntil("back on the company's page", () -> "星河科技有限公司".equals(title(dept)));
        // Back first steps up one level inside the page; at the company level it finishes the
        // activity.
        dept.onBackPressed();
        assertTrue(dept.isFinishing());
    }

    @Test
    public void aColleagueSeenOnTheirCardIsAFrequentContactUntilLongPressedAway() {
        MainActivity main = contactsTab();
        ExpandableListView tree = main.findViewById(R.id.lsv_contact);
        tapChild(tree, "研发部-移动开发组");
        final ContactActivity dept = follow(ContactActivity.class);
        final ListView list = dept.findViewById(R.id.lsv_org_struct);
        // Tapping the group's tree row opens the page on 移动开发组 itself.
        waitUntil("移动开发组's page", () -> rows(list).contains("张三"));
        // the department page opened on 移动开发组; its parent has 李四
        dept.onBackPressed();
        waitUntil("研发部's page", () -> rows(list).contains("李四"));
        tapRow(list, "李四");
        final UserInfoActivity card = follow(UserInfoActivity.class);
        waitUntil("李四's card", () -> texts(card.getWindow().getDecorView()).contains("研发经理"));

        // Viewing 李四's card is what makes him a frequent contact; the tab shows him only after the
        // main screen is left and shown again.
        leaveAndReturn(main);
        assertTrue(childRow(tree, "李四") > 0);
        tapChild(tree, "李四");
        Intent opened = started(UserInfoActivity.class);
        // The tree row opens the card with the colleague's user id, u1002 for 李四.
        assertEquals("u1002", opened.getStringExtra("user_id"));

        // The long press is handed to the tree's listener with the flat row position, the row's
        // on-screen view and its item id, as a list delivers one.
        int flat = childRow(tree, "李四");
        View row = onScreen(tree, flat);
        tree.getOnItemLongClickListener().onItemLongClick(tree, row, flat, tree.getItemIdAtPosition(flat));
        tapInDialog("删除");
        assertEquals(-1, childRow(tree, "李四"));
        // Removal reaches the stored frequent contacts as well, web ones included, not only the
        // tree.
        for (TopContactBean often : ContactDataBaseUtils.getOftenContactIncludeWeb()) {
            assertFalse("lisi".equals(often.getAccountNumber()));
        }
    }

    @Test
    public void aContactSavedByTheContactAppShowsAmongFrequentContactsAndOpensItsDetailPage() throws Exception {
        MainActivity main = contactsTab();
        ExpandableListView tree = main.findViewById(R.id.lsv_contact);
        tapChild(tree, "客户通讯录");
        BaseOpenNetViewActivity app = follow(BaseOpenNetViewActivity.class);
        // The tests expect action type 3 for the customer contacts page, 2 for a contact's detail
        // page and 1 for the add page.
        assertEquals(3, contactExtra(app.getIntent()).getInt("contact_action_type"));

        // saveContact arrives as the page would send it; menuId m106 is the same menu the add page
        // is opened with.
        postToBridge(app, "saveContact", new JSONObject()
                .put("contactId", "crm02").put("menuId", "m106").put("name", "郑总").put("sex", "女"));
        leaveAndReturn(main);
        assertTrue(childRow(tree, "郑总") > 0);

        tapChild(tree, "郑总");
        Intent detail = started(BaseOpenNetViewActivity.class);
        JSONObject extra = contactExtra(detail);
        assertEquals(2, extra.getInt("contact_action_type"));
        assertEquals("crm02", extra.getJSONObject("contact_extra").getString("contactId"));
        // Removes the saved contact by its contactId once the checks pass.
        ContactDataBaseUtils.deleteOftenContact("crm02");
    }

    @Test
    public void manualEntryOpensTheContactAppsAddPage() throws Exception {
        MainActivity main = contactsTab();
        main.findViewById(R.id.tv_add_contact).performClick();
        tapInDialog("手工录入");
        Intent add = started(BaseOpenNetViewActivity.class);
        JSONObject extra = contactExtra(add);
        assertEquals(1, extra.getInt("contact_action_type"));
        // The add page gets an empty contact; its name is "" rather than missing.
        assertEquals("m106", extra.getString("menuId"));
        assertEquals("", extra.getJSONObject("contact_extra").getString("name"));
    }

    @Test
    public void aCardScanReportsTheScannerErrorAndWhatIsTypedStillGoesToTheAddPage() throws Exception {
        MainActivity main = contactsTab();
        main.findViewById(R.id.tv_add_contact).performClick();
        tapInDialog("名片扫描");
        tapInDialog("拍照");
        CardActivity card = follow(CardActivity.class);
        // The scanner fails in this setup, so the test waits for the toast that reports it.
        waitUntil("the scanner's answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("发生错误：名片识别服务不可用", ShadowToast.getTextOfLatestToast());

        ((EditText) field(card, "姓名")).setText("王小明");
        ((EditText) field(card, "电话")).setText("13911112222");
        // The commit button sends what was typed into the form to the add page, even though the
        // scan failed.
        card.findViewById(R.id.ll_commit).performClick();
        Intent add = started(BaseOpenNetViewActivity.class);
        JSONObject contact = contactExtra(add).getJSONObject("contact_extra");
        assertEquals("王小明", contact.getString("name"));
        assertEquals("13911112222", contact.getString("phone"));
    }

    @Test
    public void aPhoneContactIsImportedIntoTheAddPage() throws Exception {
        // Registered under the contacts authority, so the app's queries on contact URIs reach
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        MainActivity main = contactsTab();
        main.findViewById(R.id.tv_add_contact).performClick();

        tapInDialog("手机通讯录导入");

        // the system asks for the contacts permission and the user grants it
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Granting the permission is what makes the tab start the system picker for a result.
        answerPermissions(main, true);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker answers with contact id 7, which PhoneContacts turns into 赵敏 and her number.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        Intent add = started(BaseOpenNetViewActivity.class);
        JSONObject contact = contactExtra(add).getJSONObject("contact_extra");
        assertEquals("赵敏", contact.getString("name"));
        assertEquals("13922223333", contact.getString("phone"));
    }

    private static String title(ContactActivity dept) {
        // The page's title shows the department currently listed.
        return ((TextView) dept.findViewById(R.id.txt_title)).getText().toString();
    }

    private static JSONObject contactExtra(Intent intent) throws Exception {
        // The extra is a JSON string, not a bundle, so it is parsed each time it is read.
        return new JSONObject(intent.getStringExtra("contact_extra"));
    }

    /** The page calls the native bridge as window.HandBridge.postMessage(...) does. */
    static void postToBridge(BaseOpenNetViewActivity page, String function, JSONObject params) throws Exception {
        // The object the page registered under "HandBridge"; the message names the BaseBridge
        // function, its params and the callback names.
        Object bridge = shadowOf(page.getWebView()).getJavascriptInterface("HandBridge");
        ((com.zennomex.hrms.bridge.HandBridge) bridge).postMessage(new JSONObject()
                .put("className", "BaseBridge").put("function", function).put("params", params)
                .put("successCallBack", "onOk").put("failureCallBack", "onFail").toString());
    }

    /** The form field under the given label on the card screen. */
    private static View field(CardActivity card, String label) {
        // The label is found by its text, and the input is the tv_value view in the same row as
        // the label.
        View label1 = com.zennomex.hrms.testing.ContactsSupport.viewWithText(card.findViewById(R.id.ll_container), label);
        return ((View) label1.getParent()).findViewById(R.id.tv_value);
    }

    /** The phone's contacts as the picker's result is read: one contact, 赵敏, with a mobile number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Nothing to set up; all answers are built per query.
            return true;
        }

        /**
         * Answers just the two queries the import makes: the picked contact, then its phone
         * numbers.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any path under /contacts/ yields one row whose id is the last path segment, so the
            // id the picker returned, 7, comes back with a phone flag of 1.
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{uri.getLastPathSegment(), 1, "赵敏"});
                return c;
            }
            // Numbers come only for the phone data URI with 7 as the first selection argument, as
            // a query for contact 7's phones passes it.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && "7".equals(args[0])) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                c.addRow(new Object[]{"13922223333"});
                return c;
            }
            // Other queries get an empty cursor instead of null.
            return new MatrixCursor(new String[]{"_id"});
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only: inserts return null, and deletes and updates report zero
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
