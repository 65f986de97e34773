/*
 * Hosts one chat screen for a private, group or discussion conversation, built from the intent's
 * data URI and extras and wrapping a MyConversationFragment. onCreate fills the views, reads the
 * conversation type and target from the URI, then fills in the title and sub-title by lookups that
 * may finish later. It also registers global listeners for connection status, typing status and @
 * mentions, and onPause and onDestroy clear them again. Info screens opened from the title bar
 * report back through onActivityResult request and result codes. Some of those results, and the
 * swap of the extension module, make the screen finish itself so that onDestroy can open the next
 * conversation or this one again.
 */
package com.zennomex.hrms.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.BuildConfig;
import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.ColleagueDetailBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.fragment.InformationFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.activity.ATListActivity;
import com.zennomex.hrms.im.activity.DiscussionInfoActivity;
import com.zennomex.hrms.im.activity.GroupInfoActivity;
import com.zennomex.hrms.im.activity.PrivateInfoActivity;
import com.zennomex.hrms.im.activity.SecretHomeInfoActivity;
import com.zennomex.hrms.im.fragment.MyConversationFragment;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.mymessage.MyCipherTextMessageItemProvider;
import com.zennomex.hrms.im.receiver.ConversationBehaviorListener;
import com.zennomex.hrms.im.widget.HandExtenModule;
import com.zennomex.hrms.im.widget.MyDefaultExtensionModule;
import com.zennomex.hrms.utils.ContactUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;
import com.zennomex.message.IM;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.IMentionedInputListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationActivity extends BaseSwipeActivity implements View.OnClickListener {
    private static final String TAG = ConversationActivity.class.getName();
    /**
     * Discussion name returned by the private info screen; used with discussionId in onDestroy to
     * open that discussion once this screen is gone.
     */
    private String discussionTitle;
    private TextView txtTitle;
    private TextView tvTitleCount;
    private ImageView imgBack;
    private ImageView imgGroup;
    private ImageView imgPrivate;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongIMClient.ReadReceiptListener listener;
    private String targetTitle;
    /**
     * True when the title arrived with the "[formcontact]" prefix; back then goes to MainActivity
     * instead of the previous screen.
     */
    private boolean isFromContact;

    private IM im;
    /**
     * Invite setting of the group, normalised to "N" or "Y" by queryMembersCount; it stays null
     * until that request succeeds and is passed on to GroupInfoActivity.
     */
    private String openInvite;
    private Handler mHandler;
    /**
     * What each handler message means: 0 and 1 put a typing notice in the title bar, and 2 puts
     * back the normal title.
     */
    private static final int SET_TEXT_TYPING_TITLE = 0;
    private static final int SET_VOICE_TYPING_TITLE = 1;
    private static final int SET_TARGETID_TITLE = 2;

    /**
     * Filled in the background for discussions only; the @ listener needs it for the member list
     * and does nothing while it is null.
     */
    private Discussion discussion;
    private static final int REQUEST_AT = 17;
    /**
     * Either 0 for a normal chat or TYPE_SECRET_HOME, read from the "TYPE" extra in initData.
     */
    private int type = 0;

    /**
     * 秘密模式
     */
    public static final int TYPE_SECRET_HOME = 1;

    /**
     * 秘密专用密令
     */
    private String txtMsgSecretKey;
    private TextView tvDepartment;
    private TextView tvCategory;
    private String discussionId;
    private String groupId;//选完人重新组成新群标示
    private String groupTitle;//新群名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData needs the views from initView and the IM instance, the
        // fragment needs type and key from initData, and the handler must exist before typing
        // callbacks can post to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        initView();
        im = IM.getInstance();
        initData(getIntent());
        initIM();
        initFragment();
        setStatusListener();
        // Handles the current status once by hand, so a kick-off that happened before the listener
        // was set still sends the user to login.
        onChangedStatus(RongIM.getInstance().getCurrentConnectionStatus());
        initHandler();
        setTypeStatusListener();
        InformationFragment.NEED_RELOAD = 0;
    }

    //im回调监听
    private void initIM() {
        // Only one IM listener is held at a time, so this screen takes it over and gives it back
        // as null in onDestroy.
        im.setIMListener(new IM.IMListener() {
            @Override
            public void onGroupNameChange(GroupInfo groupInfo) {
                // Events for other groups are ignored; only the group this screen shows updates
                // the title and targetTitle.
                if (groupInfo.getGroupId() != null && groupInfo.getGroupId().equals(targetId)) {
                    txtTitle.setText(groupInfo.getGroupName());
                    targetTitle = groupInfo.getGroupName();
                }
            }

            @Override
            public void onGroupMemberChange(String groupId, String memberCount) {
                if (groupId != null && groupId.equals(targetId)) {
                    // memberCount must be a decimal string, because Integer.valueOf throws on
                    // anything else.
                    updateMembersCount(Integer.valueOf(memberCount));
                }
            }
        });
    }

    //初始化Fragment
    private void initFragment() {
        // The fragment comes from the layout; if it is missing, the secret mode settings are not
        // passed on.
        MyConversationFragment fragment = (MyConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        if (fragment == null) return;

        if (type == TYPE_SECRET_HOME) {
            // In secret mode the fragment gets the key and conversation; otherwise it gets nulls
            // so it behaves as a normal chat.
            fragment.setTypeExtra(type, txtMsgSecretKey, targetId, conversationType);
        } else {
            fragment.setTypeExtra(type, null, null, null);
        }
    }

    //设置融云链接状态监听
    private void setStatusListener() {
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(final RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                // The status callback can run off the main thread, and this handler touches views
                // and starts activities, so it is posted to the UI thread.
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onChangedStatus(connectionStatus);
                    }
                });

            }
        });
    }

    //初始化Handler
    private void initHandler() {
        mHandler = new MyHandler(this);
    }

    /**
     * Static with a weak reference, so messages still queued do not keep a finished activity
     * alive; they are dropped once it is collected.
     */
    private static class MyHandler extends Handler {
        WeakReference<ConversationActivity> mActivity;

        MyHandler(ConversationActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConversationActivity activity = mActivity.get();
            if (activity != null) {
                // Starts as the normal title, so an unknown message code shows the normal title.
                String title = activity.targetTitle;
                switch (msg.what) {
                    case SET_TEXT_TYPING_TITLE:
                        title = "对方正在输入...";
                        break;
                    case SET_VOICE_TYPING_TITLE:
                        title = "对方正在讲话...";
                        break;
                    case SET_TARGETID_TITLE:
                        title = activity.targetTitle;
                        break;
                    default:
                        break;
                }
                activity.txtTitle.setText(title);
            }
        }
    }

    //设置输入状态监听
    private void setTypeStatusListener() {
        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatuses) {
                //当输入状态的会话类型和targetID与当前会话一致时，才需要显示
                if (type.equals(conversationType) && targetId.equals(ConversationActivity.this.targetId)) {
                    // Only the first typing status is looked at; a content type that is neither
                    // text nor voice sends nothing, and the title stays as it is.
                    int count = typingStatuses.size();
                    if (count > 0) {
                        Iterator iterator = typingStatuses.iterator();
                        TypingStatus status = (TypingStatus) iterator.next();
                        String objectName = status.getTypingContentType();

                        // The object name of each message type comes from its MessageTag
                        // annotation, so the check follows the SDK's own names for text and voice.
                        MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                        MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                        //匹配对方正在输入的是文本消息还是语音消息
                        if (objectName.equals(textTag.value())) {
                            //显示“对方正在输入”
                            mHandler.sendEmptyMessage(SET_TEXT_TYPING_TITLE);
                        } else if (objectName.equals(voiceTag.value())) {
                            //显示"对方正在讲话"
                            mHandler.sendEmptyMessage(SET_VOICE_TYPING_TITLE);
                        }
                    } else {
                        //当前会话没有用户正在输入，标题栏仍显示原标题
                        mHandler.sendEmptyMessage(SET_TARGETID_TITLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mention manager is a singleton, so this screen's @ listener is set only while it is
        // in front and cleared again in onPause.
        setATListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RongMentionManager.getInstance().setMentionedInputListener(null);
    }

    /**
     * Opens the @ member picker: discussions pass their member ids, groups pass a GroupInfo built
     * from the id and current title, and other types pass only the type value.
     */
    IMentionedInputListener inputListener = new IMentionedInputListener() {
        @Override
        public boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId) {
            Intent intent = new Intent(ConversationActivity.this, ATListActivity.class);
            if (conversationType.getValue() == Conversation.ConversationType.DISCUSSION.getValue()) {
                // The discussion loads in the background after initData; until it arrives,
                // returning false leaves the @ input to the default handling.
                if (discussion == null) return false;
                intent.putStringArrayListExtra("AT_LIST", (ArrayList<String>) discussion.getMemberIdList());
            } else if (conversationType.getValue() == Conversation.ConversationType.GROUP.getValue()) {
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setGroupId(ConversationActivity.this.targetId);
                groupInfo.setGroupName(targetTitle);
                intent.putExtra("groupInfo", groupInfo);
            }

            intent.putExtra("conversationType", conversationType.getValue());
            LogUtils.e("ConversationType0", conversationType.getName() + "--");
            startActivityForResult(intent, REQUEST_AT);
            return true;
        }
    };

    //ConversationActivity@功能
    private void setATListener() {

        RongMentionManager.getInstance().setMentionedInputListener(inputListener);
    }

    private void onChangedStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Only a kick by another client causes action; disconnected, connecting and connected
        // states leave the screen as it is.
        if (connectionStatus.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getValue()
                || connectionStatus.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE.getValue()
                || connectionStatus.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING.getValue()) {
        } else if (connectionStatus.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue()) {
            Toast.makeText(this, "您的账号在别处登录，请重新登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            // finishAffinity closes every activity in this task, so after logging in again the
            // user cannot go back into an old chat.
            finishAffinity();
        } else if (connectionStatus.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue()) {
        }
    }

    private void initView() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        tvTitleCount = (TextView) findViewById(R.id.txt_title_count);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        imgGroup = (ImageView) findViewById(R.id.img_group);
        imgGroup.setOnClickListener(this);
        imgPrivate = (ImageView) findViewById(R.id.img_private);
        imgPrivate.setOnClickListener(this);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
        tvCategory = (TextView) findViewById(R.id.tv_category);
    }

    /**
     * 展示如何从 Intent 中得到 融云会话页面传递的 Uri
     */
    private void initData(Intent intent) {
        // Static fields on the message provider and the behaviour listener are shared by all
        // screens, so every path sets them again, and a normal chat turns secret mode off.
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            type = bundle.getInt("TYPE", 0);
            txtMsgSecretKey = bundle.getString("TXT_MSG_SECRET_KEY", "");

            if (type == TYPE_SECRET_HOME) {
                MyCipherTextMessageItemProvider.type = TYPE_SECRET_HOME;
                MyCipherTextMessageItemProvider.txtMsgSecretKey = txtMsgSecretKey;

                // Screenshots are blocked in secret mode only when the build flag ENVIRONMENT is
                // true.
                if(BuildConfig.ENVIRONMENT){
                    // 禁止截屏
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }

                ConversationBehaviorListener.IS_SECRET_HOME = true;
            } else {
                MyCipherTextMessageItemProvider.type = 0;
                ConversationBehaviorListener.IS_SECRET_HOME = false;
            }
        } else {
            MyCipherTextMessageItemProvider.type = 0;
            ConversationBehaviorListener.IS_SECRET_HOME = false;
        }

        // The intent must carry a data URI, because getData() is read with no null check.
        String title = intent.getData().getQueryParameter("title");
        if (title == null) title = "";
        // The prefix is 13 characters long, so "[formcontact]Sales Team" becomes the title "Sales
        // Team" and marks the screen as opened from contacts.
        if (title.startsWith("[formcontact]")) {
            isFromContact = true;
            title = title.substring(13);
        }
        targetTitle = title;
        targetId = intent.getData().getQueryParameter("targetId");
        // The whole URI text is searched, and "discussion" is tested before "group"; any URI that
        // matches neither is a private chat.
        if (intent.getData().toString().contains("discussion")) {
            conversationType = Conversation.ConversationType.DISCUSSION;
            imgGroup.setVisibility(View.VISIBLE);
            imgPrivate.setVisibility(View.GONE);

        } else if (intent.getData().toString().contains("group")) {
            conversationType = Conversation.ConversationType.GROUP;
            imgGroup.setVisibility(View.VISIBLE);
            imgPrivate.setVisibility(View.GONE);
            queryMembersCount(targetId);
        } else {
            conversationType = Conversation.ConversationType.PRIVATE;
            imgGroup.setVisibility(View.GONE);
            imgPrivate.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(targetId)) {
                queryPrivateUserInfo(targetId);
            }
        }

        txtTitle.setText(title);

        if (!StringUtils.isEmpty(targetId) && !StringUtils.isEmpty(title)) {
            // A known id and name pair is saved to the local contact store, so later screens can
            // find the name there without a network lookup.
            ContactDataBaseUtils.replace(targetId, title, "");
        }
        // With no title in the URI, the name is resolved asynchronously, then shown and kept in
        // targetTitle.
        if (StringUtils.isEmpty(title)) {
            getAndSetTitle(targetId);
        }
        // HAS_RESTART is set by reStartActivity, so the module swap runs only once and the
        // relaunched screen does not restart itself again.
        boolean hasRestart = intent.getBooleanExtra("HAS_RESTART", false);
        if (!hasRestart) {
            initExtensionModule();
        }

        if (conversationType.getValue() == Conversation.ConversationType.DISCUSSION.getValue()) {
            RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion dis) {
                    discussion = dis;
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    /**
     * Looks up the name in the local store first; if nothing is found, it asks the source for this
     * conversation type. A failed lookup changes nothing and leaves the title empty.
     */
    private void getAndSetTitle(String targetId) {
        ConversationInfo conversationInfo = ContactDataBaseUtils.getUserInfoByIdFromIM(targetId);
        if (conversationInfo != null && !StringUtils.isEmpty(conversationInfo.getTargetName())) {
            txtTitle.setText(conversationInfo.getTargetName());
            targetTitle = conversationInfo.getTargetName();
        } else if (conversationType.getValue() == Conversation.ConversationType.PRIVATE.getValue()) {
            ContactUtils.getPersonInfor(targetId, new ContactUtils.SuccessCallBack() {
                @Override
                public void success(ColleagueDetailBean colleague) {
                    txtTitle.setText(colleague.getEmpName());
                    targetTitle = colleague.getEmpName();
                }
            });

        } else if (conversationType.getValue() == Conversation.ConversationType.GROUP.getValue()) {
            im.findGroupById(targetId, new OkHttpClientManager.ResultCallback<GroupInfo>() {
                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(GroupInfo response) {
                    if (response != null && !StringUtils.isEmpty(response.getGroupName())) {
                        txtTitle.setText(response.getGroupName());
                        targetTitle = response.getGroupName();
                    }
                }
            }, null);
        } else if (conversationType.getValue() == Conversation.ConversationType.DISCUSSION.getValue()) {
            RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion discussion) {
                    if (discussion != null && !StringUtils.isEmpty(discussion.getName())) {
                        txtTitle.setText(discussion.getName());
                        targetTitle = discussion.getName();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }

    /**
     * 插件功能初始化
     */
    private void initExtensionModule() {
        // The account is read, but the result does not change what the method does.
        String savedUserAcount = SharedPreferenceUtils.getSavedUserAcount();
        if (savedUserAcount != null && !savedUserAcount.equals(targetId)) {
        }
        IExtensionModule defaultModule = null;
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        // Picks the first module of the default type that is not already a HandExtenModule, so a
        // replacement that is already registered is never picked again.
        for (IExtensionModule module : moduleList) {
            if (module instanceof MyDefaultExtensionModule) {
                if (!(module instanceof HandExtenModule)) {
                    defaultModule = module;
                    break;
                }
            }
        }
        if (defaultModule != null) {
            // Each time the default module is found, it is swapped for a HandExtenModule and the
            // screen is rebuilt, so the input bar uses the new module.
            defaultModule.getPluginModules(conversationType);
            RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            //注册自己的
            RongExtensionManager.getInstance().registerExtensionModule(new HandExtenModule());
            reStartActivity();
        }
    }

    /**
     * Set only by reStartActivity; onDestroy then starts the saved intent again instead of any
     * pending discussion or group.
     */
    private boolean NEED_RESTART = false;
    private Intent intent;

    private void reStartActivity() {
        NEED_RESTART = true;
        intent = getIntent();
        // The same intent is reused, so the URI and all extras survive, and the flag keeps
        // initExtensionModule from running again.
        intent.putExtra("HAS_RESTART", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_group:
                // Secret mode wins over the conversation type and opens the secret info screen
                // with the key; discussions use request 2 and groups use request 4.
                if (type == TYPE_SECRET_HOME) {
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setGroupId(targetId);
                    groupInfo.setGroupName(targetTitle);
                    SecretHomeInfoActivity.startActivity(this, groupInfo, txtMsgSecretKey);
                } else if (Conversation.ConversationType.DISCUSSION.getName()
                        .equals(conversationType.getName())) {
                    Intent intent = new Intent(this, DiscussionInfoActivity.class);
                    intent.putExtra("targetId", targetId);
                    startActivityForResult(intent, 2);
                } else {
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setGroupId(targetId);
                    groupInfo.setGroupName(targetTitle);
                    groupInfo.setOpenInvite(openInvite);
                    Intent intent = new Intent(this, GroupInfoActivity.class);
                    intent.putExtra("GROUP_INFO", groupInfo);
                    startActivityForResult(intent, 4);
                }
                break;
            case R.id.img_private:
                Intent intent = new Intent(this, PrivateInfoActivity.class);
                intent.putExtra("targetId", targetId);
                // Request 3: the private info screen can send back a new discussion or group to
                // switch to.
                startActivityForResult(intent, 3);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from contacts, back goes to a fresh MainActivity instead of the screen
        // underneath.
        if (isFromContact) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These listeners are global, so this screen clears them here.
        RongIM.setConnectionStatusListener(null);
        RongIMClient.setTypingStatusListener(null);
        unregisterForContextMenu(tvDepartment);
        im.setIMListener(null);

        // Only one follow-up runs: a restart comes first, then a pending discussion, then a
        // pending group. The pending fields are cleared once they are used.
        if (NEED_RESTART && intent != null) {
            startActivity(intent);
        } else if (discussionId != null && discussionTitle != null) {
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.DISCUSSION,
                    discussionId, this.discussionTitle);
            discussionId = null;
            discussionTitle = null;
        } else if (groupId != null && groupTitle != null) {
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP,
                    groupId, groupTitle);
            groupId = null;
            groupTitle = null;
        }

        RongIM.getInstance().setSendMessageListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2, from the discussion info screen: result 3 shows a new title and result 4
        // closes this chat.
        if (requestCode == 2 && resultCode == 3) {
            String title = data.getStringExtra("title");
            txtTitle.setText(title);
        } else if (requestCode == 2 && resultCode == 4) {
            finish();
        } else if (requestCode == 3 && resultCode == 2) {
            if (data.hasExtra("discussionId")) {
                discussionId = data.getStringExtra("discussionId");
                this.discussionTitle = data.getStringExtra("title");
                finish();
                overridePendingTransition(0, 0);
            } else if (data.hasExtra("groupId")) {
                groupId = data.getStringExtra("groupId");
                groupTitle = data.getStringExtra("groupTitle");
                finish();
                overridePendingTransition(0, 0);
            }
        } else if (requestCode == 4) {
            if (resultCode == 5) {
                if (data != null && data.hasExtra("groupName")) {
                    String groupName = data.getStringExtra("groupName");
                    txtTitle.setText(groupName);
                    targetTitle = groupName;
                }
            } else if (resultCode == 6) {
                if (data != null && data.hasExtra("count")) {
                    // The default -1 is dropped by updateMembersCount, so a missing count leaves
                    // the shown number as it is.
                    int count = data.getIntExtra("count", -1);
                    updateMembersCount(count);
                }
            } else if (resultCode == 101) {
                onBackPressed();
                overridePendingTransition(0, 0);
            }
        } else if (requestCode == REQUEST_AT && resultCode == RESULT_OK) {
        } else if (requestCode == 6 && resultCode == 1) {
            finish();
            overridePendingTransition(0, 0);
        } else if (requestCode == 6 && resultCode == 6) {

            if (data != null && data.hasExtra("count")) {
                int count = data.getIntExtra("count", -1);
                updateMembersCount(count);
            }
        }
    }

    /**
     * 查询群组人数
     */
    private void queryMembersCount(String targetId) {
        // The group id is put in the query string as it is, and the relative path is resolved by
        // the HTTP manager; the stored token goes with the request.
        String url = String.format("i/api/rongCloudGroup/queryGroupInfoByGroupId?groupId=%s", targetId);
        HttpInfoBean httpInfoBean = new HttpInfoBean(url, "GET", SharedPreferenceUtils.getToken(), "");

        OkHttpClientManager.getAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    Log.d(TAG, "queryMembersCount onResponse: " + response);
                    JSONObject object = new JSONObject(response);
                    JSONArray rows = object.getJSONArray("rows");
                    // Only the first row is read; an empty "rows" array or a missing required
                    // field throws JSONException, which is caught, so nothing on screen changes.
                    JSONObject data = rows.getJSONObject(0);
                    String groupName = data.getString("groupName");
                    String portraitUrl = data.getString("groupPortraitUri");
                    int memberCount = data.getInt("memberCount");
                    String corpName = data.optString("corpName", null);

                    // Groups with a company name show it as the sub-title, and the category label
                    // appears only when isInside is exactly "Y".
                    if (!StringUtils.isEmpty(corpName)) {
                        setSubTitle(corpName);
                        String isInside = data.getString("isInside");
                        if ("Y".equals(isInside)) {
                            tvCategory.setVisibility(View.VISIBLE);
                        }
                    }

                    openInvite = data.optString("openInvite", "Y");
                    // Anything other than "N" is treated as open, so a missing value or "n" both
                    // become "Y".
                    openInvite = "N".equals(openInvite) ? "N" : "Y";
                    updateMembersCount(memberCount);
                    // Refreshes the shared cache with the name and portrait from the server, so
                    // other views show current group info.
                    IM.refreshGroupInfoCache(targetId, groupName, portraitUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void queryPrivateUserInfo(String targetId) {
        ContactUtils.getPersonInfor(targetId, new ContactUtils.SuccessCallBack() {
            @Override
            public void success(ColleagueDetailBean colleague) {
                showPrivateInfo(colleague);
            }
        });
    }

    private void showPrivateInfo(ColleagueDetailBean colleagueDetail) {

        // A colleague whose chat flag is "N" has the chat removed and the screen closed by dialog;
        // the department path becomes the sub-title when it is present.
        boolean empty = StringUtils.isEmpty(colleagueDetail.getDeptInfoPath());
        if (colleagueDetail.getChatAvailable() != null && "N".equals(colleagueDetail.getChatAvailable())) {
            removeConvertion();
        }
        if (!empty) {
            setSubTitle(colleagueDetail.getDeptInfoPath());
        }
    }

    /**
     * The click listener is replaced on each call, so only the latest sub-title opens the popup.
     */
    private void setSubTitle(String subTitle) {
        tvDepartment.setText(subTitle);
        tvDepartment.setVisibility(View.VISIBLE);
        tvDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final TextView textView = new TextView(ConversationActivity.this);
                // Each ">" starts a new line, so "A>B>C" becomes three lines: "A", ">B" and ">C".
                String s = tvDepartment.getText().toString().replace(">", "\n>");
                textView.setText(s);
                textView.setHorizontallyScrolling(true);
                textView.setHorizontalScrollBarEnabled(true);
                textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                final PopupWindow window = new PopupWindow(textView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        if (cm != null) {
                            // Copies the text with the new lines added, not the one-line
                            // sub-title, and tapping the text also closes the popup.
                            cm.setPrimaryClip(ClipData.newPlainText("department", textView.getText()));
                            Toast.makeText(ConversationActivity.this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                        }
                        window.dismiss();
                    }
                });
                // Together with the background drawable, this lets a touch outside close the
                // popup.
                window.setOutsideTouchable(true);
                window.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_popupmenu_bg));
                window.showAsDropDown(v);
            }
        });
    }

    private void removeConvertion() {
        // The success and failure of the removal are both ignored, and the local frequent contact
        // entry is deleted either way.
        RongIM.getInstance().removeConversation(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        ContactDataBaseUtils.deleteOftenContactWithTargetId(targetId);
        TipDialog.Builder builder = new TipDialog.Builder(this);
        TipDialog dialog = builder.setTitle(getString(R.string.tip))
                .setContent(getString(R.string.over_relation_customer_or_supplier))
                .setPositiveButton(getString(R.string.ok), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        // The dialog cannot be cancelled, so its OK button is the only way out, and that button
        // closes the chat.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void updateMembersCount(int count) {
        // Only positive counts are shown, so 0 and the -1 default keep the old text; 12 becomes
        // "(12)" with digits from the default locale.
        if (count > 0) {
            tvTitleCount.setText(String.format(Locale.getDefault(), "(%d)", count));
        }
    }

    public String getGroupId() {
        // Gives the target id only for group chats; private chats and discussions give an empty
        // string, not null.
        return conversationType == Conversation.ConversationType.GROUP ? targetId : "";
    }
}
