/*
 * Browses one organisation's departments and staff as a checkable list under a bar of clickable
 * breadcrumb names. ConListFragPresenter loads the entries for an organisation and department id
 * and calls back through IContactListFragment to fill the list, show errors, edit the breadcrumb,
 * toggle the loading dialog and set the select-all box. The selection itself lives in
 * IContactActivity, which this fragment queries and updates when a row or the select-all box is
 * tapped. The root view is inflated only once and kept, but every onCreateView makes a new
 * presenter and reloads the data. setContactActivityCallBack must run before the first
 * onCreateView, because the adapter receives the callback when it is created.
 */
package com.zennomex.hrms.im.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennomex.hrms.R;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.adapter.OnItemViewClickListener;
import com.zennomex.hrms.im.adapter.OrgStructAdapter;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.presenter.ConListFragPresenter;
import com.zennomex.hrms.view.DialogLoad;

import java.util.ArrayList;

public class ContactListFragment extends Fragment implements IContactListFragment, OnItemViewClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private View view = null;
    private HorizontalScrollView hsv;
    private LinearLayout lytNavContainer;
    private ListView lsvOrgStruct;
    private OrgStructAdapter orgStructAdapter;
    /**
     * The adapter reads this list, so it is only cleared and refilled in place and never
     * reassigned.
     */
    private ArrayList<OrgStruct> data = new ArrayList<OrgStruct>();
    private ConListFragPresenter conListFragPresenter;
    private IContactActivity iContactActivity;
    private String organizationId;
    private CheckBox checkBox;
    private RelativeLayout rltError;
    private DialogLoad dialogLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier onCreateView is returned as is, without a second inflate or
        // adapter.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_im_contact_list, container, false);
            initView(view);
            setAdapter();
        }
        // The arguments must carry "ORGID" and "DEPTID", and the load starts from that department.
        Bundle bundle = getArguments();
        organizationId = bundle.getString("ORGID");
        String deptId = bundle.getString("DEPTID");
        conListFragPresenter = new ConListFragPresenter(this);
        conListFragPresenter.updateData(organizationId, deptId);
        return view;
    }

    private void initView(View view) {
        hsv = (HorizontalScrollView) view.findViewById(R.id.hscrollview_contact_nav);
        lsvOrgStruct = (ListView) view.findViewById(R.id.lsv_org_struct);
        lsvOrgStruct.setOnItemClickListener(this);
        lytNavContainer = (LinearLayout) view.findViewById(R.id.lyt_nav_container);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setOnClickListener(this);
        rltError = (RelativeLayout) view.findViewById(R.id.rlt_error);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Selection may have changed while the fragment was hidden, so the rows are redrawn when
        // it is shown again.
        if (!hidden) {
            orgStructAdapter.notifyDataSetChanged();
        }
    }

    public void setContactActivityCallBack(IContactActivity iContactActivity) {
        this.iContactActivity = iContactActivity;
    }

    private void setAdapter() {
        orgStructAdapter = new OrgStructAdapter(getActivity(), data, this, iContactActivity);
        lsvOrgStruct.setAdapter(orgStructAdapter);
    }

    @Override
    public void setError(NetErrorType errorType) {
        // NOPERMISSION is also forwarded to the activity, and the error panel is shown for every
        // error type.
        if (errorType == NetErrorType.NOPERMISSION) {
            this.iContactActivity.setError(errorType);
        }
        rltError.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateDateSet(ArrayList<OrgStruct> data) {
        rltError.setVisibility(View.GONE);
        // An empty result only shows a toast and leaves the previous rows in place.
        if (data.size() == 0) {
            Toast.makeText(getActivity().getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
        } else {
            this.data.clear();
            this.data.addAll(data);
            // Stamps this fragment's organisation id on every department entry, so the department
            // object passed to setDeptCheck carries it.
            for (OrgStruct orgStruct : this.data) {
                if (orgStruct.getDeptInfo() != null) {
                    orgStruct.getDeptInfo().setOrganizationId(organizationId);
                }
            }
            orgStructAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNexLevelClick(String deptId) {
        // Drilling into a department reloads with the same organisation and the new department id.
        conListFragPresenter.updateData(organizationId, deptId);
    }

    @Override
    public void unCheckAll() {
        checkBox.setChecked(false);
    }

    @Override
    public void checkAll() {
        checkBox.setChecked(true);
    }

    @Override
    public void clearNavBar() {
        lytNavContainer.removeAllViews();
    }

    @Override
    public void showDialog(boolean isShow) {
        if (dialogLoad == null) {
            dialogLoad = new DialogLoad(getActivity(), R.style.LoadDialog);
        }
        if (isShow) {
            dialogLoad.show();
        } else {
            dialogLoad.dismiss();
        }
    }

    @Override
    public void addNavBar(String name, final String deptId, int color) {
        TextView textView = new TextView(getActivity());
        textView.setText(name);
        textView.setTextColor(getResources().getColor(color));
        lytNavContainer.addView(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A crumb with department id "-1" leaves the screen through back navigation. Any
                // other crumb reloads that level.
                if (deptId != null && deptId.equals("-1")) {
                    getActivity().onBackPressed();
                } else {
                    conListFragPresenter.updateData(organizationId, deptId);
                }
            }
        });
        // Posted so the scroll runs after the new crumb has been laid out. Scrolling right away
        // would use the old content width and leave the newest crumb hidden.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hsv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Restores the state of a fresh screen: no rows and a single black root crumb.
     */
    private void reset() {
        data.clear();
        lytNavContainer.removeAllViews();
        TextView textView = new TextView(getActivity());
        textView.setText("通讯录");
        textView.setTextColor(Color.BLACK);
        lytNavContainer.addView(textView);
    }

    @Override
    public void onDestroyView() {
        reset();
        // Tells the presenter the view is gone before the superclass tears it down.
        conListFragPresenter.setDestoryView(true);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.checkbox:
                // The click has already toggled the box, so its new state decides whether every
                // entry in the current list is selected or cleared through the activity.
                if (checkBox.isChecked()) {
                    this.iContactActivity.checkAll(data);
                    orgStructAdapter.notifyDataSetChanged();
                } else {
                    this.iContactActivity.unCheckAll(data);
                    orgStructAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        boolean check;
        // The holder comes from the row tag set by OrgStructAdapter. The wanted state is the
        // opposite of the row's current checkbox state.
        OrgStructAdapter.ViewHolder holder = (OrgStructAdapter.ViewHolder) view.getTag();
        if (!holder.checkBox.isChecked()) {
            check = true;
        } else {
            check = false;
        }
        if (data.get(i).getStaffInfo() != null) {
            // Staff for whom isBaseStaff returns true are not toggled in either direction.
            // Clearing any staff row also clears the select-all box, while checking one sets that
            // box only when isAllChecked reports the whole list selected.
            if (!check && !iContactActivity.isBaseStaff(data.get(i).getStaffInfo().getUserIdOrAccount())) {
                //取消选中
                iContactActivity.setStaffUnCheck(data.get(i).getStaffInfo().getUserIdOrAccount());
                holder.checkBox.setChecked(false);
                unCheckAll();
            } else if (check && !iContactActivity.isBaseStaff(data.get(i).getStaffInfo().getUserIdOrAccount())) {
                //选中
                iContactActivity.setStaffCheck(data.get(i).getStaffInfo());
                holder.checkBox.setChecked(true);
                if (iContactActivity.isAllChecked(data)) {
                    checkAll();
                }
            }
        } else if (data.get(i).getDeptInfo() != null) {
            // For a department row, checking it greys out (0xffd3d3d3) and disables its next-level
            // link so it cannot be entered while selected. Unchecking restores the main colour and
            // clickability. A row with neither staff nor department info does nothing.
            if (!check) {
                iContactActivity.setDeptUnCheck(organizationId, data.get(i).getDeptInfo().getId());
                holder.checkBox.setChecked(false);
                holder.txtNextLevel.setTextColor(getResources().getColor(R.color.main_color));
                holder.txtNextLevel.setClickable(true);
                unCheckAll();
            } else {
                iContactActivity.setDeptCheck(data.get(i).getDeptInfo());
                holder.checkBox.setChecked(true);
                holder.txtNextLevel.setTextColor(0xffd3d3d3);
                holder.txtNextLevel.setClickable(false);
                if (iContactActivity.isAllChecked(data)) {
                    checkAll();
                }
            }
        }
    }
}
