/*
 * Shows the customers or suppliers of one organization as a selectable list, chosen by the "type"
 * argument. The view and its adapter are built only on the first onCreateView and reused, while
 * every call clears the list, builds a new CustomerSupplier2Presenter and loads the first batch.
 * The presenter pushes rows through updateCustomerSupplierData, turns paging on or off through
 * setLoadDataEnable and toggles the loading dialog through showDialog; the select-all checkbox
 * reloads everything and then checks or unchecks the whole list through the activity callback.
 */
package com.zennomex.hrms.contact2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ListViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.contact2.activity.IContact2Activity;
import com.zennomex.hrms.contact2.adapter.OrgStruct2Adapter;
import com.zennomex.hrms.contact2.presenter.CustomerSupplier2Presenter;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.adapter.OnItemViewClickListener;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.view.DialogLoad;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;

/**
 * 客户与供应商界面
 */
public class CustomerSupplier2Fragment extends Fragment implements
        OnItemViewClickListener, OnLoadmoreListener, ICustomerSupplier2Fragment {
    private static final String TAG = "CustomerSupplierFragment";
    /**
     * MulContact2HomeFragment passes these values to toCustomerSupplierFrag; onCreateView reads
     * the chosen one from the "type" argument.
     */
    public static String TYPE_CUSTOMER = "client";
    public static String TYPE_SUPPLIER = "supplier";
    private IContact2Activity iContactActivity;

    /**
     * Argument keys; onCreateView reads the same strings as literals.
     */
    public static final String ORGANIZATION_ID = "organizationId";
    public static final String TYPE = "type";
    private DialogLoad dialogLoad;

    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @BindView(R.id.list_view)
    ListViewCompat mListView;

    private View view = null;
    private ArrayList<OrgStruct> mData = new ArrayList<>();
    private OrgStruct2Adapter orgStructAdapter;
    private String type;
    private String organizationId;
    private CustomerSupplier2Presenter customerSupplierPresenter;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so binding and adapter setup happen once per
        // fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_im_contact_customer_supplier, container, false);
            ButterKnife.bind(this, view);
            setAdaper();
        }
        // The reused list is emptied because the new presenter starts again from the first batch.
        mData.clear();
        Bundle bundle  = getArguments();
        type  = bundle.getString("type");
        organizationId  = bundle.getString("organizationId");
        customerSupplierPresenter = new CustomerSupplier2Presenter(this, type, organizationId);
        customerSupplierPresenter.loadData(false);
        // Paging stays off until the presenter enables it through setLoadDataEnable.
        refreshLayout.setEnableLoadmore(false);
        return view;
    }

    /**
     * 点击全选的按钮事件
     */
    @OnClick(R.id.checkbox)
    public void onCheckAllClick() {
        // Both states reload with isAll true; whether the rows end up checked or unchecked is
        // decided in updateCustomerSupplierData from the checkbox state when the data arrives.
        if (checkBox.isChecked()) {
            //全部选中
            customerSupplierPresenter.loadData(true);
        } else {
            //全部取消选中
            customerSupplierPresenter.loadData(true);
        }
    }

    /**
     *  设置适配器
     */
    private void setAdaper() {
        refreshLayout.setPrimaryColorsId(R.color.main_color);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnLoadmoreListener(this);
        // iContactActivity is read now, so setContactActivityCallBack must precede the first
        // onCreateView for the adapter to get it.
        orgStructAdapter = new OrgStruct2Adapter(getContext(), mData, this, iContactActivity);
        mListView.setAdapter(orgStructAdapter);
    }

    @Override
    public void updateCustomerSupplierData(ArrayList<OrgStruct> data, boolean isAll) {
        refreshLayout.finishLoadmore(true);
        // Example: with isAll true and the box ticked, the list is replaced by the full set and
        // the activity checks all of it; with isAll false the batch is appended and selection is
        // untouched. data must not be null.
        if (isAll) {
            mData.clear();
        }
        mData.addAll(data);
        if (isAll && checkBox.isChecked()) {
            iContactActivity.checkAll(mData);
        } else if (isAll && !checkBox.isChecked()) {
            iContactActivity.unCheckAll(mData);
        }
        orgStructAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLoadDataEnable(boolean enable) {
        refreshLayout.setEnableLoadmore(enable);
    }

    @Override
    public void setError(NetErrorType errorType) {

    }

    /**
     *  设置回调接口
     * @param iContactActivity 回调接口
     */
    public void setContactActivityCallBack(IContact2Activity iContactActivity) {
        this.iContactActivity = iContactActivity;
    }

    @Override
    public void onNexLevelClick(String deptId) {

    }

    @Override
    public void unCheckAll() {
        checkBox.setChecked(false);
    }

    @Override
    public void checkAll() {
        // The box is ticked only while paging is off, that is, when no further batch is expected.
        if (!refreshLayout.isEnableLoadmore()) {
            checkBox.setChecked(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.customerSupplierPresenter.setDestory(true);
    }

    @Override
    public void showDialog(boolean show) {
        // Created on first use and reused for later show and hide calls.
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
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Guards against a load-more before onCreateView has created the presenter.
        if (customerSupplierPresenter != null) {
            customerSupplierPresenter.loadData(false);
        }
    }
}
