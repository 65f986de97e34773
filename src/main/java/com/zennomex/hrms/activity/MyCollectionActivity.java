/*
 * Builds a tabbed view of the user's collected items, grouped by collect type and fetched from a
 * server endpoint. initData shows a loading dialog and requests the type list. On success it makes
 * one CollectionFragment per type plus a leading tab for all items, all paged through a ViewPager
 * bound to a sliding tab strip. Network or parse failures and empty results are shown through
 * EmptyView, whose button retries initData. Removing an item, whether from a fragment or from a
 * returned screen, updates both the matching type tab and the all tab.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.bean.CollectionAdapterBean;
import com.zennomex.hrms.bean.CollectionBean;
import com.zennomex.hrms.fragment.CollectionFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.view.BaseHeaderBar;
import com.zennomex.hrms.view.DialogLoad;
import com.zennomex.hrms.view.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseSwipeActivity implements View.OnClickListener,CollectionFragment.OnFragmentInteractionListener,EmptyView.OnButtonClickListener {

    private BaseHeaderBar bar;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<CollectionAdapterBean> beanList;
    private ArrayList<Fragment> fragments;
    /**
     * Maps a collect type from the server to its tab label; types not listed here get a fallback
     * label.
     */
    private static Map<String,String> typeDic = new HashMap<>();
    private FrameLayout container;
    private DialogLoad dialogLoad;
    private EmptyView emptyView;
    /**
     * One fragment per type value, used to find the tab to update when an item is removed; the all
     * tab is stored under the empty key.
     */
    private Map<String,Fragment> dicFragments = new HashMap<>();

    static {
        typeDic.put("channel","频道");
    }
    /**
     * This entry point delegates to HCCollectionActivity, so calling it does not open this screen.
     */
    public static void startActivity(Context context){
        HCCollectionActivity.startActivity(context);
    }
    private static final String TAG = "MyCollectionActivity";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_collection);
        initView();
        initData();
    }

    private void initView() {
        setNormalStatusBar(true, R.drawable.information_statusbar_bg, R.color.white);
        bar = (BaseHeaderBar)findViewById(R.id.bb_bar);
        bar.setTitle("我的收藏");
        bar.setLeftImageButton(0,this);
        tabLayout = (SlidingTabLayout)findViewById(R.id.stl_tabs);
        container = (FrameLayout)findViewById(R.id.fl_container);
        emptyView = (EmptyView)findViewById(R.id.ev_empty);
        emptyView.setListener(this);
    }

    private void initData() {
        if(beanList == null){
            beanList = new ArrayList<CollectionAdapterBean>();
        }
        dialogLoad = new DialogLoad(this,R.style.LoadDialog);
        dialogLoad.show();
        // The request carries the saved token; the response is read as JSON with a success flag
        // and a rows array.
        HttpInfoBean infoBean = new HttpInfoBean("i/api/selectCollectMsgType", "GET", SharedPreferenceUtils.getToken(),"");
        OkHttpClientManager.getAsyn(infoBean, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // On failure the dialog is closed and the blocked-network view is shown; its
                // button calls initData again.
                emptyView.showNetworkBlockedView();
                dialogLoad.dismiss();
            }

            @Override
            public void onResponse(String response) {
                dialogLoad.dismiss();
                Log.d(TAG, "onResponse: " + response);
                try {
                    JSONObject res = new JSONObject(response);
                    // getJSONArray throws if rows is absent, which lands in the catch and shows
                    // the blocked-network view rather than the no-data view.
                    JSONArray arr = res.getJSONArray("rows");
                    // Both a success flag and at least one row are needed; otherwise the no-data
                    // view is shown.
                    if(res.getBoolean("success") && arr.length() > 0){
                        emptyView.hide();
                        int len = arr.length();
                        for (int i = 0;i < len;i++){
                            JSONObject row = arr.optJSONObject(i);
                            if(row != null){
                                String type = row.getString("COLLECT_TYPE");
                                // Example: rows with type channel and with an unlisted type give
                                // two tabs, one with the channel label and one with the fallback
                                // label.
                                beanList.add(new CollectionAdapterBean(typeDic.get(type) != null ? typeDic.get(type) : "未知分类",type));
                            }
                        }
                        if(fragments == null){
                            fragments = new ArrayList<Fragment>();
                        }
                        // The all tab is inserted at index 0 after the loop, so it appears first
                        // and is what getItem(0) finds in removeItemInFragments.
                        beanList.add(0,new CollectionAdapterBean("全部",""));
                        for (CollectionAdapterBean tabBean : beanList){
                            CollectionFragment fragment = CollectionFragment.newInstance(tabBean);
                            // If two rows share a type, two tabs are added but only the later
                            // fragment stays in the map.
                            dicFragments.put(tabBean.getTypeValue(),fragment);
                            fragments.add(fragment);
                        }
                        tabLayout.setVisibility(View.VISIBLE);
                        viewPager = (ViewPager)findViewById(R.id.vp_pager);
                        // The adapter is set before the tab strip is bound, because setViewPager
                        // reads the page titles from it.
                        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
                        tabLayout.setViewPager(viewPager);
                    }else{
                        emptyView.showNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    emptyView.showNetworkBlockedView();
                }
            }
        });
    }


    @Override
    public void onClick(TextView view, boolean isNetworkBlocked) {
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from beanList while the pages come from fragments; both are
            // filled in the same loop, so they keep the same length and order.
            return beanList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return beanList.get(position).getCollectName();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onRemoveItem(CollectionBean bean) {
        removeItemInFragments(bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + " " + resultCode);
        // Only request code 10 with RESULT_OK carries a removed item under p1; all other results
        // are ignored.
        if(requestCode == 10 && resultCode == RESULT_OK){
            CollectionBean collectionBean = (CollectionBean) data.getSerializableExtra("p1");
            removeItemInFragments(collectionBean);
        }
    }

    /**
     * Removes the item from its type tab and from the all tab so the two lists stay in step. A
     * null bean does nothing, and a type without its own tab updates only the all tab.
     */
    private void removeItemInFragments(CollectionBean collectionBean) {
        if(collectionBean != null){

            CollectionFragment typeFragment = (CollectionFragment) dicFragments.get(collectionBean.getCollectType());
            CollectionFragment all = (CollectionFragment) fragments.get(0);
            if(typeFragment != null){
                typeFragment.removeItem(collectionBean);
            }
            if(all != null){
                all.removeItem(collectionBean);
            }
        }
    }
}
