package com.zennomex.hrms.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.Utils;

import butterknife.ButterKnife;

/**
 * Base of the tab fragments. The root view is inflated from setContentView() once and kept across
 * onCreateView calls; on that first inflation the view is bound with ButterKnife, the status bar
 * strip (id_fragment_statusbar_view, when the layout has one) is sized to the system status bar
 * and coloured with setStatusBarColor(), and onBindView runs.
 */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    protected View mStatusBarView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(setContentView(), container, false);
            ButterKnife.bind(this, mRootView);
            mStatusBarView = mRootView.findViewById(R.id.id_fragment_statusbar_view);
            if (mStatusBarView != null) {
                // On M and later, MIUI or Flyme the strip takes a flat colour; other systems get
                // the drawable background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {
                    mStatusBarView.setBackgroundColor(setStatusBarColor());
                } else {
                    mStatusBarView.setBackground(Utils.getDrawable(R.drawable.information_statusbar_bg));
                }
                ViewGroup.LayoutParams params = mStatusBarView.getLayoutParams();
                params.height = DeviceUtil.gettatusBarHeight(Utils.getContext());
                mStatusBarView.setLayoutParams(params);
            }
            onBindView(savedInstanceState);
        }
        return mRootView;
    }

    /**
     * @return the layout resource of the fragment's root view
     */
    protected abstract int setContentView();

    /**
     * Called once, right after the root view is inflated and bound.
     */
    public abstract void onBindView(Bundle savedInstanceState);

    /**
     * @return the colour of the status bar strip
     */
    public abstract int setStatusBarColor();

    /**
     * Loads the fragment's data; subclasses override it and call super.
     */
    protected void loadData() {
    }
}
