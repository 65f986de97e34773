/*
 * Drives the contacts tab into one organisation's supplier list under Robolectric and checks the
 * list end to end: it loads page by page through its footer, filters by a search term, and opens
 * the matching person's card. The test then returns to the main screen. It expects the contact
 * tree to hold a row for that person whose tap starts UserInfoActivity with user id x011, and
 * finally deletes that stored contact.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.ContactsSupport.childRow;
import static com.zennomex.hrms.testing.ContactsSupport.contactsTab;
import static com.zennomex.hrms.testing.ContactsSupport.leaveAndReturn;
import static com.zennomex.hrms.testing.ContactsSupport.rows;
import static com.zennomex.hrms.testing.ContactsSupport.started;
import static com.zennomex.hrms.testing.ContactsSupport.tapChild;
import static com.zennomex.hrms.testing.ContactsSupport.tapRow;
import static com.zennomex.hrms.testing.ContactsSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.database.ContactDataBaseUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The customers and suppliers of an organisation (WebContactListActivity), opened from the contacts tab. */
@RunWith(RobolectricTestRunner.class)
public class CustomersSuppliersTest {

    /** Leaves no cached preferences or databases of this test's install to the next test. */
    @After
    public void dropCaches() {
        // JUnit runs @After methods whether the test passed or failed, so the cleanup also happens
        // after a failed assertion.
        com.zennomex.hrms.testing.ContactsSupport.freshInstall();
    }

    @Test
    public void suppliersLoadPageByPageAreSearchedAndOpenAnExternalCard() {
        MainActivity main = contactsTab();
        ExpandableListView tree = main.findViewById(R.id.lsv_contact);
        tapChild(tree, "远帆贸易有限公司", "供应商");
        final WebContactListActivity suppliers = follow(WebContactListActivity.class);
        final ListView list = suppliers.findViewById(R.id.list_view);
        // The adapter count includes the header and footer rows, so a count above 2 means at least
        // one supplier row has arrived.
        waitUntil("the first page", () -> list.getAdapter().getCount() > 2);
        // For example, 12 adapter rows minus the header and footer leave the 10 suppliers of the
        // first page.
        assertEquals(10, rows(list).size() - 2);  // the list's header and footer rows around the page
        assertEquals("[查看更多]", texts(footer(list)).toString());

        // Tapping the footer asks for the next page; 16 supplier rows then mean the second page
        // added 6 to the first 10, and the footer text switches to the no-more message.
        footer(list).performClick();
        waitUntil("the second page", () -> rows(list).size() - 2 == 16);
        assertEquals("[没有更多数据了]", texts(footer(list)).toString());

        ((EditText) suppliers.findViewById(R.id.id_search_editSearch)).setText("冯");
        // The search replaces the paged rows, so exactly one supplier row must remain besides the
        // header and footer.
        waitUntil("the search", () -> rows(list).size() - 2 == 1);
        tapRow(list, "冯主管");
        // Robolectric only records started intents, so the card is built from the intent that
        // tapping the row produced.
        final UserInfoActivity card = Robolectric.buildActivity(UserInfoActivity.class,
                started(UserInfoActivity.class)).setup().get();
        waitUntil("冯主管's card", () -> visibleTexts(card.getWindow().getDecorView()).contains("海港仓储"));

        leaveAndReturn(main);
        assertTrue(childRow(tree, "冯主管") > 0);
        tapChild(tree, "冯主管");
        assertEquals("x011", started(UserInfoActivity.class).getStringExtra("user_id"));
        // Removes the contact stored for x011 so that the next test's tree does not show it.
        ContactDataBaseUtils.deleteOftenContact("x011");
    }

    /** The list's load-more footer, which the user taps. */
    private static View footer(ListView list) {
        // The footer is the adapter's last position, count - 1; a null convert view makes the
        // adapter build a new view instead of reusing one.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }
}
