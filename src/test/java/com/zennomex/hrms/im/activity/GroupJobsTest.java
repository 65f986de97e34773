package com.zennomex.hrms.im.activity;

import static com.zennomex.hrms.im.ChatTestSupport.answer;
import static com.zennomex.hrms.im.ChatTestSupport.confirmTip;
import static com.zennomex.hrms.im.ChatTestSupport.deliver;
import static com.zennomex.hrms.im.ChatTestSupport.followConversation;
import static com.zennomex.hrms.im.ChatTestSupport.giveResult;
import static com.zennomex.hrms.im.ChatTestSupport.pick;
import static com.zennomex.hrms.im.ChatTestSupport.post;
import static com.zennomex.hrms.im.ChatTestSupport.stored;
import static com.zennomex.hrms.im.ChatTestSupport.tap;
import static com.zennomex.hrms.im.ChatTestSupport.tapInformation;
import static com.zennomex.hrms.im.ChatTestSupport.waitForText;
import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.nextStarted;
import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ConversationActivity;
import com.zennomex.hrms.activity.MemberListActivity;
import com.zennomex.hrms.im.ChatTestSupport;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.view.SwitchView;

import io.rong.imlib.IMStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Discussions, groups and their settings screens, from where the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    @Before
    public void freshInstall() {
        ChatTestSupport.freshInstall();
    }

    @Test
    public void thePlusOfTheListMakesADiscussionOfThePickedColleagues() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        main.findViewById(R.id.img_add).performClick();
        ContactActivity picker = follow(ContactActivity.class);
        pick(picker, "李四");
        pick(picker, "王五");
        picker.findViewById(R.id.txt_ok).performClick();
        confirmTip();

        ConversationActivity chat = followConversation();
        assertEquals("张三、李四、王五", ((TextView) chat.findViewById(R.id.txt_title)).getText().toString());
        Discussion discussion = IMStore.get().getDiscussion(chat.getIntent().getData().getQueryParameter("targetId"));
        assertEquals(Arrays.asList("u1001", "u1002", "u1003"), discussion.getMemberIdList());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aDiscussionIsRenamedMutedThinnedInvitedToAndLeft() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        String id = IMStore.get().createDiscussion("评审会", Arrays.asList("u1002", "u1003", "u1004"));
        deliver("u1001", Conversation.ConversationType.DISCUSSION, id, "u1002", TextMessage.obtain("评审改周四"));
        tapInformation(main, "评审会");
        ConversationActivity chat = followConversation();
        tap(chat.findViewById(R.id.img_group));
        final DiscussionInfoActivity info = follow(DiscussionInfoActivity.class);
        waitForText(info.getWindow().getDecorView(), "聊天信息（4）");

        tap(info.findViewById(R.id.rlt_discussion_name));
        DiscussionNameActivity rename = follow(DiscussionNameActivity.class);
        ((EditText) rename.findViewById(R.id.edt_update_name)).setText("评审小组");
        tap(rename.findViewById(R.id.txt_update));
        giveResult(info, rename);
        assertEquals("评审小组", ((TextView) info.findViewById(R.id.txt_discussion_name)).getText().toString());
        assertEquals("评审小组", IMStore.get().getDiscussion(id).getName());

        ((android.widget.Switch) info.findViewById(R.id.switch_no_disturb)).setChecked(true);
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                IMStore.get().getNotificationStatus(Conversation.ConversationType.DISCUSSION, id));

        waitUntil("the names", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(info.getWindow().getDecorView()).contains("赵六");
            }
        });
        AdapterView<?> grid = (AdapterView<?>) info.findViewById(R.id.grv_group_info);
        tapItem(grid, "-1");
        final DiscussionListActivity members = follow(DiscussionListActivity.class);
        ListView list = (ListView) members.findViewById(R.id.lsv_infos);
        list.getAdapter().getView(row(list, "赵六"), null, list).findViewById(R.id.checkbox).performClick();
        tap(members.findViewById(R.id.txt_delete));
        waitUntil("赵六 removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !IMStore.get().getDiscussion(IMStore_id(members)).getMemberIdList().contains("u1004");
            }
        });
        members.onBackPressed();
        giveResult(info, members);

        waitForText(info.getWindow().getDecorView(), "聊天信息（3）");
        tapItem((AdapterView<?>) info.findViewById(R.id.grv_group_info), "-2");
        ContactActivity picker = follow(ContactActivity.class);
        pick(picker, "赵六");
        picker.findViewById(R.id.txt_ok).performClick();
        confirmTip();
        waitUntil("赵六 back in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMStore.get().getDiscussion(IMStore_id(members)).getMemberIdList().contains("u1004");
            }
        });
        giveResult(info, picker);

        tap(info.findViewById(R.id.btn_quit_discussion));
        waitUntil("the discussion left", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.isFinishing();
            }
        });
        assertFalse(IMStore.get().getDiscussion(id).getMemberIdList().contains("u1001"));
        giveResult(chat, info);
        assertTrue(chat.isFinishing());
    }

    private static String IMStore_id(DiscussionListActivity members) {
        return ((Discussion) members.getIntent().getParcelableExtra("discussion")).getId();
    }

    @Test
    public void thePrivateChatSettingsMuteClearPinAndStartADiscussion() throws Exception {
        MainActivity main = signIn("zhangsan", "Zs123456");
        deliver("u1001", Conversation.ConversationType.PRIVATE, "u1003", "u1003", TextMessage.obtain("周末加班吗"));
        tapInformation(main, "王五");
        ConversationActivity chat = followConversation();
        tap(chat.findViewById(R.id.img_private));
        final PrivateInfoActivity settings = follow(PrivateInfoActivity.class);
        assertEquals("王五", ((TextView) settings.findViewById(R.id.txt_name)).getText().toString());

        final SwitchView mute = (SwitchView) settings.findViewById(R.id.switch_no_disturb);
        waitUntil("the mute state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mute.getVisibility() == View.VISIBLE;
            }
        });
        mute.performClick();
        waitUntil("muted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mute.isOpened();
            }
        });
        JSONObject state = post("i/api/rongCloudGroup/getMessageFree",
                new JSONObject().put("conversationType", 1).put("targetId", "u1003"));
        assertEquals(1, state.getJSONArray("rows").getJSONObject(0).getInt("isMuted"));

        settings.findViewById(R.id.switch_top).performClick();
        assertTrue(SharedPreferenceUtils.getMessagesTop().toString().contains("\"msgId\":\"u1003\""));

        tap(settings.findViewById(R.id.rlt_clear_message));
        confirmTip();
        waitUntil("the history cleared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(Conversation.ConversationType.PRIVATE, "u1003").isEmpty();
            }
        });

        tap(settings.findViewById(R.id.img_add));
        final ContactActivity picker = follow(ContactActivity.class);
        pick(picker, "赵六");
        picker.findViewById(R.id.txt_ok).performClick();
        confirmTip();
        waitUntil("the discussion made", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        giveResult(settings, picker);
        assertTrue(settings.isFinishing());
        giveResult(chat, settings);
        assertTrue(chat.isFinishing());
        ChatTestSupport.destroy(chat);
        ConversationActivity discussion = followConversation();
        String id = discussion.getIntent().getData().getQueryParameter("targetId");
        assertEquals(Arrays.asList("u1001", "u1003", "u1004"), IMStore.get().getDiscussion(id).getMemberIdList());
    }

    private static void tapItem(AdapterView<?> grid, String userName) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (userName.equals(((StaffInfo) grid.getAdapter().getItem(i)).getUserName())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no tile " + userName);
    }

    private static int row(ListView list, String userName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (userName.equals(((StaffInfo) list.getAdapter().getItem(i)).getUserName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + userName);
    }
}
