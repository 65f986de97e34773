/*
 * Shows a group's members in one of two modes chosen by the TYPE extra: a browsable grid (search
 * mode) or a checkable list for removing members (delete mode). Setup in onCreate runs in a fixed
 * order: read the intent extras, toggle the views by mode, build the presenter over the member
 * list, append the "delete"/"create" action entries, then bind both adapters to that same list.
 * Search, selection, deletion and the returned member lists all go through GroupMembersPresenter.
 * A search-mode screen opens a delete-mode copy of itself with request code 102. When that copy
 * reports deleted members, the search-mode screen prunes its lists and closes, returning the
 * remaining members as its result.
 */
package com.zennomex.hrms.im.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.im.adapter.GroupMembersInfoAdapter;
import com.zennomex.hrms.im.adapter.GroupMembersListAdapter;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.presenter.GroupMembersPresenter;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.model.Group;

import java.util.ArrayList;

public class GroupMembersActivity extends BaseSwipeActivity implements IGroupMembersActivity, View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * 信息类型为查询
     */
    public static final int TYPE_SEARCH = 0;
    /**
     * 信息类型为删除
     */
    public static final int TYPE_DELETE = 1;
    /**
     * 是否为群主
     */
    public static final String EXTRA_IS_CREATOR = "EXTRA_IS_CREATOR";
    /**
     * 传入信息的Key
     */
    public static final String INTENT_STAFF_INFO = "STAFF_INFO";
    /**
     * 传入信息的类型
     */
    public static final String TYPE = "TYPE";
    /**
     * 返回删除人员结果信息的Key
     */
    public static final String INTENT_RESULT_DELETED_STAFF = "RESULT_DELETED_STAFF";
    /**
     * 保留人员
     */
    public static final String EXTRA_RETAIN_STAFF = "EXTRA_RETAIN_STAFF";

    /**
     * 是否允许普通成员邀请
     */
    public static final String OPEN_INVITE = "OPEN_INVITE";


    /**
     * Extra key for the Group parcelable. Its id and name are sent to the invite screen, and the
     * whole object is forwarded to the delete-mode screen.
     */
    public static final String INTENT_GROUP = "INTENT_GROUP";
    /**
     * edt_search
     */
    private EditText edtSearch;

    /**
     * txt_delete
     */
    private TextView txtDelete;

    /**
     * rlt_loading
     */
    private RelativeLayout rltLoad;

    /**
     * lsv_infos
     */
    private ListView lsvInfos;

    /**
     * grv_group_info
     */
    private GridView gvMembers;


    /**
     * Spacer view standing in for the status bar; onCreate sets its background and height. After a
     * deletion result it is also used to post the screen's close.
     */
    private View mStatusBarView;
	private LinearLayout.LayoutParams mStatusBarViewLp;

    /**
     * 类型：搜索和删除
     */
    private int type = 0;

    /**
     * Set by dialog(true, …) and cleared to null when dialog(false, …) dismisses a showing dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * 适配器
     */
    private GroupMembersListAdapter lstAdapter;
    /**
     * The grid adapter serves search mode and the list adapter above serves delete mode. Both read
     * the same staffInfos list, so each must be notified after the list changes.
     */
    private GroupMembersInfoAdapter gvAdapter;

    /**
     * Only the value "Y" gives a non-owner the "create" entry; null or any other value leaves it
     * out.
     */
    private String openInvite;

    /**
     * Members as shown, including any appended action entries. onItemClick indexes into it by
     * adapter position, so it must stay the same list object the adapters hold.
     */
    private ArrayList<StaffInfo> staffInfos;

    private Group group;

    private GroupMembersPresenter groupMembersPresenter;

    /**
     * Read from EXTRA_IS_CREATOR only in search mode, so it stays false in delete mode.
     */
    private boolean isOwner = false;

    private static final String TAG = "GroupMembersActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_im_groupinfo_list);
        setStatusBar(true);
		mStatusBarView = findViewById(R.id.id_statusbar_view);
		// API 23 and above, MIUI and Flyme get a plain white background; other devices get the
		// drawable background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {//6.0以上、MIUI或Flyme使用白色状态栏背景
			mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
		} else {
			mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
		}
		// The spacer is made full width and as tall as the status bar height reported by
		// DeviceUtil.
		mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext()));
		mStatusBarView.setLayoutParams(mStatusBarViewLp);
        // readIntent must come first: initView picks visibility by type and sets isOwner, and
        // addRemoveAndAdd needs both.
        readIntent();
        initView();
        groupMembersPresenter = new GroupMembersPresenter(staffInfos, this, group);
        addRemoveAndAdd(staffInfos);
        setAdapter();
        initEvent();

    }

    /**
     * 读取intent的数据
     */
    private void readIntent() {
        staffInfos = getIntent().getParcelableArrayListExtra(INTENT_STAFF_INFO);
        // A missing TYPE extra falls back to search mode.
        type = getIntent().getIntExtra(TYPE, TYPE_SEARCH);
        group = getIntent().getParcelableExtra(INTENT_GROUP);
        openInvite = getIntent().getStringExtra(OPEN_INVITE);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        rltLoad = (RelativeLayout) findViewById(R.id.rlt_loading);
        lsvInfos = (ListView) findViewById(R.id.lsv_infos);
        gvMembers = (GridView) findViewById(R.id.grv_group_info);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        txtDelete = (TextView) findViewById(R.id.txt_delete);

        // Delete mode shows the checkable list and the delete button; search mode shows the grid.
        // Any other type value leaves the layout's own visibility untouched.
        if (type == TYPE_DELETE) {//设置删除ListView
            lsvInfos.setVisibility(View.VISIBLE);
            gvMembers.setVisibility(View.GONE);
            txtDelete.setVisibility(View.VISIBLE);
        } else if (type == TYPE_SEARCH) {
            lsvInfos.setVisibility(View.GONE);
            gvMembers.setVisibility(View.VISIBLE);
            txtDelete.setVisibility(View.GONE);
            isOwner = getIntent().getBooleanExtra(EXTRA_IS_CREATOR, false);
        }

    }

    /**
     * Appends placeholder entries whose user name marks them as actions, which onItemClick
     * recognises by name. An owner gets "delete" followed by "create". A non-owner with openInvite
     * "Y" gets only "create", and everyone else gets nothing. Delete mode adds nothing.
     */
    private void addRemoveAndAdd(ArrayList<StaffInfo> staffInfos) {
        //查看模式下追加删除与添加按钮项
        if (type == TYPE_SEARCH) {
            if (isOwner) {//群主
                StaffInfo sRemove = new StaffInfo();
                sRemove.setUserName("delete");
                staffInfos.add(sRemove);
            }
            if (isOwner || "Y".equals(openInvite)) {
                StaffInfo sAdd = new StaffInfo();
                sAdd.setUserName("create");
                staffInfos.add(sAdd);
            }
        }
    }

    /**
     * 提示加载中
     *
     * @param isShow
     */
    @Override
    public void setProgress(boolean isShow) {
        if (isShow) {
            rltLoad.setVisibility(View.VISIBLE);
        } else {
            rltLoad.setVisibility(View.GONE);
        }
    }


    /**
     * 设置适配器
     */
    private void setAdapter() {

        lstAdapter = new GroupMembersListAdapter(this, staffInfos, this);
        lsvInfos.setAdapter(lstAdapter);

        gvAdapter = new GroupMembersInfoAdapter(this, staffInfos);
        gvMembers.setAdapter(gvAdapter);
    }

    /**
     * 初始化监听
     */
    private void initEvent() {
        lsvInfos.setOnItemClickListener(this);
        gvMembers.setOnItemClickListener(this);
        findViewById(R.id.txt_cancel).setOnClickListener(this);
        txtDelete.setOnClickListener(this);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field calls reset instead of search, so clearing the text never
                // searches for an empty keyword.
                String keyword = edtSearch.getText().toString();
                if (keyword.length() > 0) {
                    groupMembersPresenter.search(keyword);
                } else {
                    groupMembersPresenter.reset();
                }
            }
        });


    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.txt_cancel:
                onBackPressed();
                break;
            case R.id.txt_delete:
                deleteMembers();
                break;
        }
    }


    /**
     * 删除成员
     */
    private void deleteMembers() {
        // With nothing selected only a toast appears. Otherwise the blocking dialog opens before
        // the presenter deletes, and onDeleteResult dismisses it.
        if (groupMembersPresenter.hasSelected()) {
            dialog(true, "删除中，请稍后...");
            groupMembersPresenter.delete();
        } else {
            Toast.makeText(this, "请选择成员进行删除", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 改变选中状态
     *
     * @param staffInfo
     */
    @Override
    public void toggleCheck(StaffInfo staffInfo) {
        groupMembersPresenter.toggleCheck(staffInfo);
    }

    /**
     * 搜索
     *
     * @param keyword
     */
    @Override
    public void search(String keyword) {
        groupMembersPresenter.search(keyword);
    }

    /**
     * 更新适配器
     *
     * @param data
     */
    @Override
    public void updateDataSet(ArrayList<StaffInfo> data) {
        // The list's contents are replaced in place rather than reassigning the field, because
        // both adapters and onItemClick hold this same list. The action entries are re-appended
        // because clear removed them.
        dialog(false, null);
        staffInfos.clear();
        staffInfos.addAll(data);
        addRemoveAndAdd(staffInfos);
        lstAdapter.notifyDataSetChanged();
        gvAdapter.notifyDataSetChanged();
    }

    /**
     * 是否选中了选项
     *
     * @param staffInfo
     * @return
     */
    @Override
    public boolean isChecked(StaffInfo staffInfo) {
        return groupMembersPresenter.isChecked(staffInfo);
    }

    /**
     * 判断是不是当前登陆用户
     *
     * @param userId
     * @return
     */
    @Override
    public boolean isCurrentUser(String userId) {
        return groupMembersPresenter.isCurrentUser(userId);
    }

    /**
     * 更新删除条目数量
     *
     * @param num
     */
    @Override
    public void updateDeleteNum(int num) {
        // For example, 0 shows "删除" and 3 shows "删除(3)".
        if (num == 0) {
            txtDelete.setText("删除");
        } else {
            txtDelete.setText("删除(" + num + ")");
        }
    }


    @Override
    public void onBackPressed() {
        // A RESULT_OK result is set before finishing. Delete mode returns the presenter's deleted
        // staff, and search mode returns the base staff under EXTRA_RETAIN_STAFF.
        if (TYPE_DELETE == type) {//删除带回去的是数据
            Intent intent = new Intent();
            intent.putExtra(INTENT_RESULT_DELETED_STAFF, groupMembersPresenter.getDeletedStaff());
            setResult(Activity.RESULT_OK, intent);
        } else if (type == TYPE_SEARCH) {
            Intent intent = new Intent();
            ArrayList<StaffInfo> infos;
            // A base list of 499 entries is copied into the result; one of 500 or more is replaced
            // by an empty list. The delete branch of onItemClick applies the same cap.
            if (groupMembersPresenter.getBaseStaff().size() < 500) {
                infos = new ArrayList<>(groupMembersPresenter.getBaseStaff());
            } else {
                infos = new ArrayList<>();
            }
            intent.putExtra(EXTRA_RETAIN_STAFF, infos);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The position maps straight into staffInfos, so the action entries are told apart from
        // members only by their user name.
        String userName = staffInfos.get(position).getUserName();

        // Each copy carries only userIdOrAccount. The copies go to ContactActivity in group-invite
        // mode, along with a GroupInfo holding this group's id and name.
        if (type == TYPE_SEARCH && "create".equals(userName)) {
            Intent intent = new Intent(this, ContactActivity.class);
            intent.putExtra("mode", ContactActivity.MODE_GROUP_INVITE);
            ArrayList<StaffInfo> staffInfos = new ArrayList<>();
            for (StaffInfo staffInfo : groupMembersPresenter.getBaseStaff()) {
                StaffInfo copy = new StaffInfo();
                copy.setUserIdOrAccount(staffInfo.getUserIdOrAccount());
                staffInfos.add(copy);
            }
            intent.putParcelableArrayListExtra("baseStaffs", staffInfos);
            GroupInfo info = new GroupInfo();
            info.setGroupId(group.getId());
            info.setGroupName(group.getName());
            intent.putExtra("groupInfo", info);
            startActivity(intent);
        } else if (type == TYPE_SEARCH && "delete".equals(userName)) {
            // Opens a delete-mode instance of this activity with request code 102, which
            // onActivityResult checks for.
            if (isOwner) {
                ArrayList<StaffInfo> infos;
                if (groupMembersPresenter.getBaseStaff().size() < 500) {
                    infos = new ArrayList<>(groupMembersPresenter.getBaseStaff());
                } else {
                    infos = new ArrayList<>();
                }
                Intent intent = new Intent(this, GroupMembersActivity.class);
                intent.putParcelableArrayListExtra(GroupMembersActivity.INTENT_STAFF_INFO, infos);
                intent.putExtra(GroupMembersActivity.TYPE, GroupMembersActivity.TYPE_DELETE);
                intent.putExtra(GroupMembersActivity.INTENT_GROUP, group);
                startActivityForResult(intent, 102);
            }
        } else {
            // Any other entry, and every entry in delete mode, opens that member's profile.
            UserInfoActivity.startActivity(this, staffInfos.get(position).getUserIdOrAccount());
        }
    }


    /**
     * A show request creates and shows a new dialog on each call. A hide request dismisses only a
     * showing dialog and clears the field, so repeated hides do nothing.
     */
    private void dialog(boolean show, String msg) {
        if (show) {
            progressDialog = ProgressDialog.show(this, "", msg);
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles only results from the delete-mode screen (102) that carry the deleted-staff
        // extra; a result without data is ignored.
        if (requestCode == 102 && data != null && data.hasExtra(INTENT_RESULT_DELETED_STAFF)) {
            ArrayList<StaffInfo> deletedStaff = data.getParcelableArrayListExtra(INTENT_RESULT_DELETED_STAFF);
            if (deletedStaff != null) {
                // Removing the members from both the presenter's base list and the shown list
                // means the following onBackPressed returns the reduced base list.
                groupMembersPresenter.getBaseStaff().removeAll(deletedStaff);
                staffInfos.removeAll(deletedStaff);
                // The close is queued on the spacer view rather than run inline;
                // overridePendingTransition(0,0) drops the closing animation.
                mStatusBarView.post(new Runnable() {
                    @Override
                    public void run() {

                        onBackPressed();
                        overridePendingTransition(0,0);
                    }
                });
            }
        }
    }


    @Override
    public void onDeleteResult(boolean success, String msg) {
        // The dialog is dismissed in either case. On success, onBackPressed returns the deleted
        // staff to the caller; on failure, the message is shown and the screen stays open.
        dialog(false, null);
        if (success) {
            onBackPressed();
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
