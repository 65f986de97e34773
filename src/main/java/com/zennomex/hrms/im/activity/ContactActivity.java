/*
 * Runs a contact picker that creates or invites people into discussions and groups, including
 * secret groups that carry a password and a time. onCreate reads the mode, the seed staff and the
 * target data from the launching Intent. It builds a ContactActivityPresenter that owns all
 * selection state, then shows MulContactHomeFragment in flt_content. Child fragments call back
 * into this activity, which passes every check, uncheck and query to the presenter. The presenter
 * in turn drives the view methods for loading, errors, progress, dialogs and the final navigation.
 * Each drill-down fragment is added over the current one and pushed to the back stack, so Back
 * returns one level at a time while the header bars are toggled to match.
 */
package com.zennomex.hrms.im.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ConversationActivity;
import com.zennomex.hrms.activity.LoginActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.fragment.ConPreviewFragment;
import com.zennomex.hrms.im.fragment.ContactListFragment;
import com.zennomex.hrms.im.fragment.ContactSearchFragment;
import com.zennomex.hrms.im.fragment.CustomerSupplierFragment;
import com.zennomex.hrms.im.fragment.MulContactHomeFragment;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.im.presenter.ContactActivityPresenter;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.TipDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * Serves as the click handler for the header widgets and as the IContactActivity view that both
 * the presenter and the child fragments call.
 */
public class ContactActivity extends BaseSwipeActivity implements View.OnClickListener, IContactActivity {

    /**
     * Intent extra keys read in onCreate. ORGANIZATION_ID is read only when ACTION_IS_INSIDE is
     * true.
     */
    public static final String ACTION_IS_INSIDE = "IS_INSIDE";
    public static final String ACTION_MODE = "mode";
    public static final String ORGANIZATION_ID = "organization_id";

    /**
     * Values for the ACTION_MODE extra. toDiscussion tests MODE_CREATE, and toGroup tests
     * MODE_GROUP_INVITE.
     */
    public static final int MODE_CREATE = 1;
    public static final int MODE_INVITE = 2;
    public static final int MODE_GROUP_INVITE = 3;
    public static final int MODE_GROUP_CREATE = 4;
    public static final int MODE_GROUP_SECRET_INVITE = 5;
    public static final int MODE_GROUP_SECRET_CREATE = 6;

    private ContactActivityPresenter contactActivityPresenter;

    /**
     * The initializer is overwritten in onCreate by the ACTION_IS_INSIDE extra, which defaults to
     * false.
     */
    private boolean isInsideGroup = true;
    private String organizationId;//公司id
    /**
     * When true, toDiscussion and toGroup return the new id and title to the caller with result
     * code 2 instead of opening a conversation.
     */
    private boolean modePrivateCreate;
    private int mode;

    /**
     * Created lazily on first navigation and then reused. Their arguments and callbacks are set
     * again on every navigation.
     */
    private MulContactHomeFragment fragmentContactHome;
    private CustomerSupplierFragment fragmentCustomerSupplier;
    private ContactListFragment fragmentContactList;
    private ContactSearchFragment fragmentContactSearch;
    private ConPreviewFragment fragmentConPreview;

    private ProgressDialog progressDialog;

    private View mStatusBarView;

    /**
     * widgets
     **/
    private RelativeLayout rltBar, rltSearch, rltError, rltLoad;
    private TextView txtSelectedNum, txtError;
    private ImageView imgError;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_contact);
        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // The status bar setup done here is released by ImmersionBar.destroy in onDestroy.
        ImmersionBar.with(this).keyboardEnable(true).statusBarView(mStatusBarView).statusBarDarkFont(true).init();

        // Binds the views first, so that setLoad, setError and updateStaffNum have non-null
        // widgets to work with.
        initView();
        initEvent();

        //创建或者邀请至讨论组
        mode = getIntent().getIntExtra(ACTION_MODE, MODE_CREATE);
        modePrivateCreate = getIntent().getBooleanExtra("MODE_PRIVATE_CREATE", false);
        ArrayList<StaffInfo> baseStaffList = getIntent().getParcelableArrayListExtra("baseStaffs");
        String targetId = getIntent().getStringExtra("targetId");
        String title = getIntent().getStringExtra("title");
        GroupInfo groupInfo = getIntent().getParcelableExtra("groupInfo");

        // organizationId is filled only for launches from inside a group. Otherwise it stays null
        // and is passed to the presenter as null.
        isInsideGroup = getIntent().getBooleanExtra(ACTION_IS_INSIDE, false);
        if (isInsideGroup) {
            organizationId = getIntent().getStringExtra(ORGANIZATION_ID);
        }

        // In both group invite modes, the groupInfo extra overrides the targetId and title extras,
        // so callers must supply groupInfo for these modes.
        if (mode == MODE_GROUP_INVITE || mode == MODE_GROUP_SECRET_INVITE) {
            targetId = groupInfo.getGroupId();
            title = groupInfo.getGroupName();
        }
        contactActivityPresenter = new ContactActivityPresenter(isInsideGroup, mode, this, baseStaffList, targetId, title, organizationId);
        // Password and time are read only in the two secret modes. They are set before initData
        // runs, so the presenter already has them when it starts.
        if (mode == MODE_GROUP_SECRET_CREATE || mode == MODE_GROUP_SECRET_INVITE) {
            String password = getIntent().getStringExtra("password");
            String time = getIntent().getStringExtra("time");
            contactActivityPresenter.setSecretHExtra(password, time);
        }

        contactActivityPresenter.initData();


        // Registers the listener and then checks the current status at once, so a kick-off that
        // happened before the listener existed is still handled.
        setStatusListener();
        onChangedStatus(RongIM.getInstance().getCurrentConnectionStatus());

        //设置默认Fragment
        setDefaultFragment();

    }

    //获取跳转方式
    public boolean getIsInside() {
        return isInsideGroup;
    }

    //组内跳转的组织id
    public String getOrganizationId() {
        return organizationId;
    }

    /**
     * 监听融云连接状态,转登录
     */
    private void setStatusListener() {
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(final ConnectionStatus connectionStatus) {
                // The RongIM callback is moved onto the UI thread because onChangedStatus shows a
                // Toast and starts an activity.
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onChangedStatus(connectionStatus);
                    }
                });

            }
        });
    }

    private void onChangedStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Only KICKED_OFFLINE_BY_OTHER_CLIENT is acted on, and every other status is ignored.
        // finishAffinity closes this activity and the ones below it in the task, leaving
        // LoginActivity as the screen shown.
        if (connectionStatus.getValue() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue()) {
            Toast.makeText(this, "您的账号在别处登录，请重新登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finishAffinity();
        }
    }

    /**
     * Uses replace without addToBackStack, so the home fragment is the root. Pressing Back on it
     * ends the activity through super.onBackPressed.
     */
    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        fragmentContactHome = new MulContactHomeFragment();
        fragmentContactHome.setOnClickListener(this);
        transaction.replace(R.id.flt_content, fragmentContactHome);
        transaction.commit();
    }

    private void initView() {
        //搜索栏
        rltBar = (RelativeLayout) findViewById(R.id.rlt_bar);
        rltSearch = (RelativeLayout) findViewById(R.id.rlt_search);
        //已选择
        txtSelectedNum = (TextView) findViewById(R.id.txt_selected_num);
        //error
        rltError = (RelativeLayout) findViewById(R.id.rlt_error);
        imgError = (ImageView) findViewById(R.id.img_error);
        txtError = (TextView) findViewById(R.id.txt_error);
        rltLoad = (RelativeLayout) findViewById(R.id.rlt_load);
    }

    /**
     * Both the count label and the "has selected" label open the same preview, as the shared case
     * in onClick shows.
     */
    private void initEvent() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.edtSearch).setOnClickListener(this);
        findViewById(R.id.txt_ok).setOnClickListener(this);
        findViewById(R.id.txt_selected_num).setOnClickListener(this);
        findViewById(R.id.txt_has_selected).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.img_back://返回
                onBackPressed();
                break;
            case R.id.edtSearch://搜索开始
                toContactSearchFrag();
                break;
            // The presenter builds the confirmation text and decides, through showTipDialog,
            // whether confirming goes on to create or invite.
            case R.id.txt_ok://确定--需要弹框
                contactActivityPresenter.preCreateTip();
                break;
            case R.id.txt_has_selected://已选择人
            case R.id.txt_selected_num:
                toConPreviewFrag();
                break;
        }
    }

    /**
     * 显示已经选择人
     */
    public void toConPreviewFrag() {
        // Does nothing when the preview is already the top fragment, or when the presenter reports
        // zero selected people.
        if (getCurrentFragment() instanceof ConPreviewFragment
                || contactActivityPresenter.getSelectedNum() <= 0) {
            return;
        }

        // The preview keeps the title bar but hides the search bar. onBackPressed makes both
        // visible again.
        rltBar.setVisibility(View.VISIBLE);
        rltSearch.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragmentConPreview == null) {
            fragmentConPreview = new ConPreviewFragment();
        }
        fragmentConPreview.setContactActivityCallBack(this);
        Bundle bundle = new Bundle();
        // The current check list is passed through the arguments on every opening, so the preview
        // always reflects the latest selection.
        bundle.putParcelableArrayList("checkList", contactActivityPresenter.getCheckList());
        fragmentConPreview.setArguments(bundle);
        // The current fragment is hidden rather than replaced, so it keeps its state.
        // addToBackStack lets Back pop the new fragment and show the hidden one again.
        transaction.hide(getCurrentFragment());
        transaction.add(R.id.flt_content, fragmentConPreview);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 跳转到联系人搜索Fragment
     */
    @Override
    public void toContactSearchFrag() {

        // Search takes over the whole header by hiding both bars. onBackPressed hides them again
        // whenever search ends up back on top.
        rltBar.setVisibility(View.GONE);
        rltSearch.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragmentContactSearch == null) {
            fragmentContactSearch = new ContactSearchFragment();
        }
        fragmentContactSearch.setContactActivityCallBack(this);
        transaction.hide(getCurrentFragment());
        transaction.add(R.id.flt_content, fragmentContactSearch);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * 跳转到供应商客户
     */
    @Override
    public void toCustomerSupplierFrag(String type, String organizationId) {

        // Unlike search and preview, this screen leaves the header bars as they are.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragmentCustomerSupplier == null) {
            fragmentCustomerSupplier = new CustomerSupplierFragment();
        }
        fragmentCustomerSupplier.setContactActivityCallBack(this);

        // The type and organizationId are passed under the plain keys "type" and "organizationId"
        // for the fragment to read.
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("organizationId", organizationId);
        fragmentCustomerSupplier.setArguments(bundle);
        transaction.hide(getCurrentFragment());
        transaction.add(R.id.flt_content, fragmentCustomerSupplier);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * 员工勾选交给presenter处理逻辑
     */
    @Override
    public void setStaffCheck(StaffInfo staffInfo) {
        contactActivityPresenter.setStaffCheck(staffInfo);
    }

    /**
     * 员工取消勾选交给presenter
     */
    @Override
    public void setStaffUnCheck(String staffId) {
        contactActivityPresenter.setStaffUnCheck(staffId);
    }

    /**
     * 部门勾选交给presenter
     */
    @Override
    public void setDeptCheck(DeptInfo deptInfo) {
        contactActivityPresenter.setDeptCheck(deptInfo);
    }

    /**
     * 部门取消勾选交给presenter
     */
    @Override
    public void setDeptUnCheck(String organizationId, String deptId) {
        contactActivityPresenter.setDeptUnCheck(organizationId, deptId);
    }


    /**
     * 判断员工是否已被选中
     */
    @Override
    public boolean isStaffChecked(String id) {
        return contactActivityPresenter.isStaffChecked(id);
    }

    /**
     * 判断部门是否被选中
     */
    @Override
    public boolean isDeptChecked(String orgId, String deptId) {
        return contactActivityPresenter.isDeptChecked(orgId, deptId);
    }

    /**
     * 全选子项目
     */
    @Override
    public void checkAll(ArrayList<OrgStruct> orgStructs) {
        contactActivityPresenter.checkAll(orgStructs);
    }

    /**
     * 取消全选子项目
     */
    @Override
    public void unCheckAll(ArrayList<OrgStruct> orgStructs) {
        contactActivityPresenter.unCheckAll(orgStructs);
    }


    /**
     * 判断是否是基础人员
     */
    @Override
    public boolean isBaseStaff(String staffId) {
        return contactActivityPresenter.isBaseStaff(staffId);
    }

    /**
     * 更新头部已选中人数显示
     */
    @Override
    public void updateStaffNum(String numText) {
        // The display text comes fully formatted from the presenter; this method only shows it.
        txtSelectedNum.setText(numText);
    }

    /**
     * 判断是否全部选中（Presenter来处理）
     */
    @Override
    public boolean isAllChecked(ArrayList<OrgStruct> orgStructs) {
        return contactActivityPresenter.isAllChecked(orgStructs);
    }


    /**
     * 跳转到单个组织的部门或者人联系人列表
     */
    @Override
    public void toContactListFrag(String orgId, String deptId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragmentContactList == null || fragmentContactList.isAdded()) {
            fragmentContactList = new ContactListFragment();
        }
        fragmentContactList.setContactActivityCallBack(this);

        // The target is passed under the keys "ORGID" and "DEPTID". A new fragment instance is
        // created whenever the current one is already added for an open level.
        Bundle bundle = new Bundle();
        bundle.putString("ORGID", orgId);
        bundle.putString("DEPTID", deptId);
        fragmentContactList.setArguments(bundle);
        transaction.hide(getCurrentFragment());
        transaction.add(R.id.flt_content, fragmentContactList);
        transaction.addToBackStack(null);
        transaction.commit();

    }


    @Override
    public void showProgressDialog(boolean show) {
        // A first call with true creates and shows the dialog, and later true calls show the same
        // instance again. false dismisses the dialog if one exists and does nothing if none was
        // ever created.
        if (progressDialog == null && show) {
            progressDialog = ProgressDialog.show(this, null, "处理中...");
        } else if (show) {
            progressDialog.show();
        } else if (!show && progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * 判断是讨论还是邀请而跳转
     */
    @Override
    public void toDiscussion(String discussionId, String title, int mode) {
        // Mode 1 is MODE_CREATE. A normal create opens the new discussion and closes the picker. A
        // private create instead returns discussionId and title with result code 2 and suppresses
        // the exit animation. Any other mode returns result code 1 with no data.
        if (mode == MODE_CREATE) {//create
            if (!modePrivateCreate) {
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.DISCUSSION, discussionId, title);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("discussionId", discussionId);
                intent.putExtra("title", title);
                setResult(2, intent);
                finish();
                overridePendingTransition(0, 0);
            }
        } else {
            setResult(1);
            finish();

        }
    }


    /**
     * 判断是建群还是邀请组员
     */
    @Override
    public void toGroup(String groupId, String groupTitle, int mode) {
        // Only mode 3 navigates. For any other mode the method returns without closing the
        // activity. In the normal case the title is sent with the "[formcontact]" prefix.
        if (mode == MODE_GROUP_INVITE) {//invite to group

            if (!modePrivateCreate) {
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP, groupId, "[formcontact]" + groupTitle);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupTitle", groupTitle);
                setResult(2, intent);
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 保密会话创建后跳转私有会话
     */
    @Override
    public void toSecretGroup(String groupId, String groupTitle, int mode, String password) {
        // Stores the password and the current time in milliseconds under the group id before
        // opening the group. Unlike toGroup, this method leaves the picker open.
        SharedPreferenceUtils.setSecretGroupPassword(groupId, password);
        SharedPreferenceUtils.setLastEnterSecretTime(groupId, String.valueOf(System.currentTimeMillis()));
        Bundle bundle = new Bundle();
        // TYPE 1 and the password under TXT_MSG_SECRET_KEY go to the conversation as an extra
        // bundle.
        bundle.putInt("TYPE", ConversationActivity.TYPE_SECRET_HOME);
        bundle.putString("TXT_MSG_SECRET_KEY", password);
        RongIM.getInstance().startConversation(this, Conversation.ConversationType.GROUP, groupId, "[formcontact]" + groupTitle, bundle);
    }

    @Override
    public void showTipDialog(String content, final boolean canConfirm) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder
                .setContent(content)
                .setPositiveButton(
                        "确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // When canConfirm is true, confirming hands off to the presenter to create
                                // or invite. When canConfirm is false the dialog only informs, and both
                                // buttons just dismiss it.
                                if (canConfirm) {
                                    contactActivityPresenter.createOrInviteToDiscussion();
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .create()
                .show();
    }

    /**
     * 提示后跳转群组，有密码时跳转私有群
     */
    @Override
    public void showErrorGroupDialog(final String content, final String targetId, final String title, final int mode, @Nullable final String password) {
        // Offers only a confirm button. A null password routes to toGroup, which navigates only
        // for mode 3; any other password opens the secret group.
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder
                .setContent(content)
                .setPositiveButton(
                        "确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (password == null) {
                                    toGroup(targetId, title, mode);
                                }else {
                                   toSecretGroup(targetId, title, mode, password) ;
                                }

                                dialog.dismiss();
                            }
                        })
                .create()
                .show();
    }

    /**
     * 提示后重启页面
     */
    @Override
    public void showRestartDialog(String content) {
        TipDialog.Builder builder = new TipDialog.Builder(this);
        builder
                .setContent(content)
                .setPositiveButton(
                        "确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Restarts the screen with the same Intent, so the mode, the seed
                                // staff and the target extras are all kept. The transition
                                // animation is suppressed.
                                startActivity(getIntent());
                                finish();
                                overridePendingTransition(0, 0);
                                dialog.dismiss();
                            }
                        })
                .create()
                .show();
    }



    /**
     * 请求加载显示和隐藏
     *
     * @param isShow
     */
    @Override
    public void setLoad(boolean isShow) {
        // Shows the loading panel for true and hides it for false.
        if (!isShow) {
            rltLoad.setVisibility(View.GONE);
        } else {
            rltLoad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * error功能
     *
     * @param netErrorType
     */
    @Override
    public void setError(NetErrorType netErrorType) {

        //控制错误显示
        if (netErrorType == NetErrorType.NOPERMISSION) {
            rltError.setVisibility(View.VISIBLE);
            imgError.setImageResource(R.drawable.no_data);
            txtError.setText("您没有权限查看联系人");
            return;
        }
        rltError.setVisibility(View.VISIBLE);
        imgError.setImageResource(R.drawable.no_data);
        txtError.setText("");
    }

    /**
     * 获取显示的Fragment
     */
    private Fragment getCurrentFragment() {
        // Returns the fragment that flt_content currently shows on top. toConPreviewFrag relies on
        // this to detect the preview, and onBackPressed relies on it after popping.
        return getSupportFragmentManager()
                .findFragmentById(R.id.flt_content);
    }


    @Override
    public void onBackPressed() {
        // Both bars are made visible before popping the back stack. If the fragment uncovered by
        // the pop is the search screen, both bars are hidden again, for example when leaving a
        // preview that was opened from search.
        rltSearch.setVisibility(View.VISIBLE);
        rltBar.setVisibility(View.VISIBLE);


        super.onBackPressed();
        if (getCurrentFragment() instanceof ContactSearchFragment) {
            rltSearch.setVisibility(View.GONE);
            rltBar.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onDestroy() {
        // Clears the static RongIM listener so its callback can no longer reach this activity
        // after it is destroyed.
        RongIM.setConnectionStatusListener(null);
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }
}
