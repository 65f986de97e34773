/*
 * Hosts a multi-select contact picker. A stack of fragments inside flt_content lets the user
 * browse organizations, departments, search results and customer or supplier lists, and review the
 * current picks, while Contact2ActivityPresenter keeps the selection state. Fragments talk back
 * through the IContact2Activity methods, which mostly forward to the presenter. The header count,
 * loading views and dialogs are updated through the same interface. Callers open it with
 * startActivityForResult and read a JSON array of staff from the "staffInfos" extra of the result
 * with code 2.
 */
package com.zennomex.hrms.contact2.activity;

import android.app.Activity;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.contact2.fragment.Con2PreviewFragment;
import com.zennomex.hrms.contact2.fragment.Contact2ListFragment;
import com.zennomex.hrms.contact2.fragment.Contact2SearchFragment;
import com.zennomex.hrms.contact2.fragment.CustomerSupplier2Fragment;
import com.zennomex.hrms.contact2.fragment.MulContact2HomeFragment;
import com.zennomex.hrms.contact2.presenter.Contact2ActivityPresenter;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.view.BaseHeaderBar;
import com.zennomex.hrms.view.TipDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IContact2Activity so fragments and the presenter can call back into it, and
 * OnClickListener for the bottom bar and the search box.
 */
public class Contact2Activity extends BaseSwipeActivity implements IContact2Activity,
        View.OnClickListener {

    private static final String TAG = "Contact2Activity";
    private Contact2ActivityPresenter contact2ActivityPresenter;
    private Contact2ListFragment fragmentContactList;
    private MulContact2HomeFragment fragmentContactHome;
    private Contact2SearchFragment fragmentContactSearch;
    private Con2PreviewFragment fragmentConPreview;
    private CustomerSupplier2Fragment fragmentCustomerSupplier;
    private ProgressDialog progressDialog;
    private String orgId;
    /**
     * Members passed in by the caller; this may be null since the extra is optional, and it goes
     * to the presenter as is.
     */
    private ArrayList<String> defaultMembers;
    /**
     * Upper limit on picks; it defaults to 500 when the extra is missing and also fills in the
     * text of the limit dialog.
     */
    private int maxNum;
    private ImmersionBar immersionBar;

    @BindView(R.id.bb_bar)
    public BaseHeaderBar baseHeaderBar;

    @BindView(R.id.rlt_load)
    public RelativeLayout rltLoad;

    @BindView(R.id.txt_selected_num)
    public TextView txtSelectedNum;

    @BindView(R.id.rlt_search)
    public RelativeLayout rltSearch;

    @BindView(R.id.rlt_error)
    public RelativeLayout rltError;

    @BindView(R.id.img_error)
    public ImageView imgError;

    @BindView(R.id.txt_error)
    public TextView txtError;



    /**
     * Launches with request code 2, the same number onSelect uses as its result code, so callers
     * can match on 2 for both.
     */
    public static void startActivityForResult(Activity activity, String orgId,
                                              @Nullable ArrayList<String> defaultMembers, int maxNum) {
        Intent intent = new Intent(activity, Contact2Activity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("maxNum", maxNum);
        intent.putStringArrayListExtra("defaultMembers", defaultMembers);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact2);
        // Status bar styling is bound to view_statusbar and must be released in onDestroy.
        immersionBar = ImmersionBar.with(this)
                .statusBarView(R.id.view_statusbar)
                .statusBarDarkFont(true, 0.6f);
        immersionBar.init();

        // Views must be bound before initEvent and setDefaultFragment touch them, and the intent
        // must be read before the home fragment and the presenter receive orgId and the limits.
        ButterKnife.bind(this);
        readIntent(getIntent());
        initEvent();
        setDefaultFragment();
        // The presenter is created last; every delegating method below dereferences it, so they
        // only work once onCreate has finished.
        contact2ActivityPresenter = new Contact2ActivityPresenter(this, defaultMembers, orgId, maxNum);
    }

    private void readIntent(Intent intent) {
        orgId = intent.getStringExtra("orgId");
        defaultMembers = intent.getStringArrayListExtra("defaultMembers");
        maxNum = intent.getIntExtra("maxNum", 500);
    }

    /**
     * 监听事件
     */
    private void initEvent() {
        baseHeaderBar.setLeftImageButton(-1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The search box, both selection labels and the confirm button all share onClick below.
        findViewById(R.id.edtSearch).setOnClickListener(this);
        findViewById(R.id.txt_selected_num).setOnClickListener(this);
        findViewById(R.id.txt_has_selected).setOnClickListener(this);
        findViewById(R.id.txt_ok).setOnClickListener(this);
    }

    /**
     * 设置默认的Fragment
     */
    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        fragmentContactHome = new MulContact2HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ORGID", orgId);
        fragmentContactHome.setArguments(bundle);
        fragmentContactHome.setOnClickListener(this);
        // The home fragment replaces the container without a back stack entry, so Back from it
        // leaves the activity.
        transaction.replace(R.id.flt_content, fragmentContactHome);
        transaction.commit();
    }

    /**
     * 显示ContactListFragment
     */
    @Override
    public void toContactListFrag(String orgId, String deptId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Each screen fragment is created once and reused, and every call hands it new arguments
        // before adding it.
        if (fragmentContactList == null) {
            fragmentContactList = new Contact2ListFragment();
        }
        fragmentContactList.setContactActivityCallBack(this);
        Bundle bundle = new Bundle();
        bundle.putString("ORGID", orgId);
        bundle.putString("DEPTID", deptId);
        fragmentContactList.setArguments(bundle);
        // Hiding rather than replacing keeps the previous fragment and its state alive; with the
        // back stack entry, Back removes the added fragment and shows the hidden one again.
        transaction.hide(getCurrentFragment());
        transaction.add(R.id.flt_content, fragmentContactList);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private Fragment getCurrentFragment() {
        // Returns the fragment most recently added to flt_content; hidden ones stay in the
        // container, so after a pop the previous screen becomes current.
        return getSupportFragmentManager().findFragmentById(R.id.flt_content);
    }

    /**
     * 显示ContactSearchFragment
     */
    @Override
    public void toContactSearchFrag() {
        // The search screen brings its own header, so the activity's header and search bar are
        // hidden; onBackPressed restores them.
        baseHeaderBar.setVisibility(View.GONE);
        rltSearch.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragmentContactSearch == null) {
            fragmentContactSearch = new Contact2SearchFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("ORGID", orgId);
        fragmentContactSearch.setArguments(bundle);
        // Search gets the orgId this activity was opened with, unlike the list screens, which get
        // theirs on each call.
        fragmentContactSearch.setContactActivityCallBack(this);
        transaction.hide(getCurrentFragment());
        transaction.add(R.id.flt_content, fragmentContactSearch);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 显示客商fragment
     */
    @Override
    public void toCustomerSupplierFrag(String type, String orgId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragmentCustomerSupplier == null) {
            fragmentCustomerSupplier = new CustomerSupplier2Fragment();
        }
        fragmentCustomerSupplier.setContactActivityCallBack(this);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        // Here the organization id is stored under "organizationId", but under "ORGID" for the
        // other fragments.
        bundle.putString("organizationId", orgId);
        fragmentCustomerSupplier.setArguments(bundle);
        transaction.hide(getCurrentFragment());
        transaction.add(R.id.flt_content, fragmentCustomerSupplier);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 显示已经选中的成员
     */
    public void toConPreviewFrag() {
        // Opens the preview only when it is not already on top and something is selected; with
        // zero picks the tap does nothing.
        if (!(getCurrentFragment() instanceof Con2PreviewFragment)) {
            if (contact2ActivityPresenter.getSelectedNum() > 0) {
                // The preview keeps the activity header but hides the search bar.
                baseHeaderBar.setVisibility(View.VISIBLE);
                rltSearch.setVisibility(View.GONE);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                if (fragmentConPreview == null) {
                    fragmentConPreview = new Con2PreviewFragment();
                }
                fragmentConPreview.setContactActivityCallBack(this);
                Bundle bundle = new Bundle();
                // The preview receives the presenter's check list as parcelables, as it stands
                // when the preview opens.
                bundle.putParcelableArrayList("checkList", contact2ActivityPresenter.getCheckList());
                fragmentConPreview.setArguments(bundle);
                transaction.hide(getCurrentFragment());
                transaction.add(R.id.flt_content, fragmentConPreview);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    /**
     * 选中单个员工
     *
     * @param staffInfo
     */
    @Override
    public void setStaffCheck(StaffInfo staffInfo) {
        // This method and the selection methods below forward straight to the presenter, which
        // holds the checked staff and departments.
        contact2ActivityPresenter.setStaffCheck(staffInfo);
    }

    /**
     * 取消选中某个员工
     *
     * @param staffId
     * @param accountNumber
     */
    @Override
    public void setStaffUnCheck(String staffId, String accountNumber) {
        contact2ActivityPresenter.setStaffUnCheck(staffId, accountNumber);
    }

    /**
     * 选中单个部门
     *
     * @param deptInfo
     */
    @Override
    public void setDeptCheck(DeptInfo deptInfo) {
        contact2ActivityPresenter.setDeptCheck(deptInfo);
    }

    /**
     * 取消选中某个部门
     *
     * @param orgId
     * @param deptId
     */
    @Override
    public void setDeptUnCheck(String orgId, String deptId) {
        contact2ActivityPresenter.setDeptUnCheck(orgId, deptId);
    }

    /**
     * 判断某个员工是否是选中状态
     *
     * @param id
     * @param accountNumber
     */
    @Override
    public boolean isStaffChecked(String id, String accountNumber) {
        return contact2ActivityPresenter.isStaffChecked(id, accountNumber);
    }

    /**
     * 判断某个部门是否是选中状态
     *
     * @param orgId
     * @param deptId
     */
    @Override
    public boolean isDeptChecked(String orgId, String deptId) {
        return contact2ActivityPresenter.isDeptChecked(orgId, deptId);
    }

    /**
     * 选中一个列表中的所有节点
     *
     * @param orgStructs
     */
    @Override
    public void checkAll(ArrayList<OrgStruct> orgStructs) {
        contact2ActivityPresenter.checkAll(orgStructs);
    }

    /**
     * 取消选中一个列表中的所有节点
     *
     * @param orgStructs
     */
    @Override
    public void unCheckAll(ArrayList<OrgStruct> orgStructs) {
        contact2ActivityPresenter.unCheckAll(orgStructs);
    }

    /**
     * 更新所有已选中的总数
     *
     * @param numText
     */
    @Override
    public void updateStaffNum(String numText) {
        txtSelectedNum.setText(numText);
    }

    /**
     * 判断是否是不可编辑的员工
     *
     * @param accountNumber
     * @return
     */
    @Override
    public boolean isBaseStaffByAccountNumber(String accountNumber) {
        return contact2ActivityPresenter.isBaseStaffByAccountNumber(accountNumber);
    }

    /**
     * 判断列表中的节点是否全部选中
     *
     * @param orgStructs
     * @return
     */
    @Override
    public boolean isAllChecked(ArrayList<OrgStruct> orgStructs) {
        return contact2ActivityPresenter.isAllChecked(orgStructs);
    }

    /**
     * 显示loading框
     *
     * @param isLoad
     */
    @Override
    public void setLoad(boolean isLoad) {
        // rltLoad overlays the content while loading; true shows it and false hides it.
        if (isLoad == false) {
            rltLoad.setVisibility(View.GONE);
        } else {
            rltLoad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示dialog
     */
    @Override
    public void showProgressDialog(boolean isShow) {
        // The dialog is created lazily on the first true and reused afterwards, and a false before
        // any true does nothing. For true, false, true: the dialog is created and shown, then
        // dismissed, then shown again.
        if (progressDialog == null && isShow == true) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.hd_processing));
        } else if (isShow == true) {
            progressDialog.show();
        } else if (isShow == false && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示已经达到人员上限的dialog
     */
    @Override
    public void showMaxNumDialog() {
        // The limit text is formatted with maxNum, so a caller passing 20 sees a limit of 20.
        TipDialog dialog = new TipDialog.Builder(this)
                .setContent(String.format(getString(R.string.hd_up_to_peoples), maxNum))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void setError(NetErrorType netErrorType) {
        // Both branches show the same panel and image; only no-permission gets a message, and
        // other types clear the text. The panel is never hidden here.
        if (netErrorType == NetErrorType.NOPERMISSION) {
            rltError.setVisibility(View.VISIBLE);
            imgError.setImageResource(R.drawable.no_data);
            txtError.setText(getString(R.string.hd_no_permission_contact));
        } else {
            rltError.setVisibility(View.VISIBLE);
            imgError.setImageResource(R.drawable.no_data);
            txtError.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edtSearch:
                toContactSearchFrag();
                break;
            // Both selection labels open the same preview.
            case R.id.txt_selected_num:
            case R.id.txt_has_selected:
                toConPreviewFrag();
                break;
            case R.id.txt_ok:
                contact2ActivityPresenter.getMembers();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The header and search bar are made visible first so that any screen revealed by the pop
        // shows them. If the screen now on top is a Contact2SearchFragment, they are hidden again,
        // matching toContactSearchFrag.
        rltSearch.setVisibility(View.VISIBLE);
        baseHeaderBar.setVisibility(View.VISIBLE);
        // super pops the top fragment, or finishes the activity when the back stack is empty.
        super.onBackPressed();
        if (getCurrentFragment() instanceof Contact2SearchFragment) {
            rltSearch.setVisibility(View.GONE);
            baseHeaderBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the status bar styling set up in onCreate.
        immersionBar.destroy();
    }

    @Override
    public void onSelect(ArrayList<StaffInfo> staffInfos) {
        // Each picked staff member becomes one object with accountNumber, avatar, userId and
        // userName, where userId takes getUserIdOrAccount. A staff member whose put throws is left
        // out, and the rest are still returned.
        JSONArray array = new JSONArray();
        for (StaffInfo staffInfo : staffInfos) {
            try {
                JSONObject object = new JSONObject();
                object.put("accountNumber", staffInfo.getAccountNumber());
                object.put("avatar", staffInfo.getAvatar());
                object.put("userId", staffInfo.getUserIdOrAccount());
                object.put("userName", staffInfo.getUserName());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("staffInfos", array.toString());
        // The array is passed as a JSON string under "staffInfos" with result code 2, and then the
        // activity closes.
        setResult(2, intent);
        finish();
    }
}
