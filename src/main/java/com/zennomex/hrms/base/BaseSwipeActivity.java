/*
 * Lets a screen be closed by swiping right from the left edge, while the screen beneath slides in
 * behind it. A static list records live instances in creation order, and the second-to-last entry
 * is treated as the previous screen. A touch that starts in the left twentieth goes to
 * onTouchEvent instead of the views. There the gesture detector moves this root view with the
 * finger and shifts the previous root at a quarter of the finger's speed. On release past half the
 * width the screen animates off and finishes; otherwise both views spring back. Helpers also
 * switch status-bar icon colour per ROM and size a status-bar placeholder view.
 */
package com.zennomex.hrms.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.DeviceUtil;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;

import java.util.ArrayList;

public class BaseSwipeActivity extends BaseActivity {
    private GestureDetector mGestureDetector;
    private boolean mCanSwipeLeft;
    private boolean mCanScroll = false;  // 可以滑动
    private boolean isScroll = false;    // 是否滑动

    private View mRootView;
    /**
     * Shared by all instances. Entries are added in initSwipeLeft and removed in finish and
     * onDestroy.
     */
    private static ArrayList<BaseSwipeActivity> mActivityList = new ArrayList<>();
    private float mOffsetX;
    private float mOutffSetX;
    private int mWindowWidth;
    private BaseSwipeActivity mBeforeActiivty;
    protected String mToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        initSwipeLeft();
    }

    /**
     * Lazily read once from preferences and cached for the activity's lifetime.
     */
    protected String getToken() {
        if (mToken == null) {
            mToken = SharedPreferenceUtils.getToken();
        }
        return mToken;
    }

    private void initSwipeLeft() {
        mActivityList.add(this);
        mRootView = getWindow().getDecorView();
        mWindowWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Resting offset of the previous screen. For a width of 1080 this is -1080/4 = -270
        // (integer division before conversion to float). mOutffSetX keeps the resting value while
        // mOffsetX changes during a drag.
        mOffsetX = -mWindowWidth / 4;
        mOutffSetX = mOffsetX;
        mGestureDetector = new GestureDetector(this, new SwipeGestureDetectorListener());
    }

    protected void setCanSwipeLeft(boolean status) {
        mCanSwipeLeft = status;
    }

    protected View getRootView(){
        return mRootView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Edge zone uses integer division: width 1080 gives the first 54 pixels.
        if (mCanSwipeLeft && ev.getX() < mWindowWidth / 20) {   //可以滑动，并且屏幕左侧 1/20
            if (mActivityList.size() > 1) {
                mBeforeActiivty = mActivityList.get(mActivityList.size() - 2);
            }
            // Shifts the previous screen to its resting offset so it sits partly visible behind
            // this one during the drag.
            handBeforeActivityTranslationX(mOutffSetX);
            mCanScroll = true;
            // Skipping super.dispatchTouchEvent keeps child views from receiving edge touches
            // while swiping is enabled.
            return onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        mActivityList.remove(this);
        // Puts the previous screen back at zero translation when this one closes, so it is not
        // left shifted.
        if (mOffsetX > 0.0001 || mOffsetX < 0.0001) {
            handBeforeActivityTranslationX(0);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        mActivityList.remove(this);
        super.onDestroy();
    }

    /**
     * Always returns true so the whole gesture stream keeps arriving. Moves go to the gesture
     * detector; ACTION_UP settles the drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCanSwipeLeft && mCanScroll) {
            // An UP only counts if a scroll actually moved the view; a plain edge tap clears
            // nothing here.
            if (event.getAction() == MotionEvent.ACTION_UP && isScroll) { //结束状态
                isScroll = false;
                mCanScroll = false;
                // With width 1080, a release at x=600 animates off and finishes, and x=300 snaps
                // back. Exactly 540 matches neither branch.
                if (event.getX() > mWindowWidth / 2) {
                    if (mBeforeActiivty != null) {
                        ObjectAnimator.ofFloat(mBeforeActiivty.getRootView(), "translationX", new float[]{mOffsetX, 0}).setDuration(500).start();
                    }
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mRootView, "translationX", new float[]{event.getX(), mWindowWidth});
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            finish();
                        }
                    });
                    animator.setDuration(500).start();
                } else if (event.getX() < mWindowWidth / 2) {
                    ObjectAnimator.ofFloat(mRootView, "translationX", new float[]{event.getX(), 0}).setDuration(500).start();
                    if (mBeforeActiivty != null) {
                        ObjectAnimator.ofFloat(mBeforeActiivty.getRootView(), "translationX", new float[]{mOffsetX, mOutffSetX}).setDuration(500).start();
                    }
                    // Restores the drag offset to the resting value to match the snap-back
                    // animation's end point.
                    mOffsetX = mOutffSetX;
                }
            } else {                 // 滑动状态
                mGestureDetector.onTouchEvent(event);
            }
        }
        return true;
    }


    public void handBeforeActivityTranslationX(float offsetX) {
        if (mBeforeActiivty != null) {
            mBeforeActiivty.getRootView().setTranslationX(offsetX);
        }
    }

    private void handBeforeActivityScroll(float distanceX) {
        if (mBeforeActiivty != null) {
            // GestureDetector's distanceX is previous minus current x, so it is negative when the
            // finger moves right. Moving right 40 pixels turns -270 into -260. The value is
            // clamped so it never goes past 0.
            mOffsetX = distanceX < 0 ? mOffsetX + Math.abs(distanceX) / 4 : mOffsetX - Math.abs(distanceX) / 4;
            if (mOffsetX > 0.0001) {
                mOffsetX = 0;
            }
            mBeforeActiivty.getRootView().setTranslationX(mOffsetX);
        }
    }

    private void handCurrentActivityScroll(MotionEvent event) {
        isScroll = true;
        mRootView.setTranslationX(event.getX());
        // Crossing within 20 pixels of the right edge finishes immediately, without waiting for
        // the release.
        if (event.getX() > mWindowWidth - 20) {
            finish();
        }
    }

    private class SwipeGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 can be null when the gesture detector lacks the initial down event, so such
            // scrolls are ignored.
            if (e1 != null) {
                handCurrentActivityScroll(e2);
                handBeforeActivityScroll(distanceX);
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * dark=true requests dark icons on a light status bar. MIUI uses its own call below API 23 or
     * on older builds; the version checks are lexicographic string comparisons. Flyme always uses
     * its own call. Everything else toggles SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view.
     */
    public void setStatusBar(boolean dark) {
        if (DeviceUtil.isMiui()) {
            String miuiVersion = Utils.getSystemProperty("ro.miui.ui.version.name");
            String incremental = Utils.getSystemProperty("ro.build.version.incremental");
            LogUtils.e("TAG", miuiVersion.compareTo("V7.7.13") + "--" + miuiVersion);
            //ro.build.version.incremental=V8.6.28
            if (!incremental.startsWith("V")) incremental = "V" + incremental;
            if (Build.VERSION.SDK_INT < 23 || (miuiVersion.compareTo("V9") < 0 && (incremental.compareTo("V7.7.13") < 0 || incremental.contains("MAGCNED")))) {
                DeviceUtil.setMiUiStatusBarDark(dark, this);
                return;
            }
            // 其余情况直接使用 android 原生6.0状态栏
        } else if (DeviceUtil.isFlyme()) {
            DeviceUtil.setMeizuStatusBarDark(getWindow(), dark);
            return;
        }
        Window window = getWindow();
        View decorView = window.getDecorView();
        int option = decorView.getSystemUiVisibility();
        if (dark) {
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            option &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        window.getDecorView().setSystemUiVisibility(option);
    }

    /**
     * Negative colour arguments fall back to white (API 23+, MIUI, Flyme) or the default
     * status-bar drawable. The placeholder view's height is then set to the system status-bar
     * height.
     */
    public void setNormalStatusBar(boolean dark, int colorbefore, int colorAfter) {
        setStatusBar(dark);
        View mStatusBarView = findViewById(R.id.id_statusbar_view);

        if (Build.VERSION.SDK_INT >= 23 || DeviceUtil.isMiui() || DeviceUtil.isFlyme()) {

            mStatusBarView.setBackgroundColor(Utils.getColor(colorAfter < 0 ? R.color.white : colorAfter));
        } else {
            mStatusBarView.setBackground(Utils.getDrawable(colorbefore < 0 ? R.drawable.information_statusbar_bg : colorbefore));
        }
        ViewGroup.LayoutParams layoutParams = mStatusBarView.getLayoutParams();
        layoutParams.height = DeviceUtil.gettatusBarHeight(Utils.getContext());
        mStatusBarView.setLayoutParams(layoutParams);
    }
}
