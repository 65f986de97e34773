/*
 * Drives the app's IM push receiver by sending the push service's broadcasts to the app's own
 * package, then checks what the receiver did. An arrived push is expected to post a notification
 * whose tap would start SplashActivity. A clicked push is expected to start SplashActivity at
 * once. Chat pushes carry the message as "MESSAGE_BEAN" inside the "BUNDLE_EXTRA" bundle. A system
 * push instead carries a PushBean, parsed from its JSON, as "PUSH_BEAN". Each test goes through
 * push(), which idles the main looper so the receiver has run before anything is asserted.
 */
package com.zennomex.hrms.im.receiver;

import static com.zennomex.hrms.testing.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.bean.PushBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/** The IM push as the push service hands it to the app: a broadcast to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void arrivedChatPushIsShownAndItsTapWouldOpenTheAppWithTheMessage() {
        push(PushMessageReceiver.ACTION_MESSAGE_ARRIVED, new PushNotificationMessage("push-71",
                RongPushClient.ConversationType.PRIVATE, "u1002", "李四", "下午三点开会", ""));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is expected to be the hash code of the push id, so looking up
        // "push-71".hashCode() finds the posted notification.
        Notification shown = shadowOf(manager).getNotification("push-71".hashCode());
        assertEquals("消息通知", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Only the end of the text is checked, so anything the receiver puts before the message
        // content doesn't affect the test.
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("下午三点开会"));
        // The shadow hands back the intent wrapped in the PendingIntent without firing it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        PushNotificationMessage carried = tap.getBundleExtra("BUNDLE_EXTRA").getParcelable("MESSAGE_BEAN");
        assertEquals("u1002", carried.getTargetId());
    }

    @Test
    public void clickedPushesRelaunchTheAppWithTheMessageOrTheSystemPage() {
        push(PushMessageReceiver.ACTION_MESSAGE_CLICKED, new PushNotificationMessage("push-72",
                RongPushClient.ConversationType.GROUP, "g001", "项目群", "明天发布", ""));
        Intent launch = nextStarted();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        PushNotificationMessage carried = launch.getBundleExtra("BUNDLE_EXTRA").getParcelable("MESSAGE_BEAN");
        assertEquals("g001", carried.getTargetId());

        // A SYSTEM push's last argument is JSON; the resulting PushBean is expected to take menuId
        // from "menuId" and its message line id from "batchNumber" (b002).
        push(PushMessageReceiver.ACTION_MESSAGE_CLICKED, new PushNotificationMessage("push-73",
                RongPushClient.ConversationType.SYSTEM, "system", "系统", "新公告",
                "{\"batchNumber\":\"b002\",\"menuId\":\"m101\",\"menuType\":\"ONLINE\",\"menuName\":\"公告\"}"));
        PushBean page = nextStarted().getBundleExtra("BUNDLE_EXTRA").getParcelable("PUSH_BEAN");
        assertEquals("m101", page.getMenuId());
        assertEquals("b002", page.getMessageLineId());
    }

    private void push(String action, PushNotificationMessage message) {
        // setPackage keeps the broadcast inside this app, where the manifest's receiver picks it
        // up.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        // Robolectric queues the broadcast on the main looper; idling runs onReceive before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
