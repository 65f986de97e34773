package com.zennomex.hrms.start;

import static com.zennomex.hrms.testing.AppTestSupport.follow;
import static com.zennomex.hrms.testing.AppTestSupport.returnResult;
import static com.zennomex.hrms.testing.AppTestSupport.runStartedServices;
import static com.zennomex.hrms.testing.AppTestSupport.screenshot;
import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.AppTestSupport.visibleTexts;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static com.zennomex.hrms.testing.SignInSteps.drawPattern;
import static com.zennomex.hrms.testing.SignInSteps.tap;
import static com.zennomex.hrms.testing.SignInSteps.type;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.AdsActivity;
import com.zennomex.hrms.activity.AppInitActivity;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.PatternLockActivity;
import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start, as its host runs it: the back-end stand-in, then the launcher activity under
 * Robolectric with the manifest's application, following the app's own navigation. Each screen's
 * name and shown text is printed and its picture written to target/screens/.
 * Run by scripts/start.sh; its name keeps it out of the test run.
 *
 * 1. First use: the splash starts CopyAsset, which unpacks www.zip, and opens the login screen.
 * 2. Sign-in as zhangsan; the first sign-in sets a pattern lock, then the app set-up, then the
 *    main screen and its four tabs (which caches the splash ad).
 * 3. A signed-in start: the splash runs the device checks (device/getInfo, device/collect,
 *    staff/detail), shows the cached ad, then the pattern lock, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {

    private static final String PATTERN = "01258";

    private int screen;

    @Test
    public void start() {
        System.out.println("server: " + server());

        // 1. First use.
        show(launch());
        runStartedServices();
        final File www = new File(Utils.getContext().getFilesDir(), "www");
        waitUntil("CopyAsset to unpack www.zip", () -> new File(www, "index.html").exists());
        System.out.println("   CopyAsset unpacked www.zip into " + www + ":");
        for (String name : www.list()) {
            System.out.println("     www/" + name);
        }
        LoginActivity login = follow(LoginActivity.class);
        show(login);

        // 2. Sign-in, the first-login lock (draw the pattern twice), the app set-up, the main screen.
        type(login, R.id.id_login_edit_name, "zhangsan");
        type(login, R.id.id_login_edit_pass, "Zs123456");
        tap(login, R.id.id_login_tv_login);
        PatternLockActivity lock = follow(PatternLockActivity.class);
        show(lock);
        drawPattern(lock, PATTERN);
        drawPattern(lock, PATTERN);
        waitUntil("the pattern to be saved", lock::isFinishing);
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
        showTabs(main);
        waitUntil("the splash ad to be cached", () -> Utils.getValidAds() != null
                && new File(Utils.getContext().getFilesDir(), Utils.getValidAds().getFileName()).exists());
        System.out.println("   splash ad cached: " + Utils.getValidAds().getMaterialTitle());

        // 3. The user leaves and comes back six minutes later, after the system ended the process:
        // MainActivity.onDestroy stored the exit time, and a new process starts with IS_KILL_START.
        SharedPreferenceUtils.setLastExitTime(System.currentTimeMillis() - 6 * 60 * 1000L);
        SplashActivity.IS_KILL_START = true;
        show(launch());
        AdsActivity ads = follow(AdsActivity.class);
        ImageView picture = (ImageView) ads.findViewById(R.id.iv_pic);
        waitUntil("the ad's picture", () -> picture.getDrawable() != null && picture.getAlpha() == 1f);
        show(ads);
        lock = follow(PatternLockActivity.class);
        show(lock);
        drawPattern(lock, PATTERN);
        main = follow(MainActivity.class);
        runStartedServices();
        showTab(main, "applications");
    }

    private static SplashActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    private void showTabs(MainActivity main) {
        int[] tabs = {R.id.id_applicationbtn, R.id.id_informationbtn, R.id.id_contactbtn, R.id.id_mebtn};
        String[] names = {"applications", "information", "contacts", "me"};
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_index_viewpager);
        for (int i = 0; i < tabs.length; i++) {
            tap(main, tabs[i]);
            final int tab = i;
            waitUntil("the " + names[i] + " tab", () -> pager.getCurrentItem() == tab);
            showTab(main, names[i]);
        }
    }

    /** The main screen with the texts of the tab it shows. */
    private void showTab(MainActivity main, String name) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_index_viewpager);
        screen++;
        System.out.println("== screen " + screen + ": MainActivity, tab " + name);
        for (int c = 0; c < pager.getChildCount(); c++) {
            View page = pager.getChildAt(c);
            if (page.getLeft() == pager.getScrollX()) {
                for (String text : visibleTexts(page)) {
                    System.out.println("   " + text);
                }
            }
        }
        System.out.println("   picture: " + screenshot(main, String.format("%02d-MainActivity-%s", screen, name)));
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
