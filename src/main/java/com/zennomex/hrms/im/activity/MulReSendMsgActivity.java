/*
 * Lets the user pick a recipient and forwards one chat message to them. The message comes from the
 * "message" Intent extra, or, when that is absent, is built as an image message from the Intent's
 * data Uri. MulReSendMsgPresenter, started after the adapter exists, calls back into
 * updateDeptList and setDiscussions. Both fill mulContactBeens, the single list behind the
 * expandable list. Tapping a header, a department or the search box opens a picker with request
 * code 2, whose result reaches onActivityResult; tapping a recent conversation asks for
 * confirmation in a dialog instead. Either way reSendMsg opens the target conversation and, 400 ms
 * later, sends the content by its type and finishes.
 */
package com.zennomex.hrms.im.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.WebContactListActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.AdDeptInfoBean;
import com.zennomex.hrms.bean.MulContactBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.adapter.MulReSendAdapter;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.presenter.MulReSendMsgPresenter;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;
import com.melink.bqmmplugin.rc.EmojiMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;

public class MulReSendMsgActivity extends BaseSwipeActivity implements IMulReSendMsgActivity, View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    private ExpandableListView exListView;
    private RelativeLayout rltLoad;
    private RelativeLayout rltError;
    private ImageView imgError;
    private TextView txtError;
    /**
     * The message being forwarded. Only its content is reused: sendMsg and sendLocationMsg place
     * it into a new Message addressed to each target.
     */
    private Message message;
    private MulReSendMsgPresenter mulReSendMsgPresenter;
    private MulReSendAdapter adapter;
    /**
     * Rows shown by the adapter. This same list object is handed to MulReSendAdapter, so it is
     * only changed in place (clear, add, addAll) and followed by notifyDataSetChanged, never
     * reassigned. Type codes used here are 0 for a header row, 1 for a company with departments, 3
     * for a divider and 4 for recent conversations.
     */
    private ArrayList<MulContactBean> mulContactBeens = new ArrayList<>();
    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_mul_im_resend);
        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // API 23 and later, and MIUI or Flyme devices, get a plain white strip; all other devices
        // get a drawable background instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        } else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        }
        // The strip's height is taken from DeviceUtil, so the view covers exactly the status bar
        // area and the content starts below it.
        mStatusBarViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        // Order matters. readIntent sets message before any send path reads it. initView must find
        // exListView before setAdapter attaches to it. The presenter is created last because its
        // callbacks call notifyDataSetChanged on the adapter.
        readIntent();
        initView();
        setAdapter();
        mulReSendMsgPresenter = new MulReSendMsgPresenter(MulReSendMsgActivity.this);
        mulReSendMsgPresenter.initData();
    }

    private void readIntent() {
        message = getIntent().getParcelableExtra("message");
        // With no "message" extra but a data Uri, the Uri is wrapped as an ImageMessage, passed as
        // both arguments of obtain. With neither, message stays null.
        if (message == null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            message = new Message();
            ImageMessage content = ImageMessage.obtain(uri, uri);
            message.setContent(content);
        }
    }

    private void initView() {
        exListView = (ExpandableListView) findViewById(R.id.ex_listview);
        // A null indicator removes the default expand arrow from group rows.
        exListView.setGroupIndicator(null);
        exListView.setOnGroupClickListener(this);
        exListView.setOnChildClickListener(this);
        rltError = (RelativeLayout) findViewById(R.id.rlt_error);
        imgError = (ImageView) findViewById(R.id.img_error);
        txtError = (TextView) findViewById(R.id.txt_error);
        rltLoad = (RelativeLayout) findViewById(R.id.rlt_load);
        findViewById(R.id.edtSearch).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
    }


    private void setAdapter() {
        adapter = new MulReSendAdapter(MulReSendMsgActivity.this, mulContactBeens);
        exListView.setAdapter(adapter);
    }

    @Override
    public void updateDeptList(ArrayList<MulContactBean> mulContactBeens) {
        // Hides the loading panel and rebuilds the rows: the fixed group-chat header and divider
        // first, then the presenter's rows. Every group is then expanded so its children show
        // without a tap. For example, with 3 presenter rows the list holds 5 groups, and indexes 4
        // down to 0 are expanded.
        rltLoad.setVisibility(View.GONE);
        // Clearing first makes a repeated call replace the rows rather than append to them. It
        // also drops any recent-conversation rows that setDiscussions had already added.
        this.mulContactBeens.clear();
        addGroupList();
        this.mulContactBeens.addAll(mulContactBeens);
        adapter.notifyDataSetChanged();
        for (int i = this.mulContactBeens.size() - 1; i >= 0; i--) {
            exListView.expandGroup(i, true);
        }
    }

    /**
     * The header is type 0 and tagged "group", which onGroupClick looks for. The type-3 divider
     * after it separates it from the presenter's rows.
     */
    private void addGroupList() {
        MulContactBean mulContactBean = new MulContactBean();
        mulContactBean.setType(0);
        mulContactBean.setResID(R.drawable.group_chat);
        mulContactBean.setTag("group");
        mulContactBean.setText("我的群聊");
        MulContactBean dividerBean = new MulContactBean();
        dividerBean.setType(3);
        mulContactBeens.add(mulContactBean);
        mulContactBeens.add(dividerBean);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Type-0 header rows never expand, because returning true consumes the click. Only the
        // "group" tag opens GroupListActivity in forward mode, with request code 2, so its choice
        // returns through onActivityResult. All other group types return false and the list
        // expands or collapses them as usual.
        if (mulContactBeens.get(groupPosition).getType() == 0) {
            if (mulContactBeens.get(groupPosition).getTag().equals("group")) {
                Intent groupIntent = new Intent(this, GroupListActivity.class);
                groupIntent.putExtra("isReSendMsg", true);
                startActivityForResult(groupIntent, 2);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Children of a type-1 row are the company's departments, indexed by childPosition in
        // getDepts().
        if (mulContactBeens.get(groupPosition).getType() == 1) {
            ArrayList<AdDeptInfoBean> depts = mulContactBeens.get(groupPosition).getCompany().getDepts();
            // A department id of -1 opens the web contact list of kind "client" for the company's
            // organization, with its last argument set to true.
            if (depts.get(childPosition).getId() == -1) {
                WebContactListActivity.startActivity(this, "客户", "client", mulContactBeens.get(groupPosition).getCompany().getOrganizationId(), true);
            } else if (depts.get(childPosition).getId() == -2) {
                WebContactListActivity.startActivity(this, "供应商", "supplier", mulContactBeens.get(groupPosition).getCompany().getOrganizationId(), true);
            } else {
                // A real department opens ContactActivity scoped to the organization and
                // department id, in forward mode. It uses request code 2, so a chosen staff member
                // or conversation comes back through onActivityResult.
                Intent intent = new Intent(this, com.zennomex.hrms.contact.activity.ContactActivity.class);
                intent = intent.putExtra("organizationId", mulContactBeens.get(groupPosition).getCompany().getOrganizationId());
                intent = intent.putExtra("id", depts.get(childPosition).getId());
                intent.putExtra("isResendMsg", true);
                startActivityForResult(intent, 2);
            }
            return true;
        } else if (mulContactBeens.get(groupPosition).getType() == 4) {
            ArrayList<Conversation> conversations = mulContactBeens.get(groupPosition).getConversations();
            showReSendDialog(conversations.get(childPosition), null);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.edtSearch:
                // Search also uses request code 2, so its results share the same onActivityResult
                // handling as the other pickers.
                Intent intent = new Intent(MulReSendMsgActivity.this, IMSearchActivity.class);
                intent.putExtra("isReSendMsg", true);
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * The caller passes exactly one non-null target. If both were set, the conversation would win;
     * if both were null, confirming would send nothing.
     */
    private void showReSendDialog(final Conversation conversation, final StaffInfo staffInfo) {
        TipDialog.Builder builder = new TipDialog.Builder(this).setContent("是否转发？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirm handler picks the reSendMsg overload by which captured argument is
                // non-null.
                if (conversation != null) {
                    reSendMsg(conversation);
                } else if (staffInfo != null) {
                    reSendMsg(staffInfo);
                }
            }
        });
        TipDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void setDiscussions(ArrayList<Conversation> conversations) {
        // An empty list adds nothing. Otherwise a divider and a type-4 recent row are appended
        // after the existing rows. If updateDeptList runs later, these rows are removed, because
        // that method clears the list.
        if (conversations.size() > 0) {
            MulContactBean dividerBean = new MulContactBean();
            dividerBean.setType(3);
            mulContactBeens.add(dividerBean);
            MulContactBean mulContactBean = new MulContactBean();
            mulContactBean.setType(4);
            mulContactBean.setText("最近联系");
            mulContactBean.setConversations(conversations);
            mulContactBeens.add(mulContactBean);
            adapter.notifyDataSetChanged();
            for (int i = mulContactBeens.size() - 1; i >= 0; i--) {
                exListView.expandGroup(i, true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is shared by every picker. Result code 2 carries a "staffInfo" extra and
        // result code 3 carries a "conversation" extra. Any other result, such as a cancel, does
        // nothing.
        if (requestCode == 2 && resultCode == 2) {
            StaffInfo staffInfo = data.getParcelableExtra("staffInfo");
            reSendMsg(staffInfo);
        } else if (requestCode == 2 && resultCode == 3) {
            Conversation conversation = data.getParcelableExtra("conversation");
            reSendMsg(conversation);
        }
    }

    private void reSendMsg(StaffInfo staffInfo) {
        // A staff target is always sent as a private chat, addressed by getUserIdOrAccount. The
        // conversation title is the user name prefixed with "[formcontact]".
        final String targetId = staffInfo.getUserIdOrAccount();
        RongIM.getInstance().startConversation(MulReSendMsgActivity.this, Conversation.ConversationType.PRIVATE, targetId, "[formcontact]" + staffInfo.getUserName());
        //获取本地Message对象，重新构建消息体，并在400毫秒延迟后重新发送该消息
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageContent msgContent = message.getContent();
                // Text, voice, file, emoji and rich content are all resent through sendMsg, as is
                // an image that already has a remote Uri. An image without one goes through
                // sendImgMsg so the local file is uploaded. Location content goes through
                // sendLocationMsg. Any other content type sends nothing, but the activity still
                // finishes.
                if (msgContent instanceof TextMessage) {
                    sendMsg(targetId, Conversation.ConversationType.PRIVATE, msgContent);
                } else if (msgContent instanceof VoiceMessage) {
                    sendMsg(targetId, Conversation.ConversationType.PRIVATE, msgContent);
                } else if (msgContent instanceof ImageMessage) {
                    ImageMessage imageMessage = (ImageMessage) msgContent;
                    if (imageMessage.getRemoteUri() != null) {
                        sendMsg(targetId, Conversation.ConversationType.PRIVATE, msgContent);
                    } else {
                        sendImgMsg(targetId, Conversation.ConversationType.PRIVATE, msgContent);
                    }
                } else if (msgContent instanceof LocationMessage) {
                    sendLocationMsg(targetId, Conversation.ConversationType.PRIVATE, msgContent);
                } else if (msgContent instanceof FileMessage) {
                    sendMsg(targetId, Conversation.ConversationType.PRIVATE, msgContent);
                } else if (msgContent instanceof EmojiMessage) {
                    sendMsg(targetId, Conversation.ConversationType.PRIVATE, msgContent);
                } else if (msgContent instanceof RichContentMessage) {
                    sendMsg(targetId, Conversation.ConversationType.PRIVATE, msgContent);
                }
                finish();
            }
        }, 400);
    }

    private void reSendMsg(Conversation conversation) {
        // Same flow as the staff overload, except the conversation supplies its own type (private,
        // group and so on) and title, so one path serves every kind of recent chat.
        final String targetId = conversation.getTargetId();
        RongIM.getInstance().startConversation(MulReSendMsgActivity.this, conversation.getConversationType(), targetId, "[formcontact]" + conversation.getConversationTitle());
        //获取本地Message对象，重新构建消息体，并在400毫秒延迟后重新发送该消息
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageContent msgContent = message.getContent();
                if (msgContent instanceof TextMessage) {
                    sendMsg(targetId, conversation.getConversationType(), msgContent);
                } else if (msgContent instanceof VoiceMessage) {
                    sendMsg(targetId, conversation.getConversationType(), msgContent);
                } else if (msgContent instanceof ImageMessage) {
                    ImageMessage imageMessage = (ImageMessage) msgContent;
                    if (imageMessage.getRemoteUri() != null) {
                        sendMsg(targetId, conversation.getConversationType(), msgContent);
                    } else {
                        sendImgMsg(targetId, conversation.getConversationType(), msgContent);
                    }
                } else if (msgContent instanceof LocationMessage) {
                    sendLocationMsg(targetId, conversation.getConversationType(), msgContent);
                } else if (msgContent instanceof FileMessage) {
                    sendMsg(targetId, conversation.getConversationType(), msgContent);
                } else if (msgContent instanceof EmojiMessage) {
                    sendMsg(targetId, conversation.getConversationType(), msgContent);
                } else if (msgContent instanceof RichContentMessage) {
                    sendMsg(targetId, conversation.getConversationType(), msgContent);
                }
                finish();
            }
        }, 400);
    }

    private void sendImgMsg(String targetId, Conversation.ConversationType conversationType, MessageContent msgContent) {
        // Sends through sendImageMessage, with fixed strings for both push fields. Only failure is
        // reported, as a toast on the application context, because this activity may already have
        // finished when the callback arrives.
        RongIM.getInstance().sendImageMessage(conversationType, targetId,
                msgContent, "新消息", "新消息", new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode e) {
                        Toast.makeText(getApplicationContext(), "转发失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onProgress(Message message, int i) {

                    }
                });
    }

    private void sendMsg(String targetId, Conversation.ConversationType conversationType, MessageContent msgContent) {
        // A fresh Message is built per send, carrying only the target, the conversation type and
        // the reused content.
        Message message = new Message();
        message.setTargetId(targetId);
        message.setConversationType(conversationType);
        message.setContent(msgContent);
        // Both push fields are fixed strings. On failure a toast is shown on the application
        // context, since the activity finishes right after dispatch.
        RongIM.getInstance().sendMessage(message, "新消息", "新消息", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode e) {
                Toast.makeText(getApplicationContext(), "转发失败", Toast.LENGTH_SHORT).show();
            }
        });
        finish();
    }

    private void sendLocationMsg(String targetId, Conversation.ConversationType conversationType, MessageContent msgContent) {
        // Location content is sent through sendLocationMessage, with the same addressing and
        // failure toast as sendMsg. This method does not finish the activity itself; the delayed
        // Runnable in reSendMsg does.
        Message message = new Message();
        message.setTargetId(targetId);
        message.setConversationType(conversationType);
        message.setContent(msgContent);
        RongIM.getInstance().sendLocationMessage(message, "新消息", "新消息", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode e) {
                Toast.makeText(getApplicationContext(), "转发失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setError(NetErrorType netErrorType) {
        // A missing-permission error shows an explanatory text. Any other error shows the same
        // image with empty text. Neither branch hides the loading panel.
        if (netErrorType == NetErrorType.NOPERMISSION) {
            rltError.setVisibility(View.VISIBLE);
            imgError.setImageResource(R.drawable.no_data);
            txtError.setText("您没有权限查看联系人");
        } else {
            rltError.setVisibility(View.VISIBLE);
            imgError.setImageResource(R.drawable.no_data);
            txtError.setText("");
        }
    }
}
