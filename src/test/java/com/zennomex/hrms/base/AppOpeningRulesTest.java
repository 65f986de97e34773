/*
 * Checks how the applications tab treats the locally installed copy of the packaged app m103 when
 * it differs from the server's. reopenedTab signs in and lets each test change the installed
 * record or files. It then builds a new MainActivity so the tab reads the changed state, and
 * clears the recorded starts so only the tap under test counts. AppsTab.freshInstall runs after
 * each test.
 */
package com.zennomex.hrms.base;

import static com.zennomex.hrms.fragment.AppsTab.find;
import static com.zennomex.hrms.fragment.AppsTab.started;
import static com.zennomex.hrms.fragment.AppsTab.tap;
import static com.zennomex.hrms.fragment.AppsTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.fragment.AppsTab;
import com.zennomex.hrms.testing.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The tab's rules for a packaged (LOCAL) app whose installed copy is not the server's: an older
 * version is offered as an update, a copy whose files are gone is forgotten.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpeningRulesTest {

    @After
    public void leaveNoSignIn() {
        AppsTab.freshInstall();
    }

    /** Signs in (the app set-up installs 报销), changes the installed copy and reopens the main screen. */
    private View reopenedTab(Runnable change) {
        MainActivity first = AppsTab.signIn("zhangsan", "Zs123456", "请假");
        change.run();
        // The first main screen is finished and a new one built, so the tab loads again from the
        // changed record and files.
        first.finish();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = main.findViewById(R.id.id_application_recyclerview);
        waitFor(tab, "报销");
        // Starts recorded while the tab loaded are cleared, so the tests see only what their own
        // tap starts.
        AppsTab.clearStarted();
        return tab;
    }

    @Test
    public void anOlderInstalledVersionIsOfferedAsAnUpdateAndLaterOpensTheInstalledOne() {
        View tab = reopenedTab(() -> {
            // Records version 2.0.0 for m103 in the install database, keeping index.html under
            // m103 as its entry page.
            ApplicationBean older = new ApplicationBean();
            older.setMenuId("m103");
            older.setMenuVersion("2.0.0");
            HotpatchDataBaseUtils.update(older, "m103/index.html");
        });
        tap(find(tab, "报销"));
        View dialog = AppsTab.dialogView();
        assertNotNull(find(dialog, "发现新版本"));
        assertNotNull(find(dialog, "新增差旅报销"));

        // Declining the update opens the installed copy in the native container, with the relative
        // target_url www/m103/index.html.
        tap(dialog, "以后再说");
        assertEquals("www/m103/index.html", started(BaseOpenNativeActivity.class).getStringExtra("target_url"));
    }

    @Test
    public void anInstalledCopyWhoseFilesAreGoneIsForgottenAndOfferedForDownload() {
        // With the m103 folder removed, the first tap starts nothing and drops m103 from the
        // install database. The second tap then treats it as not installed and offers the
        // download.
        View tab = reopenedTab(() -> deleteAll(new File(RuntimeEnvironment.getApplication().getFilesDir(), "www/m103")));
        tap(find(tab, "报销"));
        assertNull(AppTestSupport.nextStarted());
        ApplicationBean m103 = new ApplicationBean();
        m103.setMenuId("m103");
        assertFalse(HotpatchDataBaseUtils.isMenuExist(m103));

        tap(find(tab, "报销"));
        assertNotNull(find(AppsTab.dialogView(), "下载应用"));
    }

    private static void deleteAll(File file) {
        // Deletes depth first, since File.delete removes a directory only when it is empty.
        // listFiles returns null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
