/*
 * Shows the contact home as an expandable list of groups, with a section of often-contacted people
 * from the local contact database appended after them. The host ContactActivity supplies whether
 * the view is inside one organization and that organization's id. The presenter is built from
 * these and returns the groups through updateDeptList. Tapping a department child routes to the
 * customer, supplier or department contact screen through IContactActivity. setOnClickListener
 * must set that callback before onCreateView, because the adapter and updateDeptList both use it.
 */
package com.zennomex.hrms.im.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.AdDeptInfoBean;
import com.zennomex.hrms.bean.MulContactBean;
import com.zennomex.hrms.bean.OftenContacts;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.im.activity.ContactActivity;
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.adapter.MulContactHomeAdapter;
import com.zennomex.hrms.im.presenter.MulConHomeFragPresenter;

import java.util.ArrayList;

public class MulContactHomeFragment extends Fragment implements IMulContactHomeFragment, ExpandableListView.OnChildClickListener {
    private View view = null;
    private MulContactHomeAdapter adapter;
    private IContactActivity iContactActivity;
    private ArrayList<MulContactBean> mulContactBeans = new ArrayList<>();
    private ExpandableListView exListView;
    private String organizationId;
    private boolean isInsideGroup = false;
    private MulConHomeFragPresenter mulConHomeFragPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_im_mul_contact_home, container, false);
        // The host must be a ContactActivity; with no activity attached, the defaults (not inside,
        // no organization id) are kept.
        if (getActivity() != null) {
            isInsideGroup = ((ContactActivity) getActivity()).getIsInside();
            organizationId = ((ContactActivity) getActivity()).getOrganizationId();
        }
        initView();
        setAdapter();
        mulConHomeFragPresenter = new MulConHomeFragPresenter(this, isInsideGroup, organizationId);
        mulConHomeFragPresenter.initData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws the list each time the fragment is shown again.
        if (!hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        exListView = view.findViewById(R.id.ex_listView);
        exListView.setOnChildClickListener(this);
    }

    public void setOnClickListener(IContactActivity iContactActivity) {
        this.iContactActivity = iContactActivity;
    }

    private void setAdapter() {
        adapter = new MulContactHomeAdapter(getContext(), mulContactBeans, iContactActivity);
        exListView.setAdapter(adapter);
        // Removes the default expand arrow.
        exListView.setGroupIndicator(null);
    }

    @Override
    public void updateDeptList(ArrayList<MulContactBean> mulContactBeans) {
        // The host's loading state is cleared before the null check, so a null list still ends
        // loading but keeps the current groups.
        iContactActivity.setLoad(false);
        if (mulContactBeans != null) {
            this.mulContactBeans.clear();
            this.mulContactBeans.addAll(mulContactBeans);
            // The often-contacted section is added before notifying, so it is drawn together with
            // the new groups.
            addOftenContact();
            adapter.notifyDataSetChanged();
            // Expands every group, including the two added by addOftenContact, with animation,
            // from the last group to the first.
            for (int i = this.mulContactBeans.size() - 1; i >= 0; i--) {
                exListView.expandGroup(i, true);
            }
        }
    }

    private void addOftenContact() {
        ArrayList<TopContactBean> mOftenContact;
        // Inside one organization only that organization's often contacts are read; otherwise the
        // set returned by getOftenContactsExceptWeb.
        if (isInsideGroup) {
            mOftenContact = ContactDataBaseUtils.getOftenContactsByOrgId(organizationId);
        } else {
            mOftenContact = ContactDataBaseUtils.getOftenContactsExceptWeb();
        }
        // With no often contacts nothing is appended. Otherwise two entries go at the end: a
        // type-3 entry with no data, then a type-2 entry carrying the contacts.
        if (mOftenContact.size() > 0) {
            MulContactBean mulContactBean = new MulContactBean();
            mulContactBean.setType(3);
            MulContactBean mulContactBeanOften = new MulContactBean();
            mulContactBeanOften.setType(2);
            OftenContacts oftenContacts = new OftenContacts();
            oftenContacts.setmOftenContact(mOftenContact);
            mulContactBeanOften.setOftenContacts(oftenContacts);

            mulContactBeans.add(mulContactBean);
            mulContactBeans.add(mulContactBeanOften);
        }

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        boolean res = false;
        // Only type-1 groups react; they hold a company whose departments are the children.
        // Department id -1 opens the customer list and -2 the supplier list for that company's
        // organization; any other id opens that department's contact list. Returning true marks
        // the click as handled, and every other group returns false.
        if (mulContactBeans.get(groupPosition).getType() == 1) {
            ArrayList<AdDeptInfoBean> deptList = mulContactBeans.get(groupPosition).getCompany().getDepts();
            if (deptList.get(childPosition).getId() == -1) {
                iContactActivity.toCustomerSupplierFrag(CustomerSupplierFragment.TYPE_CUSTOMER, mulContactBeans.get(groupPosition).getCompany().getOrganizationId());
            } else if (deptList.get(childPosition).getId() == -2) {
                iContactActivity.toCustomerSupplierFrag(CustomerSupplierFragment.TYPE_SUPPLIER, mulContactBeans.get(groupPosition).getCompany().getOrganizationId());
            } else {
                iContactActivity.toContactListFrag(mulContactBeans.get(groupPosition).getCompany().getOrganizationId(), String.valueOf(deptList.get(childPosition).getId()));
            }
            res = true;
        }
        return res;
    }

}
