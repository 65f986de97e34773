package com.zennomex.hrms.testing;

import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the contacts-tab tests share: reaching the tab, reading and tapping list rows. */
public final class ContactsSupport {

    private ContactsSupport() {
    }

    /** Signs in as zhangsan on a fresh install, switches to the contacts tab and waits for the organisation tree. */
    public static MainActivity contactsTab() {
        freshInstall();
        MainActivity main = signIn("zhangsan", "Zs123456");
        main.findViewById(R.id.id_contactbtn).performClick();
        answerPermissions(main, false);  // the phone-state prompt of the main screen
        final ExpandableListView list = main.findViewById(R.id.lsv_contact);
        waitUntil("the organisation tree", () -> list.getExpandableListAdapter().getGroupCount() > 2);
        return main;
    }

    /**
     * Robolectric gives each test a new application, but the app caches its preferences and
     * databases in statics that outlive it (a process lives on between tests): drop those caches,
     * as a fresh install in a new process starts without them. The same for ButterKnife's tap switch.
     */
    public static void freshInstall() {
        String[] caches = {"utils.SharedPreferenceUtils", "database.DataBaseHelper", "database.IMDBHelper",
                "database.HotpatchDataBaseHelper", "database.MsgDBHelper", "database.ChannelDateBaseHelper",
                "utils.cache.ACache"};
        try {
            for (String name : caches) {
                java.lang.reflect.Field field = Class.forName("com.zennomex.hrms." + name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
            // ButterKnife ignores taps until a posted runnable turns them on again; a runnable left
            // queued by an earlier test's looper never runs
            java.lang.reflect.Field taps = Class.forName("butterknife.internal.DebouncingOnClickListener")
                    .getDeclaredField("enabled");
            taps.setAccessible(true);
            taps.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the app to start an activity of the class and returns the intent it used. */
    public static Intent started(final Class<? extends Activity> expected) {
        final Intent[] found = new Intent[1];
        waitUntil("start of " + expected.getSimpleName(), () -> {
            Intent intent;
            while ((intent = AppTestSupport.nextStarted()) != null) {
                if (intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The user answers the permission prompts the activity has open: all granted, or all denied. */
    public static void answerPermissions(Activity activity, boolean grant) {
        List<ShadowActivity.IntentForResult> prompts = new ArrayList<>();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
                prompts.add(started);
            }
        }
        for (ShadowActivity.IntentForResult asked : prompts) {
            String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[names.length];
            java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                shadowOf(activity.getApplication()).grantPermissions(names);
            }
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** Every text in the view tree, shown or not (rows built off screen). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts of each row of a list, as its adapter draws them. */
    public static List<String> rows(AbsListView list) {
        List<String> out = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(String.join(" ", texts(adapter.getView(i, null, list))));
        }
        return out;
    }

    /** Taps the first row of the list that shows the text. */
    public static void tapRow(AbsListView list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        fail("no row shows " + text + ": " + rows(list));
    }

    /** The flat position of the first child row of the expanded tree that shows the text, or -1. */
    public static int childRow(ExpandableListView list, String text) {
        return childRow(list, null, text);
    }

    /** The same, under the first group whose header shows the group text (any group when null). */
    public static int childRow(ExpandableListView list, String group, String text) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (group != null && !texts(adapter.getGroupView(g, true, null, list)).contains(group)) {
                continue;
            }
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View row = adapter.getChildView(g, c, false, null, list);
                if (texts(row).contains(text)) {
                    return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                }
            }
        }
        return -1;
    }

    /** Taps the child row of the tree that shows the text, as a finger would (the row on screen). */
    public static void tapChild(ExpandableListView list, String text) {
        tapChild(list, null, text);
    }

    public static void tapChild(ExpandableListView list, String group, String text) {
        int flat = childRow(list, group, text);
        if (flat < 0) {
            fail("no row shows " + text);
        }
        list.performItemClick(onScreen(list, flat), flat, list.getItemIdAtPosition(flat));
    }

    /** Scrolls the list to the flat position and returns the row view drawn for it. */
    public static View onScreen(AbsListView list, int flat) {
        list.setSelection(flat);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** Taps the view that shows the text (or its nearest clickable parent) in the latest dialog. */
    public static void tapInDialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View decor = shown.get(i).getWindow().getDecorView();
            if (shown.get(i).isShowing() && (texts(decor).contains(text) || listShows(decor, text))) {
                tapText(decor, text);
                return;
            }
        }
        List<String> seen = new ArrayList<>();
        for (Dialog dialog : shown) {
            seen.add(dialog.getClass().getSimpleName() + (dialog.isShowing() ? "(showing)" : "") + texts(dialog.getWindow().getDecorView()));
        }
        fail("no dialog shows " + text + ": " + seen);
    }

    private static boolean listShows(View root, String text) {
        AbsListView list = find(root, AbsListView.class);
        return list != null && rows(list).contains(text);
    }

    /** Taps the row or view that shows the text under root. */
    public static void tapText(View root, String text) {
        AbsListView list = find(root, AbsListView.class);
        if (list != null && rows(list).contains(text)) {
            tapRow(list, text);
            return;
        }
        View view = viewWithText(root, text);
        if (view == null) {
            fail("nothing shows " + text + ": " + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows of a recycler view, each as its bound holder's item view. */
    @SuppressWarnings("unchecked")
    public static List<View> recyclerRows(RecyclerView recycler) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    public static List<String> recyclerTexts(RecyclerView recycler) {
        List<String> out = new ArrayList<>();
        for (View row : recyclerRows(recycler)) {
            out.add(String.join(" ", texts(row)));
        }
        return out;
    }

    /** The user pulls a list in a SmartRefreshLayout up past its end, which asks for more. */
    public static void pullUp(View refresh) {
        AbsListView list = find(refresh, AbsListView.class);
        onScreen(list, list.getCount() - 1);
        long now = android.os.SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, refresh.getHeight() * 0.8f, 0));
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, x, refresh.getHeight() * 0.2f, 0));
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, refresh.getHeight() * 0.2f, 0));
    }

    /** The user leaves the screen and comes back to it (another screen was on top). */
    public static void leaveAndReturn(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        InstrumentationRegistry.getInstrumentation().waitForIdleSync();
    }

    /** The activity class the system would open for an implicit intent the app started. */
    public static String resolve(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }
}
