/*
 * Exercises discussion and group management end to end, starting from a signed-in app. Chats are
 * seeded by delivering messages through IMStore or by creating groups on the HTTP server with
 * ChatTestSupport.post. Each screen is then reached by tapping through the UI and following the
 * activity it starts. Robolectric does not pass a finished child's result back by itself, so each
 * test hands it over with giveResult or answer before checking the parent. Assertions read IMStore
 * for discussions, notification status and stored messages, and read the server's JSON for groups,
 * members, mute flags and bulletins. Asynchronous effects are polled with waitUntil.
 */
package com.zennomex.hrms.im.activity;

import static com.zennomex.hrms.im.ChatTestSupport.answer;
import static com.zennomex.hrms.im.ChatTestSupport.confirmTip;
import static com.zennomex.hrms.im.ChatTestSupport.deliver;
import static com.zennomex.hrms.im.ChatTestSupport.followConversation;
import static com.zennomex.hrms.im.ChatTestSupport.group;
import static com.zennomex.hrms.im.ChatTestSupport.groupMembers;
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

    /**
     * Runs before and after each test, so every sign-in starts without the preference handle an
     * earlier test cached.
     */
    @Before
    @org.junit.After
    public void freshInstall() {
        ChatTestSupport.freshInstall();
    }

    @Test
    public void thePlusOfTheListMakesADiscussionOfThePickedColleagues() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        // The plus button of the message list opens the contact picker. Two picks plus the
        // signed-in user give a three-member discussion.
        main.findViewById(R.id.img_add).performClick();
        ContactActivity picker = follow(ContactActivity.class);
        pick(picker, "李四");
        pick(picker, "王五");
        picker.findViewById(R.id.txt_ok).performClick();
        // The picker asks for confirmation in a tip dialog before it creates anything.
        confirmTip();

        ConversationActivity chat = followConversation();
        // The title joins the member names in order: the signed-in user first, then the picks in
        // the order they were made.
        assertEquals("张三、李四、王五", ((TextView) chat.findViewById(R.id.txt_title)).getText().toString());
        // The discussion id is read from the targetId query parameter of the rong URI that the app
        // opened.
        Discussion discussion = IMStore.get().getDiscussion(chat.getIntent().getData().getQueryParameter("targetId"));
        // Member ids keep the same order as the title: u1001 (the signed-in user), then the two
        // picks.
        assertEquals(Arrays.asList("u1001", "u1002", "u1003"), discussion.getMemberIdList());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aDiscussionIsRenamedMutedThinnedInvitedToAndLeft() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        // The info screen is expected to count four members: the three listed here plus the
        // signed-in user.
        final String id = IMStore.get().createDiscussion("评审会", Arrays.asList("u1002", "u1003", "u1004"));
        // A member's message puts the discussion into the message list, so it can be tapped by its
        // name.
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
        // The rename screen's result is handed over manually; only then does the info screen show
        // the new name, which is also checked in IMStore.
        giveResult(info, rename);
        assertEquals("评审小组", ((TextView) info.findViewById(R.id.txt_discussion_name)).getText().toString());
        assertEquals("评审小组", IMStore.get().getDiscussion(id).getName());

        ((android.widget.Switch) info.findViewById(R.id.switch_no_disturb)).setChecked(true);
        // The switch's listener is expected to update IMStore before setChecked returns, because
        // the status is read straight away with no polling.
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                IMStore.get().getNotificationStatus(Conversation.ConversationType.DISCUSSION, id));

        // The member grid fills asynchronously, so the test waits until a member's name shows
        // before tapping any tile.
        waitUntil("the names", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(info.getWindow().getDecorView()).contains("赵六");
            }
        });
        AdapterView<?> grid = (AdapterView<?>) info.findViewById(R.id.grv_group_info);
        // Tiles are matched by StaffInfo user name. The "-1" tile opens the member removal list
        // here, and the "-2" tile opens the contact picker further on.
        tapItem(grid, "-1");
        final DiscussionListActivity members = follow(DiscussionListActivity.class);
        ListView list = (ListView) members.findViewById(R.id.lsv_infos);
        // 王五 ticked and unticked again stays
        View wangwu = list.getAdapter().getView(row(list, "王五"), null, list).findViewById(R.id.checkbox);
        wangwu.performClick();
        wangwu.performClick();
        // After the double toggle above, only u1004 stays ticked, so it is the only member
        // submitted for removal.
        list.getAdapter().getView(row(list, "赵六"), null, list).findViewById(R.id.checkbox).performClick();
        tap(members.findViewById(R.id.txt_delete));
        // Removal is asynchronous, so IMStore is polled until u1004 leaves the member list.
        waitUntil("赵六 removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !IMStore.get().getDiscussion(id).getMemberIdList().contains("u1004");
            }
        });
        // u1003 still being present proves that the box ticked twice ended up unticked.
        assertTrue(IMStore.get().getDiscussion(id).getMemberIdList().contains("u1003"));
        // Pressing back sets the member list's result, and giveResult then delivers it to the info
        // screen, which reloads its count.
        members.onBackPressed();
        giveResult(info, members);

        // The title count drops from four to three after the removal.
        waitForText(info.getWindow().getDecorView(), "聊天信息（3）");
        tapItem((AdapterView<?>) info.findViewById(R.id.grv_group_info), "-2");
        ContactActivity picker = follow(ContactActivity.class);
        pick(picker, "赵六");
        picker.findViewById(R.id.txt_ok).performClick();
        confirmTip();
        final ContactActivity invited = picker;
        // The picker finishes only once the invite has gone through, so its finishing flag serves
        // as the completion signal.
        waitUntil("赵六 back in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return invited.isFinishing();
            }
        });
        assertTrue(IMStore.get().getDiscussion(id).getMemberIdList().contains("u1004"));
        giveResult(info, picker);

        // Quitting finishes the info screen and drops u1001 from the discussion in IMStore.
        tap(info.findViewById(R.id.btn_quit_discussion));
        waitUntil("the discussion left", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.isFinishing();
            }
        });
        assertFalse(IMStore.get().getDiscussion(id).getMemberIdList().contains("u1001"));
        // Forwarding the info screen's result to the chat closes the conversation screen as well.
        giveResult(chat, info);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void thePrivateChatSettingsMuteClearPinAndStartADiscussion() throws Exception {
        MainActivity main = signIn("zhangsan", "Zs123456");
        // In a private chat, the peer id is both the targetId and the sender.
        deliver("u1001", Conversation.ConversationType.PRIVATE, "u1003", "u1003", TextMessage.obtain("周末加班吗"));
        tapInformation(main, "王五");
        ConversationActivity chat = followConversation();
        tap(chat.findViewById(R.id.img_private));
        final PrivateInfoActivity settings = follow(PrivateInfoActivity.class);
        assertEquals("王五", ((TextView) settings.findViewById(R.id.txt_name)).getText().toString());

        final SwitchView mute = (SwitchView) settings.findViewById(R.id.switch_no_disturb);
        // The mute switch is clicked only after it becomes visible; before that, a click would not
        // act on a shown control.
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
        // The server's mute row for this private chat is queried; an isMuted of 1 shows that the
        // toggle reached the server.
        JSONObject state = post("i/api/rongCloudGroup/getMessageFree",
                new JSONObject().put("conversationType", 1).put("targetId", "u1003"));
        assertEquals(1, state.getJSONArray("rows").getJSONObject(0).getInt("isMuted"));
        // The server and the device are checked separately, because the device's IM status changes
        // only once the server's command has been applied.
        waitForStatus(Conversation.ConversationType.PRIVATE, "u1003", Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);

        settings.findViewById(R.id.switch_top).performClick();
        // Pinning is stored in the app's preferences as JSON, with msgId set to the peer's id.
        assertTrue(SharedPreferenceUtils.getMessagesTop().toString().contains("\"msgId\":\"u1003\""));

        // Clearing the history needs confirmation in the tip dialog; the messages stored in
        // IMStore then empty asynchronously.
        tap(settings.findViewById(R.id.rlt_clear_message));
        confirmTip();
        waitUntil("the history cleared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(Conversation.ConversationType.PRIVATE, "u1003").isEmpty();
            }
        });

        // The plus on the private settings screen opens the picker; the resulting discussion holds
        // the signed-in user, the peer and the pick.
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
        // Results go down the chain one by one: picker to settings, then settings to chat. Each
        // parent finishes once it receives its child's result.
        giveResult(settings, picker);
        assertTrue(settings.isFinishing());
        giveResult(chat, settings);
        assertTrue(chat.isFinishing());
        // Takes the finished chat through its remaining lifecycle before the new discussion's
        // screen is brought up.
        ChatTestSupport.destroy(chat);
        ConversationActivity discussion = followConversation();
        String id = discussion.getIntent().getData().getQueryParameter("targetId");
        // The ids are the signed-in user, the private chat's peer and the colleague picked.
        assertEquals(Arrays.asList("u1001", "u1003", "u1004"), IMStore.get().getDiscussion(id).getMemberIdList());
    }

    @Test
    public void aGroupIsMadeFromThePickerAndItsInfoInvitesOneMore() throws Exception {
        MainActivity main = signIn("zhangsan", "Zs123456");
        // The group menu of the list (InformationFragment.toCreateGroup) has no caller; this is the
        // picker it opens.
        ContactActivity picker = Robolectric.buildActivity(ContactActivity.class, new Intent(main, ContactActivity.class)
                .putExtra("mode", 4).putExtra("IS_INSIDE", false)).setup().get();
        pick(picker, "李四");
        picker.findViewById(R.id.txt_ok).performClick();
        confirmTip();
        ConversationActivity chat = followConversation();
        // The group id comes from the chat screen itself. groupMembers reads the server and sorts
        // the ids, so the server's row order does not matter.
        final String groupId = chat.getGroupId();
        assertEquals("张三、李四", ((TextView) chat.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(Arrays.asList("u1001", "u1002"), groupMembers(groupId));

        // The count of 2 includes the signed-in user, who created the group.
        GroupInfoActivity info = openGroupInfo(chat, 2);
        // The "create" tile opens the picker that invites more members into this group.
        tapItem((AdapterView<?>) info.findViewById(R.id.grv_group_info), "create");
        ContactActivity invite = follow(ContactActivity.class);
        pick(invite, "赵六");
        invite.findViewById(R.id.txt_ok).performClick();
        confirmTip();
        waitUntil("赵六 in the group", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return groupMembers(groupId).contains("u1004");
            }
        });
        // After the invite, the app opens a conversation again, and it must be the same group's
        // chat.
        assertEquals(groupId, followConversation().getGroupId());
    }

    @Test
    public void theGroupInfoRenamesChangesTheAvatarSwitchesClearsAndShowsTheCode() throws Exception {
        MainActivity main = signIn("zhangsan", "Zs123456");
        // The group is created on the server with the signed-in user as creator, so it has three
        // members in all.
        final String groupId = newGroup("需求评审群", "u1002", "u1003");
        ConversationActivity chat = openGroup(main, groupId, "需求评审群");
        final GroupInfoActivity info = openGroupInfo(chat, 3);

        tap(info.findViewById(R.id.rl_modify_name));
        DiscussionNameActivity rename = follow(DiscussionNameActivity.class);
        ((EditText) rename.findViewById(R.id.edt_update_name)).setText("需求评审组");
        final DiscussionNameActivity renamed = rename;
        tap(rename.findViewById(R.id.txt_update));
        // The rename screen finishes once the change is saved, so the server's groupName is
        // checked before the result is handed back.
        waitUntil("renamed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return renamed.isFinishing();
            }
        });
        assertEquals("需求评审组", group(groupId).getString("groupName"));
        giveResult(info, rename);
        assertEquals("需求评审组", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());

        tap(info.findViewById(R.id.rl_modify_avatar));
        // The latest dialog's first list is searched, and its second entry tapped. The two answers
        // then reply to the two screens started for a result, in turn. The first gets an image
        // content URI, and the second a 30 by 30 bitmap under "data".
        ListView sheet = firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        sheet.performItemClick(sheet.getAdapter().getView(1, null, sheet), 1, 1);
        answer(info, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        answer(info, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        // The upload shows up on the server as a groupPortraitUri that contains /files/upload/.
        waitUntil("the new avatar", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return group(groupId).getString("groupPortraitUri").contains("/files/upload/");
            }
        });

        final SwitchView mute = (SwitchView) info.findViewById(R.id.switch_no_disturb);
        mute.performClick();
        final SwitchView invite = (SwitchView) info.findViewById(R.id.switch_open_invite);
        // Open invite starts switched on, so this click turns it off.
        assertTrue(invite.isOpened());
        invite.performClick();
        final SwitchView contacts = (SwitchView) info.findViewById(R.id.switch_add_group_to_contact);
        contacts.performClick();
        // Each of the three toggles completes asynchronously, so the test waits for all three
        // states together.
        waitUntil("the three switches", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mute.isOpened() && !invite.isOpened() && contacts.isOpened();
            }
        });
        JSONObject row = group(groupId);
        // The server keeps these flags as "Y" or "N": openInvite becomes N after being turned off,
        // and isBinding becomes Y after adding the group to contacts.
        assertEquals("N", row.getString("openInvite"));
        assertEquals("Y", row.getString("isBinding"));
        assertEquals(1, post("i/api/rongCloudGroup/getMessageFree", new JSONObject().put("conversationType", 3)
                .put("targetId", groupId)).getJSONArray("rows").getJSONObject(0).getInt("isMuted"));
        waitForStatus(Conversation.ConversationType.GROUP, groupId, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        // A second click unmutes the group, and the device's status returns to NOTIFY.
        mute.performClick();
        waitForStatus(Conversation.ConversationType.GROUP, groupId, Conversation.ConversationNotificationStatus.NOTIFY);

        tap(info.findViewById(R.id.rl_clear_message));
        confirmTip();
        waitUntil("the history cleared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(Conversation.ConversationType.GROUP, groupId).isEmpty();
            }
        });

        tap(info.findViewById(R.id.rl_barcode));
        // nextStarted returns the intent the barcode row started. Its code data is an hmap URI
        // that carries the group id and the signed-in user's id.
        Intent code = nextStarted();
        assertEquals(BarcodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("hmap://group?type=group&gid=" + groupId + "&oid=u1001", code.getStringExtra(BarcodeActivity.EXTRA_BARCODE_DATA));
    }

    @Test
    public void theMasterKicksAMemberAndDismissesTheGroup() throws Exception {
        MainActivity main = signIn("zhangsan", "Zs123456");
        // Three other members plus the creator make four, which matches the count passed to
        // openGroupInfo.
        final String groupId = newGroup("临时项目群", "u1002", "u1003", "u1004");
        final ConversationActivity chat = openGroup(main, groupId, "临时项目群");
        final GroupInfoActivity info = openGroupInfo(chat, 4);

        // The "delete" tile opens the member list with checkboxes for kicking members out.
        tapItem((AdapterView<?>) info.findViewById(R.id.grv_group_info), "delete");
        GroupMembersActivity members = follow(GroupMembersActivity.class);
        ListView list = (ListView) members.findViewById(R.id.lsv_infos);
        list.getAdapter().getView(row(list, "赵六"), null, list).findViewById(R.id.checkbox).performClick();
        tap(members.findViewById(R.id.txt_delete));
        final ListView shown = list;
        // The shown list drops the kicked member once the kick completes, and the server is
        // checked after that.
        waitUntil("赵六 kicked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !visibleNames(shown).contains("赵六");
            }
        });
        assertFalse(groupMembers(groupId).contains("u1004"));
        members.onBackPressed();
        giveResult(info, members);
        // The title count falls from four to three only after the members screen's result is
        // handed back.
        assertEquals("聊天详情(3)", ((TextView) info.findViewById(R.id.txt_title)).getText().toString());

        // As the group's master, the signed-in user dismisses the whole group when quitting, so
        // the server no longer returns it.
        tap(info.findViewById(R.id.rlt_quit_group));
        confirmTip();
        waitUntil("the group dismissed", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return info.isFinishing() && group(groupId) == null;
            }
        });
        giveResult(chat, info);
        assertTrue(chat.isFinishing());
        // The conversation list is polled until the dismissed group's chat no longer appears.
        waitUntil("the chat gone from the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !listed(groupId);
            }
        });
    }

    @Test
    public void theMasterHandsTheGroupOnAndThenQuitsIt() throws Exception {
        MainActivity main = signIn("zhangsan", "Zs123456");
        final String groupId = newGroup("交接群", "u1002", "u1003");
        ConversationActivity chat = openGroup(main, groupId, "交接群");
        final GroupInfoActivity info = openGroupInfo(chat, 3);

        tap(info.findViewById(R.id.rl_transfer_group));
        MemberListActivity candidates = follow(MemberListActivity.class);
        ListView list = (ListView) candidates.findViewById(R.id.lv_member);
        int li = row(list, "李四");
        // Choosing a member in the candidate list transfers ownership, and the info screen
        // finishes once the transfer is done.
        list.performItemClick(list.getAdapter().getView(li, null, list), li, li);
        giveResult(info, candidates);
        waitUntil("the group handed on", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.isFinishing();
            }
        });
        // The server's creatorId now names the member who was picked.
        assertEquals("u1002", group(groupId).getString("creatorId"));

        final GroupInfoActivity again = openGroupInfo(chat, 3);
        // Reopened as a plain member, the info screen labels the button as delete-and-quit rather
        // than dismiss.
        assertEquals("删除并退出群组", ((TextView) again.findViewById(R.id.txt_quit_group)).getText().toString());
        tap(again.findViewById(R.id.rlt_quit_group));
        confirmTip();
        waitUntil("the group left", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return again.isFinishing();
            }
        });
        // Leaving removes only u1001; the other two members stay and the group survives.
        assertEquals(Arrays.asList("u1002", "u1003"), groupMembers(groupId));
    }

    @Test
    public void aNewBulletinIsPostedAndAnnouncedToAllInTheGroup() throws Exception {
        MainActivity main = signIn("zhangsan", "Zs123456");
        // One other member plus the creator makes two members.
        final String groupId = newGroup("公告测试群", "u1002");
        ConversationActivity chat = openGroup(main, groupId, "公告测试群");
        GroupInfoActivity info = openGroupInfo(chat, 2);

        tap(info.findViewById(R.id.rl_bulletin));
        final BulletinActivity bulletin = follow(BulletinActivity.class);
        waitForText(bulletin.getWindow().getDecorView(), "暂无群公告");
        // txt_update is tapped twice, once before the fields are filled and once after. The second
        // tap is the one that posts the bulletin.
        tap(bulletin.findViewById(R.id.txt_update));
        ((EditText) bulletin.findViewById(R.id.ed_title)).setText("放假通知");
        ((EditText) bulletin.findViewById(R.id.et_content)).setText("周五下午放假");
        tap(bulletin.findViewById(R.id.txt_update));
        // The latest stored group message must be a text that is the bulletin body, prefixed with
        // the mention-all marker.
        waitUntil("the announcement", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Message> messages = stored(Conversation.ConversationType.GROUP, groupId);
                return messages.get(messages.size() - 1).getContent() instanceof TextMessage
                        && "@全体成员 周五下午放假".equals(((TextMessage) messages.get(messages.size() - 1).getContent()).getContent());
            }
        });
        List<Message> messages = stored(Conversation.ConversationType.GROUP, groupId);
        // The announcement must carry a MentionedInfo of type ALL, not just the marker in its
        // text.
        assertEquals(MentionedInfo.MentionedType.ALL, messages.get(messages.size() - 1).getContent().getMentionedInfo().getType());
        assertEquals("周五下午放假", get_bulletin(groupId));
        giveResult(info, bulletin);
        assertTrue(info.isFinishing());
    }

    /**
     * Reads bulletinContent from the first row the server returns for the group's newest bulletin.
     */
    private static String get_bulletin(String groupId) throws Exception {
        return ChatTestSupport.get("i/api/rongCloudGroup/queryNewestBulletin?groupId=" + groupId)
                .getJSONArray("rows").getJSONObject(0).getString("bulletinContent");
    }

    /**
     * Asks RongIMClient for the GROUP conversations, then idles the main looper so a callback
     * posted there runs before the flag is read. It returns false if no callback has reported the
     * group.
     */
    private static boolean listed(final String groupId) {
        final boolean[] listed = new boolean[2];
        io.rong.imlib.RongIMClient.getInstance().getConversationList(new io.rong.imlib.RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation c : conversations) {
                    if (groupId.equals(c.getTargetId())) {
                        listed[0] = true;
                    }
                }
                listed[1] = true;
            }

            @Override
            public void onError(io.rong.imlib.RongIMClient.ErrorCode errorCode) {
                listed[1] = true;
            }
        }, Conversation.ConversationType.GROUP);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return listed[0];
    }

    /** A group made on the server by the signed-in user (as another client of the app would). */
    private static String newGroup(String name, String... members) throws Exception {
        // The member ids go to the server as a JSON array under "userIds"; the creator comes from
        // the bearer token that post sends.
        JSONArray ids = new JSONArray();
        for (String m : members) {
            ids.put(m);
        }
        // The new id is read from the first row of the reply.
        return post("i/api/rongCloudGroup/createGroup", new JSONObject().put("groupName", name).put("userIds", ids))
                .getJSONArray("rows").getJSONObject(0).getString("groupId");
    }

    /** A member's message brings the group into the list; the list opens it. */
    private static ConversationActivity openGroup(MainActivity main, String groupId, String name) {
        deliver("u1001", Conversation.ConversationType.GROUP, groupId, "u1002", TextMessage.obtain("大家好"));
        tapInformation(main, name);
        return followConversation();
    }

    /**
     * The expected count includes the signed-in user. For example, newGroup with two others opens
     * once the title shows a count of 3.
     */
    private static GroupInfoActivity openGroupInfo(ConversationActivity chat, int members) {
        tap(chat.findViewById(R.id.img_group));
        final GroupInfoActivity info = follow(GroupInfoActivity.class);
        final String title = "聊天详情(" + members + ")";
        waitUntil(title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(((TextView) info.findViewById(R.id.txt_title)).getText().toString());
            }
        });
        return info;
    }

    /**
     * Depth-first, in child order; returns the first ListView found, or null when the tree has
     * none.
     */
    private static ListView firstList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ListView found = firstList(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Idles the main looper after the click, so the started screen is queued before follow looks
     * for it. A missing tile fails with its name.
     */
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

    /**
     * Reads every adapter item, not only the rows laid out on screen.
     */
    private static List<String> visibleNames(ListView list) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((StaffInfo) list.getAdapter().getItem(i)).getUserName());
        }
        return names;
    }

    /**
     * Throws rather than returning -1, so a missing member fails with its name instead of an index
     * error later.
     */
    private static int row(ListView list, String userName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (userName.equals(((StaffInfo) list.getAdapter().getItem(i)).getUserName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + userName);
    }

    /** Waits until the device's IM holds this notification status for the chat (the server's command applied). */
    private static void waitForStatus(final Conversation.ConversationType type, final String targetId,
                                      final Conversation.ConversationNotificationStatus status) {
        // Polls IMStore rather than reading once, because the status changes only after the
        // server's command reaches the device.
        waitUntil("the chat's status " + status, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMStore.get().getNotificationStatus(type, targetId) == status;
            }
        });
    }
}
