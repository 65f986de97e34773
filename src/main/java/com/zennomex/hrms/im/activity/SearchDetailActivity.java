/*
 * Shows the messages of one conversation that match a search keyword and lets the user either jump
 * to a chosen message in that conversation or, in forward mode, pick the conversation as a
 * forwarding target. onCreate must call readIntent before initView, setAdapter and initData,
 * because the adapter and the search both read conversationInfo and keyword. It must also call
 * initView before setAdapter, because setAdapter needs the list view. The data list is handed to
 * the adapter by reference and is filled later by the asynchronous searchMessages callback, which
 * then refreshes the count text and the list.
 */
package com.zennomex.hrms.im.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.im.adapter.SearchDetailAdapter;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe:从全部聊天记录中查找出来的一条具体的消息记录
 */
public class SearchDetailActivity extends BaseSwipeActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lsvSearchDetail;
    private TextView txtTitle;
    private TextView txtCount;
    private ImageView imgBack;
    private TextView txtCategory;//群组、讨论组标签
    private SearchDetailAdapter adapter;
    /**
     * The adapter keeps this same list instance and the search callback appends into it, so it
     * must never be reassigned, only mutated.
     */
    private List<Message> data = new ArrayList<>();
    private Conversation.ConversationType conversationType;
    private String keyword;
    /* 是否是转发消息 */
    private boolean isResendMsg = false;
    // 会话信息
    private ConversationInfo conversationInfo;
    private View mStatusBarView;//状态栏
    private LinearLayout.LayoutParams mStatusBarViewLp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_im_search_detail);
        setStatusBar(true);
        mStatusBarView = this.findViewById(R.id.id_statusbar_view);
        // Below Android M the status bar placeholder gets a drawable background, except on MIUI
        // and Flyme devices, which get plain white. From M onward it is always white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
                mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
            } else {
                mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
            }
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }
        // The placeholder is sized to the device's status bar height so the content starts just
        // below the translucent bar.
        mStatusBarViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);

        readIntent();
        initView();
        setAdapter();
        initData();
    }

    private void initView() {
        lsvSearchDetail = (ListView) findViewById(R.id.lsv_search_detail);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtCount = (TextView) findViewById(R.id.txt_count);
        imgBack = (ImageView) findViewById(R.id.img_back);
        txtCategory = (TextView) findViewById(R.id.tv_category);
        imgBack.setOnClickListener(this);
        lsvSearchDetail.setOnItemClickListener(this);
    }

    /**
     * 转换传进来的参数
     */
    private void readIntent() {
        isResendMsg = getIntent().getBooleanExtra("isReSendMsg", false);
        // A missing CONVERSATIONINFO extra leaves this null, and the getType call below then
        // throws, so callers must always supply it.
        conversationInfo = getIntent().getParcelableExtra("CONVERSATIONINFO");

        // Type codes map as follows: 2 gives DISCUSSION, 9 gives GROUP, and any other value, for
        // example 1, falls back to PRIVATE.
        int type = conversationInfo.getType();
        if (type == 2) {
            conversationType = Conversation.ConversationType.DISCUSSION;
        } else if (type == 9) {
            conversationType = Conversation.ConversationType.GROUP;
        } else {
            conversationType = Conversation.ConversationType.PRIVATE;
        }
        keyword = getIntent().getStringExtra("KEYWORD");
    }

    private void setAdapter() {
        adapter = new SearchDetailAdapter(this, data, conversationInfo, keyword);
        lsvSearchDetail.setAdapter(adapter);
    }

    private void initData() {
        txtTitle.setText(conversationInfo.getTargetName());
        String insideGroup = SharedPreferenceUtils.getGroupIsInSide(conversationInfo.getTargetId());
        // The category label is shown only when the stored flag for this target id is exactly "Y".
        // A null or any other value hides it.
        if ("Y".equals(insideGroup)) {
            txtCategory.setVisibility(View.VISIBLE);
        } else {
            txtCategory.setVisibility(View.GONE);
        }
        // Until the search returns, the count comes from the conversation's describe value. For
        // example, a describe of "5" and the keyword "abc" show 共5条与"abc"相关的聊天记录.
        txtCount.setText(String.format("共%s条与\"%s\"相关的聊天记录", conversationInfo.getDescribe(), keyword));

        // Results arrive asynchronously, so the list stays empty and the provisional count stays
        // on screen until onSuccess runs.
        RongIMClient.getInstance().searchMessages(conversationType, conversationInfo.getTargetId(), keyword, 0, 0, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // Results are appended to the shared list, and the count is replaced with the real
                // number of hits. onError changes nothing, so the list stays empty and keeps the
                // describe-based count.
                data.addAll(messages);
                txtCount.setText(String.format("共%d条与\"%s\"相关的聊天记录", messages.size(), keyword));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Clicks dispatch on the raw type code. Only 1, 2 and 9 are handled, so a conversation of
        // any other type does nothing on click.
        if (conversationInfo.getType() == 2) {
            // In forward mode a discussion is wrapped as a Conversation and confirmed through the
            // dialog. Otherwise the discussion opens positioned at the clicked message's sent
            // time.
            if (isResendMsg) {
                Conversation conversation = new Conversation();
                conversation.setTargetId(conversationInfo.getTargetId());
                conversation.setConversationType(Conversation.ConversationType.DISCUSSION);
                conversation.setConversationTitle(conversationInfo.getTargetName());
                showReSendDialog(null, conversation);
            } else {
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.DISCUSSION, conversationInfo.getTargetId(),
                        conversationInfo.getTargetName(), data.get(i).getSentTime());
            }
        } else if (conversationInfo.getType() == 1) {
            if (isResendMsg) {
                // Private chats are passed as a StaffInfo rather than a Conversation, which makes
                // the dialog return result code 2 instead of 3.
                StaffInfo staffInfo = new StaffInfo();
                staffInfo.setUserIdOrAccount(conversationInfo.getTargetId());
                staffInfo.setUserName(conversationInfo.getTargetName());
                showReSendDialog(staffInfo, null);
            } else {
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, conversationInfo.getTargetId(),
                        conversationInfo.getTargetName(), data.get(i).getSentTime());
            }
        } else if (conversationInfo.getType() == 9) {
            if (isResendMsg) {
                Conversation conversation = new Conversation();
                conversation.setTargetId(conversationInfo.getTargetId());
                conversation.setConversationType(Conversation.ConversationType.GROUP);
                conversation.setConversationTitle(conversationInfo.getTargetName());
                showReSendDialog(null, conversation);
            } else {
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP, conversationInfo.getTargetId(),
                        conversationInfo.getTargetName(), data.get(i).getSentTime());
            }
        }
    }

    /**
     * Exactly one argument is expected to be non-null. A StaffInfo is returned under "staffInfo"
     * with result code 2, and a Conversation under "conversation" with code 3. If both are null
     * the activity finishes without setting a result.
     */
    private void showReSendDialog(final StaffInfo staffInfo, final Conversation mConversation) {
        final TipDialog.Builder builder = new TipDialog.Builder(this);
        builder.setContent("是否转发？");
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        if (staffInfo != null) {
                            intent.putExtra("staffInfo", staffInfo);
                            setResult(2, intent);
                        } else if (mConversation != null) {
                            intent.putExtra("conversation", mConversation);
                            setResult(3, intent);
                        }
                        finish();
                        // Passing 0, 0 turns off the exit animation so the caller's screen
                        // reappears immediately.
                        overridePendingTransition(0, 0);
                        dialog.dismiss();
                    }
                });
        final TipDialog dialog = builder.create();
        dialog.show();
    }
}
