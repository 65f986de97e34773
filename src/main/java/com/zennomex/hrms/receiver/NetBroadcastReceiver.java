package com.zennomex.hrms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.utils.NetUtil;

/**
 * Reports connectivity changes to the main screen (MainActivity.evevt) with the state from
 * NetUtil.getNetWorkState, where -1 means no network.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int netMobile = NetUtil.getNetWorkState(context);
            NetEvevt evevt = MainActivity.evevt;
            if (evevt != null) {
                evevt.onNetChange(netMobile);
            }
        }
    }

    public interface NetEvevt {
        void onNetChange(int netMobile);
    }
}
