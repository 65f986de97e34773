/*
 * Delivers incoming IM messages through ChatTestSupport.deliver and checks the app listener's
 * reactions to them. These are notifications and the "updateMessage" broadcast, removal of a
 * dismissed group chat, and clearing a secret group's password. They also cover caching a renamed
 * group's name and applying mute commands. Foreground or background is faked through the
 * ActivityManager shadow's task list: a launcher task on top means background, an empty list means
 * foreground. settle() idles the main looper and returns every notification posted so far, so
 * expected counts add up within a test. The same reset runs before and after each test, so no
 * state carries over between tests.
 */
package com.zennomex.hrms.im.receiver;

import static com.zennomex.hrms.im.ChatTestSupport.deliver;
import static com.zennomex.hrms.im.ChatTestSupport.post;
import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.activity.ConversationActivity;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.im.ChatTestSupport;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IMStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.message.CommandMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The app's handling of incoming IM messages (RongMessageListener, registered at start). */
@RunWith(RobolectricTestRunner.class)
public class RongMessageListenerTest {

    /**
     * Running the reset both before and after means each test starts from, and leaves behind, an
     * empty install.
     */
    @Before
    @org.junit.After
    public void freshInstall() {
        ChatTestSupport.freshInstall();
    }

    @Test
    public void aNotificationIsPostedInTheBackgroundUnlessMutedAndForAMentionAlways() {
        signIn("zhangsan", "Zs123456");
        deliver("u1001", Conversation.ConversationType.PRIVATE, "u1002", "u1002", TextMessage.obtain("在吗"));
        // No task list is set yet, so the app counts as in front: no notification is expected,
        // only the "updateMessage" broadcast.
        assertEquals(0, settle().size());
        assertTrue(broadcastUpdate());

        inBackground();
        // With another app in front, an image message is expected to be notified, with a text
        // ending in the image placeholder.
        deliver("u1001", Conversation.ConversationType.PRIVATE, "u1003", "u1003", ImageMessage.obtain(Uri.parse("file:///a.png"), Uri.parse("file:///a.png")));
        List<Notification> posted = settle();
        assertEquals(1, posted.size());
        assertEquals("消息通知", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("[图片]"));

        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, "u1004",
                Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, null);
        deliver("u1001", Conversation.ConversationType.PRIVATE, "u1004", "u1004", TextMessage.obtain("不打扰"));
        // The muted chat adds nothing: the count stays at the single notification from the image.
        assertEquals(1, settle().size());

        inForeground();
        TextMessage mention = TextMessage.obtain("@张三 看下");
        mention.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.PART, Collections.singletonList("u1001"), null));
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, "g001",
                Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, null);
        // The mention names u1001, the signed-in user, so it is notified despite the group being
        // muted and the app being in front: the count goes from 1 to 2.
        deliver("u1001", Conversation.ConversationType.GROUP, "g001", "u1002", mention);
        assertEquals(2, settle().size());
        // Set back to NOTIFY so the group isn't left muted after the test.
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, "g001",
                Conversation.ConversationNotificationStatus.NOTIFY, null);
    }

    @Test
    public void theNotificationOpensTheMainScreenAndItTheChat() {
        signIn("zhangsan", "Zs123456");
        inBackground();
        deliver("u1001", Conversation.ConversationType.PRIVATE, "u1004", "u1004", TextMessage.obtain("合同发你了"));
        Notification posted = settle().get(0);
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("合同发你了"));

        // The notification's intent targets MainActivity rather than the chat itself.
        Intent tapped = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        inForeground();
        // Starting MainActivity with that intent is expected to forward to ConversationActivity,
        // whose data URI carries the target id as a query parameter.
        Robolectric.buildActivity(MainActivity.class, tapped).setup();
        ConversationActivity chat = ChatTestSupport.followConversation();
        assertEquals("u1004", chat.getIntent().getData().getQueryParameter("targetId"));
    }

    @Test
    public void onlyTheUsersOwnDismissRemovesTheGroupChatAndAnAddOfTheUserForgetsTheRoomPassword() throws Exception {
        signIn("zhangsan", "Zs123456");
        // Creates the group on the back-end; its id is read from the first row of the answer.
        String groupId = post("i/api/rongCloudGroup/createGroup", new JSONObject().put("groupName", "散伙群")
                .put("userIds", new org.json.JSONArray().put("u1002"))).getJSONArray("rows").getJSONObject(0).getString("groupId");
        deliver("u1001", Conversation.ConversationType.GROUP, groupId, "u1002", TextMessage.obtain("最后一次"));
        assertTrue(listed(groupId));

        deliver("u1001", Conversation.ConversationType.GROUP, groupId, "u1002",
                GroupNotificationMessage.obtain("u1002", "Dismiss", "{}", "李四解散了群"));
        // A Dismiss whose operator is another member leaves the chat in the list; the next one,
        // operated by the signed-in user, removes it.
        assertTrue(listed(groupId));
        deliver("u1001", Conversation.ConversationType.GROUP, groupId, "u1001",
                GroupNotificationMessage.obtain("u1001", "Dismiss", "{}", "张三解散了群"));
        assertFalse(listed(groupId));

        SharedPreferenceUtils.setSecretGroupPassword(groupId, "pw");
        deliver("u1001", Conversation.ConversationType.GROUP, groupId, "u1002",
                GroupNotificationMessage.obtain("u1002", "Add", "{\"targetUserIds\":[\"u1003\"]}", ""));
        settle();
        assertEquals("pw", SharedPreferenceUtils.getSecretGroupPassword(groupId));
        deliver("u1001", Conversation.ConversationType.GROUP, groupId, "u1002",
                GroupNotificationMessage.obtain("u1002", "Add", "{\"targetUserIds\":[\"u1003\",\"u1001\"]}", ""));
        settle();
        assertTrue(com.zennomex.hrms.utils.StringUtils.isEmpty(SharedPreferenceUtils.getSecretGroupPassword(groupId)));
    }

    @Test
    public void aRenameRefreshesTheCachedNameAndAMuteCommandSetsTheChatsStatus() throws Exception {
        signIn("zhangsan", "Zs123456");
        final String groupId = post("i/api/rongCloudGroup/createGroup", new JSONObject().put("groupName", "旧名字")
                .put("userIds", new org.json.JSONArray().put("u1002"))).getJSONArray("rows").getJSONObject(0).getString("groupId");
        // The back-end already holds the new name when the Rename notification arrives.
        post("i/api/rongCloudGroup/updateGroupName", new JSONObject().put("groupId", groupId).put("groupName", "新名字"));
        deliver("u1001", Conversation.ConversationType.GROUP, groupId, "u1001",
                GroupNotificationMessage.obtain("u1001", "Rename", "{\"targetGroupName\":\"新名字\"}", ""));
        waitUntil("the new name cached", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The lookup is called twice so that a missing cache entry yields false instead of
                // a null dereference; polling repeats until the new name is there.
                return ContactDataBaseUtils.getUserInfoByIdFromIM(groupId) != null
                        && "新名字".equals(ContactDataBaseUtils.getUserInfoByIdFromIM(groupId).getTargetName());
            }
        });
        assertTrue(broadcastUpdate());

        // The command names the group by targetId with conversationType 3, and the status is then
        // read for GROUP; isMuted "1" is expected to give DO_NOT_DISTURB and "0" NOTIFY.
        deliver("u1001", Conversation.ConversationType.PRIVATE, "system", "system", CommandMessage.obtain("setMessageFree",
                "{\"targetId\":\"" + groupId + "\",\"conversationType\":3,\"isMuted\":\"1\"}"));
        settle();
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                IMStore.get().getNotificationStatus(Conversation.ConversationType.GROUP, groupId));
        deliver("u1001", Conversation.ConversationType.PRIVATE, "system", "system", CommandMessage.obtain("setMessageFree",
                "{\"targetId\":\"" + groupId + "\",\"conversationType\":3,\"isMuted\":\"0\"}"));
        settle();
        assertEquals(Conversation.ConversationNotificationStatus.NOTIFY,
                IMStore.get().getNotificationStatus(Conversation.ConversationType.GROUP, groupId));
    }

    /** Another app is in front, as the system's task list tells. */
    private static void inBackground() {
        // A top activity from another package is what makes the app look backgrounded.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Home");
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(other));
    }

    private static void inForeground() {
        // An empty task list counts as foreground, as the first delivery of the notification test
        // shows.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
    }

    /** Lets the listener's work run, then the notifications posted so far. */
    private static List<Notification> settle() {
        // Several passes let work that is posted while idling run in a later pass.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
        }
        // All notifications the shadow holds are returned, not just those from this call.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static boolean broadcastUpdate() {
        // Looks through every broadcast sent since the test began, so one "updateMessage" anywhere
        // earlier counts.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("updateMessage".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static boolean listed(final String groupId) {
        settle();
        // A one-element array lets the anonymous callback hand its result out.
        final boolean[] found = new boolean[1];
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation c : conversations) {
                    // The OR keeps found true once any group conversation matches.
                    found[0] |= groupId.equals(c.getTargetId());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.GROUP);
        // Idling lets the callback run before found is read; onError leaves it false.
        ShadowLooper.idleMainLooper();
        return found[0];
    }
}
