/*
 * Searches contacts as the user types and lists the matching OrgStruct entries with load-more
 * paging. Each text change shows the progress bar, asks ConSearchFragPresenter to search the new
 * text and clears the list. updateDateSet receives results together with the keyword they were for
 * and uses them only if that keyword still equals the current text. Pulling up asks the presenter
 * for more results for the same text. The host activity is cast to ContactActivity, whose
 * inside-group flag and organisation id configure the presenter.
 */
package com.zennomex.hrms.im.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zennomex.hrms.R;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.activity.ContactActivity;
import com.zennomex.hrms.im.activity.IContactActivity;
import com.zennomex.hrms.im.adapter.OrgStructAdapter;
import com.zennomex.hrms.im.model.OrgStruct;
import com.zennomex.hrms.im.presenter.ConSearchFragPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;

public class ContactSearchFragment extends Fragment implements View.OnClickListener, IContactSearchFragment, OnLoadmoreListener {
    private View view;
    private ListView lsvSearch;
    private EditText edtSearch;
    private ProgressBar progressBar;
    private ArrayList<OrgStruct> data;
    private OrgStructAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    private IContactActivity iContactActivity;
    private ConSearchFragPresenter conSearchFragPresenter;

    private String organizationId;
    /**
     * Keeps its default of true only when there is no activity to read the flag from.
     */
    private boolean isInsideGroup = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_im_contact_search, null);
        initView();
        setAdater();
        initEvent();
        if (getActivity() != null) {
            // Throws ClassCastException unless the host is a ContactActivity.
            isInsideGroup = ((ContactActivity) getActivity()).getIsInside();
            organizationId = ((ContactActivity) getActivity()).getOrganizationId();
        }
        conSearchFragPresenter = new ConSearchFragPresenter(organizationId, isInsideGroup, this);
        return view;
    }

    public void setContactActivityCallBack(IContactActivity iContactActivity) {
        this.iContactActivity = iContactActivity;
    }

    private void initView() {
        lsvSearch = (ListView) view.findViewById(R.id.lsv_search);
        edtSearch = (EditText) view.findViewById(R.id.edt_search);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setPrimaryColorsId(R.color.main_color);//设置主题颜色
        // Gives the field focus and toggles the soft keyboard so typing can start at once.
        edtSearch.setFocusable(true);
        edtSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setAdater() {
        data = new ArrayList<>();
        // Passes null for the item-view click listener, so rows here have none.
        adapter = new OrgStructAdapter(getActivity(), data, null, iContactActivity);
        lsvSearch.setAdapter(adapter);
    }

    private void initEvent() {
        view.findViewById(R.id.txt_cancel).setOnClickListener(this);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                progressBar.setVisibility(View.VISIBLE);
                conSearchFragPresenter.searchNewKeyword(edtSearch.getText().toString());
                // The list is emptied on every edit, so pages that come back for the new text are
                // appended to an empty list.
                data.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.txt_cancel:
                // Focus is dropped and the keyboard hidden before leaving, so the keyboard is not
                // left open over the previous screen.
                edtSearch.setFocusable(false);
                edtSearch.setFocusableInTouchMode(false);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void updateDateSet(ArrayList<OrgStruct> orgStructs, String keyword) {
        progressBar.setVisibility(View.GONE);
        // Ends the load-more animation as a success whether this reply is for a first search or a
        // later page.
        refreshLayout.finishLoadmore(true);
        // Example: the user types "li" and then "lin". A late reply for "li" fails this check and
        // is ignored. A null list for the current text empties the rows.
        if (keyword != null && keyword.equals(edtSearch.getText().toString())) {
            if (orgStructs != null) {
                data.addAll(orgStructs);
                adapter.notifyDataSetChanged();
            } else {
                data.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setError(NetErrorType errorType) {
        progressBar.setVisibility(View.GONE);
        // Failure stops the load-more animation as unsuccessful and keeps the rows already shown.
        refreshLayout.finishLoadmore(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        conSearchFragPresenter.setDestory(true);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Paging uses the text currently in the field, which the presenter pairs with its own
        // paging state.
        conSearchFragPresenter.loadMore(edtSearch.getText().toString());
    }
}
