/*
 * Reaches a colleague's card by walking the contacts tab's organisation tree, then checks what the
 * card shows and what each action starts, copies or writes. lisisCard is the shared path: contacts
 * tab, organisation child, company page, department row and colleague row, with a wait at each
 * page until its list has loaded. Started intents are taken from a queue with nextStarted. action
 * drains that queue until it meets the wanted action, so any intents started before that one are
 * dropped.
 */
package com.zennomex.hrms.activity;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.nextStarted;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.ContactsSupport.answerPermissions;
import static com.zennomex.hrms.testing.ContactsSupport.contactsTab;
import static com.zennomex.hrms.testing.ContactsSupport.resolve;
import static com.zennomex.hrms.testing.ContactsSupport.rows;
import static com.zennomex.hrms.testing.ContactsSupport.started;
import static com.zennomex.hrms.testing.ContactsSupport.tapChild;
import static com.zennomex.hrms.testing.ContactsSupport.tapInDialog;
import static com.zennomex.hrms.testing.ContactsSupport.tapRow;
import static com.zennomex.hrms.testing.ContactsSupport.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.contact.activity.ContactActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A colleague's card (UserInfoActivity) opened from the contacts tab, and its actions. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueCardTest {

    /** Leaves no cached preferences or databases of this test's install to the next test. */
    @After
    public void dropCaches() {
        com.zennomex.hrms.testing.ContactsSupport.freshInstall();
    }

    /** The card of 李四, reached through the organisation tree. */
    private static UserInfoActivity lisisCard() {
        MainActivity main = contactsTab();
        // The organisation entry is a child row of the tab's expandable list, so it is tapped with
        // tapChild.
        tapChild((ExpandableListView) main.findViewById(R.id.lsv_contact), "组织架构");
        ContactActivity company = follow(ContactActivity.class);
        final ListView list = company.findViewById(R.id.lsv_org_struct);
        // The adapter fills after loading, so the first tap waits until the list has any row.
        waitUntil("the company's page", () -> list.getAdapter().getCount() > 0);
        tapRow(list, "研发部");
        // Tapping a department reloads the same list in place, so the wait is for the colleague to
        // appear in that list.
        waitUntil("研发部's page", () -> rows(list).contains("李四"));
        tapRow(list, "李四");
        final UserInfoActivity card = follow(UserInfoActivity.class);
        // The job title text shows that the card's details have been filled in.
        waitUntil("李四's card", () -> visibleTexts(card.getWindow().getDecorView()).contains("研发经理"));
        return card;
    }

    @Test
    public void theCardShowsTheColleagueAndItsChatOpensTheirConversation() {
        UserInfoActivity card = lisisCard();
        // Pins the full order of the visible texts in the content view. Any field that is added,
        // removed or moved fails this check.
        assertEquals("[李四, E002, 研发经理, 发消息, 打电话, 星河科技有限公司, 手机, 13800000002, 邮箱, lisi@xinghe.example, 状态, 在职, 部门, 研发部, 工位, A-101]",
                visibleTexts(card.findViewById(R.id.layout_user_info_contentview)).toString());

        // the chat entry starts the conversation
        card.findViewById(R.id.lyt_chat).performClick();
        // The chat entry starts an intent whose data URI carries the peer id as targetId and the
        // conversation type as its last path segment.
        Intent chat = nextStarted();
        assertEquals(ConversationActivity.class.getName(), resolve(chat));
        assertEquals("u1002", chat.getData().getQueryParameter("targetId"));
        assertEquals("private", chat.getData().getLastPathSegment());
        // Building the conversation from that same intent must show the peer's name.
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertTrue(visibleTexts(conversation.getWindow().getDecorView()).contains("李四"));
    }

    @Test
    public void theNumberSheetCallsTextsCopiesAndSavesToThePhonesContacts() {
        UserInfoActivity card = lisisCard();
        View phone = card.findViewById(R.id.lyt_phone);

        // Each action starts with a fresh tap on the phone row, which opens the sheet again.
        phone.performClick();
        tapInDialog("拨打电话");
        // action skips any other started intents up to the first dial intent.
        assertEquals(Uri.parse("tel:13800000002"), action(Intent.ACTION_DIAL).getData());

        phone.performClick();
        tapInDialog("发送短信");
        assertEquals(Uri.parse("smsto:13800000002"), action(Intent.ACTION_SENDTO).getData());

        phone.performClick();
        tapInDialog("复制");
        assertEquals("13800000002", ((ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        phone.performClick();
        tapInDialog("保存到手机通讯录");
        // Saving asks for permissions first. Granting them lets the inserts run and the success
        // toast show.
        answerPermissions(card, true);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<String> saved = new ArrayList<>();
        // Collects one value per row written to the contacts data table: the given name for the
        // name row, and DATA1 for any other kind.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(card.getContentResolver()).getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            if (insert.getUri().equals(ContactsContract.Data.CONTENT_URI)) {
                boolean name = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                        .equals(values.getAsString(ContactsContract.Data.MIMETYPE));
                saved.add(values.getAsString(name ? ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME
                        : ContactsContract.Data.DATA1));
            }
        }
        // The order follows the inserts: name, then phone, then email.
        assertEquals("[李四, 13800000002, lisi@xinghe.example]", saved.toString());
    }

    @Test
    public void theCardIsSharedAsTextAndItsDepartmentOpensTheDepartmentPage() {
        UserInfoActivity card = lisisCard();
        card.findViewById(R.id.img_info_share).performClick();
        // The share button starts a chooser, and the text to share sits in the wrapped intent
        // under EXTRA_INTENT.
        Intent shared = action(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("李四\nTel:13800000002\nE-mail:lisi@xinghe.example", shared.getStringExtra(Intent.EXTRA_TEXT));

        tapText(card.findViewById(R.id.lyt_dept), "研发部");
        // The department page is built from the intent the card started. Its title is polled
        // because it is set after loading.
        final ContactActivity dept = Robolectric.buildActivity(ContactActivity.class, started(ContactActivity.class)).setup().get();
        waitUntil("研发部's page", () -> "研发部".equals(((TextView) dept.findViewById(R.id.txt_title)).getText().toString()));
        // Pins the department page's rows in order.
        assertEquals("[移动开发组 1, 李四, 周八]", rows((ListView) dept.findViewById(R.id.lsv_org_struct)).toString());
    }

    /** The next activity the app started with the given action. */
    private static Intent action(String action) {
        // Consumes started intents until one has the action. Intents read past here are gone for
        // later calls, and an empty queue fails the test.
        Intent intent;
        while ((intent = nextStarted()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("nothing started with " + action);
    }
}
