/*
 * Shows who has and has not read a group message, using two tabs that swap one container between a
 * read-list fragment and an unread-list fragment. startActivity passes the message and group ids
 * as extras. onCreate reads them, records the current time, and builds both ReadReceiptFragment
 * instances from the same three values. The read tab is shown first. setReadNum and setUnReadNum
 * put the counts callers supply into the tab labels.
 */
package com.zennomex.hrms.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.im.fragment.ReadReceiptFragment;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

public class ReadReceiptActivtiy extends BaseSwipeActivity implements View.OnClickListener {

    private String msgId;
    private String groupId;
    private TextView txtRead, txtUnread;
    private View readBar, unReadBar;
    private RelativeLayout btnRead, btnUnRead;
    /**
     * Captured once when the intent is read and passed to both fragments, so both lists use the
     * same reference time.
     */
    private long currentTime;
    private ReadReceiptFragment unReadFragment, readFragment;
    private static final String MSG_ID = "msg_id";
    private static final String GROUP_ID = "group_id";

    /**
     * 顶部状态栏
     **/
    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;


    /**
     * The extras are written under the same keys that readIntent reads back.
     */
    public static void startActivity(Activity activity, String msgId, String groupId) {
        Intent intent = new Intent(activity, ReadReceiptActivtiy.class);
        intent.putExtra(MSG_ID, msgId);
        intent.putExtra(GROUP_ID, groupId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_read_receipt);
        setStatusBar(true);
        /**
         * 状态栏颜色
         */
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));

        } else {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));

        }
        mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        // Must run before initView, because the fragments are built from msgId, groupId and
        // currentTime.
        readIntent(getIntent());
        initView();
    }

    private void readIntent(Intent intent) {
        msgId = intent.getStringExtra(MSG_ID);
        groupId = intent.getStringExtra(GROUP_ID);
        currentTime = System.currentTimeMillis();
    }

    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        txtRead = (TextView) findViewById(R.id.txt_read);
        txtUnread = (TextView) findViewById(R.id.txt_un_read);
        readBar = findViewById(R.id.read_bar);
        unReadBar = findViewById(R.id.un_read_bar);
        btnRead = (RelativeLayout) findViewById(R.id.rlt_read);
        btnRead.setOnClickListener(this);
        btnUnRead = (RelativeLayout) findViewById(R.id.rlt_unread);
        btnUnRead.setOnClickListener(this);
        // 1 为未读列表，0 为已读列表
        unReadFragment = ReadReceiptFragment.newInstance(ReadReceiptFragment.ACTION_UNREAD, msgId, groupId, currentTime);
        readFragment = ReadReceiptFragment.newInstance(ReadReceiptFragment.ACTION_READ, msgId, groupId, currentTime);
        // The read list is shown first, matching the initial tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.framlayout, readFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.rlt_read:
                txtRead.setTextColor(Utils.getColor(R.color.main_color));
                txtUnread.setTextColor(Utils.getColor(R.color.text_gray3));
                readBar.setVisibility(View.VISIBLE);
                unReadBar.setVisibility(View.GONE);
                // Each click swaps in the instance built in initView rather than a new fragment,
                // so both tabs keep the same arguments.
                getSupportFragmentManager().beginTransaction().replace(R.id.framlayout, readFragment).commit();
                break;
            case R.id.rlt_unread:
                txtRead.setTextColor(Utils.getColor(R.color.text_gray3));
                txtUnread.setTextColor(Utils.getColor(R.color.main_color));
                readBar.setVisibility(View.GONE);
                unReadBar.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.framlayout, unReadFragment).commit();
                break;
        }
    }

    /**
     * Puts the given count inside the unread label; for example, "5" gives 未读（5）.
     */
    public void setUnReadNum(String count) {
        txtUnread.setText(String.format("未读（%s）", count));
    }

    public void setReadNum(String count) {
        txtRead.setText(String.format("已读（%s）", count));
    }
}
