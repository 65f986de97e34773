/*
 * Tests what the JPush receiver does. App start alone must have set the init flag in the "jpush"
 * preferences. A NOTIFICATION_OPENED broadcast carrying a pushed message's extras must open
 * BaseOpenNetViewActivity with the page, title and the nested extras. It must also get the server
 * to mark message line ml002 read. readState reads that state back through the server's message
 * list.
 */
package com.zennomex.message.receiver;

import static com.zennomex.hrms.testing.AppTestSupport.nextStarted;
import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.HostedPartsSupport.call;
import static com.zennomex.hrms.testing.HostedPartsSupport.signedInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * Taken per test instance, so each test gets the application Robolectric created for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app keeps its preference holder across tests: leave no one signed in. */
    @After
    public void signOut() {
        SharedPreferenceUtils.clearSharedPreference();
    }

    @Test
    public void pushIsInitialisedWhenTheAppStarts() {
        // No sign-in or activity is started first, so creating the application must be what sets
        // this flag.
        assertTrue(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getBoolean("init", false));
    }

    /** JPush's broadcast for a tapped notification, carrying the message's extras as the server pushed them. */
    @Test
    public void openedNotificationOpensItsPageAndMarksTheMessageRead() throws Exception {
        final String token = signedInAs("wangwu", "Ww123456");
        // Checks first that ml002 is still unread, so the Y awaited at the end can only come from
        // the tapped notification.
        assertEquals("N", readState(token, "ml002"));
        // A static field, so it is reset here to drop whatever page an earlier test left in it.
        BaseOpenNetViewActivity.CURRENT_URL = "";
        String page = server() + "files/apps/m101/index.html";
        // The page's fields travel as one JSON string under cn.jpush.android.EXTRA. Its "extras"
        // value is itself a JSON string and is expected back unchanged as PUSHEXTRA.
        JSONObject extra = new JSONObject().put("batchNumber", "b002").put("menuId", "m101").put("menuName", "公告")
                .put("menuType", "ONLINE").put("menuResource", page).put("menuLocalPath", "index.html")
                .put("isCoverNavBar", "N").put("extras", "{\"from\":\"push\"}");
        // Category and package are the app's own, so the broadcast reaches only the app's
        // receiver.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", extra.toString())
                .putExtra("cn.jpush.android.ALERT", "欢迎新同事加入星河科技!"));
        // Lets the main looper run the receiver and anything it posted before the started intents
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = nextStarted();
        // Skips other started activities; if none is BaseOpenNetViewActivity, opened ends as null
        // and the next line fails the test with a NullPointerException.
        while (opened != null && !BaseOpenNetViewActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = nextStarted();
        }
        assertEquals(page, opened.getStringExtra("target_url"));
        assertEquals("公告", opened.getStringExtra("title"));
        assertEquals("{\"from\":\"push\"}", opened.getStringExtra("PUSHEXTRA"));
        // The read mark is a server call made from the app, so its result is polled for rather
        // than asserted at once.
        waitUntil("the server marking it read", () -> "Y".equals(readState(token, "ml002")));
    }

    /**
     * Walks each group in rows and each message in it until messageLineId matches, and returns
     * that message's isRead, for example "N" before the tap and "Y" after. An id that is not
     * listed fails with an AssertionError.
     */
    private static String readState(String token, String messageLineId) throws Exception {
        JSONArray groups = new JSONObject(call("GET", "i/api/userMessage/queryMessageListAndUnreadMessage", token, null))
                .getJSONArray("rows");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray messages = groups.getJSONObject(i).getJSONArray("messages");
            for (int j = 0; j < messages.length(); j++) {
                if (messageLineId.equals(messages.getJSONObject(j).getString("messageLineId"))) {
                    return messages.getJSONObject(j).getString("isRead");
                }
            }
        }
        throw new AssertionError(messageLineId + " not listed");
    }
}
