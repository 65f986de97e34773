/*
 * Runs the multi-application home screen: a grid of grouped application entries, a row of group
 * shortcuts, an image carousel, a notice ticker showing two notices per page, an organization
 * switcher and a QR scan entry. The view is built once and cached in mRootView. A
 * MulAppFragPresenter then requests ads, menus and notices and answers through the
 * IMulApplicationFragment callbacks such as updateLoop, onCommonAppUpdate, onSubMenuUpdate,
 * onOrgList and onGetRollMessageSuccess. Menu groups are flattened into mDataList, which the
 * adapter and the click listener share by reference; each entry with a query URL is then polled
 * for its badge. The selected organization lives in the static CURRENT_ORG_ID and
 * CURRENT_ORG_NAME, which the switcher writes and badge requests read.
 */
package com.zennomex.hrms.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.zxing.client.android.CaptureActivity;
import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ApplicationActivity;
import com.zennomex.hrms.activity.ApplicationSearchActivity;
import com.zennomex.hrms.activity.SubAppActivity;
import com.zennomex.hrms.adapter.ApplicationManageAdapter;
import com.zennomex.hrms.adapter.OnRecyclerViewItemClickListener;
import com.zennomex.hrms.announcement.view.AnnouncementDetailActivity;
import com.zennomex.hrms.base.BaseAppFragment;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.ApplicationGroupBean;
import com.zennomex.hrms.bean.ColleagueDetailBean;
import com.zennomex.hrms.bean.Company;
import com.zennomex.hrms.bean.NoticeBean;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.presenter.MulAppFragPresenter;
import com.zennomex.hrms.utils.ContactUtils;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.GlideRoundTransform;
import com.zennomex.hrms.utils.ImageLoadUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.VersionUtils;
import com.zennomex.hrms.view.DialogMaintain;
import com.zennomex.hrms.view.DividerGridItemDecoration;
import com.zennomex.hrms.view.PopupDialog;
import com.zennomex.hrms.view.PopupMenu;
import com.zennomex.hrms.view.SubAppViewGroup;
import com.zennomex.hrms.view.UpdateProgressbar;
import com.zennomex.hrms.bean.AdsBean;
import com.zennomex.hrms.view.banner.listener.OnBannerListener;
import com.velnetor.rylib.common.util.ToastUtil;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 应用模块 多应用
 */
public class MulApplicationFragment extends BaseAppFragment implements IMulApplicationFragment, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onCreateView after the views are bound; later callbacks and click handlers
     * dereference it without a null check, except toAll.
     */
    private MulAppFragPresenter mulAppFragPresenter;

    @BindView(R.id.id_application_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.id_application_linear_container)
    LinearLayout mSubMenuContainer;//顶部功能
    @BindView(R.id.id_application_swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private ApplicationManageAdapter mAdapter;
    /**
     * Flattened grid rows: one catalogue header bean per group, then that group's entries, then
     * one trailing bean. The list is cleared and refilled in place and never reassigned, so the
     * adapter and RecyclerViewItemClickListener always see current data.
     */
    private ArrayList<ApplicationBean> mDataList = new ArrayList<>();
    /**
     * Group list behind the shortcut row; each shortcut view's id is its index in this list.
     */
    private ArrayList<ApplicationGroupBean> mSubAppDataList = new ArrayList<>();
    private static final String TAG = "MulApplicationFragment";
    /**
     * False between onPause and onResume, so toAll does not launch ApplicationActivity while the
     * fragment is not in front.
     */
    private boolean isClickAble = true;

    private ApplicationBeanBiz applicationBeanBiz;
    /**
     * Lists for the search screen, built lazily by getMenuData; onCommonAppUpdate nulls them so
     * the next search rebuilds them from fresh presenter data.
     */
    private ArrayList<ApplicationBean> mOffUseList;
    private ArrayList<ApplicationBean> mList;

    protected RelativeLayout.LayoutParams mStatusBarViewLp;

    @BindView(R.id.view_black)
    View blackView;
    private PopupMenu menu;
    private ArrayList<Company> companies;

    /**
     * Ads last passed to updateLoop; carousel page index i maps to loopModels.get(i).
     */
    private ArrayList<AdsBean> loopModels;

    /**
     * Badge flag per menu id, kept across menu reloads. Rebuilt rows show their last known badge
     * before new responses arrive, and parseCornerResponse uses it to skip redundant row
     * refreshes.
     */
    private HashMap<String, Boolean> showSizeCacheMap = new HashMap<>();

    //轮播图
    @BindView(R.id.mz_banner)
    MZBannerView mBanner;
    @BindView(R.id.img_banner)
    ImageView imgBanner;

    @BindView(R.id.rlt_app0)
    RelativeLayout rltApp0;
    @BindView(R.id.rlt_app)
    RelativeLayout rltApp;
    @BindView(R.id.txt_title)
    TextView txtTitle;

    // 滚动条
    @BindView(R.id.application_notice_vf)
    ViewFlipper noticeViewFlipper;
    private ArrayList<NoticeBean> noticeList;
    private LayoutInflater mInflater;
    /**
     * Kept from onCreateView so the notice ticker can inflate pages later with proper layout
     * params, without attaching them.
     */
    private ViewGroup mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        // Setup runs only on the first call; later calls return the cached root, so presenter
        // requests are not repeated when the view is recreated.
        if (null == mRootView) {
            mRootView = inflater.inflate(setContentView(), container, false);
            ButterKnife.bind(this, mRootView);
            //为了适配不同系统,动态计算高度
            mStatusBarView = mRootView.findViewById(R.id.id_fragment_statusbar_view);

            // Android M and later, MIUI and Flyme get the plain colour from setStatusBarColor;
            // other systems get a drawable background instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {
                mStatusBarView.setBackgroundColor(setStatusBarColor());
            } else {
                mStatusBarView.setBackground(com.zennomex.hrms.utils.Utils.getDrawable(R.drawable.information_statusbar_bg));
            }

            // The placeholder view's height is set to the system status bar height, so the content
            // below starts under the bar.
            mStatusBarViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(com.zennomex.hrms.utils.Utils.getContext()));
            mStatusBarView.setLayoutParams(mStatusBarViewLp);

            // init must run before the presenter is created, because presenter callbacks such as
            // onCommonAppUpdate use mAdapter.
            init();
            initMZBanner();
            mulAppFragPresenter = new MulAppFragPresenter(this);
            mulAppFragPresenter.updateLoop(null);//查询轮播图
            mulAppFragPresenter.getAppMenu(true);//查询菜单
            getRollMessage();

        }

        return mRootView;
    }

    /**
     * Copies the notices into noticeList, creating it on first use, and rebuilds the ticker pages;
     * rollBeans must be non-null because addAll is called on it.
     */
    private void initNoticeData(ArrayList<NoticeBean> rollBeans) {
        if (noticeList == null) {
            noticeList = new ArrayList<>();
        }
        noticeList.clear();
        noticeList.addAll(rollBeans);
        initViewFillper();
    }

    private void initViewFillper() {
        // Stopping and clearing first makes a refresh replace the old pages instead of appending
        // to them.
        noticeViewFlipper.stopFlipping();
        noticeViewFlipper.removeAllViews();

        if (noticeList != null && noticeList.size() > 0) {
            // Each page holds two notices, so i steps by 2. For 5 notices, pages start at 0, 2 and
            // 4; the last page fills only its first slot and leaves the second as inflated.
            for (int i = 0; i < noticeList.size(); i += 2) {
                View view = mInflater.inflate(R.layout.vertical_text_view_ll_item, mContainer, false);
                TextView tvContentOne = (TextView) view.findViewById(R.id.notice_item_tv_content_one);
                TextView tvTimeOne = (TextView) view.findViewById(R.id.notice_item_tv_time_one);
                TextView tvContentTwo = (TextView) view.findViewById(R.id.notice_item_tv_content_two);
                TextView tvTimeTwo = (TextView) view.findViewById(R.id.notice_item_tv_time_two);

                tvContentOne.setText(noticeList.get(i).getPushListTitle());
                tvTimeOne.setText(Utils.getTimeFormatText(noticeList.get(i).getCreationDate()));
                // Guards the second slot when the notice count is odd.
                if (noticeList.size() > i + 1) {
                    tvContentTwo.setText(noticeList.get(i + 1).getPushListTitle());
                    tvTimeTwo.setText(Utils.getTimeFormatText(noticeList.get(i + 1).getCreationDate()));
                }
                noticeViewFlipper.addView(view);
            }
            //开启自动翻页
            noticeViewFlipper.startFlipping();
        } else {
            // An empty or missing list gives a single placeholder page, and flipping is not
            // started in this branch.
            View view = mInflater.inflate(R.layout.vertical_text_view_ll_item, mContainer, false);
            TextView tvContentOne = (TextView) view.findViewById(R.id.notice_item_tv_content_one);
            TextView tvTimeOne = (TextView) view.findViewById(R.id.notice_item_tv_time_one);
            TextView tvContentTwo = (TextView) view.findViewById(R.id.notice_item_tv_content_two);
            TextView tvTimeTwo = (TextView) view.findViewById(R.id.notice_item_tv_time_two);

            tvContentOne.setText("暂时没有新的公告");
            tvTimeOne.setText("");
            tvContentTwo.setText("暂时没有新的公告");
            tvTimeTwo.setText("");

            noticeViewFlipper.addView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts what onPause stopped. The adapter also refreshes its download info and redraws,
        // so progress that changed while the fragment was away becomes visible.
        noticeViewFlipper.startFlipping();
        isClickAble = true;
        if (mAdapter != null) {
            mAdapter.downInfoChanged();
            mAdapter.notifyDataSetChanged();
        }
        mBanner.start();//轮播图
    }

    @Override
    protected int setContentView() {
        return R.layout.layout_fragment_application;
    }

    @Override
    protected UpdateProgressbar getProgressBar(String menuId) {
        // Hook for the base class: finds the progress bar of the row whose menu id matches, so
        // download progress is drawn inside the grid cell.
        return mAdapter.getProgressBarById(menuId);
    }

    @Override
    protected RelativeLayout getRltContinueBtn(String menuId) {
        // Same lookup as getProgressBar, for the row's continue button.
        return mAdapter.getContinueBtnById(menuId);
    }

    private void init() {
        //总菜单
        mAdapter = new ApplicationManageAdapter(getContext(), mDataList, R.layout.layout_fragment_application_item_one, R.layout.layout_fragment_application_item_two);
        // Four columns per row. Example: a group with 6 entries takes one header row, then a row
        // of 4 entries and a row of 2.
        final GridLayoutManager mGridlayoutManager = new GridLayoutManager(getContext(), 4);
        //为adapter设置点击事件，在adapter需要点击事件时，使他实现onClickListener接口再设置就好了
        mAdapter.setOnItemClickListener(new RecyclerViewItemClickListener(mDataList));
        // Catalogue header beans span all 4 columns; every other row takes one column.
        mGridlayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mDataList.get(position).isCatalogue() ? 4 : 1;
            }
        });

        mRecyclerView.setNestedScrollingEnabled(false);
        // Pull-to-refresh is routed to onRefresh on this fragment.
        mSwipeRefreshLayout.setColorSchemeColors(com.zennomex.hrms.utils.Utils.getColor(R.color.main_color));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setLayoutManager(mGridlayoutManager);
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(getContext()));

        // Stable ids must be set before setAdapter, because RecyclerView rejects the change once
        // the adapter has observers.
        mAdapter.setHasStableIds(true);//提高recyclerView的局部刷新
        mRecyclerView.setAdapter(mAdapter);


    }

    /**
     * 使用适用于RecyclerView的Adapter
     *
     * @param GroupDataList
     * @return
     */
    private ArrayList<ApplicationBean> getCateoriesForRecyclerView(ArrayList<ApplicationGroupBean> GroupDataList) {
        // Flattens groups into grid rows. Example: group A with 2 entries and group B with 1 entry
        // give header A, a1, a2, header B, b1 and the trailing bean, 6 rows in all.
        ArrayList<ApplicationBean> applicationBeenList = new ArrayList<>();
        for (int i = 0; i < GroupDataList.size(); i++) {
            ApplicationBean applicationBean = new ApplicationBean();
            applicationBean.setTitle(GroupDataList.get(i).getTitle());
            applicationBean.setCatalogue(true);
            applicationBeenList.add(applicationBean);
            applicationBeenList.addAll(GroupDataList.get(i).getmDataList());
        }
        //最后一项添加一个 appBean 在底部 to所有应用列表
        ApplicationBean applicationBean = new ApplicationBean();
        // The trailing bean is marked only by this title and carries no menu data.
        applicationBean.setTitle("to_all_application_list");
        applicationBeenList.add(applicationBean);

        return applicationBeenList;
    }

    //Banner设置
    public static class BannerViewHolder implements MZViewHolder<String> {
        /**
         * One image view per holder; createView must run before onBind, since onBind writes into
         * it.
         */
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        /**
         * Loads the page's image URL with centre crop and rounded corners of radius 15 via
         * GlideRoundTransform.
         */
        @Override
        public void onBind(Context context, int position, String data) {
            // 数据绑定
            Glide.with(context).load(data).centerCrop().transform(new GlideRoundTransform(context, 15)).into(mImageView);
        }
    }

    /**
     * Handles grid taps; the position indexes the list passed in, which is the same mDataList
     * object the adapter shows.
     */
    public class RecyclerViewItemClickListener extends OnRecyclerViewItemClickListener {
        private ArrayList<ApplicationBean> mDataList;

        public RecyclerViewItemClickListener(ArrayList<ApplicationBean> mDataList) {
            this.mDataList = mDataList;
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder vh, int position) {
            // Only ViewHolderTwo rows open an app, and ViewHolderAll rows go to the full
            // application list; any other holder type is ignored.
            if (vh instanceof ApplicationManageAdapter.ViewHolderTwo) {
                ApplicationManageAdapter.ViewHolderTwo viewHolder = (ApplicationManageAdapter.ViewHolderTwo) vh;
                ApplicationBean applicationBean = mDataList.get(position);
                // 维护中标志
                if ("start".equals(applicationBean.getMaintenanceStatus())) {
                    new DialogMaintain(getActivity(), R.style.Dialog_No_Border).setMaintainMsg(applicationBean.getMaintenanceDescribe()).show();
                } else {
                    // Base-class routine, given the row's progress bar and continue button so
                    // download progress can appear in the tapped cell.
                    openOrDownloadPage(applicationBean, viewHolder.progressbar, viewHolder.rltContinue, null);
                }

            } else if (vh instanceof ApplicationManageAdapter.ViewHolderAll) {
                toAll();
            }
        }
    }


    private class GroupViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof SubAppViewGroup) {
                int id = v.getId();
                // The "全部" tile gets id showNum in onSubMenuUpdate: the group count when there are
                // at most 4 groups, otherwise 4. Example: 6 groups give tiles 0 to 3 and "全部" at
                // 4; 3 groups give tiles 0 to 2 and "全部" at 3.
                if (id == mSubAppDataList.size() || id == 4) {
                    toAll();//进入全部应用（点击全部）
                } else if (mSubAppDataList.size() > id) {
                    Intent intent = new Intent(getActivity(), SubAppActivity.class);
                    intent.putExtra("index", id);
                    // The sub-app screen receives the group index plus the presenter's whole
                    // current app list.
                    intent.putExtra("resultAppList", mulAppFragPresenter.getCurrentAppList());
                    startActivity(intent);
                }
            }
        }
    }

    //轮播图相关
    private void initMZBanner() {
        // Page index i selects the ad. Material type "2" uses the redirect URL and "1" the content
        // redirect URL; any other type, or an empty URL, does nothing.
        mBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
                if (loopModels != null && i < loopModels.size()) {
                    AdsBean loopModel = loopModels.get(i);
                    String materialType = loopModel.getMaterialType();
                    if (!StringUtils.isEmpty(materialType)) {
                        String url = null;
                        if ("2".equals(materialType)) {
                            url = loopModel.getRedirectUrl();
                        } else if ("1".equals(materialType)) {
                            url = loopModel.getContentRedirectUrl();
                        }
                        if (!StringUtils.isEmpty(url)) {
                            Intent intent = new Intent(getActivity(), BaseOpenNetViewActivity.class);
                            intent.putExtra("target_url", url);
                            intent.putExtra("MESSAGE_LINE_ID", loopModels.get(i).getId());
                            String title = StringUtils.isEmpty(loopModel.getMaterialTitle()) ? "" : loopModel.getMaterialTitle();
                            // Titles are cut to their first 5 characters for the web page header;
                            // a 9-character title keeps only characters 0 to 4.
                            intent.putExtra("title", title.length() > 5 ? title.substring(0, 5) : title);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    //轮播图相关
    @Override
    public void updateLoop(final ArrayList<AdsBean> loops) {
        // Stored so the page click listener can map a page index back to its ad; loops must be
        // non-null because it is iterated.
        loopModels = loops;
        // Success shows the carousel and hides the static fallback image; updateLoopError does the
        // reverse.
        mBanner.setVisibility(View.VISIBLE);
        imgBanner.setVisibility(View.GONE);
        ArrayList<String> imgs = new ArrayList<>();
        for (AdsBean loopModel : loops) {
            imgs.add(loopModel.getPicUrl());
        }
        mBanner.setPages(imgs, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        mBanner.start();
    }

    //轮播图相关
    @Override
    public void updateLoopError() {
        // Auto-scrolling is paused before the carousel is hidden.
        mBanner.pause();
        mBanner.setVisibility(View.GONE);
        imgBanner.setVisibility(View.VISIBLE);

    }

    private OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int i) {
            if (loopModels != null && i < loopModels.size()) {
                AdsBean loopModel = loopModels.get(i);
                String materialType = loopModel.getMaterialType();
                if (!StringUtils.isEmpty(materialType)) {
                    String url = null;
                    if ("2".equals(materialType)) {
                        url = loopModel.getRedirectUrl();
                    } else if ("1".equals(materialType)) {
                        url = loopModel.getContentRedirectUrl();
                    }
                    if (!StringUtils.isEmpty(url)) {
                        Intent intent = new Intent(getActivity(), BaseOpenNetViewActivity.class);
                        intent.putExtra("target_url", url);
                        String title = StringUtils.isEmpty(loopModel.getMaterialTitle()) ? "" : loopModel.getMaterialTitle();
                        intent.putExtra("title", title.length() > 5 ? title.substring(0, 5) : title);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    @Override
    public void onAppVersion(final String configVersion, String minConfigVersion, final String updateInfor, final String updateUrl) {

        final String appVersion = DeviceUtil.getAppVersion();

        // The result of compare is negated, so an update is offered whenever
        // compare(configVersion, appVersion) returns false. The same test against minConfigVersion
        // decides whether the update is forced.
        boolean updateAble = !VersionUtils.compare(configVersion, appVersion);

        final boolean versionBad = !VersionUtils.compare(minConfigVersion, appVersion);

        // The dialog shows only when updateAble holds; versionBad is passed on and decides below
        // whether the dialog can be left.
        if (updateAble || (versionBad && updateAble)) {
            DialogMaintain.DialogSample.showUpdateDialog(getContext(), getString(R.string.version_update), getString(R.string.go_downloading), updateInfor, versionBad, new DialogMaintain.DialogResultListener() {
                @Override
                public void onBottomClickListener(DialogMaintain dialog) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String tempUrl = updateUrl;
                        if (!tempUrl.startsWith("http://") && !tempUrl.startsWith("https://")) {
                            tempUrl = "http://" + updateUrl;
                        }
                        intent.setData(Uri.parse(tempUrl));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), getString(R.string.invalid_url), Toast.LENGTH_SHORT).show();
                    }
                    // For a forced update the dialog stays open after the download button is
                    // pressed, so the screen cannot be used without updating.
                    if (!versionBad) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onCloseClickListener(DialogMaintain dialog) {
                    dialog.dismiss();
                    // Closing a forced-update dialog finishes the host activity.
                    if (versionBad) {
                        getActivity().finish();
                    }
                }
            });

        }
    }

    /**
     * Selected organization, shared statically. It is set from the presenter's current company in
     * onOrgList and from the switcher, and it is sent with each badge request.
     */
    public static String CURRENT_ORG_ID = "";
    public static String CURRENT_ORG_NAME = "";

    @Override
    public void onOrgList(ArrayList<Company> data) {
        // Refreshes the static selection from the presenter's current company whenever one exists.
        if (mulAppFragPresenter.getCurrentAppBiz() != null) {
            CURRENT_ORG_ID = mulAppFragPresenter.getCurrentAppBiz().getCompany().getOrganizationId();
            CURRENT_ORG_NAME = mulAppFragPresenter.getCurrentAppBiz().getCompany().getName();
        }
        // Zero or one organization shows the plain title bar; more than one shows the switchable
        // title with a dropdown menu.
        if (data == null || data.size() <= 1) {
            rltApp0.setVisibility(View.VISIBLE);
            rltApp.setVisibility(View.GONE);
        } else {
            rltApp0.setVisibility(View.GONE);
            rltApp.setVisibility(View.VISIBLE);
            txtTitle.setText(mulAppFragPresenter.getCurrentAppBiz().getCompany().getName());
            if (menu == null) {
                menu = new PopupMenu(getContext());
            }
            companies = data;
            PopupMenu.Menu menuItems = menu.getMenu();
            // The menu is reused and its items cleared, so repeated calls do not duplicate
            // entries.
            menuItems.getItems().clear();
            for (int i = 0; i < data.size(); i++) {
                // The item id is the index into data, which is kept as companies; onAppsTitleClick
                // uses it to look the company up again.
                menuItems.add(0, i, data.get(i).getName());
                // The entry matching the current company is marked through setPriMenuId; every
                // company needs a non-null organization id, since equals is called on it.
                if (data.get(i).getOrganizationId().equals(mulAppFragPresenter.getCurrentAppBiz().getCompany().getOrganizationId())) {
                    menuItems.setPriMenuId(i);
                }
            }
        }

    }

    /**
     * Relies on menu and companies from the multi-organization branch of onOrgList, the same
     * branch that makes rltApp visible.
     */
    @OnClick(R.id.rlt_app)
    public void onAppsTitleClick() {
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(PopupMenu.MenuItem menuItem) {

                // Switching updates the static selection, then asks the presenter for that
                // organization's ads and menus; the grid refreshes later through the presenter
                // callbacks.
                String orgId = companies.get(menuItem.getItemId()).getOrganizationId();
                CURRENT_ORG_ID = orgId;
                CURRENT_ORG_NAME = companies.get(menuItem.getItemId()).getName();
                mulAppFragPresenter.updateLoop(orgId);//查询轮播图
                mulAppFragPresenter.toggleOrg(orgId);//查询菜单
                txtTitle.setText(companies.get(menuItem.getItemId()).getName());
            }

            @Override
            public void onShow(boolean isShow) {
                // While the dropdown is open, the host activity greys its bottom bar and blackView
                // dims the screen, and both revert on close. A non-null host must be a
                // MainActivity because of the cast.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).setBottonGray(isShow);
                }
                if (isShow) {
                    blackView.setVisibility(View.VISIBLE);
                } else {
                    blackView.setVisibility(View.GONE);
                }
            }
        });
        menu.showAsDropDown(rltApp);
    }

    @Override
    public void onBindView(Bundle saveInstanceState) {

    }

    @Override
    public void onSubMenuUpdate(ArrayList<ApplicationGroupBean> data) {
        // Replaces the group data and rebuilds the shortcut row from scratch.
        mSubAppDataList.clear();
        mSubAppDataList.addAll(data);
        mSubMenuContainer.removeAllViews();
        // With fewer than 3 groups the row is hidden entirely.
        if (mSubAppDataList.size() < 3) {
            mSubMenuContainer.setVisibility(View.GONE);
        } else {
            mSubMenuContainer.setVisibility(View.VISIBLE);
            // At most 4 group tiles are shown, then a "全部" tile, each with width 0 and weight 1 so
            // they share the row equally. Example: 5 groups give 4 tiles plus "全部", each a fifth
            // of the width.
            int showNum = 4;
            if (mSubAppDataList.size() < 4) {
                showNum = mSubAppDataList.size();
            }

            int i;
            for (i = 0; i < showNum; i++) {
                SubAppViewGroup groupView = new SubAppViewGroup(getContext());
                groupView.setTitle(mSubAppDataList.get(i).getTitle());
                //icon占位置设为icon默认图片
                ImageLoadUtils.loadImage(mSubAppDataList.get(i).getIcon(), groupView.getImageView(), R.drawable.default_application_icon);
                groupView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                // The view id doubles as the group index read by GroupViewClickListener.
                groupView.setId(i);
                groupView.setOnClickListener(new GroupViewClickListener());
                mSubMenuContainer.addView(groupView);
            }
            SubAppViewGroup groupView = new SubAppViewGroup(getContext());
            groupView.setTitle("全部");
            groupView.getImageView().setImageResource(R.drawable.application_all);
            groupView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // After the loop i equals showNum, the id that GroupViewClickListener treats as "全部".
            groupView.setId(i);
            groupView.setOnClickListener(new GroupViewClickListener());
            mSubMenuContainer.addView(groupView);

        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads menus and notices but not the carousel; the spinner stops in
        // onCommonAppUpdate.
        mulAppFragPresenter.getAppMenu(false);//查询菜单
        getRollMessage();
    }

    public void toAll() {
        // Blocked while paused, and it needs the presenter, whose current app list and
        // organization id go to ApplicationActivity. Request code 17 makes onActivityResult reload
        // the menus.
        if (isClickAble) {
            Intent intent = new Intent(getActivity(), ApplicationActivity.class);
            if (mulAppFragPresenter != null) {
                intent.putExtra("resultAppList", mulAppFragPresenter.getCurrentAppList());
                String organizationId = mulAppFragPresenter.getCurrentAppBiz().getCompany().getOrganizationId();
                intent.putExtra("organizationId", organizationId);
                startActivityForResult(intent, 17);
            }
        }
    }

    @Override
    public void onCommonAppUpdate(ArrayList<ApplicationGroupBean> commonGroupBeen) {
        // The spinner stops on every callback, even when no data came back.
        mSwipeRefreshLayout.setRefreshing(false);

        // A null result leaves the grid unchanged.
        if (commonGroupBeen != null) {
            mDataList.clear();
            mDataList.addAll(getCateoriesForRecyclerView(commonGroupBeen));
            // Cached badge flags are reapplied at once, so badges do not drop out until the new
            // badge responses return.
            if (showSizeCacheMap != null && mDataList != null) {
                for (ApplicationBean applicationBean : mDataList) {
                    if (showSizeCacheMap.get(applicationBean.getMenuId()) != null) {
                        applicationBean.setShowSize(showSizeCacheMap.get(applicationBean.getMenuId()));
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // Base-class hook, given the presenter's current business data.
            setResultAppList(mulAppFragPresenter.getCurrentAppBiz());
            // Dropped so the search screen rebuilds its lists from the new data.
            mOffUseList = null;
            mList = null;
            getApplicationMark();//获取RecyclerView的 角标
        }

    }

    @Override
    public int setStatusBarColor() {
        // Colour for the status bar placeholder on systems handled by the first branch in
        // onCreateView.
        return Utils.getColor(R.color.application_title_color_transparent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mulAppFragPresenter.setViewDestory(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        // 17 is the request code from toAll; menus are reloaded after the full application list
        // closes, whatever its result code.
        if (requestCode == 17) {
            mulAppFragPresenter.getAppMenu(false);//查询菜单
        } else if (requestCode == REQUEST_SCAN_BARCODE) {
            if (intentData != null) {
                String scanResult = intentData.getStringExtra("SCAN_RESULT");
                if (!StringUtils.isEmpty(scanResult)) {
                    if (scanResult.startsWith("http:") || scanResult.startsWith("https:") || scanResult.startsWith("www.")) {
                        Intent intent = new Intent(getActivity(), BaseOpenNetViewActivity.class);
                        intent.putExtra("target_url", scanResult);
                        intent.putExtra("hide_toolbar", true);
                        intent.putExtra("title", "扫描内容");
                        intent.putExtra("menu_type", "");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(getActivity(), scanResult);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Paired with onResume: while the fragment is not in front, clicks to the full list are
        // blocked and the ticker and carousel stop.
        isClickAble = false;
        noticeViewFlipper.stopFlipping();
        mBanner.pause();//轮播图
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the search data: parses the presenter's app list, takes the common apps and the flat
     * category list, and marks the common apps as checked in that list.
     */
    private void getMenuData() {
        if (applicationBeanBiz == null) {
            applicationBeanBiz = new ApplicationBeanBiz();
        }

        applicationBeanBiz.pareJson(mulAppFragPresenter.getCurrentAppList());
        mOffUseList = applicationBeanBiz.getCommonAppList();
        mList = applicationBeanBiz.getCateoriesForRecyclerView(false);

        if (mOffUseList != null && mDataList != null) {
            int dataSize = mList.size();
            for (int i = 0; i < mOffUseList.size(); i++) {
                ApplicationBean bean = mOffUseList.get(i);
                // Each common app found in mList is removed, flagged as checked and put back at
                // its old index, so the order is kept. Example: in a 10-item list, a bean at index
                // 3 is reinserted at index 3. Matching follows ApplicationBean.equals.
                if (mList.contains(bean)) {
                    int position = mList.indexOf(bean);
                    mList.remove(bean);
                    bean.setChecked(true);
                    if (position >= 0 && position < dataSize) {
                        mList.add(position, bean);
                    }
                }
            }
        }
    }


    @OnClick(R.id.id_application_iv_search)
    public void gotoSearchApplicationActivity() {
        // The lists are built only when missing or empty, then passed to the search screen as
        // Serializable extras.
        if (mOffUseList == null || mOffUseList.size() <= 0 || mList == null || mList.size() <= 0) {
            getMenuData();
        }

        Intent intent = new Intent(getActivity(), ApplicationSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("commomApplication", mOffUseList);
        bundle.putSerializable("cateoriesApplicatios", mList);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.txt_move_message)
    public void gotoMessageTab() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).goMessageTab();
        }
    }

    @BindView(R.id.application_iv_add)
    ImageView addImageView;

    @OnClick(R.id.application_iv_add)
    public void addMore() {
        // A popup with one entry; item id 0 starts the scanner.
        final PopupDialog menu = new PopupDialog(getContext());
        menu.getMenu().add(0, 0, "扫一扫", R.drawable.application_scan);
        menu.showAsDropdown(addImageView, new PopupDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(PopupDialog.MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 0:
                        startZXingScanner();
                        break;
                }
            }
        }, Utils.dp2px(20));
    }

    /**
     * Request code that onActivityResult matches for scan results.
     */
    private static final int REQUEST_SCAN_BARCODE = 0x61;

    // 打开ZXingScanner
    private void startZXingScanner() {
        // Without camera permission it requests the permission under code 44, and
        // onRequestPermissionsResult calls back here once it is granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
            intentScan.addCategory(Intent.CATEGORY_DEFAULT);

            // The explicit component makes the scan action go to the ZXing library's
            // CaptureActivity.
            intentScan.setComponent(new ComponentName(getActivity(), CaptureActivity.class));
            intentScan.putExtra("SCAN_CAMERA_ID", false);
            intentScan.putExtra("SHOW_FLIP_CAMERA_BUTTON", false);
            startActivityForResult(intentScan, REQUEST_SCAN_BARCODE);
        } else {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 44);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 44) {
            // Exactly one result is expected, since only the camera permission was requested; a
            // denial shows a long toast asking for the permission in settings.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startZXingScanner();
            } else {
                Toast.makeText(getContext(), "为保证扫码正常使用，请到设置->应用中授予此应用相机权限", Toast.LENGTH_LONG).show();
            }
        }
    }


    // 滚动条
    private void getRollMessage() {
        // The answer arrives through onGetRollMessageSuccess or onGetRollMessageError; the error
        // callback leaves the ticker as it was.
        mulAppFragPresenter.getAppRollMessage();
    }

    @Override
    public void onGetRollMessageError() {

    }

    @Override
    public void onGetRollMessageSuccess(ArrayList<NoticeBean> rollBeans) {
        initNoticeData(rollBeans);
    }

    // 滚动条，点击查看更多
    @OnClick(R.id.txt_more_announcement)
    public void goToMoreAnnouncement() {
        Intent intent = new Intent(getActivity(), AnnouncementDetailActivity.class);
        startActivity(intent);
    }

    /**
     * 获取应用角标
     */
    private void getApplicationMark() {
        // Badge requests need the employee work number. When none is stored, it is fetched and
        // saved with the user name, and this method runs again; if that fetch never succeeds, no
        // badge requests are sent.
        String workNum = SharedPreferenceUtils.getWorkNum();//员工工号
        if (StringUtils.isEmpty(workNum)) {
            ContactUtils.getPersonInfor(null, new ContactUtils.SuccessCallBack() {
                @Override
                public void success(ColleagueDetailBean colleagueInforBean) {
                    SharedPreferenceUtils.saveUserName(colleagueInforBean.getEmpName());
                    SharedPreferenceUtils.saveWorkNum(colleagueInforBean.getEmpCode());
                    getApplicationMark();
                }
            });
        } else {
            if (mDataList != null) {
                // Rows with a query URL get a request; rows without one have their badge cleared
                // and redrawn at once.
                for (int i = 0; i < mDataList.size(); i++) {
                    ApplicationBean applicationBean = mDataList.get(i);
                    String queryMessageUrl = applicationBean.getQueryMessageUrl();
                    if (!StringUtils.isEmpty(queryMessageUrl)) {
                        getCornerMarkCountByBadge(queryMessageUrl, i);
                    } else {
                        applicationBean.setShowSize(false);
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }
        }

    }

    /**
     * 查询应用角标，响应中的 remind 字段决定是否显示
     *
     * @param url
     */
    private void getCornerMarkCountByBadge(String url, final int position) {
        // The body carries the work number and the value of CURRENT_ORG_ID at call time, POSTed to
        // the row's own URL with the stored token.
        final JSONObject object = new JSONObject();
        // Captured so the response is applied only if the same bean still sits at that position.
        final ApplicationBean requestBean = mDataList.get(position);
        try {
            object.put("accountNumber", SharedPreferenceUtils.getWorkNum());
            object.put("organizationId", CURRENT_ORG_ID);
            HttpInfoBean httpInfoBean = new HttpInfoBean(url, "POST", SharedPreferenceUtils.getToken(),
                    object.toString(), true);

            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    // Failures are only logged, and the row keeps its current badge.
                    LogUtils.d("ERROR", e.getMessage());
                }

                @Override
                public void onResponse(String response) {
                    // A menu reload between request and response can replace or shorten mDataList;
                    // this identity check drops answers that no longer match.
                    if (position < mDataList.size() && mDataList.get(position) == requestBean) {
                        parseCornerResponse(response, position);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseCornerResponse(String response, int position) {
        if (showSizeCacheMap == null) {
            showSizeCacheMap = new HashMap<>();
        }
        try {
            JSONObject object = new JSONObject(response);
            // Only a remind value of "Y" shows the badge; any other value, including a missing
            // field, hides it.
            String showSize = object.optString("remind");

            if (position < mDataList.size()) {
                ApplicationBean applicationBean = mDataList.get(position);

                // With a cached value, the row is redrawn only when the flag actually flips.
                // Example: cached true with remind "N" sets false, updates the cache and notifies;
                // cached true with "Y" changes nothing visible.
                if (showSizeCacheMap.get(applicationBean.getMenuId()) != null) {
                    if ("Y".equals(showSize)) {
                        applicationBean.setShowSize(true);
                        if (!showSizeCacheMap.get(applicationBean.getMenuId())) {
                            showSizeCacheMap.put(applicationBean.getMenuId(), true);
                            mAdapter.notifyItemChanged(position);
                        }
                    } else {
                        applicationBean.setShowSize(false);
                        if (showSizeCacheMap.get(applicationBean.getMenuId())) {
                            showSizeCacheMap.put(applicationBean.getMenuId(), false);
                            mAdapter.notifyItemChanged(position);
                        }
                    }
                } else {
                    // The first answer for this menu id is stored and the row is always redrawn.
                    if ("Y".equals(showSize)) {
                        applicationBean.setShowSize(true);
                        showSizeCacheMap.put(applicationBean.getMenuId(), true);
                    } else {
                        applicationBean.setShowSize(false);
                        showSizeCacheMap.put(applicationBean.getMenuId(), false);
                    }
                    mAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            // Malformed JSON is printed and otherwise ignored, leaving the badge as it was.
            e.printStackTrace();
        }
    }
}
