/*
 * Checks that the name the callback uses, the package name plus .wxapi.WXEntryActivity, is
 * declared as an exported entry whose target is WXEntryActivity, and that this screen finishes as
 * soon as it is set up.
 */
package com.midebex.hrms.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat calls back <applicationId>.wxapi.WXEntryActivity; the manifest points that name here. */
    @Test
    public void weChatsCallbackNameReachesThisScreenWhichClosesAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo entry = app.getPackageManager().getActivityInfo(
                new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity"), 0);
        // targetActivity is set on an activity alias, so the called name resolves to this class.
        assertEquals(WXEntryActivity.class.getName(), entry.targetActivity);
        assertTrue(entry.exported);
        // setup() runs create, start and resume, so the finishing happens during these without any
        // user input.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
