/*
 * Shows a swipeable guide of full-screen images with a row of indicator dots, then hands off to
 * LoginActivity. onCreate clears the first-use flag and binds the views. It then runs initData,
 * initView and initEvent in that order. initData builds the page list and sizes the dot array, and
 * initView builds the dots and the pager adapter from that list. initEvent starts the CopyAsset
 * service and keeps the dots in step with the selected page. Tapping the last page or the skip
 * view calls startLoginActivity, which finishes this activity.
 */
package com.zennomex.hrms.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennomex.hrms.R;
import com.zennomex.hrms.service.CopyAsset;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.ZoomOutPageTransformer;

import java.util.ArrayList;

public class GuideActivity extends AppCompatActivity {

    @BindView(R.id.id_splash_viewpager)
    ViewPager mviewpager;
    @BindView(R.id.lyt_index)
    LinearLayout mLytIndex;

    private ArrayList<ImageView> viewlist;
    /**
     * Drawable names are looked up by name in initData, and their order here is the page order.
     */
    private String[] drawableNames = new String[]{
            "guide_one",
            "guide_two",
            "guide_three",
            "guide_four",
            "guide_five"
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is cleared before anything else runs, so every later exit from this screen
        // leaves it false.
        SharedPreferenceUtils.setIsFirstUse(false);
        setContentView(R.layout.layout_aty_guide);
        ButterKnife.bind(this);
        // initData must run first because initView and initBottomNav read viewlist and
        // mImageViewIndexs, which it creates.
        initData();
        initView();
        initEvent();
    }

    private void initView() {
        initBottomNav();
        // The page count is captured once. The adapter never sees later changes to viewlist, such
        // as the clear in the last page's click handler.
        final int num = viewlist.size();
        mviewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return num;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are the ImageViews held in viewlist rather than new views, so each page's
                // view also serves as its key for isViewFromObject.
                container.addView(viewlist.get(position));
                return viewlist.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added; the view stays in viewlist, so
                // it can be added again if the page returns.
                container.removeView(viewlist.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // This works only because instantiateItem returns the view itself as the page key.
                return view == object;
            }
        });

        mviewpager.setPageTransformer(true,new ZoomOutPageTransformer());
    }

    /**
     * Holds one dot per guide page, indexed like viewlist; it is allocated in initData and filled
     * in initBottomNav.
     */
    private ImageView[] mImageViewIndexs;

    private void initBottomNav() {
        int num = viewlist.size();
        for (int i = 0; i < num; i++) {
            ImageView imageView = new ImageView(this);
            // Each dot is 20dp by 10dp, and every dot but the last gets a 10dp end margin, so five
            // dots span 5*20 + 4*10 = 140dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2px(20), Utils.dp2px(10));
            if(i<num-1){
                params.setMarginEnd(Utils.dp2px(10));
            }
            imageView.setLayoutParams(params);
            imageView.setImageDrawable(Utils.getDrawable(R.drawable.guide_index));
            mLytIndex.addView(imageView);
            // Writes into the array that initData allocated with the same length as viewlist, so
            // index i is always in range.
            mImageViewIndexs[i] = imageView;
        }
        // the index array is only created when there are guide pages
        if (mImageViewIndexs != null && mImageViewIndexs.length > 0)
            mImageViewIndexs[0].setSelected(true);
        // A single page needs no indicator, so the dot row is hidden.
        if (viewlist.size() == 1)
            mLytIndex.setVisibility(View.GONE);
    }

    private void initData() {
        viewlist = new ArrayList<>();
        for (int i = 0; i < drawableNames.length; i++) {
            Drawable imageDrawable = Utils.getDrawable(drawableNames[i]);
            // A name with no matching drawable adds no page, so the page count can be smaller than
            // drawableNames.length.
            if (imageDrawable != null) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageDrawable(imageDrawable);
                viewlist.add(imageView);
            }
        }
        // The dot array and the last-page tap handler are created only when at least one page was
        // loaded; otherwise mImageViewIndexs stays null.
        if (viewlist.size() > 0) {
            mImageViewIndexs = new ImageView[viewlist.size()];
            // Only the last page responds to a tap, and the tap sends the user to login.
            viewlist.get(viewlist.size() - 1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoginActivity();
                    // The list is emptied and released after startLoginActivity has already called
                    // finish.
                    viewlist.clear();
                    viewlist = null;
                }
            });
        }
    }

    private void initEvent() {
        // CopyAsset starts as soon as the guide's events are set up, while the user is still
        // paging.
        startService(new Intent(this, CopyAsset.class));
        mviewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection drives the dots; the scroll-progress and scroll-state
                // callbacks are left empty.
                changeGuideIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 修改导航栏图标
     *
     * @param position 当前页的索引
     */
    private void changeGuideIcon(int position) {

        // Clears every dot first, so at most one is selected afterwards.
        resetIcon();
        // The last page hides the dot row. With five pages, position 4 hides it, and swiping back
        // to 3 shows it again with dot 3 selected.
        if (position + 1 == viewlist.size()) {
            mLytIndex.setVisibility(View.GONE);
        } else if (position < mImageViewIndexs.length) {
            mLytIndex.setVisibility(View.VISIBLE);
            mImageViewIndexs[position].setSelected(true);
        }
    }

    /**
     * 图标reset
     */
    private void resetIcon() {
        // Needs mImageViewIndexs to be non-null, which holds whenever a page exists to be
        // selected.
        for (ImageView imageView : mImageViewIndexs) {
            imageView.setSelected(false);
        }
    }

    private void startLoginActivity(){
        Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
        // Sets the same flag as onCreate, so this exit path also records it.
        SharedPreferenceUtils.setIsFirstUse(false);
        startActivity(intent);
        // Finishing removes the guide from the back stack, so pressing back from login does not
        // return here.
        finish();
    }

    @OnClick(R.id.id_splash_guide_tv)
    public void skipToLogin(){
        // The generated binding calls this on a debounced click of the skip view.
        startLoginActivity();
    }

}
