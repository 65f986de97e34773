/*
 * Checks that MainActivity's message tab shows or hides its network error bar when the system
 * connectivity broadcast arrives. The test starts the server, signs in, opens the main screen and
 * switches to tab index 1. It then sets the active network through ConnectivityManager's shadow
 * and sends CONNECTIVITY_ACTION. lyt_net_error must be visible with no active network and gone
 * with a connected Wi-Fi network. signOut clears the preferences afterwards so no user stays
 * signed in.
 */
package com.zennomex.hrms.receiver;

import static com.zennomex.hrms.testing.AppTestSupport.server;
import static com.zennomex.hrms.testing.HostedPartsSupport.signedInAs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app keeps its preference holder across tests: leave no one signed in. */
    @After
    public void signOut() {
        SharedPreferenceUtils.clearSharedPreference();
    }

    /** The system's connectivity broadcast reaches the main screen's message tab through the receiver it registers. */
    @Test
    public void losingTheNetworkShowsTheMessageTabsBarAndRegainingItHidesIt() throws Exception {
        server();
        signedInAs("zhaoliu", "Zl123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 1 is the tab holding the error bar; the idle lets the switch finish before
        // broadcasts are sent.
        main.changeCurrentFragent(1);
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network stands for no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_net_error).getVisibility());

        // Arguments: detailed state, network type Wi-Fi, subtype 0, available true, state
        // CONNECTED.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Each broadcast needs an idle so the receiver has run before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.lyt_net_error).getVisibility());
    }
}
