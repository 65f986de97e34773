package com.zennomex.hrms.start;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.returnResult;
import static com.zennomex.hrms.testing.AppTestSupport.runStartedServices;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.AppTestSupport.screenshot;
import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;

import android.app.Activity;
import android.content.Intent;

import android.widget.EditText;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.AppInitActivity;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.PatternLockActivity;
import com.zennomex.hrms.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as its host runs it: the back-end stand-in, then the launcher activity under
 * Robolectric with the manifest's application, following the app's own navigation. Each screen's
 * name and shown text is printed and its picture written to target/screens/.
 * Run by scripts/start.sh; left out of the test run (pom.xml, surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private int screen;

    @Test
    public void start() {
        System.out.println("server: " + server());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        show(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        LoginActivity login = follow(LoginActivity.class);
        show(login);
        ((EditText) login.findViewById(R.id.id_login_edit_name)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.id_login_edit_pass)).setText("Zs123456");
        login.findViewById(R.id.id_login_tv_login).performClick();
        // The first sign-in sets a lock: the pattern screen; skipping it goes on to the app set-up.
        PatternLockActivity lock = follow(PatternLockActivity.class);
        show(lock);
        lock.onBackPressed();
        returnResult(login, lock);
        AppInitActivity init = follow(AppInitActivity.class);
        show(init);
        waitUntil("the app set-up to finish", () -> {
            runStartedServices();
            return init.isFinishing();
        });
        show(init);
        returnResult(login, init);
        MainActivity main = follow(MainActivity.class);
        runStartedServices();
        show(main);
    }

    private void show(Activity activity) {
        screen++;
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + screen + ": " + name);
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
        System.out.println("   picture: " + screenshot(activity, String.format("%02d-%s", screen, name)));
    }
}
