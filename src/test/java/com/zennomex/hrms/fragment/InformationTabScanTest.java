/*
 * Drives the information tab's handling of scanned text and of the group link. Each test signs in
 * on a fresh install, then hands the app a scan result or a link. It waits for the toast,
 * conversation screen or confirmation screen that follows, and checks group membership by querying
 * the server with the signed-in user's token. Scans reach the tab by calling its onActivityResult
 * directly, not through a scanner screen.
 */
package com.zennomex.hrms.fragment;

import static com.zennomex.hrms.fragment.InfoTabSupport.freshInstall;
import static com.zennomex.hrms.fragment.InfoTabSupport.openTab;
import static com.zennomex.hrms.fragment.InfoTabSupport.server;
import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.nextStarted;
import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.AdsActivity;
import com.zennomex.hrms.activity.ScanLoginActivity;
import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** What the information tab does with a scanned code and with the app's group link. */
@RunWith(RobolectricTestRunner.class)
public class InformationTabScanTest {

    /** The app's statics outlive this test; the next test starts from a fresh install. */
    @After
    public void leaveAFreshInstall() {
        // Settling comes first so that replies to this test's requests are handled while its
        // preferences and token still exist; freshInstall then drops them.
        InfoTabSupport.settle();
        InfoTabSupport.freshInstall();
    }

    /**
     * Request code under which scanned hands results to the tab; changing it means matching the
     * code the tab compares in onActivityResult.
     */
    private static final int REQUEST_SCAN_BARCODE = 0x61;

    /** The scanner's answer reaching the tab, as the system hands a finished scan back. */
    private static void scanned(MainActivity main, String text) {
        // The extras carry the decoded text under SCAN_RESULT and its format. The call runs on the
        // test thread, so a toast the tab raises at once is readable as soon as it returns.
        InfoTabSupport.fragment(main).onActivityResult(REQUEST_SCAN_BARCODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
    }

    /**
     * Finds the id as a quoted JSON string anywhere in the returned rows, so it matches any field
     * holding exactly that value, not one particular key.
     */
    private static boolean isMember(String groupId, String userId) throws Exception {
        JSONArray rows = new JSONObject(server("GET",
                "i/api/rongCloudGroup/queryGroupMemberListByGroupID?groupId=" + groupId, null)).getJSONArray("rows");
        return rows.toString().contains("\"" + userId + "\"");
    }

    private static void waitForGroupConversation(String groupId) {
        // The intent found is dropped; these tests only need to know that the group's conversation
        // screen opened.
        InfoTabSupport.waitForConversation("group", groupId);
    }

    private static void waitForToast(final String text) {
        // Polled rather than read once, because join results arrive after a server reply, not
        // during the scanned call.
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void theGroupLinkJoinsTheGroupAndOpensItsConversation() throws Exception {
        // openTab is not used because this test enters through the splash screen, so the reset
        // that openTab would do is done here.
        freshInstall();
        signIn("zhangsan", "Zs123456");
        // The link is built from the app's own group-code format with a group id and a second
        // argument, and is handed to the splash screen as a VIEW intent.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format(Utils.getString(R.string.QRCODE_GROUP_FORMAT), "g003", "1001")));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        // a signed-in start may show the cached splash ad first
        waitUntil("the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                // Drains every activity started so far. An ad screen is built so that it can move
                // on, and only building MainActivity ends the wait.
                while ((intent = nextStarted()) != null) {
                    String screen = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
                    if (screen.equals(AdsActivity.class.getName())) {
                        Robolectric.buildActivity(AdsActivity.class, intent).setup();
                    } else if (screen.equals(MainActivity.class.getName())) {
                        Robolectric.buildActivity(MainActivity.class, intent).setup();
                        return true;
                    }
                }
                return false;
            }
        });
        waitForGroupConversation("g003");
        assertTrue(isMember("g003", "u1001"));
    }

    @Test
    public void aScannedGroupCodeJoinsAndAClosedGroupOrOtherTextIsRefused() throws Exception {
        // One session makes three scans in order: plain text is refused at once, a group with
        // closed invitations is refused after the server answers, and an open group is joined.
        MainActivity main = openTab("zhaoliu", "Zl123456");
        scanned(main, "hello");
        // Read without waiting, since the invalid-code toast comes before any request is made.
        assertEquals("二维码信息无效", ShadowToast.getTextOfLatestToast());

        scanned(main, String.format(Utils.getString(R.string.QRCODE_GROUP_FORMAT), "g002", "1002"));
        waitForToast("加入群组失败 群主已关闭邀请");
        // Checked only after the refusal toast, so the server has already answered the join.
        assertTrue(!isMember("g002", "u1004"));

        scanned(main, String.format(Utils.getString(R.string.QRCODE_GROUP_FORMAT), "g003", "1001"));
        waitForGroupConversation("g003");
        assertTrue(isMember("g003", "u1004"));
    }

    @Test
    public void aScannedWebLoginCodeSignsTheWebInOnceAfterConfirmation() {
        MainActivity main = openTab("zhangsan", "Zs123456");
        // A nanoTime suffix gives each run a code the server has not seen, so the first
        // confirmation succeeds; scanning the same string again below is what gets it refused.
        String code = "{\"action\":\"hmaplogin\",\"msg\":\"web-" + System.nanoTime() + "\"}";
        scanned(main, code);
        ScanLoginActivity confirm = follow(ScanLoginActivity.class);
        confirm.findViewById(R.id.tv_login).performClick();
        waitForToast("登录成功");
        assertTrue(confirm.isFinishing());

        scanned(main, code);
        final ScanLoginActivity again = follow(ScanLoginActivity.class);
        again.findViewById(R.id.tv_login).performClick();
        // The refusal shows up as a hidden login button plus an expired-code message, not as a
        // toast, so the button's visibility is what gets polled.
        waitUntil("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.findViewById(R.id.tv_login).getVisibility() == View.GONE;
            }
        });
        assertTrue(visibleTexts(again.getWindow().getDecorView()).contains("二维码已失效,请刷新后重试"));
    }
}
