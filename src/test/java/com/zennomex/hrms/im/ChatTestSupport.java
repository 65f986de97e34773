package com.zennomex.hrms.im;

import static com.zennomex.hrms.testing.AppTestSupport.nextStarted;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zennomex.hrms.activity.ConversationActivity;

import io.rong.imlib.IMStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

/** What the chat tests share: a peer's message through the IM stand-in, the conversation screen. */
public final class ChatTestSupport {

    private ChatTestSupport() {
    }

    /**
     * Drops the app's cached preference file handle (SharedPreferenceUtils keeps it in a static),
     * so that a test signs in on a fresh install although an earlier test in this JVM signed in
     * already, and leaves none behind for the tests after it.
     */
    public static void freshInstall() {
        try {
            java.lang.reflect.Field f = com.zennomex.hrms.utils.SharedPreferenceUtils.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A peer's message reaching the user through the IM stand-in's cloud. */
    public static Message deliver(String toUserId, Conversation.ConversationType type, String targetId,
                                  String fromUserId, MessageContent content) {
        String objectName = content.getClass().getAnnotation(io.rong.imlib.MessageTag.class).value();
        return IMStore.get().deliver(toUserId, type, targetId, fromUserId, objectName, content.encode());
    }

    /** Waits for the app to open a conversation (rong://…/conversation/…) and brings its screen up. */
    public static ConversationActivity followConversation() {
        final Intent[] found = new Intent[1];
        waitUntil("a conversation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = nextStarted()) != null) {
                    if (intent.getData() != null && "rong".equals(intent.getData().getScheme())) {
                        found[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        return open(found[0]);
    }

    /**
     * Brings up the conversation screen for the intent. The screen swaps the extension module once
     * and starts itself again; the second one is returned.
     */
    public static ConversationActivity open(Intent intent) {
        ActivityController<ConversationActivity> c = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        if (c.get().isFinishing()) {
            c.pause().stop().destroy();
            Intent again = nextStarted();
            c = Robolectric.buildActivity(ConversationActivity.class, again).setup();
        }
        opened.put(c.get(), c);
        return c.get();
    }

    private static final java.util.Map<ConversationActivity, ActivityController<ConversationActivity>> opened =
            new java.util.WeakHashMap<>();

    /** Takes a conversation screen the test opened through pause, stop and destroy. */
    public static void destroy(ConversationActivity chat) {
        opened.remove(chat).pause().stop().destroy();
    }

    /** Taps the view and lets the main looper run (ButterKnife takes one tap per turn). */
    public static void tap(View view) {
        view.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Types the text into the input bar and taps send. */
    public static void send(ConversationActivity chat, String text) {
        ((EditText) chat.findViewById(io.rong.imkit.R.id.rc_edit_text)).setText(text);
        chat.findViewById(io.rong.imkit.R.id.rc_send_toggle).performClick();
    }

    /** The row views the message list shows now. */
    public static ListView messageList(ConversationActivity chat) {
        ListView list = (ListView) chat.findViewById(io.rong.imkit.R.id.rc_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The content view (the provider's bubble) of a message row. */
    public static View bubble(ConversationActivity chat, int position) {
        ListView list = messageList(chat);
        View row = list.getAdapter().getView(position, null, list);
        return ((ViewGroup) row.findViewById(io.rong.imkit.R.id.rc_content)).getChildAt(0);
    }

    /** Opens the "+" panel and taps the plugin with this title. */
    public static void tapPlugin(ConversationActivity chat, String title) {
        chat.findViewById(io.rong.imkit.R.id.rc_plugin_toggle).performClick();
        ViewGroup plugins = (ViewGroup) chat.findViewById(io.rong.imkit.R.id.rc_ext_plugin_container);
        for (int i = 0; i < plugins.getChildCount(); i++) {
            View item = plugins.getChildAt(i);
            if (title.equals(((android.widget.TextView) item.findViewById(io.rong.imkit.R.id.rc_ext_plugin_title)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no plugin " + title);
    }

    /** The titles of the plugins in the "+" panel. */
    public static List<String> pluginTitles(ConversationActivity chat) {
        ViewGroup plugins = (ViewGroup) chat.findViewById(io.rong.imkit.R.id.rc_ext_plugin_container);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < plugins.getChildCount(); i++) {
            out.add(((android.widget.TextView) plugins.getChildAt(i).findViewById(io.rong.imkit.R.id.rc_ext_plugin_title)).getText().toString());
        }
        return out;
    }

    /**
     * Hands the finished child's result to the parent that started it for a result (the request
     * is found by the child's class, so results may be handed back in any order).
     */
    public static void giveResult(android.app.Activity parent, android.app.Activity child) {
        org.robolectric.shadows.ShadowActivity shadowChild = org.robolectric.Shadows.shadowOf(child);
        org.robolectric.Shadows.shadowOf(parent).receiveResult(new Intent(parent, child.getClass()),
                shadowChild.getResultCode(), shadowChild.getResultIntent());
    }

    /** Answers the screen the activity (or its fragment) last started for a result. */
    public static Intent answer(android.app.Activity activity, int resultCode, Intent data) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    /** In the im contact picker: searches the name and ticks the colleague found. */
    public static void pick(android.app.Activity picker, final String name) {
        picker.findViewById(com.zennomex.hrms.R.id.edtSearch).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((EditText) picker.findViewById(com.zennomex.hrms.R.id.edt_search)).setText(name);
        final ListView found = (ListView) picker.findViewById(com.zennomex.hrms.R.id.lsv_search);
        waitUntil("search result " + name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return staffRow(found, name) >= 0;
            }
        });
        View row = found.getAdapter().getView(staffRow(found, name), null, found);
        row.findViewById(com.zennomex.hrms.R.id.checkbox).performClick();
        picker.findViewById(com.zennomex.hrms.R.id.txt_cancel).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static int staffRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            com.zennomex.hrms.im.model.OrgStruct item = (com.zennomex.hrms.im.model.OrgStruct) list.getAdapter().getItem(i);
            if (item.getStaffInfo() != null && name.equals(item.getStaffInfo().getUserName())) {
                return i;
            }
        }
        return -1;
    }

    /** Posts JSON to the server stand-in as the signed-in user (setting up what another client did). */
    public static org.json.JSONObject post(String path, org.json.JSONObject body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("hrms.baseurl") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + com.zennomex.hrms.utils.SharedPreferenceUtils.getToken());
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new org.json.JSONObject(in.next());
    }

    /** GETs from the server stand-in as the signed-in user. */
    public static org.json.JSONObject get(String path) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("hrms.baseurl") + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + com.zennomex.hrms.utils.SharedPreferenceUtils.getToken());
        java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return new org.json.JSONObject(in.next());
    }

    /** The member ids of a group on the server stand-in. */
    public static List<String> groupMembers(String groupId) throws Exception {
        org.json.JSONArray rows = get("i/api/rongCloudGroup/queryGroupMemberListByGroupID?groupId=" + groupId).getJSONArray("rows");
        List<String> ids = new java.util.ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            ids.add(rows.getJSONObject(i).getString("userIdOrAccount"));
        }
        java.util.Collections.sort(ids);
        return ids;
    }

    /** A group's row on the server stand-in, or null when there is none. */
    public static org.json.JSONObject group(String groupId) throws Exception {
        org.json.JSONObject o = get("i/api/rongCloudGroup/queryGroupInfoByGroupId?groupId=" + groupId);
        return o.optBoolean("success") ? o.getJSONArray("rows").getJSONObject(0) : null;
    }

    /** Waits until the view shows the text. */
    public static void waitForText(final View root, final String text) {
        waitUntil("the text " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.zennomex.hrms.testing.AppTestSupport.visibleTexts(root).contains(text);
            }
        });
    }

    /** Taps the option with this label in the options popup now showing. */
    public static void chooseOption(String label) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView options = (ListView) dialog.findViewById(io.rong.imkit.R.id.rc_list_dialog_popup_options);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(options.getAdapter().getItem(i)))) {
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** The labels of the options popup now showing. */
    public static List<String> options() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView options = (ListView) dialog.findViewById(io.rong.imkit.R.id.rc_list_dialog_popup_options);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            out.add(String.valueOf(options.getAdapter().getItem(i)));
        }
        return out;
    }

    /** Taps the positive button of the tip dialog now showing. */
    public static void confirmTip() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(com.zennomex.hrms.R.id.tv_tip_positive).performClick();
    }

    /** Taps the row of the information list whose title is this. */
    public static void tapInformation(com.zennomex.hrms.MainActivity main, final String title) {
        final ListView list = (ListView) main.findViewById(com.zennomex.hrms.R.id.lsv_messages);
        waitUntil("the row " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowOf(list, title) >= 0;
            }
        });
        int i = rowOf(list, title);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static int rowOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.zennomex.hrms.bean.MessageBean
                    && title.equals(((com.zennomex.hrms.bean.MessageBean) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    public static List<Message> stored(Conversation.ConversationType type, String targetId) {
        return IMStore.get().getMessages(type, targetId);
    }
}
