/*
 * Robolectric test of the supplier list in the chat's member picker. It starts ContactActivity
 * with the extras a private chat's settings use, with the peer as the already chosen staff, and
 * waits for the organisations to load. It then opens one organisation's supplier list, pulls up to
 * load a second page, and checks that select-all counts every supplier plus the peer. The helpers
 * top and list read the fragment in flt_content again on each call, because navigating replaces
 * that fragment.
 */
package com.zennomex.hrms.im.fragment;

import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.ContactsSupport.contactsTab;
import static com.zennomex.hrms.testing.ContactsSupport.pullUp;
import static com.zennomex.hrms.testing.ContactsSupport.rows;
import static com.zennomex.hrms.testing.ContactsSupport.tapChild;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.im.activity.ContactActivity;
import com.zennomex.hrms.im.model.StaffInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The suppliers in the chat's member picker (im ContactActivity, CustomerSupplierFragment). */
@RunWith(RobolectricTestRunner.class)
public class CustomerSupplierPickTest {

    /** Leaves no cached preferences or databases of this test's install to the next test. */
    @After
    public void dropCaches() {
        com.zennomex.hrms.testing.ContactsSupport.freshInstall();
    }

    @Test
    public void suppliersLoadByPagesAndSelectAllPicksEveryOne() {
        // The main activity is only used as the context of the picker's intent.
        MainActivity main = contactsTab();
        // the intent a private chat's settings build to start a discussion with the peer
        StaffInfo peer = new StaffInfo();
        // The peer goes in as a base staff, so the picker counts it as selected from the start.
        peer.setUserIdOrAccount("u1002");
        peer.setUserId("u1002");
        peer.setAccountNumber("lisi");
        peer.setUserName("李四");
        ArrayList<StaffInfo> baseStaffs = new ArrayList<>();
        baseStaffs.add(peer);
        Intent intent = new Intent(main, ContactActivity.class).putExtra("mode", 1)
                .putExtra("baseStaffs", baseStaffs).putExtra("MODE_PRIVATE_CREATE", true);
        final ContactActivity picker = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        // More than one organisation group in the expandable list is the sign that the list has
        // loaded.
        waitUntil("the organisations", () -> ((ExpandableListView) top(picker).getView().findViewById(R.id.ex_listView))
                .getExpandableListAdapter().getGroupCount() > 1);

        tapChild((ExpandableListView) top(picker).getView().findViewById(R.id.ex_listView), "远帆贸易有限公司", "供应商");
        // The fragment must first have switched to CustomerSupplierFragment; its first page then
        // holds 15 rows.
        waitUntil("the first page", () -> top(picker) instanceof CustomerSupplierFragment && rows(list(picker)).size() == 15);
        pullUp(top(picker).getView().findViewById(R.id.refreshLayout));
        // Pull-up appends the next page: 15 + 1 = 16 rows.
        waitUntil("the second page", () -> rows(list(picker)).size() == 16);

        CheckBox all = top(picker).getView().findViewById(R.id.checkbox);
        // Clicks the select-all box of the supplier fragment currently shown.
        all.performClick();
        // the 16 suppliers and the chat's peer
        waitUntil("all picked", () -> "17 人".equals(((TextView) picker.findViewById(R.id.txt_selected_num)).getText().toString()));
        assertTrue(all.isChecked());
    }

    /**
     * Whatever fragment is currently in the content container: the organisation tree or a supplier
     * list.
     */
    private static Fragment top(ContactActivity picker) {
        return picker.getSupportFragmentManager().findFragmentById(R.id.flt_content);
    }

    private static ListView list(ContactActivity picker) {
        return top(picker).getView().findViewById(R.id.list_view);
    }
}
