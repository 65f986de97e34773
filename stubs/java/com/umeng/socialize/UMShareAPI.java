/*
 * Stand-in for the Umeng share SDK's UMShareAPI. The stand-in's shares hold nothing for an
 * activity, so release() has nothing to free.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void release() {
    }
}
