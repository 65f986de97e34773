/*
 * Screen that lists all announcements, with pull-to-refresh and a tap that opens an announcement's
 * link in a web view. onCreate binds the views, shares one loopModels list with
 * AnnouncementRecyclerAdapter and requests the first page. Each successful response is sorted and
 * inserted above the rows already shown, and pageNum advances so the next request asks for the
 * following page. Controller callbacks are moved onto the UI thread before they touch views or the
 * list. A no-data layout is shown while the adapter is empty.
 */
package com.zennomex.hrms.announcement.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.AnnouncementSearchActivity;
import com.zennomex.hrms.adapter.DividerItemDecoration;
import com.zennomex.hrms.announcement.AnnouncementLayoutClickListener;
import com.zennomex.hrms.announcement.adapter.AnnouncementRecyclerAdapter;
import com.zennomex.hrms.announcement.controller.AnnouncementDetailController;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.contact.activity.BaseContactAppActivity;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.bean.AdsBean;
import com.velnetor.rylib.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**公告详情*/
public class AnnouncementDetailActivity extends BaseContactAppActivity
        implements AnnouncementLayoutClickListener,SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.announcement_tv_title)
    TextView titleTextView;//标题
    @BindView(R.id.announcement_sl)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.announcement_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.announcement_rl_no_data)
    RelativeLayout rlNoData;

    private AnnouncementDetailController mController;
    private List<AdsBean> loopModels;
    /**
     * Next page to request. It starts at 1, advances only after a non-empty response and is never
     * reset, not even on refresh.
     */
    private int pageNum = 1;
    private int pageSize =6;
    private AnnouncementRecyclerAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        // setContentView must come before ButterKnife.bind, and binding must come before any use
        // of the bound fields below.
        setContentView(R.layout.activity_announcement_detail);
        setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);
        ButterKnife.bind(this);
        titleTextView.setText("全部公告");
        initSwipeRefreshLayout();

        // The same list instance is given to the adapter, so later additions here appear on screen
        // after notifyDataSetChanged.
        loopModels = new ArrayList<>();
        mAdapter = new AnnouncementRecyclerAdapter(this,loopModels,this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(5));
        mRecyclerView.setAdapter(mAdapter);
        mController = new AnnouncementDetailController();
        // The initial load passes refresh=false, so the list scrolls to its last row once the page
        // arrives.
        getAnnouncementList(false);
    }

    private void initSwipeRefreshLayout() {
        //设置相关属性
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.login_btn_normal);
        //设置下拉刷新的监听
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    //上拉刷新最新消息
    private void initUpRefresh() {
        // When scrolling stops on the last adapter row and the rows overflow the screen, the next
        // page is requested. Example: 6 items with 4 child views and position 5 visible gives 5 >=
        // 5 and 6 > 4, so a load starts. With only 4 items, all on screen, 4 > 4 fails and nothing
        // loads.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = 0;
                    RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else
                        lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                    //当屏幕停止滚动，加载下一页数据
                    if (layoutManager.getChildCount() > 0
                            && lastVisibleItem >= layoutManager.getItemCount() - 1
                            && layoutManager.getItemCount() > layoutManager.getChildCount()) {

                        getAnnouncementList(false);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    private void getAnnouncementList(final boolean refresh) {

        mController.getAnnouncementList(null,null,pageNum,pageSize,refresh,new AnnouncementDetailController.GetAnnouncementListener() {
            @Override
            public void getAnnouncementListSuccess(final ArrayList<AdsBean> arrayList, final boolean refresh) {
                AnnouncementDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both callbacks stop the refresh spinner first, because a pull-to-refresh
                        // leaves it running until a response arrives.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        if (loopModels == null) {
                            loopModels = new ArrayList<>();
                        }

                        // An empty page only shows a toast; pageNum stays put, so the same page is
                        // asked for next time.
                        if (arrayList.size()>0){
                            pageNum++;

                        }else {
                            ToastUtil.showToast(AnnouncementDetailActivity.this,"暂无数据");
                        }

                        // The page is sorted earliest-first before merging; a single item needs no
                        // sorting.
                        if (arrayList.size()>=2){
                            mAdapter.sortData(arrayList);
                        }

                        // The new page goes to index 0, above all rows already loaded, and keeps
                        // its own ascending order. A pull-to-refresh therefore fetches the page
                        // after the last one loaded and places it on top.
                        loopModels.addAll(0, arrayList);

                        mAdapter.notifyDataSetChanged();
                        // Only loads not started by a pull scroll to the last row, and only when
                        // at least two rows exist.
                        if (!refresh){
                            if (loopModels.size()>=2){
                                mRecyclerView.scrollToPosition(mAdapter.getItemCount()-1);
                            }

                        }

                        checkNoDataView();


                    }
                });


            }

            @Override
            public void getAnnouncementListError(final String msg) {
                AnnouncementDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        // Errors leave pageNum and the list unchanged; the message from the
                        // controller is shown as a toast.
                        ToastUtil.showToast(AnnouncementDetailActivity.this,msg);
                    }
                });

            }
        });
    }

    @OnClick(R.id.img_search)
    public void goSearch() {
        Intent intent = new Intent(this, AnnouncementSearchActivity.class);
        startActivity(intent);
    }
    @OnClick(R.id.announcement_img_back)
    public void goBack() {
        finish();
    }

    @Override
    public void clickItem(int position) {
        // Positions outside the current list are ignored.
        if (loopModels == null || position >= loopModels.size()) {
            return;
        } else {
            AdsBean loopModel = loopModels.get(position);

            String materialType = loopModel.getMaterialType();

            if (!StringUtils.isEmpty(materialType)) {
                String url = null;

                // Material type 2 opens getRedirectUrl and type 1 opens getContentRedirectUrl. Any
                // other type, or an empty URL, makes the tap do nothing.
                if ("2".equals(materialType)) {//外链
                    url = loopModel.getRedirectUrl();
                } else if ("1".equals(materialType)) {//内链
                    url = loopModel.getContentRedirectUrl();
                }

                if (!StringUtils.isEmpty(url)) {
                    Intent intent = new Intent(this, BaseOpenNetViewActivity.class);
                    intent.putExtra("target_url", url);
                    intent.putExtra("MESSAGE_LINE_ID", loopModels.get(position).getId());

                    String materialTitle;
                    if (StringUtils.isEmpty(loopModel.getMaterialTitle())) {
                        materialTitle = "";
                    } else {
                        materialTitle = loopModel.getMaterialTitle();
                    }

                    // The page title is cut to its first five characters, so a seven-character
                    // title keeps characters 0 to 4. An empty or null title is passed as an empty
                    // string.
                    intent.putExtra("title", materialTitle.length() > 5 ? materialTitle.substring(0, 5) : materialTitle);

                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void longClickItem(int position) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh passes refresh=true, whose only effect is to skip the scroll to the last
        // row.
        getAnnouncementList(true);
    }

    private void checkNoDataView() {
        // Called after every successful load; shows the no-data layout while the adapter has no
        // rows.
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            rlNoData.setVisibility(View.VISIBLE);
        } else {
            rlNoData.setVisibility(View.GONE);
        }
    }
}
