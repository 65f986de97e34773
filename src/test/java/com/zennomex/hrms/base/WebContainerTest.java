package com.zennomex.hrms.base;

import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.HostedPartsSupport.call;
import static com.zennomex.hrms.testing.HostedPartsSupport.jsObject;
import static com.zennomex.hrms.testing.HostedPartsSupport.signedInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bridge.HandBridge;
import com.zennomex.hrms.view.DialogCollected;
import com.zennomex.hrms.view.PopupDialog;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The H5 containers as the app opens them: the page, its title bar and menu, the back key. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app keeps its preference holder across tests: leave no one signed in. */
    @After
    public void signOut() {
        SharedPreferenceUtils.clearSharedPreference();
    }

    @Test
    public void onlinePageLoadsWithItsBearerHeaderAndItsMenuCollectsTheBanner() throws Exception {
        String token = signedInAs("zhaoliu", "Zl123456");
        String url = server() + "oauth/authorize?client_id=m101&response_type=code";
        // as the applications tab opens a banner
        BaseOpenNetViewActivity page = Robolectric.buildActivity(BaseOpenNetViewActivity.class,
                new Intent(app, BaseOpenNetViewActivity.class).putExtra("target_url", url)
                        .putExtra("title", "年度创新奖").putExtra("MESSAGE_LINE_ID", "bn001")).setup().get();

        assertEquals(url, shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals("Bearer " + token, shadowOf(page.getWebView()).getLastAdditionalHttpHeaders().get("Authorization"));
        assertEquals("年度创新奖", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());

        page.findViewById(R.id.iv_right).performClick();
        PopupDialog menu = (PopupDialog) ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.findViewById(R.id.lsv_items);
        assertEquals("收藏", ((PopupDialog.MenuItem) items.getAdapter().getItem(0)).getItemName());
        items.performItemClick(null, 0, 0);
        waitUntil("the collect answer", () -> ShadowDialog.getLatestDialog() instanceof DialogCollected);
        assertTrue(call("GET", "i/api/selectMyCollectMsg?collectType=news", token, null).contains("\"bn001\""));
    }

    @Test
    public void packagedAppLoadsFromTheAppsFilesWithoutTheNativeBar() {
        // as a push or the applications tab opens a LOCAL app
        BaseOpenNativeActivity page = Robolectric.buildActivity(BaseOpenNativeActivity.class,
                new Intent(app, BaseOpenNativeActivity.class).putExtra("target_url", "www/m102/index.html")
                        .putExtra("title", "考勤打卡").putExtra("hide_toolbar", "Y")).setup().get();
        assertEquals("file://" + app.getFilesDir().getPath() + "/www/m102/index.html",
                shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.bhb_cordova_header).getVisibility());
        assertEquals("www/m102/index.html", BaseOpenNativeActivity.CURRENT_URL);
    }

    @Test
    public void physicalBackIsThePagesOnceItAsksForIt() throws Exception {
        BaseOpenNetViewActivity page = Robolectric.buildActivity(BaseOpenNetViewActivity.class,
                new Intent(app, BaseOpenNetViewActivity.class).putExtra("target_url", "www.example.com/a")
                        .putExtra("title", "a")).setup().get();
        assertEquals("http://www.example.com/a", shadowOf(page.getWebView()).getLastLoadedUrl());
        HandBridge bridge = (HandBridge) jsObject(page.getWebView(), "HandBridge");

        bridge.postMessage("{\"className\":\"BaseBridge\",\"function\":\"enablePhysicalBack\",\"params\":{\"enable\":false}}");
        page.onBackPressed();
        assertFalse(page.isFinishing());

        bridge.postMessage("{\"className\":\"BaseBridge\",\"function\":\"enablePhysicalBack\",\"params\":{\"enable\":true}}");
        shadowOf(Looper.getMainLooper()).idle();
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
