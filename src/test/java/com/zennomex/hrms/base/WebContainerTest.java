/*
 * Builds the H5 containers directly with the extras the app passes, then reads the WebView's
 * shadow: the URL loaded, the Authorization header, the title, and how the page's bridge messages
 * change the back key.
 */
package com.zennomex.hrms.base;

import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.HostedPartsSupport.jsObject;
import static com.zennomex.hrms.testing.HostedPartsSupport.signedInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bridge.HandBridge;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public void onlinePageLoadsWithItsBearerHeaderAndTitle() throws Exception {
        // signedInAs returns the token stored for the account, and the page must send that token
        // as a Bearer header.
        String token = signedInAs("zhaoliu", "Zl123456");
        String url = server() + "oauth/authorize?client_id=m101&response_type=code";
        // as the applications tab opens a banner
        BaseOpenNetViewActivity page = Robolectric.buildActivity(BaseOpenNetViewActivity.class,
                new Intent(app, BaseOpenNetViewActivity.class).putExtra("target_url", url)
                        .putExtra("title", "年度创新奖").putExtra("MESSAGE_LINE_ID", "bn001")).setup().get();

        // The URL is loaded unchanged, with the stored token among the extra headers and the title
        // extra shown in the title bar.
        assertEquals(url, shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals("Bearer " + token, shadowOf(page.getWebView()).getLastAdditionalHttpHeaders().get("Authorization"));
        assertEquals("年度创新奖", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
    }

    @Test
    public void physicalBackIsThePagesOnceItAsksForIt() throws Exception {
        // No sign-in here: the test only needs a page whose back key it can control.
        BaseOpenNetViewActivity page = Robolectric.buildActivity(BaseOpenNetViewActivity.class,
                new Intent(app, BaseOpenNetViewActivity.class).putExtra("target_url", "www.example.com/a")
                        .putExtra("title", "a")).setup().get();
        assertEquals("http://www.example.com/a", shadowOf(page.getWebView()).getLastLoadedUrl());
        // jsObject returns the object registered on the WebView as HandBridge. The page sends it
        // JSON commands naming a bridge class, a function and its params.
        HandBridge bridge = (HandBridge) jsObject(page.getWebView(), "HandBridge");

        // After enablePhysicalBack with enable false, the back key is left to the page and the
        // activity does not finish.
        bridge.postMessage("{\"className\":\"BaseBridge\",\"function\":\"enablePhysicalBack\",\"params\":{\"enable\":false}}");
        page.onBackPressed();
        assertFalse(page.isFinishing());

        bridge.postMessage("{\"className\":\"BaseBridge\",\"function\":\"enablePhysicalBack\",\"params\":{\"enable\":true}}");
        // The main looper is idled so the work queued by the enable message runs before back is
        // pressed again, which then finishes the activity.
        shadowOf(Looper.getMainLooper()).idle();
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
