/*
 * Starts DeviceStatusService as the system would, after signing in with a chosen IMEI, then waits
 * for the activity the service opens in answer to the device check. Each IMEI is expected to draw
 * a different flag from the server. O and N lead to the login screen with the token cleared. E
 * wipes the app's files and restarts SplashActivity on a cleared task. tearDown destroys the
 * service, resets the IMEI and clears the preferences.
 */
package com.zennomex.hrms.service;

import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.HostedPartsSupport.phoneImei;
import static com.zennomex.hrms.testing.HostedPartsSupport.signedInAs;
import static com.zennomex.hrms.testing.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.activity.SplashActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HostedServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Held in a field so tearDown can destroy whatever service the last flagAnswer started.
     */
    private ServiceController<DeviceStatusService> deviceStatus;

    @After
    public void tearDown() throws Exception {
        // Still null if a test failed before starting the service.
        if (deviceStatus != null) {
            deviceStatus.destroy();
        }
        phoneImei(null);
        SharedPreferenceUtils.clearSharedPreference();
    }

    /** The service the main screen starts reports the device 10 s later; flag O logs the user out. */
    @Test
    public void deviceCollectAnsweringOLogsOut() throws Exception {
        // This IMEI is expected to draw flag O.
        Intent next = flagAnswer("860000000000019");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferenceUtils.getToken());
    }

    @Test
    public void deviceFlagsNDisablesAndEWipesTheDataAndRestartsSplash() throws Exception {
        Intent next = flagAnswer("860000000000009");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("该设备已被禁用", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferenceUtils.getToken());
        // Destroyed before the second flagAnswer replaces the field; otherwise the first service
        // would never be destroyed.
        deviceStatus.destroy();

        // A file in the files directory shows the wipe: it must be gone after the E answer.
        File kept = new File(app.getFilesDir(), "kept.txt");
        assertTrue(kept.createNewFile());
        next = flagAnswer("860000000000029");
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The splash restart must clear the task, so no earlier screen stays beneath it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("该设备信息已被擦除", ShadowToast.getTextOfLatestToast());
        assertFalse(kept.exists());
    }

    /** Signs in on the phone with that IMEI, starts the service as the system does, returns the screen it opens. */
    private Intent flagAnswer(String imei) throws Exception {
        server();
        signedInAs("wangwu", "Ww123456");
        phoneImei(imei);
        // create() and then startCommand with flags 0 and start id 1, as a single system start
        // would.
        deviceStatus = Robolectric.buildService(DeviceStatusService.class,
                new Intent(app, DeviceStatusService.class)).create().startCommand(0, 1);
        final Intent[] next = new Intent[1];
        // Each polled intent is stored, so the one that ended the wait is the one returned.
        waitUntil("the device check's answer", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }
}
