/*
 * onCreate reads the room and its password from the intent, builds the grid and switches, and then
 * asks the presenter for members, room info, no-disturb state and pin state. The presenter's
 * answers arrive through the interface methods and only update views and the activity result. A
 * tap on a grid tile decides by the tile's user name whether to invite, open the removal list or
 * show a profile. A removal that returns RESULT_OK triggers a fresh member load. The quit dialog
 * opens a progress dialog that onQuitFinish closes.
 */
package com.zennomex.hrms.im.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.im.adapter.GroupInfoAdapter;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.presenter.SecretHomeInfoPresenter;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.ActionSheet;
import com.zennomex.hrms.view.BaseHeaderBar;
import com.zennomex.hrms.view.NoScrollGridView;
import com.zennomex.hrms.view.SwitchView;
import com.zennomex.hrms.view.TipDialog;

import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Settings of a secret room (密码房): its activated members with add and remove tiles for the
 * creator, the number not yet joined, pin-to-top and no-disturb switches, the password's validity
 * and quitting (or, for the creator, dismissing) the room. SecretHomeInfoPresenter loads and
 * changes all of it and answers through ISecretHomeInfoActivity.
 * Started for result by the conversation: RESULT_QUIT when the room was left or dismissed,
 * RESULT_MEMBER_COUNT with extra "count" (activated members) after the members load.
 */
public class SecretHomeInfoActivity extends BaseSwipeActivity implements ISecretHomeInfoActivity,
        View.OnClickListener, AdapterView.OnItemClickListener, SwitchView.OnStateChangedListener {
    /**
     * The request code the calling activity receives back in its onActivityResult.
     */
    public static final int REQUEST_CODE = 6;
    public static final int RESULT_QUIT = 1;
    /**
     * Equal in value to REQUEST_CODE; no clash follows, since one is compared against request
     * codes and the other against result codes.
     */
    public static final int RESULT_MEMBER_COUNT = 6;
    /**
     * The request code for GroupMembersActivity in delete mode; only a RESULT_OK answer reloads
     * the members.
     */
    private static final int REQUEST_KICK = 102;
    /**
     * The tapped index picks one of these texts, which Utils.getExpireType turns into the code
     * sent to the server, so the order here is the order of the menu.
     */
    private static final String[] EXPIRE_TYPES = {"一小时", "三小时", "当天有效", "本月有效", "永久有效"};

    private GroupInfo groupInfo;
    /** The room password, needed to invite members. */
    private String txtMsgSecretKey;
    private SecretHomeInfoPresenter presenter;
    /**
     * Backs the adapter directly and is refilled in place, so the adapter always sees the same
     * list object.
     */
    private final ArrayList<StaffInfo> members = new ArrayList<>();
    private GroupInfoAdapter adapter;
    private BaseHeaderBar headerBar;
    private TextView txtUnJoin;
    private TextView txtExpire;
    private TextView txtQuit;
    private SwitchView swTop;
    private SwitchView swDisturb;
    private ProgressDialog progressDialog;
    /**
     * Stays false until the first member list arrives, so a quit chosen before then is treated as
     * a plain quit.
     */
    private boolean isCreator;

    public static void startActivity(Activity activity, GroupInfo groupInfo, String txtMsgSecretKey) {
        Intent intent = new Intent(activity, SecretHomeInfoActivity.class);
        intent.putExtra("GROUP_INFO", groupInfo);
        intent.putExtra("TXT_MSG_SECRET_KEY", txtMsgSecretKey);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_secret_home_info);
        setNormalStatusBar(true, -1, -1);

        groupInfo = getIntent().getParcelableExtra("GROUP_INFO");
        txtMsgSecretKey = getIntent().getStringExtra("TXT_MSG_SECRET_KEY");
        initView();

        // Created after initView, so the views its callbacks update already exist.
        presenter = new SecretHomeInfoPresenter(this, groupInfo);
        presenter.getGroupMembers();
        presenter.getGroupInfo();
        presenter.getDisturbStatus();
        presenter.getTopStatus();
    }

    private void initView() {
        headerBar = (BaseHeaderBar) findViewById(R.id.bhb_secret_home_info);
        headerBar.setTitle("聊天详情");
        // Passing this routes the back button to onClick, where it falls into the default branch.
        headerBar.setLeftImageButton(0, this);
        NoScrollGridView gridView = (NoScrollGridView) findViewById(R.id.grv_secret_members);
        adapter = new GroupInfoAdapter(this, members);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        txtUnJoin = (TextView) findViewById(R.id.txt_secret_unjoin);
        txtExpire = (TextView) findViewById(R.id.txt_secret_expire);
        txtQuit = (TextView) findViewById(R.id.txt_secret_quit);
        txtQuit.setOnClickListener(this);
        findViewById(R.id.rl_secret_expire).setOnClickListener(this);
        swTop = (SwitchView) findViewById(R.id.switch_secret_top);
        swDisturb = (SwitchView) findViewById(R.id.switch_secret_no_disturb);
        swTop.setOnStateChangedListener(this);
        swDisturb.setOnStateChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_secret_quit:
                quit();
                break;
            case R.id.rl_secret_expire:
                chooseExpireTime();
                break;
            default:
                // The header's back button.
                finish();
                break;
        }
    }

    private void quit() {
        // The text and the action both depend on isCreator at the moment of the tap.
        new TipDialog.Builder(this).setContent(isCreator ? "是否确定解散密码房？" : "是否确定退出密码房？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The progress dialog stays open until onQuitFinish, which the dismiss
                        // path also reaches through onDismissFinish.
                        showProgress(true);
                        if (isCreator) {
                            presenter.dismissGroup();
                        } else {
                            presenter.quitGroup();
                        }
                    }
                })
                .setNegativeButton("再想想", null)
                .create().show();
    }

    private void chooseExpireTime() {
        ActionSheet sheet = new ActionSheet(this);
        sheet.setTitle("密码有效期");
        sheet.setCancelButtonTitle("取消");
        sheet.addItems(EXPIRE_TYPES);
        sheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                // The presenter sends the type code ("1H", "3H", ...) and shows the chosen text
                // once the server accepts it.
                presenter.setExpireTime(Utils.getExpireType(EXPIRE_TYPES[itemPosition]));
            }
        });
        sheet.setCancelableOnTouchMenuOutside(true);
        sheet.showMenu();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StaffInfo staffInfo = members.get(position);
        // "create" and "delete" are the user names of the add and remove tiles; testing them first
        // keeps those tiles out of the profile branch.
        if ("create".equals(staffInfo.getUserName())) {
            Intent intent = new Intent(this, ContactActivity.class);
            intent.putExtra(ContactActivity.ACTION_MODE, ContactActivity.MODE_GROUP_SECRET_INVITE);
            // Only ids are copied into the list for the contact picker; the password goes along
            // because inviting into the room needs it.
            ArrayList<StaffInfo> baseStaffs = new ArrayList<>();
            for (StaffInfo member : presenter.getStaffInfos()) {
                StaffInfo copy = new StaffInfo();
                copy.setUserIdOrAccount(member.getUserIdOrAccount());
                baseStaffs.add(copy);
            }
            intent.putParcelableArrayListExtra("baseStaffs", baseStaffs);
            intent.putExtra("groupInfo", groupInfo);
            intent.putExtra("password", txtMsgSecretKey);
            startActivity(intent);
        } else if ("delete".equals(staffInfo.getUserName())) {
            Intent intent = new Intent(this, GroupMembersActivity.class);
            // The presenter's list, not the adapter's, is handed to the removal screen.
            intent.putParcelableArrayListExtra("STAFF_INFO", presenter.getStaffInfos());
            intent.putExtra("TYPE", GroupMembersActivity.TYPE_DELETE);
            intent.putExtra("INTENT_GROUP", new Group(groupInfo.getGroupId(), groupInfo.getGroupName(), null));
            startActivityForResult(intent, REQUEST_KICK);
        } else if (StringUtils.isEmpty(staffInfo.getUserIdOrAccount())) {
            Toast.makeText(this, "未找到该用户信息！", Toast.LENGTH_SHORT).show();
        } else {
            UserInfoActivity.startActivity(this, staffInfo.getUserIdOrAccount());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the grid unchanged.
        if (requestCode == REQUEST_KICK && resultCode == RESULT_OK) {
            presenter.getGroupMembers();
        }
    }

    @Override
    public void updateMemberList(ArrayList<StaffInfo> staffInfos, int getMembers, boolean isFromCache) {
        // The presenter passes whether the current user created the room as the last argument.
        isCreator = isFromCache;
        // Cleared and refilled rather than replaced, because the adapter holds this same list.
        members.clear();
        members.addAll(staffInfos);
        adapter.notifyDataSetChanged();
        // The title counts activated members from the presenter, not members.size(); for example,
        // 5 activated members give "聊天详情(5)".
        int activated = presenter.getActivateNum();
        headerBar.setTitle(String.format(Locale.getDefault(), "聊天详情(%d)", activated));
        // getMembers is the number not yet joined: 3 shows "3人未加入", and 0 hides the line.
        if (getMembers > 0) {
            txtUnJoin.setVisibility(View.VISIBLE);
            txtUnJoin.setText(String.format(Locale.getDefault(), "%d人未加入", getMembers));
        } else {
            txtUnJoin.setVisibility(View.GONE);
        }
        txtQuit.setText(isCreator ? "解散密码房" : "删除并退出");
        Intent intent = new Intent();
        intent.putExtra("count", activated);
        // Set on every load, so the conversation receives the latest count; a later RESULT_QUIT
        // replaces it.
        setResult(RESULT_MEMBER_COUNT, intent);
    }

    @Override
    public void onQuitFinish(boolean success) {
        showProgress(false);
        if (success) {
            // Replaces RESULT_MEMBER_COUNT, and no count extra goes with it.
            setResult(RESULT_QUIT);
            finish();
        } else {
            Toast.makeText(this, (isCreator ? "解散" : "退出") + "密码房失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDismissFinish(boolean success) {
        // Dismiss and quit share one ending; the failure text is chosen by isCreator.
        onQuitFinish(success);
    }

    @Override
    public void setTopSwitch(boolean istopConversation) {
        swTop.toggleSwitch(istopConversation);
    }

    @Override
    public void setNotficationSwitch(boolean b) {
        swDisturb.toggleSwitch(b);
    }

    @Override
    public void setExpireTime(String convertDateToDlyString) {
        txtExpire.setText(convertDateToDlyString);
    }

    @Override
    public void toggleToOn(SwitchView view) {
        onSwitch(view, true);
    }

    @Override
    public void toggleToOff(SwitchView view) {
        onSwitch(view, false);
    }

    /**
     * Both toggle directions funnel here, and the identity of the view picks which setting
     * changes.
     */
    private void onSwitch(SwitchView view, boolean on) {
        if (view == swTop) {
            // Pinning is stored locally, so the switch follows at once.
            presenter.setTopStatus(on);
            swTop.toggleSwitch(on);
        } else if (view == swDisturb) {
            // The presenter sets the switch once the server answers.
            presenter.setDisturbStatus(on);
        }
    }

    private void showProgress(boolean show) {
        if (show) {
            // Kept so that showProgress(false) can close it.
            progressDialog = ProgressDialog.show(this, "", "处理中，请稍后...");
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
