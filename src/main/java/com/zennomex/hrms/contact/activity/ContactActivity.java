/*
 * Browses an organization tree. A list shows the departments and staff of the current department,
 * and a horizontal breadcrumb row above it shows the path taken. The activity implements
 * IContactActivity so ContactActivityPresenter can push list data, breadcrumbs, the title, errors
 * and loading state. The activity calls presenter.updateData(organizationId, deptId) on start, on
 * a new intent, on department clicks, on breadcrumb clicks and on back. In resend mode, choosing a
 * staff member returns that person as result code 2 instead of opening their profile.
 */
package com.zennomex.hrms.contact.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.SearchActivity;
import com.zennomex.hrms.activity.UserInfoActivity;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.contact.adapter.OrgStructAdapter;
import com.zennomex.hrms.contact.presenter.ContactActivityPresenter;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.activity.IMSearchActivity;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.model.StaffInfo;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.view.DialogLoad;
import com.zennomex.hrms.view.TipDialog;

import java.util.ArrayList;

public class ContactActivity extends BaseSwipeActivity implements IContactActivity, View.OnClickListener {

    private ListView lsvOrgStruct;
    private ContactActivityPresenter contactActivityPresenter;

    /**
     * This same list instance is handed to the adapter, so updateDateSet refills it in place and
     * only needs to notify the adapter.
     */
    private ArrayList<OrgStruct> data = new ArrayList<>();
    private OrgStructAdapter adapter;
    private String deptId;
    private String organizationId;
    private LinearLayout lytNavContainer;
    private ImageView imgBack;
    private RelativeLayout rltError;
    private ImageView imgError;
    private TextView txtError;
    private HorizontalScrollView hsv;
    private TextView txtTitle;
    private EditText edtSearch;
    private ImageView imgClose;

    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;

    private boolean isContact;
    /**
     * When true, staff clicks ask to forward instead of opening the profile, and the search box
     * opens IMSearchActivity for a result.
     */
    private boolean isReSendMsg;
    private DialogLoad dialogLoad;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_contact);

        mStatusBarView = findViewById(R.id.id_statusbar_view);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            //6.0以下且非MIUI、Flyme时使用背景图
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }
        mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        setStatusBar(true);
        // 读取传入参数
        readIntent(getIntent());
        initView();
        initEvent();
        // The adapter is attached before the first load, so the presenter's first updateDateSet
        // has an adapter to notify.
        setAdapter();
        contactActivityPresenter = new ContactActivityPresenter(ContactActivity.this, isContact);
        contactActivityPresenter.updateData(organizationId, deptId);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A reused instance re-reads the extras and reloads the tree. The existing presenter is
        // kept and is not rebuilt.
        readIntent(intent);

        contactActivityPresenter.updateData(organizationId, deptId);
    }

    private void readIntent(Intent intent) {
        // The department id is read as an int and stored as text. A missing extra gives "1", and
        // an id of 25 gives "25".
        deptId = String.valueOf(intent.getIntExtra("id", 1));
        organizationId = intent.getStringExtra("organizationId");
        isContact = intent.getBooleanExtra("isContact", false);
        isReSendMsg = intent.getBooleanExtra("isResendMsg", false);
    }

    private void initView() {
        lsvOrgStruct = (ListView) findViewById(R.id.lsv_org_struct);
        lytNavContainer = (LinearLayout) findViewById(R.id.lyt_nav_container);
        imgBack = (ImageView) findViewById(R.id.img_back);
        rltError = (RelativeLayout) findViewById(R.id.rlt_error);
        imgError = (ImageView) findViewById(R.id.img_error);
        txtError = (TextView) findViewById(R.id.txt_error);
        hsv = (HorizontalScrollView) findViewById(R.id.hscrollview_contact_nav);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        imgClose = (ImageView) findViewById(R.id.img_close);

    }

    private void initEvent() {
        imgBack.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        edtSearch.setOnClickListener(this);
        lsvOrgStruct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each row holds either department info or staff info. Department info is checked
                // first, so a row with both is treated as a department.
                if (data.get(i).getDeptInfo() != null) {
                    //说明这个项目是部门，进入下一级部门
                    contactActivityPresenter.updateData(organizationId, data.get(i).getDeptInfo().getId());
                } else if (data.get(i).getStaffInfo() != null) {
                    //说明这个项目是个人
                    if (isReSendMsg) {
                        showReSendDialog(data.get(i).getStaffInfo());
                    } else {
                        UserInfoActivity.startActivity(ContactActivity.this, data.get(i).getStaffInfo().getUserIdOrAccount());
                    }
                }
            }
        });

    }

    /**
     * Asks for confirmation before returning the chosen staff member to the caller.
     */
    private void showReSendDialog(final StaffInfo staffInfo) {
        TipDialog.Builder builder = new TipDialog.Builder(this)
                .setContent("是否转发？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("staffInfo", staffInfo);
                        // Result code 2 with a staffInfo extra is the same result that
                        // onActivityResult passes on from the search screen. The caller therefore
                        // handles both paths alike.
                        setResult(2, intent);
                        finish();
                        // A zero animation closes the screen without a transition.
                        overridePendingTransition(0, 0);
                        dialog.dismiss();
                    }
                });

        TipDialog dialog = builder.create();
        dialog.show();
    }

    private void setAdapter() {
        adapter = new OrgStructAdapter(this, data);
        lsvOrgStruct.setAdapter(adapter);
    }

    @Override
    public void setError(NetErrorType errorType) {
        // The error panel is shown for every error type. Only NOPERMISSION sets its own image and
        // message, and other types clear the text.
        rltError.setVisibility(View.VISIBLE);
        if (errorType == NetErrorType.NOPERMISSION) {
            imgError.setImageResource(R.drawable.no_data);
            txtError.setText("您没有权限查看联系人");
        } else {
            txtError.setText("");
        }
    }

    @Override
    public void updateDateSet(ArrayList<OrgStruct> orgStructs) {
        rltError.setVisibility(View.GONE);
        // An empty result only shows a toast and keeps the previous rows on screen.
        if (orgStructs.size() == 0) {
            Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
        } else {
            data.clear();
            data.addAll(orgStructs);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addNavBar(String name, final String deptId, int color) {
        TextView textView = new TextView(this);
        textView.setText(name);
        // The department id is stored as the breadcrumb's tag. onBackPressed and the visibility
        // rule below read it back. A tag of "-1" marks a breadcrumb that leaves the screen instead
        // of loading a department.
        textView.setTag(deptId);
        textView.setTextColor(getResources().getColor(color));
        lytNavContainer.addView(textView);

        int count = lytNavContainer.getChildCount();
        String firstDeptId = lytNavContainer.getChildAt(0).getTag().toString();
        // The close button appears once there is somewhere deeper to leave from. Crumbs ["-1",
        // "10"] keep it hidden, while ["10", "25"] or ["-1", "10", "25"] show it.
        if (count > 2 || (count == 2 && !firstDeptId.equals("-1"))) {
            imgClose.setVisibility(View.VISIBLE);
        } else {
            imgClose.setVisibility(View.GONE);
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A "-1" crumb behaves like back. Any other crumb reloads its department.
                if (deptId != null && deptId.equals("-1")) {
                    onBackPressed();
                } else {
                    contactActivityPresenter.updateData(organizationId, deptId);
                }
            }
        });
        // The scroll is posted to run after this call returns, so the container can include the
        // new crumb's width. This keeps the newest crumb visible at the right end.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hsv.fullScroll(View.FOCUS_RIGHT);
            }
        });


    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void clearNavBar() {
        // Leaves the row empty. onBackPressed then falls straight through to the normal back
        // behavior until crumbs are added again.
        lytNavContainer.removeAllViews();
    }

    @Override
    public void showDialog(boolean isShowDialog) {
        // The loading dialog is created once, on first use, and the same instance is shown and
        // dismissed afterwards.
        if (dialogLoad == null) {
            dialogLoad = new DialogLoad(this, R.style.LoadDialog);
        }
        if (isShowDialog) {
            dialogLoad.show();
        } else {
            dialogLoad.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The back arrow goes through this class's onBackPressed, so it steps up one
                // breadcrumb level.
                onBackPressed();
                break;

            case R.id.img_close:
                // Close skips the breadcrumb logic and leaves the screen directly.
                super.onBackPressed();
                break;

            case R.id.edtSearch:
                if (isReSendMsg) {
                    Intent intent = new Intent(this, IMSearchActivity.class);
                    intent.putExtra("isReSendMsg", isReSendMsg);
                    // Request code 2 is what onActivityResult checks for when passing a forward
                    // choice back.
                    startActivityForResult(intent, 2);
                } else {
                    Intent intent = new Intent(this, SearchActivity.class);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 2 and 3 from the search screen are passed to this screen's caller with the
        // same data, and this screen closes without animation. Any other result keeps the screen
        // open.
        if (requestCode == 2 && resultCode == 2) {
            setResult(2, data);
            finish();
            overridePendingTransition(0, 0);
        } else if (requestCode == 2 && resultCode == 3) {
            setResult(3, data);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // With more than one crumb, the one before the last is the parent level. Example: crumbs
        // ["-1", "10", "25"] reload department "10", while ["-1", "10"] reach "-1" and leave the
        // screen.
        int count = lytNavContainer.getChildCount();
        if (count > 1) {
            //如果有多个节点，则回退
            View view = lytNavContainer.getChildAt(count - 2);
            String deptId = view.getTag().toString();
            if (deptId != null && !deptId.equals("-1")) {
                contactActivityPresenter.updateData(organizationId, deptId);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
