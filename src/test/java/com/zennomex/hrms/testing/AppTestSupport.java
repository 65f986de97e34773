package com.zennomex.hrms.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.AppInitActivity;
import com.zennomex.hrms.activity.ChannelMessageDetailActivity;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.PatternLockActivity;
import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.fragment.InformationFragment;
import com.zennomex.hrms.fragment.MulApplicationFragment;
import com.zennomex.stubserver.StubServer;

import io.rong.imkit.RongIM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the app's tests share: the back-end stand-in (started once per JVM, the base-URL setting
 * pointed at it before the app's classes read it), waiting for the app's HTTP answers on the
 * main looper, following the screens the app starts, and reading what a screen shows.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts the server stand-in once per JVM, on the port the base-URL setting names (pom.xml sets
     * hrms.baseurl per test JVM, so the app's classes read it however early they load; any free port
     * when it is unset), and points the setting at it; returns the base URL.
     */
    public static synchronized String server() {
        String base = System.getProperty("hrms.baseurl");
        if (System.getProperty("hrms.stub.running") == null) {
            try {
                base = StubServer.start(base == null ? 0 : URI.create(base).getPort());
            } catch (Exception e) {
                throw new AssertionError("server stand-in did not start", e);
            }
            System.setProperty("hrms.baseurl", base);
            System.setProperty("hrms.stub.running", "true");
        }
        return base;
    }

    /**
     * Runs the main looper until the condition holds (the app's HTTP answers arrive there),
     * moving its clock on by 50 ms a turn so that the app's delayed steps run too. It gives up
     * after a minute of real time, so that a slow machine still passes.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.nanoTime() + 60_000_000_000L;
        try {
            while (System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class and brings it up. */
    public static <T extends Activity> T follow(final Class<T> expected) {
        final Intent[] next = new Intent[1];
        waitUntil("start of " + expected.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = nextStarted()) != null) {
                    if (intent.getComponent() != null
                            && expected.getName().equals(intent.getComponent().getClassName())) {
                        next[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Hands the finished child's result back to the activity that started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        ShadowActivity shadowChild = shadowOf(child);
        for (ShadowActivity.IntentForResult started : startedForResult(parent)) {
            if (started.intent.getComponent() != null
                    && child.getClass().getName().equals(started.intent.getComponent().getClassName())) {
                shadowOf(parent).receiveResult(started.intent, shadowChild.getResultCode(),
                        shadowChild.getResultIntent());
                return;
            }
        }
        fail(parent.getClass().getSimpleName() + " did not start " + child.getClass().getSimpleName()
                + " for a result");
    }

    private static List<ShadowActivity.IntentForResult> startedForResult(Activity parent) {
        List<ShadowActivity.IntentForResult> out = new ArrayList<>();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(parent).getNextStartedActivityForResult()) != null) {
            out.add(started);
        }
        return out;
    }

    /** The services runStartedServices brought up: a new process has none of them running. */
    private static final List<ServiceController<?>> runningServices = new ArrayList<>();

    /** Runs the services the app started, as the system would (create, then one start command). */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class);
                runningServices.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The app as a fresh process on a fresh install: Robolectric gives each test a new application
     * and data directory, but the app keeps its preferences, databases, caches and some flags in
     * statics that outlive a test in this JVM, and takes a start without an IM connection for a
     * restarted process; all of them are reset here, and the services the last test ran are stopped.
     */
    public static void freshInstall() {
        for (ServiceController<?> service : runningServices) {
            service.destroy();
        }
        runningServices.clear();
        String[][] statics = {
                {"com.zennomex.hrms.utils.SharedPreferenceUtils", "instance"},
                {"com.zennomex.hrms.utils.cache.ACache", "instance"},
                {"com.zennomex.hrms.utils.DownLoadUtil", "downloadUtil"},
                {"com.zennomex.hrms.utils.QRCodeUtil", "addGroupData"},
                {"com.zennomex.hrms.database.MsgDBHelper", "instance"},
                {"com.zennomex.hrms.database.ChannelDateBaseHelper", "instance"},
                {"com.zennomex.hrms.database.DataBaseHelper", "instance"},
                {"com.zennomex.hrms.database.IMDBHelper", "instance"},
                {"com.zennomex.hrms.database.HotpatchDataBaseHelper", "instance"},
        };
        try {
            for (String[] s : statics) {
                Field field = Class.forName(s[0]).getDeclaredField(s[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field db = Class.forName("com.zennomex.hrms.database.ChannelDateBaseHelper").getDeclaredField("DB");
            db.setAccessible(true);
            db.set(null, "");
            Field list = Class.forName("com.zennomex.hrms.base.BaseSwipeActivity").getDeclaredField("mActivityList");
            list.setAccessible(true);
            ((List<?>) list.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SplashActivity.IS_KILL_START = true;
        ChannelMessageDetailActivity.hasEnterDetailActivity = false;
        InformationFragment.NEED_RELOAD = -2;
        MulApplicationFragment.CURRENT_ORG_ID = "";
        MulApplicationFragment.CURRENT_ORG_NAME = "";
        RongIM.getInstance().logout();
    }

    /**
     * Turns ButterKnife's bound clicks back on: a bound click turns them off until the main looper
     * runs its "enable again" step, which a test that ends right after a click never runs.
     */
    public static void enableBoundClicks() {
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in as a user does on a fresh install: the launcher, the login screen, the first-login
     * lock (skipped), the app set-up; returns the main screen it ends on.
     */
    public static MainActivity signIn(String account, String password) {
        freshInstall();
        server();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        final LoginActivity login = follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.id_login_edit_name)).setText(account);
        ((EditText) login.findViewById(R.id.id_login_edit_pass)).setText(password);
        login.findViewById(R.id.id_login_tv_login).performClick();
        PatternLockActivity lock = follow(PatternLockActivity.class);
        lock.onBackPressed();
        returnResult(login, lock);
        final AppInitActivity init = follow(AppInitActivity.class);
        waitUntil("the app set-up", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                runStartedServices();
                return init.isFinishing();
            }
        });
        returnResult(login, init);
        MainActivity main = follow(MainActivity.class);
        runStartedServices();
        return main;
    }

    /** The texts of the shown TextViews (buttons and inputs included), in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG under target/screens/ and returns the file. */
    public static File screenshot(Activity activity, String name) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }
}
