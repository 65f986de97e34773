/*
 * Shows a paged list of one organization's customers or suppliers, chosen by the TYPE and
 * ORGANIZATION_ID arguments, with a select-all checkbox kept in step with the host activity.
 * onCreateView builds a CustomerSupplierPresenter and asks for the first page. The presenter calls
 * back through the ICustomerSupplierFragment methods to deliver rows, switch load-more on or off
 * and show a loading dialog. Rows go into mData, which the adapter reads directly, so each change
 * to it is followed by notifyDataSetChanged. The host must call setContactActivityCallBack before
 * the first onCreateView, because the adapter receives that callback when it is built.
 */
package com.zennomex.hrms.im.fragment;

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
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.adapter.OnItemViewClickListener;
import com.zennomex.hrms.im.adapter.OrgStructAdapter;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.presenter.CustomerSupplierPresenter;
import com.zennomex.hrms.view.DialogLoad;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;

public class CustomerSupplierFragment extends Fragment implements OnItemViewClickListener, ICustomerSupplierFragment
        , OnLoadmoreListener {
    private View view = null;
    @BindView(R.id.list_view)
    ListViewCompat mListView;
    private OrgStructAdapter orgStructAdapter;
    private String type;
    public static final String TYPE = "type";
    /**
     * Values for the TYPE argument; MulContactHomeFragment passes one of them to the host when a
     * customer or supplier entry is tapped.
     */
    public static String TYPE_CUSTOMER = "client";
    public static String TYPE_SUPPLIER = "supplier";
    private String organizationId;
    public static final String ORGANIZATION_ID = "organizationId";
    private CustomerSupplierPresenter customerSupplierPresenter;
    private ArrayList<OrgStruct> mData = new ArrayList<>();
    private IContactActivity iContactActivity;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    private static final String TAG = "CustomerSupplierFragment";
    private DialogLoad dialogLoad;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated, so binding and adapter setup run
        // only on the first call, while the presenter and data below are rebuilt each time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_im_contact_customer_supplier, container, false);
            ButterKnife.bind(this, view);
            setAdaper();
        }
        mData.clear();
        // Arguments are required: without them the bundle is null and getString throws.
        Bundle bundle = getArguments();
        type = bundle.getString(TYPE);
        organizationId = bundle.getString(ORGANIZATION_ID);
        customerSupplierPresenter = new CustomerSupplierPresenter(this, type, organizationId);
        customerSupplierPresenter.loadData(false);
        // Load-more stays off until the presenter turns it on through setLoadDataEnable.
        refreshLayout.setEnableLoadmore(false);
        return view;
    }

    @OnClick(R.id.checkbox)
    public void onCheckAllClick() {
        // Both states ask for a full reload, and updateCustomerSupplierData then applies the box's
        // state to the fresh list. For example, ticking the box calls loadData(true); the reply
        // arrives with isReload true, and mData is replaced and passed to checkAll.
        if (checkBox.isChecked()) {
            customerSupplierPresenter.loadData(true);
        } else {
            customerSupplierPresenter.loadData(true);
        }
    }

    private void setAdaper() {
        refreshLayout.setPrimaryColorsId(R.color.main_color);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnLoadmoreListener(this);
        orgStructAdapter = new OrgStructAdapter(getContext(), mData, this, iContactActivity);
        mListView.setAdapter(orgStructAdapter);
    }

    @Override
    public void updateCustomerSupplierData(ArrayList<OrgStruct> data, boolean isReload) {
        // Ends the load-more spinner for every reply, whether it is a reload or a further page.
        refreshLayout.finishLoadmore(true);
        if (isReload) {
            mData.clear();
        }
        mData.addAll(data);
        // Only a reload pushes the checkbox state to the activity; pages appended by load-more go
        // to neither checkAll nor unCheckAll.
        if (isReload && checkBox.isChecked()) {
            iContactActivity.checkAll(mData);
        } else if (isReload && !checkBox.isChecked()) {
            iContactActivity.unCheckAll(mData);
        }
        orgStructAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLoadDataEnable(boolean isNeedLoadData) {
        refreshLayout.setEnableLoadmore(isNeedLoadData);
    }

    @Override
    public void setError(NetErrorType errorType) {

    }


    public void setContactActivityCallBack(IContactActivity iContactActivity) {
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
        // The box is ticked only while load-more is disabled, so it stays clear while the
        // presenter still allows further pages.
        if (!refreshLayout.isEnableLoadmore()) {
            checkBox.setChecked(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Flags this presenter as destroyed; when the cached view returns, onCreateView builds a
        // fresh presenter.
        customerSupplierPresenter.setDestory(true);
    }

    @Override
    public void showDialog(boolean isShow) {
        // Created on first use and reused afterwards.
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
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Null until the first onCreateView.
        if (customerSupplierPresenter != null) {
            customerSupplierPresenter.loadData(false);
        }
    }
}
