/*
 * Shows a discussion's settings screen: a grid of members, the discussion name, a do-not-disturb
 * switch, and actions to rename, clear history, list all members, invite, remove members or quit.
 * A DiscussionInfoPresenter built from the "targetId" intent extra loads the data and pushes it
 * back through the IDiscussionInfoActivity callbacks updateDataSet, setName, setNotficationSwitch
 * and quit. Sub-screens are started with request codes 2 (rename), 3 (member list in delete mode)
 * and 4 (invite contacts), and onActivityResult reacts to each code. On back the activity returns
 * result code 3 with the name currently shown, and after a successful quit it returns result code
 * 4.
 */
package com.zennomex.hrms.im.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.im.adapter.DiscussionInfoAdapter;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.presenter.DiscussionInfoPresenter;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.NoScrollGridView;
import com.zennomex.hrms.view.TipDialog;

import java.util.ArrayList;

public class DiscussionInfoActivity extends BaseSwipeActivity implements View.OnClickListener, IDiscussionInfoActivity, AdapterView.OnItemClickListener {
    private NoScrollGridView gridView;
    private DiscussionInfoAdapter adapter;
    /**
     * This is the adapter's backing list. updateDataSet refills it in place, so the adapter keeps
     * the same reference and only needs notifyDataSetChanged.
     */
    private ArrayList<StaffInfo> staffInfos = new ArrayList<>();
    private TextView txtDisscussionName;
    private TextView txtTitle;
    private Switch switchNoDisturb;
    private TextView txtAll;
    private DiscussionInfoPresenter discussionInfoPresenter;
    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_im_discussion_info);

        setStatusBar(true);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        //6.0以下且非小米、魅族的手机，状态栏用图片背景；其他用白色背景
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }
        // The placeholder view spans the full width and is as tall as the status bar height
        // reported by DeviceUtil.
        mStatusBarViewLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);

        String targetId = getIntent().getStringExtra("targetId");

        // The views and the adapter must exist before initData, because the presenter reports its
        // results through updateDataSet, setName and setNotficationSwitch, which use them.
        initView();
        setAdapter();

        discussionInfoPresenter = new DiscussionInfoPresenter(this, targetId);
        discussionInfoPresenter.initData();

        // The switch listener is attached only after initData. If the initial load sets the switch
        // at once, that setChecked is therefore not sent back to the presenter as a user change.
        initEvent();
    }

    private void initView() {
        gridView = (NoScrollGridView) findViewById(R.id.grv_group_info);
        gridView.setOnItemClickListener(this);
        txtDisscussionName = (TextView) findViewById(R.id.txt_discussion_name);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        switchNoDisturb = (Switch) findViewById(R.id.switch_no_disturb);
        txtAll = (TextView) findViewById(R.id.txt_all);
    }

    @Override
    public void setNotficationSwitch(boolean isNotificationChecked) {
        // Once initEvent has run, setChecked reaches switchNoDisturb as well, but only when the
        // value actually changes.
        switchNoDisturb.setChecked(isNotificationChecked);
    }

    private void setAdapter() {
        adapter = new DiscussionInfoAdapter(this, staffInfos, this);
        gridView.setAdapter(adapter);
    }

    private void initEvent() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.rlt_discussion_name).setOnClickListener(this);
        findViewById(R.id.btn_quit_discussion).setOnClickListener(this);
        findViewById(R.id.rlt_clear_message).setOnClickListener(this);
        switchNoDisturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                discussionInfoPresenter.switchNoDisturb(b);
            }
        });
        txtAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.txt_all:
                // Opens the full member list in "search" mode with the presenter's untrimmed list.
                // It is started without a result, so nothing comes back from it.
                if (discussionInfoPresenter.getStaffInfos() != null && discussionInfoPresenter.getStaffInfos().size() > 0) {
                    Intent listIntent = new Intent(this, DiscussionListActivity.class);
                    listIntent.putParcelableArrayListExtra("staffInfos", discussionInfoPresenter.getStaffInfos());
                    listIntent.putExtra("type", "search");
                    listIntent.putExtra("discussion", discussionInfoPresenter.getDiscussion());
                    startActivity(listIntent);
                }

                break;
            case R.id.rlt_discussion_name:
                // Rename needs both the id and the current title. The result (request 2, result 3)
                // carries the new "title" that onActivityResult shows.
                if (discussionInfoPresenter.getTargetId() != null && discussionInfoPresenter.getTitle() != null) {
                    Intent intent = new Intent(this, DiscussionNameActivity.class);
                    intent.putExtra("targetId", discussionInfoPresenter.getTargetId());
                    intent.putExtra("title", discussionInfoPresenter.getTitle());
                    startActivityForResult(intent, 2);
                }

                break;
            case R.id.rlt_clear_message:
                showClearDialog();
                break;
            case R.id.btn_quit_discussion:
                discussionInfoPresenter.quitDiscussion();
                break;
        }
    }


    private void showClearDialog() {
        // The confirm button asks the presenter to clear the history and then dismisses the
        // dialog; the cancel button only dismisses it.
        TipDialog dialog = new TipDialog.Builder(this).setContent("确定删除讨论组的聊天记录吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        discussionInfoPresenter.clearHistoryMessage();
                        dialog.dismiss();

                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void quit(boolean success) {
        // On success the caller gets result code 4 and this screen closes; on failure a toast is
        // shown and the screen stays open.
        if (!success) {
            Toast.makeText(this, "退出讨论组失败", Toast.LENGTH_SHORT).show();
        } else {
            setResult(4);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 with result 3 shows the new name. Request 3 with result 1 is what
        // DiscussionListActivity returns on back in discussion mode, and it reloads everything.
        // Request 4 with result 1 closes this screen.
        if (requestCode == 2 && resultCode == 3) {
            String title = data.getStringExtra("title");
            txtDisscussionName.setText(title);
        } else if (requestCode == 3 && resultCode == 1) {
            discussionInfoPresenter.initData();
        } else if (requestCode == 4 && resultCode == 1) {
            finish();
        }

    }

    @Override
    public void updateDataSet(ArrayList<StaffInfo> staffInfos) {
        // The title count comes from the presenter's member size, not from this list, because the
        // list shown is trimmed to 25 entries below.
        txtTitle.setText(String.format("聊天信息（%d）", discussionInfoPresenter.getMemberSize()));
        this.staffInfos.clear();
        this.staffInfos.addAll(staffInfos);
        // Trimming repeatedly removes the third-from-last entry, so the final two entries stay.
        // Example: with 30 entries a0 to a29, indexes 27, 26, 25, 24 and 23 are removed in turn,
        // leaving a0 to a22 followed by a28 and a29 (25 entries). "txtAll" is then shown so the
        // full list can be opened.
        if (this.staffInfos.size() > 25) {
            txtAll.setVisibility(View.VISIBLE);
            while (this.staffInfos.size() > 25) {
                this.staffInfos.remove(this.staffInfos.size() - 3);
            }
        } else {
            txtAll.setVisibility(View.GONE);
        }


        adapter.notifyDataSetChanged();
    }

    @Override
    public void setName(String discussionName) {
        txtDisscussionName.setText(discussionName);
    }

    @Override
    public boolean isCreator() {
        return discussionInfoPresenter.isCreator();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A user name of "-1" or "-2" marks a special grid cell rather than a member. For "-1",
        // only the creator opens the delete list (request 3); for anyone else the tap does
        // nothing.
        if (staffInfos.get(i).getUserName().equals("-1")) {
            if (discussionInfoPresenter.isCreator()) {
                Intent listIntent = new Intent(this, DiscussionListActivity.class);
                listIntent.putParcelableArrayListExtra("staffInfos", discussionInfoPresenter.getStaffInfos());
                listIntent.putExtra("type", "delete");
                listIntent.putExtra("discussion", discussionInfoPresenter.getDiscussion());
                startActivityForResult(listIntent, 3);
            }
        } else if (staffInfos.get(i).getUserName().equals("-2")) {
            // The invite screen gets the current members as "baseStaffs". A result code of 1 for
            // request 4 closes this activity in onActivityResult.
            Intent contactIntent = new Intent(this, ContactActivity.class);
            contactIntent.putExtra("mode", ContactActivity.MODE_INVITE);
            contactIntent.putExtra("targetId",discussionInfoPresenter.getTargetId());
            contactIntent.putExtra("title",discussionInfoPresenter.getTitle());
            contactIntent.putParcelableArrayListExtra("baseStaffs", discussionInfoPresenter.getStaffInfos());
            startActivityForResult(contactIntent, 4);
        }else {
            // Any other cell opens that member's profile by user id or account.
            UserInfoActivity.startActivity(this,staffInfos.get(i).getUserIdOrAccount());
        }
    }

    @Override
    public void onBackPressed() {
        // The result carries the name as currently displayed, which includes any rename from
        // request 2. It is set before super.onBackPressed so that it is in place when the activity
        // finishes.
        Intent intent = new Intent();
        intent.putExtra("title", txtDisscussionName.getText().toString());
        setResult(3, intent);  //resultCode = 3
        super.onBackPressed();
    }
}
