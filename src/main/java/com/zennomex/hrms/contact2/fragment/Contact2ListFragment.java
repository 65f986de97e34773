/*
 * Shows one level of an organisation's department tree as a checkable list, with a breadcrumb bar
 * and a select-all box. onCreateView reads the ORGID and DEPTID arguments and asks a new
 * ConList2FragPresenter to load that level. The presenter answers through the
 * IContact2ListFragment callbacks, which replace the shared row list, add breadcrumbs and toggle a
 * loading dialog. Row taps, the header box and OrgStruct2Adapter all read and write selection
 * state held by IContact2Activity. For that reason, setContactActivityCallBack has to be called
 * before the view is first created, which is when the adapter is built.
 */
package com.zennomex.hrms.contact2.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.zennomex.hrms.contact2.activity.IContact2Activity;
import com.zennomex.hrms.contact2.adapter.OrgStruct2Adapter;
import com.zennomex.hrms.contact2.presenter.ConList2FragPresenter;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.adapter.OnItemViewClickListener;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.view.DialogLoad;

import java.util.ArrayList;

public class Contact2ListFragment extends Fragment implements
        IContact2ListFragment, OnItemViewClickListener, AdapterView.OnItemClickListener, View.OnClickListener  {

    private View view;
    private ListView lsvOrgStruct;
    private OrgStruct2Adapter orgStructAdapter;
    /**
     * Created once in the constructor and shared with the adapter by reference; it is refilled in
     * place so the adapter always sees the current rows.
     */
    private ArrayList<OrgStruct> data;
    private String organizationId;
    private HorizontalScrollView hsv;
    private LinearLayout lytNavContainer;
    private CheckBox checkBox;
    private ConList2FragPresenter conList2FragPresenter;
    private DialogLoad dialogLoad;
    private RelativeLayout rltError;
    private IContact2Activity iContactActivity;

    public Contact2ListFragment() {
        super();
        view = null;
        data = new ArrayList<OrgStruct>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The inflated view is kept across onDestroyView, so a returning fragment reuses it and
        // its adapter instead of inflating again, while the data loading below still runs every
        // time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_im_contact_list, container, false);
            initView(view);
            setAdapter();
        }
        Bundle bundle = getArguments();
        organizationId = bundle.getString("ORGID");

        String deptId = bundle.getString("DEPTID");

        // A new presenter is made on each onCreateView, replacing the one that onDestroyView
        // marked as destroyed.
        conList2FragPresenter = new ConList2FragPresenter(this);
        conList2FragPresenter.updateData(organizationId, deptId);
        return view;
    }

    private void initView(View view) {
        hsv = (HorizontalScrollView) view
                .findViewById(R.id.hscrollview_contact_nav);
        lsvOrgStruct = (ListView) view.findViewById(R.id.lsv_org_struct);
        lsvOrgStruct.setOnItemClickListener(this);
        lytNavContainer = (LinearLayout) view
                .findViewById(R.id.lyt_nav_container);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setOnClickListener(this);

        rltError = (RelativeLayout) view.findViewById(R.id.rlt_error);
    }

    public void setContactActivityCallBack(IContact2Activity contactActivityCallBack) {
        iContactActivity = contactActivityCallBack;
    }

    private void setAdapter() {
        orgStructAdapter = new OrgStruct2Adapter(getContext(), data, this,iContactActivity);
        lsvOrgStruct.setAdapter(orgStructAdapter);
    }

    @Override
    public void setError(NetErrorType errorType) {

    }

    @Override
    public void updateDateSet(ArrayList<OrgStruct> orgStructs) {
        rltError.setVisibility(View.GONE);
        // An empty result only shows a short toast and keeps the rows already on screen.
        if (orgStructs.size() == 0) {
            Toast.makeText(getActivity().getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
        } else {
            data.clear();
            data.addAll(orgStructs);

            // Department rows get this fragment's organizationId, which the adapter passes to
            // isDeptChecked and setDeptUnCheck.
            for(OrgStruct orgStruct:data){
                if(orgStruct.getDeptInfo()!=null){
                    orgStruct.getDeptInfo().setOrganizationId(organizationId);
                }
            }

            orgStructAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addNavBar(String text, final String deptId,int colorResId) {
        TextView txtNav = new TextView(getActivity());
        txtNav.setText(text);
        txtNav.setTextColor(getResources().getColor(colorResId));

        lytNavContainer.addView(txtNav);
        txtNav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A breadcrumb with deptId "-1" leaves through the activity's back press; any
                // other id, null included, reloads that department.
                if (deptId != null && deptId.equals("-1")) {
                    getActivity().onBackPressed();
                } else {
                    conList2FragPresenter.updateData(organizationId, deptId);
                }
            }
        });
        // Posted so the scroll runs after the new breadcrumb is laid out, which keeps the newest
        // crumb in view.
        new Handler().post(new Runnable() {
            public void run() {
                hsv.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    @Override
    public void clearNavBar() {
        lytNavContainer.removeAllViews();
    }

    @Override
    public void showDialog(boolean show) {
        // The dialog is created on first use and reused for later calls.
        if (dialogLoad == null) {
            dialogLoad = new DialogLoad(getActivity(), R.style.LoadDialog);
        }

        if (show) {
            dialogLoad.show();
        } else {
            dialogLoad.dismiss();
        }
    }

    @Override
    public void onNexLevelClick(String deptid) {
        conList2FragPresenter.updateData(organizationId, deptid);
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
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.checkbox: {
                // isChecked already reflects the click, so a checked box selects every row in data
                // and an unchecked one clears them all; notifyDataSetChanged then rebinds each row
                // to the new state.
                if (checkBox.isChecked()) {
                    iContactActivity.checkAll(data);
                    orgStructAdapter.notifyDataSetChanged();
                } else {
                    iContactActivity.unCheckAll(data);
                    orgStructAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Tapping a row toggles it: check is the opposite of the checkbox's current state, so an
        // unchecked box gives check true.
        OrgStruct2Adapter.ViewHolder holder = (OrgStruct2Adapter.ViewHolder) view.getTag();
        boolean check = !(holder.checkBox.isChecked());
        if (data.get(position).getStaffInfo() != null) {
            // Base staff rows are left untouched in both directions.
            if (!check && !iContactActivity.isBaseStaffByAccountNumber(data.get(position).getStaffInfo().getAccountNumber())) {
                iContactActivity.setStaffUnCheck(data.get(position).getStaffInfo().getUserIdOrAccount(),
                        data.get(position).getStaffInfo().getAccountNumber());
                holder.checkBox.setChecked(false);
                unCheckAll();
            } else if (check && !iContactActivity.isBaseStaffByAccountNumber(data.get(position).getStaffInfo().getAccountNumber())) {
                iContactActivity.setStaffCheck(data.get(position).getStaffInfo());
                holder.checkBox.setChecked(true);
                if (iContactActivity.isAllChecked(data)) {
                    checkAll();
                }
            }
        } else if (data.get(position).getDeptInfo() != null) {
            if (!check) {

                // Unchecking a department uses this fragment's organizationId, the same value
                // stamped onto department rows in updateDateSet.
                iContactActivity.setDeptUnCheck(organizationId,
                        data.get(position).getDeptInfo().getId());
                holder.checkBox.setChecked(false);
                holder.txtNextLevel.setTextColor(getResources().getColor(R.color
                        .main_color));
                holder.txtNextLevel.setClickable(true);
                unCheckAll();

            } else {
                iContactActivity.setDeptCheck(data.get(position).getDeptInfo());
                holder.checkBox.setChecked(true);
                holder.txtNextLevel.setTextColor(0xffd3d3d3);
                holder.txtNextLevel.setClickable(false);

                if (iContactActivity.isAllChecked(data)) {
                    checkAll();
                }
            }
        }
    }

    /**
     * Empties the rows and breadcrumbs and leaves a single black title crumb, so a reused view
     * starts from a clean bar.
     */
    private void reset() {
        data.clear();
        lytNavContainer.removeAllViews();
        TextView txtNav = new TextView(getActivity());
        txtNav.setText(getString(R.string.contact_title));
        txtNav.setTextColor(Color.BLACK);
        lytNavContainer.addView(txtNav);
    }

    @Override
    public void onDestroyView() {
        reset();
        // Tells the presenter the view is gone before the framework tears it down.
        conList2FragPresenter.setDestoryView(true);
        super.onDestroyView();
    }

}
