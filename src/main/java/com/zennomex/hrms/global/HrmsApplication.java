package com.zennomex.hrms.global;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: holds the context, the main-thread handler and the main thread's id that
 * Utils hands to the rest of the app.
 */
public class HrmsApplication extends Application {

    private static Context mContext;
    private static Handler mHandler;
    private static int mMainThreadID;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mHandler = new Handler();
        mMainThreadID = Process.myTid();
        JPushInterface.init(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getmHandler() {
        return mHandler;
    }

    public static int getMainThreadID() {
        return mMainThreadID;
    }
}
