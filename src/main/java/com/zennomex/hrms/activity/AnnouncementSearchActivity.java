/*
 * Searches announcements by a typed key and shows the results in a pull-to-refresh list. Each
 * non-blank edit resets paging and the list, then asks AnnouncementDetailController for the first
 * page; pulling to refresh asks for a further page. Results come back through a listener and are
 * applied on the UI thread. They are inserted at the top of the shared loopModels list that backs
 * the adapter, and pageNum advances after every non-empty page.
 */
package com.zennomex.hrms.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.adapter.DividerItemDecoration;
import com.zennomex.hrms.announcement.AnnouncementLayoutClickListener;
import com.zennomex.hrms.announcement.adapter.AnnouncementRecyclerAdapter;
import com.zennomex.hrms.announcement.controller.AnnouncementDetailController;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.bean.AdsBean;
import com.velnetor.rylib.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementSearchActivity extends BaseSwipeActivity implements AnnouncementLayoutClickListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.id_announcement_search_edit)
    EditText mEdit;
    @BindView(R.id.announcement_search_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.announcement_search_sl)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private List<AdsBean> loopModels;
    private AnnouncementRecyclerAdapter mAdapter;
    /**
     * One-based page index sent with each request, six items per page.
     */
    private int pageNum = 1;
    private int pageSize = 6;
    private AnnouncementDetailController mController;
    private String key;
    private TextWatcher mTextWatcher;
    private int searchGeneration;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.announcement_search_ll);
        setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);
        ButterKnife.bind(this);
        initSwipeRefreshLayout();
        initTextWatcher();
        loopModels = new ArrayList<>();
        mAdapter = new AnnouncementRecyclerAdapter(this, loopModels, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(5));
        mRecyclerView.setAdapter(mAdapter);
        mController = new AnnouncementDetailController();
        // The first request runs before anything is typed, so key is still null.
        getAnnouncementList(false);
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.login_btn_normal);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initTextWatcher() {
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Text that is empty or only whitespace is ignored, leaving key and the current
                // results as they were. Otherwise key stores the text untrimmed.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    key = s.toString();
                    searchGeneration++;
                    pageNum = 1;
                    if (loopModels != null) {
                        // Clearing before the request makes a new search replace the old results
                        // rather than add to them.
                        loopModels.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    getAnnouncementList(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mEdit.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onRefresh() {
        // The page the success handler left in pageNum is requested with refresh set, which keeps
        // the success handler from scrolling to the end.
        getAnnouncementList(true);
    }

    @OnClick(R.id.iv_delete)
    public void delete() {
        // Emptying the field triggers onTextChanged with blank text, which is ignored, so the last
        // results stay on screen.
        mEdit.setText("");
    }

    @OnClick(R.id.tv_cancel)
    public void cancel() {
        AnnouncementSearchActivity.this.finish();
    }


    @Override
    public void clickItem(int position) {

    }

    @Override
    public void longClickItem(int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEdit.removeTextChangedListener(mTextWatcher);
    }

    private void getAnnouncementList(final boolean refresh) {
        final int requestGeneration = searchGeneration;
        mController.getAnnouncementList(null, key, pageNum, pageSize, refresh, new AnnouncementDetailController.GetAnnouncementListener() {
            @Override
            public void getAnnouncementListSuccess(final ArrayList<AdsBean> models, final boolean refresh) {
                // Views are touched only inside runOnUiThread, since the controller's listener may
                // be called from another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        if (requestGeneration != searchGeneration) {
                            return;
                        }
                        if (loopModels == null) {
                            loopModels = new ArrayList<AdsBean>();
                        }
                        // Only a non-empty page advances pageNum. An empty one shows a no-data
                        // toast and leaves pageNum unchanged.
                        if (models.size() > 0) {
                            pageNum++;
                        } else {
                            ToastUtil.showToast(AnnouncementSearchActivity.this, "暂无数据");
                        }
                        if (models.size() >= 2) {
                            // Sorting applies to the new page alone, before it is merged, and only
                            // when the page has at least two items.
                            mAdapter.sortData(models);
                        }
                        // New items go in at index 0, ahead of everything already listed. For
                        // example, a page of 6 added to 6 existing items puts the new ones at
                        // positions 0–5 and the old ones at 6–11.
                        loopModels.addAll(0, models);
                        mAdapter.notifyDataSetChanged();
                        // On a non-refresh load with at least two items, the list jumps to its
                        // last row.
                        if (!refresh && loopModels.size() >= 2) {
                            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                        }
                    }
                });
            }

            @Override
            public void getAnnouncementListError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped on failure too, so a failed pull doesn't leave it
                        // spinning.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        ToastUtil.showToast(AnnouncementSearchActivity.this, msg);
                    }
                });
            }
        });

    }
}
