/*
 * Lets the user search contacts within one organization and page through the hits. Each edit of
 * the search field shows the progress bar, asks Con2SearchFragPresenter to search the new text and
 * empties the list. The presenter answers through updateDateSet or setError, and results are
 * appended only while their keyword still equals the field's current text, so answers for earlier
 * keystrokes are dropped. Load-more at the list bottom asks for the next batch of the same text,
 * and destroying the view flags the presenter as destroyed.
 */
package com.zennomex.hrms.contact2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zennomex.hrms.contact2.activity.IContact2Activity;
import com.zennomex.hrms.contact2.adapter.OrgStruct2Adapter;
import com.zennomex.hrms.contact2.presenter.Con2SearchFragPresenter;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.im.model.OrgStruct;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;

/**
 * 搜索人员界面
 */
public class Contact2SearchFragment extends Fragment implements View.OnClickListener, OnLoadmoreListener, IContact2SearchFragment {

    private ListView lsvSearch;
    private EditText edtSearch;
    private ProgressBar progressBar;

    private ArrayList<OrgStruct> data;
    private OrgStruct2Adapter adapter;
    private Con2SearchFragPresenter conSearchFragPresenter;
    private IContact2Activity iContactActivity;
    private String organizationId;

    private View view;
    private SmartRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_im_contact_search, null);
        // The fragment must be created with an arguments Bundle holding the organization id under
        // "ORGID"; without a Bundle this line throws a NullPointerException.
        organizationId = getArguments().getString("ORGID");
        // initView must run first because setAdapter and initEvent use the views it looks up; the
        // text watcher reads conSearchFragPresenter only when it fires, so the presenter must
        // exist before any text change.
        initView();
        setAdapter();
        initEvent();
        conSearchFragPresenter = new Con2SearchFragPresenter(this, organizationId);
        return view;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        lsvSearch = (ListView) view.findViewById(R.id.lsv_search);
        edtSearch = (EditText) view.findViewById(R.id.edt_search);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Pull-down refresh is off; only load-more at the bottom is active, and it is delivered to
        // onLoadmore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setPrimaryColorsId(R.color.main_color);
        edtSearch.setFocusable(true);
        edtSearch.requestFocus();

        // toggleSoftInput flips the keyboard state, so a hidden keyboard opens and the user can
        // type at once.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     *  设置回调接口
     * @param iContactActivity 回调接口
     */
    public void setContactActivityCallBack(IContact2Activity iContactActivity) {
        this.iContactActivity = iContactActivity;
    }

    /**
     *  设置适配器
     */
    private void setAdapter() {
        data = new ArrayList<>();
        // The item click listener is null, and iContactActivity is read at this moment, so
        // setContactActivityCallBack has to be called before the view is created for the adapter
        // to receive it.
        adapter = new OrgStruct2Adapter(getActivity(), data, null, iContactActivity);
        lsvSearch.setAdapter(adapter);
    }

    /**
     *  初始化事件
     */
    private void initEvent() {
        view.findViewById(R.id.txt_cancel).setOnClickListener(this);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "ab" fires this twice, searching "a" then "ab"; if the "a"
                // answer arrives afterwards, updateDateSet sees a keyword that no longer matches
                // and discards it.
                progressBar.setVisibility(View.VISIBLE);
                conSearchFragPresenter.searchNewKeyword(edtSearch.getText().toString());
                // Cleared because updateDateSet only appends, so results for the new keyword must
                // start from an empty list.
                data.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.conSearchFragPresenter.setDestory(true);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Requests the next batch for the text now in the field; the reply also arrives through
        // updateDateSet and is appended.
        conSearchFragPresenter.loadMore(edtSearch.getText().toString());
    }

    @Override
    public void updateDateSet(ArrayList<OrgStruct> orgStructs, String keyword) {
        progressBar.setVisibility(View.GONE);
        // Progress and load-more end on every reply, even one that is then ignored.
        refreshLayout.finishLoadmore(true);
        if (keyword != null && keyword.equals(edtSearch.getText().toString())) {
            if (orgStructs != null) {
                data.addAll(orgStructs);
                adapter.notifyDataSetChanged();
            } else {
                // A null result empties the list, whereas an empty list appends nothing.
                data.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setError(NetErrorType errorType) {
        progressBar.setVisibility(View.GONE);
        // On failure the shown results stay and load-more finishes as unsuccessful.
        refreshLayout.finishLoadmore(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.txt_cancel:
                //关闭软键盘
                edtSearch.setFocusable(false);
                edtSearch.setFocusableInTouchMode(false);
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                getActivity().onBackPressed();
                break;
            default:break;
        }
    }
}
