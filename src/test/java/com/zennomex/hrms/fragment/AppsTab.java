package com.zennomex.hrms.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ChannelMessageDetailActivity;
import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.download.DownloadService;
import com.zennomex.hrms.receiver.ProgressReveiver;
import com.zennomex.hrms.testing.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import io.rong.imlib.IMStore;

/** What the applications tab's tests share: finding and tapping what a screen shows, and the download service. */
public final class AppsTab {

    private AppsTab() {
    }

    /**
     * The app keeps its preferences, databases and some flags in statics, which outlive a test in
     * this JVM while Robolectric gives each test a fresh application and data directory; they are
     * dropped here so that a sign-in starts as on a fresh install.
     */
    public static void freshInstall() {
        AppTestSupport.freshInstall();
    }

    /** Signs in on a fresh install; returns the main screen once the tab lists the app named last. */
    public static MainActivity signIn(String account, String password, String lastApp) {
        freshInstall();
        MainActivity main = AppTestSupport.signIn(account, password);
        // The system destroys the finished app set-up screen, which unregisters its progress receiver.
        try {
            Field listener = ProgressReveiver.class.getDeclaredField("listener");
            listener.setAccessible(true);
            for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                if (w.broadcastReceiver instanceof ProgressReveiver) {
                    Object owner = listener.get(w.broadcastReceiver);
                    if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
                        w.context.unregisterReceiver(w.broadcastReceiver);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor(main.findViewById(R.id.id_application_recyclerview), lastApp);
        clearStarted();
        return main;
    }

    /** The first shown TextView under root with exactly this text, or null. */
    public static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with the id in the nearest enclosing view of the given one that holds such a view (a list row's badge, say). */
    public static View near(View view, int id) {
        View found = null;
        while (view != null && (found = view.findViewById(id)) == null) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("no view with the id near it", found);
        return found;
    }

    /** Waits until root shows the text. */
    public static TextView waitFor(final View root, final String text) {
        AppTestSupport.waitUntil("\"" + text + "\" to show", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, text) != null;
            }
        });
        return find(root, text);
    }

    /** Taps the shown text as a user does: the nearest clickable view or list row that holds it. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("\"" + text + "\" is not shown", view);
        tap(view);
    }

    public static void tap(View view) {
        // A user's taps are apart in time: what the last one posted (ButterKnife re-enabling its clicks) has run.
        shadowOf(Looper.getMainLooper()).idle();
        press(view);
    }

    /** Taps at once, with nothing run in between (from inside the app's own callbacks). */
    public static void press(View view) {
        while (view != null) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = parent instanceof View ? (View) parent : null;
        }
        fail("nothing to tap");
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** The shown window of the dialog shown last. */
    public static View dialogView() {
        Dialog dialog = dialog();
        assertTrue("the last dialog is not showing", dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** The next started activity with the action; others started before it are passed over. */
    public static Intent startedWithAction(String action) {
        Intent intent;
        while ((intent = AppTestSupport.nextStarted()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("nothing was started with " + action);
    }

    /** The activity of the class the parent started for a result. */
    public static ShadowActivity.IntentForResult startedForResult(Activity parent, Class<? extends Activity> expected) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(parent).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null
                    && expected.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError(expected.getSimpleName() + " was not started for a result");
    }

    /** Hands the finished child's result to the parent that started it for a result. */
    public static void returnResult(Activity parent, ShadowActivity.IntentForResult started, Activity child) {
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The next started activity of the class; others started before it are passed over. */
    public static Intent started(Class<? extends Activity> expected) {
        Intent intent;
        while ((intent = AppTestSupport.nextStarted()) != null) {
            if (intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(expected.getSimpleName() + " was not started");
    }

    /** Drops what the app started so far. */
    public static void clearStarted() {
        while (AppTestSupport.nextStarted() != null) {
            // passed over
        }
    }

    /** The download service as the system runs it: one instance gets every command the app sends. */
    public static final class Downloads {
        private ServiceController<DownloadService> service;
        private int startId;

        /** Delivers the commands started since the last call; returns how many. */
        public int run() {
            int n = 0;
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (!DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                    continue;
                }
                if (service == null) {
                    service = Robolectric.buildService(DownloadService.class, intent).create();
                }
                // Called as the system calls it, without running the main looper in between, so
                // that it also works from inside the app's own callbacks.
                service.get().onStartCommand(intent, 0, ++startId);
                n++;
            }
            return n;
        }

        /** Runs the service until the condition holds. */
        public void until(String what, final Callable<Boolean> condition) {
            AppTestSupport.waitUntil(what, new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    run();
                    return condition.call();
                }
            });
        }
    }
}
