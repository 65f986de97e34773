/*
 * Drives the all-apps screen that opens from the applications tab of a signed-in main activity. In
 * each round the test opens it for a result, switches it into manage mode and changes the common
 * apps. It then waits until the server records hold the expected id list before handing the result
 * back to the main activity. The fields main and started carry the main activity and the pending
 * for-result start from openAll to done, so done must follow an openAll in the same test.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.fragment.AppsTab.find;
import static com.zennomex.hrms.fragment.AppsTab.near;
import static com.zennomex.hrms.fragment.AppsTab.tap;
import static com.zennomex.hrms.fragment.AppsTab.waitFor;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.fragment.AppsTab;
import com.zennomex.stubserver.AppsTabServerRecords;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** All apps (ApplicationActivity, opened from the applications tab): the badges and managing the common apps. */
@RunWith(RobolectricTestRunner.class)
public class AllApplicationsTest {

    @After
    public void leaveNoSignIn() {
        AppsTab.freshInstall();
    }

    /**
     * Set by the sign-in at the start of each test. openAll and done both read it to find and
     * answer the for-result start that main made.
     */
    private MainActivity main;

    @Test
    public void managingTheCommonAppsSavesThemForTheTab() {
        main = AppsTab.signIn("zhaoliu", "Zl123456", "请假");
        View tab = main.findViewById(R.id.id_application_recyclerview);

        ApplicationActivity all = openAll(tab);
        View categories = all.findViewById(R.id.id_all_application_recyclerview);
        // Waits for the badge beside the row so that the category list is bound before the manage
        // toggle is tapped.
        waitUntil("the badge of 报销", () -> badge(categories, "报销").getVisibility() == View.VISIBLE);
        tap(all.findViewById(R.id.id_ap_manage_tv_manage));
        // A click made before manage mode gives the check box a listener would do nothing, so the
        // test waits for that listener first.
        waitUntil("the check boxes", () -> check(categories).hasOnClickListeners());
        check(categories).performClick();
        // The expected order is the saved order, with the newly checked app placed after the four
        // that were already there.
        done(all, asList("m101", "m102", "m103", "m105", "m104"));
        // The tab shows the added app only after done has delivered the result to main.
        waitFor(tab, "会议室预定");

        // openAll replaces started here, so the done call below answers this second start and not
        // the first one.
        all = openAll(tab);
        tap(all.findViewById(R.id.id_ap_manage_tv_manage));
        View grid = all.findViewById(R.id.id_all_application_gridview);
        // In manage mode the chosen apps appear in the grid with a delete icon beside each one.
        // Deleting this app drops its id from the saved list.
        near(waitFor(grid, "会议室预定"), R.id.id_app_manage_item_iv_delete).performClick();
        done(all, asList("m101", "m102", "m103", "m105"));
        waitUntil("the tab without 会议室预定", () -> find(tab, "会议室预定") == null);
    }

    /**
     * The for-result start made by the latest openAll. done reads it to return the result to main.
     */
    private ShadowActivity.IntentForResult started;

    /**
     * Taps the tab's entry, takes the start that main made for a result, and builds the activity
     * from that same intent so its extras match what the app sent.
     */
    private ApplicationActivity openAll(View tab) {
        tap(tab, "全部");
        started = AppsTab.startedForResult(main, ApplicationActivity.class);
        return Robolectric.buildActivity(ApplicationActivity.class, started.intent).setup().get();
    }

    /** Ends managing, waits for the server to keep the list, and goes back to the tab. */
    private void done(ApplicationActivity all, final List<String> expected) {
        // The same view toggles manage mode, so tapping it here ends managing.
        tap(all.findViewById(R.id.id_ap_manage_tv_manage));
        // Polls until the server's record for this account equals the list exactly, so both order
        // and duplicates count.
        waitUntil("the saved common apps", () -> expected.equals(AppsTabServerRecords.commonApps("zhaoliu", "1001")));
        tap(all.findViewById(R.id.id_ap_manage_iv_back));
        // Delivers the activity's result to main as the answer to started. This is how the tab
        // learns of the change.
        AppsTab.returnResult(main, started, all);
    }

    /** Looked up anew each time: the list may bind the row to another view holder. */
    private static View check(View categories) {
        return near(find(categories, "会议室预定"), R.id.id_application_item_check);
    }

    private static View badge(View list, String app) {
        return near(find(list, app), R.id.application_has_data_size_view);
    }
}
