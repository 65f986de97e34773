/*
 * Shows the multi-company contact home screen as an ExpandableListView whose groups come from
 * MulCon2HomeFragPresenter, built with the organization id from the "ORGID" argument. When the
 * presenter calls updateDeptList, the groups are replaced, a divider and a frequently-contacted
 * group read from the local database are appended when such contacts exist, and every group is
 * expanded. Child clicks inside company groups are routed to the activity, which opens the
 * customer, supplier or department contact list.
 */
package com.zennomex.hrms.contact2.fragment;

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
import com.zennomex.hrms.contact2.activity.IContact2Activity;
import com.zennomex.hrms.contact2.adapter.MulContact2HomeAdapter;
import com.zennomex.hrms.contact2.presenter.MulCon2HomeFragPresenter;
import com.zennomex.hrms.database.ContactDataBaseUtils;

import java.util.ArrayList;

public class MulContact2HomeFragment extends Fragment implements IMulContact2HomeFragment, ExpandableListView.OnChildClickListener {

    private View view = null;
    private ExpandableListView exListView;
    private MulContact2HomeAdapter adapter;
    private IContact2Activity iContact2Activity;
    private MulCon2HomeFragPresenter mulCon2HomeFragPresenter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MulContactBean> mulContactBeans = new ArrayList<>();
    private String organizationId;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_im_mul_contact_home, container, false);
        // setAdapter reads iContact2Activity, so setOnClickListener must be called before the view
        // is created; organizationId must be set before initData because addOftenContact reads it.
        initView();
        setAdapter();
        organizationId = getArguments().getString("ORGID");
        mulCon2HomeFragPresenter = new MulCon2HomeFragPresenter(this, organizationId);
        mulCon2HomeFragPresenter.initData();
        return view;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        exListView = (ExpandableListView) view.findViewById(R.id.ex_listView);
        exListView.setOnChildClickListener(this);
    }

    /**
     * 给页面设置监听
     * @param iContact2Activity 页面的接口
     */
    public void setOnClickListener(IContact2Activity iContact2Activity){
        this.iContact2Activity = iContact2Activity;
    }

    /**
     * 设置适配器
     */
    private void setAdapter(){
        adapter = new MulContact2HomeAdapter(getContext(), mulContactBeans, iContact2Activity);
        exListView.setAdapter(adapter);
        // Removes the default expand indicator.
        exListView.setGroupIndicator(null);
    }

    @Override
    public void updateDeptList(ArrayList<MulContactBean> mulContactBeans) {
        // The activity's loading state is cleared even when the list is null, in which case the
        // groups already shown are kept.
        iContact2Activity.setLoad(false);
        if (mulContactBeans != null) {
            this.mulContactBeans.clear();
            this.mulContactBeans.addAll(mulContactBeans);
            addOftenContact();
            adapter.notifyDataSetChanged();
            //展开二级列表
            for(int i= this.mulContactBeans.size() - 1; i >= 0 ; i--){
                // Every group is expanded, including the divider and frequently-contacted groups
                // added above.
                exListView.expandGroup(i, true);
            }
        }
    }

    /**
     * 有最近联系人时，加上最近联系人
     */
    private void addOftenContact(){
        ArrayList<TopContactBean> mOftenContact = ContactDataBaseUtils.getOftenContactsByOrgId(organizationId);
        // The database result must not be null; an empty result adds neither the divider nor the
        // group.
        if(mOftenContact.size() > 0){
            MulContactBean dividerBean = new MulContactBean();
            dividerBean.setType(MulContactBean.TYPE_DIVIDER_BAR);         //设置type，type = 2时最近联系人
            MulContactBean oftenContactBean = new MulContactBean();
            oftenContactBean.setType(MulContactBean.TYPE_OFTEN_CONTACT);
            OftenContacts oftenContacts = new OftenContacts();
            oftenContacts.setmOftenContact(mOftenContact);
            oftenContactBean.setOftenContacts(oftenContacts);
            // The divider is added first, so it sits directly above the frequent contacts group at
            // the end of the list.
            mulContactBeans.add(dividerBean);
            mulContactBeans.add(oftenContactBean);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        //一般内容才能点击，其它类型不能点击
        if(mulContactBeans.get(groupPosition).getType() == MulContactBean.TYPE_COMPANY){
            ArrayList<AdDeptInfoBean> deptList = mulContactBeans.get(groupPosition).getCompany().getDepts();
            //id = -1时是客户、id = -2时是供应商、其它情况跳转到显示联系人界面
            if(deptList.get(childPosition).getId() == -1){
                iContact2Activity.toCustomerSupplierFrag(CustomerSupplier2Fragment.TYPE_CUSTOMER, mulContactBeans.get(groupPosition).getCompany().getOrganizationId());
            }else if(deptList.get(childPosition).getId() == -2){
                iContact2Activity.toCustomerSupplierFrag(CustomerSupplier2Fragment.TYPE_SUPPLIER, mulContactBeans.get(groupPosition).getCompany().getOrganizationId());
            } else {
                // Example: a child department with id 15 opens the contact list for that company
                // with department id "15".
                iContact2Activity.toContactListFrag(mulContactBeans.get(groupPosition).getCompany().getOrganizationId(), String.valueOf(deptList.get(childPosition).getId()));
            }
            // True marks the click as handled.
            return true;
        } else {
            // Other group types leave the click to the ExpandableListView's default handling.
            return false;
        }
    }
}
