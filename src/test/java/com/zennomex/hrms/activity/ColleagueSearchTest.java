/*
 * Opens the search screen from the contacts tab and checks the grouped results, where tapping a
 * result leads, and how the search history is saved. search types a key into the edit box and
 * polls the result texts until an expected row appears. tap joins each row's texts with spaces and
 * clicks the first row that contains the given text. The history is read from
 * SharedPreferenceUtils as a JSON array string, so the assertions compare that exact string.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.ContactsSupport.contactsTab;
import static com.zennomex.hrms.testing.ContactsSupport.recyclerRows;
import static com.zennomex.hrms.testing.ContactsSupport.recyclerTexts;
import static com.zennomex.hrms.testing.ContactsSupport.started;
import static com.zennomex.hrms.testing.ContactsSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Searching colleagues and the contact apps from the contacts tab (SearchActivity). */
@RunWith(RobolectricTestRunner.class)
public class ColleagueSearchTest {

    /** Leaves no cached preferences or databases of this test's install to the next test. */
    @After
    public void dropCaches() {
        com.zennomex.hrms.testing.ContactsSupport.freshInstall();
    }

    private static SearchActivity openSearch(MainActivity main) {
        main.findViewById(R.id.id_contacts_search).performClick();  // the search bar
        return follow(SearchActivity.class);
    }

    /** Types the key as a user does and waits until the answers are drawn. */
    private static List<String> search(SearchActivity search, String key, String expectedRow) {
        ((EditText) search.findViewById(R.id.id_search_editSearch)).setText(key);
        final RecyclerView results = search.findViewById(R.id.rv_container);
        // Entries are joined with a bar, so an expected text without a bar cannot match across two
        // entries.
        waitUntil("results for " + key, () -> String.join("|", recyclerTexts(results)).contains(expectedRow));
        return recyclerTexts(results);
    }

    private static void tap(SearchActivity search, String rowText) {
        RecyclerView results = search.findViewById(R.id.rv_container);
        for (View row : recyclerRows(results)) {
            // The first match wins, so a text that appears in several rows clicks the top one.
            if (String.join(" ", texts(row)).contains(rowText)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no result shows " + rowText);
    }

    @Test
    public void aColleagueIsFoundOpenedAndTheKeyKeptInTheHistory() {
        MainActivity main = contactsTab();
        SearchActivity search = openSearch(main);
        List<String> rows = search(search, "李", "李四");
        // The first entry is the section title, and the colleague row follows it.
        assertEquals("联系人", rows.get(0));
        assertTrue(rows.get(1).startsWith("李四"));

        tap(search, "李四");
        assertEquals("u1002", started(UserInfoActivity.class).getStringExtra("user_id"));
        // After a result has been opened, the key is in the history.
        assertEquals("[\"李\"]", SharedPreferenceUtils.getSearchHistoryList());

        SearchActivity again = openSearch(main);
        View history = again.findViewById(R.id.lyt_his_text_container);
        assertEquals("[李]", texts(history).toString());
        // Tapping a history entry puts it back into the edit box, and the search below runs again
        // for it.
        com.zennomex.hrms.testing.ContactsSupport.tapText(history, "李");
        assertEquals("李", ((EditText) again.findViewById(R.id.id_search_editSearch)).getText().toString());
        search(again, "李", "李四");
    }

    @Test
    public void aContactAppsAnswerOpensItsDetailPage() throws Exception {
        SearchActivity search = openSearch(contactsTab());
        // The wait is on the contact app's row. The rows then hold both the contact app section
        // and the colleague matches.
        List<String> rows = search(search, "刘", "华岳电子 采购部");
        assertTrue(rows.toString(), rows.contains("客户通讯录"));
        // the external contact 刘经理 is found among the contacts too
        assertTrue(rows.toString(), String.join("|", rows).contains("刘经理 x001"));

        tap(search, "华岳电子 采购部");
        // The contact app result opens a web page activity with a JSON extra. The extra holds
        // action type 2 and the contact id nested under contact_extra.
        Intent detail = started(BaseOpenNetViewActivity.class);
        JSONObject extra = new JSONObject(detail.getStringExtra("contact_extra"));
        assertEquals(2, extra.getInt("contact_action_type"));
        assertEquals("crm01", extra.getJSONObject("contact_extra").getString("contactId"));
        // The search screen finishes once it has handed over to the detail page.
        assertTrue(search.isFinishing());
    }

    @Test
    public void aFullFirstPageOffersMoreWhichSearchesTheContactsAlone() {
        SearchActivity search = openSearch(contactsTab());
        List<String> rows = search(search, "1380000", "查看更多");
        // Six entries are a full first page. The key is not saved yet, because no result has been
        // opened.
        assertEquals(6, rows.size());  // the title, 4 colleagues, more
        assertEquals("[]", SharedPreferenceUtils.getSearchHistoryList());

        tap(search, "查看更多");
        Intent more = started(SearchActivity.class);
        // The more entry starts search again with the key as an extra.
        assertEquals("1380000", more.getStringExtra(SearchActivity.EXTRA_KEY));
        SearchActivity contacts = Robolectric.buildActivity(SearchActivity.class, more).setup().get();
        final RecyclerView results = contacts.findViewById(R.id.rv_container);
        // The new screen shows more than the first page, which is how the poll knows its results
        // are in.
        waitUntil("all the colleagues", () -> recyclerTexts(results).size() > 6);
        assertEquals(7, recyclerTexts(results).size());  // the title and 6 colleagues
        // The history now holds the key, after the more screen ran its own search.
        assertEquals("[\"1380000\"]", SharedPreferenceUtils.getSearchHistoryList());
    }
}
