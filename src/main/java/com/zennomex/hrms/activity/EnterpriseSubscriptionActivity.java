/*
 * Hosts a two-tab subscription screen whose body is a frame layout showing one of two fragments at
 * a time. onCreate sets up a status-bar placeholder, binds the views, attaches click listeners,
 * and then opens tab 0. A tap on a tab label goes through setTabSelection. That method first
 * re-enables every label and indicator, then disables the chosen pair, swaps which indicator is
 * visible, and puts the tab's cached fragment into the frame. The listeners are detached again in
 * onDestroy.
 */
package com.zennomex.hrms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseFragmentActivity;
import com.zennomex.hrms.fragment.GetatableSubScriptionFragment;
import com.zennomex.hrms.fragment.MySubscriptionFragment;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

public class EnterpriseSubscriptionActivity extends BaseFragmentActivity implements View.OnClickListener{

    @BindView(R.id.img_enterprise_subscription_back)
    ImageView imgEnterpriseSubscriptionBack;
    @BindView(R.id.txt_my_subscription)
    TextView txtMySubscription;
    @BindView(R.id.view_my_subscription)
    View viewMySubscription;
    @BindView(R.id.txt_can_be_subscription)
    TextView txtCanBeSubscription;
    @BindView(R.id.view_can_be_subscription)
    View viewCanBeSubscription;
    @BindView(R.id.enterprise_subscription_frameLayout)
    FrameLayout enterpriseSubscriptionFrameLayout;

    private FragmentManager fragmentManager;
    /**
     * Created on the first selection of their tab and kept afterwards, so switching back reuses
     * the same instance instead of building a new one.
     */
    private GetatableSubScriptionFragment getatableSubScriptionFragment;
    private MySubscriptionFragment mySubscriptionFragment;

    /**
     * Starts this screen with an explicit Intent that carries no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, EnterpriseSubscriptionActivity.class);   //  创建Intent对象，包含所启动 activity的上下文和类信息
        context.startActivity(intent);     //   根据intent信息，激活指定activity
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_enterprise_subscription);
        setStatusBar(true);
        View mStatusBarView = findViewById(R.id.id_statusbar_view);  //  状态栏
        // Below Android M, on devices that DeviceUtil reports as neither MIUI nor Flyme, the
        // placeholder gets a drawable background. On every other device it is plain white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !DeviceUtil.isMiui() && !DeviceUtil.isFlyme()) {
            mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }
        // The placeholder spans the full width and is exactly as tall as the status bar, so the
        // layout below it starts under the system bar.
        LinearLayout.LayoutParams mStatusBarViewLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.gettatusBarHeight(Utils.getContext())); //  获取状态栏高度
        mStatusBarView.setLayoutParams(mStatusBarViewLp);                                           //  设置状态栏高度

        // Binding must come before initListener, because the annotated fields stay null until
        // ButterKnife fills them.
        ButterKnife.bind(this);

        initListener();

        // The manager has to be assigned before the first setTabSelection call, which begins a
        // transaction on it.
        fragmentManager = getSupportFragmentManager();
        setTabSelection(0);

    }

    private void initListener() {
        imgEnterpriseSubscriptionBack.setOnClickListener(this);
        txtMySubscription.setOnClickListener(this);
        txtCanBeSubscription.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the two tab labels are registered, so any other id falls through
        // without effect.
        switch (v.getId()){
            case R.id.img_enterprise_subscription_back:
                finish();
                break;
            case R.id.txt_my_subscription: //  我的订阅
                setTabSelection(0);
                break;
            case R.id.txt_can_be_subscription: //  可订阅
                setTabSelection(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listeners drops the references that the views hold back to this activity.
        clearListener();
    }

    private void clearListener() {
        imgEnterpriseSubscriptionBack.setOnClickListener(null);
        txtMySubscription.setOnClickListener(null);
        txtCanBeSubscription.setOnClickListener(null);
    }

    /**
     * index 0 selects the "my subscription" tab and 1 the "can be subscribed" tab. Any other value
     * still clears the selection and commits an empty transaction. For example, tapping the second
     * label gives index 1: all four views are re-enabled, then that label and its indicator are
     * disabled, the first indicator goes invisible, and the second fragment replaces whatever the
     * frame held.
     */
    private void setTabSelection(int index) {

        clearSelection();

        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index) {
            // 我的订阅
            case 0:
                // The active tab is the one left disabled, which also keeps a repeated tap on it
                // from re-running this method.
                txtMySubscription.setEnabled(false);
                viewMySubscription.setEnabled(false);

                viewMySubscription.setVisibility(View.VISIBLE);
                viewCanBeSubscription.setVisibility(View.INVISIBLE);

                // On every visit, replace removes whatever fragment the frame holds (including one
                // restored by the fragment manager) and puts this one in.
                if (mySubscriptionFragment == null) {
                    mySubscriptionFragment = new MySubscriptionFragment();
                    transaction.replace(R.id.enterprise_subscription_frameLayout, mySubscriptionFragment);
                }else {
                    transaction.replace(R.id.enterprise_subscription_frameLayout, mySubscriptionFragment);
                }
                break;
            //可订阅
            case 1:
                txtCanBeSubscription.setEnabled(false);
                viewCanBeSubscription.setEnabled(false);
                viewMySubscription.setVisibility(View.INVISIBLE);
                viewCanBeSubscription.setVisibility(View.VISIBLE);

                if (getatableSubScriptionFragment == null) {
                    getatableSubScriptionFragment = new GetatableSubScriptionFragment();
                    transaction.replace(R.id.enterprise_subscription_frameLayout, getatableSubScriptionFragment);
                }else {
                    transaction.replace(R.id.enterprise_subscription_frameLayout, getatableSubScriptionFragment);
                }
                break;
        }

        // commit only schedules the transaction, and the fragment switch runs later on the main
        // thread.
        transaction.commit();
    }

    /**
     * Re-enables both labels and both indicators, so that after setTabSelection exactly one tab
     * ends up disabled.
     */
    private void clearSelection() {
        txtMySubscription.setEnabled(true);
        viewMySubscription.setEnabled(true);
        txtCanBeSubscription.setEnabled(true);
        viewCanBeSubscription.setEnabled(true);
    }
}
