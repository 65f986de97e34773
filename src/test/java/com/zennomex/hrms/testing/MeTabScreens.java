package com.zennomex.hrms.testing;

import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.fragment.MeFragment;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** What the me-tab tests share: the me tab, finding shown texts and picking from the app's dialogs. */
public final class MeTabScreens {

    private MeTabScreens() {
    }

    /**
     * Forgets the app's static singletons that hold the previous test's application (its
     * preferences, cache directory and databases), as a fresh process would: Robolectric gives each
     * test a fresh application, and without this a second sign-in in one JVM finds the first
     * test's token. Call it before each test.
     */
    public static void freshApp() {
        AppTestSupport.freshInstall();
        AppTestSupport.enableBoundClicks();
    }

    /** Clicks a view and lets the main looper run what the click posted (bound clicks are debounced). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The next started activity of this class (those started before it are skipped). */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent;
        while ((intent = AppTestSupport.nextStarted()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** The next started intent with this action (those started before it are skipped). */
    public static Intent startedAction(String action) {
        Intent intent;
        while ((intent = AppTestSupport.nextStarted()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("nothing was started with " + action);
    }

    /** The next activity of this class started for a result (those started before it are skipped). */
    public static ShadowActivity.IntentForResult startedForResult(Activity parent, Class<? extends Activity> type) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(parent).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null
                    && type.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started for a result");
    }

    /** Taps the "me" tab of the main screen and returns the me page once the profile has loaded. */
    public static View meTab(final MainActivity main) {
        main.findViewById(R.id.id_mebtn).performClick();
        final View[] page = new View[1];
        waitUntil("the me tab's profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                page[0] = fragment(main, MeFragment.class).getView();
                TextView name = page[0] == null ? null : (TextView) page[0].getRootView().findViewById(R.id.id_me_name);
                return name != null && name.getText().length() > 0;
            }
        });
        return page[0];
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        fail("no " + type.getSimpleName() + " in " + activity.getClass().getSimpleName());
        return null;
    }

    /** The shown TextView with exactly this text, or null. */
    public static TextView findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown text, or the nearest ancestor of it that takes clicks. */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no shown text " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Picks the entry with this label in the list of the newest dialog. */
    public static void pick(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        ListView list = list(dialog.getWindow().getDecorView());
        assertNotNull("no list in the dialog", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (findTextIn(row, label)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        fail("no entry " + label + " in the dialog's list");
    }

    private static boolean findTextIn(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findTextIn(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = list(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
