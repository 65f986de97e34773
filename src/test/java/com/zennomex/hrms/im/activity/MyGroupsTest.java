/*
 * Robolectric test of the list of groups kept in the contacts. It binds a second group through the
 * app's HTTP client, then opens the list and checks the order of its rows. Tapping a row must
 * start the group's conversation, and removing a group through a long press and dialog must take
 * it out of both the open list and a newly built one. myGroups builds the screen straight from an
 * intent and waits for an expected row, because the list loads asynchronously.
 */
package com.zennomex.hrms.im.activity;

import static com.zennomex.hrms.testing.AppTestSupport.nextStarted;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.ContactsSupport.contactsTab;
import static com.zennomex.hrms.testing.ContactsSupport.resolve;
import static com.zennomex.hrms.testing.ContactsSupport.rows;
import static com.zennomex.hrms.testing.ContactsSupport.tapInDialog;
import static com.zennomex.hrms.testing.ContactsSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ConversationActivity;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import okhttp3.Call;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The groups kept in the contacts (GroupListActivity): open a group's chat, remove a group. */
@RunWith(RobolectricTestRunner.class)
public class MyGroupsTest {

    /** Leaves no cached preferences or databases of this test's install to the next test. */
    @After
    public void dropCaches() {
        com.zennomex.hrms.testing.ContactsSupport.freshInstall();
    }

    /**
     * Returns only once the expected name is among the rows. It checks that the name is present
     * and does not check the other rows.
     */
    private static GroupListActivity myGroups(MainActivity main, String expected) {
        // the intent the contacts tab builds for its groups entry
        final GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class,
                new Intent(main, GroupListActivity.class)).setup().get();
        final ListView list = groups.findViewById(R.id.lsv_group);
        waitUntil("the groups", () -> rows(list).contains(expected));
        return groups;
    }

    @Test
    public void aKeptGroupOpensItsChatAndARemovedOneLeavesTheList() {
        MainActivity main = contactsTab();
        // 采购协同群 is kept in the contacts as its info screen does
        final boolean[] kept = new boolean[1];
        // Uses the stored token to bind g002 the way its info screen does. onError is empty, so a
        // failed request leaves the flag false and the wait below never succeeds.
        OkHttpClientManager.postAsyn(new HttpInfoBean("i/api/rongCloudGroup/addBindingGroupsStaff", "POST",
                SharedPreferenceUtils.getToken(), "{\"groupId\":\"g002\"}"), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // A one-element array lets the anonymous callback set a flag that the lambda in
                // the wait can read.
                kept[0] = true;
            }
        });
        waitUntil("g002 kept", () -> kept[0]);

        GroupListActivity groups = myGroups(main, "采购协同群");
        ListView list = groups.findViewById(R.id.lsv_group);
        // The group kept before the test comes first, followed by the newly bound one.
        assertEquals("[移动组讨论群, 采购协同群]", rows(list).toString());

        tapRow(list, "移动组讨论群");
        // nextStarted gives the intent the tap started, and resolve turns it into the class name
        // of the component it targets.
        Intent chat = nextStarted();
        assertEquals(ConversationActivity.class.getName(), resolve(chat));
        // The conversation is addressed by a URI: the target id is a query parameter and the
        // conversation type is the last path segment.
        assertEquals("g001", chat.getData().getQueryParameter("targetId"));
        assertEquals("group", chat.getData().getLastPathSegment());

        // Calls the listener directly with position 1, the second row, which is the newly bound
        // group. No row view is passed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        tapInDialog("从通讯录移除");
        // Waits for the success toast before reading the rows, since the removal is asynchronous.
        waitUntil("the removal", () -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[移动组讨论群]", rows(list).toString());
        // A second, freshly built list shows that the removal reached the list's source and not
        // only the adapter of the open screen.
        assertFalse(rows((ListView) myGroups(main, "移动组讨论群").findViewById(R.id.lsv_group)).contains("采购协同群"));
    }
}
