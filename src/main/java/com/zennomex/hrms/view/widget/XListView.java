/*
 * Pull-to-refresh list whose header is a row of adjustable height at position 0. onTouchEvent
 * grows or shrinks it while the top is visible and grows footerPull while the bottom is dragged
 * up. On release it starts a refresh or a load once a threshold is reached. refreshing, loading
 * and noMoreData gate those starts, and the listener's stop calls clear them. The header and
 * footer hints are redrawn from that state by updateHeaderState and updateFooterState.
 */
package com.zennomex.hrms.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and pull-up (or automatic) load-more. A refresh header is always
 * the first row, so adapter item i is list position i + 1. The footer is added with the adapter
 * and shows only while load-more is enabled. Pulling the header down past its full height and
 * releasing calls onRefresh; pulling the footer up, tapping it, or (with auto load) reaching the
 * last row calls onLoadMore. stopLoadMore ends a load or refresh; stopLoadMoreNoData ends it and
 * shows that there is no more data until load-more is enabled again.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Finger travel is divided by this, so a 108px drag moves the header or footer by 60px.
     */
    private static final float PULL_RATIO = 1.8f;
    private static final int HEADER_HEIGHT_DP = 60;
    private static final int FOOTER_PULL_DP = 50;

    private final LinearLayout headerView;
    private final TextView headerHint;
    private final TextView headerTime;
    private final ProgressBar headerProgress;
    private final LinearLayout footerView;
    private final TextView footerHint;
    private final ProgressBar footerProgress;
    /**
     * Pixel height a pull must reach to trigger a refresh; the header also holds this height while
     * refreshing.
     */
    private final int headerFullHeight;
    /**
     * Upward pull in pixels needed to trigger a load-more on release.
     */
    private final int footerPullHeight;

    private IXListViewListener listener;
    private boolean enablePullRefresh = true;
    private boolean enablePullLoad;
    private boolean enableAutoLoad;
    private boolean refreshing;
    private boolean loading;
    /**
     * Blocks every load-more path until setPullLoadEnable resets it.
     */
    private boolean noMoreData;
    /**
     * Makes sure the footer is added only once, on the first setAdapter.
     */
    private boolean footerAdded;
    /** How far the footer has been pulled up during the current touch, in pixels. */
    private int footerPull;
    /**
     * -1 marks that no touch is being tracked.
     */
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        // Passing the list style attribute gives the usual ListView look when no style is given.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerFullHeight = dp(HEADER_HEIGHT_DP);
        footerPullHeight = dp(FOOTER_PULL_DP);

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        LinearLayout headerContent = new LinearLayout(context);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        headerContent.addView(headerProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LinearLayout headerTexts = new LinearLayout(context);
        headerTexts.setOrientation(LinearLayout.VERTICAL);
        headerTexts.setGravity(Gravity.CENTER);
        headerHint = createText(context, 14);
        headerTime = createText(context, 12);
        headerTexts.addView(headerHint);
        headerTexts.addView(headerTime);
        LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textsParams.leftMargin = dp(10);
        headerContent.addView(headerTexts, textsParams);
        // ListView measures a row of height 0 by its content, so the row wraps and the pulled
        // height is set on the content, which LinearLayout takes as it is.
        headerView.addView(headerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addHeaderView(headerView);
        // Sets the initial pull hint while the header height is still 0.
        updateHeaderState();

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setMinimumHeight(dp(48));
        footerProgress = new ProgressBar(context);
        footerView.addView(footerProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        footerHint = createText(context, 14);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = dp(8);
        footerView.addView(footerHint, hintParams);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        updateFooterState(0);
        // The footer stays hidden until setPullLoadEnable(true).
        footerView.setVisibility(View.GONE);

        // The list listens to its own scroll state to drive auto load.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            // The footer is added before super.setAdapter so it is part of the list from the
            // start; false makes it not selectable.
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            // Disabling also collapses any header height left from a pull.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // Enabling or disabling clears noMoreData and a pending load, so loading can start again.
        noMoreData = false;
        loading = false;
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
        updateFooterState(0);
    }

    public void setAutoLoadEnable(boolean enable) {
        enableAutoLoad = enable;
    }

    public void setRefreshTime(String time) {
        headerTime.setText("上次更新: " + time);
    }

    public void stopLoadMore() {
        loading = false;
        // stopRefresh runs too, so one stop call ends whichever of refresh or load-more is in
        // progress.
        stopRefresh();
        updateFooterState(0);
    }

    public void stopLoadMoreNoData() {
        loading = false;
        noMoreData = true;
        stopRefresh();
        updateFooterState(0);
    }

    private void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
            updateHeaderState();
        }
    }

    private void startRefresh() {
        // A repeat start keeps the header at full height, and with no listener the header
        // collapses instead.
        if (refreshing || listener == null) {
            setHeaderHeight(refreshing ? headerFullHeight : 0);
            return;
        }
        refreshing = true;
        setHeaderHeight(headerFullHeight);
        updateHeaderState();
        listener.onRefresh();
    }

    private void startLoadMore() {
        // If loading is blocked, only the footer text is refreshed.
        if (!enablePullLoad || loading || noMoreData || listener == null) {
            updateFooterState(0);
            return;
        }
        loading = true;
        updateFooterState(0);
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no DOWN was seen, the first event sets lastY so its delta is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the delta steady while the header's height changes.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header follows the finger only while the first row is visible and the header
                // is already open or the finger moves down; moving up then shrinks it.
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // With the header at 30px, a 36px downward move makes it 30 + 36 / 1.8 = 50px.
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
                    updateHeaderState();
                    // Keeping the selection on row 0 holds the growing header at the top instead
                    // of letting the list scroll.
                    setSelection(0);
                } else if (enablePullLoad && !loading && !noMoreData
                        && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // Only upward moves at the last row add to footerPull; two moves of -45px give
                    // 25 + 25 = 50, the threshold at density 1.
                    updateFooterState((int) (-deltaY / PULL_RATIO));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // On release, a header at full height starts a refresh; a shorter one collapses.
                if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0 && !refreshing) {
                    if (enablePullRefresh && getHeaderHeight() >= headerFullHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                        updateHeaderState();
                    }
                }
                // footerPull is reset before startLoadMore so the footer shows the loading text,
                // not the release hint.
                if (footerPull >= footerPullHeight) {
                    footerPull = 0;
                    startLoadMore();
                } else {
                    footerPull = 0;
                    updateFooterState(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void updateFooterState(int pullDelta) {
        // A delta of 0 leaves footerPull unchanged, so updateFooterState(0) only redraws the hint.
        footerPull = pullDelta == 0 ? footerPull : footerPull + pullDelta;
        if (noMoreData) {
            footerProgress.setVisibility(View.GONE);
            footerHint.setText("没有更多数据了");
        } else if (loading) {
            footerProgress.setVisibility(View.VISIBLE);
            footerHint.setText("正在加载...");
        } else {
            footerProgress.setVisibility(View.GONE);
            footerHint.setText(footerPull >= footerPullHeight ? "松开载入更多" : "查看更多");
        }
    }

    private int getHeaderHeight() {
        // The header height is read from the content's layout params, not its measured height, so
        // it is the value last set.
        return headerView.getChildAt(0).getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getChildAt(0).getLayoutParams();
        // Clamping at 0 keeps a push past closed from giving a negative height.
        params.height = Math.max(0, height);
        headerView.getChildAt(0).setLayoutParams(params);
    }

    private void updateHeaderState() {
        if (refreshing) {
            headerProgress.setVisibility(View.VISIBLE);
            headerHint.setText("正在刷新...");
        } else {
            headerProgress.setVisibility(View.GONE);
            headerHint.setText(getHeaderHeight() >= headerFullHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto load fires when scrolling stops with the last row visible; getCount includes the
        // header and footer rows.
        if (scrollState == SCROLL_STATE_IDLE && enableAutoLoad
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private TextView createText(Context context, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xFF999999);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return textView;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel; 50dp at density 2.75 gives 137.5 + 0.5, truncated to 138.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
