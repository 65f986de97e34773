/*
 * Signs a user in, feeds messages into the IM store with deliver, and drives the conversation
 * screen and the screens it opens. The jobs covered are replies, titles, reconnection, plugins,
 * secret rooms, mentions, read receipts and long-press actions. Most tests reach the chat the way
 * the app does, by tapping a row on the main screen and following the started conversation. Each
 * then checks both the screen's visible texts and what stored returns for a conversation type and
 * target id. The reset runs around every test, so each one starts from a fresh install.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.im.ChatTestSupport.answer;
import static com.zennomex.hrms.im.ChatTestSupport.bubble;
import static com.zennomex.hrms.im.ChatTestSupport.chooseOption;
import static com.zennomex.hrms.im.ChatTestSupport.confirmTip;
import static com.zennomex.hrms.im.ChatTestSupport.deliver;
import static com.zennomex.hrms.im.ChatTestSupport.messageList;
import static com.zennomex.hrms.im.ChatTestSupport.options;
import static com.zennomex.hrms.im.ChatTestSupport.pick;
import static com.zennomex.hrms.im.ChatTestSupport.post;
import static com.zennomex.hrms.im.ChatTestSupport.waitForText;
import static com.zennomex.hrms.im.ChatTestSupport.pluginTitles;
import static com.zennomex.hrms.im.ChatTestSupport.tapPlugin;
import static com.zennomex.hrms.im.ChatTestSupport.followConversation;
import static com.zennomex.hrms.im.ChatTestSupport.send;
import static com.zennomex.hrms.im.ChatTestSupport.tap;
import static com.zennomex.hrms.im.ChatTestSupport.stored;
import static com.zennomex.hrms.im.ChatTestSupport.tapInformation;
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
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.TextView;

import android.content.ClipboardManager;
import android.widget.EditText;

import com.melink.bqmmplugin.rc.EmojiMessage;
import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.im.activity.ATListActivity;
import com.zennomex.hrms.im.activity.ContactActivity;
import com.zennomex.hrms.im.activity.CreateSecretHActivity;
import com.zennomex.hrms.im.activity.EnterSecretHomeActivity;
import com.zennomex.hrms.im.activity.MulReSendMsgActivity;
import com.zennomex.hrms.im.activity.ReadReceiptActivtiy;
import com.zennomex.hrms.im.activity.SecretHomeActivity;
import com.zennomex.hrms.im.activity.SecretHomeInfoActivity;
import com.zennomex.hrms.im.mymessage.CipherTextMessage;
import com.zennomex.hrms.im.presenter.ContactActivityPresenter;
import com.zennomex.hrms.utils.AesUtil;

import io.rong.imlib.model.MentionedInfo;
import io.rong.message.InformationNotificationMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/** Chat jobs on the conversation screen, from where the app opens it, against the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobsTest {

    /**
     * Runs both before and after each test, so no state from an earlier class or test is present,
     * and none is left behind.
     */
    @org.junit.Before
    @org.junit.After
    public void freshInstall() {
        com.zennomex.hrms.im.ChatTestSupport.freshInstall();
    }

    @Test
    public void aPeersTextShowsInTheListAndTheChatOpenedFromItSendsTheReply() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        // The first argument is the signed-in user's id, which is asserted as u1001 elsewhere.
        // Then come the conversation type, the target id and the sending user.
        deliver("u1001", Conversation.ConversationType.PRIVATE, "u1002", "u1002", TextMessage.obtain("下午开会吗"));
        // Tapping the conversation's row by its display name opens the chat.
        tapInformation(main, "李四");

        final ConversationActivity chat = followConversation();
        assertEquals("李四", ((android.widget.TextView) chat.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(visibleTexts(chat.getWindow().getDecorView()).contains("下午开会吗"));
        send(chat, "三点开");
        waitUntil("the reply on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(chat.getWindow().getDecorView()).contains("三点开");
            }
        });
        // The reply is the newest message stored for this private conversation, in the SEND
        // direction.
        List<Message> messages = stored(Conversation.ConversationType.PRIVATE, "u1002");
        Message reply = messages.get(messages.size() - 1);
        assertEquals(Message.MessageDirection.SEND, reply.getMessageDirection());
        assertEquals("三点开", ((TextMessage) reply.getContent()).getContent());
    }

    @Test
    public void aChatOpenedWithoutATitleShowsThePeersName() {
        signIn("zhangsan", "Zs123456");
        // The conversation URI carries no title, so the activity must find the peer's name itself
        // and the title is polled.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/conversation/private?targetId=u1002"));
        final ConversationActivity chat = org.robolectric.Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        waitUntil("the peer's name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "李四".equals(((TextView) chat.findViewById(R.id.txt_title)).getText().toString());
            }
        });
    }

    @Test
    public void aRestartedAppConnectsToTheIMWithTheSavedToken() {
        signIn("zhangsan", "Zs123456");
        // The process is gone: no IM connection, the splash takes the signed-in start.
        io.rong.imkit.RongIM.getInstance().logout();
        // Set before the splash is built, because setup runs its start logic at once.
        SplashActivity.IS_KILL_START = true;
        org.robolectric.Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        waitUntil("the IM connection", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return io.rong.imlib.IMStore.get().getStatus()
                        == io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
            }
        });
        // The reconnected user is the one who signed in at the start.
        assertEquals("u1001", io.rong.imlib.IMStore.get().getCurrentUserId());
    }

    @Test
    public void aGroupOpenedFromTheListSendsAPictureAFileAndThePlace() throws IOException {
        MainActivity main = signIn("zhangsan", "Zs123456");
        deliver("u1001", Conversation.ConversationType.GROUP, "g001", "u1003", TextMessage.obtain("周报发群里"));
        tapInformation(main, "移动组讨论群");

        final ConversationActivity chat = followConversation();
        // Once loaded, the title count shows the group's member count in brackets.
        waitUntil("the member count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "(3)".equals(((TextView) chat.findViewById(R.id.txt_title_count)).getText().toString());
            }
        });
        // Compared as sets, so only which plugins exist is checked, not their order.
        assertEquals(new HashSet<>(Arrays.asList("图片", "位置", "文件", "通知", "活动", "投票", "问卷")),
                new HashSet<>(pluginTitles(chat)));

        // Counted before sending, so the three new messages sit at before, before+1 and before+2
        // whatever was already stored.
        final int before = stored(Conversation.ConversationType.GROUP, "g001").size();
        Uri picture = Uri.fromFile(file("whiteboard.png"));
        tapPlugin(chat, "图片");
        // answer hands this result to the chat as if the picker had returned the file URI.
        answer(chat, Activity.RESULT_OK, new Intent().setData(picture));
        Uri report = Uri.fromFile(file("周报.docx"));
        tapPlugin(chat, "文件");
        answer(chat, Activity.RESULT_OK, new Intent().setData(report));
        // A last known GPS fix is set just before the place plugin is tapped.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        org.robolectric.Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        tapPlugin(chat, "位置");
        // Polls until exactly three new messages are stored.
        waitUntil("the three messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(Conversation.ConversationType.GROUP, "g001").size() == before + 3;
            }
        });

        List<Message> messages = stored(Conversation.ConversationType.GROUP, "g001");
        // The stored order follows the taps: picture, then file, then place.
        assertEquals(picture, ((ImageMessage) messages.get(before).getContent()).getLocalUri());
        assertEquals("周报.docx", ((FileMessage) messages.get(before + 1).getContent()).getName());
        // The latitude is a double, so it is compared within a tolerance of 1e-6.
        assertEquals(31.23, ((LocationMessage) messages.get(before + 2).getContent()).getLat(), 1e-6);
    }

    @Test
    public void aSecretRoomMadeFromTheSecretListSendsItsTextEncryptedUnderTheWatermark() throws Exception {
        MainActivity main = signIn("zhangsan", "Zs123456");
        // The secret list opens from an icon on the main screen, and its add button starts room
        // creation.
        tap(main.findViewById(R.id.img_secret_home));
        SecretHomeActivity secretList = follow(SecretHomeActivity.class);
        tap(secretList.findViewById(R.id.img_add));
        final CreateSecretHActivity create = follow(CreateSecretHActivity.class);
        ((EditText) create.findViewById(R.id.edt_password)).setText("abc123");
        // The time row opens a list of options, and the one-hour option is chosen.
        tap(create.findViewById(R.id.rlt_time));
        chooseOption("一小时");
        ((EditText) create.findViewById(R.id.edt_name)).setText("赌博小组");
        tap(create.findViewById(R.id.tv_next));
        // The progress bar shows while the name is checked. Once it is hidden again, the check has
        // answered.
        waitUntil("the word check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return create.findViewById(R.id.progressbar).getVisibility() != android.view.View.VISIBLE;
            }
        });
        // The rejected name shows a toast that names the flagged word.
        assertTrue(ShadowToast.showedToast("名称包含敏感词: 赌博"));
        // Drains every started intent and fails if any of them opened the contact picker.
        // String.valueOf copes with an intent that has no component.
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            assertFalse(ContactActivity.class.getName().equals(String.valueOf(started.getComponent() == null ? null : started.getComponent().getClassName())));
        }

        ((EditText) create.findViewById(R.id.edt_name)).setText("项目密谈");
        // With an accepted name, the next step is the contact picker.
        tap(create.findViewById(R.id.tv_next));
        ContactActivity picker = follow(ContactActivity.class);
        pick(picker, "李四");
        picker.findViewById(R.id.txt_ok).performClick();
        // Confirms the tip shown after members are chosen, and the room's conversation follows.
        confirmTip();

        ConversationActivity room = followConversation();
        // The watermark shows the signed-in user's display name and account.
        assertEquals("张三 zhangsan", ((TextView) room.findViewById(io.rong.imkit.R.id.rc_watermark)).getText().toString());
        String groupId = room.getGroupId();
        send(room, "方案下周定");
        waitForText(room.getWindow().getDecorView(), "方案下周定");
        List<Message> messages = stored(Conversation.ConversationType.GROUP, groupId);
        CipherTextMessage sent = (CipherTextMessage) messages.get(messages.size() - 1).getContent();
        // The stored content is cipher text: it lacks the plain words, and it decrypts with the
        // room password back to the sent text.
        assertFalse(sent.getContent().contains("方案"));
        assertEquals("方案下周定", AesUtil.decrypt2(sent.getContent(), "abc123"));
    }

    @Test
    public void aMemberEntersTheRoomWithItsPasswordAndReadsItsText() throws Exception {
        MainActivity main = signIn("zhangsan", "Zs123456");
        // Creates a room on the server directly. The password is sent encrypted with the
        // presenter's key, while messages use encrypt2 with the plain password.
        JSONObject room = new JSONObject().put("groupName", "周五密谈").put("expiryType", "1H")
                .put("userIds", new JSONArray().put("u1002"))
                .put("password", AesUtil.encrypt("pw2024", ContactActivityPresenter.key));
        // The new group id comes from the first row of the reply.
        String groupId = post("i/api/rongCloudGroup/createSecretGroup", room).getJSONArray("rows")
                .getJSONObject(0).getString("groupId");
        // The peer's message is cipher text made with the room password.
        deliver("u1001", Conversation.ConversationType.GROUP, groupId, "u1002",
                CipherTextMessage.obtain(AesUtil.encrypt2("明早九点", "pw2024")));

        tap(main.findViewById(R.id.img_secret_home));
        SecretHomeActivity secretList = follow(SecretHomeActivity.class);
        final android.widget.ListView rooms = (android.widget.ListView) secretList.findViewById(R.id.lsv_msg);
        waitUntil("the room in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rooms.getAdapter().getCount() > 0;
            }
        });
        // getView builds a view for row 0 to pass to performItemClick.
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
        EnterSecretHomeActivity enter = follow(EnterSecretHomeActivity.class);
        ((EditText) enter.findViewById(R.id.edt_password)).setText("pw2024");
        // The right password opens the room, where the delivered text must show in plain form.
        tap(enter.findViewById(R.id.btn_ok));

        final ConversationActivity chat = followConversation();
        waitForText(chat.getWindow().getDecorView(), "明早九点");

        chat.findViewById(R.id.img_group).performClick();
        final SecretHomeInfoActivity info = follow(SecretHomeInfoActivity.class);
        // The room's detail title shows a count of 2, and the detail screen also offers the
        // dissolve entry.
        waitForText(info.getWindow().getDecorView(), "聊天详情(2)");
        assertTrue(visibleTexts(info.getWindow().getDecorView()).contains("解散密码房"));
    }

    @Test
    public void anAtInAGroupPicksAMemberAndTheTextCarriesTheMention() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        deliver("u1001", Conversation.ConversationType.GROUP, "g001", "u1002", TextMessage.obtain("谁负责测试?"));
        tapInformation(main, "移动组讨论群");
        ConversationActivity chat = followConversation();
        ((EditText) chat.findViewById(io.rong.imkit.R.id.rc_edit_text)).append("@");

        final ATListActivity at = follow(ATListActivity.class);
        // Polled because the list and its adapter may not exist yet. Two rows are expected.
        waitUntil("the members", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.widget.ListView list = (android.widget.ListView) at.findViewById(R.id.lsv_infos);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        android.widget.ListView members = (android.widget.ListView) at.findViewById(R.id.lsv_infos);
        // Ticks the second row's box and confirms. The edit box then holds the mention followed by
        // a space.
        members.getAdapter().getView(1, null, members).findViewById(R.id.checkbox).performClick();
        at.findViewById(R.id.txt_confirm).performClick();
        assertEquals("@王五 ", ((EditText) chat.findViewById(io.rong.imkit.R.id.rc_edit_text)).getText().toString());

        // Sends the edit box text with words appended, so the mention stays at the start.
        send(chat, ((EditText) chat.findViewById(io.rong.imkit.R.id.rc_edit_text)).getText().toString() + "你来");
        List<Message> messages = stored(Conversation.ConversationType.GROUP, "g001");
        // The stored mention is of PART type and lists only the picked member's id.
        MentionedInfo mention = messages.get(messages.size() - 1).getContent().getMentionedInfo();
        assertEquals(MentionedInfo.MentionedType.PART, mention.getType());
        assertEquals(Arrays.asList("u1003"), mention.getMentionedUserIdList());
    }

    @Test
    public void theReadStateOfAGroupTextOpensWhoHasAndHasNotReadIt() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        deliver("u1001", Conversation.ConversationType.GROUP, "g001", "u1002", TextMessage.obtain("收到请回复"));
        tapInformation(main, "移动组讨论群");
        ConversationActivity chat = followConversation();
        send(chat, "收到");
        waitForText(chat.getWindow().getDecorView(), "收到");
        android.widget.ListView list = com.zennomex.hrms.im.ChatTestSupport.messageList(chat);
        // Builds the view of the last row, which is the sent text, to reach its read receipt
        // control.
        android.view.View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        row.findViewById(io.rong.imkit.R.id.rc_read_receipt).performClick();

        ReadReceiptActivtiy receipts = follow(ReadReceiptActivtiy.class);
        // The receipt screen shows unread 2 and read 1 for this group text.
        waitForText(receipts.getWindow().getDecorView(), "未读（2）");
        assertTrue(visibleTexts(receipts.getWindow().getDecorView()).contains("已读（1）"));
    }

    @Test
    public void aLongPressCopiesDeletesRecallsAndForwards() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        deliver("u1001", Conversation.ConversationType.GROUP, "g001", "u1003", TextMessage.obtain("群里见"));
        deliver("u1001", Conversation.ConversationType.PRIVATE, "u1004", "u1004", TextMessage.obtain("合同编号 HT-7"));
        deliver("u1001", Conversation.ConversationType.PRIVATE, "u1004", "u1004", new EmojiMessage("{\"content\":\"[微笑]\"}".getBytes()));
        tapInformation(main, "赵六");
        final ConversationActivity chat = followConversation();
        deliver("u1001", Conversation.ConversationType.PRIVATE, "u1004", "u1004", TextMessage.obtain("明天见"));
        waitForText(chat.getWindow().getDecorView(), "明天见");
        // base is the index of the contract text, since the last three stored messages are the
        // contract text, the emoji and the text delivered after opening.
        final int base = stored(Conversation.ConversationType.PRIVATE, "u1004").size() - 3;

        bubble(chat, base).performLongClick();
        // A received text offers copy, delete and forward, but no recall.
        assertEquals(Arrays.asList("复制消息", "删除消息", "转发消息"), options());
        chooseOption("复制消息");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("合同编号 HT-7", clipboard.getText().toString());

        bubble(chat, base + 1).performLongClick();
        chooseOption("删除消息");
        waitUntil("the emoji deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Deleting the emoji leaves base+2 rows: everything before base, then the contract
                // text and the last text.
                return messageList(chat).getCount() == base + 2;
            }
        });
        assertTrue(visibleTexts(chat.getWindow().getDecorView()).containsAll(Arrays.asList("合同编号 HT-7", "明天见")));

        send(chat, "发错了");
        waitForText(chat.getWindow().getDecorView(), "发错了");
        // After the deletion, the user's own message sits at base+2, and its menu adds recall.
        bubble(chat, base + 2).performLongClick();
        assertEquals(Arrays.asList("复制消息", "删除消息", "撤回消息", "转发消息"), options());
        chooseOption("撤回消息");
        waitForText(chat.getWindow().getDecorView(), "你撤回了一条消息");
        // Recalling replaces the stored message with an information notification.
        assertTrue(last(stored(Conversation.ConversationType.PRIVATE, "u1004")).getContent() instanceof InformationNotificationMessage);

        bubble(chat, base).performLongClick();
        chooseOption("转发消息");
        MulReSendMsgActivity forward = follow(MulReSendMsgActivity.class);
        final android.widget.ExpandableListView targets = (android.widget.ExpandableListView) forward.findViewById(R.id.ex_listview);
        waitUntil("the recent chats", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Recent chats are the group whose type is 4. The poll waits until that group
                // exists.
                return recentGroup(targets) >= 0;
            }
        });
        // Finds the type 1 group for organisation 1001 and taps its child whose id is -2. The next
        // started intent must then carry the supplier contact type.
        for (int g = 0; g < targets.getExpandableListAdapter().getGroupCount(); g++) {
            com.zennomex.hrms.bean.MulContactBean company = (com.zennomex.hrms.bean.MulContactBean) targets.getExpandableListAdapter().getGroup(g);
            if (company.getType() == 1 && "1001".equals(company.getCompany().getOrganizationId())) {
                for (int d = 0; d < company.getCompany().getDepts().size(); d++) {
                    if (company.getCompany().getDepts().get(d).getId() == -2) {
                        // Children are clicked by their flat position, which counts group and
                        // child rows together.
                        int at = targets.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, d));
                        targets.performItemClick(targets.getAdapter().getView(at, null, targets), at, at);
                    }
                }
            }
        }
        Intent suppliers = nextStarted();
        assertEquals("supplier", suppliers.getStringExtra("contactType"));
        WebContactListActivity supplierList = org.robolectric.Robolectric.buildActivity(WebContactListActivity.class, suppliers).setup().get();
        final android.widget.ListView supplierRows = (android.widget.ListView) supplierList.findViewById(R.id.list_view);
        waitUntil("the suppliers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return supplierRows.getAdapter().getCount() > 2;
            }
        });
        // Tapping a supplier asks for confirmation. Cancelling keeps the supplier list open.
        com.zennomex.hrms.testing.ContactsSupport.tapRow(supplierRows, "钱工");
        TextView cancel = (TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_negative);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        assertFalse(supplierList.isFinishing());

        // Back on the picker, the recent group's row for g001 is the forward target. child stays
        // -1 if no row has that target.
        int recent = recentGroup(targets);
        int child = -1;
        List<Conversation> recentChats = ((com.zennomex.hrms.bean.MulContactBean) targets.getExpandableListAdapter().getGroup(recent)).getConversations();
        for (int i = 0; i < recentChats.size(); i++) {
            Conversation c = recentChats.get(i);
            if ("g001".equals(c.getTargetId())) {
                child = i;
            }
        }
        int flat = targets.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(recent, child));
        targets.performItemClick(targets.getAdapter().getView(flat, null, targets), flat, flat);
        // Confirming the tip sends the forward, after which the picker finishes.
        confirmTip();
        waitUntil("the forwarded text in the group", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Message m = last(stored(Conversation.ConversationType.GROUP, "g001"));
                return m.getContent() instanceof TextMessage && "合同编号 HT-7".equals(((TextMessage) m.getContent()).getContent());
            }
        });
        assertTrue(forward.isFinishing());
    }

    /**
     * Returns the index of the first group of type 4, or -1 when the adapter is unset or no such
     * group exists.
     */
    private static int recentGroup(android.widget.ExpandableListView list) {
        if (list.getExpandableListAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            Object group = list.getExpandableListAdapter().getGroup(i);
            if (group instanceof com.zennomex.hrms.bean.MulContactBean
                    && ((com.zennomex.hrms.bean.MulContactBean) group).getType() == 4) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws on an empty list, since index -1 is out of range.
     */
    private static Message last(List<Message> messages) {
        return messages.get(messages.size() - 1);
    }

    /**
     * Writes three bytes into the cache directory so that the picture and file URIs point at a
     * real file. A file of the same name is overwritten.
     */
    private static File file(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        return f;
    }
}
