package com.velnetor.rylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velnetor.rylib.rp.ui.JrmfScreenActivity;

/**
 * Stand-in for the red-packet SDK's entry points. The wallet and red packets are a payment
 * service that can't be had: each opens a plain screen and pays nothing.
 */
public class JrmfClient {

    public static void openGroupRp(Activity activity, String userId, String token, String name, String icon,
                                   String packetId) {
        open(activity, "群红包", packetId);
    }

    public static void openSingleRp(Activity activity, String userId, String token, String name, String icon,
                                    String packetId) {
        open(activity, "红包", packetId);
    }

    public static void intentWallet(Context context) {
        open(context, "钱包", null);
    }

    private static void open(Context context, String title, String packetId) {
        Intent intent = new Intent(context, JrmfScreenActivity.class);
        intent.putExtra(JrmfScreenActivity.EXTRA_TITLE, title);
        intent.putExtra(JrmfScreenActivity.EXTRA_PACKET_ID, packetId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
