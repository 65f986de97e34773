/*
 * Shows the channel subscription screen: a tab strip over a ViewPager whose two pages are
 * ChanelListFragment instances, one per tab position. onCreate sets up a status bar spacer view
 * before initView wires the pager and tabs together.
 */
package com.zennomex.hrms.contact.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.contact.ChanelListFragment;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

public class ChanelActivity extends BaseSwipeActivity {
    private View mStatusBarView;
    private LinearLayout.LayoutParams mStatusBarViewLp;

    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);

        setContentView(R.layout.activity_chanel);

        mStatusBarView = findViewById(R.id.id_statusbar_view);
        // Below Android 6.0, on devices that are neither MIUI nor Flyme, the spacer gets a
        // background image. All other devices get plain white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            //6.0以下且非MIUI、Flyme时使用背景图
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }
        // The spacer's height is set to the device's status bar height, so the content starts
        // below the translucent status bar.
        mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
        setStatusBar(true);


        initView();
    }

    private void initView() {
        slidingTabLayout = (SlidingTabLayout)findViewById(R.id.slidingTab);
        viewPager = (ViewPager)findViewById(R.id.vp_content);

        // The adapter must be attached before setViewPager, because the tab strip builds its tabs
        // from the pager adapter's page titles.
        viewPager.setAdapter(new TabViewPagerAdapter(getSupportFragmentManager()));

        slidingTabLayout.setViewPager(viewPager);
    }

    public static class TabViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The page count and tab titles both come from this array. Index 0 is the subscribed list
         * and index 1 the subscribable list.
         */
        private String[] mTitle = {"我的订阅","可订阅的"};

        public TabViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position is passed to the fragment, so each tab's list content depends on it.
            // FragmentPagerAdapter calls this only when no fragment exists yet for that position.
            return ChanelListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return mTitle.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle[position];
        }
    }
}
