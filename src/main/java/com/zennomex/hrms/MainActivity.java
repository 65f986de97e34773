/*
 * Runs the app's main screen: a ViewPager of four tab fragments kept in step with a bottom
 * RadioGroup, so swiping checks the matching button and checking a button moves the pager.
 * onCreate sets things up in order. It registers the network receiver, opens any ad passed in the
 * launch intent, builds the layout and tabs, sets up the IM client and the JPush alias and tags,
 * starts DeviceStatusService, loads the local menu table, then opens a chat if the intent carries
 * a push message. onResume reconnects to RongIM when the status is not CONNECTED. Pages opened
 * from push data go either to a locally installed web bundle under files/www or to an online URL,
 * and the message is marked read on the server. onDestroy undoes the receiver, the service and the
 * static listener registration.
 */
package com.zennomex.hrms;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.zennomex.hrms.base.BaseOpenNativeActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.AdsBean;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.PushBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.database.HotpatchDataBaseUtils;
import com.zennomex.hrms.database.MsgApi;
import com.zennomex.hrms.fragment.InformationFragment;
import com.zennomex.hrms.fragment.MeFragment;
import com.zennomex.hrms.fragment.MulApplicationFragment;
import com.zennomex.hrms.fragment.MulContactFragment;
import com.zennomex.hrms.global.Config;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.widget.GroupAppExtensionModule;
import com.zennomex.hrms.im.widget.MyDefaultExtensionModule;
import com.zennomex.hrms.receiver.NetBroadcastReceiver;
import com.zennomex.hrms.service.DeviceStatusService;
import com.zennomex.hrms.utils.IntentWrapperUtil;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.ScreenDensityUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.BadgeView;
import com.zennomex.hrms.view.MyRadioButton;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.message.IM;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseSwipeActivity implements NetBroadcastReceiver.NetEvevt {

    private static final String TAG = "MainActivity";
    /**
     * Shown and hidden opposite to border1 by setBottonGray.
     */
    @BindView(R.id.view_black)
    View viewBlack;
    @BindView(R.id.border1)
    View border1;
    @BindView(R.id.id_index_radiogroup)
    RadioGroup mRadioGroup;

    @BindView(R.id.id_index_viewpager)
    ViewPager mViewPager;

    @BindView(R.id.id_informationbtn)
    MyRadioButton mInformationRbtn;
    @BindView(R.id.id_applicationbtn)
    MyRadioButton mApplicationRbtn;
    @BindView(R.id.id_contactbtn)
    MyRadioButton mContactsRbtn;
    @BindView(R.id.id_mebtn)
    MyRadioButton mMeRbtn;

    /**
     * Created in initEvent; it stays null before that, which onNewIntent checks.
     */
    private FragmentPagerAdapter mViewPagerAdapter;
    /**
     * Created in initview and added to the pager in initEvent, so initview must run first.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Time of the last back press. It starts at 0, so the first press always gets the toast
     * instead of exiting.
     */
    private long mTime;

    /**
     * Kept so onDestroy stops the same service that onCreate started.
     */
    private Intent deviceServiceIntent;
    private IM im;

    /**
     * Maps menu id to its ApplicationBean. It is empty until the HotpatchDataBaseUtils callback
     * replaces it, and doOpenNativePage reads it as a fallback path source.
     */
    private HashMap<String, ApplicationBean> mLocalMenuInfor = new HashMap<>();
    private NotificationManager notificationManager;

    /**
     * Set only when the pager builds the information page in getFragment; onNetChange skips
     * forwarding while it is null.
     */
    private InformationFragment informationFragment;
    /**
     * Points at the most recently created MainActivity. onDestroy clears it only if it still
     * points at that instance, so an older instance being destroyed does not wipe a newer one's
     * registration.
     */
    public static NetBroadcastReceiver.NetEvevt evevt;
    private NetBroadcastReceiver netBroadcastReceiver;

    /**
     * Built at the end of onCreate; onStart, onStop and onActivityResult forward to it, so it must
     * exist before those run.
     */
    private  JPluginPlatformInterface pHuaweiPushInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the receiver is registered, so network callbacks can reach this activity from
        // the first broadcast.
        evevt = this;
        netBroadcastReceiver = new NetBroadcastReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(netBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Runs before setContentView, and only starts another activity on top; any failure inside
        // is swallowed.
        openAds();

        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        ScreenDensityUtil.setCustomDensity(this, getApplication());

        setContentView(R.layout.layout_activity_main);

        // Last exit time is 0 while the screen is alive; onDestroy stores the real time when it
        // closes.
        SharedPreferenceUtils.setLastExitTime(0);
        SharedPreferenceUtils.clearPatternWrongTime();
        setStatusBar(true);

        // Must precede initview, initEvent and setDefaultCheck, which all touch bound views.
        ButterKnife.bind(this);
        initview();
        initEvent();
        // Checking the button fires the listener registered in initEvent, which highlights the
        // application icon and moves the pager to that page.
        setDefaultCheck();

        im = IM.getInstance();
        im.init();
        //取消通知栏
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears every notification shown by this app when the main screen opens.
        notificationManager.cancelAll();
        im.setUserInfoProvider();
        im.setGroupInfoProvider();
        im.setGroupMembersProvider();
        if (JPushInterface.isPushStopped(getApplicationContext())) {
        }
        JPushInterface.resumePush(getApplicationContext());

        // The alias is the saved account upper-cased, for example "abc01" becomes "ABC01". It is
        // sent with sequence 0.
        String alias = SharedPreferenceUtils.getSavedUserAcount().toUpperCase();

        JPushInterface.setAlias(getApplicationContext(),
                0, alias);

        Set<String> tagSet = new HashSet<>();

        if (Config.EXTERNAL_RELEASE) {
            tagSet.add("production");
        } else {
            tagSet.add("production");
        }

        JPushInterface.setTags(getApplicationContext(),
                0, tagSet);

        LogUtils.error("Alias="+alias);


        // Started here and stopped in onDestroy through the same intent.
        deviceServiceIntent = new Intent(this, DeviceStatusService.class);
        startService(deviceServiceIntent);

        // The query result arrives through a callback that replaces mLocalMenuInfor as a whole.
        initLocalMenuInfor();

        // Only the launch intent is read here; onNewIntent does not call readIntent.
        readIntent(getIntent());

        // Errors while saving the ad picture are printed and startup continues.
        try{
            Utils.saveAdsPicture();
        } catch (Exception e){
            e.printStackTrace();
        }

        // Shows the whitelist prompt once per install, keyed by a preference flag.
        requestDaemon();
        //修改扩展菜单
        replaceDefaultExtension();

        pHuaweiPushInterface = new JPluginPlatformInterface(getApplicationContext());

        checkReadStatePermission();

    }

    //判断是否授予读手机状态权限
    private void checkReadStatePermission(){
        // Asks for READ_PHONE_STATE only when it is not already granted, using request code 10.
        int phoneState = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if(phoneState!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE},10);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwards the lifecycle to the JPush platform plugin; onStop mirrors this.
        pHuaweiPushInterface.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        pHuaweiPushInterface.onStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 10001 are passed to the plugin; others just go to super.
        if (requestCode == 10001) {
            pHuaweiPushInterface.onActivityResult(this, requestCode, resultCode, data);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reconnects with the saved RongCloud token whenever RongIM reports a status other than
        // CONNECTED. The callbacks only log the outcome.
        if (RongIM.getInstance() == null && RongIM.getInstance().getRongIMClient() == null || RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            IM.getInstance().connect(getApplicationContext(), SharedPreferenceUtils.getRongYunToken(), new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    LogUtils.e(TAG, "onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userId) {
                    LogUtils.e(TAG, "onSuccess");
                    final Intent intent = new Intent();
                    intent.putExtra("TYPE", Conversation.ConversationType.PRIVATE);
                    intent.setAction("updateMessage");
                    intent.setPackage(Utils.getContext().getPackageName());
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.e(TAG, "onError" + errorCode.getMessage());
                }
            });
        }
    }

    /**
     * The ad comes from the "EXTRA_ADS" extra. Material type "1" uses the content redirect URL and
     * "2" the redirect URL; any other type leaves url null, so nothing opens. The title is cut to
     * five characters, so an eight-character title keeps its first five. Any exception, such as a
     * missing extra, is swallowed and no page opens.
     */
    private void openAds() {
        try {
            AdsBean bean = (AdsBean) getIntent().getSerializableExtra("EXTRA_ADS");

            String url = null;
            if ("1".equals(bean.getMaterialType())) {
                url = bean.getContentRedirectUrl();
            } else if ("2".equals(bean.getMaterialType())) {
                url = bean.getRedirectUrl();
            }

            if (!StringUtils.isEmpty(url)) {
                Intent i = new Intent(MainActivity.this, BaseOpenNetViewActivity.class);
                i.putExtra("target_url", url);
                String title = StringUtils.isEmpty(bean.getMaterialTitle()) ? "" : bean.getMaterialTitle();
                i.putExtra("title", title.length() > 5 ? title.substring(0, 5) : title);
                startActivity(i);
            }
        } catch (Exception e) {
        }
    }

    //修改点击扩展菜单市的操作
    private void replaceDefaultExtension() {
        // Scans the registered modules and remembers any DefaultExtensionModule and
        // MyDefaultExtensionModule. Only when a default module is found does it unregister it, add
        // MyDefaultExtensionModule if none was present, and add a GroupAppExtensionModule. With no
        // default module registered, nothing changes.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        IExtensionModule myDefaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                }
                if (module instanceof MyDefaultExtensionModule) {
                    myDefaultModule = module;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                if (myDefaultModule == null) {
                    RongExtensionManager.getInstance().registerExtensionModule(new MyDefaultExtensionModule());
                }
                RongExtensionManager.getInstance().registerExtensionModule(new GroupAppExtensionModule());
            }
        }else {
            Log.w(TAG, "replaceDefaultExtension: is NULL");
        }
    }

    private void requestDaemon() {
        // The "request_daemon" flag is set right after the prompt, so later launches skip it.
        if (!SharedPreferenceUtils.getBoolean("request_daemon")) {
            IntentWrapperUtil intentWrapper =  new IntentWrapperUtil();
            intentWrapper.whiteListMatters(this, "为了更好地收到消息，");
            SharedPreferenceUtils.putBoolean("request_daemon", true);
        }
    }

    /**
     * Reads two push sources. First, a "BUNDLE_EXTRA" bundle: only when it has no PUSH_BEAN but
     * has a PushNotificationMessage, the push conversation type is matched to the imlib type by
     * numeric value. Private, discussion and group map across; any other type leaves it null, and
     * nothing opens. Second, an imlib Message placed directly on the intent, opened only when
     * "CAN_OPEN" is true.
     */
    private void readIntent(Intent intent) {
        Bundle bundlextra = intent.getBundleExtra("BUNDLE_EXTRA");
        if (bundlextra != null) {
            PushBean pushBean = bundlextra.getParcelable("PUSH_BEAN");
            PushNotificationMessage message = bundlextra.getParcelable("MESSAGE_BEAN");
            if (pushBean == null && message != null) {

                int type = message.getConversationType().getValue();
                Conversation.ConversationType conversationType = null;
                if (type == RongPushClient.ConversationType.PRIVATE.getValue()) {
                    conversationType = Conversation.ConversationType.PRIVATE;
                } else if (type == RongPushClient.ConversationType.DISCUSSION.getValue()) {
                    conversationType = Conversation.ConversationType.DISCUSSION;
                } else if (type == RongPushClient.ConversationType.GROUP.getValue()) {
                    conversationType = Conversation.ConversationType.GROUP;
                }
                //跳转会话界面
                if (conversationType != null) {
                    // Group chats open only if the group is known locally and not marked secret
                    // ("Y"). The return exits readIntent entirely, so the second source below is
                    // skipped too.
                    if (conversationType.getValue() == Conversation.ConversationType.GROUP.getValue()) {
                        ConversationInfo conversationInfo = ContactDataBaseUtils.getUserInfoByIdFromIM(message.getTargetId());
                        if (conversationInfo == null || (conversationInfo != null && "Y".equals(conversationInfo.getIsSecretGroup()))) {
                            return;
                        }
                    }
                    RongIM.getInstance().startConversation(this, conversationType, message.getTargetId(), message.getTargetUserName());

                }
            }
        }

        Message message = intent.getParcelableExtra("MESSAGE_BEAN");
        boolean canOpen = intent.getBooleanExtra("CAN_OPEN", false);

        if (canOpen && message != null) {
            int type = message.getConversationType().getValue();
            //跳转会话界面
            if (type == Conversation.ConversationType.PRIVATE.getValue() ||
                    type == Conversation.ConversationType.DISCUSSION.getValue() ||
                    type == Conversation.ConversationType.GROUP.getValue()) {
                // Opened with an empty title, and a fade-in replaces the default transition.
                RongIM.getInstance().startConversation(this, message.getConversationType(), message.getTargetId(), "");
                overridePendingTransition(R.anim.activity_alpha_show, 0);
            }
        }
    }


    //判断离线还是在线
    private void openPage(PushBean pushBean, Context context) {
        // Only a menu type of exactly "LOCAL" opens the bundled page; null or any other value
        // takes the online path.
        if( pushBean.getMenuType()!=null && pushBean.getMenuType().equals("LOCAL")){
            //离线
            doOpenNativePage(pushBean, context);
        }else{
            //在线
            doOpenOnlinePage(pushBean, context);
        }
    }

    //标记消息为已读
    private void setMessageRead(final String messageLineId) {
        // A null id does nothing. Otherwise the message is marked read locally first, then posted
        // to the server as {"messageLineId": id} with the user's token. A server error is only
        // logged, and the local mark stays.
        if (messageLineId != null) {
            MsgApi.getInstance().setMsgReadByMessageLineId(messageLineId);
            try {
                JSONObject json = new JSONObject();
                json.put("messageLineId", messageLineId);
                HttpInfoBean info = new HttpInfoBean("i/api/userMessage/setMessageRead", "POST", SharedPreferenceUtils.getToken(), json.toString());
                OkHttpClientManager.postAsyn(info, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Call request, Exception e) {
                        LogUtils.e("UNREAD RESPINSE", "wrong");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.e("UNREAD RESPINSE", response);
                        // Tells listeners in this package to refresh system messages. The TYPE
                        // extra holds the SYSTEM conversation type name.
                        final Intent intent = new Intent();
                        intent.putExtra("TYPE", Conversation.ConversationType.SYSTEM.getName());
                        intent.setAction("updateMessage");
                        intent.setPackage(Utils.getContext().getPackageName());
                        MainActivity.this.sendBroadcast(intent);
                    }
                });
            } catch ( JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initLocalMenuInfor(){
        HotpatchDataBaseUtils.queryAll(new HotpatchDataBaseUtils.IqueryallCallBack() {
            @Override
            public void success(HashMap<String, ApplicationBean> data) {
                mLocalMenuInfor = data;
            }
        });
    }

    //打开离线应用
    private void doOpenNativePage(PushBean pushBean, Context context){

        // The first candidate is files/www/<menuId>/<menuLocalPath>. For example, menu "42" with
        // path "index.html" checks <files>/www/42/index.html and later opens target_url
        // "www/42/index.html".
        String subPath = pushBean.getMenuId() + "/" +
                pushBean.getMenuLocalPath();
        String fullPath = getFilesDir().getPath() + "/www/" + subPath;
        boolean isExist = Utils.isFileExist(fullPath);
        //不存在
        if (!isExist) {
            // If that file is missing, the local path stored for this menu id in mLocalMenuInfor
            // is tried, relative to www/.
            if( mLocalMenuInfor.get(pushBean.getMenuId()) == null ){
                subPath = "aaaadsa";
            }else{
                subPath = mLocalMenuInfor.get(pushBean.getMenuId()).getMenuLocalPath();
            }

            isExist = Utils.isFileExist(getFilesDir().getPath() + "/www/" + subPath);
            // If neither path exists, a dialog names the menu that must be installed. It returns
            // before the message is marked read.
            if( !isExist ){
                String str = String.format("您需要安装 %s 这个应用后才能打开该消息", pushBean.getMenuName());
                showDialog(str, context);
                return;
            }
        }

        //已读
        setMessageRead(pushBean.getMessageLineId());

        Intent intent = new Intent(Utils.getContext(), BaseOpenNativeActivity.class);
        intent.putExtra("target_url", "www/" + subPath);
        intent.putExtra("hide_toolbar", pushBean.getIsCoverNavBar());
        intent.putExtra("title", pushBean.getMenuName());
        // target_path is the menu's own directory as an absolute path, not the page file.
        intent.putExtra("target_path", context.getFilesDir().getAbsolutePath().concat("/www/").concat(pushBean.getMenuId()));
        intent.putExtra("PUSHEXTRA", pushBean.getExtras());
        // NEW_TASK lets the start work even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //打开在线应用
    private void doOpenOnlinePage(final PushBean pushBean, Context context){
        // With no resource URL the method returns early, so the message is not marked read and
        // nothing opens.
        if (StringUtils.isEmpty(pushBean.getMenuResource())) {
            return;
        }

        //已读
        setMessageRead(pushBean.getMessageLineId());

        Intent intent = new Intent(context, BaseOpenNetViewActivity.class);
        intent.putExtra("target_url", pushBean.getMenuResource());
        intent.putExtra("hide_toolbar", pushBean.getIsCoverNavBar());
        intent.putExtra("title", pushBean.getMenuName());
        intent.putExtra("PUSHEXTRA", pushBean.getExtras());
        intent.putExtra("menu_type", pushBean.getMenuType());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showDialog(String str, Context context) {
        // Built on this activity with a single confirm button that only dismisses.
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setTitle("提示")
                .setContent(str)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        TipDialog dialog = builder.create();
        dialog.show();
    }


    //设置缺省页面
    private void setDefaultCheck() {
        // Makes the application tab the starting page.
        mRadioGroup.check(R.id.id_applicationbtn);
    }

    private BadgeView unReadBgView;
    @BindView(R.id.bt)
    Button bt;

    private void initview() {
        // The badge is attached to the bt button and starts at count 0, with left margin 10.
        unReadBgView = new BadgeView(this);
        unReadBgView.setTargetView(bt);
        unReadBgView.setBadgeCount(0);
        unReadBgView.setBadgeGravity(1);
        unReadBgView.setBadgeMargin(10, 0, 0, 0);
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping checks the matching radio button. Its listener then finds the pager
                // already on that page and skips setting it again, so the two listeners do not
                // loop.
                changeCurrentRbtn(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * Public so other screens can update the unread badge on bt.
     */
    public void setUnReadBgView(int badgeCount) {
        unReadBgView.setBadgeCount(badgeCount);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mViewPagerAdapter != null) {
            // Jumps back to the application tab without animation once the pager adapter exists;
            // the page listener then re-checks the radio button.
            mViewPager.setCurrentItem(ConfigurableContants.VIEWPAGER_FRAGMENT_APPLICATION, false);
        }
    }

    private void initEvent() {

        // Each call to getItem builds a new fragment through getFragment; the page count comes
        // from ConfigurableContants.
        mViewPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            @Override
            public int getCount() {
                return ConfigurableContants.VIEWPAGER_FRAGMENT_COUNT;
            }
        };

        mViewPager.setAdapter(mViewPagerAdapter);
        // An offscreen limit equal to the page count keeps every tab's fragment alive, so getItem
        // normally runs once per position.
        mViewPager.setOffscreenPageLimit(ConfigurableContants.VIEWPAGER_FRAGMENT_COUNT);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The icons always update, but each case changes the page only when the pager is
                // elsewhere. The status bar is set to true for every tab except Me, and the
                // information tab also clears notifications.
                changeIcon(checkedId);
                switch (checkedId) {
                    case R.id.id_applicationbtn:
                        if (mViewPager.getCurrentItem() != ConfigurableContants.VIEWPAGER_FRAGMENT_APPLICATION) {
                            changeCurrentFragent(ConfigurableContants.VIEWPAGER_FRAGMENT_APPLICATION);
                            setStatusBar(true);
                        }
                        break;
                    case R.id.id_informationbtn:
                        if (mViewPager.getCurrentItem() != ConfigurableContants.VIEWPAGER_FRAGMENT_INFORMATION) {
                            changeCurrentFragent(ConfigurableContants.VIEWPAGER_FRAGMENT_INFORMATION);
                            setStatusBar(true);
                            notificationManager.cancelAll();
                        }
                        break;
                    case R.id.id_contactbtn:
                        if (mViewPager.getCurrentItem() != ConfigurableContants.VIEWPAGER_FRAGMENT_CONTACTS) {
                            changeCurrentFragent(ConfigurableContants.VIEWPAGER_FRAGMENT_CONTACTS);
                            setStatusBar(true);
                        }
                        break;
                    case R.id.id_mebtn:
                        if (mViewPager.getCurrentItem() != ConfigurableContants.VIEWPAGER_FRAGMENT_ME) {
                            changeCurrentFragent(ConfigurableContants.VIEWPAGER_FRAGMENT_ME);
                            setStatusBar(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    public void setBottonGray(boolean isgray) {
        // true shows the dark overlay and hides the top border line; false does the reverse.
        if (isgray) {
            viewBlack.setVisibility(View.VISIBLE);
            border1.setVisibility(View.GONE);
        } else {
            viewBlack.setVisibility(View.GONE);
            border1.setVisibility(View.VISIBLE);
        }
    }

    private void changeCurrentRbtn(int position) {
        switch (position) {
            case ConfigurableContants.VIEWPAGER_FRAGMENT_APPLICATION:
                mRadioGroup.check(R.id.id_applicationbtn);
                break;
            case ConfigurableContants.VIEWPAGER_FRAGMENT_INFORMATION:
                mRadioGroup.check(R.id.id_informationbtn);
                break;
            case ConfigurableContants.VIEWPAGER_FRAGMENT_CONTACTS:
                mRadioGroup.check(R.id.id_contactbtn);
                break;
            case ConfigurableContants.VIEWPAGER_FRAGMENT_ME:
                mRadioGroup.check(R.id.id_mebtn);
                break;
            default:
                break;
        }
    }

    /**
     * An unknown position returns null. The information fragment is also kept in
     * informationFragment so network changes can reach it.
     */
    private Fragment getFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case ConfigurableContants.VIEWPAGER_FRAGMENT_APPLICATION:
                fragment = new MulApplicationFragment();
                break;
            case ConfigurableContants.VIEWPAGER_FRAGMENT_INFORMATION:
                fragment = new InformationFragment();
                informationFragment = (InformationFragment) fragment;
                break;
            case ConfigurableContants.VIEWPAGER_FRAGMENT_CONTACTS:
                fragment = new MulContactFragment();
                break;
            case ConfigurableContants.VIEWPAGER_FRAGMENT_ME:
                fragment = new MeFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    public void changeCurrentFragent(int position) {
        // Switches without smooth scrolling; the page listener then syncs the radio button.
        mViewPager.setCurrentItem(position, false);
    }


    /**
     * Puts all four tabs back to the normal icon and unselected text color before changeIcon
     * highlights one.
     */
    private void resetIcon() {
        mInformationRbtn.setDrawableTop(Utils.getDrawable(R.drawable.information_normal));
        mApplicationRbtn.setDrawableTop(Utils.getDrawable(R.drawable.application_normal));
        mContactsRbtn.setDrawableTop(Utils.getDrawable(R.drawable.contact_normal));
        mMeRbtn.setDrawableTop(Utils.getDrawable(R.drawable.me_normal));

        mApplicationRbtn.setTextColor(Utils.getColor(R.color.txt_tab_unselect));
        mInformationRbtn.setTextColor(Utils.getColor(R.color.txt_tab_unselect));
        mContactsRbtn.setTextColor(Utils.getColor(R.color.txt_tab_unselect));
        mMeRbtn.setTextColor(Utils.getColor(R.color.txt_tab_unselect));
    }

    private void changeIcon(int id) {
        // An id that matches no tab leaves all four in the normal state.
        resetIcon();
        switch (id) {
            case R.id.id_applicationbtn:
                mApplicationRbtn.setDrawableTop(Utils.getDrawable(R.drawable.application_select));
                mApplicationRbtn.setTextColor(Utils.getColor(R.color.txt_tab_select));
                break;
            case R.id.id_informationbtn:
                mInformationRbtn.setDrawableTop(Utils.getDrawable(R.drawable.information_select));
                mInformationRbtn.setTextColor(Utils.getColor(R.color.txt_tab_select));
                break;
            case R.id.id_contactbtn:
                mContactsRbtn.setDrawableTop(Utils.getDrawable(R.drawable.contact_select));
                mContactsRbtn.setTextColor(Utils.getColor(R.color.txt_tab_select));
                break;
            case R.id.id_mebtn:
                mMeRbtn.setDrawableTop(Utils.getDrawable(R.drawable.me_select));
                mMeRbtn.setTextColor(Utils.getColor(R.color.txt_tab_select));
                break;
            default:
                break;
        }
    }

    /**
     * 按两次退出程序
     */
    @Override
    public void onBackPressed() {
        long mNow = System.currentTimeMillis();
        // Two presses within 800 ms close every activity in the task. For example, a press at 1000
        // ms stores mTime; a press at 1500 ms (gap 500) exits; a press at 2000 ms instead (gap
        // 1000) shows the toast again and moves mTime to 2000.
        if (mNow - mTime < 800) {
            finishAffinity();

        } else {
            Utils.showToast("再按一次退出");
            mTime = mNow;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in initEvent and onCreate before super.onDestroy runs.
        mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        stopService(deviceServiceIntent);
        unregisterReceiver(netBroadcastReceiver);
        // Clears the static listener only if no newer instance has replaced it.
        if (evevt == this) {
            evevt = null;
        }
        // Records when the main screen closed.
        SharedPreferenceUtils.setLastExitTime(System.currentTimeMillis());
        super.onDestroy();
    }

    @Override
    public void onNetChange(int netMobile) {
        // Network changes reach the information page only after the pager has created it.
        if (informationFragment != null) {
            informationFragment.onNetChange(netMobile);
        }
    }

    public void goMessageTab() {
        // Does what the information tab button does: switch the page, set the status bar and clear
        // notifications. The page listener then checks the matching radio button.
        if (mViewPager.getCurrentItem() != ConfigurableContants.VIEWPAGER_FRAGMENT_INFORMATION) {
            changeCurrentFragent(ConfigurableContants.VIEWPAGER_FRAGMENT_INFORMATION);
            setStatusBar(true);
            notificationManager.cancelAll();
        }
    }

}
