/*
 * Shows the about screen inside a swipe-enabled base activity and styles a placeholder view that
 * stands in for the status bar. After the layout is set, the placeholder gets a background chosen
 * by API level and device checks. It is then resized to the status bar's height so that the
 * content starts below it.
 */
package com.zennomex.hrms.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zennomex.hrms.R;
import com.zennomex.hrms.base.BaseSwipeActivity;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.StatusBarUtil;
import com.zennomex.hrms.utils.Utils;

public class AboutActivity extends BaseSwipeActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_about);

        setStatusBar(true);
        View mStatusBarView = findViewById(R.id.id_statusbar_view);

        // Below API 23 (M), the two DeviceUtil device checks select a plain white background and
        // every other device gets the drawable. From API 23 on, the background is always white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {
                mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
            } else {
                mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
            }
        } else {
            mStatusBarView.setBackgroundColor(Utils.getColor(R.color.white));
        }
        LinearLayout.LayoutParams mStatusBarViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            DeviceUtil.gettatusBarHeight(Utils.getContext()));
        mStatusBarView.setLayoutParams(mStatusBarViewLp);
    }
}
