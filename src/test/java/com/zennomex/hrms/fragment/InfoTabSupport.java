package com.zennomex.hrms.fragment;

import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.zennomex.hrms.BuildConfig;
import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.rong.imlib.IMStore;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * What the information-tab tests share: a signed-in main screen on the information tab, its
 * list, the long-press options, and reading the server stand-in's state through its own API.
 */
public final class InfoTabSupport {

    private InfoTabSupport() {
    }

    /**
     * The app keeps its preferences, databases and a few flags in statics, which outlive a test in
     * this JVM while Robolectric gives each test a fresh application; they are dropped here so that
     * the next sign-in starts as a fresh install does.
     */
    public static void freshInstall() {
        String[][] fields = {
                {"com.zennomex.hrms.utils.SharedPreferenceUtils", "instance"},
                {"com.zennomex.hrms.database.MsgDBHelper", "instance"},
                {"com.zennomex.hrms.database.ChannelDateBaseHelper", "instance"},
                {"com.zennomex.hrms.database.DataBaseHelper", "instance"},
                {"com.zennomex.hrms.database.IMDBHelper", "instance"},
                {"com.zennomex.hrms.database.HotpatchDataBaseHelper", "instance"},
                {"com.zennomex.hrms.utils.cache.ACache", "instance"},
                {"com.zennomex.hrms.utils.DownLoadUtil", "downloadUtil"},
                {"com.zennomex.hrms.utils.QRCodeUtil", "addGroupData"},
        };
        try {
            for (String[] f : fields) {
                Class<?> owner = Class.forName(f[0]);
                Field field = owner.getDeclaredField(f[1]);
                field.setAccessible(true);
                // an earlier test's timer thread may be opening one right now under this lock
                synchronized (owner) {
                    field.set(null, null);
                }
            }
            Field db = Class.forName("com.zennomex.hrms.database.ChannelDateBaseHelper").getDeclaredField("DB");
            db.setAccessible(true);
            db.set(null, "");
            // a debounced click re-enables clicks on the next main-looper turn, which a test that
            // ends right after it never reaches
            Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
            cancelDeviceStatusTimers();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        com.zennomex.hrms.activity.SplashActivity.IS_KILL_START = true;
        com.zennomex.hrms.activity.ChannelMessageDetailActivity.hasEnterDetailActivity = false;
        InformationFragment.NEED_RELOAD = -2;
        IMStore.get().logout();
    }

    /** A text reaching a user from another client, as the IM cloud hands it on. */
    public static void deliver(String to, io.rong.imlib.model.Conversation.ConversationType type, String target,
                               String from, String text) {
        IMStore.get().deliver(to, type, target, from, "RC:TxtMsg", io.rong.message.TextMessage.obtain(text).encode());
    }

    /**
     * The device-status service that the main screen starts checks the device on a timer (the
     * app's only java.util.Timer), which outlives the test and would report with a later test's
     * preferences; its pending task is cancelled as the end of the app's process would end it.
     * The timer's queue is not reachable through reflection (java.base does not open java.util),
     * so it is read through sun.misc.Unsafe; only the service's own tasks are touched.
     */
    private static void cancelDeviceStatusTimers() throws Exception {
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        long queueField = unsafe.objectFieldOffset(Class.forName("java.util.TimerThread").getDeclaredField("queue"));
        long tasksField = unsafe.objectFieldOffset(Class.forName("java.util.TaskQueue").getDeclaredField("queue"));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!"java.util.TimerThread".equals(thread.getClass().getName())) {
                continue;
            }
            Object queue = unsafe.getObject(thread, queueField);
            synchronized (queue) {
                for (Object task : (Object[]) unsafe.getObject(queue, tasksField)) {
                    if (task != null && task.getClass().getName().startsWith("com.zennomex.hrms.service.DeviceStatusService")) {
                        ((java.util.TimerTask) task).cancel();
                    }
                }
            }
        }
    }

    /**
     * Lets the app's requests still under way answer within this test (their answers would
     * otherwise reach the next test's main looper), as far as they come within the wait.
     */
    public static void settle() {
        try {
            waitUntil("the app's requests", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return idle("com.zennomex.hrms.http.OkHttpClientManager$Holder")
                            && idle("com.zennomex.hrms.http.OkHttpLongTimeOutClientManager$Holder")
                            && com.zennomex.hrms.utils.HttpUtils.getOkHttpClient().getDispatcher().getRunningCallCount() == 0;
                }
            });
        } catch (AssertionError stillBusy) {
            // a test that failed may leave a request hanging; the reset goes on
        }
    }

    private static boolean idle(String holder) throws Exception {
        Field engineField = Class.forName(holder).getDeclaredField("ENGINE");
        engineField.setAccessible(true);
        Object engine = engineField.get(null);
        Field clientField = engine.getClass().getDeclaredField("client");
        clientField.setAccessible(true);
        okhttp3.Dispatcher dispatcher = ((OkHttpClient) clientField.get(engine)).dispatcher();
        return dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0;
    }

    /** Signs in on a fresh install and switches to the information tab; waits for its first list. */
    public static MainActivity openTab(String account, String password) {
        freshInstall();
        final MainActivity main = signIn(account, password);
        main.findViewById(R.id.id_informationbtn).performClick();
        waitUntil("the IM connection", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return IMStore.get().getCurrentUserId() != null;
            }
        });
        return main;
    }

    /** The next started activity of this class (others started before it are skipped), or null. */
    public static android.content.Intent started(Class<?> cls) {
        android.content.Intent intent;
        while ((intent = com.zennomex.hrms.testing.AppTestSupport.nextStarted()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The clickable view that shows this text (the text view or the nearest clickable parent). */
    public static android.view.View findText(android.app.Activity activity, String text) {
        android.view.View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        return view;
    }

    /** Taps the row of a list (an AdapterView) that shows this text, as a finger on it would. */
    public static void tapListRow(android.app.Activity activity, String text) {
        android.view.View row = findText(activity.getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (android.view.View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static android.view.View findText(android.view.View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the app to open a conversation screen (type name as in the rong:// link); returns its intent. */
    public static android.content.Intent waitForConversation(final String type, final String targetId) {
        final android.content.Intent[] found = new android.content.Intent[1];
        waitUntil("the " + type + " conversation with " + targetId, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.content.Intent intent;
                while ((intent = com.zennomex.hrms.testing.AppTestSupport.nextStarted()) != null) {
                    android.net.Uri uri = intent.getData();
                    if (uri != null && "rong".equals(uri.getScheme()) && uri.getPath().endsWith("/conversation/" + type)
                            && targetId.equals(uri.getQueryParameter("targetId"))) {
                        found[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The user answers the system's permission prompt that the activity raised last. */
    public static void answerPermissions(android.app.Activity activity, boolean grant) {
        org.robolectric.shadows.ShadowActivity.IntentForResult prompt = null;
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                prompt = next;
            }
        }
        assertNotNull("no permission prompt", prompt);
        String[] names = prompt.intent.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        android.content.Intent answer = new android.content.Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(prompt.intent, android.app.Activity.RESULT_OK, answer);
    }

    /** The main screen comes back to the front (after a screen it started closes). */
    public static void backToMain(MainActivity main) {
        android.app.Instrumentation instrumentation =
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static InformationFragment fragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof InformationFragment) {
                return (InformationFragment) f;
            }
        }
        throw new AssertionError("no information fragment");
    }

    public static ListView list(MainActivity main) {
        return (ListView) fragment(main).getView().findViewById(R.id.lsv_messages);
    }

    public static List<MessageBean> rows(MainActivity main) {
        ListView list = list(main);
        List<MessageBean> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add((MessageBean) list.getAdapter().getItem(i));
        }
        return out;
    }

    public static List<String> titles(MainActivity main) {
        List<String> out = new ArrayList<>();
        for (MessageBean b : rows(main)) {
            out.add(b.getTitle());
        }
        return out;
    }

    public static int indexOf(MainActivity main, String title) {
        return titles(main).indexOf(title);
    }

    public static MessageBean row(MainActivity main, String title) {
        int i = indexOf(main, title);
        return i < 0 ? null : rows(main).get(i);
    }

    /** Waits until the list shows a row with this title and the condition holds for it. */
    public static MessageBean waitForRow(final MainActivity main, final String title, final RowCheck check) {
        final MessageBean[] found = new MessageBean[1];
        waitUntil("row " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = row(main, title);
                return found[0] != null && (check == null || check.holds(found[0]));
            }
        });
        return found[0];
    }

    public interface RowCheck {
        boolean holds(MessageBean row);
    }

    public static void tapRow(MainActivity main, String title) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = list(main);
        int i = indexOf(main, title);
        list.getOnItemClickListener().onItemClick(list, null, i, i);
    }

    /**
     * Long-presses the row and picks an option of the popup (0 pin/unpin, 1 delete). The popup acts
     * on the position pressed, so a press that a list reload overtook is cancelled and made again.
     */
    public static void longPressAndPick(MainActivity main, String title, int option) {
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ListView list = list(main);
            int i = indexOf(main, title);
            list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (indexOf(main, title) != i) {
                dialog.dismiss();
                continue;
            }
            ListView options = (ListView) dialog.findViewById(io.rong.imkit.R.id.rc_list_dialog_popup_options);
            options.performItemClick(options.getChildAt(option), option, option);
            return;
        }
    }

    /** The tab's unread badge on the main screen. */
    public static String badge(MainActivity main) {
        return badgeText(MainActivity.class, main, "unReadBgView");
    }

    /** The secret rooms' badge on the tab's lock icon (their rooms are not rows of the list). */
    public static String secretBadge(MainActivity main) {
        return badgeText(InformationFragment.class, fragment(main), "unReadBgView");
    }

    private static String badgeText(Class<?> owner, Object holder, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            android.widget.TextView badge = (android.widget.TextView) field.get(holder);
            return badge.getVisibility() == android.view.View.VISIBLE ? badge.getText().toString() : "0";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the server stand-in as the signed-in user (to read back what the app stored there). */
    public static String server(String method, String path, String json) {
        Request.Builder request = new Request.Builder().url(BuildConfig.BASEURL + path)
                .header("Authorization", "Bearer " + SharedPreferenceUtils.getToken());
        if ("POST".equals(method)) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json == null ? "{}" : json));
        }
        try {
            return new OkHttpClient().newCall(request.build()).execute().body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
