/*
 * Sets up process-wide state when the app starts. It stores the application context, a Handler on
 * the main thread's Looper and the main thread's id in static fields. It then initialises the IM
 * kit with the app's message types and listeners, and starts push. The static getters hand these
 * out to the rest of the app, so they are valid only after onCreate has run; before that they
 * return null or 0.
 */
package com.zennomex.hrms.global;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.melink.bqmmplugin.rc.EmojiMessage;
import com.velnetor.rylib.rp.extend.JrmfRedPacketMessage;
import com.velnetor.rylib.rp.extend.JrmfRedPacketMessageProvider;
import com.velnetor.rylib.rp.extend.JrmfRedPacketOpenedMessage;
import com.zennomex.hrms.im.mymessage.CipherTextMessage;
import com.zennomex.hrms.im.mymessage.GrpActExpireMessage;
import com.zennomex.hrms.im.mymessage.GrpActExpireMsgItemProvider;
import com.zennomex.hrms.im.mymessage.GrpActJoinMessage;
import com.zennomex.hrms.im.mymessage.GrpActMessage;
import com.zennomex.hrms.im.mymessage.GrpActModifyMessage;
import com.zennomex.hrms.im.mymessage.GrpActModifyMsgItemProvider;
import com.zennomex.hrms.im.mymessage.GrpActMsgItemProvider;
import com.zennomex.hrms.im.mymessage.GrpInfoNtfMessage;
import com.zennomex.hrms.im.mymessage.GrpInfoNtfMsgItemProvider;
import com.zennomex.hrms.im.mymessage.GrpNtfMessage;
import com.zennomex.hrms.im.mymessage.GrpNtfMsgItemProvider;
import com.zennomex.hrms.im.mymessage.GrpQnrExpireMessage;
import com.zennomex.hrms.im.mymessage.GrpQnrExpireMsgItemProvider;
import com.zennomex.hrms.im.mymessage.GrpQnrMessage;
import com.zennomex.hrms.im.mymessage.GrpQnrMsgItemProvider;
import com.zennomex.hrms.im.mymessage.GrpVoteExpireMessage;
import com.zennomex.hrms.im.mymessage.GrpVoteExpireMsgItemProvider;
import com.zennomex.hrms.im.mymessage.GrpVoteMessage;
import com.zennomex.hrms.im.mymessage.GrpVoteMsgItemProvider;
import com.zennomex.hrms.im.mymessage.MyCipherTextMessageItemProvider;
import com.zennomex.hrms.im.mymessage.MyGroupNotificationMessageItemProvider;
import com.zennomex.hrms.im.receiver.ConversationBehaviorListener;
import com.zennomex.hrms.im.receiver.RongMessageListener;

import cn.jpush.android.api.JPushInterface;

import io.rong.imkit.RongIM;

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
        // The application context lives as long as the process, so keeping it in a static field
        // does not hold any one Activity.
        mContext = getApplicationContext();
        // A Handler built with no Looper uses the current thread's Looper. onCreate runs on the
        // main thread, so anything posted to this handler runs on the UI thread.
        mHandler = new Handler();
        // Process.myTid() gives the calling thread's id, here the main thread's. Comparing it with
        // myTid() elsewhere tells whether code is running on the UI thread.
        mMainThreadID = Process.myTid();
        initIM();
        JPushInterface.init(this);
    }

    /** The IM kit, the app's own message types with their bubbles, and its IM listeners. */
    private void initIM() {
        // Must come before the registrations below, which add to the kit this call sets up.
        RongIM.init(this);
        // Registering a message class lets the kit turn received messages of that type into
        // objects of that class.
        RongIM.registerMessageType(CipherTextMessage.class);
        RongIM.registerMessageType(GrpActMessage.class);
        RongIM.registerMessageType(GrpActJoinMessage.class);
        RongIM.registerMessageType(GrpActModifyMessage.class);
        RongIM.registerMessageType(GrpActExpireMessage.class);
        RongIM.registerMessageType(GrpInfoNtfMessage.class);
        RongIM.registerMessageType(GrpNtfMessage.class);
        RongIM.registerMessageType(GrpQnrMessage.class);
        RongIM.registerMessageType(GrpQnrExpireMessage.class);
        RongIM.registerMessageType(GrpVoteMessage.class);
        RongIM.registerMessageType(GrpVoteExpireMessage.class);
        RongIM.registerMessageType(EmojiMessage.class);
        RongIM.registerMessageType(JrmfRedPacketMessage.class);
        RongIM.registerMessageType(JrmfRedPacketOpenedMessage.class);
        // Providers draw each custom type's bubble in a conversation, and they are registered
        // after the message types they display.
        RongIM.registerMessageTemplate(new MyCipherTextMessageItemProvider());
        RongIM.registerMessageTemplate(new MyGroupNotificationMessageItemProvider());
        RongIM.registerMessageTemplate(new GrpActMsgItemProvider());
        RongIM.registerMessageTemplate(new GrpActModifyMsgItemProvider());
        RongIM.registerMessageTemplate(new GrpActExpireMsgItemProvider());
        RongIM.registerMessageTemplate(new GrpInfoNtfMsgItemProvider());
        RongIM.registerMessageTemplate(new GrpNtfMsgItemProvider());
        RongIM.registerMessageTemplate(new GrpQnrMsgItemProvider());
        RongIM.registerMessageTemplate(new GrpQnrExpireMsgItemProvider());
        RongIM.registerMessageTemplate(new GrpVoteMsgItemProvider());
        RongIM.registerMessageTemplate(new GrpVoteExpireMsgItemProvider());
        RongIM.registerMessageTemplate(new JrmfRedPacketMessageProvider());
        // From here on, these two objects receive incoming messages and conversation-screen events
        // for the whole process.
        RongIM.setOnReceiveMessageListener(new RongMessageListener());
        RongIM.setConversationBehaviorListener(new ConversationBehaviorListener());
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
