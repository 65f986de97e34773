/*
 * Signs in through the AppsTab helpers to reach MainActivity's applications tab. The tests then
 * drive its tiles, banner, notice ticker, organisation switch, search, scanner and downloads. Each
 * intent the tab starts is collected through the AppsTab and AppTestSupport helpers and checked by
 * its extras. Where the next screen matters, the test builds it itself with
 * Robolectric.buildActivity and setup(). AppsTabServerRecords reads the server's records of usage
 * counts and hotfix statistics and seeds extra notices, so a test can check what the app reported.
 * main holds the signed-in tab for the helpers, and leaveNoSignIn resets the install after each
 * test.
 */
package com.zennomex.hrms.fragment;

import static com.zennomex.hrms.fragment.AppsTab.find;
import static com.zennomex.hrms.fragment.AppsTab.near;
import static com.zennomex.hrms.fragment.AppsTab.started;
import static com.zennomex.hrms.fragment.AppsTab.tap;
import static com.zennomex.hrms.fragment.AppsTab.waitFor;
import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;
import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.AnnouncementSearchActivity;
import com.zennomex.hrms.activity.ApplicationSearchActivity;
import com.zennomex.hrms.activity.SubAppActivity;
import com.zennomex.hrms.announcement.view.AnnouncementDetailActivity;
import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.testing.AppTestSupport;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.cache.ACache;
import com.zennomex.hrms.view.UpdateProgressbar;
import com.zennomex.stubserver.AppsTabServerRecords;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The applications tab (MainActivity's first tab) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationsTabTest {

    /**
     * Set by each test's signIn. tabList, tileNames, tile, badge and progressBroadcasts all read
     * it, so they only work after sign-in.
     */
    private MainActivity main;

    @After
    public void leaveNoSignIn() {
        AppsTab.freshInstall();
    }

    private RecyclerView tabList() {
        return (RecyclerView) main.findViewById(R.id.id_application_recyclerview);
    }

    private List<String> tileNames() {
        // Only children currently attached to the RecyclerView are listed. Children without the
        // name text view are skipped.
        List<String> names = new ArrayList<>();
        RecyclerView list = tabList();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.id_application_item_text);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private View tile(String name) {
        return find(tabList(), name);
    }

    private <T extends Activity> T open(Class<T> cls) {
        // Builds the activity from the intent the helper recorded as started for that class.
        // setup() then runs it up to a resumed, visible state.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    @Test
    public void theTabListsTheOrganisationsAppsCachesThemPerAccountAndSwitchesOrganisation() throws Exception {
        main = AppsTab.signIn("zhangsan", "Zs123456", "请假");
        assertEquals(asList("公告", "考勤打卡", "报销", "请假"), tileNames());
        TextView title = (TextView) main.findViewById(R.id.txt_title);
        assertEquals("星河科技有限公司", title.getText().toString());
        // The per-account cache key joins orgApplist and the account name. A second account would
        // keep its own list.
        String saved = main.getSharedPreferences("hrms_sharedpreference", Context.MODE_PRIVATE)
                .getString("orgApplistzhangsan", "");
        assertEquals(2, new JSONObject(saved).getJSONArray("menuInfo").length());
        // A separate ACache entry holds the list for the organisation currently shown, checked
        // here by its organizationId.
        assertEquals("1001", new JSONObject(ACache.get(main).getAsString("APPLIST_CACHE")).getString("organizationId"));

        // Tapping the title area opens a popup listing the account's organisations.
        main.findViewById(R.id.rlt_app).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(waitFor(popup.getContentView(), "远帆贸易有限公司"));
        // Waits for the new organisation's tile before reading the names. The list reloads after
        // the tap returns.
        waitFor(tabList(), "采购审批");

        assertEquals(asList("采购审批"), tileNames());
        assertEquals("远帆贸易有限公司", title.getText().toString());
        // The fragment's static CURRENT_ORG_ID follows the switch along with the cache.
        assertEquals("1002", MulApplicationFragment.CURRENT_ORG_ID);
        assertEquals("1002", new JSONObject(ACache.get(main).getAsString("APPLIST_CACHE")).getString("organizationId"));
        // The same tab, signed in at the minimum version or above, shows no dialog at all.
        assertTrue("no update prompt at the minimum version", ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void anInstalledVersionBelowTheMinimumForcesTheUpdate() {
        // Lowers the installed versionName before sign-in, so the version check that runs on
        // sign-in sees an old version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.0.0";
        main = AppsTab.signIn("zhangsan", "Zs123456", "请假");
        waitUntil("the update prompt", () -> ShadowDialog.getLatestDialog() != null);
        View update = AppsTab.dialogView();
        assertTrue(find(update, main.getString(R.string.version_update)) != null);

        tap(update, main.getString(R.string.go_downloading));
        Intent view = AppsTab.startedWithAction(Intent.ACTION_VIEW);
        // The download button opens the server's file address with ACTION_VIEW instead of
        // installing anything itself.
        assertEquals(server() + "files/docs/app-release-notes.txt", view.getDataString());
        assertTrue("a forced update stays open", AppsTab.dialog().isShowing());

        update.findViewById(R.id.img_cancel).performClick();
        // Cancelling a forced update finishes MainActivity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void theBannerOpensItsPage() {
        main = AppsTab.signIn("zhangsan", "Zs123456", "请假");
        // The ViewPager is the first child of the banner container.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.mz_banner)).getChildAt(0);
        // The newest banner links out but names no address: a tap opens nothing.
        visiblePage(pages, 0).performClick();
        // nextStarted returning null means the tap started no activity.
        assertNull(AppTestSupport.nextStarted());

        visiblePage(pages, 1).performClick();
        Intent page = started(BaseOpenNetViewActivity.class);
        assertEquals(server() + "files/apps/m202/index.html", page.getStringExtra("target_url"));
        // The banner passes its message id and title on to the web screen as extras.
        assertEquals("bn011", page.getStringExtra("MESSAGE_LINE_ID"));
        assertEquals("远帆季度会", page.getStringExtra("title"));
        BaseOpenNetViewActivity web = Robolectric.buildActivity(BaseOpenNetViewActivity.class, page).setup().get();
        assertEquals(server() + "files/apps/m202/index.html", shadowOf(web.getWebView()).getLastLoadedUrl());
    }

    /** Shows the banner page at the position and returns its view once it is laid out on screen. */
    private View visiblePage(final ViewPager pages, int position) {
        // The position check below needs a laid-out width, so this waits until the pager is shown
        // and measured.
        waitUntil("the banner", () -> pages.isShown() && pages.getWidth() > 0);
        // Jumps without smooth scrolling, so the scroll offset can settle on an exact page
        // boundary.
        pages.setCurrentItem(position, false);
        // A one-element array carries the view out of the lambda, which can only read final
        // locals.
        final View[] page = new View[1];
        waitUntil("banner page " + position, () -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                // The child whose left edge equals the scroll offset is the page on screen.
                if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                    page[0] = pages.getChildAt(i);
                    // Done only when the offset is position × width, e.g. position 1 with width
                    // 1080 needs scrollX 1080. Until then page[0] may be updated on each poll.
                    return pages.getScrollX() == position * pages.getWidth();
                }
            }
            return false;
        });
        return page[0];
    }

    @Test
    public void theNoticeTickerShowsTheNewestNoticesAndMoreListsAndSearchesTheAnnouncements() {
        main = AppsTab.signIn("zhangsan", "Zs123456", "请假");
        ViewFlipper ticker = (ViewFlipper) main.findViewById(R.id.application_notice_vf);
        // Waits on the ticker's current view. Both newest notices are checked in that same view.
        waitFor(ticker.getCurrentView(), "您有一条请假待审批");
        assertTrue(find(ticker.getCurrentView(), "新员工入职欢迎") != null);

        tap(main.findViewById(R.id.application_rl_notice), "更多");
        AnnouncementDetailActivity all = open(AnnouncementDetailActivity.class);
        final RecyclerView list = (RecyclerView) all.findViewById(R.id.announcement_rv);
        // The announcement list is expected to hold 4 entries.
        waitUntil("the announcements", () -> list.getAdapter().getItemCount() == 4);
        // Scrolling to the top makes sure the wanted row is attached before waitFor looks for it.
        list.scrollToPosition(0);
        tap(waitFor(list, "欢迎报名参加春季运动会"));
        Intent page = started(BaseOpenNetViewActivity.class);
        assertEquals(server() + "files/apps/m101/index.html", page.getStringExtra("target_url"));
        assertEquals("bn003", page.getStringExtra("MESSAGE_LINE_ID"));

        tap(all.findViewById(R.id.img_search));
        AnnouncementSearchActivity search = open(AnnouncementSearchActivity.class);
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.announcement_search_rv);
        // Before any text is typed the search shows all 4 announcements, and typing narrows them
        // to one match.
        waitUntil("all announcements", () -> results.getAdapter().getItemCount() == 4);
        ((EditText) search.findViewById(R.id.id_announcement_search_edit)).setText("运动会");
        waitUntil("the search result", () -> results.getAdapter().getItemCount() == 1);
        waitFor(results, "欢迎报名参加春季运动会");

        // Results that fill more than a page: each pull brings the next page.
        AppsTabServerRecords.notices("季度评比", 13);
        // The try/finally resets the 13 seeded notices to 0, so later tests do not see them.
        try {
            ((EditText) search.findViewById(R.id.id_announcement_search_edit)).setText("评比");
            // Pages hold 6 results: 6, then 12, then the last one for 13.
            waitUntil("the first page", () -> results.getAdapter().getItemCount() == 6);
            // onRefresh is called directly to load the next page, as a pull on the list would.
            search.onRefresh();
            waitUntil("the second page", () -> results.getAdapter().getItemCount() == 12);
            search.onRefresh();
            waitUntil("the third page", () -> results.getAdapter().getItemCount() == 13);
            // After scrolling back to the top, the row of the thirteenth seeded notice is found
            // there.
            results.scrollToPosition(0);
            waitFor(results, "季度评比13");
        } finally {
            AppsTabServerRecords.notices("季度评比", 0);
        }
    }

    @Test
    public void anOnlineAppOpensInTheWebContainerAndIsCounted() {
        main = AppsTab.signIn("zhangsan", "Zs123456", "请假");
        // The count is read before the tap because the server's usage record persists across
        // tests.
        final int before = AppsTabServerRecords.usage("zhangsan", "m101");
        tap(tile("公告"));
        Intent page = started(BaseOpenNetViewActivity.class);
        assertEquals(server() + "files/apps/m101/index.html", page.getStringExtra("target_url"));
        assertEquals("公告", page.getStringExtra("title"));
        assertEquals("ONLINE", page.getStringExtra("menu_type"));
        // The usage report arrives after the tap returns, so the count is awaited rather than
        // asserted.
        waitUntil("the usage count", () -> AppsTabServerRecords.usage("zhangsan", "m101") == before + 1);

        BaseOpenNetViewActivity web = Robolectric.buildActivity(BaseOpenNetViewActivity.class, page).setup().get();
        assertEquals(server() + "files/apps/m101/index.html", shadowOf(web.getWebView()).getLastLoadedUrl());
        // An online app loads with no extra headers, unlike the category app below that gets an
        // Authorization header.
        assertNull(shadowOf(web.getWebView()).getLastAdditionalHttpHeaders());
    }

    @Test
    public void anInstalledLocalAppOpensFromItsPackageFiles() {
        main = AppsTab.signIn("zhangsan", "Zs123456", "请假");
        tap(tile("报销"));
        Intent page = started(BaseOpenNativeActivity.class);
        assertEquals("www/m103/index.html", page.getStringExtra("target_url"));
        // target_path is the app's unpacked folder under the files directory, while target_url
        // stays relative.
        assertEquals(new File(main.getFilesDir(), "www/m103").getAbsolutePath(), page.getStringExtra("target_path"));
        assertEquals("Y", page.getStringExtra("hide_toolbar"));

        BaseOpenNativeActivity local = Robolectric.buildActivity(BaseOpenNativeActivity.class, page).setup().get();
        String url = shadowOf(local.getWebView()).getLastLoadedUrl();
        assertEquals("file://" + main.getFilesDir().getPath() + "/www/m103/index.html", url);
        // Strips the scheme to check that the loaded page exists as a file on disk.
        assertTrue(new File(url.substring("file://".length())).isFile());
        assertEquals(View.GONE, local.findViewById(R.id.bhb_cordova_header).getVisibility());
        // the page loads from its files, and no script in it reads other files or origins
        WebSettings settings = local.getWebView().getSettings();
        assertTrue(settings.getAllowFileAccess());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void anAppNotYetInstalledDownloadsWithProgressThenOpens() {
        main = AppsTab.signIn("zhangsan", "Zs123456", "请假");
        // Registered before the tap so the first "start" broadcast is captured.
        final List<String> progress = progressBroadcasts("m105");
        final AppsTab.Downloads downloads = new AppsTab.Downloads();
        tap(tile("请假"));
        tap(AppsTab.dialogView(), "立即下载");
        final UpdateProgressbar bar = (UpdateProgressbar) near(tile("请假"), R.id.progress);
        // The Downloads helper's until waits for the condition.
        downloads.until("the package", () -> progress.contains("success"));

        assertEquals(progress.toString(), "start", progress.get(0));
        assertEquals(progress.toString(), "success", progress.get(progress.size() - 1));
        // The last two statuses are 100 then success, with start first.
        assertEquals(progress.toString(), "100", progress.get(progress.size() - 2));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(100, bar.getProgress());
        assertTrue(new File(main.getFilesDir(), "www/m105/index.html").isFile());
        // The installed version is recorded in the hotpatch database under the menu id.
        assertEquals("1.1.0", HotpatchDataBaseUtils.queryAll(null).get("m105").getMenuVersion());
        // Statistics reach the server after the download ends. The wait lasts until the last
        // hotfix record shows status F.
        waitUntil("the download statistics", () -> {
            JsonObject record = AppsTabServerRecords.lastHotfix("zhangsan", "请假");
            return record != null && "F".equals(record.get("status").getAsString());
        });
        JsonObject record = AppsTabServerRecords.lastHotfix("zhangsan", "请假");
        assertEquals("1001", record.get("organizationId").getAsString());
        assertEquals("1.1.0", record.get("menuVersion").getAsString());

        tap(tile("请假"));
        // Once installed, the same tile opens the local package instead of offering a download.
        assertEquals("www/m105/index.html", started(BaseOpenNativeActivity.class).getStringExtra("target_url"));
    }

    @Test
    public void aDownloadIsPausedAndResumedFromItsTile() {
        main = AppsTab.signIn("zhangsan", "Zs123456", "请假");
        final AppsTab.Downloads downloads = new AppsTab.Downloads();
        final View tile = tile("请假");
        final View bar = near(tile, R.id.progress);
        final View resume = near(tile, R.id.rlt_continue);
        final List<String> progress = progressBroadcasts("m105");
        final List<String> seen = new ArrayList<>();
        // Taps the tile as soon as the download shows its progress bar, before the transfer
        // begins: pause, then continue, which starts the transfer again.
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Acts only on the first m105 broadcast. After that seen is no longer empty and
                // later broadcasts are ignored.
                if (!"m105".equals(intent.getStringArrayExtra("PROGRESS")[0]) || !seen.isEmpty()) {
                    return;
                }
                seen.add("bar " + (bar.getVisibility() == View.VISIBLE));
                // The first press pauses: the continue view should show and the progress bar hide.
                AppsTab.press(tile);
                seen.add("paused " + (resume.getVisibility() == View.VISIBLE && bar.getVisibility() == View.GONE));
                // downloads.run() is recorded after each press. The expected list below holds
                // "commands 1" both times.
                seen.add("commands " + downloads.run());
                // The second press resumes, swapping the two views back.
                AppsTab.press(tile);
                seen.add("resumed " + (bar.getVisibility() == View.VISIBLE && resume.getVisibility() == View.GONE));
                seen.add("commands " + downloads.run());
            }
        }, new IntentFilter("progress"));
        tap(tile);
        tap(AppsTab.dialogView(), "立即下载");
        // Waits for two successes, one for each transfer that the two starts begin.
        downloads.until("both transfers", () -> Collections.frequency(progress, "success") == 2);

        // The receiver ran its steps once, in order: bar shown, paused, one command, resumed, one
        // command.
        assertEquals(asList("bar true", "paused true", "commands 1", "resumed true", "commands 1"), seen);
        assertEquals(progress.toString(), 2, Collections.frequency(progress, "start"));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, resume.getVisibility());
        assertTrue(new File(main.getFilesDir(), "www/m105/index.html").isFile());
        assertEquals("1.1.0", HotpatchDataBaseUtils.queryAll(null).get("m105").getMenuVersion());
    }

    /** The statuses of the app's download "progress" broadcasts, in order. */
    private List<String> progressBroadcasts(final String menuId) {
        final List<String> seen = new ArrayList<>();
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The PROGRESS extra holds the menu id first and the status second. Only this
                // app's statuses are kept.
                String[] progress = intent.getStringArrayExtra("PROGRESS");
                if (menuId.equals(progress[0])) {
                    seen.add(progress[1]);
                }
            }
        }, new IntentFilter("progress"));
        // The list fills as broadcasts arrive, so callers read it only after waiting for the
        // status they expect.
        return seen;
    }

    @Test
    public void eachAppsBadgeFollowsItsMessageQuery() {
        // A different account, whose message queries give only one app a badge.
        main = AppsTab.signIn("zhaoliu", "Zl123456", "请假");
        // The badge is awaited because message queries answer after the tab is shown.
        waitUntil("the badge of 报销", () -> badge("报销").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, badge("请假").getVisibility());
        assertEquals(View.GONE, badge("公告").getVisibility());
    }

    private View badge(String app) {
        return near(tile(app), R.id.application_has_data_size_view);
    }

    @Test
    public void aCategoryPageListsItsAppsAndOpensOneBehindTheServersSignOn() {
        main = AppsTab.signIn("zhangsan", "Zs123456", "请假");
        LinearLayout categories = (LinearLayout) main.findViewById(R.id.id_application_linear_container);
        tap(waitFor(categories, "差旅出行"));
        Intent intent = started(SubAppActivity.class);
        // The category page is started with the category's index, 2 for this one.
        assertEquals(2, intent.getIntExtra("index", -1));
        SubAppActivity category = Robolectric.buildActivity(SubAppActivity.class, intent).setup().get();
        ListView apps = (ListView) category.findViewById(R.id.lv_sub_app);
        tap(waitFor(apps, "差旅申请"));
        assertEquals(1, apps.getCount());

        Intent page = started(BaseOpenNetViewActivity.class);
        BaseOpenNetViewActivity web = Robolectric.buildActivity(BaseOpenNetViewActivity.class, page).setup().get();
        String url = shadowOf(web.getWebView()).getLastLoadedUrl();
        // This app's URL leads to the server's oauth/authorize address instead of its page.
        assertTrue(url, url.startsWith(server() + "oauth/authorize?"));
        // The web screen sends the signed-in token as a Bearer Authorization header with that
        // load.
        assertEquals("Bearer " + SharedPreferenceUtils.getToken(),
                shadowOf(web.getWebView()).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void searchingAppsFindsCategoryAppsByName() {
        main = AppsTab.signIn("zhangsan", "Zs123456", "请假");
        tap(main.findViewById(R.id.application_ll_search), "搜索应用");
        ApplicationSearchActivity search = open(ApplicationSearchActivity.class);
        ((EditText) search.findViewById(R.id.id_app_seach_edit)).setText("会议");
        ListView results = (ListView) search.findViewById(R.id.id_app_seach_listview);
        tap(waitFor(results, "会议室预定"));
        // The search is expected to match exactly one app.
        assertEquals(1, results.getCount());
        assertEquals(server() + "files/apps/m104/index.html", started(BaseOpenNetViewActivity.class).getStringExtra("target_url"));
    }

    @Test
    public void theScanButtonOpensAScannedAddressAndShowsOtherText() {
        main = AppsTab.signIn("zhangsan", "Zs123456", "请假");
        // Camera permission is granted before scanning so the scanner can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        scan(server() + "files/apps/m104/index.html");
        Intent page = started(BaseOpenNetViewActivity.class);
        assertEquals(server() + "files/apps/m104/index.html", page.getStringExtra("target_url"));
        // A scanned address opens in the web screen with this title.
        assertEquals("扫描内容", page.getStringExtra("title"));

        // Text that is not an address opens nothing and is shown as a toast.
        scan("工位 A-301");
        assertEquals("工位 A-301", ShadowToast.getTextOfLatestToast());
        Intent next;
        // Drains the remaining started intents. Every one must be the scanner itself, so the plain
        // text started no other screen.
        while ((next = AppTestSupport.nextStarted()) != null) {
            assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /** Scans the text with the scanner the tab's "扫一扫" opens. */
    private void scan(String text) {
        // The add button opens a dialog whose 扫一扫 entry starts the scanner for a result.
        main.findViewById(R.id.application_iv_add).performClick();
        tap(waitFor(AppsTab.dialogView(), "扫一扫"));
        ShadowActivity.IntentForResult started = AppsTab.startedForResult(main, CaptureActivity.class);
        // Builds the scanner from the intent the tab started, with SCAN_RESULT added as the
        // scanned text.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(started.intent).putExtra("SCAN_RESULT", text)).setup().get();
        // Hands the scanner's result back to MainActivity for the request it started.
        AppsTab.returnResult(main, started, scanner);
    }
}
